// Stand-in for the outside crypto toolkit's P7B (PKCS#7 certificate chain: a SignedData with
// certificates and no signers).
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.Certificate;

public class P7B {

	public byte[] generateP7bData_DER(X509Cert[] certs) throws PKIException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < certs.length; i++) {
			v.add(certs[i].getCertificate());
		}
		SignedData sd = new SignedData(new DERSet(), new ContentInfo(CMSObjectIdentifiers.data, null), new DERSet(v),
				(ASN1Set) null, new DERSet());
		try {
			return new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8160", "cannot encode the P7B", ex);
		}
	}

	public byte[] generateP7bData_B64(X509Cert[] certs) throws PKIException {
		return org.bouncycastle.util.encoders.Base64.encode(generateP7bData_DER(certs));
	}

	/** Certificates of a P7B (DER, PEM or Base64). */
	public X509Cert[] parseP7b(byte[] data) throws PKIException {
		return certificates(PKCS7.signedData(BCSupport.readData(data)));
	}

	static X509Cert[] certificates(SignedData sd) throws PKIException {
		ASN1Set set = sd.getCertificates();
		if (set == null) {
			return new X509Cert[0];
		}
		X509Cert[] certs = new X509Cert[set.size()];
		try {
			for (int i = 0; i < certs.length; i++) {
				certs[i] = new X509Cert(Certificate.getInstance(set.getObjectAt(i)));
			}
		} catch (Exception ex) {
			throw new PKIException("8160", "bad certificate in PKCS#7 data", ex);
		}
		return certs;
	}
}
