// Stand-in for the outside crypto toolkit's Base64 codec; hands on to BouncyCastle's encoder.
package cn.com.talvevo.ida.util.pki.encoders;

public class Base64 {

	public static byte[] encode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.encode(data);
	}

	public static byte[] decode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}

	public static byte[] decode(String data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}
}
