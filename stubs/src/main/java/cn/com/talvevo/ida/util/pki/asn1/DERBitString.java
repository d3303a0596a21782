// Stand-in for the outside crypto toolkit's ASN.1 BIT STRING; wraps BouncyCastle's.
package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1BitString;

public class DERBitString extends DERObject {

	DERBitString(ASN1BitString bits) {
		super(bits);
	}

	public byte[] getBytes() {
		return ((ASN1BitString) primitive).getBytes();
	}
}
