// Stand-in for the outside crypto toolkit's subject key identifier extension: SHA-1 of the subject's
// public key bits (RFC 5280 4.2.1.2, method 1).
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.bc.BcX509ExtensionUtils;

public class SubjectKeyIdentifierExt extends AbstractStandardExtension {

	private final JKey subjectPublicKey;

	public SubjectKeyIdentifierExt(JKey subjectPublicKey) {
		this.subjectPublicKey = subjectPublicKey;
		OID = Extension.subjectKeyIdentifier.getId();
	}

	public byte[] encode() throws PKIException {
		return der(new BcX509ExtensionUtils().createSubjectKeyIdentifier(BCSupport.publicKeyInfo(subjectPublicKey)));
	}
}
