// Stand-in for the outside crypto toolkit's cross-certificate pair generator (X.509
// CertificatePair: forward [0] and reverse [1] certificates, either optional).
package cn.com.talvevo.ida.util.pki.certpair;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import org.bouncycastle.asn1.x509.CertificatePair;

public class CertPairGenerator {

	private final X509Cert forward;

	private final X509Cert reverse;

	public CertPairGenerator(X509Cert forward, X509Cert reverse) {
		this.forward = forward;
		this.reverse = reverse;
	}

	/** DER encoding of the certificate pair. */
	public byte[] generateCertPair() throws PKIException {
		if (forward == null && reverse == null) {
			throw new PKIException("8133", "a certificate pair needs at least one certificate");
		}
		CertificatePair pair = new CertificatePair(forward == null ? null : forward.getCertificate(),
				reverse == null ? null : reverse.getCertificate());
		try {
			return pair.getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8133", "cannot encode the certificate pair", ex);
		}
	}
}
