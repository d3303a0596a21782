// Stand-in for the outside crypto toolkit's CRL distribution point (one entry of a CRL
// distribution points extension): a name (GeneralName tag: 4 directoryName, 6 URI, ...), reason
// flags and the CRL issuer.
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;

import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.ReasonFlags;

public class DistributionPointExt {

	private static final String[] NAMES = { "unUsed", "keyCompromise", "caCompromise", "affiliationChanged",
			"superSeded", "cessationOfOperation", "certificateHold", "privilegeWithdrawn", "aACompromise" };

	private static final int[] FLAGS = { ReasonFlags.unused, ReasonFlags.keyCompromise, ReasonFlags.cACompromise,
			ReasonFlags.affiliationChanged, ReasonFlags.superseded, ReasonFlags.cessationOfOperation,
			ReasonFlags.certificateHold, ReasonFlags.privilegeWithdrawn, ReasonFlags.aACompromise };

	private int nameType = -1;

	private String name;

	private int reasons = 0;

	private String crlIssuer;

	public void setDistributionPointName(int type, String name) {
		this.nameType = type;
		this.name = name;
	}

	public void addReasonFlags(String reason) throws PKIException {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(reason)) {
				reasons |= FLAGS[i];
				return;
			}
		}
		throw new PKIException("8123", "unknown reason flag " + reason);
	}

	public void setCRLIssuer(String crlIssuer) {
		this.crlIssuer = crlIssuer;
	}

	private static GeneralName generalName(int type, String value) throws PKIException {
		if (type == GeneralName.directoryName) {
			return new GeneralName(BCSupport.toX500Name(value));
		}
		try {
			return new GeneralName(type, value);
		} catch (Exception ex) {
			throw new PKIException("8123", "bad distribution point name " + value, ex);
		}
	}

	DistributionPoint toDistributionPoint() throws PKIException {
		DistributionPointName dpName = null;
		if (name != null) {
			dpName = new DistributionPointName(new GeneralNames(generalName(nameType, name)));
		}
		ReasonFlags flags = reasons == 0 ? null : new ReasonFlags(reasons);
		GeneralNames issuer = crlIssuer == null ? null : new GeneralNames(generalName(GeneralName.directoryName,
				crlIssuer));
		return new DistributionPoint(dpName, flags, issuer);
	}

	public String toString() {
		return "DistributionPointExt [type=" + nameType + ", name=" + name + ", crlIssuer=" + crlIssuer + "]";
	}
}
