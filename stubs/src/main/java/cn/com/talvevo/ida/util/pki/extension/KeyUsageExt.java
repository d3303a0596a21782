// Stand-in for the outside crypto toolkit's key usage extension; usages are named as in RFC 5280
// ("digitalSignature", "nonRepudiation", "keyEncipherment", ..., "cRLSign").
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;

public class KeyUsageExt extends AbstractStandardExtension {

	private static final String[] NAMES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	private static final int[] BITS = { KeyUsage.digitalSignature, KeyUsage.nonRepudiation,
			KeyUsage.keyEncipherment, KeyUsage.dataEncipherment, KeyUsage.keyAgreement, KeyUsage.keyCertSign,
			KeyUsage.cRLSign, KeyUsage.encipherOnly, KeyUsage.decipherOnly };

	private int usage = 0;

	public KeyUsageExt() {
		OID = Extension.keyUsage.getId();
	}

	public KeyUsageExt(KeyUsage keyUsage, boolean critical) {
		this();
		for (int i = 0; i < BITS.length; i++) {
			if (keyUsage.hasUsages(BITS[i])) {
				usage |= BITS[i];
			}
		}
		this.critical = critical;
	}

	private static int bit(String name) throws PKIException {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				return BITS[i];
			}
		}
		throw new PKIException("8121", "unknown key usage " + name);
	}

	public void addKeyUsage(String name) throws PKIException {
		usage |= bit(name);
	}

	public boolean getKeyUsageByName(String name) throws PKIException {
		return (usage & bit(name)) != 0;
	}

	public byte[] encode() throws PKIException {
		return der(new KeyUsage(usage));
	}
}
