// Stand-in for the outside crypto toolkit's hex codec; hands on to BouncyCastle's encoder.
package cn.com.talvevo.ida.util.pki.encoders;

public class Hex {

	/** Decodes hex text; text that is not hex throws a runtime DecoderException. */
	public static byte[] decode(String data) {
		return org.bouncycastle.util.encoders.Hex.decode(data);
	}
}
