/*
 * Turns CA-side key operations into request messages for a remote key management server and sends
 * them through a shared connector. getKey, updateKeyStatus, recoverKey and getKmcMonitorDetail
 * each build a request and pass it to doKMBusiness. Each treats an err code of "0" as success and
 * throws IDAException otherwise. On its first call, doKMBusiness builds one static connection
 * Configuration from keystore, system-certificate and KM server settings. It then creates the
 * static connector, and recreates it when the DEBUG setting flips. Both statics are handled under
 * the class lock, while the network call itself runs outside it.
 */
package cn.com.talvevo.pki.ca.key.manager.impl;

import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.KMConfigBean;
import cn.com.talvevo.pki.ca.key.manager.IKeyManager;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.km.key.request.ApplyKeyRequest;
import cn.com.talvevo.pki.km.key.request.RecoverKeyRequest;
import cn.com.talvevo.pki.km.key.request.UpdKeyStatusRequest;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;
import cn.com.talvevo.pki.km.key.response.RecoverKeyResponse;
import cn.com.talvevo.pki.km.key.response.UpdKeyStatusResponse;
import cn.com.talvevo.pki.km.monitor.request.KmMonitorRequest;
import cn.com.talvevo.pki.km.monitor.response.KmMonitorResponse;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 密钥功能管理器实现
 * </p>
 */
public class KeyManager implements IKeyManager {

	private static final Logger log = LoggerFactory.getLogger(KeyManager.class);
	
	/**
	 * Supplies error descriptions by message key for the IDAExceptions thrown below.
	 */
	ExceptionManager em=ExceptionManager.getInstance();

	/**
	 * Connection settings shared by every instance. They are built on the first doKMBusiness call
	 * and are read or changed only inside the KeyManager.class lock.
	 */
	private static Configuration connConfig = null;

	/**
	 * Connector built from connConfig; it is replaced whenever the debug flag is toggled and
	 * reused otherwise.
	 */
	private static IConnector connector = null;

	/**
	 * Builds an ApplyKeyRequest for either the double (encryption) certificate or the single one,
	 * sends it, and copies the returned key material into a KeyInfo. For example, with isDouble
	 * true and isRetainKey "1", the request carries the retain flag, the old double-cert serial
	 * and the new double-cert serial. With isRetainKey "0", no old serial is set.
	 */
	@Override
	public KeyInfo getKey(CertInfo certInfo,String keyType, int keyLength,
			JKey pubKey, boolean isDouble,
			String keyStructType, String symmAlg) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:CertInfo certInfo=").append(certInfo).append(", String keyType=").append(keyType)
				.append(", int keyLength=").append(keyLength).append(", JKey pubKey=").append(pubKey).
				append(", boolean isDouble=").append(isDouble).toString());
		try {
			ApplyKeyRequest applyKeyRequest = new ApplyKeyRequest();
			// Retention is on only when isRetainKey is exactly the string "1"; any other value,
			// including null, means false.
			if (isDouble) {
				boolean isRetainKey="1".equals(certInfo.getIsRetainKey());
				applyKeyRequest.setRetainKey(
						isRetainKey);//是否保留密钥，true为是，false为否
				// The old serial is set only when retaining; otherwise the request leaves it
				// unset.
				if (isRetainKey) {
					applyKeyRequest.setOldCertSN(
							certInfo.getOlddoublecertsn());//old sn
				}
				applyKeyRequest.setCertSN(certInfo.getDoublecertsn());
			} else {
				boolean isRetainKey="1".equals(certInfo.getIsRetainKey());
				applyKeyRequest.setRetainKey(
						isRetainKey);//是否保留密钥，true为是，false为否
				if (isRetainKey) {
					applyKeyRequest.setOldCertSN(
							certInfo.getOldSN());//old sn
				}
				applyKeyRequest.setCertSN(certInfo.getCertSN());

			}
			applyKeyRequest.setCertDN(certInfo.getSubject());// 证书主体
			applyKeyRequest.setKeyAlg(keyType);
			applyKeyRequest.setKeySize(keyLength);
			// pubKey and keyType must be non-null, since both are dereferenced here and below.
			applyKeyRequest.setPubkey(pubKey.getKey());
			// SM2 in any letter case selects the raw SM2 scheme; every other key type selects RSA
			// with PKCS#1 v1.5 padding.
			if(keyType.equalsIgnoreCase("SM2")) {
				applyKeyRequest.setPubKeyAlgorithm("SM2_RAW");//公钥加密方式
			} else {
				applyKeyRequest.setPubKeyAlgorithm("RSA/ECB/PKCS1PADDING");//公钥加密方式
			}
			applyKeyRequest.setSymmAlg(symmAlg);
			applyKeyRequest.setKeyStructType(keyStructType);
			applyKeyRequest.setEncCert(certInfo.getCertEntity());
			// The cast relies on the connector answering an ApplyKeyRequest with an
			// ApplyKeyResponse.
			ApplyKeyResponse response = (ApplyKeyResponse) doKMBusiness(applyKeyRequest);

			// Any err value other than "0", including null, takes the error branch.
			if ("0".equals(response.getErr())) {

				KeyInfo keyInfo = new KeyInfo();
				keyInfo.setPubKeyData(response.getPubKey());
				keyInfo.setPrivKeyData(response.getPrvKey());
				keyInfo.setSymmKey(response.getSymmKey());
				keyInfo.setSymmAlg(response.getKeyAlg());
				keyInfo.setSymmPad(response.getKeyPad());
				log.info(new StringBuilder().append("keyStructType=").append(keyStructType).toString());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:KeyInfo=").append(keyInfo).toString());
				
				return keyInfo;
			} else {
				// A structured Error from the response becomes the cause, so the server's detail
				// is kept; without one, only the generic apply-key message is thrown.
				cn.com.talvevo.pki.core.Error e = response.getError();
				if (e != null) {
					IDAException ida = null;
					ida = e.toException();
					throw new IDAException(em.getErrDesc("m.keymanager.applykeyerr"), ida);
				} else {
					throw new IDAException(em.getErrDesc("m.keymanager.applykeyerr"));
				}
			}
		}  catch (IDAException e){
			// Only IDAException is caught, logged and rethrown unchanged; other exceptions pass
			// through without being logged here.
			log.error("", e);
			throw e;
		} 

	}

	/**
	 * 执行KM相关业务
	 * 
	 * @param request
	 *            请求消息
	 * @return 响应消息
	 * 
	 * @exception IDAException
	 *                CA异常
	 */
	private Response doKMBusiness(Request request) throws IDAException {
		// Timing covers the whole call, including first-time setup and any wait for the class
		// lock.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:Request request=").append(request).toString());
		IConnector conn;
		// One lock serializes setup of the static connConfig and connector across all instances.
		// The chosen connector is copied to conn so the network call below runs without holding
		// the lock.
		synchronized (KeyManager.class) {
		// Setup runs only on the first call; afterwards only the debug check below changes
		// connConfig.
		if (connConfig == null) {
			connConfig = new Configuration();
			
			CAKeyStoreConfigBean keyStoreConfigBean=CAKeyStoreConfigBean.getInstance();
			
			String commKeyType=keyStoreConfigBean.getCommKeyType();

			ISystemCertManager scm = SystemCertManagerFactory.newInstance();
			
			SystemCert commCert = scm.getCommCert();
			
			// An SM2 communication key forces the SM1 connector type regardless of R68. Otherwise
			// R68 picks the type: "1" gives REMOTE_SINGLESSL, "0" gives SM1, and "2" or any other
			// value gives REMOTE.
			if(commKeyType!=null && commKeyType.equalsIgnoreCase("SM2")) {
				connConfig.setConnectorType("SM1");
			} else {
				// 设置类型
				String commType = InternalConfig.getInstance().getValue(
						"R68");

				if ("2".equals(commType)) {
					connConfig.setConnectorType("REMOTE");
				} else if ("1".equals(commType)) {
					connConfig.setConnectorType("REMOTE_SINGLESSL");
				} else if ("0".equals(commType)) { 
					connConfig.setConnectorType("SM1");
				} else {
					connConfig.setConnectorType("REMOTE");
				}
			}

			// 设置ip以及port
			connConfig.setServerIP(KMConfigBean.getInstance().getKmServerAddress());
			connConfig.setServerPort(KMConfigBean.getInstance().getKmServerPort());

			// The system communication certificate must be present; its subject and serial are
			// copied into the connection settings.
			connConfig.setCommCertDN(commCert.getSubject());
			connConfig.setCommCertSN(commCert.getCertSN());

			// 取得通信密钥配置
			CAKeyStoreConfigBean caKeyStoreConfigBean=CAKeyStoreConfigBean.getInstance();

			String deviceID=caKeyStoreConfigBean.getCaCommDevice();

			connConfig.setDeviceID(deviceID);

			// JSOFT_LIB reads the communication key from a JKS file with its password. Any other
			// device ID also loads PKCS#11 settings from a pooled session. deviceID must not be
			// null, since equalsIgnoreCase is called on it.
			if(deviceID.equalsIgnoreCase("JSOFT_LIB")){

				connConfig.setUserKeyType("JKS");
				connConfig.setUserKeyPassword(caKeyStoreConfigBean.getCommKeyStorePassword().toCharArray());
				connConfig.setUserKeyPath(caKeyStoreConfigBean.getCommKeyStore());
			}else{
				try {
					// The session is looked up by communication key type, and its config supplies
					// the PKCS#11 config name, provider, password, library and slot index.
					Session session = SessionPool.getInstance().getSession(keyStoreConfigBean.getCommKeyType());
					PKIToolConfig pKIToolConfig = session.getCfgTag();

					String cfgName = pKIToolConfig.getP11Config();
					connConfig.setCfgName(cfgName);

					String providerName = pKIToolConfig.getP11ProviderName();
					connConfig.setProviderName(providerName);

					String password =pKIToolConfig.getP11Password();
					connConfig.setP11Password(password.toCharArray());

					connConfig.setUserKeyType("JKS");
					connConfig.setUserKeyPassword(caKeyStoreConfigBean.getCommKeyStorePassword().toCharArray());
					connConfig.setUserKeyPath(caKeyStoreConfigBean.getCommKeyStore());

					String p11library=pKIToolConfig.getP11Library();

					String p11slotlistindex=pKIToolConfig.getP11SlotListIndex();

					// The library and slot index are joined by a colon; for example, library path
					// L and slot 0 give "L:0".
					String p11file = p11library + ":" + p11slotlistindex;
					connConfig.setHardDriver(p11file);
				} catch (Exception ex) {
					// Errors are logged, not rethrown, so setup goes on with whatever PKCS#11
					// fields were set before the failure.
					log.error("", ex);
				}
			}

		}

		// DEBUG is read on every call, and debugMode must not be null because equals is called on
		// it. The connector is rebuilt when connConfig's debug flag disagrees with DEBUG being
		// "2", or when no connector exists yet. For example, if the flag is false and DEBUG is
		// "2", the flag is set true and a connector is rebuilt. On the next call neither case
		// applies, so the cached connector is reused.
		InternalConfig internalConfig = InternalConfig.getInstance();
		String debugMode = internalConfig.getValue("DEBUG");
		if (connConfig.isDebug() && !debugMode.equals("2")) {
			connConfig.setDebug(false);
			connector = ConnectorFactory.getConnector(connConfig);
		} else if (!connConfig.isDebug()&&debugMode.equals("2")) {
			connConfig.setDebug(true);
			connector = ConnectorFactory.getConnector(connConfig);
		}else if (null == connector) {
			connector = ConnectorFactory.getConnector(connConfig);
		} 
		conn = connector;
		}
		// Any exception from the server call, checked or not, becomes an IDAException with the KM
		// communication message and the original as cause.
		try {
			Response returnResponse = (Response) conn.doBusiness(request);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:Response=").append(returnResponse).toString());

			return returnResponse;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.keymanager.commu2kmerr"), e);
		}

	}

	/**
	 * Sends the certificate serial, key ID and new state to the key manager. A non-"0" err throws
	 * with the server's code and message appended to the description; success returns nothing.
	 */
	@Override
	public void updateKeyStatus(String certSN, String keyID, String status)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:String certSN=").append(certSN).append(", String keyID=").append(keyID)
				.append(", String status=").append(status).toString());

		// 将更新密钥状态操作转化为通信
		UpdKeyStatusRequest keyStatusRequest = new UpdKeyStatusRequest(); // 请求报文
		keyStatusRequest.setCertSN(certSN);
		keyStatusRequest.setKeyId(keyID);
		keyStatusRequest.setKeyState(status);
		UpdKeyStatusResponse response = (UpdKeyStatusResponse) doKMBusiness(keyStatusRequest); // 响应报文
		String err = response.getErr();
		String msg;
		if (!"0".equals(err)) {
			msg = response.getMsg();
			throw new IDAException(em.getErrDesc("m.keymanager.updatefromkmkeyerr ")+err+" "+msg);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime)
				.append(" ").toString());
		
	}

	/**
	 * Copies fields from the CA-side RecoverKeyRequest into the key manager's RecoverKeyRequest,
	 * sends it, and on success copies the result into a CA-side RecoverKeyResponse. request must
	 * be the CA-side RecoverKeyRequest type; otherwise the cast throws ClassCastException, which
	 * is not caught here.
	 */
	@Override
	public Response recoverKey(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:Request request=").append(request).toString());
		try {
			RecoverKeyRequest kmRecoverKeyReq = new RecoverKeyRequest();
			RecoverKeyResponse kmRecoverKeyResponse = new RecoverKeyResponse();
			cn.com.talvevo.pki.ca.cert.request.RecoverKeyRequest caRecoverKeyReq = (cn.com.talvevo.pki.ca.cert.request.RecoverKeyRequest) request;
			kmRecoverKeyReq.setCertificate(caRecoverKeyReq.getCertificate());
			kmRecoverKeyReq.setKeyId(caRecoverKeyReq.getKeyId());
			kmRecoverKeyReq.setOperator(caRecoverKeyReq.getOperator());
			kmRecoverKeyReq.setKeyStoreType(caRecoverKeyReq.getKeyStoreType());
			kmRecoverKeyReq.setPassWord(caRecoverKeyReq.getPassWord());
			kmRecoverKeyReq.setPubKey(caRecoverKeyReq.getPubKey());
			kmRecoverKeyReq.setPubKeyAlg(caRecoverKeyReq.getPubKeyAlg());
			kmRecoverKeyReq.setKeyStructType(caRecoverKeyReq.getKeyStructType());
			kmRecoverKeyReq.setEncCert(caRecoverKeyReq.getEncCert());
			cn.com.talvevo.pki.ca.cert.response.RecoverKeyResponse caRecoverKeyResponse = new cn.com.talvevo.pki.ca.cert.response.RecoverKeyResponse();
			kmRecoverKeyResponse = (RecoverKeyResponse)doKMBusiness(kmRecoverKeyReq);
			// err, msg and error are copied along with the key material, so callers see the key
			// manager's status fields too.
			if ("0".equals(kmRecoverKeyResponse.getErr())) {
				caRecoverKeyResponse.setCertificate(kmRecoverKeyResponse.getCertificate());
				caRecoverKeyResponse.setEncryptedSessionKey(kmRecoverKeyResponse.getEncryptedSessionKey());
				caRecoverKeyResponse.setPrivateKey(kmRecoverKeyResponse.getPrivateKey());
				caRecoverKeyResponse.setSessionKeyAlg(kmRecoverKeyResponse.getSessionKeyAlg());
				caRecoverKeyResponse.setSessionKeyPad(kmRecoverKeyResponse.getSessionKeyPad());
				caRecoverKeyResponse.setKeySize(kmRecoverKeyResponse.getKeySize());
				caRecoverKeyResponse.setKeyStoreDB(kmRecoverKeyResponse.getKeyStoreDB());
				caRecoverKeyResponse.setError(kmRecoverKeyResponse.getError());
				caRecoverKeyResponse.setErr(kmRecoverKeyResponse.getErr());
				caRecoverKeyResponse.setMsg(kmRecoverKeyResponse.getMsg());
				Response returnResponse = caRecoverKeyResponse;
				log.info(new StringBuilder().append("keyStructType=").append(caRecoverKeyReq.getKeyStructType()).toString());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:Response=").append(returnResponse).toString());
				return returnResponse;
			} else {
				// As in getKey, a structured Error becomes the cause of the thrown exception.
				cn.com.talvevo.pki.core.Error error = kmRecoverKeyResponse.getError();
				if (error != null) {
					IDAException ida = null;
					ida = error.toException();
					throw new IDAException(em.getErrDesc("m.keymanager.kmRecoverKeyerr"), ida);
				} else {
					throw new IDAException(em.getErrDesc("m.keymanager.kmRecoverKeyerr"));
				}
			}
		} catch (IDAException e) {
			log.error("", e);
			throw e;
		} 
		
	}
	
	/**
	 * The incoming request is only logged. An empty KmMonitorRequest is sent, and on success the
	 * key manager's KmMonitorResponse is returned as is.
	 */
	@Override
	public Response getKmcMonitorDetail(Request request) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:Request request=").append(request).toString());

		// 将监控查询操作转化为通信
		KmMonitorRequest kmcMonitorRequest = new KmMonitorRequest();
		 //请求报文
		KmMonitorResponse response = (KmMonitorResponse) doKMBusiness(kmcMonitorRequest); // 响应报文
		String err = response.getErr();
		String msg;
		
		// A non-"0" err throws with the code and message appended, using the same message key as
		// updateKeyStatus.
		if (!"0".equals(err)) {
			msg = response.getMsg();
			throw new IDAException(em.getErrDesc("m.keymanager.updatefromkmkeyerr ")+err+" "+msg);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(
						" OUTPARAM:Response=").append(response).toString());

		return response;
	
	}

}
