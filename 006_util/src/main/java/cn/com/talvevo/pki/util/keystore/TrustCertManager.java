/*
 * Decides whether a certificate was signed by an issuer kept in a key store. isTrustCert looks for
 * an alias equal to the certificate's issuer DN ignoring case and loads that entry's certificate
 * through KeyStoreManager. It takes an SM2 or SOFT session from SessionPool by the issuer key type
 * and verifies the signature with the issuer's public key.
 */
package cn.com.talvevo.pki.util.keystore;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.SessionPool;

import java.io.FileInputStream;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrustCertManager {
	
	private static final Logger log = LoggerFactory.getLogger(TrustCertManager.class);
	
	public static boolean isTrustCert(X509Cert cert, String keyStorePath, char[] keyStorePassword){
		long beginTime = System.currentTimeMillis() ;
		log.debug("BEGIN INPARAM:X509Cert cert=" + cert + ", String keyStorePath=" + keyStorePath + ", char[] keyStorePassword=******");
		String issuerDN = cert.getIssuer() ;
		KeyStoreManager ksm = new KeyStoreManager() ;
		boolean f = false ;
		try{
			Enumeration<String> aliasEmu = ksm.alias(keyStorePath, new String(keyStorePassword)) ;
			while(aliasEmu.hasMoreElements()){
				String alias = aliasEmu.nextElement();
				// The alias must match the issuer DN text exactly apart from case, so a
				// differently spaced or ordered DN finds nothing and the result stays false; only
				// the first match is checked.
				if(alias.equalsIgnoreCase(issuerDN)){
					X509Cert issuerCert = ksm.getCertEntry(keyStorePath, new String(keyStorePassword), alias) ;
					String keyType = issuerCert.getPublicKey().getKeyType() ;
					Session session = null ;
					if(keyType.equals("SM2_Public")){
						session = SessionPool.getInstance().getSession("SM2") ;
					}else{
						session = SessionPool.getInstance().getSession("SOFT") ;
					}
					f = cert.verify(issuerCert.getPublicKey(), session);
					break;
				}
			}
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.debug("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + f);
			return f ;
		}catch(Exception ex){
			log.error("", ex);
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.debug("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
		}
		return false ;
	}
	
	public static void main(String[] args) {
		String keyStorePath = "c:/commCert.jks" ;
		char[] keyStorePassword = ("11111111").toCharArray() ;
		try{
			FileInputStream fin = new FileInputStream("c:/S.cer") ;
			byte[] data = new byte[fin.available()] ;
			fin.read(data) ;
			fin.close() ;
			X509Cert cert = new X509Cert(data) ;
			boolean f = isTrustCert(cert, keyStorePath, keyStorePassword) ;
			System.out.println(f) ;
		}catch(Exception ex){
			ex.printStackTrace() ;
		}
	}

}
