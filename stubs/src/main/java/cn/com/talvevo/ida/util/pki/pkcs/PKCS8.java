// Stand-in for the outside crypto toolkit's PKCS#8 builder: an EncryptedPrivateKeyInfo under a
// password (PKCS#5 PBES2, AES-256-CBC).
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

public class PKCS8 {

	public byte[] generateEPKI(JKey privateKey, char[] password) throws PKIException {
		try {
			return new PKCS8EncryptedPrivateKeyInfoBuilder(BCSupport.privateKeyInfo(privateKey)).build(
					new JcePKCSPBEOutputEncryptorBuilder(NISTObjectIdentifiers.id_aes256_CBC).setProvider(
							BCSupport.PROVIDER).build(password)).getEncoded();
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8173", "cannot build the encrypted PKCS#8 data", ex);
		}
	}
}
