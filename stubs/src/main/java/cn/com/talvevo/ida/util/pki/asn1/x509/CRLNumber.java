// Stand-in for the outside crypto toolkit's CRLNumber ASN.1 type (an INTEGER).
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERObject;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

public class CRLNumber {

	private final BigInteger number;

	public CRLNumber(BigInteger number) {
		this.number = number;
	}

	public DERObject getDERObject() {
		return DERObject.wrap(new ASN1Integer(number));
	}
}
