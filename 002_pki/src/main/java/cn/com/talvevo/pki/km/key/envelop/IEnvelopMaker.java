/*
 * Contract for building EnvelopData from an algorithm, key bytes, keyStructType, optional signing
 * material and a symmetric algorithm.
 */
package cn.com.talvevo.pki.km.key.envelop;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

public interface IEnvelopMaker {
	public EnvelopData makeEnvelope(String algorithm, byte[] tmpPubKeyData, byte[] prvKeyData, byte[] pubKeyData, String keyStructType, JKey signPrv, X509Cert signCert, X509Cert encCert, String symmAlg) throws Exception;
}
