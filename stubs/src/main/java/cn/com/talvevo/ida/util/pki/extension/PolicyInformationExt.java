// Stand-in for the outside crypto toolkit's policy information (one policy of a certificate
// policies extension); a qualifier is a CPS pointer (id-qt-cps).
package cn.com.talvevo.ida.util.pki.extension;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;

public class PolicyInformationExt {

	private final String policyOID;

	private final List<String> qualifiers = new ArrayList<String>();

	public PolicyInformationExt(String policyOID) {
		this.policyOID = policyOID;
	}

	public void addPolicyQualifierinfo(String cps) {
		qualifiers.add(cps);
	}

	PolicyInformation toPolicyInformation() {
		ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(policyOID);
		if (qualifiers.isEmpty()) {
			return new PolicyInformation(oid);
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (String cps : qualifiers) {
			v.add(new PolicyQualifierInfo(cps));
		}
		return new PolicyInformation(oid, new DERSequence(v));
	}
}
