// Stand-in for the outside crypto toolkit's crypto session. A session of the software library
// "JSOFT_LIB" does the work through BouncyCastle: RSA, SM2 and ECDSA key pairs; SHA1withRSA,
// SM3withSM2 and SHA1withECDSA signatures; RSA/ECB/PKCS1 and SM2 (C1C3C2) encryption; RC4, DESede
// and SM4 ciphers; SHA1, MD5 and SM3 digests. There, device keys (MASTERKEY, key slots) and the
// hardware-only mechanisms SF33_ECB and SCB2_ECB answer with a PKIException.
// A session of the PKCS#11 device "JSJY05B_LIB" (not rebuilt) does the same work in software. Its
// block ciphers SCB2 (SM1) and SF33 are not public, so it does both with SM4 (the same key length
// and block): an "SCB2" key is taken as an SM4 key, and MASTERKEY is the device's master key that
// JCrypto made. Its key slots stay unavailable.
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.BigIntegers;

public class Session {

	private static final SecureRandom random = new SecureRandom();

	private final String deviceName;

	/** The device's master key; null for the software library. */
	private final byte[] masterKey;

	Session(String deviceName, byte[] masterKey) {
		this.deviceName = deviceName;
		this.masterKey = masterKey;
	}

	private static PKIException unavailable(String what) {
		return new PKIException("8001", what + " needs the hardware crypto device, which is not available");
	}

	/** The mechanism's name; on the device SCB2 and SF33 become SM4 ("SCB2_ECB" -> "SM4_ECB"). */
	private String name(Mechanism mechanism) throws PKIException {
		if (mechanism == null || mechanism.getMechanismType() == null) {
			throw new PKIException("8150", "mechanism is null");
		}
		String name = mechanism.getMechanismType().trim();
		String upper = name.toUpperCase();
		if (upper.startsWith("SF33") || upper.startsWith("SCB2")) {
			if (masterKey == null) {
				throw unavailable("mechanism " + name);
			}
			return "SM4" + name.substring(4);
		}
		return name;
	}

	/** On the device: MASTERKEY is its master key and an SCB2 key an SM4 key. */
	private JKey deviceKey(JKey key) {
		if (masterKey == null || key == null) {
			return key;
		}
		if ("MASTERKEY".equalsIgnoreCase(key.getKeyType())) {
			return new JKey("SM4", masterKey);
		}
		if ("SCB2".equalsIgnoreCase(key.getKeyType())) {
			return new JKey("SM4", key.getKey());
		}
		return key;
	}

	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLen) throws PKIException {
		String name = name(mechanism);
		GenKeyAttribute attr = mechanism.getParam();
		if (attr != null && (!attr.getIsExport() || attr.getKeyNum() >= 0)) {
			throw unavailable("key slot " + attr.getKeyNum());
		}
		try {
			KeyPairGenerator kpg;
			String family;
			if ("RSA".equalsIgnoreCase(name)) {
				if (keyLen <= 0) {
					throw new PKIException("8151", "RSA key length must be given, got " + keyLen);
				}
				kpg = KeyPairGenerator.getInstance("RSA", BCSupport.PROVIDER);
				kpg.initialize(keyLen, random);
				family = "RSA";
			} else if ("SM2".equalsIgnoreCase(name)) {
				kpg = KeyPairGenerator.getInstance("EC", BCSupport.PROVIDER);
				kpg.initialize(new ECGenParameterSpec("sm2p256v1"), random);
				family = "SM2";
			} else if ("ECDSA".equalsIgnoreCase(name) || "ECC".equalsIgnoreCase(name)) {
				kpg = KeyPairGenerator.getInstance("ECDSA", BCSupport.PROVIDER);
				kpg.initialize(keyLen <= 0 ? 256 : keyLen, random);
				family = "ECDSA";
			} else {
				throw new PKIException("8151", "not a key pair mechanism: " + name);
			}
			KeyPair kp = kpg.generateKeyPair();
			return new JKeyPair(new JKey(family + "_Public", kp.getPublic().getEncoded()), BCSupport.toPrivateJKey(
					family, kp.getPrivate()));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8151", "key pair generation failed: " + name + " " + keyLen, ex);
		}
	}

	public byte[] sign(Mechanism mechanism, JKey privateKey, byte[] data) throws PKIException {
		String jca = BCSupport.jcaSignatureName(name(mechanism));
		PrivateKey key = BCSupport.privateKey(privateKey);
		try {
			Signature sig = Signature.getInstance(jca, BCSupport.PROVIDER);
			sig.initSign(key, random);
			sig.update(data);
			return sig.sign();
		} catch (Exception ex) {
			throw new PKIException("8152", "signing failed: " + jca, ex);
		}
	}

	/** False when the signature does not match; a PKIException for unusable keys or mechanisms. */
	public boolean verifySign(Mechanism mechanism, JKey publicKey, byte[] data, byte[] signature)
			throws PKIException {
		String jca = BCSupport.jcaSignatureName(name(mechanism));
		PublicKey key = BCSupport.publicKey(publicKey);
		Signature sig;
		try {
			sig = Signature.getInstance(jca, BCSupport.PROVIDER);
			sig.initVerify(key);
		} catch (Exception ex) {
			throw new PKIException("8153", "cannot verify with " + jca + " and " + publicKey.getKeyType(), ex);
		}
		try {
			sig.update(data);
			return sig.verify(signature);
		} catch (Exception ex) {
			return false;
		}
	}

	public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data) throws PKIException {
		return crypt(mechanism, key, data, true);
	}

	public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) throws PKIException {
		return crypt(mechanism, key, data, false);
	}

	private byte[] crypt(Mechanism mechanism, JKey key, byte[] data, boolean encrypt) throws PKIException {
		String name = name(mechanism);
		key = deviceKey(key);
		BCSupport.checkSoftKey(key);
		String upper = name.toUpperCase();
		if ("SM2".equals(upper) || "SM2_RAW".equals(upper)) {
			return encrypt ? sm2Encrypt(key, data) : sm2Decrypt(key, data);
		}
		String transformation;
		if ("RSA".equals(upper) || upper.startsWith("RSA/")) {
			transformation = "RSA/ECB/PKCS1Padding";
		} else if ("SM4_ECB".equals(upper)) {
			transformation = "SM4/ECB/PKCS5Padding";
		} else {
			transformation = name;
		}
		try {
			Cipher cipher = Cipher.getInstance(transformation, BCSupport.PROVIDER);
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, BCSupport.key(key), random);
			return cipher.doFinal(data);
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8154", (encrypt ? "encryption" : "decryption") + " failed: " + name + " with "
					+ key.getKeyType(), ex);
		}
	}

	private static byte[] sm2Encrypt(JKey key, byte[] data) throws PKIException {
		try {
			ECPublicKeyParameters pub = (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(BCSupport
					.publicKey(key));
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
			engine.init(true, new ParametersWithRandom(pub, random));
			return engine.processBlock(data, 0, data.length);
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8154", "SM2 encryption failed", ex);
		}
	}

	private static byte[] sm2Decrypt(JKey key, byte[] data) throws PKIException {
		try {
			ECPrivateKeyParameters prv = (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(BCSupport
					.privateKey(key));
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
			engine.init(false, prv);
			return engine.processBlock(data, 0, data.length);
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8154", "SM2 decryption failed", ex);
		}
	}

	public byte[] digest(Mechanism mechanism, byte[] data) throws PKIException {
		String name = name(mechanism);
		String upper = name.toUpperCase();
		String jca;
		if ("SHA1".equals(upper) || "SHA-1".equals(upper)) {
			jca = "SHA-1";
		} else if (upper.startsWith("SHA") && upper.indexOf('-') < 0) {
			jca = "SHA-" + upper.substring(3);
		} else {
			jca = upper;
		}
		try {
			return MessageDigest.getInstance(jca, BCSupport.PROVIDER).digest(data);
		} catch (Exception ex) {
			throw new PKIException("8155", "digest failed: " + name, ex);
		}
	}

	public byte[] generateRandom(Mechanism mechanism, int length) throws PKIException {
		name(mechanism);
		byte[] out = new byte[length];
		random.nextBytes(out);
		return out;
	}

	/**
	 * A secret key for the cipher of the mechanism ("DESede...", "SM4...", "RC4"). The length is in
	 * bits; a value under 40 is taken as bytes.
	 */
	public JKey generateKey(Mechanism mechanism, Integer keyLen) throws PKIException {
		String name = name(mechanism);
		String alg = BCSupport.secretKeyAlg(name.indexOf('/') > 0 ? name.substring(0, name.indexOf('/')) : name);
		if (alg.indexOf('_') > 0) {
			alg = alg.substring(0, alg.indexOf('_'));
		}
		try {
			KeyGenerator kg = KeyGenerator.getInstance(alg, BCSupport.PROVIDER);
			if (keyLen != null && keyLen.intValue() > 0) {
				int bits = keyLen.intValue() < 40 ? keyLen.intValue() * 8 : keyLen.intValue();
				kg.init(bits, random);
			} else {
				kg.init(random);
			}
			return new JKey(alg, kg.generateKey().getEncoded());
		} catch (Exception ex) {
			throw new PKIException("8156", "secret key generation failed: " + name + " " + keyLen, ex);
		}
	}

	/**
	 * Protects an SM2 private key for the holder of an SM2 public key, as the SM2EnvelopedKey of
	 * GM/T 0009: a fresh symmetric key encrypted with SM2 (SM2Cipher), the SM2 public key of the
	 * protected key, and its 32-byte private value encrypted with the symmetric key (ECB, no padding).
	 */
	public byte[] WrapPriKey(JKey encPublicKey, Object param, Mechanism pubEncMechanism, Mechanism symMechanism,
			JKey privateKey) throws PKIException {
		name(pubEncMechanism);
		String sym = name(symMechanism).toUpperCase();
		if (!sym.startsWith("SM4")) {
			throw new PKIException("8157", "SM2 key wrapping supports SM4 only, not " + symMechanism.getMechanismType());
		}
		byte[] symKey = new byte[16];
		random.nextBytes(symKey);
		byte[] encSymKey = BCSupport.sm2CipherDER(sm2Encrypt(encPublicKey, symKey));
		ECPrivateKeyParameters prv;
		try {
			prv = (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(BCSupport.privateKey(privateKey));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8157", "not an SM2 private key", ex);
		}
		byte[] d = BigIntegers.asUnsignedByteArray(32, prv.getD());
		byte[] q = prv.getParameters().getG().multiply(prv.getD()).normalize().getEncoded(false);
		byte[] encD;
		try {
			Cipher cipher = Cipher.getInstance("SM4/ECB/NoPadding", BCSupport.PROVIDER);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(symKey, "SM4"));
			encD = cipher.doFinal(d);
		} catch (Exception ex) {
			throw new PKIException("8157", "SM4 encryption failed", ex);
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb));
		try {
			v.add(org.bouncycastle.asn1.ASN1Primitive.fromByteArray(encSymKey));
			v.add(new DERBitString(q));
			v.add(new DERBitString(encD));
			return new DERSequence(v).getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8157", "cannot encode the SM2 enveloped key", ex);
		}
	}

	/** Only a real PKCS#11 device carries a PKCS#11 configuration; these sessions work in software. */
	public PKIToolConfig getCfgTag() throws PKIException {
		throw new PKIException("8001", "the session of " + deviceName
				+ " works in software and has no PKCS#11 configuration; it needs the hardware crypto device");
	}
}
