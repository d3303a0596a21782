package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书链(P7B)的解析结果: Base64编码的P7B, 用户证书(链中不签发其他证书的那张)与按
 * 用户证书, 上级CA证书...的顺序排列的证书链.
 */
public class P7Bxp {

	private String p7bStr;

	private X509Cert userCert;

	private X509Cert[] certChain;

	/**
	 * @param p7bStr Base64编码的P7B
	 */
	public P7Bxp(String p7bStr) throws PKIException {
		this.p7bStr = p7bStr;
		X509Cert[] certs = new P7B().parseP7b(p7bStr.getBytes());
		this.certChain = orderChain(certs);
		// An empty P7B gives an empty chain and a null user certificate.
		this.userCert = certChain.length > 0 ? certChain[0] : null;
	}

	public String getP7BStr() {
		return p7bStr;
	}

	public X509Cert getUserCert() {
		return userCert;
	}

	public X509Cert[] getCertChain() {
		return certChain;
	}

	/**
	 * 找出用户证书(不是链中其他证书的签发者), 再沿签发者向上排列, 链外剩余的证书放在最后.
	 */
	private static X509Cert[] orderChain(X509Cert[] certs) {
		List<X509Cert> rest = new ArrayList<X509Cert>();
		for (int i = 0; i < certs.length; i++) {
			rest.add(certs[i]);
		}
		List<X509Cert> ordered = new ArrayList<X509Cert>();
		X509Cert leaf = null;
		// The first certificate, in P7B order, that issues no other certificate is the leaf;
		// self-signed certificates never count as issued, and DNs are compared ignoring case.
		for (X509Cert candidate : rest) {
			boolean issuesOther = false;
			for (X509Cert other : rest) {
				if (other != candidate && !isSelfSigned(other)
						&& other.getIssuer().equalsIgnoreCase(candidate.getSubject())) {
					issuesOther = true;
					break;
				}
			}
			if (!issuesOther) {
				leaf = candidate;
				break;
			}
		}
		X509Cert current = leaf;
		// Walks up by issuer DN; for example, [root, leaf, sub] becomes leaf, sub, root.
		while (current != null) {
			ordered.add(current);
			// Removing each placed certificate keeps the walk finite, even if issuers form a
			// cycle.
			rest.remove(current);
			if (isSelfSigned(current)) {
				break;
			}
			X509Cert issuer = null;
			for (X509Cert other : rest) {
				if (other.getSubject().equalsIgnoreCase(current.getIssuer())) {
					issuer = other;
					break;
				}
			}
			current = issuer;
		}
		// Certificates off the path keep their P7B order and go last.
		ordered.addAll(rest);
		return ordered.toArray(new X509Cert[ordered.size()]);
	}

	private static boolean isSelfSigned(X509Cert cert) {
		// Based only on DNs; the signature is not checked.
		return cert.getSubject().equalsIgnoreCase(cert.getIssuer());
	}
}
