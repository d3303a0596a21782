/*
 * Serves the console page that lists backup directories and runs three remote database jobs:
 * backup, delete a backup, and restore a backup. Each job builds a request holding three DBInfo
 * entries, tagged "arc", "sto" and "cur", from the parameter map the manager loads. It sends the
 * request through a DBCClient to the host and port read from that same map. Only when the reply's
 * error code is "0" does it run the matching local manager step and set the success flag. Every
 * outcome writes one operation-log entry, then calls input() to reload the list, and that call's
 * result is what the action returns.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.dbc.client.DBCClient;
import cn.com.talvevo.pki.dbc.request.DBBackupRequest;
import cn.com.talvevo.pki.dbc.request.DBInfo;
import cn.com.talvevo.pki.dbc.request.DBRecoverRequest;
import cn.com.talvevo.pki.dbc.request.DelBackFileRequest;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.SystemBackUpAndResumeMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

/**
 * Each public action method brackets its work with BEGIN/END log lines; END records the elapsed
 * milliseconds and the result string.
 */
public class SystemBackUpAndResumeAction extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(SystemBackUpAndResumeAction.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the directory listing and the database parameter map, and runs the local step after
	 * the server replies "0".
	 */
	SystemBackUpAndResumeMgr systemBackUpService = new SystemBackUpAndResumeMgr();

	/**
	 * Replaced by a new client on every remote call; it is only read within the method that
	 * created it.
	 */
	private DBCClient client = null;

	/**
	 * Overwritten by each sendCommand call; its getErr value decides between the failure path and
	 * the local follow-up step.
	 */
	private Response response = null;
	
	/**
	 * Set to "backupsuccess", "delsuccess" or "resumesuccess" only after the server replies "0"
	 * and the local step returns; failure paths leave it unchanged.
	 */
	private String success;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	/**
	 * del and resume read "fileName" straight from the servlet request into locals, so this
	 * property does not reach them.
	 */
	private String fileName;
	
	/**
	 * Static, so one list is shared by every instance and request; input() replaces it through the
	 * static setter.
	 */
	private static List<DirectoryBean> directoryList;
	
	/**
	 * Static and shared; setParams and del reload it before each remote call, and the remote host
	 * and port are read from it right afterwards.
	 */
	private static Map<String,String> paraMap;

	// 加载备份目录列表
	public String input() {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:" );
		// An uninitialised system gets only the breadcrumb and "noinited"; the manager is not
		// queried and directoryList is left as it was.
		if (getInitStatus().equals("false")) {
			this.curPath = this.getText("lab.title")+">>"+this.getText("lab.init");
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + "noinited");
			return "noinited";
		}
		this.curPath = this.getText("lab.title")+">>"+this.getText("lab.init");
		try {
			// getDirectoryList is called twice, so the manager is queried once for "directoryList"
			// and again for "errorList"; the two results come from separate calls.
			setDirectoryList((List<DirectoryBean>) systemBackUpService
					.getDirectoryList().get("directoryList"));
			int errorcount = systemBackUpService.getDirectoryList().get(
					"errorList").size();
			// A non-empty errorList adds one summary error whose argument is the count, e.g. three
			// entries give the "error" text with "3".
			if (errorcount != 0) {
				this.addActionError(this.getText("error",
						new String[] { Integer.toString(errorcount) }));
			}
		} catch (IDAException e) {
			// A listing failure becomes an action error and errList, yet the method still returns
			// "input" so the page renders.
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + "input");
		return "input";
	}

	public String execute() {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:" );
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) this.session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("SYSTEMBACKUP");
		// The pattern yields a 17-digit numeric string (4+2+2+2+2+2+3 digits), used as the backup
		// ID sent to the server and as the argument for the local backup.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String nowTime = sf.format(new Date()).toString();
		String returnString; 
		DBBackupRequest request = new DBBackupRequest();

		try {
			// Must run before the client is built, because it also reloads paraMap, the source of
			// remoteIp and remotePort.
			List<DBInfo> dbInfoList = setParams();
			request.setBackupID(nowTime);
			request.setDbInfoList(dbInfoList);
			// 获取IP和端口号
			client = new DBCClient(paraMap.get("remoteIp"), Integer
					.parseInt(paraMap.get("remotePort")));
			// 向服务端发送备份命令
			response = client.sendCommand(request);

			// 如果控制台接收的错误号不为0则记录错误并返回
			if (!"0".equals(response.getErr())) {
				// Any code other than "0", including a null code since "0".equals(null) is false,
				// is reported under DBBACKUP_ERR with the server's message as the cause.
				ConsoleErrBean consoleErrBean = 
					dealException(new IDAException(ConsoleErrCodeConstant.DBBACKUP_ERR, new Exception(response.getMsg())));
				this.addActionError(this.getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				// Logs the first two strings of the error bean's message arguments with the
				// client's address; on success both are null.
				consoleOptLogger
						.saveOptLog(consoleErrBean.getErrStr2()[0],
								consoleErrBean.getErrStr2()[1], servletRequest
										.getRemoteAddr());
				// input() reloads the directory list, so the page shows the current state; its
				// result, "input" or "noinited", is returned as is.
				returnString = input();
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
				return returnString; 
			}
			// Runs only after the server accepted the backup; if it throws, the catches below
			// report an error even though the remote backup already finished.
			systemBackUpService.systemBackUp(nowTime);
			success = "backupsuccess";
		} catch (ConnectException ce) {
			// ConnectException is caught before the generic Exception branch, so a refused
			// connection is reported as CONNECT_ERROR and not as a backup error.
			log.error("", ce);
			ConsoleErrBean consoleErrBean = dealException(new IDAException(
					ConsoleErrCodeConstant.CONNECT_ERROR, ce));
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger
					.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean
							.getErrStr2()[1], servletRequest.getRemoteAddr());
			returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
			return returnString; 
		} catch (IDAException e) {
			// An IDAException keeps its own error code instead of being rewrapped.
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger
					.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean
							.getErrStr2()[1], servletRequest.getRemoteAddr());
			returnString =  input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
			return returnString; 
		} catch (Exception ex) {
			// Everything else, such as a non-numeric remotePort making parseInt fail, is wrapped
			// under DBBACKUP_ERR.
			log.error("", ex);
			ConsoleErrBean consoleErrBean = 
				dealException(new IDAException(ConsoleErrCodeConstant.DBBACKUP_ERR, ex));
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger
					.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean
							.getErrStr2()[1], servletRequest.getRemoteAddr());
			returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
			return returnString; 
		}
		// Null error arguments mark the log entry as a successful backup.
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		returnString = input();
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
		return returnString; 

	}
	
	public String del(){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:" );
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) this.session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("SYSTEMBACKUPDEL");
		// Two request parameters are used: "resumeName" is the backup ID sent to the server and
		// "fileName" is passed to the local delete; the local shadows the field of the same name.
		String fileName = servletRequest.getParameter("fileName");
		String resumeName = servletRequest.getParameter("resumeName");
		String returnString; 
		DelBackFileRequest request = new DelBackFileRequest();
		// Deletion entries carry only a database type and use tag; unlike setParams, no host, port
		// or credentials are set.
		DBInfo dbInfo1 = new DBInfo();
		dbInfo1.setDbUses("arc");
		// setBackupID is called three times with the same resumeName, so the request ends up with
		// that single ID.
		request.setBackupID(resumeName);
		DBInfo dbInfo2 = new DBInfo();
		dbInfo2.setDbUses("sto");
		request.setBackupID(resumeName);
		DBInfo dbInfo3 = new DBInfo();
		dbInfo3.setDbUses("cur");
		request.setBackupID(resumeName);
		try{
			// del loads paraMap itself instead of calling setParams, but uses the same
			// "adbType"/"bdbType"/"cdbType" keys.
			paraMap = systemBackUpService.getDBBackUpParams();
			dbInfo1.setType(paraMap.get("adbType"));
			dbInfo2.setType(paraMap.get("bdbType"));
			dbInfo3.setType(paraMap.get("cdbType"));
			// The list order arc, sto, cur matches the order setParams builds.
			List<DBInfo> dbInfoList = new ArrayList<DBInfo>();
			dbInfoList.add(dbInfo1);
			dbInfoList.add(dbInfo2);
			dbInfoList.add(dbInfo3);
			request.setDbInfoList(dbInfoList);
			client = new DBCClient(paraMap.get("remoteIp"), Integer
					.parseInt(paraMap.get("remotePort")));
			// 向服务端发送删除备份命令
			response = client.sendCommand(request);

			// 如果控制台接收的错误号不为0则记录错误并返回
			if (!"0".equals(response.getErr())) {
				// A non-"0" reply is reported under DELDBBACKUP_ERR, and the local delete is
				// skipped.
				ConsoleErrBean consoleErrBean = 
					dealException(new IDAException(ConsoleErrCodeConstant.DELDBBACKUP_ERR, new Exception(response.getMsg())));
				this.addActionError(this.getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				consoleOptLogger
						.saveOptLog(consoleErrBean.getErrStr2()[0],
								consoleErrBean.getErrStr2()[1], servletRequest
										.getRemoteAddr());
				returnString = input();
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
				return returnString; 
			}
			// The local delete uses fileName, while the server was given resumeName; both come
			// from the same request.
			systemBackUpService.del(fileName);
			success = "delsuccess";
		}catch (ConnectException ce) {
			// A connection failure is logged under CONNECT_ERROR, and no local file is deleted.
			log.error("", ce);
			ConsoleErrBean consoleErrBean = dealException(new IDAException(
					ConsoleErrCodeConstant.CONNECT_ERROR, ce));
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger
					.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean
							.getErrStr2()[1], servletRequest.getRemoteAddr());
			returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
			return returnString; 
		} catch (Exception ex) {
			// del has no separate IDAException branch, so every failure other than
			// ConnectException is reported under DELDBBACKUP_ERR.
			log.error("", ex);
			ConsoleErrBean consoleErrBean = 
				dealException(new IDAException(ConsoleErrCodeConstant.DELDBBACKUP_ERR, ex));
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger
					.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean
							.getErrStr2()[1], servletRequest.getRemoteAddr());
			returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
			return returnString; 
		}
		// Logs success only after both the remote and local deletes have completed.
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		returnString = input();
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
		return returnString; 
	}
	
	public String resume(){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:" );
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) this.session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("SYSTEMRESUME");
		String fileName = servletRequest.getParameter("fileName");
		// As in del, resumeName names the backup on the server and fileName the local item passed
		// to the manager.
		String resumeName = servletRequest.getParameter("resumeName");
		String returnString; 
		DBRecoverRequest request = new DBRecoverRequest();

		try {
			// setParams refreshes paraMap, and the full connection details of all three databases
			// go into the recover request.
			List<DBInfo> dbInfoList = setParams();
			request.setBackupID(resumeName);
			request.setDbInfoList(dbInfoList);
			// 获取IP和端口号
			client = new DBCClient(paraMap.get("remoteIp"), Integer
					.parseInt(paraMap.get("remotePort")));
			// 向服务端发送恢复命令
			response = client.sendCommand(request);

			// 如果控制台接收的错误号不为0则记录错误并返回
			if (!"0".equals(response.getErr())) {
				// A non-"0" reply is reported under RESUME_ERROR, and the local resume step does
				// not run.
				ConsoleErrBean consoleErrBean = 
					dealException(new IDAException(ConsoleErrCodeConstant.RESUME_ERROR, new Exception(response.getMsg())));
				this.addActionError(this.getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				consoleOptLogger
						.saveOptLog(consoleErrBean.getErrStr2()[0],
								consoleErrBean.getErrStr2()[1], servletRequest
										.getRemoteAddr());
				returnString = input();
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
				return returnString; 
			}
			// Runs only after the server reports a successful recovery.
			systemBackUpService.resume(fileName);
			success = "resumesuccess";
		} catch (ConnectException ce) {
			// A connection failure is logged under CONNECT_ERROR before anything is restored
			// locally.
			log.error("", ce);
			ConsoleErrBean consoleErrBean = dealException(new IDAException(
					ConsoleErrCodeConstant.CONNECT_ERROR, ce));
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger
					.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean
							.getErrStr2()[1], servletRequest.getRemoteAddr());
			returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
			return returnString; 
		} catch (IDAException e) {
			// An IDAException keeps its own error code here, as in execute.
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger
					.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean
							.getErrStr2()[1], servletRequest.getRemoteAddr());
			returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
			return returnString; 
		} catch (Exception ex) {
			// Other failures are wrapped under RESUME_ERROR.
			log.error("", ex);
			ConsoleErrBean consoleErrBean = 
				dealException(new IDAException(ConsoleErrCodeConstant.RESUME_ERROR, ex));
			this.addActionError(this.getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger
					.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean
							.getErrStr2()[1], servletRequest.getRemoteAddr());
			returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
			return returnString; 
		}

		// Logs success only after both the remote recovery and the local resume have completed.
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		returnString = input();
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:String="  + returnString);
		return returnString; 
	}

	/**
	 * Builds one DBInfo per database from paraMap keys prefixed "a", "b" and "c", tagged "arc",
	 * "sto" and "cur". A missing key leaves that field null, because the values are copied without
	 * checks.
	 */
	public List<DBInfo> setParams() {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:" );
		paraMap = systemBackUpService.getDBBackUpParams();
		DBInfo adbInfo = new DBInfo();
		adbInfo.setType(paraMap.get("adbType"));
		adbInfo.setDb(paraMap.get("adb"));
		adbInfo.setDbUses("arc");
		adbInfo.setIp(paraMap.get("aip"));
		adbInfo.setPort(paraMap.get("aport"));
		adbInfo.setUserName(paraMap.get("adbUser"));
		adbInfo.setUserPwd(paraMap.get("adbPassword"));
		DBInfo bdbInfo = new DBInfo();
		bdbInfo.setType(paraMap.get("bdbType"));
		bdbInfo.setDb(paraMap.get("bdb"));
		bdbInfo.setDbUses("sto");
		bdbInfo.setIp(paraMap.get("bip"));
		bdbInfo.setPort(paraMap.get("bport"));
		bdbInfo.setUserName(paraMap.get("bdbUser"));
		bdbInfo.setUserPwd(paraMap.get("bdbPassword"));
		DBInfo cdbInfo = new DBInfo();
		cdbInfo.setType(paraMap.get("cdbType"));
		cdbInfo.setDb(paraMap.get("cdb"));
		cdbInfo.setDbUses("cur");
		cdbInfo.setIp(paraMap.get("cip"));
		cdbInfo.setPort(paraMap.get("cport"));
		cdbInfo.setUserName(paraMap.get("cdbUser"));
		cdbInfo.setUserPwd(paraMap.get("cdbPassword"));
		
		// Always returns exactly three entries, in the order arc, sto, cur.
		List dbInfoList = new ArrayList<DBInfo>();
		dbInfoList.add(adbInfo);
		dbInfoList.add(bdbInfo);
		dbInfoList.add(cdbInfo);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:List<DBInfo>="  + dbInfoList);
		return dbInfoList;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public static List<DirectoryBean> getDirectoryList() {
		return directoryList;
	}

	/**
	 * Static setter, so a call from any instance replaces the list every instance returns.
	 */
	public static void setDirectoryList(List<DirectoryBean> directoryList) {
		SystemBackUpAndResumeAction.directoryList = directoryList;
	}
	
	public static void main(String[] args) {
	}
}
