/*
 * Loads an SM2 signing certificate and its private key once per process and holds them for
 * callers. The first getInstance call reads the JKS key store named in SM2SignedDataConfigBean and
 * picks the certificate whose subject matches the configured DN. It then takes the private key
 * either from a pooled device session by key number or from the key store itself. A
 * sign-and-verify round trip against the certificate's public key must pass before the instance is
 * published, and reset drops it so the next call loads everything again.
 */
package cn.com.talvevo.pki.km.key.envelop;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.sm2signeddata.SM2SignedDataConfigBean;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Vector;

public class ReadSignCertConfig {
	private X509Cert signCert;
	private JKey signPrv;
	private static volatile ReadSignCertConfig instance = null;

	/**
	 * Double-checked locking on the volatile field: if readSigningCertKeyStore throws, instance
	 * stays null and a later call retries the whole load.
	 */
	public static ReadSignCertConfig getInstance() throws Exception {

		if (instance == null) {
			synchronized (ReadSignCertConfig.class) {
				if (instance == null) {
					// published only after the key store has been read
					ReadSignCertConfig newInstance = new ReadSignCertConfig();
					newInstance.readSigningCertKeyStore();
					instance = newInstance;
					}
					
				}
			}

		return instance;
	}


	/**
	 * No lock is taken, so a caller already holding the old instance keeps using its cert and key.
	 */
	public static void reset() {
		instance = null;
	}	
	/**
	 * Fills signCert and then signPrv, and reports every failure as IDAException.
	 */
	private void readSigningCertKeyStore()throws IDAException{
		String keyStorePassword = null;
		String keyStorePath = null;
		String deviceType = null;
		String deviceId = null;
		String dn = null;
		
		SM2SignedDataConfigBean keyStoreConfig = SM2SignedDataConfigBean.getInstance();
		keyStorePassword = keyStoreConfig.getSm2SignedDataKeyStorePassword();
		keyStorePath = keyStoreConfig.getSm2SignedDataKeyStore();
		deviceType = keyStoreConfig.getSm2SignedDataDevice();
		dn = keyStoreConfig.getSm2SignedDataDN();
		deviceId = keyStoreConfig.getSm2SignedDataKeyID();

		
		
		KeyStore keyStore = null;
		try {
			// The same password opens the store and, in the soft branch, the private key entry.
			keyStore = KeyStore.getInstance("JKS");
			try (FileInputStream fin = new FileInputStream(keyStorePath)) {
				keyStore.load(fin, keyStorePassword.toCharArray());
			}
		} catch (Exception ex) {
			throw new IDAException("read keystore failed", ex);
		}
		
		String signCertAlias = null;
		Vector<String> vecErrorAlias = new Vector<String>();
		try {
			Enumeration enmueration = keyStore.aliases();
			String alias;
			// Every alias is checked, and the last one whose subject equals the DN, ignoring case,
			// wins. An alias with no certificate throws inside the loop and is reported as a sign
			// cert error.
			while (enmueration.hasMoreElements()) {
				alias = (String) enmueration.nextElement();
				
				Certificate tmpCert = keyStore.getCertificate(alias);

				X509Cert x509Cert = new X509Cert(tmpCert.getEncoded());
				if (x509Cert.getSubject().equalsIgnoreCase(dn)) {
					signCertAlias = alias;
					signCert = x509Cert;
				}
			}
		} catch (Exception ex) {
			throw new IDAException("get sign cert error", ex);
		}
		if (signCertAlias == null) {
			throw new IDAException("sign cert is not exists");
		}
		
		Session session = null;
		
		// Only this device type uses the pooled SM2 session. The configured key ID must parse as
		// an int, and parseInt is outside any try, so a bad value escapes as NumberFormatException
		// rather than IDAException.
		if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
			try {
				session = SessionPool.getInstance().getSession("SM2");
			} catch (Exception e) {
				
				throw new IDAException("get sm2 session is error", e);
			}

			Mechanism mechanism = null;
			String signAlg = null;

			mechanism = new Mechanism("SM2");
			signAlg = "SM3withSM2Encryption";

			// get key
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setIsExport(false);

			attr.setKeyNum(Integer.parseInt(deviceId));

			mechanism.setParam(attr);

			JKeyPair jKeyPair = null;
			try {
				jKeyPair = session.generateKeyPair(mechanism, 0);
			} catch (Exception ex) {
				throw new IDAException("generate SignKey error ", ex);
			}

			// Only the private half of the pair is kept; the public key used in the test below
			// comes from the certificate.
			signPrv = jKeyPair.getPrivateKey();

		}else{
			// any other device keeps the key in the key store, under the sign cert's alias
			session = SessionPool.getInstance().getSession("SOFT");
			try {
				signPrv = new JKey("SM2_Private", keyStore.getKey(signCertAlias,
						keyStorePassword.toCharArray()).getEncoded());
			} catch (Exception ex) {
				throw new IDAException("get SignKey error ", ex);
			}
		}

		//test key
		try {
			// Signing a fixed string and verifying it with the certificate's public key shows the
			// private key belongs to signCert. A mismatch or any error clears signPrv and ends in
			// the generic failure message.
			byte[] testData = "JITIDA".getBytes();
			 Mechanism mechanism = new Mechanism(
					"SM3withSM2Encryption");
			byte[] encryptoData = session.sign(mechanism, signPrv, testData);
			if(!session.verifySign(mechanism, signCert.getPublicKey(), testData, encryptoData)){
				signPrv = null;
				throw new IDAException("sm2DataSignCert pubkey and prvkey is not match");
			}
			
			
		} catch (Exception ex) {
			signPrv = null;
			throw new IDAException(
					"sm2DataSignCert sign or verifySign is failed");
		}
			
	}

	public X509Cert getSignCert() {
		return signCert;
	}

	/**
	 * Setters replace the fields without repeating the match test.
	 */
	public void setSignCert(X509Cert signCert) {
		this.signCert = signCert;
	}

	public JKey getSignPrv() {
		return signPrv;
	}

	public void setSignPrv(JKey signPrv) {
		this.signPrv = signPrv;
	}


	
}
