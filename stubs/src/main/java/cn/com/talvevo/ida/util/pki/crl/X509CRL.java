// Stand-in for the outside crypto toolkit's X.509 CRL (parsing through BouncyCastle).
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;

import java.util.Date;

import org.bouncycastle.asn1.x509.CertificateList;

public class X509CRL {

	private final CertificateList crl;

	/** DER, PEM or Base64 CRL data. */
	public X509CRL(byte[] data) throws PKIException {
		try {
			crl = CertificateList.getInstance(BCSupport.readData(data));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8140", "not an X.509 CRL", ex);
		}
	}

	public Date getThisUpdate() {
		return crl.getThisUpdate().getDate();
	}
}
