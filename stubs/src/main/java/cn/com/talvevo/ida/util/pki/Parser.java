// Stand-in for the outside crypto toolkit's format helpers: Base64 text, key conversion and key
// lengths, and the "hard" key forms (plain PKCS#1 RSA structures) and CryptoAPI key blobs.
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class Parser {

	/**
	 * Strips PEM armour lines and all white space from Base64 text, leaving the bare Base64
	 * characters.
	 */
	public static byte[] convertBase64(byte[] data) {
		String text = new String(data);
		StringBuilder sb = new StringBuilder();
		String[] lines = text.split("\r\n|\r|\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.startsWith("-----")) {
				continue;
			}
			for (int j = 0; j < line.length(); j++) {
				char c = line.charAt(j);
				if (!Character.isWhitespace(c)) {
					sb.append(c);
				}
			}
		}
		return sb.toString().getBytes();
	}

	/** True when the data, apart from PEM armour and white space, is well-formed Base64 text. */
	public static boolean isBase64Encode(byte[] data) {
		if (data == null || data.length == 0) {
			return false;
		}
		byte[] b64 = convertBase64(data);
		if (b64.length == 0 || b64.length % 4 != 0) {
			return false;
		}
		for (int i = 0; i < b64.length; i++) {
			char c = (char) b64[i];
			boolean alpha = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '+' || c == '/';
			if (c == '=') {
				if (i < b64.length - 2 || (i == b64.length - 2 && b64[b64.length - 1] != '=')) {
					return false;
				}
			} else if (!alpha) {
				return false;
			}
		}
		return true;
	}

	public static Key convertKey(JKey key) throws PKIException {
		return BCSupport.key(key);
	}

	public static int getRSAKeyLength(JKey key) throws PKIException {
		if (!"RSA".equals(BCSupport.family(key))) {
			throw new PKIException("8105", "not an RSA key: " + key.getKeyType());
		}
		return ((RSAKey) BCSupport.key(key)).getModulus().bitLength();
	}

	/** RSA modulus length, or the curve order length of an EC (ECDSA, SM2) key. */
	public static int getKeyLength(JKey key) throws PKIException {
		Key k = BCSupport.key(key);
		if (k instanceof RSAKey) {
			return ((RSAKey) k).getModulus().bitLength();
		}
		if (k instanceof ECKey) {
			return ((ECKey) k).getParams().getOrder().bitLength();
		}
		return k.getEncoded().length * 8;
	}

	/**
	 * PKCS#8 RSA private key to a Microsoft CryptoAPI PRIVATEKEYBLOB (CALG_RSA_KEYX, "RSA2",
	 * little-endian numbers) for a key of the given bit length.
	 */
	public static byte[] cvtPKCS8PrvKeyToCryptoAPIKey(byte[] pkcs8, int bitLen) throws PKIException {
		RSAPrivateKey rsa;
		try {
			PrivateKeyInfo info = PrivateKeyInfo.getInstance(pkcs8);
			rsa = RSAPrivateKey.getInstance(info.parsePrivateKey());
		} catch (Exception ex) {
			throw new PKIException("8106", "not a PKCS#8 RSA private key", ex);
		}
		if (rsa.getModulus().bitLength() > bitLen) {
			throw new PKIException("8106", "key is longer than " + bitLen + " bits");
		}
		int n = bitLen / 8;
		int h = bitLen / 16;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x07); // PRIVATEKEYBLOB
		out.write(0x02); // CUR_BLOB_VERSION
		out.write(0);
		out.write(0);
		writeLE(out, 0x0000A400L, 4); // CALG_RSA_KEYX
		out.write('R');
		out.write('S');
		out.write('A');
		out.write('2');
		writeLE(out, bitLen, 4);
		writeLE(out, rsa.getPublicExponent().longValue(), 4);
		writeLE(out, rsa.getModulus(), n);
		writeLE(out, rsa.getPrime1(), h);
		writeLE(out, rsa.getPrime2(), h);
		writeLE(out, rsa.getExponent1(), h);
		writeLE(out, rsa.getExponent2(), h);
		writeLE(out, rsa.getCoefficient(), h);
		writeLE(out, rsa.getPrivateExponent(), n);
		return out.toByteArray();
	}

	private static void writeLE(ByteArrayOutputStream out, long v, int len) {
		for (int i = 0; i < len; i++) {
			out.write((int) (v >>> (8 * i)) & 0xff);
		}
	}

	private static void writeLE(ByteArrayOutputStream out, BigInteger v, int len) throws PKIException {
		byte[] be = v.toByteArray();
		int start = 0;
		while (start < be.length - 1 && be[start] == 0) {
			start++;
		}
		int size = be.length - start;
		if (size > len) {
			throw new PKIException("8106", "key number does not fit the blob");
		}
		for (int i = be.length - 1; i >= start; i--) {
			out.write(be[i]);
		}
		for (int i = size; i < len; i++) {
			out.write(0);
		}
	}

	/**
	 * "Hard" key form (plain PKCS#1 RSAPublicKey / RSAPrivateKey) to the "soft" form
	 * (SubjectPublicKeyInfo / PKCS#8).
	 */
	public static byte[] hardKey2SoftKey(String keyType, byte[] hardKey) throws PKIException {
		AlgorithmIdentifier rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
		try {
			if ("RSA_Public".equals(keyType)) {
				return new SubjectPublicKeyInfo(rsa, RSAPublicKey.getInstance(hardKey)).getEncoded("DER");
			}
			if ("RSA_Private".equals(keyType)) {
				return new PrivateKeyInfo(rsa, RSAPrivateKey.getInstance(hardKey)).getEncoded("DER");
			}
		} catch (Exception ex) {
			throw new PKIException("8107", "bad " + keyType + " key data", ex);
		}
		throw new PKIException("8107", "unsupported key type " + keyType);
	}

	/** "Soft" key form (SubjectPublicKeyInfo / PKCS#8) to the plain PKCS#1 RSA structure. */
	public static byte[] softKey2HardKey(String keyType, byte[] softKey) throws PKIException {
		try {
			if ("RSA_Public".equals(keyType)) {
				return SubjectPublicKeyInfo.getInstance(softKey).parsePublicKey().getEncoded("DER");
			}
			if ("RSA_Private".equals(keyType)) {
				return PrivateKeyInfo.getInstance(softKey).parsePrivateKey().toASN1Primitive().getEncoded("DER");
			}
		} catch (Exception ex) {
			throw new PKIException("8107", "bad " + keyType + " key data", ex);
		}
		throw new PKIException("8107", "unsupported key type " + keyType);
	}

	public static DERObject writeBytes2DERObj(byte[] data) throws PKIException {
		try {
			return DERObject.wrap(ASN1Primitive.fromByteArray(data));
		} catch (Exception ex) {
			throw new PKIException("8108", "data is not DER encoded", ex);
		}
	}
}
