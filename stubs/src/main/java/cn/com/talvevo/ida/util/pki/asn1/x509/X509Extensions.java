// Stand-in for the outside crypto toolkit's table of X.509 extension OIDs.
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;

public class X509Extensions {

	public static final ASN1ObjectIdentifier SubjectAlternativeName = Extension.subjectAlternativeName;

	public static final ASN1ObjectIdentifier PolicyConstraints = Extension.policyConstraints;

	public static final ASN1ObjectIdentifier DeltaCRLIndicator = Extension.deltaCRLIndicator;

	/**
	 * Identity code extension of the Chinese certificate profile; the same OID the project's own
	 * pki.ca.ctml.StandardExtensionUtil.IDENTIFY_CODE_OID names.
	 */
	public static final ASN1ObjectIdentifier JIT_IdentifyCode = new ASN1ObjectIdentifier("1.2.156.10260.4.1.1");
}
