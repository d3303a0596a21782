// Stand-in for the outside crypto toolkit's ASN.1 OCTET STRING; wraps BouncyCastle's.
package cn.com.talvevo.ida.util.pki.asn1;

import cn.com.talvevo.ida.util.pki.PKIException;

import org.bouncycastle.asn1.ASN1OctetString;

public class DEROctetString extends DERObject {

	DEROctetString(ASN1OctetString octets) {
		super(octets);
	}

	/** An octet string holding the DER encoding of the given object. */
	public DEROctetString(DERObject obj) throws PKIException {
		super(new org.bouncycastle.asn1.DEROctetString(obj.getEncoded()));
	}

	public byte[] getOctets() throws PKIException {
		return ((ASN1OctetString) primitive).getOctets();
	}
}
