// Stand-in for the outside crypto toolkit's ASN.1 SEQUENCE; wraps BouncyCastle's.
package cn.com.talvevo.ida.util.pki.asn1;

public class ASN1Sequence extends DERObject {

	ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence seq) {
		super(seq);
	}

	public DERObject getObjectAt(int index) {
		return wrap(((org.bouncycastle.asn1.ASN1Sequence) primitive).getObjectAt(index).toASN1Primitive());
	}
}
