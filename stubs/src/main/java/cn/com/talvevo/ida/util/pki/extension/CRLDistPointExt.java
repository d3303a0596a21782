// Stand-in for the outside crypto toolkit's CRL distribution points extension.
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.util.Arrays;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.Extension;

public class CRLDistPointExt extends AbstractStandardExtension {

	private DistributionPointExt[] points = new DistributionPointExt[0];

	public CRLDistPointExt() {
		OID = Extension.cRLDistributionPoints.getId();
	}

	public void setDistributionPointExts(DistributionPointExt[] points) {
		this.points = points;
	}

	public byte[] encode() throws PKIException {
		DistributionPoint[] dps = new DistributionPoint[points.length];
		for (int i = 0; i < points.length; i++) {
			dps[i] = points[i].toDistributionPoint();
		}
		return der(new CRLDistPoint(dps));
	}

	public String toString() {
		return "CRLDistPointExt " + Arrays.toString(points);
	}
}
