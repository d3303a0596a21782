// Part of the stand-in for the outside crypto toolkit: the shared bridge from the toolkit's key
// types, mechanism names, DN strings and encodings to BouncyCastle. Used by the stand-in's classes.
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

public final class BCSupport {

	public static final String PROVIDER = "BC";

	static {
		// registers BouncyCastle once
		JCrypto.getInstance();
	}

	private BCSupport() {
	}

	/** Accepts DER, PEM or bare Base64 text and returns the DER bytes. */
	public static byte[] readData(byte[] data) throws PKIException {
		if (data == null || data.length == 0) {
			throw new PKIException("8100", "data is empty");
		}
		if ((data[0] & 0xff) == 0x30) {
			return data;
		}
		try {
			return org.bouncycastle.util.encoders.Base64.decode(Parser.convertBase64(data));
		} catch (Exception ex) {
			throw new PKIException("8100", "data is neither DER nor Base64", ex);
		}
	}

	public static boolean isSM2Key(AlgorithmIdentifier keyAlg) {
		if (GMObjectIdentifiers.sm2p256v1.equals(keyAlg.getAlgorithm())) {
			return true;
		}
		return X9ObjectIdentifiers.id_ecPublicKey.equals(keyAlg.getAlgorithm())
				&& GMObjectIdentifiers.sm2p256v1.equals(keyAlg.getParameters());
	}

	public static String publicKeyType(SubjectPublicKeyInfo spki) throws PKIException {
		AlgorithmIdentifier alg = spki.getAlgorithm();
		if (PKCSObjectIdentifiers.rsaEncryption.equals(alg.getAlgorithm())) {
			return "RSA_Public";
		}
		if (isSM2Key(alg)) {
			return "SM2_Public";
		}
		if (X9ObjectIdentifiers.id_ecPublicKey.equals(alg.getAlgorithm())) {
			return "ECDSA_Public";
		}
		throw new PKIException("8101", "unsupported public key algorithm " + alg.getAlgorithm().getId());
	}

	public static JKey toPublicJKey(SubjectPublicKeyInfo spki) throws PKIException {
		try {
			return new JKey(publicKeyType(spki), spki.getEncoded("DER"));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8101", "cannot encode the public key", ex);
		}
	}

	public static SubjectPublicKeyInfo publicKeyInfo(JKey key) throws PKIException {
		checkSoftKey(key);
		try {
			return SubjectPublicKeyInfo.getInstance(key.getKey());
		} catch (Exception ex) {
			throw new PKIException("8102", "not a public key: " + key.getKeyType(), ex);
		}
	}

	public static JKey toPrivateJKey(String family, PrivateKey key) {
		return new JKey(family + "_Private", key.getEncoded());
	}

	/** "RSA", "SM2" or "ECDSA" from a toolkit key type such as "SM2_Private". */
	public static String family(JKey key) throws PKIException {
		checkSoftKey(key);
		String type = key.getKeyType();
		int i = type.indexOf('_');
		return i < 0 ? type : type.substring(0, i);
	}

	public static void checkSoftKey(JKey key) throws PKIException {
		if (key == null) {
			throw new PKIException("8102", "key is null");
		}
		if ("MASTERKEY".equalsIgnoreCase(key.getKeyType()) || "SCB2".equalsIgnoreCase(key.getKeyType())) {
			throw new PKIException("8001", "key " + key.getKeyType()
					+ " lives in the hardware crypto device, which is not available");
		}
		if (key.getKey() == null) {
			throw new PKIException("8102", "key data is null: " + key.getKeyType());
		}
	}

	private static String keyFactoryName(String family) {
		if ("SM2".equalsIgnoreCase(family)) {
			return "EC";
		}
		if ("ECDSA".equalsIgnoreCase(family) || "ECC".equalsIgnoreCase(family)) {
			return "ECDSA";
		}
		return family.toUpperCase();
	}

	public static PublicKey publicKey(JKey key) throws PKIException {
		String family = family(key);
		try {
			return KeyFactory.getInstance(keyFactoryName(family), PROVIDER)
					.generatePublic(new X509EncodedKeySpec(key.getKey()));
		} catch (Exception ex) {
			throw new PKIException("8102", "bad public key " + key.getKeyType(), ex);
		}
	}

	public static PrivateKey privateKey(JKey key) throws PKIException {
		String family = family(key);
		try {
			return KeyFactory.getInstance(keyFactoryName(family), PROVIDER)
					.generatePrivate(new PKCS8EncodedKeySpec(key.getKey()));
		} catch (Exception ex) {
			throw new PKIException("8102", "bad private key " + key.getKeyType(), ex);
		}
	}

	public static java.security.Key key(JKey key) throws PKIException {
		checkSoftKey(key);
		String type = key.getKeyType();
		if (type.endsWith("_Public")) {
			return publicKey(key);
		}
		if (type.endsWith("_Private")) {
			return privateKey(key);
		}
		return new SecretKeySpec(key.getKey(), secretKeyAlg(type));
	}

	public static String secretKeyAlg(String type) {
		if (type.toUpperCase().startsWith("SM4")) {
			return "SM4";
		}
		if (type.toUpperCase().startsWith("DESEDE") || type.equalsIgnoreCase("3DES")) {
			return "DESede";
		}
		return type;
	}

	public static PrivateKeyInfo privateKeyInfo(JKey key) throws PKIException {
		checkSoftKey(key);
		try {
			return PrivateKeyInfo.getInstance(key.getKey());
		} catch (Exception ex) {
			throw new PKIException("8102", "not a PKCS#8 private key: " + key.getKeyType(), ex);
		}
	}

	/** JCA signature name of a toolkit signature mechanism ("SHA1withRSAEncryption" -> "SHA1withRSA"). */
	public static String jcaSignatureName(String mechanism) throws PKIException {
		if (mechanism == null) {
			throw new PKIException("8103", "signature algorithm is null");
		}
		String name = mechanism.trim();
		if (name.endsWith("Encryption")) {
			name = name.substring(0, name.length() - "Encryption".length());
		}
		String upper = name.toUpperCase();
		if (upper.indexOf("WITH") < 0) {
			throw new PKIException("8103", "not a signature mechanism: " + mechanism);
		}
		return name;
	}

	public static AlgorithmIdentifier signatureAlgorithm(String mechanism) throws PKIException {
		String jca = jcaSignatureName(mechanism);
		try {
			return new DefaultSignatureAlgorithmIdentifierFinder().find(jca);
		} catch (Exception ex) {
			throw new PKIException("8103", "unsupported signature algorithm " + mechanism, ex);
		}
	}

	/** Toolkit mechanism name of a signature algorithm identifier. */
	public static String signatureMechanism(AlgorithmIdentifier sigAlg) {
		ASN1ObjectIdentifier oid = sigAlg.getAlgorithm();
		if (PKCSObjectIdentifiers.sha1WithRSAEncryption.equals(oid)) {
			return "SHA1withRSAEncryption";
		}
		if (PKCSObjectIdentifiers.md5WithRSAEncryption.equals(oid)) {
			return "MD5withRSAEncryption";
		}
		if (PKCSObjectIdentifiers.sha224WithRSAEncryption.equals(oid)) {
			return "SHA224withRSAEncryption";
		}
		if (PKCSObjectIdentifiers.sha256WithRSAEncryption.equals(oid)) {
			return "SHA256withRSAEncryption";
		}
		if (PKCSObjectIdentifiers.sha384WithRSAEncryption.equals(oid)) {
			return "SHA384withRSAEncryption";
		}
		if (PKCSObjectIdentifiers.sha512WithRSAEncryption.equals(oid)) {
			return "SHA512withRSAEncryption";
		}
		if (X9ObjectIdentifiers.ecdsa_with_SHA1.equals(oid)) {
			return "SHA1withECDSA";
		}
		if (X9ObjectIdentifiers.ecdsa_with_SHA224.equals(oid)) {
			return "SHA224withECDSA";
		}
		if (X9ObjectIdentifiers.ecdsa_with_SHA256.equals(oid)) {
			return "SHA256withECDSA";
		}
		if (X9ObjectIdentifiers.ecdsa_with_SHA384.equals(oid)) {
			return "SHA384withECDSA";
		}
		if (X9ObjectIdentifiers.ecdsa_with_SHA512.equals(oid)) {
			return "SHA512withECDSA";
		}
		if (GMObjectIdentifiers.sm2sign_with_sm3.equals(oid)) {
			return "SM3withSM2Encryption";
		}
		return oid.getId();
	}

	/** DN string as the toolkit writes it: "CN=..,O=..,C=.." in the order the names are encoded. */
	public static X500Name toX500Name(String dn) throws PKIException {
		if (dn == null || dn.trim().length() == 0) {
			throw new PKIException("8104", "DN is empty");
		}
		try {
			return new X500Name(BCStyle.INSTANCE, dn);
		} catch (Exception ex) {
			throw new PKIException("8104", "bad DN: " + dn, ex);
		}
	}

	public static String toDNString(X500Name name) {
		return BCStyle.INSTANCE.toString(name);
	}

	/**
	 * Raw SM2 ciphertext C1||C3||C2 (C1 an uncompressed point of the 256-bit curve) to the DER
	 * SM2Cipher of GM/T 0009: SEQUENCE { x INTEGER, y INTEGER, hash OCTET STRING, cipherText OCTET STRING }.
	 */
	public static byte[] sm2CipherDER(byte[] raw) throws PKIException {
		if (raw == null || raw.length < 97 || raw[0] != 0x04) {
			throw new PKIException("8109", "not a raw SM2 ciphertext");
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(raw, 1, 33))));
		v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(raw, 33, 65))));
		v.add(new DEROctetString(Arrays.copyOfRange(raw, 65, 97)));
		v.add(new DEROctetString(Arrays.copyOfRange(raw, 97, raw.length)));
		try {
			return new DERSequence(v).getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8109", "cannot encode SM2Cipher", ex);
		}
	}
}
