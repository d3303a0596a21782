// Stand-in for the outside crypto toolkit's authority key identifier extension: the key identifier
// is the SHA-1 of the issuer's public key bits (RFC 5280 4.2.1.2, method 1).
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.bc.BcX509ExtensionUtils;

public class AuthorityKeyIdentifierExt extends AbstractStandardExtension {

	private final JKey issuerPublicKey;

	public AuthorityKeyIdentifierExt(JKey issuerPublicKey) {
		this.issuerPublicKey = issuerPublicKey;
		OID = Extension.authorityKeyIdentifier.getId();
	}

	public byte[] encode() throws PKIException {
		AuthorityKeyIdentifier aki = new BcX509ExtensionUtils()
				.createAuthorityKeyIdentifier(BCSupport.publicKeyInfo(issuerPublicKey));
		return der(aki);
	}
}
