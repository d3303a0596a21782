/*
 * Holds the KM communication certificate and private key in a lazily created singleton.
 * KeyStoreConfigBean decides their source. For any device other than JSJY05B_LIB, they are read
 * from a JKS file. For JSJY05B_LIB, a pooled session produces a key pair by key number, and only
 * its private key is kept. Errors are logged rather than thrown, so callers can receive an
 * instance whose fields are still null.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;

import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommCertConfig
{
	private static final Logger	log				= LoggerFactory.getLogger(CommCertConfig.class);
	
	/**
	 * Volatile so that threads skipping the lock see the reference only after it has been fully
	 * written.
	 */
	private static volatile CommCertConfig	instance		= null;
	/**
	 * Stays null on the JSJY05B_LIB path, which sets only prvKey.
	 */
	private X509Cert				commCert		= null;
	private JKey					prvKey			= null;	
	
	/** note : create a singerton CommCertConfig instance
	 * @return CommCertConfig instance
	 */
	public static CommCertConfig getInstance()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");
		// The keystore is read inside the lock before the instance is published, so the
		// unsynchronized check only hands out an instance that is fully set up.
		if (instance == null)
		{
			synchronized (CommCertConfig.class)
		    {
				if (instance == null)
				{
					CommCertConfig config = new CommCertConfig();
					config.readCommCertKeyStore();
					instance = config;
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END ").append("TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("CommCertConfig=")
				.append(instance).toString());
		return instance;
	}
	
	/** read the information of keystore of communication's certificate
	 */
	public void readCommCertKeyStore()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");
		try 
		{			
			KeyStoreConfigBean ksConfig = KeyStoreConfigBean.getInstance();
			String device = ksConfig.getCommKeyDevice(); 
			Session session = null;
			// Matching ignores case; a null device throws NullPointerException, which the outer
			// catch logs, leaving both fields null.
			if (!device.equalsIgnoreCase("JSJY05B_LIB"))
			{
				String keyStorePath = ksConfig.getCommKeyStore();
				String keyStorePassword = ksConfig.getCommKeyStorePassword();
				KeyStore ks = KeyStore.getInstance("JKS");
				// The same password opens the store and every key entry in it.
				ks.load(new FileInputStream(keyStorePath), 
										keyStorePassword.toCharArray());
				
				// Each key entry overwrites prvKey and commCert, so with several key entries the
				// last alias enumerated wins.
				for (Enumeration<String> aliases = ks.aliases(); 
					aliases.hasMoreElements(); )
		        {
		            String alias = aliases.nextElement();
		            if (ks.isKeyEntry(alias))
		            {
		                Key key = ks.getKey(alias, 
		                		keyStorePassword.toCharArray());
		                prvKey = new JKey("RSA_Private", key.getEncoded());
		                Certificate cert = ks.getCertificate(alias);
		                commCert = new X509Cert(cert.getEncoded());
		            }		           
		        }
			}
			else
			{
				 try 
				 {
			       session = SessionPool.getInstance().getSession(
					   					ksConfig.getCommKeyType());
			     } 
				 catch (Exception e) 
				 {
			       log.error("", e);
			       // Rethrown as IDAException only to reach the outer catch, which logs it, so
			       // getInstance still returns the instance.
			       throw new IDAException(e.getMessage());
			     }
			     String keyMechanism = ksConfig.getCommKeyType();
			     Mechanism mechanism = null;
			     String signAlg = null;
			     // "RSA" in any case selects the RSA mechanism; every other key type selects
			     // ECDSA.
			     if(keyMechanism.equalsIgnoreCase("RSA"))
			     {
			    	mechanism = new Mechanism("RSA");
			    	signAlg = "SHA1withRSAEncryption";
			     }
			     else
			     {
			    	mechanism = new Mechanism("ECDSA");
			    	signAlg = "SHA1withECDSA";
			     }
			     GenKeyAttribute attr = new GenKeyAttribute();
			     attr.setIsExport(false);
			     // The key number comes from the configured CommKeyID; a non-numeric value makes
			     // parseInt throw, and the outer catch logs it.
			     attr.setKeyNum(Integer.parseInt(ksConfig.getCommKeyID()));
			     mechanism.setParam(attr);
				 JKeyPair jKeyPair = null;
				 try 
				 {
				   jKeyPair = session.generateKeyPair(mechanism, 0);
			     } 
				 catch (Exception ex) 
				 {
				   log.error("", ex);
			     }
			     // If generateKeyPair failed, jKeyPair is null and this throws
			     // NullPointerException into the outer catch, leaving prvKey null.
			     prvKey = jKeyPair.getPrivateKey();			    
			}
		}
		catch (Exception ex) 
		{
			log.error("", ex);
			ex.printStackTrace();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END ").append("TOTALTIME:").append(endTime)
				.append(" ").toString());
	}
	
	/**
	 * @return Returns the commCert.
	 */
	public X509Cert getCommCert()
	{
		return commCert;
	}
	
	/**
	 * @param commCert The commCert to set.
	 */
	public void setCommCert(X509Cert commCert)
	{
		this.commCert = commCert;
	}
	
	/**
	 * @return Returns the prvKey.
	 */
	public JKey getPrvKey()
	{
		return prvKey;
	}
	
	/**
	 * @param prvKey The prvKey to set.
	 */
	public void setPrvKey(JKey prvKey)
	{
		this.prvKey = prvKey;
	}	
}
