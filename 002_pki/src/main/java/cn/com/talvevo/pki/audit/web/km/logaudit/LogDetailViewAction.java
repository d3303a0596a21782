/*
 * Serves one operation-log record for the detail page and the actions that page offers: showing
 * it, saving its audit result and remark, checking the record against its stored digest, and
 * downloading the operator's certificate. execute loads the record by id from the current or the
 * archive handler, as actionType selects, and reads two config flags into fields that verify and
 * downCertEntity test later. The later actions run on a fresh instance bound from the request, so
 * operation, actionType and the flags must come back with the request. Each path re-parses the
 * record's remark into the sorted remark map so the page can redisplay it.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.audit.km.AuditInternalConfig;
import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.CertEntity;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.handler.OperationLogArcHandler;
import cn.com.talvevo.pki.audit.km.handler.OperationLogHandler;
import cn.com.talvevo.pki.audit.km.handler.UpdateLogHandler;
import cn.com.talvevo.pki.web.km.Pager;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.springframework.context.ApplicationContext;

/**
 * 日志详细信息查看页面返回。
 *
 */
public class LogDetailViewAction extends BaseAction {

	/**操作员*/
	private String operatorID;
	
	/**操作类型*/
	private String actionType;
	
	/**查询对象类型*/
	private String objectType;
	
	/**对象标识*/
	private String objectId;
	
	private Pager pager;
	
	/**日志信息*/
	private OperationLogBean operation;
	
	/**日志信息中的备注项*/
	private Map remark;
	
	/**操作结果*/
	private String operResult;
	
	/**证书文件*/ 
	private InputStream cert;
	
	/**下载证书文件名*/
	private String fileName;
	
	/**验证结果*/
	private String verifyFlag;
	
	/**是否开启日志校验*/
	private String isLogValid;
	
	/**如果日志校验开启，日志校验的类型*/
	private String logValidType;
	
	/**日志更新标志*/
	private String updateFlag;
	
	/**审核标志*/
	private String auditResultbak;	
	
	/**审核备注*/
	private String auditRemarkbak;
	
	/**
	 * updateFlag is "0" when the audit update changed exactly one row and "1" otherwise; verify
	 * sets it to "" so a stale update message is not shown again.
	 */
	public String getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}
	
	/**
	 * verify compares this value with "已审核" to decide whether the audit result is stored as 1 or
	 * 0.
	 */
	public String getAuditResultbak() {
		return auditResultbak;
	}

	public void setAuditResultbak(String auditResultbak) {
		this.auditResultbak = auditResultbak;
	}
	
	public String getAuditRemarkbak() {
		return auditRemarkbak;
	}

	public void setAuditRemarkbak(String auditRemarkbak) {
		this.auditRemarkbak = auditRemarkbak;
	}

	/**
	 * Loads one log record and its parsed remark; returns INPUT with an action error when the
	 * handler reports a non-"0" code or the remark cannot be parsed.
	 */
	public String execute() {
		AuditInternalConfig config = AuditInternalConfig.getInstance();
		//是否开启日志校验
		isLogValid = config.getValue("R20");
		//如果日志校验开启，日志校验的类型
		logValidType = config.getValue("R0");			
		
		OperationLogParams olParams = new OperationLogParams();
		// operatorID is used as the record id here and must parse as a long, or parseLong throws
		// NumberFormatException before any query runs.
		olParams.setId(Long.parseLong(operatorID));
		olParams.setObjectType(objectType);
		olParams.setActionType(actionType);
		olParams.setObjectId(objectId);
		
		//构造导航结构
		this.curPath = getText("nav.logAudit") + ">>" + getText("nav.logDetail");
		
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		AuditResponse response = null;
		
		//执行业务查询
		if ("archive".equals(actionType)) {
			// actionType "archive" reads from the archive handler; any other value, null included,
			// reads the current log.
			OperationLogArcHandler logHandler = (OperationLogArcHandler)
					 context.getBean("operationLogArcHandler");
			 response = logHandler.singleQuery (olParams);
		} else {
			OperationLogHandler logHandler = (OperationLogHandler)
					 context.getBean("operationLogHandler");
			response = logHandler.singleQuery (olParams);
		}

		// Any error code other than "0" is shown through the errMsgFormat text with the code and
		// the message as its two arguments.
		if (!response.getErr().equals("0")) {
			String args[] = { response.getErr(), response.getMsg() };
			addActionError(getText("errMsgFormat", args));
			return INPUT;
		}

		//处理返回结果
		operation = (OperationLogBean) response.getResultList().get(0);
		// A remark line without "=" makes parseRemark throw; the action then shows the error
		// instead of the page.
		try {
			parseRemark(operation.getOptRemark());
		} catch (Exception e) {
			addActionError("解析备注失败");
			return INPUT;
		}
		return SUCCESS;
	}
	
	/**
	 * 将备注信息解析成Map
	 * @param remark 备注信息
	 * @throws Exception 异常
	 */
	private void parseRemark(String remark) throws Exception {
		// Builds a TreeMap from a remark of lines of key=value, so the page lists the keys in
		// sorted order.
		StringTokenizer stoken;
		String subRemark;
		Map remarkTree = new TreeMap();
		if (remark != null && remark != "") {
			// Line feeds are removed and carriage returns split the entries, so "b=2\r\na=1=x"
			// becomes {a="1=x", b="2"}: each key stops at the first "=" and its value keeps the
			// rest of the line.
			stoken = new StringTokenizer(remark.replace("\n", ""), "\r");
			while (stoken.hasMoreTokens()) { 
				subRemark = stoken.nextToken();
				remarkTree.put(subRemark.substring(0, subRemark.indexOf("=")), subRemark.substring(subRemark
						.indexOf("=") + 1));
			}
		}
		// The map always replaces the field; a null remark leaves it empty, not null.
		this.remark = remarkTree;
	}
	
	/**
	 * 更新审核结果和审核备注
	 * @return 执行结果值
	 */
	public String updateAudit() {

		//构造导航结构
		this.curPath = getText("nav.logAudit") + ">>" + getText("nav.logDetail");
		
		// Clears any earlier verification result so the page shows only the outcome of this
		// update.
		verifyFlag = "";
		
		OperationLogParams params = new OperationLogParams();
		// Id, audit remark and audit result come from the operation the form posted, not from a
		// fresh read of the database.
		params.setId(operation.getId());
		params.setAuditRemark(operation.getAuditRemark());
		params.setAuditResult(operation.getAuditResult());
		int ret;
		
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		
		UpdateLogHandler logHandler = (UpdateLogHandler)
						context.getBean("updateLogHandler");
		// A return of 1 sets updateFlag "0"; any other count, 0 included, sets "1".
		ret = logHandler.updateAuditLog(params);
		
		if (ret == 1) {
			updateFlag = "0";
		} else {
			updateFlag = "1";
		}

		try {
			parseRemark(operation.getOptRemark());
		} catch (Exception e) {
			addActionError("解析备注失败");
			return INPUT;
		}
		
		// Both outcomes return INPUT so the same detail page is shown again with updateFlag set.
		return INPUT;		
	}
	
	/**
	 * 执行日志校验。
	 * @return 执行结果。
	 */
	public String verify() {
		
		// Clears the update message so the page shows only this verification.
		updateFlag = "";
		
		// 从存储的日志记录中读取参与校验的数据
		OperationLogParams olParams = new OperationLogParams();
		// Re-reads the record by the posted id so the digest is computed over the stored values,
		// not over values posted by the form.
		olParams.setId(operation.getId());
		olParams.setObjectType(objectType);
		olParams.setActionType(actionType);
		olParams.setObjectId(objectId);
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		AuditResponse response = null;
		if ("archive".equals(actionType)) {
			OperationLogArcHandler logHandler = (OperationLogArcHandler)
					 context.getBean("operationLogArcHandler");
			response = logHandler.singleQuery (olParams);
		} else {
			OperationLogHandler logHandler = (OperationLogHandler)
					 context.getBean("operationLogHandler");
			response = logHandler.singleQuery (olParams);
		}
		// An error code, a null list or an empty list all end with verifyFlag "0".
		if (!response.getErr().equals("0") || response.getResultList() == null
				|| response.getResultList().isEmpty()) {
			String args[] = { response.getErr(), response.getMsg() };
			addActionError(getText("errMsgFormat", args));
			verifyFlag = "0";
			return INPUT;
		}
		operation = (OperationLogBean) response.getResultList().get(0);
		
		// The audit fields posted with the form are copied onto the fresh record so the page keeps
		// what the user entered.
		if("已审核".equalsIgnoreCase(getAuditResultbak())) {
			operation.setAuditResult(Long.parseLong("1"));
		} else {
			operation.setAuditResult(Long.parseLong("0"));
		}
		operation.setAuditRemark(getAuditRemarkbak());
		//构造导航结构
		this.curPath = getText("nav.logAudit") + ">>" + getText("nav.logDetail");
		
		try {
			parseRemark(operation.getOptRemark());
		} catch (Exception e) {
			addActionError("解析备注失败");
			return INPUT;
		}
		
		// isLogValid was read in execute; it must be "true" in any letter case for verification to
		// run.
		if (!"true".equalsIgnoreCase(isLogValid)) {
			String args[] = { "10070005", "没有日志校验功能" };
			addActionError(getText("errMsgFormat", args));
			verifyFlag = "0";
			return INPUT;
		}
						
		// Records with no stored digest cannot be checked and count as failed.
		if (operation.getSign_server() == null) {
			String args[] = { "10070004", "日志校验失败，没有校验数据" };
			addActionError(getText("errMsgFormat", args));
			verifyFlag = "0";
			return INPUT;
		}
		
		// A stored value of "upgrade" counts as verified without computing a digest.
		if ("upgrade".equalsIgnoreCase(operation.getSign_server())) {
			verifyFlag = "1";
			return SUCCESS;
		}
		
		String sourceString = "";
		// The digest input joins twelve fields in a fixed order. getNull turns "" into null, and
		// string concatenation writes null as "null", so an empty field and a missing field both
		// add "null". Any change to the order or to this conversion changes every digest.
		sourceString = getNull(operation.getOperatorSn()) + getNull(operation.getOperatorSubjectUpperCase())
				+ getNull(operation.getOperatorSubject()) + getNull(operation.getObjectId())
				+ getNull(operation.getObjectType()) + getNull(operation.getOptType())
				+ operation.getOptTime() + getNull(operation.getClientIp())
				+ operation.getOptResult() + getNull(operation.getOptRemark())
				+ getNull(operation.getKeyAlg()) + getNull(operation.getKeySize());
		// getBytes uses the platform default charset, so non-ASCII fields digest differently under
		// another default.
		byte[] sourceData = sourceString.getBytes();
		Session session = null;
		try {
			try {
				// The session comes from the pool entry named "SOFT"; an exception here only adds
				// the message as an action error.
				session = SessionPool.getInstance().getSession("SOFT");
			} catch (Exception e) {
				addActionError(e.getMessage());
			}

			// The SHA1 digest is Base64-encoded and compared as text with the stored value, exact
			// case included.
			Mechanism mech = new Mechanism("SHA1");
			byte[] mdData = session.digest(mech, sourceData);
			String hashLogEntri = Bytes2Base64String(mdData);
			if(hashLogEntri.equals(operation.getSign_server())) {
				verifyFlag = "1";
				return SUCCESS;
			} else {
				verifyFlag = "0";
				return INPUT;
			}
		} catch (PKIException e) {
			String args[] = { "10070003", "日志校验错误，错误信息：\n" + e.getErrDesc() };
			addActionError(getText("errMsgFormat", args));
			verifyFlag = "0";
			return INPUT;
		}
	}

	/**
	 * Maps "" to null and leaves every other value, null included, unchanged.
	 */
	private String getNull(String arg) {
		return "".equals(arg) ? null : arg;
	}

	/**
	 * 将字节码数据处理为Base64形式字符串
	 * 
	 * @param b
	 *            字节码数据
	 * @return String Base64形式字符串
	 */
	private String Bytes2Base64String(byte[] b) {	
		// The encoded bytes are turned into a String with the platform default charset.
		return new String(Base64.encode(b));
	}

	/**
	 * 执行证书下载。
	 * @return 执行结果。
	 */
	public String downCertEntity() {
		
		// logValidType, read in execute, must not be "0" for a certificate to be offered.
		if ("0".equalsIgnoreCase(logValidType)) {
			addActionError("日志校验方式不是验签名");
			return INPUT;
		}
		
		try {
			parseRemark(operation.getOptRemark());
		} catch (Exception ex) {
			addActionError("解析备注失败");
			return INPUT;
		}
		
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		
		OperationLogHandler logHandler = (OperationLogHandler)
						context.getBean("operationLogHandler");
		// The certificate is looked up by the operator serial number of the loaded record, always
		// through the current-log handler.
		AuditResponse response = logHandler.getCertEntity(operation.getOperatorSn());

		if (!response.getErr().equals("0")) {
			String[] args = { response.getErr(), response.getMsg() };
			addActionError(getText("errMsgFormat", args));
			verifyFlag = null;
			return INPUT;
		}		
		
		// Only the first result is used.
		CertEntity entity = (CertEntity) response.getResultList().get(0);

		// If no entity or no certificate bytes come back, cert stays unset but "download" is still
		// returned.
		if (entity != null && entity.getCertentity() != null) {
			this.cert = new ByteArrayInputStream(entity.getCertentity());
			fileName = entity.getCertsn();
		}
		// "download" selects the result that streams cert under fileName, which is the certificate
		// serial.
		return "download";
	}
	
	/**
	 * 得到格式化的时间
	 * @param time 日期的long值
	 * @return 日期值的格式化描述
	 */
	public String getFormattedTime(Long time) {
		// The Long is unboxed, so a null argument throws NullPointerException.
		return JITTime.getFormattedTime(time.longValue());
	}

	public OperationLogBean getOperation() {
		return operation;
	}

	public void setOperation(OperationLogBean operation) {
		this.operation = operation;
	}

	public String getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public Map getRemark() {
		return remark;
	}

	public void setRemark(Map remark) {
		this.remark = remark;
	}

	public String getOperResult() {
		return operResult;
	}

	public void setOperResult(String operResult) {
		this.operResult = operResult;
	}

	public InputStream getCert() {
		return cert;
	}

	public void setCert(InputStream cert) {
		this.cert = cert;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVerifyFlag() {
		return verifyFlag;
	}

	public void setVerifyFlag(String verifyFlag) {
		this.verifyFlag = verifyFlag;
	}

	public String getIsLogValid() {
		return isLogValid;
	}

	public void setIsLogValid(String isLogValid) {
		this.isLogValid = isLogValid;
	}

	public String getLogValidType() {
		return logValidType;
	}

	public void setLogValidType(String logValidType) {
		this.logValidType = logValidType;
	}

}
