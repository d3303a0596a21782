/*
 * Validates certificate service calls before the business handler acts on them. Each validation
 * method takes an AspectJ JoinPoint and reads the request from argument 0 and a BSession from
 * argument 1. It rejects the call by throwing IDAException or by letting an exception from
 * ReqValidator propagate. Each one takes the operator from the session's "operator" attribute and
 * checks its DN, then runs per-operation checks through ReqValidator, the template manager of the
 * intercepted BaseCertServiceHandler and the injected AdminManager. The make and update paths read
 * the CertInfo the target handler already holds, so that record must be loaded before the advice
 * runs. The apply-download and update-download paths also parse the submitted PKCS#10 request and
 * match its public key against the template's key policy.
 */
package cn.com.talvevo.pki.ca.cert.advice;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.handler.BaseCertServiceHandler;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.request.CertApplyDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.CertAuthCodeUpdateRequest;
import cn.com.talvevo.pki.ca.cert.request.CertEntityDownloadRequest;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRepeatRequest;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUndownUpdateRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateRequest;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.sf.control.BSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户接口与数据一致性校验切面
 */
public class ReqValidateAdvice {
	private static final Logger log = LoggerFactory
			.getLogger(ReqValidateAdvice.class);
	/**
	 * Injected through setAdminManager and used only by the three update validations to look up
	 * the operator's admin certificate. If it is never set, the NullPointerException is a
	 * RuntimeException that those lookups catch, so the UPD admin check is skipped rather than
	 * failing the request.
	 */
	private AdminManager adminManager;

	/**
	 * Checks a new certificate application: a non-empty operator DN, the subject for the requested
	 * CA type, an optional start time, and the requested validity against the maximum of the named
	 * template. A failing check ends the method with an exception; nothing is returned or
	 * modified.
	 */
	public void certApplyReqValidate(JoinPoint joinPoint) throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();
		BaseCertServiceHandler certService = (BaseCertServiceHandler) joinPoint
				.getTarget();
		CertApplyRequest req = (CertApplyRequest) args[0];
		BSession session = (BSession) args[1];
		// A session without an "operator" attribute makes the next dereference fail with
		// NullPointerException before any check runs; the same holds in every method below.
		Operator operator = (Operator) session.getAttribute("operator");

		// 申请者
		String applicantDN = operator.getOperatorDN();

		// 申请接口申请者不能为空
		if (ReqValidator.isEmpty(applicantDN)) {
			throw new IDAException(CertException.OPTOR_DN_NULL);
		}

		// 主题验证
		String subject = req.getCertDN();
		ReqValidator.validateSubject(subject, req.getCatype());

		// 生效时间
		String notBefore = req.getNotBefore();
		// Zero skips the start-time check. A null or non-numeric string fails here with
		// NumberFormatException from Long.valueOf, and the unboxed value is compared numerically
		// with 0.
		if (Long.valueOf(notBefore) != 0) {
			// 1970年1月1日
			ReqValidator.validateNotBefore(notBefore);
		}

		String pageValidity = req.getValidity();

		// 有效期验证
		ICtmlManager ctmlBizz = certService.getCtmlBizz();
		// The template is looked up by the name given in the request; a missing template and a
		// disabled one are rejected with distinct error codes, in that order.
		Ctml ctml = ctmlBizz.getCtmlByName(req.getCtmlName());
		if (ctml == null) {
			throw new IDAException(CertException.CTML_NULL_ERR);
		} else if (!ctml.isAvailable()) {
			throw new IDAException(CertException.CTML_NOT_AVAILABE_ERR);
		}

		// ReqValidator derives the template's maximum validity. The page value must parse as an
		// int, otherwise NumberFormatException escapes before the two are compared.
		int ctmlValidate = ReqValidator.getCtmlOfMaxValidate(ctml);

		// 与页面传入的做交检验
		ReqValidator.validateValidity(Integer.parseInt(pageValidity), ctmlValidate);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Removes line feeds, carriage returns and spaces so that line-wrapped Base64 text becomes one
	 * run before decoding; for example the bytes of "MII\r\nBC A" come back as "MIIBCA". Tabs are
	 * kept, and a null array fails with NullPointerException in the ByteArrayInputStream
	 * constructor.
	 */
	public static byte[] convertBase64(byte[] data) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:byte[] data=" + data);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte tmp;
		while ((tmp = (byte) bis.read()) != -1) {
			if (tmp != 0x0A && tmp != 0x0D && tmp != 0x20) {
				bos.write(tmp);
			}
		}
		byte[] returnbyteArray = bos.toByteArray();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:byte[]=" + returnbyteArray);
		return returnbyteArray;

	}

	/**
	 * Runs the same applicant, subject, start-time and validity checks as certApplyReqValidate. It
	 * then parses the PKCS#10 request in the submission and rejects it when the public key does
	 * not match the template's key policy in algorithm or length.
	 */
	public void certApplyDownloadValidate(JoinPoint joinPoint) throws Throwable {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();

		BaseCertServiceHandler certService = (BaseCertServiceHandler) joinPoint
				.getTarget();
		CertApplyDownRequest req = (CertApplyDownRequest) args[0];
		BSession session = (BSession) args[1];
		Operator operator = (Operator) session.getAttribute("operator");

		// 申请者
		String applicantDN = operator.getOperatorDN();

		// 申请接口申请者不能为空
		if (ReqValidator.isEmpty(applicantDN)) {
			throw new IDAException(CertException.OPTOR_DN_NULL);
		}

		// 主题验证
		String subject = req.getCertDN();
		ReqValidator.validateSubject(subject, req.getCatype());

		// 生效时间
		String notBefore = req.getNotBefore();
		if (Long.valueOf(notBefore) != 0) {
			// 1970年1月1日
			ReqValidator.validateNotBefore(notBefore);
		}

		String pageValidity = req.getValidity();

		// Builds the certificate record from the request; the template name used for the lookup
		// comes from this record, and so does the double-certificate serial read below.
		CertInfo certInfo = CertOptTools.getApplyCertInfo(req, true);

		// 有效期验证
		ICtmlManager ctmlBizz = certService.getCtmlBizz();
		Ctml ctml = ctmlBizz.getCtmlByName(certInfo.getCtmlName());
		if (ctml == null) {
			throw new IDAException(CertException.CTML_NULL_ERR);
		} else if (!ctml.isAvailable()) {
			throw new IDAException(CertException.CTML_NOT_AVAILABE_ERR);
		}

		int ctmlValidate = ReqValidator.getCtmlOfMaxValidate(ctml);

		// 与页面传入的做交检验
		ReqValidator.validateValidity(Integer.parseInt(pageValidity), ctmlValidate);

		KeyPolicy keyPolicy = null;
		// A non-empty double-certificate serial selects the template's EncryptKeyPolicy, otherwise
		// its KeyPolicy is used; the cast throws ClassCastException if the template returns
		// another policy type.
		if (certInfo.getDoublecertsn() != null
				&& !"".equals(certInfo.getDoublecertsn())) {
			keyPolicy = (KeyPolicy) ctml.getPolicy("EncryptKeyPolicy");
		} else {
			keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		}

		String keyType = keyPolicy.getKeyType();
		int keyLength = keyPolicy.getKeyLength();

		Session cryptsession = null;

		// SM2 policies parse the request with the pool's "SM2" session and every other key type
		// with the "SOFT" session. A failure to obtain a session is logged and rethrown as
		// KEYORTYPE_ERR with the cause attached.
		try {
			if (keyType.equals("SM2")) {
				cryptsession = SessionPool.getInstance().getSession("SM2");
			} else {
				cryptsession = SessionPool.getInstance().getSession("SOFT");
			}
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.KEYORTYPE_ERR, ex);
		}

		JKey pubKey = null;

		// The submitted text is first stripped of whitespace by convertBase64, then decoded by
		// Parser.convertBase64 and loaded as a PKCS#10 request. Any exception in these steps,
		// including one from a null P10 string, becomes KEYORTYPE_ERR.
		try {
			String temp = req.getP10();
			byte[] tempRes = null;

			tempRes = convertBase64(temp.getBytes());
			PKCS10 pkcs10 = new PKCS10(cryptsession);
			byte[] p10req = tempRes;
			p10req = Parser.convertBase64(p10req);
			pkcs10.load(p10req);

			pubKey = pkcs10.getPubKey();
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.KEYORTYPE_ERR, e);
		}

		// RSA and ECDSA public keys are checked for algorithm and length, and SM2 keys only for a
		// matching policy type; a key of any other type reaches the end of the method without a
		// key check.
		if ("RSA_Public".equals(pubKey.getKeyType())
				|| "ECDSA_Public".equals(pubKey.getKeyType())) {

			Key key = Parser.convertKey(pubKey);
			int length = Parser.getKeyLength(pubKey);

			// An "ECC" policy accepts a key whose algorithm name is ECC or ECDSA in any case. Any
			// other policy type must equal the algorithm name ignoring case, so an "RSA" policy
			// accepts "rsa".
			if ("ECC".equals(keyType)) {
				if (!("ECC".equalsIgnoreCase(key.getAlgorithm()) || "ECDSA"
						.equalsIgnoreCase(key.getAlgorithm()))) {
					throw new IDAException(CertException.KEYORTYPE_KEYTYPEERR);
				}
			} else {
				if (!key.getAlgorithm().equalsIgnoreCase(keyType)) {
					throw new IDAException(CertException.KEYORTYPE_KEYTYPEERR);
				}
			}
			// The measured length passes when it equals the policy length or is 1023 or 2047.
			// Example: with a policy length of 2048, lengths 2048, 2047 and 1023 pass, and 4096
			// fails with KEYORTYPE_EKEYLENGTHRR.
			if (length != keyLength && length != 1023
					&& length != 2047) {
				throw new IDAException(CertException.KEYORTYPE_EKEYLENGTHRR);
			}
		} else if ("SM2_Public".equals(pubKey.getKeyType())) {
			// Here the policy type must be exactly "SM2", compared case-sensitively, and no length
			// is compared.
			if (!"SM2".equals(keyType)) {
				throw new IDAException(CertException.KEYORTYPE_KEYTYPEERR);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Checks a make or repeat-make call against the certificate record the target handler already
	 * holds. It checks the operator DN, then the submitted P10 against that record, then the
	 * authorization code unless the request turns that check off.
	 */
	public void certDownloadReqValidate(JoinPoint joinPoint) throws Throwable {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		BaseCertServiceHandler certService = (BaseCertServiceHandler) joinPoint
				.getTarget();
		CertInfo certInfo = certService.getCertInfo();

		Object[] args = joinPoint.getArgs();
		// Defaults to checking the auth code; both request types overwrite it from their own flag
		// below.
		boolean checkAuthcode = true;
		String authCode = null;
		String p10 = null;
		// The argument is tried first as CertMakeRequest. A ClassCastException, or any exception
		// from the three getters, sends control to the catch, which casts to
		// CertMakeRepeatRequest; an argument of neither type fails there with ClassCastException.
		try{
			CertMakeRequest req = (CertMakeRequest) args[0];
			checkAuthcode = req.isCheckAuthcode();
			authCode = req.getAuthCode();
			p10 = req.getP10();
		}catch(Exception e){
			CertMakeRepeatRequest req = (CertMakeRepeatRequest) args[0];
			checkAuthcode = req.isCheckAuthcode();
			authCode = req.getAuthCode();
			p10 = req.getP10();
		}
		
		BSession session = (BSession) args[1];
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		ReqValidator.validateApplicantDN(applicantDN);
		ReqValidator.validateP10(certInfo, p10);
		// The authorization code is compared with the held record only when the request's flag
		// asks for it.
		if (checkAuthcode) {
			ReqValidator.validateAuthCode(certInfo, authCode);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Checks a list query: the operator DN, then the paging start index and row count, both passed
	 * to ReqValidator as the raw strings from the request.
	 */
	public void certQueryReqValidate(JoinPoint joinPoint) throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();
		CertQueryRequest req = (CertQueryRequest) args[0];
		BSession session = (BSession) args[1];
		Operator operator = (Operator) session.getAttribute("operator");
		// 申请者
		String applicantDN = operator.getOperatorDN();

		ReqValidator.validateApplicantDN(applicantDN);
		String fromIndex = req.getFromIndex();
		String rowCount = req.getRowCount();
		ReqValidator.validateFromIndex(fromIndex, rowCount);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Checks an update of an existing certificate: operator DN, that the serial resolves to a
	 * certificate, the UPD admin rule when the operator has an admin certificate, and an optional
	 * new subject. It also checks the start time and the validity, both against notBefore/notAfter
	 * and against the template maximum.
	 */
	public void certUpdateReqValidate(JoinPoint joinPoint) throws Throwable {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		BaseCertServiceHandler businessHandler = (BaseCertServiceHandler) joinPoint
				.getTarget();
		// The handler must already hold the record being updated; a null record fails with
		// NullPointerException at getCtmlName below.
		CertInfo certInfo = businessHandler.getCertInfo();

		Object[] args = joinPoint.getArgs();
		CertUpdateRequest req = (CertUpdateRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		ReqValidator.queryCertBySN(certSN);
		String ctmlName = certInfo.getCtmlName();
		// The lookup key is the operator's serial in upper case. A null serial throws
		// NullPointerException inside the try below and is handled like a failed lookup.
		String adminSN = operator.getOperatorSN();

		AdminInfo adminCert = null;
		// Any RuntimeException from the lookup is logged and treated as no admin certificate. That
		// skips the UPD admin check instead of rejecting the request.
		try {
			adminCert = adminManager.getAdminCertInfoWithOutRole(adminSN
					.toUpperCase());
		} catch (RuntimeException e) {
			log.error("", e);
			adminCert = null;
		}
		if (adminCert != null) {
			// 管理员有证书时校验是否为UPD管理员
			String amdinCTMLName = adminCert.getCtmlName();
			ReqValidator.validateIsUPDAdmin(certSN, amdinCTMLName, ctmlName,
					operator);
		}

		// A changed subject is validated for the existing certificate's CA type. If it differs
		// from the current subject ignoring case and configuration key R4 holds "0", an existing
		// application for that subject under the same template rejects it with DN_IS_EXIST. Any
		// other R4 value allows the duplicate.
		if (req.isUpdateDN()) {
			// 主题验证
			String subject = req.getCertDN();
			ReqValidator.validateSubject(subject, certInfo.getCatype());
			if (!subject.equalsIgnoreCase(certInfo.getSubject())) {
				String flag = InternalConfig.getInstance().getValue("R4");
				if (flag.equals("0")) {
					ICertManager certManager = businessHandler.getCertManager();
					long count = certManager.getCertApplyCount(subject,
							ctmlName);
					if (count > 0) {
						throw new IDAException(CertException.DN_IS_EXIST);
					}
				}
			}
		}

		String validity = req.getValidity();
		String notBefore = req.getNotBefore();
		if (Long.valueOf(notBefore) != 0) {
			// 1970年1月1日
			ReqValidator.validateNotBefore(notBefore);
		}

		String notAfter = req.getNotAfter();
		// ReqValidator checks the validity string together with the start and end times for this
		// template; the template-maximum comparison follows as a separate step.
		ReqValidator.validateValidity(validity, notBefore, notAfter, ctmlName);

		String pageValidity = req.getValidity();

		// 有效期验证
		ICtmlManager ctmlBizz = businessHandler.getCtmlBizz();
		// The template is the one named in the held record, not in the request; the missing and
		// disabled checks match those on apply.
		Ctml ctml = ctmlBizz.getCtmlByName(certInfo.getCtmlName());
		if (ctml == null) {
			throw new IDAException(CertException.CTML_NULL_ERR);
		} else if (!ctml.isAvailable()) {
			throw new IDAException(CertException.CTML_NOT_AVAILABE_ERR);
		}

		int ctmlValidate = ReqValidator.getCtmlOfMaxValidate(ctml);

		// 与页面传入的做交检验
		ReqValidator.validateValidity(Integer.parseInt(pageValidity), ctmlValidate);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Combines the checks of certUpdateReqValidate with the key check of
	 * certApplyDownloadValidate. After the update rules pass, the PKCS#10 in the request is parsed
	 * and its public key is compared with the held record's key policy.
	 */
	public void certUpdateDownReqValidate(JoinPoint joinPoint) throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);

		BaseCertServiceHandler businessHandler = (BaseCertServiceHandler) joinPoint
				.getTarget();
		CertInfo certInfo = businessHandler.getCertInfo();
		Object[] args = joinPoint.getArgs();
		CertUpdateDownRequest req = (CertUpdateDownRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		// 申请接口申请者不能为空
		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		// 根据证书SN查询证书
		ReqValidator.queryCertBySN(certSN);
		String ctmlName = certInfo.getCtmlName();
		// 校验提交人是否是管理员
		String adminSN = operator.getOperatorSN();
		// 根据 adminSN获取管理员信息
		AdminInfo adminCert = null;
		// As in certUpdateReqValidate, a failed lookup leaves adminCert null and skips the UPD
		// admin check; this includes a null serial or an unset manager.
		try {
			adminCert = adminManager.getAdminCertInfoWithOutRole(adminSN
					.toUpperCase());
		} // 捕获所有的RuntimeException
		catch (RuntimeException e) {
			log.error("", e);
			adminCert = null;
		}

		if (adminCert != null) {
			// 管理员有证书时校验是否为UPD管理员
			String amdinCTMLName = adminCert.getCtmlName();
			ReqValidator.validateIsUPDAdmin(certSN, amdinCTMLName, ctmlName,
					operator);
		}

		if (req.isUpdateDN()) {
			// 主题验证
			String subject = req.getCertDN();
			ReqValidator.validateSubject(subject, certInfo.getCatype());
			if (!subject.equalsIgnoreCase(certInfo.getSubject())) {
				String flag = InternalConfig.getInstance().getValue("R4");
				if (flag.equals("0")) {
					ICertManager certManager = businessHandler.getCertManager();
					long count = certManager.getCertApplyCount(subject,
							ctmlName);
					if (count > 0) {
						throw new IDAException(CertException.DN_IS_EXIST);
					}
				}
			}
		}
		String validity = req.getValidity();
		String notBefore = req.getNotBefore();
		if (Long.valueOf(notBefore) != 0) {
			// 1970年1月1日
			ReqValidator.validateNotBefore(notBefore);
		}

		String notAfter = req.getNotAfter();
		ReqValidator.validateValidity(validity, notBefore, notAfter, ctmlName);

		String pageValidity = req.getValidity();

		// 有效期验证
		ICtmlManager ctmlBizz = businessHandler.getCtmlBizz();
		Ctml ctml = ctmlBizz.getCtmlByName(certInfo.getCtmlName());
		if (ctml == null) {
			throw new IDAException(CertException.CTML_NULL_ERR);
		} else if (!ctml.isAvailable()) {
			throw new IDAException(CertException.CTML_NOT_AVAILABE_ERR);
		}

		int ctmlValidate = ReqValidator.getCtmlOfMaxValidate(ctml);

		// 与页面传入的做交检验
		ReqValidator.validateValidity(Integer.parseInt(pageValidity), ctmlValidate);

		// The key policy is chosen from the held record, so a double-certificate serial on the
		// existing certificate selects EncryptKeyPolicy.
		KeyPolicy keyPolicy = null;
		if (certInfo.getDoublecertsn() != null
				&& !"".equals(certInfo.getDoublecertsn())) {
			keyPolicy = (KeyPolicy) ctml.getPolicy("EncryptKeyPolicy");
		} else {
			keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		}

		String keyType = keyPolicy.getKeyType();
		int keyLength = keyPolicy.getKeyLength();

		Session cryptsession = null;

		try {
			if (keyType.equals("SM2")) {
				cryptsession = SessionPool.getInstance().getSession("SM2");
			} else {
				cryptsession = SessionPool.getInstance().getSession("SOFT");
			}
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.KEYORTYPE_ERR, ex);
		}

		JKey pubKey = null;

		// Whitespace is removed before decoding so wrapped text parses, and any failure up to
		// getPubKey is reported as KEYORTYPE_ERR.
		try {
			String temp = req.getP10();
			byte[] tempRes = null;

			tempRes = convertBase64(temp.getBytes());
			PKCS10 pkcs10 = new PKCS10(cryptsession);
			byte[] p10req = tempRes;
			p10req = Parser.convertBase64(p10req);
			pkcs10.load(p10req);

			pubKey = pkcs10.getPubKey();
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.KEYORTYPE_ERR, e);
		}

		if ("RSA_Public".equals(pubKey.getKeyType())
				|| "ECDSA_Public".equals(pubKey.getKeyType())) {

			Key key = Parser.convertKey(pubKey);
			int length = Parser.getKeyLength(pubKey);

			if ("ECC".equals(keyType)) {
				if (!("ECC".equalsIgnoreCase(key.getAlgorithm()) || "ECDSA"
						.equalsIgnoreCase(key.getAlgorithm()))) {
					throw new IDAException(CertException.KEYORTYPE_KEYTYPEERR);
				}
			} else {
				if (!key.getAlgorithm().equalsIgnoreCase(keyType)) {
					throw new IDAException(CertException.KEYORTYPE_KEYTYPEERR);
				}
			}
			// Same length rule as on apply: for a policy length of 1024, lengths 1024, 1023 and
			// 2047 pass and 2048 fails.
			if (length != keyLength && length != 1023
					&& length != 2047) {
				throw new IDAException(CertException.KEYORTYPE_EKEYLENGTHRR);
			}
		} else if ("SM2_Public".equals(pubKey.getKeyType())) {
			if (!"SM2".equals(keyType)) {
				throw new IDAException(CertException.KEYORTYPE_KEYTYPEERR);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Checks an update that issues no new download: operator DN, serial lookup, the UPD admin rule
	 * and validity; no subject is checked here.
	 */
	public void certUndownUpdateValidate(JoinPoint joinPoint) throws Throwable {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		BaseCertServiceHandler businessHandler = (BaseCertServiceHandler) joinPoint
				.getTarget();
		CertInfo certInfo = businessHandler.getCertInfo();

		Object[] args = joinPoint.getArgs();
		CertUndownUpdateRequest req = (CertUndownUpdateRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		// 申请接口申请者不能为空
		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		// 根据证书SN查询证书
		ReqValidator.queryCertBySN(certSN);
		String ctmlName = certInfo.getCtmlName();
		// 校验提交人是否是管理员
		String adminSN = operator.getOperatorSN();
		// 根据 adminSN获取管理员信息
		AdminInfo adminCert = null;
		try {
			adminCert = adminManager.getAdminCertInfoWithOutRole(adminSN
					.toUpperCase());
		} // 捕获所有的RuntimeException
		catch (RuntimeException e) {
			log.error("", e);
			adminCert = null;
		}

		if (adminCert != null) {
			// 管理员有证书时校验是否为UPD管理员
			String amdinCTMLName = adminCert.getCtmlName();
			ReqValidator.validateIsUPDAdmin(certSN, amdinCTMLName, ctmlName,
					operator);
		}

		if (req.isCheckNotBefore()) {
			req.getNotBefore();
		}

		// 检验有效期
		if (req.isUpdateNotAfter()) {
			String validity = req.getValidity();
			ReqValidator.validateValidity(validity, ctmlName);
		}	

		// The maximum-validity comparison below runs on every call, so the validity must parse as
		// an int even when isUpdateNotAfter is false.
		String pageValidity = req.getValidity();

		// 有效期验证
		ICtmlManager ctmlBizz = businessHandler.getCtmlBizz();
		Ctml ctml = ctmlBizz.getCtmlByName(certInfo.getCtmlName());
		if (ctml == null) {
			throw new IDAException(CertException.CTML_NULL_ERR);
		} else if (!ctml.isAvailable()) {
			throw new IDAException(CertException.CTML_NOT_AVAILABE_ERR);
		}

		int ctmlValidate = ReqValidator.getCtmlOfMaxValidate(ctml);

		// 与页面传入的做交检验
		ReqValidator.validateValidity(Integer.parseInt(pageValidity), ctmlValidate);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Checks a hold request: operator DN, that the serial resolves, that this operator may act on
	 * the certificate, and the hold description, which goes through the same validator as a
	 * revocation description.
	 */
	public void certHoldReqValidate(JoinPoint joinPoint) throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();
		CertHoldRequest req = (CertHoldRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		// 申请者不能为空
		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		// 根据证书SN查询证书
		ReqValidator.queryCertBySN(certSN);
		ReqValidator.validateOptAdmin(certSN, operator);

		String rvkDesc = req.getHoldDESC();
		// 撤销描述验证
		ReqValidator.validateRvkDesc(rvkDesc);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Runs the hold checks without a description: operator DN, serial lookup and operator
	 * permission on the certificate.
	 */
	public void certUnHoldReqValidate(JoinPoint joinPoint) throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();
		CertUnHoldRequest req = (CertUnHoldRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		// 申请者不能为空
		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		// 根据证书SN查询证书
		ReqValidator.queryCertBySN(certSN);
		ReqValidator.validateOptAdmin(certSN, operator);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Checks a revocation in this order: operator DN, serial lookup, operator permission on the
	 * certificate, the revocation reason code and the description. The first failing check decides
	 * the error.
	 */
	public void certRevokeReqValidate(JoinPoint joinPoint) throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();

		CertRevokeRequest req = (CertRevokeRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		// 申请接口申请者不能为空
		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		ReqValidator.queryCertBySN(certSN);

		ReqValidator.validateOptAdmin(certSN, operator);

		String revokeReason = req.getRevokeREASON();

		ReqValidator.validateRevokeID(revokeReason);

		String rvkDesc = req.getRevokeDESC();
		// 撤销描述验证
		ReqValidator.validateRvkDesc(rvkDesc);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Checks only the operator DN and that the serial resolves; no other field of the request is
	 * read.
	 */
	public void codeUpdateValidate(JoinPoint joinPoint) throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();

		CertAuthCodeUpdateRequest req = (CertAuthCodeUpdateRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		// 申请接口申请者不能为空
		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		ReqValidator.queryCertBySN(certSN);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * A single-certificate query is checked only for the operator DN and the serial lookup.
	 */
	public void certSingleQueryReqValidate(JoinPoint joinPoint)
			throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();

		CertQuerySingleRequest req = (CertQuerySingleRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		// 申请接口申请者不能为空
		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		ReqValidator.queryCertBySN(certSN);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * A certificate entity download gets the same two checks: operator DN and serial lookup.
	 */
	public void certEntityQueryReqValidate(JoinPoint joinPoint)
			throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JoinPoint joinPoint=" + joinPoint);
		Object[] args = joinPoint.getArgs();

		CertEntityDownloadRequest req = (CertEntityDownloadRequest) args[0];
		BSession session = (BSession) args[1];
		// 申请者
		Operator operator = (Operator) session.getAttribute("operator");
		String applicantDN = operator.getOperatorDN();

		// 申请接口申请者不能为空
		ReqValidator.validateApplicantDN(applicantDN);
		String certSN = req.getCertSN();
		ReqValidator.queryCertBySN(certSN);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public AdminManager getAdminManager() {
		return adminManager;
	}

	/**
	 * Injection point for the admin manager; see the field for the effect of leaving it unset.
	 */
	public void setAdminManager(AdminManager adminManager) {
		this.adminManager = adminManager;
	}

}
