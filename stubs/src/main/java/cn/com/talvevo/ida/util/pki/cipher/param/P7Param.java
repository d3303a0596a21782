// Stand-in for the outside crypto toolkit's PKCS#7 content holder: the certificates carried in a
// loaded PKCS#7 signed data.
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

public class P7Param {

	private X509Cert[] signCerts;

	public P7Param(X509Cert[] signCerts) {
		this.signCerts = signCerts;
	}

	public X509Cert[] GetSignCerts() throws PKIException {
		if (signCerts == null || signCerts.length == 0) {
			throw new PKIException("8160", "the PKCS#7 data carries no signer certificate");
		}
		return signCerts;
	}
}
