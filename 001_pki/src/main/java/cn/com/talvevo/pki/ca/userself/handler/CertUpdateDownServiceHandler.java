/*
 * Renews a self-service user certificate that is in use and returns the new one at once. prepare
 * turns raw XML bytes or an existing request object into a CertUpdateDownRequest and passes it,
 * with its serial number, to the base class. doService reads the inherited certInfo of the old
 * certificate and checks its status and audit. It then builds a new CertInfo with fresh codes and
 * dates checked against root and template limits, and signs one or two certificates. Each
 * certificate is packed with the root chain into a Base64 P7B, and the update and download are
 * recorded through certManager last.
 */
package cn.com.talvevo.pki.ca.userself.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.handler.BaseCertServiceHandler;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.userself.UserSelfErrCodeConstant;
import cn.com.talvevo.pki.ca.userself.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.userself.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.ca.userself.useraudit.IUserAuditManager;
import cn.com.talvevo.pki.ca.userself.useraudit.UserAuditManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.KeyUsagePolicy;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 用户自主业务更新并下载证书请求的处理类
 * 
 * @{.group CA10 对外接口 #}
 * 
 */
public class CertUpdateDownServiceHandler extends BaseCertServiceHandler implements IService{

	private static final Logger log = LoggerFactory.getLogger(CertUpdateDownServiceHandler.class);
	/**
	 * Accepts either a request object or XML-encoded bytes; bytes are decoded into a fresh
	 * CertUpdateDownRequest with XmlCoderImpl before the certificate serial number is read from
	 * it.
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("Object requestData=").append(requestData).append(", BSession session=").append(session).toString());
		CertUpdateDownRequest certUpdateDownRequest = null;
		if(requestData instanceof IRequest){
			certUpdateDownRequest = (CertUpdateDownRequest) requestData;
		}
		else if(requestData instanceof byte[]){
			byte reqByte[] = (byte[]) requestData;

			certUpdateDownRequest = new CertUpdateDownRequest();
			certUpdateDownRequest.setCoder(new XmlCoderImpl());
			certUpdateDownRequest.decode(reqByte);
		}
		// The base class receives the request together with the serial number of the certificate
		// to be renewed, and its result is returned unchanged.
		Request returnRequest = super.preapreInfos(certUpdateDownRequest,
				certUpdateDownRequest.getCertSN(), session);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Request=").append(returnRequest).toString());
		return returnRequest;
	}

	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("Request request=").append(request).append(", BSession session=").append(session).toString());
		CertUpdateDownRequest certUpdateDownRequest = (CertUpdateDownRequest) request;
		CertUpdateDownResponse response = new CertUpdateDownResponse();
		String tempP10 = null;
		CertInfo newCertInfo = new CertInfo();
		// certInfo is the base-class field for the old certificate; only a status equal to "Use",
		// ignoring case, may be renewed, otherwise CERT_STATUS_ERR is thrown.
		String status = certInfo.getCertStatus();
		if (!status.equalsIgnoreCase("Use")) {
			throw new IDAException(UserSelfErrCodeConstant.CERT_STATUS_ERR); // 证书状态不正确
		}
		IUserAuditManager userAuditManager = UserAuditManagerFactory
				.newInstance();
		// The self-service update must have passed audit for this serial number; a failed audit is
		// reported with the same status error code as above.
		boolean updateFlag = userAuditManager.isSelfUpdateAuditPass(certInfo
				.getCertSN(), null); // 自主业务审核
		if (!updateFlag) {
			throw new IDAException(UserSelfErrCodeConstant.CERT_STATUS_ERR); // 证书状态不正确
		}
		Ctml ctml = certInfo.getCtml();
		// 生成证书序列号与授权码 Begin
		String codes[] = new String[2];
		// codes[0] becomes the new serial number and codes[1] the new authorization code.
		codes = CodeGenerator.generateCodes();
		newCertInfo.setCertSN(codes[0]);
		newCertInfo.setAuthCode(codes[1]);
		// A certificate pair also gets a new reference number for its second certificate,
		// generated in the mode read from internal config key R35, and keeps the old one;
		// Integer.parseInt fails if that value is not numeric.
		if (certInfo.isDouble()) {
			int mode = Integer.parseInt(InternalConfig.getInstance().getValue("R35"));
			newCertInfo.setDoublecertsn(CodeGenerator.generateRefCode(mode));
			newCertInfo.setOlddoublecertsn(certInfo.getDoublecertsn());// 原加密证书序列号
		}
		// The old serial number is kept so the new record points back to the certificate it
		// replaces.
		newCertInfo.setOldSN(certInfo.getCertSN());
		// 获取相关参数 Begin
		String strValidity = certUpdateDownRequest.getValidity();
		String strNotBefore = certUpdateDownRequest.getNotBefore();
		boolean validityPolicy = certUpdateDownRequest.isUpdateNotAfter();
		// notBefore comes from the request as a numeric string; a missing or non-numeric value
		// throws NumberFormatException.
		newCertInfo.setNotBefore(Long.parseLong(strNotBefore));
		// Creation and authorization-code update times are stored as the 17-digit number produced
		// by formatting the current time with this pattern, year down to millisecond.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String strNow = sdf.format(new Date());
		newCertInfo.setCreateTime(Long.parseLong(strNow));
		newCertInfo.setAuthCodeUpdateTime(Long.parseLong(strNow));
		// When the old certificate has expired, or the request does not ask to extend the old end
		// date, the new end is notBefore plus the requested validity and that validity is stored
		// as given. Otherwise the requested validity is added to the old notAfter, so remaining
		// time is kept, and the stored validity is recomputed as the span from notBefore to that
		// later end.
		if (RequestUtil.isOver(certInfo.getNotAfter())
				|| !validityPolicy) {
			String tempStrNotAfter = RequestUtil.getNotAfter(strNotBefore,
					strValidity);
			newCertInfo.setNotAfter(Long.parseLong(tempStrNotAfter));
			newCertInfo.setValidity(Integer.parseInt(strValidity));
		} else {
			String tempstrNotAfter = new StringBuilder(String.valueOf(certInfo
					.getNotAfter())).toString();
			String strNotAfter = RequestUtil.getNotAfter(tempstrNotAfter,
					strValidity);
			newCertInfo.setNotAfter(Long.parseLong(strNotAfter));
			newCertInfo.setValidity(RequestUtil.getValidity(strNotBefore,
					strNotAfter));
		}

		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// The new end may not pass the root certificate's own end, computed as its notBefore plus
		// its validity in days; a later end raises CERT_NOTAFTER_ERR.
		SystemCert rootCert = systemCertManager.getRootCert();
		long rcNotBefore = rootCert.getNotBefore();
		int rcValidity = rootCert.getValidity();
		long rcNotAfter = JITTime.addDays(rcNotBefore, 
				rcValidity);
		if (rcNotAfter < newCertInfo.getNotAfter()) {
			throw new IDAException(UserSelfErrCodeConstant.CERT_NOTAFTER_ERR); // 新证书的结束时间必须在所属CA证书上级证书的风险期内
		}

		PolicySet policy = ctml.getPolicySet();
		Map policyMap = policy.getPolicyMap();
		// The template limit works the same way: template creation time plus maxValidate days must
		// not fall before the new end, or CERT_TEMPLATE_ERR is thrown.
		ValidatePolicy validatePolicy = (ValidatePolicy) policyMap
				.get("ValidatePolicy");
		int maxValidate = validatePolicy.getMaxValidate();
		long pcNotAfter = JITTime.addDays(ctml.getCreateTime(), 
				maxValidate);
		if (pcNotAfter < newCertInfo.getNotAfter()) {
			throw new IDAException(UserSelfErrCodeConstant.CERT_TEMPLATE_ERR);// 新证书的结束时间必须在所选用证书模板规定的最长有效期之内
		}
		newCertInfo.setCtmlName(certInfo.getCtmlName());
		// 判断是否更新原证书的DN
		if (certUpdateDownRequest.isUpdateDN()) {
			newCertInfo.setSubject(certUpdateDownRequest.getCertDN());
		} else {
			newCertInfo.setSubject(certInfo.getSubject());
		}
		// The CA id comes from the template, and the CA type looked up for it is written onto both
		// the old and new records; the old record's type later decides which root chain goes into
		// the P7B.
		int ca_id = ctml.getCa_id();
		certInfo.setCa_id(ca_id);
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");
		RootCertInfo rootCertInfo = rootCertManager.getRootCertInfo( Integer.toString(ca_id));
		certInfo.setCatype(rootCertInfo.getCertType());
		newCertInfo.setCa_id(ca_id);
		newCertInfo.setCatype(rootCertInfo.getCertType());
		// CRL distribution point id: taken from the template's CrlPolicy when it is present and
		// switched on, otherwise derived by CertOptTools from the CA type.
		CrlPolicy crlPolicy = (CrlPolicy) ctml.getPolicy("CrlPolicy");
		if (crlPolicy != null && crlPolicy instanceof CrlPolicy) {
			if (crlPolicy.getUseCrl()) {
				long cdpId = Long.parseLong((crlPolicy.getCrl()));
				newCertInfo.setCdpid(cdpId);
			} else {
				long cdpId = CertOptTools.getCDPID(rootCertInfo
						.getCertType());
				newCertInfo.setCdpid(cdpId);
			}
		} else {
			long cdpId = CertOptTools.getCDPID(rootCertInfo.getCertType());
			newCertInfo.setCdpid(cdpId);
		}
		newCertInfo.setCertStatus("Use");
		Operator operator = (Operator) certUpdateDownRequest.getOperator();
		// The operator's DN is recorded as the applicant of the new certificate.
		newCertInfo.setApplicant(operator.getOperatorDN());
		// 判断是否保留密钥
		if (certUpdateDownRequest.isUpdateRetainKey()) {
			newCertInfo.setIsRetainKey("1");
		} else {
			newCertInfo.setIsRetainKey("0");
		}
		newCertInfo.setEncExtenSet(certUpdateDownRequest.getEncExtenSet());
		newCertInfo.setSigExtenSet(certUpdateDownRequest.getSigExtenSet());
		KeyInfo keyInfo =null;
		try {
			// Obtains the key data for the new signing certificate from the old record and the
			// request's P10 data; any failure becomes IDAException 0612.
			keyInfo = getCertManager().getKeyInfo(
					certInfo, certUpdateDownRequest.getP10(), false, null, null);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("0612", e); // 密钥恢复异常
		}
		// The returned public key bytes are wrapped as an RSA public key for the new certificate.
		JKey pubKey = new JKey("RSA_Public", keyInfo
				.getPubKeyData());
		newCertInfo.setPubKey(pubKey);
		X509Cert userCert = null;
		try {
			// For a pair, the template first gets an extra key usage policy with values 7 and 6;
			// makeCert is called with false here and with true for the second certificate below.
			if (newCertInfo.isDouble()) {
				KeyUsagePolicy keyUsagePolicy = new KeyUsagePolicy();
				keyUsagePolicy.addKeyUsage(7);
				keyUsagePolicy.addKeyUsage(6);
				PolicySet policySet = ctml.getPolicySet();
				policySet.addPolicy(keyUsagePolicy);
				ctml.setPolicySet(policySet);
			}
			newCertInfo.setCtml(ctml);
			userCert = getCertManager().makeCert(newCertInfo, false);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(UserSelfErrCodeConstant.GEN_CERT_ERR, e); // 新证书生成异常
		}
		try {
			// A failure to encode the signed certificate is not thrown: it is returned as a
			// response carrying the library's error code and description.
			newCertInfo.setCertEntity(userCert.getEncoded());
		} catch (PKIException pkiEx) {
			log.error("", pkiEx);
			response.setErr(pkiEx.getErrCode());
			response.setMsg(pkiEx.getErrDesc());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Response=").append(response).toString());
			return response;
		}
		X509Cert[] rootCerts = null;
		// Root chain source: CA type PRI uses RootCertConfig, and any other type uses the
		// ExtRootCertConfig instance for that type.
		if (certInfo.getCatype().equalsIgnoreCase(
				"PRI")) {
			// 获取根证书
			RootCertConfig rootCertConfig = RootCertConfig.getInstance();
			rootCerts = rootCertConfig.getRootCerts();
		} else {
			ExtRootCertConfig extRootCertConfig = ExtRootCertConfig
					.getInstance(certInfo.getCatype());
			rootCerts = extRootCertConfig.getRootCerts();
		}
		// The chain holds the root certificates plus one slot for the user certificate; with two
		// roots it has three entries, with the user certificate at index 2 before
		// CertOptTools.orderCert receives it.
		X509Cert certs[] = new X509Cert[rootCerts.length + 1];
		System.arraycopy(rootCerts, 0, certs, 0, rootCerts.length);
		certs[certs.length - 1] = userCert;
		X509Cert tempCerts[] = CertOptTools.orderCert(certs);
		P7B p7 = new P7B();
		byte p7Content[] = null;
		try {
			// The ordered chain is packed into a Base64-encoded P7B that becomes the response's
			// p7b string; an encoding error is returned in the response as above.
			p7Content = p7.generateP7bData_B64(tempCerts);
		} catch (PKIException ex2) {
			log.error("", ex2);
			response.setErr(ex2.getErrCode());
			response.setMsg(ex2.getErrDesc());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Response=").append(response).toString());
			return response;
		}
		String p7b = new String(p7Content);
		response.setP7b(p7b);
		response.setCertSN(newCertInfo.getCertSN());
		KeyPolicy keyPolicy = (KeyPolicy) ctml
				.getPolicy("KeyPolicy");
		// If the template's KeyPolicy is not local, the response marks KMC use and carries the
		// Base64 private key, the Base64 session key, and the session key algorithm and padding
		// from keyInfo; a local policy sets only FALSE.
		if (!keyPolicy.isLocal()) {
			response.setUseKMC("TRUE");
			response.setEncryptedPrivateKey(new String(Base64.encode(keyInfo
					.getPrivKeyData())));
			response.setEncryptedSessionKey(new String(Base64
					.encode(keyInfo.getSymmKey())));
			response.setSessionKeyAlg(keyInfo.getSymmAlg());
			response.setSessionKeyPad(keyInfo.getSymmPad());
		} else {
			response.setUseKMC("FALSE");
		}
		// Second certificate of a pair: its key comes from the request's double P10 and key
		// structure type, it is signed with an extra key usage policy of 5 and 4, and it is packed
		// into its own P7B with the same root chain.
		if (newCertInfo.isDouble()) {
			KeyInfo encKeyInfo = null;
			try {
				encKeyInfo = getCertManager().getKeyInfo(newCertInfo,
						certUpdateDownRequest.getDoubleP10(), true, certUpdateDownRequest.getKeyStructType(), null);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("0612", e); // 密钥恢复异常
			}
			JKey encPubKey = new JKey("RSA_Public", encKeyInfo
					.getPubKeyData());
			newCertInfo.setDoublePubKey(encPubKey);
			X509Cert doubleUserCert = null;
			try {
				KeyUsagePolicy keyUsagePolicy = new KeyUsagePolicy();
				keyUsagePolicy.addKeyUsage(5);
				keyUsagePolicy.addKeyUsage(4);
				ctml = certInfo.getCtml();
				PolicySet policySet = ctml.getPolicySet();
				policySet.addPolicy(keyUsagePolicy);
				ctml.setPolicySet(policySet);
				newCertInfo.setCtml(ctml);
				doubleUserCert = getCertManager().makeCert(newCertInfo,
						true);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(UserSelfErrCodeConstant.GEN_CERT_ERR, e); // 新证书生成异常
			}
			try {
				newCertInfo.setDoubleCertEntity(doubleUserCert.getEncoded());
			} catch (PKIException pkiEx) {
				log.error("", pkiEx);
				response.setErr(pkiEx.getErrCode());
				response.setMsg(pkiEx.getErrDesc());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Response=").append(response).toString());
				return response;
			}
			X509Cert doubleCerts[] = new X509Cert[rootCerts.length + 1];
			System.arraycopy(rootCerts, 0, doubleCerts, 0, rootCerts.length);
			doubleCerts[doubleCerts.length - 1] = doubleUserCert;
			X509Cert tempDoubleCerts[] = CertOptTools.orderCert(doubleCerts);
			try {
				P7B dp7 = new P7B();
				byte dp7Content[] = dp7
						.generateP7bData_B64(tempDoubleCerts);
				response.setDoubleP7b(new String(dp7Content));
				KeyPolicy encKeyPolicy = (KeyPolicy) ctml
						.getPolicy("EncryptKeyPolicy");
				// Under a non-local EncryptKeyPolicy the encryption key material is added; the
				// session key algorithm and padding set here overwrite those written for the
				// signing key.
				if (!encKeyPolicy.isLocal()) {
					response
							.setDoubleEncryptedPrivateKey(new String(Base64
									.encode(encKeyInfo.getPrivKeyData())));
					response
							.setDoubleEncryptedSessionKey(new String(Base64
									.encode(encKeyInfo.getSymmKey())));
					response.setSessionKeyAlg(encKeyInfo.getSymmAlg());
					response.setSessionKeyPad(encKeyInfo.getSymmPad());
				}
			} catch (PKIException ex2) {
				log.error("", ex2);
				response.setErr(ex2.getErrCode());
				response.setMsg(ex2.getErrDesc());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Response=").append(response).toString());
				return response;
			}
		}
		try {
			// update and download run only after every certificate is built, so any earlier return
			// or exception skips both; a failure in either becomes IDAException 0608.
			certManager.update(newCertInfo,certInfo, new Date());
			certManager.download(newCertInfo);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("0608", ex); // 证书下载异常
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Response=").append(response).toString());
		return response;
	}

	/**
	 * Error code that identifies this update-and-download service.
	 */
	public String getErrCode() {
		return UserSelfErrCodeConstant.CERT_UPDDOWN;
	}
}
