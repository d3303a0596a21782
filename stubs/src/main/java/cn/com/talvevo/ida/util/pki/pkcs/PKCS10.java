// Stand-in for the outside crypto toolkit's PKCS#10 certification request: reads requests and
// builds new ones signed through the session.
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class PKCS10 {

	private final Session session;

	private CertificationRequest request;

	private JKey pubKey;

	public PKCS10(Session session) {
		this.session = session;
	}

	/** Reads a request (DER, PEM or Base64). */
	public void load(byte[] data) throws PKIException {
		try {
			request = CertificationRequest.getInstance(BCSupport.readData(data));
			pubKey = BCSupport.toPublicJKey(request.getCertificationRequestInfo().getSubjectPublicKeyInfo());
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8170", "not a PKCS#10 request", ex);
		}
	}

	public JKey getPubKey() {
		return pubKey;
	}

	public String getSubject() {
		return request == null ? null : BCSupport.toDNString(request.getCertificationRequestInfo().getSubject());
	}

	/** A new request for the subject and public key, signed with the private key, in Base64. */
	public byte[] generateCertificationRequestData_B64(String signAlg, String subject, JKey publicKey,
			Object attributes, JKey privateKey) throws PKIException {
		AlgorithmIdentifier sigAlg = BCSupport.signatureAlgorithm(signAlg);
		CertificationRequestInfo info = new CertificationRequestInfo(BCSupport.toX500Name(subject),
				BCSupport.publicKeyInfo(publicKey), new DERSet());
		byte[] infoData;
		try {
			infoData = info.getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8171", "cannot encode the request", ex);
		}
		byte[] signature = session.sign(new Mechanism(signAlg), privateKey, infoData);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(info);
		v.add(sigAlg);
		v.add(new DERBitString(signature));
		try {
			return org.bouncycastle.util.encoders.Base64.encode(new DERSequence(v).getEncoded("DER"));
		} catch (Exception ex) {
			throw new PKIException("8171", "cannot encode the request", ex);
		}
	}
}
