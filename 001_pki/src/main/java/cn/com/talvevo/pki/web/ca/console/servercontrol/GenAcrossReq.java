/*
 * Builds a PKCS#10 cross-certification request for the CA's own signing key pair and lets the
 * administrator download it. input() and execute() share the actionType and reqcontent fields: an
 * "init" call clears reqcontent and switches actionType to "perform". A later execute() with empty
 * reqcontent calls saveSigningCertReq() to put the Base64 request into reqcontent. An execute()
 * that arrives with non-empty reqcontent writes it back as a file download. execute() saves an
 * operation log entry with the administrator name and client address on every path except a
 * successful download.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA服务器控制：生成交叉证书请求
 */
public class GenAcrossReq extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(GenAcrossReq.class);
	private static final long serialVersionUID = -3701070861447722803L;
	
	/**
	 * Arrives as "init" on first entry; input() and the init branch of execute() replace it with
	 * "perform" so the next submit generates or downloads.
	 */
	private String actionType;      // 动作类型
	/**
	 * Base64 request text filled by saveSigningCertReq(); when a request posts it back non-empty,
	 * execute() sends it as a download instead of generating again.
	 */
	private String reqcontent;      // 请求内容     
	private String reqType;         // 请求类别
	private String success;

	/**
	 * 到达input页面
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Only an "init" request checks initialization; any other actionType goes straight to the
		// input page.
		if (actionType != null && actionType.equals("init")
				&& (!getInitStatus())) {
			// 系统未初始化，转向信息提示页面
			curPath = new StringBuilder(String.valueOf(getText("lab.serverWeihu"))).append(">>")
					.append(getText("lab.genReq")).toString();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
					.append("noinited").toString());
				return "noinited";
		}
		// Clearing the content makes the next execute() generate a fresh request rather than
		// download old text.
		this.setReqcontent("");
		this.setActionType("perform");
		curPath = new StringBuilder(String.valueOf(getText("lab.serverWeihu"))).append(">>").append(
				getText("lab.genReq")).toString();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
				.append("input").toString());
		return "input";
	}

	/**
	 * 执行方法
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("GENACROSSREQ");
		
		//如果是初始化
		if (actionType != null && actionType.equals("init")) {
			this.setReqcontent("");
			this.setActionType("perform");
		} else {
			//如果是导出文件，不需要刷新页面
			if ((reqcontent != null) && (!reqcontent.equals(""))) {
				servletResponse.addHeader("content-type", "text/txt;");
				servletResponse.addHeader("Content-Disposition",
						"attachment; filename=GenAcross.req");
				servletResponse.addHeader("content-length",
						Integer.toString(reqcontent.length()));
				try {
					servletResponse.getOutputStream().write(
							reqcontent.getBytes());
				} catch (Exception ex) {
					log.error("",ex);
					addActionError(ex.getMessage());
					consoleOptLogger
							.saveOptLog(null, ex.getMessage(), servletRequest
									.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
							.append("input").toString());
					return "input";
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
						.append((Object) null).toString());
				// Returning null tells Struts that the response is already written, so no view
				// renders, and no operation log is saved on this path.
				return null;
			}
			try {
				saveSigningCertReq();
				this.setSuccess("reqsuccess");
			} catch (Exception e) {
				log.error("",e);
				String[] errMsg = new String[2];
				// Every generation failure is reported with the fixed code 80009990 and the
				// generic errAction.0 text; the exception detail goes only to the server log.
				errMsg[0] = "80009990";
				errMsg[1] = getText("errAction.0");
				addActionError(getText("errMsgFormat", errMsg));
				consoleOptLogger.saveOptLog(errMsg[0], errMsg[1]
						, servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
						.append("input").toString());
				return "input";
			}
		}
		// Reached after an init call or after a successful generation.
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
				.append("success").toString());
		return "success";
	}

	/**
	 * 生成当前证书请求
	 */
	public void saveSigningCertReq() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		RootCertConfig rootCertConfig = RootCertConfig.getInstance();
		// Loads the signing key store, and is called before the key and certificate getters below.
		rootCertConfig.readSigningCertKeyStore();

		JKey pubKey = rootCertConfig.getPubKey();
		JKey prvKey = rootCertConfig.getPrvKey();
		// The request is made for the root certificate's own subject together with its current
		// public key.
		String caSubject = rootCertConfig.getRootCert().getSubject();
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean
				.getInstance();
		Session encryptSession = null;
		// 判断是否软件实现
		if (keyStoreConfig.getCaSigningDevice().equals("JSOFT_LIB")) {
			encryptSession = SessionPool.getInstance().getSession("SOFT");
		} else {
			encryptSession = SessionPool.getInstance().getSession(
					keyStoreConfig.getSigningKeyType());
		}
		PKCS10 pkcs10 = new PKCS10(encryptSession);
		String signAlg = null;
		// 判断签名算法
		if (pubKey.getKeyType().equals("RSA_Public")) {
			signAlg = "SHA1withRSAEncryption";
		} else if (pubKey.getKeyType().equals("ECDSA_Public")) {
			signAlg = "SHA1withECDSA";
		} else {
			signAlg = "SM3withSM2Encryption";
		}

		byte[] reqData = null;
		reqData = pkcs10.generateCertificationRequestData_B64(signAlg,
				caSubject, pubKey, null, prvKey);
		// The Base64 bytes become a string with the platform charset and are stored in reqcontent
		// for display and a later download.
		String p10Req = new String(reqData);
		this.setReqcontent(p10Req);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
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

	public void setReqcontent(String reqcontent) {
		this.reqcontent = reqcontent;
	}

}
