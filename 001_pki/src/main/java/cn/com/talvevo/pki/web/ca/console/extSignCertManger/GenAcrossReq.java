/*
 * Web console action that builds a PKCS#10 request signed with the external root CA's own key pair
 * and lets the administrator download it. input() shows the form, unless an "init" call arrives
 * before the system is initialized. execute() does one of three things: it resets the form, it
 * generates the request into reqcontent, or, when reqcontent already holds text, it streams that
 * text back as GenAcross.req. The request text therefore makes a round trip: one submit generates
 * it, and the next posts it back in reqcontent to be downloaded. The generate and reset paths and
 * any failure are recorded in the operation log with the admin name and client address.
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenAcrossReq extends ConsoleBaseAction {
	private static final long serialVersionUID = -3701070861447722803L;
	private String reqType;
	private String actionType;// 动作类型
	/**
	 * Set to "reqsuccess" only after saveSigningCertReq succeeds. Otherwise it keeps whatever
	 * value was bound from the request.
	 */
	private String success;
	private String reqcontent;// 生成的交叉签名证书请求的信息                    
	private static final Logger log = LoggerFactory.getLogger(GenAcrossReq.class);

	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// Only an "init" call checks initialization. Both the external CA status and the base
		// status must be true; otherwise the "noinited" view is returned with the breadcrumb set.
		if (actionType != null && actionType.equals("init")) {
			if (!isExtInitStatus() || !getInitStatus()) {
				curPath = getText("lab.serverWeihu") + ">>"
						+ getText("lab.genReq") ;
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=noinited").toString());
				return "noinited";
			}
		}
		// Clearing reqcontent and switching to "perform" makes the next submit generate a fresh
		// request in execute() rather than download one.
		setReqcontent("");
		setActionType("perform");
		curPath = getText("lab.serverWeihu") + ">>"
				+ getText("lab.genReq");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:String=").append("input").toString());
		return "input";

	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();

		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("EXTGENACROSSREQ");

		// An "init" submit only resets the form, then falls through to the operation log entry and
		// the "success" result.
		if (actionType != null && actionType.equals("init")) {
			setReqcontent("");
			setActionType("perform");
		} else {
			// Non-empty reqcontent means a request was already generated and posted back, so it is
			// sent as a file download instead of being regenerated.
			if (reqcontent != null && !reqcontent.equals("")) {
				servletResponse.addHeader("content-type", "text/txt;");
				servletResponse.addHeader("Content-Disposition",
						"attachment; filename=GenAcross.req");
				// The header counts characters, while the body is written with getBytes() in the
				// default charset. For ASCII text such as Base64 the two counts match.
				servletResponse.addHeader("content-length", Integer
						.toString(reqcontent.length()));
				try {
					servletResponse.getOutputStream().write(
							reqcontent.getBytes());
				} catch (Exception ex) {
					log.error("", ex);
					addActionError(ex.getMessage());
					consoleOptLogger.saveOptLog(null, ex.getMessage(),servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:String=").append("input")
							.toString());
					return "input";
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append((Object) null).toString());
				// Returning null tells the framework the response is already written, so no view
				// is rendered. No operation log entry is saved on this path.
				return null;
			}
			try {
				saveSigningCertReq();
				success = "reqsuccess";
			} catch (Exception e) {
				log.error("", e);
				// The code and the localized text are formatted into the action error, and the
				// same pair is written to the operation log. The exception itself appears only in
				// the server log.
				String[] errMsg = new String[2];
				errMsg[0] = "80009990";
				errMsg[1] = getText("errAction.0");
				addActionError(getText("errMsgFormat", errMsg));
				consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input")
						.toString());
				return "input";
			}
		}
		// Reached after an init reset or a successful generation. The entry is logged with no
		// error code and no message.
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:String=").append("success").toString());
		return "success";
	}

	/**
	 * Reads the EXT root keystore, then signs a Base64 PKCS#10 request over the root certificate's
	 * subject and public key with the matching private key. The text is left in reqcontent, and
	 * any failure propagates to execute().
	 */
	public void saveSigningCertReq() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 根CA签名证书的配置信息对象
		ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance("EXT");
		// 读取根CA的签名证书信息
		rootCertConfig.readSigningCertKeyStore("EXT");
		// 取得根CA签名证书的公钥
		JKey pubKey = rootCertConfig.getPubKey();
		// 取得根CA签名证书的私钥
		JKey prvKey = rootCertConfig.getPrvKey();
		// The request carries the root certificate's own subject rather than a new name.
		String caSubject = rootCertConfig.getRootCert().getSubject();

		ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean
				.getInstance("EXT");
		Session encryptSession = null;
		// The software device "JSOFT_LIB" uses the pooled "SOFT" session. Any other device uses
		// the session registered under the configured signing key type.
		if (keyStoreConfig.getExtCaSigningDevice().equals("JSOFT_LIB")) {
			encryptSession = SessionPool.getInstance().getSession(
                    "SOFT");
		} else {
			encryptSession = SessionPool.getInstance().getSession(
					keyStoreConfig.getExtSigningKeyType());
		}
		PKCS10 pkcs10 = new PKCS10(encryptSession);
		String signAlg = null;
		// The signature algorithm follows the public key type. "RSA_Public" in exact case gives
		// SHA-1 with RSA, and "SM2_Public" in any case gives SM3 with SM2. Every other type,
		// including an RSA type in different case, gets SHA-1 with ECDSA.
		if (pubKey.getKeyType().equals("RSA_Public"))
			signAlg = "SHA1withRSAEncryption";
		else if (pubKey.getKeyType().equalsIgnoreCase("SM2_Public"))
			signAlg = "SM3withSM2Encryption";
		else {
			signAlg = "SHA1withECDSA";
		}

		byte[] reqData = null;
		// The returned bytes are Base64 text, so decoding them with the platform charset below
		// yields the printable request.
		reqData = pkcs10.generateCertificationRequestData_B64(signAlg,
				caSubject, pubKey, null, prvKey);
		String p10Req = new String(reqData);
		setReqcontent(p10Req);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getReqcontent() {
		return reqcontent;
	}

	/**
	 * This value is bound from the posted form as well as set by generation. A non-empty value
	 * switches execute() into download mode.
	 */
	public void setReqcontent(String reqcontent) {
		this.reqcontent = reqcontent;
	}

}
