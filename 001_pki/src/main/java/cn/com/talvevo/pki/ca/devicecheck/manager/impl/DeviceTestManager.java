/*
 * Runs health checks on the CA's backing services: it writes and then deletes a database record,
 * adds and then removes a directory entry, and round-trips data through the configured
 * cryptographic devices. Each test method reads singleton configuration beans, runs only the
 * branches that the configuration selects, and reports every failure as an IDAException, usually
 * with a description looked up from ExceptionManager. testDB relies on the DAO and the SysInfo
 * object injected through the setters. testLDAP keeps its tester, connection and base DN in
 * instance fields, so calls on one instance share that state. The crypto tests take sessions from
 * SessionPool keyed by "RSA", "SM2" or "SOFT", or open a JCrypto session directly when the CA is
 * not yet initialized.
 */
package cn.com.talvevo.pki.ca.devicecheck.manager.impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CryptoDevicesBean;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.devicecheck.dao.IDBDeviceTestDAO;
import cn.com.talvevo.pki.ca.devicecheck.dao.model.SysInfo;
import cn.com.talvevo.pki.ca.devicecheck.manager.IDeviceTestManager;
import cn.com.talvevo.pki.ca.devicecheck.manager.ILDAPTestManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import java.util.Arrays;

import javax.naming.directory.DirContext;

/**
 * 设备检测具体实现
 *
 */
public class DeviceTestManager implements IDeviceTestManager {
	/**
	 * Injected through setDbDeviceTestDAO; it must be set before testDB runs, or the persist call
	 * fails with a NullPointerException that is rethrown as an IDAException.
	 */
	private IDBDeviceTestDAO dbDeviceTestDAO;
	/**
	 * Injected record that testDB overwrites and reuses on each call, so the caller's object is
	 * changed by every test run.
	 */
	private SysInfo sysInfo;
		
	/**
	 * ldapConfig, CAConfig and ctx are reassigned on each testLDAP call; ctx keeps the last
	 * connection opened.
	 */
	private DistributeConfigBean ldapConfig  =  null;
	private CAConfigBean CAConfig = null;
	private DirContext ctx = null;
	//连接异常代码
	ExceptionManager em = ExceptionManager.getInstance();
	
	//是否采用活动目录的常量
	private final String FALSE = "false";
	//创建LDAP、活动目录连接对象
	private ILDAPTestManager iLDAPTestManager = null;
	//baseDN
	String baseDN = null;
	/**
	 * Checks the database by inserting a throwaway SysInfo and deleting it again. Math.random() is
	 * appended to the name, giving something like "testname0.4217...", so repeated runs use
	 * different names.
	 */
	@Override
	public void testDB() throws IDAException {
		//给sysInfo对象设置相关属性
		sysInfo.setSysName("testname" + Math.random());
		sysInfo.setVersion("testversion");
		sysInfo.setSignServer("testsignserver");		
		// delete runs only if persist returned normally, and it removes the same object that was
		// just stored.
		try{			
			//执行插入
			dbDeviceTestDAO.persist(sysInfo);
			//删除刚才插入的数据
			dbDeviceTestDAO.delete(sysInfo);
		
		} catch (Exception e){
			// Both DAO failures end here, keeping the original message and attaching the cause.
			throw new IDAException(e.getMessage(),e);			
		}	
	}
	/*
	 * (non-Javadoc)
	 * @see cn.com.talvevo.pki.ca.devicecheck.manager.IDeviceTestManager#testLDAP()
	 */
	@Override
	public void testLDAP() throws IDAException{
		//获得ldap的数据库连接参数
		try{			
			//获取分布式密钥发放相关配置信息
			ldapConfig = DistributeConfigBean.getInstance();			
			// Loaded on both paths, but only the non-"false" branch below reads its base DN.
			CAConfig = CAConfigBean.getInstance();
		}catch (Exception e) {
			// A failure from either getInstance call is reported as a configuration error, with
			// the cause attached.
			throw new IDAException(em.getErrDesc("m.deviceTestManager.LDAPConConfErr"), e);
		}
		//验证输入参数
		if(ldapConfig==null){
			// Stops here if the distribution config singleton exists but is null, before any
			// connection is tried.
			throw new IDAException(em.getErrDesc("m.deviceTestManager.LDAPConConfErr"));
		}	
		
		//根据配置信息是否使用活动目录，分别创建ldap连接和活动目录连接
		if(FALSE.equalsIgnoreCase(ldapConfig.getLDAPType())){//活动目录
			// Only a getLDAPType value of "false", in any case, selects the ADLDAPTest bean and
			// the AD base DN. Any other value, including null, goes to the else branch, because
			// equalsIgnoreCase(null) returns false.
			iLDAPTestManager = (ILDAPTestManager)CAApplicationContext.getInstance().getBean("ADLDAPTest");
			//获得basedn
			this.baseDN = ldapConfig.getAdBaseDN().toLowerCase();
		}else{//LDAP
			// On this path the base DN comes from the CA configuration rather than the
			// distribution config. On both paths it is lowercased before use.
			iLDAPTestManager = (ILDAPTestManager)CAApplicationContext.getInstance().getBean("LDAPTest");
			//获得basedn
			this.baseDN = CAConfig.getBaseDN().toLowerCase();
		}
		
		//获得ldap连接
		try{
			// The chosen tester opens the connection from the distribution config. The later base
			// DN check and entry add both use this ctx.
			ctx = iLDAPTestManager.getConnection(ldapConfig);
		}catch (Exception e){
			throw new IDAException(e.getMessage(), e);
		}
		//验证basedn是否存在
		try{
			//如果验证不存在抛出异常
			iLDAPTestManager.checkBaseDN(this.baseDN, ctx);
		}catch (Exception e){
			// The write test runs only after checkBaseDN returns normally; its exception message
			// is passed on unchanged.
			throw new IDAException(e.getMessage(), e);
		}

		//执行插入测试
		try{
			//构造随机cn
			String tempCN = "cn=test" + Math.rint(Math.random()*1000);
			// Math.rint returns a double, so the concatenated value looks like "cn=test437.0".
			// Cutting at the first '.' leaves "cn=test437". The number ranges from 0 to 1000, so
			// two runs can pick the same name.
			tempCN = tempCN.substring(0, tempCN.indexOf("."));
			// Gives a full DN under the base, for example "cn=test437," followed by the lowercased
			// base DN.
			tempCN = tempCN + "," + this.baseDN;
			//添加ldap节点
			iLDAPTestManager.addEntry(tempCN, ctx);
			//删除节点
			ctx.destroySubcontext(tempCN);
		}catch(Exception ex){
			// addEntry and destroySubcontext share this try, so the delete is skipped when the add
			// throws.
			throw new IDAException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Checks the CA signing device. It generates a key pair in the configured slot, round-trips
	 * data with SF33_ECB, and then signs and verifies with SHA1withRSA. Any other device type
	 * returns without testing.
	 */
	@Override
	public void testCryptDevice() throws IDAException{
		Session session = null;
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		String deviceType = keyStoreConfig.getCaSigningDevice();
		String keyType = keyStoreConfig.getSigningKeyType();
		
		// For every device type other than JSJY05B_LIB (compared ignoring case), no check is made
		// and the method returns normally.
		if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
			try{
				if(keyType.equalsIgnoreCase("RSA")){
					session = SessionPool.getInstance().getSession("RSA");
				}else{
					session = SessionPool.getInstance().getSession("SM2");
				}
			}catch(Exception ex){
				// Only the looked-up description is thrown; the pool exception is not attached as
				// the cause.
				throw new IDAException(em.getErrDesc("m.deviceTestManager.CDInitializeErr"));
			}
			
			byte[] source = "JIT".getBytes();
			JKeyPair keyPair = null;
			try{
				GenKeyAttribute attr = new GenKeyAttribute();
				// The pair is generated in the CA signing key slot and marked non-exportable. The
				// mechanism is "RSA" whether the session came from the RSA pool or the SM2 pool.
				int keyID = keyStoreConfig.getCaSigningKeyID();
				attr.setKeyNum(keyID);
				attr.setIsExport(false);
				keyPair = session.generateKeyPair(new Mechanism("RSA", attr),0);				
			}catch(Exception ex){
				throw new IDAException(em.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
			}
			try{				
				Mechanism alg = new Mechanism("SF33_ECB");
				// The key is given by the name MASTERKEY with no key bytes, so the session
				// supplies the key material for that name.
				JKey key = new JKey("MASTERKEY",null);
				byte[] encData = session.encrypt(alg, key, source);
				byte[] decData = session.decrypt(alg, key, encData);
				if(!Arrays.equals(source, decData)){
					// This message never reaches the caller, because the catch below replaces it
					// with the generic encrypt/decrypt description.
					throw new Exception("SF33 Encrypt/Decrypt test error");
				}
			}catch(Exception ex){
    			throw new IDAException(em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));    		
			}
			try{
				Mechanism alg = new Mechanism("SHA1withRSAEncryption");
				byte[] signData = session.sign(alg, keyPair.getPrivateKey(), source);
				boolean f = session.verifySign(alg, keyPair.getPublicKey(), source, signData);
				if(!f){
					throw new Exception("Sign/verifySign test error");
				}
			}catch(Exception ex){
				// Unlike the earlier steps, a sign or verify failure surfaces its own message,
				// such as "Sign/verifySign test error".
				throw new IDAException(ex.getMessage());
			}
		}		
	}


	public IDBDeviceTestDAO getDbDeviceTestDAO() {
		return dbDeviceTestDAO;
	}

	/**
	 * Called by the container or caller before testDB; no null check is made here.
	 */
	public void setDbDeviceTestDAO(IDBDeviceTestDAO dbDeviceTestDAO) {
		this.dbDeviceTestDAO = dbDeviceTestDAO;
	}

	public SysInfo getSysInfo() {
		return sysInfo;
	}

	/**
	 * The object passed in is later mutated by testDB.
	 */
	public void setSysInfo(SysInfo sysInfo) {
		this.sysInfo = sysInfo;
	}
	/**
	 * Tests the RSA side according to the CA state. If the CA is initialized, it tests either the
	 * main signing device (RSA signing key) or the extension CA's device (non-RSA signing key,
	 * extension CA initialized), then the RSA communication key. If the CA is not initialized, it
	 * only opens a JCrypto session on the configured RSA device number.
	 */
	@Override
	public void testRSACryptDevice() throws IDAException {
		Session session = null;

		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance("EXT");
		// Read up front, but used only when the signing key type is not RSA.
		boolean extInitStatus = cAConfigBean.isExtCAinit();
		//RSA体制测试设备
		boolean initStatus = CAConfigBean.getInstance().isCaInit();
		
		String deviceType = keyStoreConfig.getCaSigningDevice();
		String keyType = keyStoreConfig.getSigningKeyType();
		String commDeviceType = keyStoreConfig.getCaCommDevice();
		String commKeyType = keyStoreConfig.getCommKeyType();
		
		
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		// isCaInit chooses between the full device tests and the bare session open in the final
		// else.
		if (initStatus) {
			if(keyType.equalsIgnoreCase("RSA")){				
				if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
										
					try{					
							// A JSJY05B_LIB signing device gets the full test: pool session, key
							// generation in the signing slot, then sign and verify.
							session = SessionPool.getInstance().getSession("RSA");						
					}catch(Exception ex){
						throw new IDAException(em.getErrDesc("m.deviceTestManager.CDInitializeErr"));
					}
					
					byte[] source =  "JIT".getBytes();
					JKeyPair keyPair = null;
					try{
						GenKeyAttribute attr = new GenKeyAttribute();
						int keyID = keyStoreConfig.getCaSigningKeyID();
						attr.setKeyNum(keyID);
						attr.setIsExport(false);
						keyPair = session.generateKeyPair(new Mechanism("RSA", attr),0);				
					}catch(Exception ex){
						throw new IDAException(em.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
					}					
					try{
						Mechanism alg = new Mechanism("SHA1withRSAEncryption");
						byte[] signData = session.sign(alg, keyPair.getPrivateKey(), source);
						boolean f = session.verifySign(alg, keyPair.getPublicKey(), source, signData);
						if(!f){
							throw new Exception("Sign/verifySign test error");
						}
					}catch(Exception ex){
						throw new IDAException(ex.getMessage());
					}
				}
				else{
					// "NULL" is a literal marker string compared ignoring case, not a null
					// reference. For other device types, this only checks that an RSA pool session
					// can be obtained.
					if(!cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")){
						try{					
							session = SessionPool.getInstance().getSession("RSA");						
						}catch(Exception ex){
							throw new IDAException(em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
						}	
					}					
				}
				
			}//end of if(keyType.equalsIgnoreCase("RSA"))
			else{
				// With a non-RSA signing key, the RSA device is checked through the extension CA,
				// and only once that CA reports it is initialized.
				if(extInitStatus){
					ExtCAKeyStoreConfigBean extKeyStoreConfig = ExtCAKeyStoreConfigBean.getInstance("EXT");
					if(extKeyStoreConfig.getExtCaSigningDevice().equalsIgnoreCase("JSJY05B_LIB")){
						try{					
							session = SessionPool.getInstance().getSession("RSA");						
						}catch(Exception ex){
							throw new IDAException(em.getErrDesc("m.deviceTestManager.CDInitializeErr"));
						}
						
						byte[] source =  "JIT".getBytes();
						JKeyPair keyPair = null;
						try{
							GenKeyAttribute attr = new GenKeyAttribute();
							// Uses the extension CA's signing key slot instead of the main CA's
							// slot.
							int keyID = extKeyStoreConfig.getExtCaSigningKeyID();
							attr.setKeyNum(keyID);
							attr.setIsExport(false);
							keyPair = session.generateKeyPair(new Mechanism("RSA", attr),0);				
						}catch(Exception ex){
							throw new IDAException(em.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
						}
						
						try{
							Mechanism alg = new Mechanism("SHA1withRSAEncryption");
							byte[] signData = session.sign(alg, keyPair.getPrivateKey(), source);
							boolean f = session.verifySign(alg, keyPair.getPublicKey(), source, signData);
							if(!f){
								throw new Exception("Sign/verifySign test error");
							}
						}catch(Exception ex){
							throw new IDAException(ex.getMessage());
						}
					}
					else {
						if(!cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")){
							try{					
								session = SessionPool.getInstance().getSession("RSA");						
							}catch(Exception ex){
								throw new IDAException(em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
							}	
						}
					}
				}
			}
			
			// The communication key test reuses the session left by the signing checks above. If
			// no earlier branch assigned one, a session is taken from the RSA pool first. Note
			// that commKeyType is compared case-sensitively here, while the
			// device types are compared ignoring case.
			if ("RSA".equals(commKeyType)) {
				// The full check runs only for a JSJY05B_LIB communication device, compared
				// ignoring case.
				if (commDeviceType.equalsIgnoreCase("JSJY05B_LIB")) {
					if (session == null) {
						try {
							session = SessionPool.getInstance().getSession("RSA");
						} catch (Exception ex) {
							throw new IDAException(em.getErrDesc("m.deviceTestManager.CDInitializeErrComm"));
						}
					}
					byte[] source = "JIT".getBytes();
					JKeyPair keyPair = null;
					try {
						GenKeyAttribute attr = new GenKeyAttribute();
						// Key generation targets the communication key slot, not the signing slot.
						int keyID = keyStoreConfig.getCaCommKeyID();
						attr.setKeyNum(keyID);
						attr.setIsExport(false);
						keyPair = session.generateKeyPair(new Mechanism(
								"RSA", attr), 0);
					} catch (Exception ex) {
						throw new IDAException(em
								.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
					}
					try {
						// A round trip that encrypts with the public key and decrypts with the
						// private key shows both halves of the new pair work.
						Mechanism alg = new Mechanism("RSA/ECB/PKCS1PADDING");
						JKey prvkey = keyPair.getPrivateKey();
						JKey pubkey = keyPair.getPublicKey();
						byte[] encData = session.encrypt(alg, pubkey, source);
						byte[] decData = session.decrypt(alg, prvkey, encData);
						if (!Arrays.equals(source, decData)) {
							// As in the other round trips, this message is replaced by the catch's
							// generic description.
							throw new Exception("m.deviceTestManager.CDCompareErrComm");
						}
					} catch (Exception ex) {
						throw new IDAException(em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));
		        	}//end of try catch
				}else{
					// Other communication devices are checked only by drawing an RSA pool session,
					// and only if an RSA device number is configured.
					if(!cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")){
						try{					
							session = SessionPool.getInstance().getSession("RSA");						
						}catch(Exception ex){
							throw new IDAException(em.getErrDesc("m.deviceTestManager.CDInitializeErrComm"));
						}	
					}					
				}				
			}
			
		}else{
			// Before CA initialization no pool is used. If an RSA device number is configured, the
			// device is opened directly through JCrypto.
			if(!cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")){
				String rsaDevice = cryptoDevicesBean.getRSADeviceNumber();	
				JCrypto jcrypto = JCrypto.getInstance();
				try {
					// initialize must run before openSession for the same device type and number.
					// A PKIException from either call becomes the initialize error.
					jcrypto.initialize("JSJY05B_LIB", rsaDevice);
					jcrypto.openSession("JSJY05B_LIB", rsaDevice);
				} catch (PKIException e) {
					throw new IDAException(em
							.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
				}
			}
		}//end of if (initStatus)			

	}
	/**
	 * The SM2 counterpart of testRSACryptDevice. When the CA is initialized, it tests the SM2
	 * signing device or the extension CA's device, then the SM2 communication key, and optionally
	 * a symmetric cipher chosen by a system property. When the CA is not initialized, it opens a
	 * JCrypto session on the SM2 device number.
	 */
	@Override
	public void testSM2CryptDevice() throws IDAException {
		Session session = null;

		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance("EXT");
		boolean extInitStatus = cAConfigBean.isExtCAinit();
		//SM2体制测试设备
		boolean initStatus = CAConfigBean.getInstance().isCaInit();
		
        String deviceType = keyStoreConfig.getCaSigningDevice();
        String keyType = keyStoreConfig.getSigningKeyType();
        String commDeviceType = keyStoreConfig.getCaCommDevice();
        String commKeyType = keyStoreConfig.getCommKeyType();
        // JVM system property that picks the symmetric algorithm below; it is null when not set.
        String commencryType = System.getProperty("commType");
        
        CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
        // Internal config value R68; the symmetric test runs only when it equals "0".
        String commType = InternalConfig.getInstance().getValue("R68");
        if(initStatus){
        	if(keyType.equalsIgnoreCase("SM2")){				
        		// An SM2 signing key on a device other than JSJY05B_LIB gets no test here. There
        		// is no session-only fallback like the RSA method's.
        		if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){               						
        			try{					
        				session = SessionPool.getInstance().getSession("SM2");						
        			}catch(Exception ex){
        				throw new IDAException(em.getErrDesc("m.deviceTestManager.CDInitializeErr"));
        			}
        			
        			byte[] source =  "JIT".getBytes();
        			JKeyPair keyPair = null;
        			try{
        				GenKeyAttribute attr = new GenKeyAttribute();
        				int keyID = keyStoreConfig.getCaSigningKeyID();
        				attr.setKeyNum(keyID);
        				attr.setIsExport(false);
        				keyPair = session.generateKeyPair(new Mechanism("SM2", attr),0);				
        			}catch(Exception ex){
        				throw new IDAException(em.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
        			}                                					
        			
        			try{
        				Mechanism alg = new Mechanism("SM3withSM2Encryption");
        				byte[] signData = session.sign(alg, keyPair.getPrivateKey(), source);
        				boolean f = session.verifySign(alg, keyPair.getPublicKey(), source, signData);
        				if(!f){
        					throw new Exception("Sign/verifySign test error");
        				}
        			}catch(Exception ex){
        				throw new IDAException(ex.getMessage());
        			}                
        		}
        	}//end of if(keyType.equalsIgnoreCase("SM2"))
        	else{
        		if(extInitStatus){
        			ExtCAKeyStoreConfigBean extKeyStoreConfig = ExtCAKeyStoreConfigBean.getInstance("EXT");
        			// Reached only for a non-SM2 signing key once the extension CA is initialized.
        			// It uses the SM2 pool and the extension signing slot.
        			if(extKeyStoreConfig.getExtCaSigningDevice().equalsIgnoreCase("JSJY05B_LIB")){
        				try{					
        					session = SessionPool.getInstance().getSession("SM2");						
        				}catch(Exception ex){
        					throw new IDAException(em.getErrDesc("m.deviceTestManager.CDInitializeErr"));
        				}        
        				byte[] source =  "JIT".getBytes();
        				JKeyPair keyPair = null;
        				try{
        					GenKeyAttribute attr = new GenKeyAttribute();
        					int keyID = extKeyStoreConfig.getExtCaSigningKeyID();
        					attr.setKeyNum(keyID);
        					attr.setIsExport(false);
        					keyPair = session.generateKeyPair(new Mechanism("SM2", attr),0);
        				}catch(Exception ex){
        					throw new IDAException(em.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
        				}
        				
        				try{
        					// Only the extension path adds the SF33_ECB round trip on the named
        					// MASTERKEY before signing.
        					Mechanism alg = new Mechanism("SF33_ECB");
        					JKey key = new JKey("MASTERKEY",null);
        					byte[] encData = session.encrypt(alg, key, source);
        					byte[] decData = session.decrypt(alg, key, encData);
        					if(!Arrays.equals(source, decData)){
        						throw new Exception("SF33 Encrypt/Decrypt test error");
        					}
        				}catch(Exception ex){
        					throw new IDAException(em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));    		
        				}
        				try{
        					Mechanism alg = new Mechanism("SM3withSM2Encryption");
        					byte[] signData = session.sign(alg, keyPair.getPrivateKey(), source);
        					boolean f = session.verifySign(alg, keyPair.getPublicKey(), source, signData);
        					if(!f){
        						throw new Exception("Sign/verifySign test error");
        					}
        				}catch(Exception ex){
        					throw new IDAException(ex.getMessage());
        				}
        			}               				
        		}
        		
        	}
        	
        	// This step reuses the session opened by the signing branches above. If none of
        	// those branches assigned one, a session is taken from the SM2 pool first.
        	if("SM2".equals(commKeyType) && commDeviceType.equalsIgnoreCase("JSJY05B_LIB")){
        			// Both conditions must hold: "SM2" matched exactly, and the device matched
        			// ignoring case.
        			if(session == null){
        				try{
        					session = SessionPool.getInstance().getSession("SM2");
        				}catch(Exception ex){
        					throw new IDAException(em.getErrDesc("m.deviceTestManager.CDInitializeErrComm"));
        				}
        			}
        			byte[] source =  "JIT".getBytes();
        			JKeyPair keyPair = null;
        			try{
        				GenKeyAttribute attr = new GenKeyAttribute();
        				// Generates an SM2 pair in the communication key slot, so a failing slot
        				// is reported before any symmetric test.
        				int keyID = keyStoreConfig.getCaCommKeyID();
        				attr.setKeyNum(keyID);
        				attr.setIsExport(false);
        				keyPair = session.generateKeyPair(new Mechanism("SM2", attr),0);				
        			}catch(Exception ex){
        				throw new IDAException(em.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
        			}
				     // When R68 is anything but "0", including null, the check ends after key
				     // generation.
				     if ("0".equals(commType)){                     	
				     	 if("3DES".equals(commencryType)){                     		 
				     		 try{
				     			 // The local session is replaced by a SOFT pool session, so this
				     			 // cipher runs in that session rather than on the device session.
				     			 session = SessionPool.getInstance().getSession("SOFT");
				     			 Mechanism alg = new Mechanism("DESede/ECB/PKCS7Padding");
				     			 keyType = "DESede";
				     			 // Key material is the 16 ASCII digit bytes; the same value is
				     			 // used for the SM4 and SM1 paths.
				     			 byte[] keyData =  "1111111111111111".getBytes();
				     			 JKey key = new JKey(keyType, keyData);
				     			 byte[] encData = session.encrypt(alg, key, source);
				     			 byte[] decData = session.decrypt(alg, key, encData);
				     			 if(!Arrays.equals(source, decData)){
				     				 throw new Exception("3DES Encrypt/Decrypt test error");    				 			                    				                   				
				     			 }
				     		 }catch(Exception ex){
				     			 throw new IDAException(em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));    		
				     		 }
				     	 }else if ("SM4".equals(commencryType) || (null == commencryType)){
				     		 try{
					     			 session = SessionPool.getInstance().getSession("SOFT");
					     			 Mechanism alg = new Mechanism("SM4_ECB");
					     			 keyType = "SM4";
					     			 byte[] keyData =  "1111111111111111".getBytes();	                    			
					     			 JKey key = new JKey(keyType, keyData);
					     			 byte[] encData = session.encrypt(alg, key, source);
					     			 byte[] decData = session.decrypt(alg, key, encData);
					     			 if(!Arrays.equals(source, decData)){
					     				 throw new Exception("SM4 Encrypt/Decrypt test error");
					     			 }
					     		 }catch(Exception ex){
					     			 throw new IDAException(em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));    		
					     		 }
				     	 }else if ("SM1".equals(commencryType)){
				     		 try{
					     			 // The SM1 choice runs SCB2_ECB through the SM2 pool rather
					     			 // than the SOFT pool.
					     			 session = SessionPool.getInstance().getSession("SM2");
					     			 Mechanism alg = new Mechanism("SCB2_ECB");
					     			 keyType = "SCB2";
					     			 byte[] keyData =  "1111111111111111".getBytes();	                    			
					     			 JKey key = new JKey(keyType, keyData);
					     			 byte[] encData = session.encrypt(alg, key, source);
					     			 byte[] decData = session.decrypt(alg, key, encData);
					     			 if(!Arrays.equals(source, decData)){
					     				 throw new Exception("SM1 Encrypt/Decrypt test error");
					     			 }
					     		 }catch(Throwable ex){
					     			 // This catch takes Throwable, so Errors raised by the device
					     			 // library are also reported as an encrypt/decrypt failure.
					     			 throw new IDAException(em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));      		
					     		 }
				    	 }else{
				    		 // Any other property value, for example "AES", is reported as an
				    		 // encrypt/decrypt failure without attempting a cipher.
				    		 throw new IDAException(em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));
				    	 }
				     }
        	}
        		
        }else{
        		// Same direct JCrypto open as the RSA method, using the SM2 device number and the
        		// same "NULL" marker check.
        		if(!cryptoDevicesBean.getSM2DeviceNumber().equalsIgnoreCase("NULL")){
        			String rsaDevice = cryptoDevicesBean.getSM2DeviceNumber();	
        			JCrypto jcrypto = JCrypto.getInstance();
        			try {
        				jcrypto.initialize("JSJY05B_LIB", rsaDevice);
        				jcrypto.openSession("JSJY05B_LIB", rsaDevice);
        			} catch (PKIException e) {
        				throw new IDAException(em
        						.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
        			}           					
        		}
        }//end of if (initStatus)			
	}	
}
