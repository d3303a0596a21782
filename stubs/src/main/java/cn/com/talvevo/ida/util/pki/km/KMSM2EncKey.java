// Stand-in for the outside crypto toolkit's KM helper that hands out an SM2 encryption key pair as
// a GM/T 0010 signed-and-enveloped message: the private key (as the KM holds it) encrypted with a
// fresh symmetric key, that key encrypted with SM2 to the recipient certificate, and a signature
// over the private key by the KM's signing key.
package cn.com.talvevo.ida.util.pki.km;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class KMSM2EncKey {

	/** GM/T 0010 content types. */
	private static final ASN1ObjectIdentifier GM_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");

	private static final ASN1ObjectIdentifier GM_SIGNED_AND_ENVELOPED = new ASN1ObjectIdentifier(
			"1.2.156.10197.6.1.4.2.4");

	/** The ContentInfo (type signedAndEnvelopedData) wrapping the message. */
	public static byte[] genWrapPriKey_gm(JKey signPrvKey, Mechanism signMechanism, Object param,
			Mechanism symMechanism, Mechanism pubEncMechanism, X509Cert signCert, X509Cert encCert, JKey prvKey,
			Session session) throws PKIException {
		DERSequence content = signedAndEnveloped(signPrvKey, signMechanism, symMechanism, pubEncMechanism, signCert,
				encCert, prvKey, session);
		ASN1EncodableVector ci = new ASN1EncodableVector();
		ci.add(GM_SIGNED_AND_ENVELOPED);
		ci.add(new DERTaggedObject(true, 0, content));
		return der(new DERSequence(ci));
	}

	/** The SignedAndEnvelopedData content alone, without the ContentInfo. */
	public static byte[] genWrapPriKeyCnt_gm(JKey signPrvKey, Mechanism signMechanism, Object param,
			Mechanism symMechanism, Mechanism pubEncMechanism, X509Cert signCert, X509Cert encCert, JKey prvKey,
			Session session) throws PKIException {
		return der(signedAndEnveloped(signPrvKey, signMechanism, symMechanism, pubEncMechanism, signCert, encCert,
				prvKey, session));
	}

	private static DERSequence signedAndEnveloped(JKey signPrvKey, Mechanism signMechanism, Mechanism symMechanism,
			Mechanism pubEncMechanism, X509Cert signCert, X509Cert encCert, JKey prvKey, Session session)
			throws PKIException {
		JKey symKey = session.generateKey(symMechanism, Integer.valueOf(128));
		byte[] encContent = session.encrypt(symMechanism, symKey, prvKey.getKey());
		byte[] encSymKey = BCSupport.sm2CipherDER(session.encrypt(pubEncMechanism, encCert.getPublicKey(), symKey
				.getKey()));
		byte[] signature = session.sign(signMechanism, signPrvKey, prvKey.getKey());

		ASN1EncodableVector recipient = new ASN1EncodableVector();
		recipient.add(new ASN1Integer(0));
		recipient.add(issuerAndSerial(encCert));
		recipient.add(new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt));
		recipient.add(new DEROctetString(encSymKey));

		ASN1EncodableVector encInfo = new ASN1EncodableVector();
		encInfo.add(GM_DATA);
		encInfo.add(new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb));
		encInfo.add(new DERTaggedObject(false, 0, new DEROctetString(encContent)));

		ASN1EncodableVector signer = new ASN1EncodableVector();
		signer.add(new ASN1Integer(1));
		signer.add(issuerAndSerial(signCert));
		signer.add(new AlgorithmIdentifier(GMObjectIdentifiers.sm3));
		signer.add(new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign));
		signer.add(new DEROctetString(signature));

		ASN1EncodableVector sed = new ASN1EncodableVector();
		sed.add(new ASN1Integer(1));
		sed.add(new DERSet(new DERSequence(recipient)));
		sed.add(new DERSet(new AlgorithmIdentifier(GMObjectIdentifiers.sm3)));
		sed.add(new DERSequence(encInfo));
		sed.add(new DERTaggedObject(false, 0, new DERSet(signCert.getCertificate())));
		sed.add(new DERSet(new DERSequence(signer)));
		return new DERSequence(sed);
	}

	private static IssuerAndSerialNumber issuerAndSerial(X509Cert cert) {
		return new IssuerAndSerialNumber(cert.getCertificate());
	}

	private static byte[] der(ASN1Primitive obj) throws PKIException {
		try {
			return obj.getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8180", "cannot encode the SM2 key envelope", ex);
		}
	}
}
