/*
 * Extends a certificate's validity as a Struts2 action. extendCert prepares the form: it loads the
 * certificate's template through searchCtml and copies key, template-attribute, key-spec and
 * validity policy values, server display settings and SM2 key-type lists into fields. The submit
 * methods, input and extendVaildAndInstalls, check the requested days and compute a new end time
 * from the notAfter field with getNotAfter. They turn that into a day count with
 * getBetweenDayNumber, send a CertDelayAndDownRequest through the connector and copy the returned
 * PKCS#7 data and encrypted key material into fields. Every failure sets resultFlag to "false" and
 * errorMsg and returns the same result name as success, so whatever renders "makeresult" must
 * check resultFlag.
 */
package cn.com.talvevo.pki.web.ca.cert.delayvalid;

import cn.com.talvevo.pki.ca.cert.request.CertDelayAndDownRequest;
import cn.com.talvevo.pki.ca.cert.response.CertDelayAndDownResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyTypeInfo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书延期下载的Action类
 *
 */
public class CertDelayValidAction extends CertBaseAction {
	private String ctmlName = null;// find certbyctml请求所参照的ctmlname
	/**
	 * Debug and trace log facility utilized by this class.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(CertDelayValidAction.class);

	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 2241819692932354644L;

	/**
	 * 延期结果页面
	 */
	public static final String EXTENDVALD = "makeresult";

	/**
	 * 错误信息
	 */
	private String errorMsg = null;

	/**
	 * 操作结果标记
	 */
	private String resultFlag = "true";

	/**
	 * 开始时间
	 */
	private Long notBefore = null;

	/**
	 * 结束时间
	 */
	private Long notAfter = null;
	/**
	 * 延长天数
	 */
	private String extendDays;

	/**
	 * 证书迭代后的下载需要的序列号
	 */
	private String certsn = null;

	/**
	 * 证书请求文件，CSP生成
	 */
	private String cspP10 = null;
	/**
	 * 双证的情况下使用的p10文件。如果为单证，为null。
	 */
	private String doubleP10 = null;
	/**
	 * 是否双证
	 */
	private boolean doubleCert;
	/**
	 * CSP名称
	 */
	private String cspName = null;

	/**
	 * 操作码端传输过来的pkcs7
	 */
	private String p7b = null;
	/**
	 * Second PKCS#7 from the server for a double certificate. Both submit methods fill it from the
	 * response, but its content is only checked when doubleCert is true.
	 */
	private String doubleP7b = null;

	/**
	 * 密钥生成方式
	 */
	private String genKeyPlace = null;

	/**
	 * 密钥类型，RSA ,SM2
	 */
	private String requireKeyType = null;

	/**
	 * 密钥规格
	 */
	private int keySpec;

	/**
	 * 密钥长度
	 */
	private int keyLength;

	/**
	 * 片上生成，单证和双证的情况下，该字段均表示签名密钥的加密密钥。
	 */
	private String encryptedSessionKey = null;
	/**
	 * 片上生成，单证和双证的情况下，该字段均表示签名密钥。
	 */
	private String encryptedPrivateKey = null;
	/**
	 * 片上生成，单证和双证的情况下，该字段均表示签名sessionkey的类型。
	 */
	private String sessionKeyType = null;

	/**
	 * 片上生成，双证的情况下，表示加密私钥的加密密钥；单证时为空。
	 */
	private String doubleEncryptedSessionKey = null;
	/**
	 * 片上生成，双证的情况下，表示加密私钥；单证时为空。
	 */
	private String doubleEncryptedPrivateKey = null;
	/**
	 * 片上生成，双证的情况下，表示加密私钥的SessionKey类型；单证时为空。
	 */
	private String doubleSessionKeyType = null;

	/**
	 * 此字段用来判断是否需要使用KMC服务, Response返回用来传递session key 的状态, 只对单证起作用.
	 */
	private String useKMC;

	/** 服务器所接入的中间件类型 */
	private String CSPAdminShowType;
	/**
	 * define app name
	 */
	private String appName = InternalConfig.getInstance().getValue("R62");
	/**
	 * Copied from ServerConfigBean in extendCert, together with CSPAdminShowType and
	 * checkSpecifyContainerName, so the form can read these server settings through the getters.
	 */
	private String CSPAdminSpecify;
	private boolean checkSpecifyContainerName;
	/**
	 * Read from the same InternalConfig key as appName. extendCert falls back to a fixed literal
	 * when that key has no value.
	 */
	private String sm2EnrollAppName;
	/**
	 * Set from InternalConfig key "R60" in extendCert and again in both submit methods, so each of
	 * them exposes the current configured value.
	 */
	private String containerNum;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * 延期
	 * 
	 * @return String 执行标记
	 */
	public String extendCert() throws Exception {
		// Every method in this class takes this start time and logs the elapsed milliseconds as
		// END TOTALTIME on each return path. Early returns therefore repeat the same three lines.
		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info("BEGIN INPARAM:");
		// 设置当前路径
		curPath = getText("CERTMANAGER") + ">>" + getText("CERTDELAY");//证书延期	
		
		Ctml ctml = null;

		// Any failure to load the template becomes an action error, and the form is returned
		// without the policy, server-setting or key-type fields being filled.
		try {
			ctml = searchCtml();
		} catch (Exception e) {
			log.error("", e);
			addActionError(e.getMessage());
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("input").toString());
			
			return INPUT;
		}
		// These server settings are only stored on the action for the form to read; nothing in
		// this class uses them further.
		ServerConfigBean cb = ServerConfigBean.getInstance();
		CSPAdminShowType = cb.getCspAdminShowType();
		CSPAdminSpecify = cb.getCspAdminSpecify();
		checkSpecifyContainerName = cb.isCheckSpecifyContainerName();
		sm2EnrollAppName = InternalConfig.getInstance().getValue("R62");
		if (sm2EnrollAppName == null){
			sm2EnrollAppName = "JITAPPLICATION_SM2";
		}

		// Each getPolicy lookup is cast to its expected policy class. The values read here become
		// form defaults, and requireKeyType and doubleCert are later read back by the submit
		// methods.
		KeyPolicy keyPolicy = (KeyPolicy) ctml
				.getPolicy("KeyPolicy");
		CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml
				.getPolicy("CtmlAttributePolicy");
		KeySpecPolicy keySpecPolicy = (KeySpecPolicy) ctml
				.getPolicy("KeySpecPolicy");
		// 获取密钥生成位置的策略
		genKeyPlace = keyPolicy.getKeyGenPlace();
		doubleCert = ctmlAttributePolicy.isDouble();
		keyLength =  keyPolicy.getKeyLength();
		requireKeyType = keyPolicy.getKeyType();
		keySpec = keySpecPolicy.getKeySpec();
		containerNum = InternalConfig.getInstance().getValue("R60");

		 // Prefills the extension length with the template's default validity; for example,
		 // getDefValidate of 365 gives the string "365". The submit methods parse this string back
		 // into an int.
		 ValidatePolicy valPoc = (ValidatePolicy)
		 ctml.getPolicy("ValidatePolicy");
		 extendDays = Integer.toString(valPoc.getDefValidate());

		// Builds two parallel arrays, so index i of keyTypeNameList and of keyAPINameList describe
		// the same SM2KeyTypeInfo entry. Both are sized from the list, so an empty list yields two
		// empty arrays.
		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
		keyTypeNameList = new String[keyTypeInfoList.size()];
		keyAPINameList = new String[keyTypeInfoList.size()];
		SM2KeyTypeInfo keyTypeInfo = null;
		for (int i = 0; i < keyTypeInfoList.size(); i++) {
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
		}
		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:String=").append("input").toString());
		// The success path also returns INPUT, the same result as a failed template load; callers
		// tell the cases apart by the action errors.
		return INPUT;
	}

	/**
	 * Submits the extension and stores the chosen CSP or key type in a cookie. The validity is
	 * counted from the certificate's notBefore to the new end. It reads notBefore, notAfter,
	 * certsn, cspP10, requireKeyType and doubleCert without setting them, so these must be
	 * populated through the setters before it runs.
	 */
	public String input() throws Exception{
		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info("BEGIN INPARAM:");
		IConnector connector = getConnector();
		// 准备消息体
		CertDelayAndDownRequest request = new CertDelayAndDownRequest();
		request.setKeyStructType("2");
		// days_test stays 0 when extendDays is null, and getNotAfter is then called with 0. A
		// value such as "30" gives 30, while "abc" fails parsing and is reported as daysiserror.
		int days_test = 0;
		if (extendDays != null) {
			try {
				days_test = Integer.parseInt(extendDays);
			} catch (Exception e) {
				log.error("", e);
				errorMsg = getText("daysiserror");
				resultFlag = "false";
				long curTime = System.currentTimeMillis();
				long totaltime = curTime - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
						.append(" OUTPARAM:String=").append("makeresult")
						.toString());
				return EXTENDVALD;// 结果返回
			}
			// Zero and negative counts such as "0" or "-5" are rejected with the same daysiserror
			// message, before any server call.
			if (days_test <= 0) {
				errorMsg = getText("daysiserror");
				resultFlag = "false";
				long curTime = System.currentTimeMillis();
				long totaltime = curTime - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
						.append(" OUTPARAM:String=").append("makeresult")
						.toString());
				return EXTENDVALD;// 结果返回
			}
		}
		// The raw servlet request and response are needed because sourceRandomCa, cspName and
		// keyTypeName are read as parameters, not through action fields, and a cookie is written.
		HttpServletRequest httpServletRequest = ServletActionContext
				.getRequest();
		HttpServletResponse httpServletResponse = ServletActionContext
				.getResponse();
		String sourceRandomCa = httpServletRequest
				.getParameter("sourceRandomCa");
		String cspNameCookie = httpServletRequest
				.getParameter("cspName");
		String keyTypeNameCookie = httpServletRequest
				.getParameter("keyTypeName");
		// A non-empty keyTypeName replaces the cspName parameter, so the cookie stores the key
		// type name whenever the page sends one.
		if (keyTypeNameCookie != null
				&& !""
						.equalsIgnoreCase(keyTypeNameCookie)) {
			cspNameCookie = keyTypeNameCookie;
		}
		if (cspNameCookie != null
				&& !"".equals(cspNameCookie)) {
			// The value is URL-encoded as UTF-8 so non-ASCII names can be stored in a cookie. The
			// cookie is named by the sourceRandomCa parameter and kept for 7776000 seconds, which
			// is 90 days (7776000 / 86400).
			String cspNameUTF8 = URLEncoder.encode(cspNameCookie,
					"UTF-8");
			Cookie cookie = new Cookie(sourceRandomCa, cspNameUTF8);
			cookie.setMaxAge(7776000);
			httpServletResponse.addCookie(cookie);
		}

		// Current time used to reject an extension whose new end would not lie in the future.
		Long curDate = JITTime.getDateTime();
		Long.valueOf(JITTime.getLongSysCurDateTime());
		request.setNotBefore(String.valueOf(notBefore));
		// The base of the extension is the posted notAfter field, read through its no-argument
		// getter, not the notAfter overloads that compute.
		Long oldNotAfter = getNotAfter();
		// 进行有效期到期时间判断
		Long newNotAfter = getNotAfter(oldNotAfter, days_test);
		// 如果新有效期已经过期。则提示用户证书有效期过期。
		if (newNotAfter <= curDate) {
			// Reached when the extended end is not later than the current time; the request is
			// never sent.
			resultFlag = "false";
			errorMsg = getText("notAfterIsOverdue");
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("makeresult")
					.toString());
			return EXTENDVALD;// 结果返回
		}
		request.setNotAfter(String.valueOf(newNotAfter));
		// 根据新旧日期计算有效期天数
		int newValidaty = getBetweenDayNumber(getNotBefore(), newNotAfter);
		// The validity counts whole days from notBefore to the new end. For example, a span of
		// 400.5 days gives 400, because getBetweenDayNumber truncates.
		request.setValidity(String.valueOf(newValidaty));
		containerNum = InternalConfig.getInstance().getValue("R60");
		request.setCertSN(certsn);
		request.setOperator(getOperator());
		String P10 = null;
		// A null, empty or whitespace-only request is rejected before sending; otherwise the
		// trimmed text is sent as the P10.
		if (cspP10 == null || cspP10.trim().equals("")) {
			resultFlag = "false";
			errorMsg = getText("申请书为空");
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("error").toString());
			return EXTENDVALD;// 结果返回
		}
		P10 = cspP10.trim();
		// 国密双证时, 双证P10使用同一申请书
		if ("SM2".equalsIgnoreCase(requireKeyType)
				&& doubleCert) {
			doubleP10 = cspP10;
		}
		request.setP10(P10);
		// The double P10 is only attached for double certificates. For SM2 it is the same request
		// text set just above; otherwise it is whatever was set through setDoubleP10.
		if (doubleCert) {
			request.setDoubleP10(doubleP10);
		}
		Response response = null;
		// Connector 发送证书信息
		try {
			// If doBusiness throws, response is still null here because the assignment never
			// completed. The error therefore pairs an empty code with the exception message, and
			// the same text goes to the action errors and to errorMsg.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e1) {
			log.error("", e1);
			String[] errMsg = new String[2];
			errMsg[0] = response == null ? "" : response.getErr();
			errMsg[1] = response == null ? e1.getMessage() : response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("makeresult")
					.toString());
			resultFlag = "false";
			errorMsg = errMsg[0] + ": " + errMsg[1];
			if (response != null) {
				errList = getErr(response);
			}
			return EXTENDVALD;
		}
		// An error code of "0" means success. Any other code is shown with its message, and getErr
		// fills errList with the details.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			errList = getErr(response);
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("makeresult")
					.toString());
			resultFlag = "false";
			errorMsg = errMsg[0] + ": " + errMsg[1];
			return EXTENDVALD;
		}
		CertDelayAndDownResponse recoverKeyResponse = null;
		// A successful reply is cast to CertDelayAndDownResponse. The key material is copied
		// before the p7b check, so these fields are set even when that check then fails.
		recoverKeyResponse = (CertDelayAndDownResponse) response;
		p7b = recoverKeyResponse.getP7b();

		doubleEncryptedPrivateKey = recoverKeyResponse
				.getDoubleEncryptedPrivateKey();
		doubleP7b = recoverKeyResponse.getDoubleP7b();
		encryptedPrivateKey = recoverKeyResponse.getEncryptedPrivateKey();
		encryptedSessionKey = recoverKeyResponse.getEncryptedSessionKey();

		recoverKeyResponse.getSessionKeyAlg();
		useKMC = recoverKeyResponse.getUseKMC();

		// 判断返回的P7b
		if (p7b == null || p7b.trim().equals("")) {
			// A missing or blank primary PKCS#7 ends the request as a failure, even though the
			// server reported success.
			resultFlag = "false";
			errorMsg = getText("P7BIsNull");
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("error").toString());
			return EXTENDVALD;// 结果返回
		}
		// For a double certificate, a blank second PKCS#7 marks the result as failed but does not
		// return early. The session key type and the double key fields are still copied before the
		// common exit.
		if (doubleCert) {
			doubleP7b = recoverKeyResponse.getDoubleP7b();
			// 判断返回的双证P7b
			if (doubleP7b == null || doubleP7b.trim().equals("")) {
				resultFlag = "false";
				errorMsg = getText("DoubleP7bP7BIsNull");
			}
			sessionKeyType = recoverKeyResponse.getSessionKeyAlg();
			doubleEncryptedSessionKey = recoverKeyResponse
					.getDoubleEncryptedSessionKey();
			doubleEncryptedPrivateKey = recoverKeyResponse
					.getDoubleEncryptedPrivateKey();
		} else if ("TRUE".equalsIgnoreCase(useKMC)) {
			// A single certificate only takes the session key algorithm when useKMC equals "TRUE",
			// ignoring case.
			sessionKeyType = recoverKeyResponse.getSessionKeyAlg();
		}
		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:String=").append("makeresult").toString());
		return EXTENDVALD;// 结果返回
	}

	/**
	 * 根据证书信息查询到证书模板信息
	 * 
	 * @return Ctml Ctml信息
	 */
	private Ctml searchCtml() throws Exception {

		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info("BEGIN INPARAM:");
		// Looks up the template by certInfo's template name, certInfo coming from CertBaseAction,
		// under the current operator.
		IConnector connector = getConnector();
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(certInfo.getCtmlName());//设置为该证书对应模板名称
		ctmlQueryReq.setOperator(getOperator());
		Response response = (Response) connector.doBusiness(ctmlQueryReq);
		// Any non-"0" code is added as an action error and also thrown as an exception with the
		// same formatted text, which extendCert catches.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			throw new Exception(getText("errMsgFormat", errMsg));
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		// Uses the first template in the returned list and expects a successful query to return at
		// least one entry.
		Ctml ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:Ctml=").append(ctml).toString());
		return ctml;

	}

	/**
	 * Goes straight to the result without any work. resultFlag keeps its default "true" unless it
	 * was set through its setter.
	 */
	public String execute() throws Exception {
		return EXTENDVALD;
	}

	/**
	 * 延期完成后下载
	 * 
	 * @return String 执行标记
	 */
	public String extendVaildAndInstalls() throws Exception {
		// Same submit flow as input, except that no cookie is written and the validity is counted
		// from today rather than from notBefore.
		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info("BEGIN INPARAM:");
		IConnector connector = getConnector();
		// 准备消息体
		CertDelayAndDownRequest request = new CertDelayAndDownRequest();
		request.setKeyStructType("2");
		int days_test = 0;
		// Same day-count rules as input: a null count means 0, while non-numeric, zero or negative
		// values end with daysiserror.
		if (extendDays != null) {
			try {
				days_test = Integer.parseInt(extendDays);
			} catch (Exception e) {
				log.error("", e);
				errorMsg = getText("daysiserror");
				resultFlag = "false";
				long curTime = System.currentTimeMillis();
				long totaltime = curTime - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
						.append(" OUTPARAM:String=").append("makeresult")
						.toString());
				return EXTENDVALD;// 结果返回
			}
			if (days_test <= 0) {
				errorMsg = getText("daysiserror");
				resultFlag = "false";
				long curTime = System.currentTimeMillis();
				long totaltime = curTime - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
						.append(" OUTPARAM:String=").append("makeresult")
						.toString());
				return EXTENDVALD;// 结果返回
			}
		}
		Long curDate = JITTime.getDateTime();
		// today is the start of the day count below; curDate is only used for the expiry check.
		Long today = Long.valueOf(JITTime.getLongSysCurDateTime());
		request.setNotBefore(String.valueOf(notBefore));

		Long oldNotAfter = getNotAfter();
		// 进行有效期到期时间判断
		Long newNotAfter = getNotAfter(oldNotAfter, days_test);
		// 如果新有效期已经过期。则提示用户证书有效期过期。
		if (newNotAfter <= curDate) {
			// The extended end is not after the current time, so the request is never sent.
			resultFlag = "false";
			errorMsg = getText("notAfterIsOverdue");
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("makeresult")
					.toString());
			return EXTENDVALD;// 结果返回
		}
		request.setNotAfter(String.valueOf(newNotAfter));
		// 根据当前日期和新日期计算有效期天数
		int newValidaty = getBetweenDayNumber(today, newNotAfter);
		// For example, a new end 45.9 days after today gives a validity of 45, because
		// getBetweenDayNumber truncates.
		request.setValidity(String.valueOf(newValidaty));
		containerNum = InternalConfig.getInstance().getValue("R60");
		request.setCertSN(certsn);
		request.setOperator(getOperator());
		String P10 = null;
		// The same blank-request rejection as in input; the trimmed text becomes the P10.
		if (cspP10 == null || cspP10.trim().equals("")) {
			resultFlag = "false";
			errorMsg = getText("申请书为空");
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("error").toString());
			return EXTENDVALD;// 结果返回
		}
		P10 = cspP10.trim();
		// 国密双证时, 双证P10使用同一申请书
		if ("SM2".equalsIgnoreCase(requireKeyType)
				&& doubleCert) {
			doubleP10 = cspP10;
		}
		request.setP10(P10);
		if (doubleCert) {
			request.setDoubleP10(doubleP10);
		}
		Response response = null;
		// Connector 发送证书信息
		try {
			// As in input, a thrown exception leaves response null, so the message comes from the
			// exception.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e1) {
			log.error("", e1);
			String[] errMsg = new String[2];
			errMsg[0] = response == null ? "" : response.getErr();
			errMsg[1] = response == null ? e1.getMessage() : response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("makeresult")
					.toString());
			resultFlag = "false";
			errorMsg = errMsg[0] + ": " + errMsg[1];
			if (response != null) {
				errList = getErr(response);
			}
			return EXTENDVALD;
		}
		// A non-"0" code fails the request, and the server's details go into errList.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			errList = getErr(response);
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("makeresult")
					.toString());
			resultFlag = "false";
			errorMsg = errMsg[0] + ": " + errMsg[1];
			return EXTENDVALD;
		}
		CertDelayAndDownResponse recoverKeyResponse = null;
		// The key fields are filled from the reply before the PKCS#7 checks, exactly as in input.
		recoverKeyResponse = (CertDelayAndDownResponse) response;
		p7b = recoverKeyResponse.getP7b();

		doubleEncryptedPrivateKey = recoverKeyResponse
				.getDoubleEncryptedPrivateKey();
		doubleP7b = recoverKeyResponse.getDoubleP7b();
		encryptedPrivateKey = recoverKeyResponse.getEncryptedPrivateKey();
		encryptedSessionKey = recoverKeyResponse.getEncryptedSessionKey();

		recoverKeyResponse.getSessionKeyAlg();
		useKMC = recoverKeyResponse.getUseKMC();

		// 判断返回的P7b
		if (p7b == null || p7b.trim().equals("")) {
			resultFlag = "false";
			errorMsg = getText("P7BIsNull");
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:String=").append("error").toString());
			return EXTENDVALD;// 结果返回
		}
		// A blank second PKCS#7 sets the failure flag but still copies the double key fields.
		if (doubleCert) {
			doubleP7b = recoverKeyResponse.getDoubleP7b();
			// 判断返回的双证P7b
			if (doubleP7b == null || doubleP7b.trim().equals("")) {
				resultFlag = "false";
				errorMsg = getText("DoubleP7bP7BIsNull");
			}
			sessionKeyType = recoverKeyResponse.getSessionKeyAlg();
			doubleEncryptedSessionKey = recoverKeyResponse
					.getDoubleEncryptedSessionKey();
			doubleEncryptedPrivateKey = recoverKeyResponse
					.getDoubleEncryptedPrivateKey();
		} else if ("TRUE".equalsIgnoreCase(useKMC)) {
			sessionKeyType = recoverKeyResponse.getSessionKeyAlg();
		}

		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:String=").append("makeresult").toString());
		return EXTENDVALD;// 结果返回

	}

	/**
	 * 时间类型转换函数
	 * 
	 * @param ltime
	 *            long类型时间
	 * @return String 转化后的字串
	 */
	public String getFormattedTime(long ltime) {
		// Delegates the formatting to JITTime.getFormattedTime and only adds logging around it.
		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info(new StringBuilder("BEGIN INPARAM:").append("long ltime=")
				.append(ltime).toString());
		String returnString = null;

		returnString = JITTime.getFormattedTime(ltime);
		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * Converts the Long to text and delegates to the String overload. A null Long becomes the text
	 * "null", which that overload cannot parse, so it returns null.
	 */
	protected Long getNotAfter(Long notbefore, int validity) {
		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info(new StringBuilder("BEGIN INPARAM:")
				.append("Long notbefore=").append(notbefore)
				.append(", int validity=").append(validity).toString());
		Long returnLong = null;

		returnLong = getNotAfter(String.valueOf(notbefore), validity);
		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:Long=").append(returnLong).toString());
		return returnLong;

	}

	protected Long getNotAfter(String notbefore, int validity) {
		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info(new StringBuilder("BEGIN INPARAM:")
				.append("String notbefore=").append(notbefore)
				.append(", int validity=").append(validity).toString());
		try {
			// Parses notbefore with SCAUtil.parseNormalDate, shifts it by validity with
			// getAdjustedDate, then formats it back and parses it as a long. The result is
			// therefore in the same numeric form as the input.
			Date notAfter = SCAUtil.getAdjustedDate(SCAUtil
					.parseNormalDate(notbefore), validity);
			Long returnLong = Long.parseLong(SCAUtil.formatNormalDate(notAfter));
			long curTime = System.currentTimeMillis();
			long totaltime = curTime - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
					.append(" OUTPARAM:Long=").append(returnLong).toString());
			return returnLong;
		} catch (Exception e) {
			// Any exception, such as unparseable input or formatted output that is not numeric, is
			// logged and ends in a null result instead of propagating.
			log.error("", e);
		}
		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:Long=").append((Object)null).toString());
		return null;
	}

	/**
	 * Converts both values to text for the String overload. A null argument becomes "null", fails
	 * to parse and yields 0.
	 */
	protected Integer getBetweenDayNumber(Long notbefore, Long notafter) {
		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info(new StringBuilder("BEGIN INPARAM:")
				.append("Long notbefore=").append(notbefore)
				.append(", Long notafter=").append(notafter).toString());
		Integer returnInteger = null;
		returnInteger = getBetweenDayNumber(String.valueOf(notbefore),
				String.valueOf(notafter));
		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:java.lang.Integer=").append(returnInteger)
				.toString());
		return returnInteger;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	protected Integer getBetweenDayNumber(String notbefore, String notafter) {
		long beginTime = System.currentTimeMillis();// 用于记录结束结束方法并输出方法运行时间的毫秒数
		log.info(new StringBuilder("BEGIN INPARAM:")
				.append("String notbefore=").append(notbefore)
				.append(", String notafter=").append(notafter).toString());
		long dayNumber = 0;
		// DAY is 86,400,000 ms. Both values must be 17-digit yyyyMMddHHmmssSSS text. The
		// difference is divided with integer arithmetic, so 216,000,000 ms gives 2 and a negative
		// span truncates toward zero.
		long DAY = 3600 * 24 * 1000;
		// A new SimpleDateFormat is created on each call, so no formatter instance is shared
		// between requests.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			Date d1 = df.parse(notbefore);
			Date d2 = df.parse(notafter);
			dayNumber = (d2.getTime() - d1.getTime()) / DAY;
		} catch (Exception e) {
			// On a parse failure dayNumber stays 0, so callers receive a validity of 0 instead of
			// an exception.
			log.error("", e);
		}
		// The long day count is narrowed to int.
		Integer returnInteger =  Integer.valueOf((int) dayNumber);
		long curTime = System.currentTimeMillis();
		long totaltime = curTime - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(totaltime)
				.append(" OUTPARAM:java.lang.Integer=").append(
						returnInteger).toString());
		return returnInteger;
	}

	/**
	 * keyTypeName list.
	 */
	private String[] keyTypeNameList;

	/**
	 * keyAPIName list.
	 */
	private String[] keyAPINameList;

	public String[] getKeyTypeNameList() {
		return keyTypeNameList;
	}

	public void setKeyTypeNameList(String[] keyTypeNameList) {
		this.keyTypeNameList = keyTypeNameList;
	}

	public String[] getKeyAPINameList() {
		return keyAPINameList;
	}

	public void setKeyAPINameList(String[] keyAPINameList) {
		this.keyAPINameList = keyAPINameList;
	}

	public String getExtendDays() {
		return extendDays;
	}

	public void setExtendDays(String extendDays) {
		this.extendDays = extendDays;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(String resultFlag) {
		this.resultFlag = resultFlag;
	}

	public Long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
	}

	/**
	 * Returns the posted current end time; both submit methods use it as the base that
	 * getNotAfter(Long, int) extends.
	 */
	public Long getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Long notAfter) {
		this.notAfter = notAfter;
	}

	public String getContainerNum() {
		return containerNum;
	}

	public void setContainerNum(String containerNum) {
		this.containerNum = containerNum;
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getCspP10() {
		return cspP10;
	}

	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}

	public String getDoubleP10() {
		return doubleP10;
	}

	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	/**
	 * Set in extendCert from the template attribute policy. The submit methods read it to decide
	 * whether to send and check the second P10 and PKCS#7.
	 */
	public boolean isDoubleCert() {
		return doubleCert;
	}

	public void setDoubleCert(boolean doubleCert) {
		this.doubleCert = doubleCert;
	}

	public String getCspName() {
		return cspName;
	}

	public void setCspName(String cspName) {
		this.cspName = cspName;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getDoubleP7b() {
		return doubleP7b;
	}

	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
	}

	public String getGenKeyPlace() {
		return genKeyPlace;
	}

	public void setGenKeyPlace(String genKeyPlace) {
		this.genKeyPlace = genKeyPlace;
	}

	/**
	 * Compared with "SM2", ignoring case, in the submit methods to decide whether the double P10
	 * reuses the primary request.
	 */
	public String getRequireKeyType() {
		return requireKeyType;
	}

	public void setRequireKeyType(String requireKeyType) {
		this.requireKeyType = requireKeyType;
	}

	public int getKeySpec() {
		return keySpec;
	}

	public void setKeySpec(int keySpec) {
		this.keySpec = keySpec;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}

	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	public String getSessionKeyType() {
		return sessionKeyType;
	}

	public void setSessionKeyType(String sessionKeyType) {
		this.sessionKeyType = sessionKeyType;
	}

	public String getDoubleEncryptedSessionKey() {
		return doubleEncryptedSessionKey;
	}

	public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
		this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
	}

	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}

	public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
		this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
	}

	public String getDoubleSessionKeyType() {
		return doubleSessionKeyType;
	}

	public void setDoubleSessionKeyType(String doubleSessionKeyType) {
		this.doubleSessionKeyType = doubleSessionKeyType;
	}

	/**
	 * Holds the server's useKMC string. For a single certificate, a value of "TRUE" in any case
	 * makes the submit methods store the session key algorithm.
	 */
	public String getUseKMC() {
		return useKMC;
	}

	public void setUseKMC(String useKMC) {
		this.useKMC = useKMC;
	}

	public String getCSPAdminShowType() {
		return CSPAdminShowType;
	}

	public void setCSPAdminShowType(String showType) {
		CSPAdminShowType = showType;
	}

	public String getCSPAdminSpecify() {
		return CSPAdminSpecify;
	}

	public void setCSPAdminSpecify(String specify) {
		CSPAdminSpecify = specify;
	}

	public boolean isCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}

	public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}

	public String getSm2EnrollAppName() {
		return sm2EnrollAppName;
	}

	public void setSm2EnrollAppName(String sm2EnrollAppName) {
		this.sm2EnrollAppName = sm2EnrollAppName;
	}

}
