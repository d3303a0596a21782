// Stand-in for the outside crypto toolkit's PKCS#7 signed data with attached content: checks the
// signature over the content it carries with a given certificate.
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.bouncycastle.asn1.cms.SignedData;

public class PKCS7SignedData {

	private final Session session;

	private SignedData signedData;

	public PKCS7SignedData(Session session) throws PKIException {
		this.session = session;
	}

	public void load(byte[] data) throws PKIException {
		signedData = PKCS7.signedData(BCSupport.readData(data));
	}

	public boolean verifyP7SignedData(X509Cert cert) throws PKIException {
		if (signedData == null) {
			throw new PKIException("8161", "no PKCS#7 data loaded");
		}
		if (PKCS7.content(signedData) == null) {
			throw new PKIException("8162", "the PKCS#7 signed data carries no content");
		}
		return PKCS7.verify(signedData, null, new X509Cert[] { cert });
	}

	public byte[] getContent() {
		return signedData == null ? null : PKCS7.content(signedData);
	}
}
