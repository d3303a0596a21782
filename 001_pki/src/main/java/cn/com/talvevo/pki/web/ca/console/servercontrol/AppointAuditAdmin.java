/*
 * Lets a console administrator appoint the audit administrator by uploading a certificate, and
 * shows the audit administrator certificate now on record. input() fills the DN and validity
 * fields from the stored system certificate record; in the "init" flow it only sets the breadcrumb
 * path. execute() parses the uploaded file, checks that the certificate is trusted, stores it, and
 * then fills the same fields from the new certificate. Each return path of execute() writes one
 * operation-log entry with the session's admin name and the client address, plus an error code and
 * message on failure or nulls on success. In the "init" flow, a successful appointment also marks
 * the CA as initialised and saves that configuration.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppointAuditAdmin extends ConsoleBaseAction{
	 private static final Logger log=LoggerFactory.getLogger(AppointAuditAdmin.class);
	 private static final long serialVersionUID = 8406310048345765269L;
	private File cerFile ; // 封装上传文件域的属性
	public File getCerFile() {
		return cerFile;
	}

	public void setCerFile(File cerFile) {
		this.cerFile = cerFile;
	}

	public String getCerFileContentType() {
		return cerFileContentType;
	}

	public void setCerFileContentType(String cerFileContentType) {
		this.cerFileContentType = cerFileContentType;
	}

	public String getCerFileFileName() {
		return cerFileFileName;
	}

	public void setCerFileFileName(String cerFileFileName) {
		this.cerFileFileName = cerFileFileName;
	}

	private String cerFileContentType; // 封装上传文件类型的属性
	private String cerFileFileName ; // 封装上传文件名的属性
	private String result;	//审计管理员任命结果
	/**
	 * When this equals "init", both input() and execute() take the CA initialisation flow; any
	 * other value, including null, takes the system maintenance flow.
	 */
	private String actionType;
	/**
	 * Despite the "old" prefix, after a successful execute() these three fields hold the subject
	 * and validity dates of the certificate just appointed; input() fills them from the stored
	 * record instead.
	 */
	private String oldAuditAdminDN;
	private String oldStartTime;
	private String oldEndTime;
	
	/**
	 * @return 任命审计管理员状态
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result 任命审计管理员状态
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @return 旧审计管理员DN
	 */
	public String getOldAuditAdminDN() {
		return oldAuditAdminDN;
	}

	/**
	 * @param oldAuditAdminDN 旧审计管理员DN
	 */
	public void setOldAuditAdminDN(String oldAuditAdminDN) {
		this.oldAuditAdminDN = oldAuditAdminDN;
	}
	
	/**
	 * @return 旧审计管理员证书起始时间
	 */
	public String getOldStartTime() {
		return oldStartTime;
	}
	/**
	 * @param oldStartTime 旧审计管理员证书起始时间
	 */
	public void setOldStartTime(String oldStartTime) {
		this.oldStartTime = oldStartTime;
	}

	/**
	 * @return 旧审计管理员证书截至时间
	 */
	public String getOldEndTime() {
		return oldEndTime;
	}
	/**
	 * @param oldEndTime 旧审计管理员证书截止时间
	 */
	public void setOldEndTime(String oldEndTime) {
		this.oldEndTime = oldEndTime;
	}
	
	
	
	

	/**
	 * definite the execute method 
	 */
	public String execute(){
		// The time elapsed since this point is logged in milliseconds as TOTALTIME just before
		// every return, together with the result string.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ConsoleOptLogger consoleOptLogger = null;
		// A new logger is created per request, with the admin name taken from the session key
		// "adminName" and the request type tag naming this operation.
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) this.session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("APPOINTAUDITADMIN");
		
		//上传文件
		X509Cert auditAdminCert = null;
		try {
			// The uploaded certificate is read whole into memory; a null cerFile (no upload) is
			// reported as an upload failure.
			if (cerFile == null) {
				throw new IOException("no certificate file uploaded");
			}
			FileInputStream fin = new FileInputStream(cerFile);
			// The buffer is sized from available() and filled by one read; the bytes are then
			// handed to X509Cert, whose PKIException is caught below.
			byte[] data = new byte[fin.available()];
			fin.read(data);
			fin.close();
			auditAdminCert = new X509Cert(data);
		}catch (IOException e1) {
			// Read failures and certificate parse failures both map to the same error code and
			// upload-failed message, so the user sees one kind of error for either cause.
			log.error("", e1);
			String[] err = new String[2];
			err[0] = "8399997";
			err[1]=getText("action.upfilefailed");
			this.addActionError(getText("errMsgFormat",err));
			consoleOptLogger.saveOptLog(err[0], err[1],servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		} catch (PKIException e2) {
			log.error("", e2);
			String[] err = new String[2];
			err[0] = "8399997";
			err[1]=getText("action.upfilefailed");
			addActionError(getText("errMsgFormat",err));
			consoleOptLogger.saveOptLog(err[0], err[1],servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		
		//判断证书是否是可信证书
		try{
			// The trust check runs before anything is written, so an exception here returns
			// without touching the stored audit administrator record.
			SystemAdminMgr.isTrustCert(auditAdminCert);
		}catch(Exception e){
			log.error("", e);
			// dealException turns the exception into a code/message pair, which feeds both the
			// on-screen error and the log entry, plus the error list given to the page.
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		
		//修改系统证书表记录				
		try{
			// Replaces the audit administrator entry in the system certificate table; it is
			// reached only after the certificate has parsed and passed the trust check.
			SystemAdminMgr.setAuditAdminCert(auditAdminCert);
		}catch(Exception e){
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		// The display fields are refilled from the new certificate so the returned page shows the
		// appointment just made; the date pattern is read from the resource key
		// action.yyyymmddhhmmss.
		this.oldAuditAdminDN = auditAdminCert.getSubject();
		java.util.Date dNotBefore = auditAdminCert.getNotBefore();
		java.util.Date dNotAfter = auditAdminCert.getNotAfter();
		SimpleDateFormat formatter = new SimpleDateFormat (getText("action.yyyymmddhhmmss"));
		this.oldStartTime = formatter.format(dNotBefore);	
		this.oldEndTime = formatter.format(dNotAfter);
		//初始化
		if("init".equals(actionType)){
			// The CA is marked initialised only here, after the audit certificate has been stored,
			// so a failed appointment never reaches this flag.
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			caConfigBean.setCaInit(true);
			try {
				//将初始化状态储存到初始化状态文件中
				ConfigFileMgr.saveConfig();
				
			}catch (Exception e) {	
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return INPUT;
			}
			// Null code and message mark a successful operation in the log.
			consoleOptLogger.saveOptLog(null, null,servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
			return SUCCESS;
		}else{
			// Outside the init flow, the action returns INPUT with result set to SUCCESS, so the
			// form page is shown again carrying the success status.
			consoleOptLogger.saveOptLog(null, null,servletRequest.getRemoteAddr());
			this.result = SUCCESS;
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
	}

	/**
	 * 
	 * definite the input method
	 */
	public String input(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// This is the default breadcrumb for system maintenance; the init flow overwrites it and
		// returns before any initialisation check or database read.
		this.curPath = getText("lab.systemkeep") +">>"+getText("lab.appointaudit");
		if("init".equals(actionType)){
			this.curPath = getText("lab.index") +">>"+getText("lab.cainit")+">>"+getText("lab.appointaudit");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		//检查是否初始化
		try{
			// If checkIsInited throws, the action returns "noinited" without adding any error
			// message.
			checkIsInited();
		}catch (Exception e){
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"noinited");
			return "noinited";
		}
		
		SystemCert oldAuditAdminCert = null;
		try{
			oldAuditAdminCert =  SystemAdminMgr.getAuditAdminCert();
		}catch(Exception e){
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		
		// The end time is computed as the stored notBefore plus the stored validity in days, not
		// read from a certificate. The 24l factor promotes validity to long, so 365 days adds
		// 365*86,400,000 = 31,536,000,000 ms without int overflow.
		this.oldAuditAdminDN = oldAuditAdminCert.getSubject();
		java.util.Date dNotBefore = DateTools.parseDate(oldAuditAdminCert.getNotBefore());
		long lnotBefore = dNotBefore.getTime();
		int validity =  oldAuditAdminCert.getValidity();
		long lnotAfter=lnotBefore + validity*24l*60l*60l*1000l;
		java.util.Date dNotAfter = new java.util.Date(lnotAfter);
		SimpleDateFormat formatter = new SimpleDateFormat (getText("action.yyyymmddhhmmss"));
		this.oldStartTime = formatter.format(dNotBefore);	
		this.oldEndTime = formatter.format(dNotAfter);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		
		return INPUT;
	}
	
	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
}
