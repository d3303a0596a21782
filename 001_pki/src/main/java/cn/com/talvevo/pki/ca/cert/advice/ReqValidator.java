/*
 * Validates the fields of certificate requests before the CA acts on them: distinguished names,
 * authorization codes, PKCS#10 requests, validity periods, start times, revocation reasons, and
 * standard and self-defined extensions. The void checks return normally when the input passes and
 * throw IDAException with a CertException code when it fails. The boolean helpers return false
 * instead. Checks that need template data either read policies from a Ctml passed in, or fetch it
 * by name through the "ctmlBizz" bean; self-defined extension checks also look up each extension's
 * encoding through the "selfExtBizz" bean. checkExtValue is the shared value-format checker behind
 * both extension validators, and it hands OID values to ObjectIdentifier.
 */
package cn.com.talvevo.pki.ca.cert.advice;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.encoders.Hex;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.request.ReqCheck;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ICRegNumberExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IdentifyCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.InsuranceNumExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.OrganCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyMappingsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.TaxationNumExtImpl;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.X509NameParser;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Every member is static. The only shared state is the two manager fields, and every method that
 * uses one fetches it again from the application context first, so callers need no setup call.
 */
public class ReqValidator {
	private static final Logger log = LoggerFactory
			.getLogger(ReqValidator.class);

	/**
	 * Template manager. validateValidity, validateStandardExtensions and validateSelfExtensions
	 * reassign it from the "ctmlBizz" bean on each call before using it.
	 */
	private static ICtmlManager ctmlBizz = null;

	/**
	 * Self-defined extension manager. validdateCtmlSelfExentsions and validateSelfExtensions
	 * refill it from the "selfExtBizz" bean before each use.
	 */
	private static ISelfExtManager selfBizz = null;

	/**
	 * Turns message keys such as "v.email.err" into error descriptions, optionally filling in
	 * arguments. The extension checks put these texts into the exceptions they throw.
	 */
	private static ExceptionManager em = ExceptionManager.getInstance();

	/**
	 * 判断字符串是否为空 为空返回true，不为空返回false
	 * 
	 * @param s
	 *            String 字符串
	 * @return boolean
	 */
	public static boolean isEmpty(String s) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String s=" + s);
		// Only null and the exact empty string count as empty. A string of spaces such as " "
		// returns false here, unlike the checks below that trim first.
		boolean returnboolean = s == null || s.equals("");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
				+ returnboolean);
		return returnboolean;
	}

	/**
	 * 判断对象是否为空 为空返回true，不为空返回false
	 * 
	 * @param o
	 *            Object 对象
	 * @return boolean
	 */
	public static boolean isEmpty(Object o) {
		// Returns true only for null. A call with a bare null literal does not compile, because
		// the String, Object[] and Collection overloads are all more specific than this one but
		// none is more specific than the others.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object o=" + o);
		boolean returnboolean = o == null;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
				+ returnboolean);
		return returnboolean;
	}

	/**
	 * 判断数组是否为空 为空返回true，不为空返回false
	 * 
	 * @param a
	 *            Object[] 数组
	 * @return boolean
	 */
	public static boolean isEmpty(Object[] a) {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object[] a=" + a);
		// Only the length is checked, so an array holding nulls, such as new Object[]{null}, is
		// not empty. Note that the log prints the array reference, not its elements.
		boolean returnboolean = a == null || a.length == 0;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
				+ returnboolean);
		return returnboolean;
	}

	/**
	 * 判断集合是否为空 为空返回true，不为空返回false
	 * 
	 * @param c
	 *            Collection 集合
	 * @return boolean
	 */
	public static boolean isEmpty(Collection c) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Collection c=" + c);
		// Counts elements only, so a collection whose single element is null has size 1 and is not
		// empty.
		boolean returnboolean = c == null || c.size() == 0;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
				+ returnboolean);
		return returnboolean;
	}

	/**
	 * 用户DN 为空检查 0702
	 * 
	 * @param applicantDN
	 *            String
	 * @throws IDAException
	 */
	public static void validateApplicantDN(String applicantDN)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String applicantDN=" + applicantDN);
		// Rejects only null and "". A DN made of spaces passes this check.
		if (applicantDN == null || applicantDN.equals("")) {
			throw new IDAException(CertException.OPTOR_DN_NULL);
		}
		// This END line is reached only when no exception was thrown. In every void check, a
		// failed input leaves a BEGIN log line with no matching END line.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 为空检查 0216, 长度合法性检查 0217, 提交的证书认证码错误0223, 认证码已经失效0227,
	 * 
	 * @param certInfo
	 *            CertInfo
	 * @param authCode
	 *            String
	 * @throws IDAException
	 */
	public static void validateAuthCode(CertInfo certInfo, String authCode)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo
				+ ", String authCode=" + (authCode == null ? null : "******"));
		// A null code or one that is blank after trimming skips all other checks and fails with
		// AUTHCODE_NULL_ERR in the else branch.
		if ((authCode != null) && !authCode.trim().equals("")) {
			// The 40-character limit is measured on the untrimmed string, so padding spaces count
			// toward it.
			if (authCode.length() > 40) {
				throw new IDAException(CertException.AUTHCODE_FORMAT_ERR);
			}
			String rightCode = certInfo.getAuthCode();
			// The comparison ignores case but not spaces, so "ab12" matches a stored "AB12" while
			// " ab12" does not. If no code is stored, equalsIgnoreCase returns false and the
			// request fails with AUTHCODE_VALUE_ERR.
			if (!authCode.equalsIgnoreCase(rightCode)) {
				throw new IDAException(CertException.AUTHCODE_VALUE_ERR);
			}
			SimpleDateFormat sdf = SCAUtil.getNormalSdf();
			// The stored update time is a long. Its decimal digits are parsed as text with
			// SCAUtil's normal date format, so the stored number must spell a date in that
			// pattern. A ParseException is reported as an expired code.
			String strDate = Long.toString(certInfo.getAuthCodeUpdateTime());
			CAConfigBean caConfig = CAConfigBean.getInstance();
			int authCodeValidity = caConfig.getAuthCodeValidity();
			try {
				Date authCodeUpdateTime = new Date(sdf.parse(strDate).getTime());
				Calendar dt = Calendar.getInstance();
				dt.setTime(authCodeUpdateTime);
				// The code expires a configured number of days after its last update. For example,
				// with a validity of 7 days, a code updated at some moment stays valid until
				// exactly 7 days later.
				dt.add(Calendar.DATE, authCodeValidity);
				Date authCodeNotAfter = dt.getTime();

				Date nowTime = new Date();
				// after() is strict, so a request arriving at the exact expiry instant still
				// passes.
				if (nowTime.after(authCodeNotAfter)) {
					throw new IDAException(CertException.AUTHCODE_VALID_ERR);
				}
			} catch (ParseException e) {
				log.error("", e);
				throw new IDAException(CertException.AUTHCODE_VALID_ERR, e);
			}
		} else {
			throw new IDAException(CertException.AUTHCODE_NULL_ERR);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 为空检查 格式合法性检查
	 * 
	 * @param fromIndex
	 *            String
	 * @param rowCount
	 *            String
	 * @throws IDAException
	 */
	public static void validateFromIndex(String fromIndex, String rowCount)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String fromIndex=" + fromIndex
				+ ", String rowCount=" + rowCount);
		// 0232 起始位置为空
		if (fromIndex == null || fromIndex.trim().length() == 0) {
			throw new IDAException(CertException.QUERY_FROM_NULL);
		} else {
			try {
				// The parse only validates and its result is discarded. Negative values such as
				// "-5" pass. Spaces are not stripped before parsing, so " 5" fails as invalid. A
				// value beyond int range such as "3000000000" also fails.
				Integer.parseInt(fromIndex);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(CertException.QUERY_FROM_INVALID);
			}
			// 0233 返回记录数为空
			if (rowCount == null || rowCount.trim().length() == 0) {
				throw new IDAException(CertException.QUERY_COUNT_NULL);
			} else {
				try {
					Integer.parseInt(rowCount);
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException(CertException.QUERY_COUNT_INVALID);
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * P10校验 0243 提交的P10无法解析
	 * 
	 * @param certInfo
	 *            CertInfo
	 * @param p10
	 *            String
	 * @throws IDAException
	 */
	public static void validateP10(CertInfo certInfo, String p10)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", String p10="
				+ p10);
		Session session = null;
		Ctml ctml = certInfo.getCtml();
		// The template's key policy decides both which crypto session parses the request and which
		// key rules apply below.
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		try {
			// A key type of exactly "SM2" uses the SM2 session. Every other key type, RSA
			// included, uses the "SOFT" session.
			if (keyPolicy.getKeyType().equals("SM2")) {
				session = SessionPool.getInstance().getSession("SM2");
			} else {
				session = SessionPool.getInstance().getSession("SOFT");
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.PKITOOL_ERR, e);
		}
		PKCS10 P10 = null;
		try {
			P10 = new PKCS10(session);
			// The request text is converted with the platform default charset and parsed. Any
			// failure, including a null p10 string, is reported as P10_CHECK_ERR.
			P10.load(p10.getBytes());
		} catch (PKIException e) {
			log.error("", e);
			throw new IDAException(CertException.P10_CHECK_ERR, e);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.P10_CHECK_ERR, e);
		}
		// The key algorithm and length rules, and the retained-key comparison, apply only when the
		// key policy marks the key as generated locally.
		if (keyPolicy.isLocal()) {// 本地生成p10校验密钥算法、密钥长度
			JKey key = P10.getPubKey();
			// An RSA public key is accepted only when the template's key type is "RSA". The same
			// rule pairs SM2 keys with "SM2" below.
			if ("RSA_Public".equals(key.getKeyType())) {
				if (!"RSA".equals(keyPolicy.getKeyType())) {
					throw new IDAException(CertException.P10_KEY_TYPE_ERR);
				}
				try {
					int length = Parser.getRSAKeyLength(key);
					// The length must equal the policy length, or be 1023 or 2047 whatever the
					// policy says. For example, with a policy of 2048, keys of 2048, 2047 and 1023
					// bits pass, while 1024 fails with P10_KEY_LENGTH_ERR.
					if (length != keyPolicy.getKeyLength() && length != 1023
							&& length != 2047) {
						throw new IDAException(CertException.P10_KEY_LENGTH_ERR);
					}
				} catch (PKIException e) {
					log.error("", e);
					throw new IDAException(CertException.P10_KEY_LENGTH_PARSER_ERR, e);
				}
			} else if ("ECDSA_Public".equals(key.getKeyType())) {
				// ECDSA 公钥不校验密钥算法
			} else if ("SM2_Public".equals(key.getKeyType())) {
				if (!"SM2".equals(keyPolicy.getKeyType())) {
					throw new IDAException(CertException.P10_KEY_TYPE_ERR);
				}

			}
			// 保留密钥更新时，新旧公钥必须一致
			if ("1".equalsIgnoreCase(certInfo.getIsRetainKey())
					&& !certInfo.isDouble()) {
				ApplicationContext context = CAApplicationContext.getInstance();
				ICertManager certManager = (ICertManager) context
						.getBean("certManager");
				CertInfo oldCertInfo;
				try {
					// The previous certificate is looked up by the old serial number carried in
					// the request. Any lookup error becomes OLD_CERT_GET_ERR.
					oldCertInfo = certManager.load(certInfo.getOldSN());
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException(CertException.OLD_CERT_GET_ERR, e);
				}

				byte[] entity = oldCertInfo.getCertEntity();
				byte[] oldKey;
				try {
					X509Cert cert = new X509Cert(entity);
					oldKey = cert.getPublicKey().getKey();
				} catch (PKIException e) {
					log.error("", e);
					throw new IDAException(CertException.OLD_KEY_PARSER_ERR, e);
				}
				// The new request must carry byte-for-byte the same encoded public key as the old
				// certificate, or it is rejected.
				if (!Arrays.equals(oldKey, key.getKey())) {
					throw new IDAException(CertException.P10_KEY_DIFFER_ERR);
				}
			}
		}
		// 检查P10的Subject是否同请求相同，配置R8为false时不检查
		String flag = InternalConfig.getInstance().getValue("R8");
		if (!flag.equals("false")) {
			// Plain string equality, so DNs that differ only in case or spacing are rejected.
			if (!P10.getSubject().equals(certInfo.getSubject())) {
				throw new IDAException(CertException.P10_DN_ERR);
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 为空检查
	 * 
	 * @param certSN
	 *            String
	 * @throws IDAException
	 */
	public static void queryCertBySN(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		// Calling "".equals first handles null without an exception. Both null and "" are
		// rejected, but a blank serial passes.
		if ("".equals(certSN) || certSN == null) {
			throw new IDAException(CertException.SN_NULL_ERR);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 不能自修改
	 * 
	 * @param certSN
	 *            String
	 * @param amdinCTMLName
	 *            String
	 * @param ctmlName
	 *            String
	 * @param operator
	 *            Operator
	 * @throws IDAException
	 */
	public static void validateIsUPDAdmin(String certSN, String amdinCTMLName,
			String ctmlName, Operator operator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN
				+ ", String amdinCTMLName=" + amdinCTMLName + ", String ctmlName="
				+ ctmlName + ", Operator operator=" + operator);
		// Throws only when both hold: the serial matches the operator DN after trimming and
		// upper-casing, and the trimmed template name equals the admin template name exactly as
		// passed in. A match on only one of them lets the request through.
		if (certSN.toUpperCase().trim()
				.equals(operator.getOperatorDN().toUpperCase().trim())
				&& ctmlName.trim().equals(amdinCTMLName)) {
			throw new IDAException(CertException.ADMIN_SELF_OPT_ERR);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 不能修改自己的操作员证书
	 * 
	 * @param certSN
	 *            String
	 * @param operator
	 *            Operator
	 * @throws IDAException
	 */
	public static void validateOptAdmin(String certSN, Operator operator)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN + ", Operator operator="
				+ operator);
		// The comparison is trimmed and ignores case, so " 1a2B" and "1A2b" are the same
		// certificate, and the operator may not act on it.
		if (certSN.trim().equalsIgnoreCase(operator.getOperatorSN().trim())) {
			throw new IDAException(CertException.SELF_OPERATION_ERR);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 撤销原因ID格式检查
	 * 
	 * @param revokeReason
	 *            String
	 * @throws IDAException
	 */
	public static void validateRevokeID(String revokeReason)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String revokeReason=" + revokeReason);
		try {
			// The reason must parse as a Java byte, -128 to 127. "1" and "-3" pass, while "200",
			// "abc" and null all throw NumberFormatException and fail with REVOKE_REASON.
			Byte.valueOf(revokeReason);
		} catch (NumberFormatException e) {
			log.error("", e);
			throw new IDAException(CertException.REVOKE_REASON, e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 撤销描述长度合法性检查
	 * 
	 * @param rvkDesc
	 *            String
	 * @throws IDAException
	 */
	public static void validateRvkDesc(String rvkDesc) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String rvkDesc=" + rvkDesc);
		// 撤销描述为空，默认可以通过
		if ((rvkDesc != null) && !rvkDesc.trim().equals("")) {
			// The limit is on trimmed bytes in the platform charset, not characters. Under UTF-8,
			// 85 three-byte Chinese characters make exactly 255 bytes and pass, while 86 fail.
			if (rvkDesc.trim().getBytes().length > 255) {
				throw new IDAException(CertException.RVK_DES_OVER_LEN_ERR);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * DN为空检查 格式是否正确 0204 DN格式错误 0253 与根证书DN冲突
	 * 
	 * @param subject
	 *            String
	 * @param caType
	 *            String
	 * @throws IDAException
	 */
	public static void validateSubject(String subject, String caType)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String subject=" + subject + ", String caType="
				+ caType);
		// An empty subject fails first. The 1500 limit counts bytes in the default charset.
		if (subject == null || subject.equals("")) {
			throw new IDAException(CertException.DN_NULL_ERR);
		} else {
			byte[] subjectdata = subject.getBytes();
			if (subjectdata.length > 1500) {
				throw new IDAException(CertException.DN_LENGTH_ERR);
			}
		}
		// The format is checked before the CN is extracted, so getCN only sees DNs that
		// X509NameParser accepts.
		if (!X509NameParser.validate(subject)) {
			throw new IDAException(CertException.DN_FORMAT_ERR);
		}

		byte[] cnByte = X509NameParser.getCN(subject).getBytes();
		if (cnByte.length > 600) {
			throw new IDAException(CertException.COMMONNAME_ERR);
		}

		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert rootCert = null;
		// "PRI" and "EXT", compared without case, select the fixed root certificates. Any other
		// caType is used as the key of an added root.
		if (caType.equalsIgnoreCase("PRI")) {
			rootCert = systemCertManager.getRootCert();
		} else if (caType.equalsIgnoreCase("EXT")) {
			rootCert = systemCertManager.getExtrootCert();
		} else {
			rootCert = systemCertManager.getAddrootCert(caType);
		}
		String rootDN = rootCert.getSubject();
		// The comparison ignores case but is otherwise exact text. A DN equal to the root's only
		// up to spacing or attribute order is not caught.
		if (subject.equalsIgnoreCase(rootDN)) {
			throw new IDAException(CertException.DN_IS_ROOTDN);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 生效时间为空检查 时间格式 检查,必须为：yyyyMMddHHmmssSSS 0207 长度错误 0209 时间格式错误，应为 yyyyMMddHHmmssSSS 0208
	 * 生效时间早于当前时间超过允许的时间差
	 * 
	 * @param notBefore
	 *            String
	 * @throws IDAException
	 */
	public static void validateNotBefore(String notBefore) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String notBefore=" + notBefore);
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing. A month of 13, for instance, parses as January of the next year.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		if (notBefore == null || notBefore.equals("")) {
			throw new IDAException(CertException.NOTBEFORE_NULL_ERR);
		} else {
			// The pattern yyyyMMddHHmmssSSS has exactly 17 letters, so any other length is
			// rejected before parsing.
			if (notBefore.length() != 17) {
				throw new IDAException(CertException.NOTBEFORE_LENGTH_ERR);
			}
			try {
				sdf.parse(notBefore);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(CertException.NOTBEFORE_PARSE_ERR, e);
			}
			CAConfigBean caConfig = CAConfigBean.getInstance();
			// The allowed lag is configured in minutes and converted to milliseconds. For example,
			// 10 minutes becomes 600000.
			long defTime = caConfig.getTimeDifAllow() * 60L * 1000L;
			long nowtime = new Date().getTime();
			long starttime = 0;
			try {
				starttime = sdf.parse(notBefore).getTime();
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(CertException.NOTBEFORE_PARSE_ERR, e);
			}
			// Only start times in the past are limited. With a 10-minute allowance, a start 5
			// minutes ago passes, one 15 minutes ago fails, and any future start passes.
			if (nowtime > starttime + defTime) {
				throw new IDAException(CertException.NOTBEFORE_DIFTIME_ERR);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 有效期为空检查 格式是否正确
	 * 
	 * @param validity
	 *            String
	 * @param ctmlName
	 *            String
	 * @throws IDAException
	 */
	public static void validateValidity(String validity, String ctmlName)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String validity=" + validity
				+ ", String ctmlName=" + ctmlName);
		int ivalidate;
		if (validity == null || validity.equals("")) {
			throw new IDAException(CertException.VALIDATE_NULL_ERR);
		} else {
			try {
				ivalidate = Integer.parseInt(validity);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(CertException.VALIDITY_PARSE_ERR, e);
			}
			// This overload demands a strictly positive count, so "0" fails here, while the
			// four-argument overload accepts it.
			if (ivalidate <= 0) {
				throw new IDAException(CertException.VALIDATE_VALUE_ERR);
			}
			// Only an exception from the template lookup fails this step. It is reported as
			// CTML_MAXVALIDATE_ERR.
			try {
				ctmlBizz = (ICtmlManager) CAApplicationContext.getInstance()
						.getBean("ctmlBizz");
				ctmlBizz.getCtmlByName(ctmlName);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(CertException.CTML_MAXVALIDATE_ERR, e);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 有效期检查，有效期为0时有效期开始时间与结束时间不能相同，返回0254错误码
	 * 
	 * @param validity
	 *            String
	 * @param notBefore
	 *            String
	 * @param notAfter
	 *            String
	 * @param ctmlName
	 *            String
	 * @throws IDAException
	 */
	public static void validateValidity(String validity, String notBefore,
			String notAfter, String ctmlName) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String validity=" + validity
				+ ", String notBefore=" + notBefore + ", String notAfter="
				+ notAfter + ", String ctmlName=" + ctmlName);

		int ivalidate;
		if (validity == null || validity.equals("")) {
			throw new IDAException(CertException.VALIDATE_NULL_ERR);
		} else {
			try {
				ivalidate = Integer.parseInt(validity);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(CertException.VALIDITY_PARSE_ERR, e);
			}
			// A negative count fails. Zero is allowed only when the explicit start and end strings
			// differ, so "0" with equal notBefore and notAfter fails with NOTBEFORE_NOTAFTER_ERR.
			if (ivalidate < 0) {
				throw new IDAException(CertException.VALIDATE_VALUE_ERR);
			}
			if (ivalidate == 0) {
				if (notBefore.equals(notAfter)) {
					throw new IDAException(CertException.NOTBEFORE_NOTAFTER_ERR);
				}
			}
			// As in the two-argument overload, only an exception from the template lookup fails
			// here.
			try {
				ctmlBizz = (ICtmlManager) CAApplicationContext.getInstance()
						.getBean("ctmlBizz");
				ctmlBizz.getCtmlByName(ctmlName);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(CertException.CTML_MAXVALIDATE_ERR, e);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * 模板最大有效期
	 * 
	 * @param ctml
	 *            Ctml
	 * @return int
	 */
	public static int getCtmlOfMaxValidate(Ctml ctml) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml=" + ctml);
		ValidatePolicy validatePolicy = null;
		validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
		// Reads the maximum from the template's "ValidatePolicy". The result is meant for the int
		// overload of validateValidity below.
		int maxValidate = validatePolicy.getMaxValidate();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:int="
				+ maxValidate);
		return maxValidate;
	}

	/**
	 * 检查页面有效期是否超过模板策略最大有效期
	 * 
	 * @param validityOfPage
	 *            int
	 * @param validityOfCtml
	 *            int
	 * @throws IDAException
	 */
	public static void validateValidity(int validityOfPage, int validityOfCtml)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int validityOfPage=" + validityOfPage
				+ ", int validityOfCtml=" + validityOfCtml);
		// Equal values pass. For example, with a template maximum of 730, a requested 730 passes
		// and 731 fails.
		if (validityOfPage > validityOfCtml) {
			throw new IDAException(CertException.CTML_MAXVALIDATE_ERR);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 标准扩展项检查
	 * 
	 * @param standardExtensions
	 * @param ctmlName
	 * @throws IDAException
	 */
	public static void validateStandardExtensions(
			IExtension[] standardExtensions, String ctmlName)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:IExtension[] standardExtensions="
				+ standardExtensions + ", String ctmlName=" + ctmlName);
		ctmlBizz = (ICtmlManager) CAApplicationContext.getInstance().getBean(
				"ctmlBizz");
		// A missing template is thrown before the try block below, so it keeps its own
		// CTML_NAME_ERR code and is not wrapped.
		Ctml ctml = ctmlBizz.getCtmlByName(ctmlName);
		if (ctml == null) {
			throw new IDAException(CertException.CTML_NAME_ERR);
		}

		// Every failure inside this block, whether a described rule violation or any other
		// exception, is rethrown as STANDARDEXT_CONTENT_ERR, with the original exception as the
		// cause.
		try {
			if (standardExtensions != null) {
				for (int j = 0; standardExtensions != null
						&& j < standardExtensions.length; j++) {
					// Each extension is tested against every type branch in turn. Types not listed
					// here pass without checks.
					IExtension extension = standardExtensions[j];
					// 策略限制
					if (extension instanceof PolicyConstraintsExtImpl) {
						PolicyConstraintsExtImpl policyConstraintsExtImpl = (PolicyConstraintsExtImpl) extension;
						PolicyConstraintsPolicy policyConstraintsPolicy = (PolicyConstraintsPolicy) ctml
								.getPolicy("PolicyConstraintsPolicy");
						// -1 stands for an unset field. When the template requires the constraint,
						// both require and inhibit must be set.
						if (policyConstraintsPolicy.isMustSpecify()) {
							if (-1 == policyConstraintsExtImpl.getRequire()
									|| -1 == policyConstraintsExtImpl
											.getInhibit()) {
								throw new Exception(
										em.getErrDesc("v.policyconstraints.null"));
							}
						}
					}
					// 策略映射
					if (extension instanceof PolicyMappingsExtImpl) {
						PolicyMappingsExtImpl policyMappingsExtImpl = (PolicyMappingsExtImpl) extension;
						PolicyMappingsPolicy policyMappingsPolicy = (PolicyMappingsPolicy) ctml
								.getPolicy("PolicyMappingsPolicy");
						// The table maps each issuer-domain policy to its subject-domain policy. A
						// Hashtable cannot hold null keys or values, so each pair is two strings.
						Hashtable mappings = policyMappingsExtImpl.getMappings();
						Iterator iter = mappings.keySet().iterator();
						while (iter.hasNext()) {
							String issuerDomainPolicy = (String) iter.next();
							String subjectDomainPolicy = (String) mappings
									.get(issuerDomainPolicy);
							// When mappings are required, neither side of any pair may be empty.
							if (policyMappingsPolicy.isMustSpecify()) {
								if (issuerDomainPolicy.equalsIgnoreCase("")
										|| subjectDomainPolicy
												.equalsIgnoreCase("")) {
									throw new Exception(
											em.getErrDesc("v.policymappings.null"));
								}
							}
							if (issuerDomainPolicy != null
									&& !issuerDomainPolicy.equalsIgnoreCase("")) {
								// Each non-empty side must pass checkMappingPolicyFormat and stay
								// within 128 bytes. Format is checked before length.
								if (!checkMappingPolicyFormat(issuerDomainPolicy)) {
									throw new Exception(
											em.getErrDesc("v.issuerdomainpolicy.oid"));
								}
								if (issuerDomainPolicy.getBytes().length > 128) {
									throw new Exception(
											em.getErrDesc(
													"v.issuerdomainpolicy.overlen",
													Integer.toString(128)));
								}
							}
							if (subjectDomainPolicy != null
									&& !subjectDomainPolicy
											.equalsIgnoreCase("")) {
								if (!checkMappingPolicyFormat(subjectDomainPolicy)) {
									throw new Exception(
											em.getErrDesc("v.subjectdomainpolicy.oid"));
								}
								if (subjectDomainPolicy.getBytes().length > 128) {
									throw new Exception(
											em.getErrDesc(
													"v.subjectdomainpolicy.overlen",
													Integer.toString(128)));
								}
							}
						}
					}
					// 身份标识
					if (extension instanceof IdentifyCodeExtImpl) {
						IdentifyCodeExtImpl identifyCodeExtImpl = (IdentifyCodeExtImpl) extension;
						IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml
								.getPolicy("IdentifyCodePolicy");
						// With no identity policy in the template, the extension is accepted as
						// is.
						if (identifyCodePolicy != null) {
							// Each ID kind is checked only if the policy lists it and marks it
							// required. Only emptiness is tested, not the number's format.
							if (identifyCodePolicy
									.hasIdType("ResidenterCard")) {
								if (identifyCodePolicy
										.isMustSpecify("ResidenterCard")) {
									if (identifyCodeExtImpl.getIdCardNum()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.idcardnum.null"));
									}
								}
							}
							if (identifyCodePolicy
									.hasIdType("MilitaryOfficerCard")) {
								if (identifyCodePolicy
										.isMustSpecify("MilitaryOfficerCard")) {
									if (identifyCodeExtImpl
											.getMiliOfficerCardNum()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.miliofficercardnum.null"));
									}
								}
							}
							if (identifyCodePolicy
									.hasIdType("Passport")) {
								if (identifyCodePolicy
										.isMustSpecify("Passport")) {
									if (identifyCodeExtImpl.getPassportNum()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.passportnum.null"));
									}
								}
							}
						}
					}
					// 主体备用名称
					if (extension instanceof SubjectAltNameExtImpl) {
						SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl) extension;
						SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml
								.getPolicy("SubjectAltNameExtPolicy");
						if (subjectAltNameExtPolicy != null) {
							// For the name forms checked below, "required" means non-empty.
							// Separately, any supplied dnName, email or ipAddress is split and
							// each piece validated.
							if (subjectAltNameExtPolicy
									.hasIdType("dnName")) {
								if (subjectAltNameExtPolicy
										.isMustSpecify("dnName")) {
									if (subjectAltNameExtImpl.getDnName()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.dnname.null"));
									}
								}
								if (subjectAltNameExtImpl.getDnName() != null
										&& !subjectAltNameExtImpl.getDnName()
												.equalsIgnoreCase("")) {
									String[] extValues = subjectAltNameExtImpl
											.getDnName().split("[;]");
									for (int i = 0; i < extValues.length; i++) {
										if (!checkExtValue(
												"dnName",
												extValues[i])) {
											throw new Exception(
													em.getErrDesc("v.dnname.err"));
										}
									}
								}
							}
							if (subjectAltNameExtPolicy
									.hasIdType("dnsName")) {
								// DNS and URI names are only tested for presence when required,
								// never for format.
								if (subjectAltNameExtPolicy
										.isMustSpecify("dnsName")) {
									if (subjectAltNameExtImpl.getDnsName()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.dnsname.null"));
									}
								}
							}
							if (subjectAltNameExtPolicy
									.hasIdType("email")) {
								if (subjectAltNameExtPolicy
										.isMustSpecify("email")) {
									if (subjectAltNameExtImpl.getEmail()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.email.null"));
									}
								}
								if (subjectAltNameExtImpl.getEmail() != null
										&& !subjectAltNameExtImpl.getEmail()
												.equalsIgnoreCase("")) {
									String[] extValues = subjectAltNameExtImpl
											.getEmail().split("[;]");
									for (int i = 0; i < extValues.length; i++) {
										if (!checkExtValue(
												"email",
												extValues[i])) {
											throw new Exception(
													em.getErrDesc("v.email.err"));
										}
									}
								}
							}
							if (subjectAltNameExtPolicy
									.hasIdType("ipAddress")) {
								if (subjectAltNameExtPolicy
										.isMustSpecify("ipAddress")) {
									if (subjectAltNameExtImpl.getIpAddress()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.ip.null"));
									}
								}
								if (subjectAltNameExtImpl.getIpAddress() != null
										&& !subjectAltNameExtImpl.getIpAddress()
												.equalsIgnoreCase("")) {
									String[] extValues = subjectAltNameExtImpl
											.getIpAddress().split("[;]");
									for (int i = 0; i < extValues.length; i++) {
										if (!checkExtValue(
												"ipAddress",
												extValues[i])) {
											throw new Exception(
													em.getErrDesc("v.ip.err"));
										}
									}
								}
							}
							if (subjectAltNameExtPolicy
									.hasIdType("otherName")) {
								if (subjectAltNameExtPolicy
										.isMustSpecify("otherName")) {
									if (subjectAltNameExtImpl.getOtherName()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.othername.null"));
									}
								}
								// Supplied otherName values are split and checked only when their
								// OID is "GUID", compared without case. They are passed to
								// checkExtValue under the "otherName" encoding.
								if (subjectAltNameExtImpl.getOtherNameOid() != null
										&& subjectAltNameExtImpl
												.getOtherNameOid()
												.equalsIgnoreCase("GUID")) {
									if (subjectAltNameExtImpl.getOtherName() != null
											&& !subjectAltNameExtImpl
													.getOtherName()
													.equalsIgnoreCase("")) {
										String[] extValues = subjectAltNameExtImpl
												.getOtherName().split("[;]");
										for (int i = 0; i < extValues.length; i++) {
											if (!checkExtValue(
													"otherName",
													extValues[i])) {
												throw new Exception(
														em.getErrDesc("v.othername.err"));
											}
										}
									}
								}
							}
							if (subjectAltNameExtPolicy
									.hasIdType("uriName")) {
								if (subjectAltNameExtPolicy
										.isMustSpecify("uriName")) {
									if (subjectAltNameExtImpl.getUriName()
											.equalsIgnoreCase("")) {
										throw new Exception(
												em.getErrDesc("v.uriname.null"));
									}
								}
							}
						}
					}
					// 保险号
					if (extension instanceof InsuranceNumExtImpl) {
						InsuranceNumExtImpl insuranceNumExtImpl = (InsuranceNumExtImpl) extension;
						InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml
								.getPolicy("InsuranceNumPolicy");
						if (insuranceNumPolicy != null) {
							// Both the presence and the 128-byte limit sit inside the required
							// branch, so an optional insurance number is not length-checked. The
							// organization code, registration number and tax number blocks follow
							// the same rule.
							if (insuranceNumPolicy.getMustSpecify()) {
								if (insuranceNumExtImpl.getInsuranceNum()
										.equalsIgnoreCase("")) {
									throw new Exception(
											em.getErrDesc("v.insurancenum.null"));
								}
								if (insuranceNumExtImpl.getInsuranceNum()
										.getBytes().length > 128) {
									throw new Exception(em.getErrDesc(
											"v.insurancenum.overlen",
											Integer.toString(128)));
								}
							}
						}
					}
					// 机构代码
					if (extension instanceof OrganCodeExtImpl) {
						OrganCodeExtImpl organCodeExtImpl = (OrganCodeExtImpl) extension;
						OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml
								.getPolicy("OrganCodePolicy");
						if (organCodePolicy != null) {
							if (organCodePolicy.isMustSpecify()) {
								if (organCodeExtImpl.getOrganCode()
										.equalsIgnoreCase("")) {
									throw new Exception(
											em.getErrDesc("v.organcode.null"));
								}
								if (organCodeExtImpl.getOrganCode().getBytes().length > 128) {
									throw new Exception(em.getErrDesc(
											"v.organcode.overlen",
											Integer.toString(128)));
								}
							}
						}
					}
					// 工商注册号
					if (extension instanceof ICRegNumberExtImpl) {
						ICRegNumberExtImpl iCRegNumberExtImpl = (ICRegNumberExtImpl) extension;
						ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml
								.getPolicy("ICRegNumPolicy");
						if (iCRegNumPolicy != null) {
							if (iCRegNumPolicy.isMustSpecify()) {
								if (iCRegNumberExtImpl.getIcRegNum()
										.equalsIgnoreCase("")) {
									throw new Exception(
											em.getErrDesc("v.icregnum.null"));
								}
								if (iCRegNumberExtImpl.getIcRegNum().getBytes().length > 128) {
									throw new Exception(em.getErrDesc(
											"v.icregnum.overlen",
											Integer.toString(128)));
								}
							}
						}
					}
					// 税务号
					if (extension instanceof TaxationNumExtImpl) {
						TaxationNumExtImpl taxationNumExtImpl = (TaxationNumExtImpl) extension;
						TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml
								.getPolicy("TaxationNumPolicy");
						if (taxationNumPolicy != null) {
							if (taxationNumPolicy.isMustSpecify()) {
								if (taxationNumExtImpl.getTaxationNum()
										.equalsIgnoreCase("")) {
									throw new Exception(
											em.getErrDesc("v.taxationnum.null"));
								}
								if (taxationNumExtImpl.getTaxationNum().getBytes().length > 128) {
									throw new Exception(em.getErrDesc(
											"v.taxationnum.overlen",
											Integer.toString(128)));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.STANDARDEXT_CONTENT_ERR, e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 校验值
	 * 
	 * @param extEncoding
	 *            String
	 * @param extValue
	 *            String
	 * @return boolean
	 */
	public static boolean checkExtValue(String extEncoding, String extValue) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String extEncoding=" + extEncoding
				+ ", String extValue=" + extValue);
		// Branches are chosen by exact encoding name, except "dnName", which ignores case. Unknown
		// encodings and "UTF-8 String" fall through to true.
		if (extEncoding.equals("Integer")) {
			try {
				// Any arbitrary-size decimal integer passes. "-12" and "123456789012345678901"
				// pass, while "1.5" and "" fail.
				new BigInteger(extValue);
			} catch (Exception e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ false);
				return false;
			}
		} else if (extEncoding.equals("Boolean")) {
			// Accepts "true" or "false" in any case. Anything else, including surrounding spaces,
			// fails.
			if (extValue.toUpperCase().equals("TRUE")
					|| extValue.toUpperCase().equals("FALSE")) {
			} else {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ false);
				return false;
			}
		} else if (extEncoding.equals("User Defined")) {
			// The value must first look like Base64 to Parser.isBase64Encode, and then actually
			// decode without an exception.
			if (!Parser.isBase64Encode(extValue.getBytes())) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ false);
				return false;
			}
			try {
				Base64.decode(extValue.getBytes());
			} catch (Exception e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ false);
				return false;
			}
		} else if (extEncoding.equals("email")) {
			Pattern p = Pattern
					.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
			Matcher m = p.matcher(extValue);
			boolean b = m.matches();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ b);
			return b;
		} else if (extEncoding.equals("X500Name")) {
			// X.500 names are judged by ReqCheck.checkDN. The "dnName" branch below uses
			// X509NameParser instead.
			boolean returnboolean = ReqCheck.checkDN(extValue);
			if (!returnboolean) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ false);
				return false;
			}
		} else if (extEncoding.equals("ipAddress")) {
			final String CHARSET = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
			Pattern p = Pattern.compile(CHARSET);
			Matcher m = p.matcher(extValue);
			boolean match = m.matches();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ match);
			return match;
		} else if (extEncoding.equals("Printable String")) {
			// Only the characters listed are allowed. "AB-12 (x)" passes, while "a_b" and "a@b"
			// fail on "_" and "@". The early false return skips the END log line.
			final String CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz '+,-./:=?()";
			char[] chars = extValue.toCharArray();

			for (int i = 0; i < chars.length; i++) {
				if (CHARSET.indexOf(chars[i]) < 0) {
					return false;
				}
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ true);
			return true;
		} else if (extEncoding.equals("IA5 String")) {
			// Every char must be 0 to 127. "abc" passes and "é" (code 233) fails. The empty string
			// passes.
			char[] chars = extValue.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int ch = chars[i];
				if (ch < 0 || ch > 127) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " "
							+ "OUTPARAM:boolean=" + false);
					return false;
				}
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ true);
			return true;
		} else if (extEncoding.equals("GUID")) {
			try {
				// Success means only that Hex.decode accepted the text. No length or GUID layout
				// is checked.
				Hex.decode(extValue);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ true);
				return true;
			} catch (Exception e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ false);
				return false;
			}
		} else if (extEncoding.equals("OID")) {
			try {
				// ObjectIdentifier throws on a bad OID. Any exception, including parse and index
				// errors, turns into false here.
				ObjectIdentifier(extValue);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ true);
				return true;
			} catch (Exception e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ false);
				return false;
			}
		} else if (extEncoding.equalsIgnoreCase("dnName")) {
			// Matched without case, so "DNNAME" also routes here. Validity is X509NameParser's
			// verdict on the text.
			boolean returnboolean = X509NameParser.validate(extValue);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ returnboolean);
			return returnboolean;
		} else if (extEncoding.equals("UTF-8 String")) {
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
				+ true);
		return true;
	}

	/**
	 * Parses a dotted OID in two passes: the first counts the dots to size the array, and the
	 * second parses each component. It throws when a component is not an int, is negative, or when
	 * the first two arcs are out of range. It returns nothing on success.
	 */
	private static void ObjectIdentifier(String s) throws IOException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String s=" + s);
		byte dot = '.';

		int i = 0;
		int j = 0;

		int componentLen = 0; /* number of elements in oid */

		// One more component than dots. For example, "1.2.840" has two dots and therefore three
		// components.
		while ((j = s.indexOf(dot, i)) != -1) {
			i = j + 1;
			componentLen++;
		}
		componentLen++;

		int components[] = new int[componentLen];

		i = 0;
		int k = 0;
		String component = null;

		while ((j = s.indexOf(dot, i)) != -1) {
			component = s.substring(i, j);
			// Integer.valueOf throws NumberFormatException for an empty or non-numeric piece. For
			// example, "1..2" yields "" and fails.
			components[k++] = Integer.valueOf(component).intValue();

			// A component such as "-2" parses as an int, so negatives are rejected explicitly.
			if (components[k - 1] < 0) {
				throw new IOException("oid components must be nonnegative");
			}
			i = j + 1;
		} // the loop exits when k=componentLen-1

		component = s.substring(i);
		components[k] = Integer.valueOf(component).intValue();

		// The first arc must be 0 to 2 and the second 0 to 39. "1.2.840" passes; "3.1" and "1.40"
		// fail. A single component such as "2" has no components[1], so it raises an index
		// exception, which the caller treats as invalid.
		if (components[0] < 0 || components[0] > 2) {
			throw new IOException("First oid component is invalid ");
		}
		if (components[1] < 0 || components[1] > 39) {
			throw new IOException("Second oid component is invalid ");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 对策略映射格式进行校验
	 * 
	 * @param mappingPolicy
	 * @return
	 */
	public static boolean checkMappingPolicyFormat(String mappingPolicy) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String mappingPolicy=" + mappingPolicy);
		// First arc 0 to 3, second arc 0 to 38, then at least one more numeric arc. "2.16.840"
		// passes; "2.5" (too few arcs), "2.39.1" and "4.1.1" fail.
		String regex = "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mappingPolicy);
		boolean match = m.matches();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
				+ match);
		return match;
	}

	/**
	 * 判断字符串是否为GB2312 如果是，返回true 否则反之
	 * 
	 * @param str
	 *            String 待检测的字符串
	 * @return boolean true表示str为GB2312编码的字符串，反之false
	 */
	private static boolean isGB2312(String str) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String str=" + str);
		char[] chars = str.toCharArray();
		boolean isGB2312 = false;
		for (int i = 0; i < chars.length; i++) {
			byte[] bytes = ("" + chars[i]).getBytes(); // 字符串变成字节码
			if (bytes.length == 2) { // 在GB2312编码中，汉字都是由2个字节来表示，所以判断字节码长度为2
				int[] ints = new int[2];
				ints[0] = bytes[0] & 0xff; // 需要对bytes[i]的值转一下，将byte类型转换成int类型
				ints[1] = bytes[1] & 0xff; // 需要对bytes[i]的值转一下，将byte类型转换成int类型
				if (ints[0] >= 0x81 && ints[0] <= 0xFE && ints[1] >= 0x40
						&& ints[1] <= 0xFE) {
					isGB2312 = true;
					break;
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
				+ isGB2312);
		return isGB2312;
	}

	/**
	 * 模板自定义扩展项校验
	 * 
	 * @param ctml
	 * @throws IDAException
	 */
	public static void validdateCtmlSelfExentsions(Ctml ctml)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml=" + ctml);
		selfBizz = (ISelfExtManager) CAApplicationContext.getInstance()
				.getBean("selfExtBizz");
		// Only the template's self-defined extension policies are examined. The request's own
		// values play no part here.
		IPolicy[] iPolicyArray = ctml.getSelfExtenPolicy();

		for (int j = 0; iPolicyArray != null && j < iPolicyArray.length; j++) {
			IPolicy iPolicy = iPolicyArray[j];
			if (iPolicy instanceof SelfDefPolicy) {
				SelfDefPolicy selfDefPolicy = (SelfDefPolicy) iPolicy;
				// Only policies whose mode is "serverSet" are checked. In that mode the template's
				// default value is what is used, so it must be present and well formed.
				if ("serverSet".equals(selfDefPolicy.getMustSpecify())) {
					SelfExtInfo selfExtInfo = selfBizz
							.getSelfExtenByName(selfDefPolicy.getName());
					String name = selfDefPolicy.getName();
					String temp = null;
					// Names over 30 characters are shortened for error text. For example, a
					// 35-character name shows its first 30 characters followed by "......".
					if (name.length() > 30) {
						temp = name.substring(0, 30);
						temp = temp + "......";
					} else {
						temp = name;
					}
					if (selfDefPolicy.getDefValue() == null
							|| "".equals(selfDefPolicy.getDefValue())) {
						throw new IDAException(CertException.SELFEXT_CONTENT_ERR, new Exception(
								(temp + em.getErrDesc("v.null"))));
					}
					// The default value must fit the encoding registered for the extension of the
					// same name, as judged by checkExtValue, and the size limit below is 1000
					// bytes.
					if (!checkExtValue(selfExtInfo.getSelfextEncodetype(),
							selfDefPolicy.getDefValue())) {
						throw new IDAException(CertException.SELFEXT_CONTENT_ERR, new Exception(
								em.getErrDesc("v.selfexttype.err", temp,
										selfExtInfo.getSelfextEncodetype())));
					}
					if (selfDefPolicy.getDefValue().getBytes().length > 1000) {
						throw new IDAException(CertException.SELFEXT_CONTENT_ERR, new Exception(
								em.getErrDesc("v.selfextlen.err")));
					}
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 自定义扩展项检查，只校验模板中存在同名策略的自定义扩展，校验失败抛出异常0512
	 * 
	 * @param selfExtensions
	 * @param ctmlName
	 * @throws IDAException
	 */
	public static void validateSelfExtensions(IExtension[] selfExtensions,
			String ctmlName) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:IExtension[] selfExtensions=" + selfExtensions
				+ ", String ctmlName=" + ctmlName);
		ctmlBizz = (ICtmlManager) CAApplicationContext.getInstance().getBean(
				"ctmlBizz");
		selfBizz = (ISelfExtManager) CAApplicationContext.getInstance()
				.getBean("selfExtBizz");

		// A missing template fails with CTML_NAME_ERR before any extension is examined.
		Ctml ctml = ctmlBizz.getCtmlByName(ctmlName);
		if (ctml == null) {
			throw new IDAException(CertException.CTML_NAME_ERR);
		}
		IPolicy[] iPolicyArray = ctml.getSelfExtenPolicy();

		if (selfExtensions != null) {
			// For each self-defined extension, the template policies are scanned for one with the
			// same name. Extensions with no matching policy, and extensions of other types, are
			// not checked.
			for (int i = 0; selfExtensions != null && i < selfExtensions.length; i++) {
				IExtension extension = selfExtensions[i];
				// 自定义
				if (extension instanceof SelfDefExtImpl) {
					SelfDefExtImpl selfDefExtImpl = (SelfDefExtImpl) extension;

					for (int j = 0; iPolicyArray != null
							&& j < iPolicyArray.length; j++) {
						IPolicy iPolicy = iPolicyArray[j];
						if (iPolicy instanceof SelfDefPolicy) {
							SelfDefPolicy selfDefPolicy = (SelfDefPolicy) iPolicy;
							// Names must match exactly, including case.
							if (selfDefPolicy.getName().equals(
									selfDefExtImpl.getName())) {
								Boolean.parseBoolean(selfDefPolicy
										.getMustSpecify());
								SelfExtInfo selfExtInfo = selfBizz
										.getSelfExtenByName(selfDefPolicy
												.getName());
								String name = selfDefPolicy.getName();
								String temp = null;
								if (name.length() > 30) {
									temp = name.substring(0, 30);
									temp = temp + "......";
								} else {
									temp = name;
								}
								// "must" mode requires a non-empty value. In any other mode a
								// missing value is accepted.
								if ("must".equals(selfDefPolicy
										.getMustSpecify())) {
									if (selfDefExtImpl.getExtensionValue() == null
											|| "".equals(selfDefExtImpl
													.getExtensionValue())) {
										throw new IDAException(CertException.SELFEXT_CONTENT_ERR,
												new Exception((temp + em
														.getErrDesc("v.null"))));
									}
								}
								// Any non-empty value is checked, whatever the mode: first against
								// the registered encoding, then against the 1000-byte limit.
								if (selfDefExtImpl.getExtensionValue() != null
										&& !"".equals(selfDefExtImpl
												.getExtensionValue())) {
									if (!checkExtValue(
											selfExtInfo.getSelfextEncodetype(),
											selfDefExtImpl.getExtensionValue())) {
										throw new IDAException(
												CertException.SELFEXT_CONTENT_ERR,
												new Exception(
														em.getErrDesc(
																"v.selfexttype.err",
																temp,
																selfExtInfo
																		.getSelfextEncodetype())));
									}
									if (selfDefExtImpl.getExtensionValue()
											.getBytes().length > 1000) {
										throw new IDAException(CertException.SELFEXT_CONTENT_ERR,
												new Exception(
														em.getErrDesc("v.selfextlen.err")));
									}
								}
							}
						}
					}

				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
