package cn.com.talvevo.pki.ca.cert.certmake;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.entity.CertInfo;

/**
 * Builds an X.509 certificate for certInfo and signs it with the issuer's key; failures surface as
 * the thrown Exception.
 */
public interface ICertMaker {
  
	/**
	 * 生成一个X509格式的证书
	 * @param session
	 * @param signAlg 证书签名算法
	 * @param signCert 签发证书的证书
	 * @param signKey 签发证书的证书的私钥
	 * @param certInfo 待签发证书信息
	 * @return
	 */
	public X509Cert makeCert( Session session,
                            Mechanism signAlg,
                            X509Cert signCert,
                            JKey signKey,
                            CertInfo certInfo) throws Exception;
}
