// Stand-in for the outside crypto toolkit's X.509 distinguished name; wraps BouncyCastle's X500Name.
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.BCSupport;

import org.bouncycastle.asn1.x500.X500Name;

public class X509Name {

	private final X500Name name;

	public X509Name(X500Name name) {
		this.name = name;
	}

	public X500Name toX500Name() {
		return name;
	}

	public String toString() {
		return BCSupport.toDNString(name);
	}
}
