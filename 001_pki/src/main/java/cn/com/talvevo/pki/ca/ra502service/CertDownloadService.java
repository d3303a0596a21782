/*
 * Handles a certificate download request by turning it into a certificate make call and repacking
 * the reply for the caller. doService stores the request's codes, P10 and temporary public key in
 * instance fields, then queries the certificate by its reference code. dealEncCertP10 then decides
 * whether the server must build its own key pair and P10, and records that in isEncSingleCert and
 * tempKeyPair. IsRepeatMakeCert and convertKey read that state later, so the steps must run in
 * this order. The reply goes through either the repeat path or the first-time path. When the
 * server built the key pair, the returned private key is re-wrapped under a fresh key for the
 * caller.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Operator;
import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CertDownloadRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CertDownloadResponse;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRepeatRequest;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.CertMakeRepeatResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载证书业务处理类。
 */
public class CertDownloadService implements IRA502Service {
	
	private static final Logger log = LoggerFactory.getLogger(CertDownloadService.class);

	/**
	 * 证书参考号。
	 */
	public String refCode;
	/**
	 * 证书授权码。
	 */
	public String authCode;
	/**
	 * 证书请求文件。
	 */
	public String p10;
	/**
	 * 临时公钥。
	 */
	public String tempPubKey;
	/**
	 * 判断是否有加密私钥。
	 */
	public boolean isEncSingleCert;

	/**
	 * Temporary RSA key pair made by dealEncCertP10; convertKey uses its private key to open the
	 * session key returned with the certificate, and it is only set when isEncSingleCert is true.
	 */
	public JKeyPair tempKeyPair;

	/**
	 * Connector for the current call, set by doService and used by every later request here: the
	 * query, the make and the repeat make.
	 */
	public IConnector connector;
	/**
	 * Operator taken from the incoming request; IsRepeatMakeCert compares its DN with the
	 * certificate's applicant, ignoring case.
	 */
	public Operator operator502;

	/**
	 * 处理证书下载业务。
	 * 
	 * @param request 请求对象。
	 * @param connector 连接器对象。
	 * @return 响应对象。
	 * @throws IDAException
	 */
	@Override
	public Response doService(Request request, IConnector connector) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"Request request=" + request + ", IConnector connector=" + connector);
		// Any IDAException raised by the steps below, including those wrapped from lower failures,
		// is turned into an error Response here instead of being thrown to the caller.
		try {
			operator502 = request.getOperator();
			this.connector = connector;
			parseRequest(request);
			CertInfo certInfo = queryCertInfo();
			// Must run before IsRepeatMakeCert and the make calls: it resets isEncSingleCert, may
			// replace p10 with a request built by the server, and sets tempKeyPair for convertKey.
			dealEncCertP10(certInfo);

			Response returnResponse = null;
			if (IsRepeatMakeCert(certInfo)) {
				returnResponse = repeatMakeCert();
			} else {
				returnResponse = makeCert();
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:cn.com.talvevo.ida.Response=" + returnResponse);
			return returnResponse;
		} catch (IDAException ex) {
			log.error("",ex);
			ExceptionManager em = ExceptionManager.getInstance();
			String errCode = ex.getErrCode();
			String errDes = ex.getErrDesc();
			// When the exception carries no description, the text registered for its error code in
			// ExceptionManager is used instead.
			if ((ex.getErrDesc() == null) || ("".equals(ex.getErrDesc()))) {
				errDes = em.getErrDesc(errCode);
			}

			Response response = new Response();
			response.setErr(errCode);
			response.setMsg(errDes);
			response.appendDetail(ex.getHistory());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:cn.com.talvevo.ida.Response=" + response);
			return response;
		}
	}

	/**
	 * Sends a first-time make request with the stored reference code, authorization code and P10;
	 * any exception from the connector, including the null-reply check, is rethrown as
	 * CERT_DOWNLOAD_BUSINESS_CATCH, while a reply whose code is not "0" is rethrown with the
	 * server's own code and message.
	 */
	private Response makeCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:<no args>");
		CertMakeRequest req506 = new CertMakeRequest();

		req506.setRefCode(refCode);
		req506.setAuthCode(authCode);
		req506.setP10(p10);

		cn.com.talvevo.pki.core.Response response = null;
		try {
			response = (cn.com.talvevo.pki.core.Response) connector.doBusiness(req506);

			if (response == null)
				throw new IDAException("response is null");
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_BUSINESS_CATCH, ex);
		}

		if (!("0".equals(response.getErr())))
			throw new IDAException(response.getErr(), response.getMsg());

		CertMakeResponse res506 = (CertMakeResponse) response;

		Response returnResponse = encapsulationResponse(res506);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:cn.com.talvevo.ida.Response=" + returnResponse);
		return returnResponse;
	}

	// 前一证书的申请人必须与本次申请的用户相同
	// 前一证书为可用状态 且 生成（下载）时间不超过允许的时间范围,
	// 且被查询的证书为单向证书
	private boolean IsRepeatMakeCert(CertInfo certInfo) throws IDAException {
		if (!isEncSingleCert) // 检查是否为单向证书
			return false;
		if (!certInfo.getCertStatus().equals("Use")) // 检查证书是否可用
			return false;
		if (!certInfo.getApplicant()
				.equalsIgnoreCase(operator502.getOperatorDN())) // 检查申请人是否为本次申请用户
			return false;

		// Any failure inside this block, such as a time string that cannot be parsed, makes the
		// method answer false, so the caller falls back to a first-time make.
		try {
			int allowMinu = 60; // 允许的时间范围（分钟），默认60分钟，可由配置项R84覆盖
			try {
				// If R84 is missing or is not an integer, the parse throws and the default of 60
				// is kept.
				allowMinu = Integer.parseInt(InternalConfig.getInstance().getValue("R84"));
			} catch (Exception ex) {

			}
			if (allowMinu <= 0) // 不允许循环提交P10
				return false;

			String strCreateTime;
			// The stored times are longs whose decimal digits follow yyyyMMddHHmmssSSS; a non-zero
			// download time replaces the creation time, so the window counts from the last
			// download.
			strCreateTime = Long.toString(certInfo.getCreateTime());

			long lDownTime = certInfo.getDownTime();
			if (lDownTime != 0)
				strCreateTime = Long.toString(lDownTime);

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			Date createTime;
			long lCreateTime = 0;

			// 把字符型转化为长型
			createTime = dateFormat.parse(strCreateTime);
			lCreateTime = createTime.getTime();

			// 生成时间加上间隔时间
			long lAllowTime = lCreateTime + ((long) allowMinu * 60 * 1000);

			// 此变量表示过期时间
			Date allowTime = new Date(lAllowTime);

			// 当前系统时间
			Date now = new Date();

			// A current time exactly equal to the limit still counts as inside the window, because
			// only a positive comparison rejects it.
			if (now.compareTo(allowTime) > 0) // 当前时间大于允许时间
				return false;

			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Same flow as makeCert, but sends a repeat-make request flagged with setRA502(true) and
	 * unpacks a CertMakeRepeatResponse.
	 */
	private Response repeatMakeCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:<no args>");
		CertMakeRepeatRequest req506 = new CertMakeRepeatRequest();

		req506.setRefCode(refCode);
		req506.setAuthCode(authCode);
		req506.setP10(p10);
		req506.setRA502(true);

		cn.com.talvevo.pki.core.Response response = null;
		try {
			response = (cn.com.talvevo.pki.core.Response) connector.doBusiness(req506);

			if (response == null)
				throw new IDAException("response is null");
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_BUSINESS_CATCH, ex);
		}

		if (!("0".equals(response.getErr())))
			throw new IDAException(response.getErr(), response.getMsg());

		CertMakeRepeatResponse res506 = (CertMakeRepeatResponse) response;

		Response returnResponse = encapsulationRepeatResponse(res506);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:cn.com.talvevo.ida.Response=" + returnResponse);
		return returnResponse;
	}

	/**
	 * 获取下载证书响应对象。
	 * 
	 * @param res506 重复产生证书响应对象。
	 * @return 下载证书响应对象。
	 * @throws IDAException
	 */
	private Response encapsulationRepeatResponse(CertMakeRepeatResponse res506)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"CertMakeResponse res506=" + res506);

		CertDownloadResponse res502 = new CertDownloadResponse();

		res502.setCertSN(res506.getCertSN());
		res502.setUseKMC(res506.getUseKMC());
		res502.setP7b(res506.getP7b());

		// Key material is attached only when the server generated the key pair; otherwise the
		// reply holds just the serial number, the KMC flag and the P7B.
		if (isEncSingleCert) {
			res502.setSessionKeyAlg("RC4");
			res502.setSessionKeyPad("RC4");

			convertKey(res506.getEncryptedSessionKey(), res506
					.getEncryptedPrivateKey(), res502);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:cn.com.talvevo.ida.Response=" + res502);
		return res502;
	}

	/**
	 * 获取下载证书响应对象。
	 * 
	 * @param res506 产生证书响应对象。
	 * @return 下载证书响应对象。
	 * @throws IDAException
	 */
	private Response encapsulationResponse(CertMakeResponse res506)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"CertMakeResponse res506=" + res506);

		CertDownloadResponse res502 = new CertDownloadResponse();

		res502.setCertSN(res506.getCertSN());
		res502.setUseKMC(res506.getUseKMC());
		res502.setP7b(res506.getP7b());

		// Mirrors encapsulationRepeatResponse field for field and differs only in the type of the
		// source response.
		if (isEncSingleCert) {
			res502.setSessionKeyAlg("RC4");
			res502.setSessionKeyPad("RC4");

			convertKey(res506.getEncryptedSessionKey(), res506
					.getEncryptedPrivateKey(), res502);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:cn.com.talvevo.ida.Response=" + res502);
		return res502;
	}

	/**
	 * 转换密钥。
	 * 
	 * @param encryptedSessionKey 会话（数字信封）密钥。
	 * @param encryptedPrivateKey 证书私钥。
	 * @param res502 下载证书响应对象。
	 * @throws IDAException
	 */
	private void convertKey(String encryptedSessionKey,
			String encryptedPrivateKey, CertDownloadResponse res502)
			throws IDAException {
		// Opens the keys returned with the certificate using the temporary private key and
		// re-wraps them for the caller: RSA yields the RC4 session key, and RC4 yields the PKCS#8
		// private key. That key is converted to CryptoAPI form and encrypted under a new RC4 key,
		// and each failing step raises its own error code.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String encryptedSessionKey=" + encryptedSessionKey + ",String encryptedPrivateKey=" + encryptedPrivateKey + ", cn.com.talvevo.ida.ca.certmanager.service.response.CertDownloadResponse res502=" + res502);

		Session session = getSession();
		byte[] sessionKey = null;
		byte[] privateKeyData = null;
		byte[] cryptoApiPrivateKeyData = null;
		// The 64 random bytes are the secret sent to the caller; the RC4 key itself is their MD5
		// digest of 16 bytes, so the receiver must hash the decrypted bytes to rebuild the key.
		byte[] random = new byte[64];
		JKey envSessionKey502 = null;
		byte[] encPrvKeyData = null;

		JKey pubKey = null;
		byte[] encSessionKey = null;

		// The same RSA PKCS#1 mechanism opens the incoming session key with tempKeyPair and later
		// encrypts the new random secret for tempPubKey.
		Mechanism mechanism = new Mechanism("RSA/ECB/PKCS1PADDING");
		try {
			sessionKey = session.decrypt(mechanism, tempKeyPair.getPrivateKey(),
					Base64.decode(encryptedSessionKey));
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_DECRYPT_SYMMETRYKEY_ERROR, ex);
		}

		JKey envSessionKey = new JKey("RC4", sessionKey);

		try {
			privateKeyData = session.decrypt(new Mechanism("RC4"),
					envSessionKey, Base64.decode(encryptedPrivateKey));
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_DECRYPT_PRVKEY_ERROR, ex);
		}

		try {
			cryptoApiPrivateKeyData = Parser
					.cvtPKCS8PrvKeyToCryptoAPIKey(privateKeyData,
							1024);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_CONVERT_PRVKEY_ERROR, ex);
		}

		try {
			random = session.generateRandom(new Mechanism("Random"),
					random.length);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_GEN_RANDOM_ERROR, ex);
		}

		try {
			envSessionKey502 = new JKey("RC4", session.digest(
					new Mechanism("MD5"), random));
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_DIGEST_ERROR, ex);
		}

		try {
			encPrvKeyData = session.encrypt(new Mechanism("RC4"),
					envSessionKey502, cryptoApiPrivateKeyData);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_ENCRYPT_PRVKEY_ERROR, ex);
		}

		try {
			// tempPubKey from the request is Base64 text; its decoded bytes go through
			// Parser.hardKey2SoftKey before they can serve as an RSA public key.
			pubKey = new JKey("RSA_Public", Parser.hardKey2SoftKey("RSA_Public",
					Base64.decode(tempPubKey.getBytes())));
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_ENCRYPT_PRVKEY_ERROR, ex);
		}
		try {
			// Encrypts the 64 random bytes themselves, not their digest.
			encSessionKey = session.encrypt(mechanism, pubKey, random);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_ENCRYPT_SYMMETRYKEY_ERROR, ex);
		}

		// Reverses the ciphertext byte order before Base64 encoding; with len 4, index i takes
		// byte len - i - 1, so bytes [a, b, c, d] become [d, c, b, a].
		int len = encSessionKey.length;
		byte[] reverseApplyEncSessionKey = new byte[len]; // 加密后的会话密钥按字节倒序
		for (int i = 0; i < len; i++) {
			reverseApplyEncSessionKey[i] = encSessionKey[len - i - 1];
		}
		res502.setEncryptedSessionKey(new String(Base64
				.encode(reverseApplyEncSessionKey)));
		// The private key is returned in the byte order the encryption produced, with no reversal.
		res502.setEncryptedPrivateKey(new String(Base64.encode(encPrvKeyData)));

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * 获取会话对象。
	 * 
	 * @return Session 会话对象。
	 * @throws IDAException
	 */
	private Session getSession() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:<no args>");
		// Prefers the pooled session named "SOFT"; if fetching it throws, the JSOFT_LIB library is
		// initialised, opened and stored in the pool under "JSOFT_LIB", and a failure there ends
		// with CERT_DOWNLOAD_INIT_SOFTCRYPTO_ERROR.
		SessionPool sessionPool = SessionPool.getInstance();
		Session session = null;
		try {
			session = sessionPool.getSession("SOFT");
		} catch (Exception e) {
			log.error("",e);

			try {
				JCrypto jcrypto = JCrypto.getInstance();
				jcrypto.initialize("JSOFT_LIB", null);
				session = jcrypto.openSession("JSOFT_LIB");
				sessionPool.setSession("JSOFT_LIB", session);
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_INIT_SOFTCRYPTO_ERROR);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Session=" + session);
		return session;
	}

	/**
	 * 解析请求数据，转换成请求私有对象。
	 * 
	 * @param request 解析请求对象。
	 * @throws IDAException
	 */
	private void parseRequest(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"Request request=" + request);
		CertDownloadRequest req502 = null;
		try {
			// A request that cannot be read as a CertDownloadRequest is reported as
			// CERT_DOWNLOAD_FORMAT_ERROR.
			req502 = new CertDownloadRequest(request);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_FORMAT_ERROR, ex);
		}

		// These fields stay on the instance and are read by the later steps of the same call;
		// dealEncCertP10 may overwrite p10.
		refCode = req502.getRefCode();
		authCode = req502.getAuthCode();
		p10 = req502.getP10();
		tempPubKey = req502.getTempPubKey();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * 通过查询证书接口获取证书对象。
	 * 
	 * @return 证书对象。
	 * @throws IDAException
	 */
	private CertInfo queryCertInfo() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:<no args>");
		CertQuerySingleRequest singleRequest = new CertQuerySingleRequest();
		// The reference code is used as the serial number for the lookup.
		singleRequest.setCertSN(refCode);

		CertInfo certInfo = null;
		try {
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response) connector.doBusiness(singleRequest);

			if (!("0".equals(response.getErr())))
				throw new IDAException(response.getErr(), response.getMsg());

			CertQuerySingleResponse singleResponse = (CertQuerySingleResponse) response;
			certInfo = singleResponse.getCertInfo();

			if (certInfo == null) {
				throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_QUERYCERT_ISNOTEXIST);
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:CertInfo=" + certInfo);
			return certInfo;
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_QUERYCERT_CATCH, ex);
		}
	}

	/**
	 * 处理加密证书请求P10逻辑。
	 * 
	 * @param certInfo 证书对象。
	 * @throws IDAException
	 */
	private void dealEncCertP10(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"CertInfo certInfo=" + certInfo);

		// Reset on each call so that a value from an earlier request on this instance does not
		// carry over.
		isEncSingleCert = false;

		String subject = certInfo.getSubject();
		Ctml ctml = certInfo.getCtml();

		CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml
				.getPolicy("CtmlAttributePolicy");
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");

		// The server generates the key only when the template's attribute policy is not double and
		// the key policy is not local; otherwise the client's own P10 is kept.
		if (!ctmlAttributePolicy.isDouble() && !keyPolicy.isLocal()) {
			isEncSingleCert = true;
			Session session = getSession();
			Mechanism mechanism = new Mechanism("RSA");

			try {
				tempKeyPair = session.generateKeyPair(mechanism,
						1024);
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_GENKEYPAIR_ERROR);
			}

			PKCS10 pkcs10 = new PKCS10(session);

			try {
				// The caller's P10 is replaced by one built for the certificate's subject, holding
				// the temporary public key and signed with SHA1withRSAEncryption by the matching
				// private key.
				p10 = new String(pkcs10.generateCertificationRequestData_B64(
						"SHA1withRSAEncryption", subject, tempKeyPair
								.getPublicKey(), null, tempKeyPair.getPrivateKey()));
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException(ErrorCodeConstant.CERT_DOWNLOAD_GENP10_ERROR);
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

}
