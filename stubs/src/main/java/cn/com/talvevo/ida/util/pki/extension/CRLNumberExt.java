// Stand-in for the outside crypto toolkit's CRL number extension.
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x509.Extension;

public class CRLNumberExt extends AbstractStandardExtension {

	private BigInteger crlNumber;

	public CRLNumberExt() {
		OID = Extension.cRLNumber.getId();
	}

	public void SetCRLNumber(String value) {
		crlNumber = new BigInteger(value);
	}

	public void SetCRLNumber(int value) {
		crlNumber = BigInteger.valueOf(value);
	}

	public byte[] encode() throws PKIException {
		if (crlNumber == null) {
			throw new PKIException("8122", "CRL number is not set");
		}
		return der(new ASN1Integer(crlNumber));
	}
}
