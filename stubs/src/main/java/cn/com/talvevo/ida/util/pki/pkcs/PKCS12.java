// Stand-in for the outside crypto toolkit's PKCS#12 builder: a PFX holding one private key and its
// certificate, made with BouncyCastle's PKCS12 key store.
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;

public class PKCS12 {

	public byte[] generatePfxData(JKey privateKey, X509Cert cert, char[] password) throws PKIException {
		PrivateKey key = BCSupport.privateKey(privateKey);
		try {
			X509Certificate x509 = new JcaX509CertificateConverter().setProvider(BCSupport.PROVIDER).getCertificate(
					new X509CertificateHolder(cert.getCertificate()));
			KeyStore ks = KeyStore.getInstance("PKCS12", BCSupport.PROVIDER);
			ks.load(null, null);
			ks.setKeyEntry(cert.getSubject(), key, password, new java.security.cert.Certificate[] { x509 });
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ks.store(out, password);
			return out.toByteArray();
		} catch (Exception ex) {
			throw new PKIException("8172", "cannot build the PKCS#12 data", ex);
		}
	}
}
