// Stand-in for the outside crypto toolkit's X.509 certificate (parsing and checking through
// BouncyCastle). DNs read as "CN=..,O=..,C=.." in the order the names are encoded.
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyUsage;

public class X509Cert {

	private final Certificate cert;

	public X509Cert(byte[] data) throws PKIException {
		try {
			cert = Certificate.getInstance(BCSupport.readData(data));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8130", "not an X.509 certificate", ex);
		}
	}

	public X509Cert(FileInputStream in) throws PKIException {
		this(readAll(in));
	}

	public X509Cert(Certificate cert) {
		this.cert = cert;
	}

	private static byte[] readAll(FileInputStream in) throws PKIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException ex) {
			throw new PKIException("8130", "cannot read the certificate file", ex);
		}
	}

	public Certificate getCertificate() {
		return cert;
	}

	public String getSubject() {
		return BCSupport.toDNString(cert.getSubject());
	}

	public String getIssuer() {
		return BCSupport.toDNString(cert.getIssuer());
	}

	public X509Name getX509NameSubject() {
		return new X509Name(cert.getSubject());
	}

	public byte[] getEncoded() throws PKIException {
		try {
			return cert.getEncoded("DER");
		} catch (IOException ex) {
			throw new PKIException("8130", "cannot encode the certificate", ex);
		}
	}

	public Date getNotBefore() {
		return cert.getStartDate().getDate();
	}

	public Date getNotAfter() {
		return cert.getEndDate().getDate();
	}

	public BigInteger getSerialNumber() {
		return cert.getSerialNumber().getValue();
	}

	/** Serial number in upper-case hex. */
	public String getStringSerialNumber() {
		return getSerialNumber().toString(16).toUpperCase();
	}

	public String getSignatureAlgName() {
		return BCSupport.signatureMechanism(cert.getSignatureAlgorithm());
	}

	public JKey getPublicKey() throws PKIException {
		return BCSupport.toPublicJKey(cert.getSubjectPublicKeyInfo());
	}

	/** The basic constraints extension, or null when the certificate has none. */
	public BasicConstraintsExt getBasicConstraints() throws PKIException {
		Extension ext = extension(Extension.basicConstraints);
		if (ext == null) {
			return null;
		}
		try {
			return new BasicConstraintsExt(BasicConstraints.getInstance(ext.getParsedValue()), ext.isCritical());
		} catch (Exception ex) {
			throw new PKIException("8131", "bad basic constraints extension", ex);
		}
	}

	/** The key usage extension, or null when the certificate has none. */
	public KeyUsageExt getKeyUsage() throws PKIException {
		Extension ext = extension(Extension.keyUsage);
		if (ext == null) {
			return null;
		}
		try {
			return new KeyUsageExt(KeyUsage.getInstance(ext.getParsedValue()), ext.isCritical());
		} catch (Exception ex) {
			throw new PKIException("8131", "bad key usage extension", ex);
		}
	}

	private Extension extension(org.bouncycastle.asn1.ASN1ObjectIdentifier oid) {
		Extensions exts = cert.getTBSCertificate().getExtensions();
		return exts == null ? null : exts.getExtension(oid);
	}

	/** Checks this certificate's signature with the issuer's public key. */
	public boolean verify(JKey issuerPublicKey, Session session) throws PKIException {
		byte[] tbs;
		try {
			tbs = cert.getTBSCertificate().getEncoded("DER");
		} catch (IOException ex) {
			throw new PKIException("8130", "cannot encode the certificate", ex);
		}
		return session.verifySign(new Mechanism(getSignatureAlgName()), issuerPublicKey, tbs,
				cert.getSignature().getOctets());
	}

	public String toString() {
		return "X509Cert [subject=" + getSubject() + ", sn=" + getStringSerialNumber() + "]";
	}
}
