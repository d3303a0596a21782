// Stand-in for the outside crypto toolkit's DN tokenizer; hands on to BouncyCastle's, which splits
// a DN string at unescaped commas.
package cn.com.talvevo.ida.util.pki.asn1.x509;

public class X509NameTokenizer {

	private final org.bouncycastle.asn1.x509.X509NameTokenizer tokenizer;

	public X509NameTokenizer(String dn) {
		tokenizer = new org.bouncycastle.asn1.x509.X509NameTokenizer(dn);
	}

	public boolean hasMoreTokens() {
		return tokenizer.hasMoreTokens();
	}

	public String nextToken() {
		return tokenizer.nextToken();
	}
}
