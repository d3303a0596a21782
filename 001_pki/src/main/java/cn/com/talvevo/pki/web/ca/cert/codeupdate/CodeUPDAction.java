/*
 * Web action that renews a certificate's authorization code: input() sets the page breadcrumb, and
 * execute() sends an update request for the serial number of the inherited certInfo through the
 * connector. On an error reply it records the code and message and returns INPUT. On success it
 * keeps the new auth code for the page, puts download parameters into the current request's
 * parameter map and sets the page flag, so the flow can continue to certificate download. Each
 * method logs its entry and its elapsed milliseconds.
 */
package cn.com.talvevo.pki.web.ca.cert.codeupdate;

import cn.com.talvevo.pki.ca.cert.request.CertAuthCodeUpdateRequest;
import cn.com.talvevo.pki.ca.cert.response.CertAuthCodeUpdateResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import com.opensymphony.xwork2.ActionContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodeUPDAction extends CertBaseAction {

	private static final long serialVersionUID = -7302618503492349024L;

	private static final Logger log = LoggerFactory
			.getLogger(CodeUPDAction.class);

	private String authCode = null;
	private String genKeyPlace;
	private String retainKeyRadio;
	private String requireKeyLength;
	private int keySpec;
	private String updateReplace;
	// 证书序列号
	private String oldSN;
	private String certradio;

	// 专门用于存放选中的双证书值
	private Object doubleCert;
	private String certsn;

	/**
	 * 设置当前导航路径并跳转到权限码更新页面
	 */
	@Override
	public String input() throws Exception {
		// Start time for the END log line, which reports elapsed milliseconds rather than a
		// timestamp.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// Breadcrumb text built from two localized labels joined by ">>".
		curPath = getText("CERTMANAGER") + ">>" + getText("AUTHCODEUPDATE");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return INPUT;
	}

	/**
	 * 构造权限码更新请求报文，发送给连接器，获取到返回报文时，页面跳转到证书下载页面
	 * 
	 * @return
	 * @throws Exception
	 */
	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		IConnector connector = getConnector();

		CertAuthCodeUpdateRequest certAuthCodeUpdateRequest = new CertAuthCodeUpdateRequest();

		// Only the serial number is sent, and it is read directly from the base class's certInfo,
		// so certInfo has to be populated before execute runs.
		certAuthCodeUpdateRequest.setCertSN(getCertInfo().getCertSN());

		Response response = (Response) connector
				.doBusiness(certAuthCodeUpdateRequest);

		// 判断返回报文是否有错，调用父类方法输出错误
		if (!response.getErr().equals("0")) {
			// Reached when the error code is not "0": errMsgFormat is filled with the code as
			// argument 0 and the text as argument 1, and errList takes the base class's detail
			// list before INPUT is returned.
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			errList = super.getErr(response);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}

		// The downcast happens only after the error check has passed.
		CertAuthCodeUpdateResponse certAuthCodeUpdateResponse = (CertAuthCodeUpdateResponse) response;
		authCode = certAuthCodeUpdateResponse.getAuthCode();

		// These entries go into the live parameter map of this request's action context, so later
		// steps that read request parameters see actionType "download" and the reply's reference
		// code as sn, as if they had been submitted.
		Map params = ActionContext.getContext().getParameters();
		params.put("queryParam.actionType", "download");
		params.put("queryParam.sn", certAuthCodeUpdateResponse.getRefCode());

		// 标志pageFlag用于标识页面跳转
		setPageFlag("codeupdate");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
		return SUCCESS;
	}

	/**
	 * Formats a millisecond time value for the page by delegating to JITTime, wrapped in the same
	 * entry and timing logs.
	 */
	public String getFormattedTime(long ltime) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime=" + ltime);

		String returnString = JITTime.getFormattedTime(ltime);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCertradio() {
		return certradio;
	}

	public void setCertradio(String certradio) {
		this.certradio = certradio;
	}

	public String getGenKeyPlace() {
		return genKeyPlace;
	}

	public void setGenKeyPlace(String genKeyPlace) {
		this.genKeyPlace = genKeyPlace;
	}

	public int getKeySpec() {
		return keySpec;
	}

	public void setKeySpec(int keySpec) {
		this.keySpec = keySpec;
	}

	public String getOldSN() {
		return oldSN;
	}

	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}

	public String getRequireKeyLength() {
		return requireKeyLength;
	}

	public void setRequireKeyLength(String requireKeyLength) {
		this.requireKeyLength = requireKeyLength;
	}

	public String getRetainKeyRadio() {
		return retainKeyRadio;
	}

	public void setRetainKeyRadio(String retainKeyRadio) {
		this.retainKeyRadio = retainKeyRadio;
	}

	public String getUpdateReplace() {
		return updateReplace;
	}

	public void setUpdateReplace(String updateReplace) {
		this.updateReplace = updateReplace;
	}

	public Object getDoubleCert() {
		return doubleCert;
	}

	public void setDoubleCert(Object doubleCert) {
		this.doubleCert = doubleCert;
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

}
