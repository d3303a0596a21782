// Stand-in for the outside crypto toolkit's certificate policies extension.
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;

public class CertificatePoliciesExt extends AbstractStandardExtension {

	private final List<PolicyInformationExt> policies = new ArrayList<PolicyInformationExt>();

	public CertificatePoliciesExt() {
		OID = Extension.certificatePolicies.getId();
	}

	public void addPolicy(String policyOID) {
		policies.add(new PolicyInformationExt(policyOID));
	}

	public PolicyInformationExt getPolicy(int index) {
		return policies.get(index);
	}

	public byte[] encode() throws PKIException {
		PolicyInformation[] infos = new PolicyInformation[policies.size()];
		try {
			for (int i = 0; i < infos.length; i++) {
				infos[i] = policies.get(i).toPolicyInformation();
			}
		} catch (IllegalArgumentException ex) {
			throw new PKIException("8124", "bad policy OID", ex);
		}
		return der(new CertificatePolicies(infos));
	}
}
