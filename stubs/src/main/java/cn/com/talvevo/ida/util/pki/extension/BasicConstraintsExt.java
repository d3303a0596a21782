// Stand-in for the outside crypto toolkit's basic constraints extension.
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;

public class BasicConstraintsExt extends AbstractStandardExtension {

	private final boolean isCA;

	/** -1: no path length constraint. */
	private final int pathLen;

	public BasicConstraintsExt(boolean isCA) {
		this(isCA, -1);
	}

	public BasicConstraintsExt(boolean isCA, int pathLen) {
		this.isCA = isCA;
		this.pathLen = pathLen;
		OID = Extension.basicConstraints.getId();
	}

	public BasicConstraintsExt(BasicConstraints bc, boolean critical) {
		this.isCA = bc.isCA();
		this.pathLen = bc.getPathLenConstraint() == null ? -1 : bc.getPathLenConstraint().intValue();
		this.critical = critical;
		OID = Extension.basicConstraints.getId();
	}

	public boolean getIsCA() throws PKIException {
		return isCA;
	}

	public byte[] encode() throws PKIException {
		if (isCA && pathLen >= 0) {
			return der(new BasicConstraints(pathLen));
		}
		return der(new BasicConstraints(isCA));
	}
}
