/*
 * Lets a console administrator appoint the super administrator by uploading a certificate, and
 * shows the super administrator certificate now on record, following the same steps as
 * AppointAuditAdmin. input() fills the DN and validity fields from the stored record, except in
 * the "init" flow, where it only sets the breadcrumb. execute() parses the upload, checks trust,
 * stores it through SystemAdminMgr.setSuperAdminCert, and refills the fields from the new
 * certificate. Each return path logs one operation entry. Unlike the audit action, a successful
 * init-flow appointment returns SUCCESS without changing any CA configuration.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppointSuperAdmin extends ConsoleBaseAction{
	 private static final Logger log=LoggerFactory.getLogger(AppointSuperAdmin.class);
	 private static final long serialVersionUID = 6391295384646824483L;
	private File cerFile ; // 封装上传文件域的属性
	private String cerFileContentType; // 封装上传文件类型的属性
	private String cerFileFileName ; // 封装上传文件名的属性
	/**
	 任命超级管理员
	 */
	public AppointSuperAdmin() {
	}

	/**
	 * "init" selects the CA initialisation flow in both input() and execute(); any other value,
	 * null included, selects system maintenance.
	 */
	private String actionType;
	private String result;
	
	/**
	 * @return 任命超级管理员状态
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result 任命超级管理员状态
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @return 旧超级管理员DN
	 */
	public String getOldSuperAdminDN() {
		return oldSuperAdminDN;
	}
	/**
	 * @param oldSuperAdminDN 旧超级管理员DN
	 */
	public void setOldSuperAdminDN(String oldSuperAdminDN) {
		this.oldSuperAdminDN = oldSuperAdminDN;
	}
	
	
	public String getOldStartTime() {
		return oldStartTime;
	}

	public void setOldStartTime(String oldStartTime) {
		this.oldStartTime = oldStartTime;
	}

	public String getOldEndTime() {
		return oldEndTime;
	}

	public void setOldEndTime(String oldEndTime) {
		this.oldEndTime = oldEndTime;
	}

	/**
	 * After a successful execute(), these fields describe the newly appointed certificate rather
	 * than the previous one; input() fills them from the stored record.
	 */
	private String oldSuperAdminDN;
	private String oldStartTime;
	private String oldEndTime;
	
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

	/**
	 * definite the execute method 
	 */
	public String execute(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"); 
		ConsoleOptLogger consoleOptLogger = null;
		// One log entry is built per request, tagged with the session's "adminName" and the
		// APPOINTSUPERADMIN request type.
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) this.session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("APPOINTSUPERADMIN");
		
		//上传文件
		X509Cert superAdminCert = null;
		try {
			// The uploaded file is read whole; a missing upload (null cerFile) is reported through
			// the IOException handler.
			if (cerFile == null) {
				throw new IOException("no certificate file uploaded");
			}
			FileInputStream fin = new FileInputStream(cerFile);
			// The whole file goes into a buffer sized by available() and is read once, then parsed
			// by X509Cert; its PKIException is caught below.
			byte[] data = new byte[fin.available()];
			fin.read(data);
			fin.close();
			superAdminCert = new X509Cert(data);
		}catch (IOException e1) {
			// I/O and parse failures report the same code and upload-failed text, and both write a
			// log entry before returning INPUT.
			log.error("", e1);
			String[] err = new String[2];
			err[0] = "8399997";
			err[1]=getText("action.upfilefailed");
			addActionError(getText("errMsgFormat",err));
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
			// Trust is checked before the table is written, so a rejected certificate leaves the
			// stored super administrator unchanged.
			SystemAdminMgr.isTrustCert(superAdminCert);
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
		
		//修改系统证书表记录	
		try{
			// Stores the certificate as the super administrator in the system certificate table;
			// errors go through dealException like the trust check does.
			SystemAdminMgr.setSuperAdminCert(superAdminCert);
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
		// The fields are refreshed from the uploaded certificate's own notBefore and notAfter,
		// formatted with the pattern from resource key action.yyyymmddhhmmss.
		this.oldSuperAdminDN = superAdminCert.getSubject();
		java.util.Date dNotBefore = superAdminCert.getNotBefore();
		java.util.Date dNotAfter = superAdminCert.getNotAfter();
		SimpleDateFormat formatter = new SimpleDateFormat (getText("action.yyyymmddhhmmss"));
		this.oldStartTime = formatter.format(dNotBefore);	
		this.oldEndTime = formatter.format(dNotAfter);
		//初始化	
		if("init".equals(actionType)){
			// The init flow only logs success and returns SUCCESS; no CA initialised flag is set
			// here.
			consoleOptLogger.saveOptLog(null, null,servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
			return SUCCESS;
		}else{
			// The maintenance flow logs success with null code and message, then returns INPUT
			// with result set to SUCCESS so the form is redisplayed with that status.
			consoleOptLogger.saveOptLog(null, null,servletRequest.getRemoteAddr());
			this.result = SUCCESS;
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		
	}

	/**
	 * definite the input method
	 */
	public String input(){ 
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"); 
		// The init flow replaces this breadcrumb and returns early, skipping the initialisation
		// check and the database read.
		this.curPath = getText("lab.systemkeep") +">>"+getText("lab.appointsuper");
		if("init".equals(actionType)){
			this.curPath = getText("lab.index") +">>"+getText("lab.cainit")+">>"+getText("lab.appointsuper");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		//检查是否初始化过
		try{
			// A failed initialisation check yields the "noinited" result, with the exception only
			// logged.
			checkIsInited();
		}catch (Exception e){	
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"noinited");
			return "noinited";
		}
		
		SystemCert oldSuperAdminCert = null;
		try{
			oldSuperAdminCert = SystemAdminMgr.getSuperAdminCert();
		}catch(Exception e){
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		
		// The end date is the stored notBefore plus validity days in milliseconds, computed in
		// long arithmetic because of the 24l factor; for example, 730 days adds 63,072,000,000 ms.
		this.oldSuperAdminDN = oldSuperAdminCert.getSubject();
		java.util.Date dNotBefore = DateTools.parseDate(oldSuperAdminCert.getNotBefore());
		long lnotBefore = dNotBefore.getTime();
		int validity =  oldSuperAdminCert.getValidity();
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
