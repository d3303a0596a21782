// Stand-in for the outside crypto toolkit's key holder: a key type ("RSA_Public", "SM2_Private",
// "ECDSA_Public", "DESede", "RC4", "SM4", "MASTERKEY", ...) and its encoded bytes (public keys as
// X.509 SubjectPublicKeyInfo DER, private keys as PKCS#8 DER, secret keys as raw bytes).
package cn.com.talvevo.ida.util.pki.cipher;

public class JKey {

	private String keyType;

	private byte[] key;

	public JKey(String keyType, byte[] key) {
		this.keyType = keyType;
		this.key = key;
	}

	public String getKeyType() {
		return keyType;
	}

	public byte[] getKey() {
		return key;
	}

	public String toString() {
		return "JKey [keyType=" + keyType + ", length=" + (key == null ? 0 : key.length) + "]";
	}
}
