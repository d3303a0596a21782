// Stand-in for the outside crypto toolkit's base of X.509 extensions: an OID, a critical flag and
// encode(), which gives the DER of the extension value (the contents of extnValue).
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

public abstract class AbstractStandardExtension {

	protected String OID;

	protected boolean critical = false;

	public String getOID() {
		return OID;
	}

	public boolean getCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public abstract byte[] encode() throws PKIException;

	protected static byte[] der(org.bouncycastle.asn1.ASN1Encodable value) throws PKIException {
		try {
			return value.toASN1Primitive().getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8120", "cannot encode extension value", ex);
		}
	}
}
