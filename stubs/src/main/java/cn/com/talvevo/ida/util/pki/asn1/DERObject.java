// Stand-in for the outside crypto toolkit's ASN.1 object base type; wraps a BouncyCastle ASN.1 primitive.
package cn.com.talvevo.ida.util.pki.asn1;

import cn.com.talvevo.ida.util.pki.PKIException;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

public class DERObject {

	protected final ASN1Primitive primitive;

	protected DERObject(ASN1Primitive primitive) {
		this.primitive = primitive;
	}

	public static DERObject wrap(ASN1Primitive primitive) {
		if (primitive instanceof org.bouncycastle.asn1.ASN1Sequence) {
			return new ASN1Sequence((org.bouncycastle.asn1.ASN1Sequence) primitive);
		}
		if (primitive instanceof ASN1BitString) {
			return new DERBitString((ASN1BitString) primitive);
		}
		if (primitive instanceof ASN1OctetString) {
			return new DEROctetString((ASN1OctetString) primitive);
		}
		return new DERObject(primitive);
	}

	public byte[] getEncoded() throws PKIException {
		try {
			return primitive.getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8108", "DER encoding failed", ex);
		}
	}

	public String toString() {
		return primitive.toString();
	}
}
