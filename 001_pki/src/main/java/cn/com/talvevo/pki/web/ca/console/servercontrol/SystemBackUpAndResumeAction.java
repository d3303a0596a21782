/*
 * Drives three operations for the CA console: a database backup, deleting a backup, and restoring
 * from a backup. Each sends a request to a remote database service and, only on a "0" error code,
 * updates local records through the backup manager. Every operation builds its request from
 * connection parameters the manager supplies and records the outcome in the operator log. Each
 * then ends by calling input, which reloads the backup list for the page. Failures in the request
 * step become an action error and an error list through dealException, and the method still
 * returns input's result.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.dbc.client.DBCClient;
import cn.com.talvevo.pki.dbc.request.DBBackupRequest;
import cn.com.talvevo.pki.dbc.request.DBInfo;
import cn.com.talvevo.pki.dbc.request.DBRecoverRequest;
import cn.com.talvevo.pki.dbc.request.DelBackFileRequest;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemBackUpAndResumeMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-request state such as the client, reply and success flag lives in instance fields, while the
 * parameter map and backup list are static and so shared by all instances.
 */
public class SystemBackUpAndResumeAction extends ConsoleBaseAction {

    /**
     * Loads the backup list when the system is initialized and returns "input"; otherwise returns
     * "noinited" without touching the list. It is also the common exit of execute, del and resume,
     * so the page shows the list as it stands after the operation.
     */
    public String input() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        if (this.getInitStatus()) {
            this.curPath = this.getText("lab.title") + ">>" + this.getText("lab.init");

            try {
                // The manager's map holds "directoryList" for display and "errorList", of which
                // only the size is reported; each list comes from its own call to
                // getDirectoryList.
                this.setDirectoryList(this.systemBackUpService.getDirectoryList().get("directoryList"));
                int errorcount = this.systemBackUpService.getDirectoryList().get("errorList").size();
                if (errorcount != 0) {
                    // For example, three entries in errorList give the "error" message with "3" as
                    // its argument; an empty list adds nothing.
                    this.addActionError(this.getText("error", new String[]{Integer.toString(errorcount)}));
                }
            } catch (IDAException e) {
                log.error("", e);
                // If the first lookup fails, the static list keeps whatever an earlier request
                // stored.
                ConsoleErrBean consoleErrBean = this.dealException(e);
                this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
                this.errList = this.getErr(consoleErrBean.getError());
            }

            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
            return "input";
        } else {
            this.curPath = this.getText("lab.title") + ">>" + this.getText("lab.init");
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "noinited");
            return "noinited";
        }
    }

    /**
     * Starts a backup whose ID is the current time to the millisecond in the form
     * yyyyMMddHHmmssSSS, a 17-character string. On a "0" reply the manager records the backup
     * under that same ID and success becomes "backupsuccess".
     */
    public String execute() throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        ConsoleOptLogger consoleOptLogger = null;
        consoleOptLogger = ConsoleOptLoggerManager.newInstance();
        // An absent session entry leaves the operator name null in the log.
        String adminName = (String)this.session.get("adminName");
        consoleOptLogger.setReqType("SYSTEMBACKUP");
        consoleOptLogger.setAdminName(adminName);
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String nowTime = sf.format(new Date()).toString();
        DBBackupRequest request = new DBBackupRequest();
        DBInfo dbInfo = new DBInfo();

        try {
            // paraMap is static, so this assignment replaces the parameters every instance sees
            // until the next call.
            paraMap = this.systemBackUpService.getDBBackUpParams();
            List dbInfoList = this.setParams(dbInfo, paraMap);
            request.setBackupID(nowTime);
            request.setDbInfoList(dbInfoList);
            // A missing or non-numeric "remotePort" makes parseInt throw NumberFormatException,
            // which reaches the generic catch and is reported as a backup error.
            this.client = new DBCClient(paraMap.get("remoteIp"), Integer.parseInt(paraMap.get("remotePort")));
            this.response = this.client.sendCommand(request);
            // Constant first in equals, so a null error code counts as failure rather than
            // throwing here.
            if("0".equals(this.response.getErr())) {
                this.systemBackUpService.systemBackUp(nowTime);
                this.success = "backupsuccess";
            } else {
                String msg = "";
                // A failing reply whose message is literally "success" is shown with the localized
                // "msg" text instead; any other message becomes the cause text.
                if(this.response.getMsg().equals("success")) {
                    msg = this.getText("msg");
                } else {
                    msg = this.response.getMsg();
                }
                
                // Wrapping under DBBACKUP_ERR lets dealException build the same message and error
                // list as the catch blocks; the first two entries of its message array go to the
                // operator log.
                ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.DBBACKUP_ERR, new Exception(msg)));
                this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
                this.errList = this.getErr(consoleErrBean.getError());
                consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
                String returnString = this.input();
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
                return returnString;
            }
        } catch (ConnectException ce) {
            log.error("", ce);
            ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.CONNECT_ERROR, ce));
            this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
            String returnString = this.input();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
            return returnString;
        } catch (IDAException e) {
            log.error("", e);
            ConsoleErrBean consoleErrBean = this.dealException(e);
            this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
            String returnString = this.input();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
            return returnString;
        } catch (Exception ex) {
            log.error("", ex);
            ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.DBBACKUP_ERR, ex));
            this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
            String returnString = this.input();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
            return returnString;
        }

        // Reached only when the reply was "0" and the manager's backup did not throw; this case is
        // logged with null code and message.
        consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
        // input reloads the list, so the new backup appears on the returned page; if the system is
        // not initialized the result is "noinited".
        String returnString = this.input();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
        return returnString;
    }

    /**
     * Deletes one backup. "resumeName" goes to the remote service as the backup ID, and "fileName"
     * is passed to the manager's local delete only after a "0" reply. The DBInfo carries just the
     * "ca" use and the database type, without the connection details that setParams adds.
     */
    public String del() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        ConsoleOptLogger consoleOptLogger = ConsoleOptLoggerManager.newInstance();
        String adminName = (String)this.session.get("adminName");
        consoleOptLogger.setAdminName(adminName);
        consoleOptLogger.setReqType("SYSTEMBACKUPDEL");
        String fileName = this.servletRequest.getParameter("fileName");
        String resumeName = this.servletRequest.getParameter("resumeName");
        DelBackFileRequest request = new DelBackFileRequest();
        DBInfo dbInfo = new DBInfo();
        dbInfo.setDbUses("ca");
        request.setBackupID(resumeName);

        try {
            paraMap = this.systemBackUpService.getDBBackUpParams();
            dbInfo.setType(paraMap.get("dbType"));
            ArrayList dbInfoList = new ArrayList();
            dbInfoList.add(dbInfo);
            request.setDbInfoList(dbInfoList);
            this.client = new DBCClient(paraMap.get("remoteIp"), Integer.parseInt(paraMap.get("remotePort")));
            this.response = this.client.sendCommand(request);
            if("0".equals(this.response.getErr())) {
                // Runs only after the remote delete reports success.
                this.systemBackUpService.del(fileName);
                this.success = "delsuccess";
            } else {
                String msg = "";
                if(this.response.getMsg().equals("success")) {
                    msg = this.getText("msg");
                } else {
                    msg = this.response.getMsg();
                }
                
                ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.DELDBBACKUP_ERR, new Exception(msg)));
                this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
                this.errList = this.getErr(consoleErrBean.getError());
                consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
                String returnString = this.input();
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
                return returnString;
            }
        } catch (ConnectException ce) {
            log.error("", ce);
            ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.CONNECT_ERROR, ce));
            this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
            String returnString = this.input();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
            return returnString;
        } catch (Exception ex) {
            log.error("", ex);
            ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.DELDBBACKUP_ERR, ex));
            this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
            String returnString = this.input();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
            return returnString;
        }

        consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
        String returnString = this.input();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
        return returnString;
    }

    /**
     * Restores from the backup named by "resumeName", sending full connection details built by
     * setParams. On a "0" reply the manager's resume gets "fileName" and success becomes
     * "resumesuccess". Failures are reported under DBRESUME_ERROR or CONNECT_ERROR, as in execute.
     */
    public String resume() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        ConsoleOptLogger consoleOptLogger = null;
        consoleOptLogger = ConsoleOptLoggerManager.newInstance();
        String adminName = (String)this.session.get("adminName");
        consoleOptLogger.setAdminName(adminName);
        consoleOptLogger.setReqType("SYSTEMRESUME");
        String fileName = this.servletRequest.getParameter("fileName");
        String resumeName = this.servletRequest.getParameter("resumeName");
        DBRecoverRequest request = new DBRecoverRequest();
        DBInfo dbInfo = new DBInfo();

        try {
            paraMap = this.systemBackUpService.getDBBackUpParams();
            List dbInfoList = this.setParams(dbInfo, paraMap);
            request.setBackupID(resumeName);
            request.setDbInfoList(dbInfoList);
            this.client = new DBCClient(paraMap.get("remoteIp"), Integer.parseInt(paraMap.get("remotePort")));
            this.response = this.client.sendCommand(request);
            if("0".equals(this.response.getErr())) {
                this.systemBackUpService.resume(fileName);
                this.success = "resumesuccess";
            } else {
                String msg = "";
                if(this.response.getMsg().equals("success")) {
                    msg = this.getText("msg");
                } else {
                    msg = this.response.getMsg();
                }
                
                ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.DBRESUME_ERROR, new Exception(msg)));
                this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
                this.errList = this.getErr(consoleErrBean.getError());
                consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
                String returnString = this.input();
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
                return returnString;
            }
        } catch (ConnectException ce) {
            log.error("", ce);
            ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.CONNECT_ERROR, ce));
            this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
            String returnString = this.input();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
            return returnString;
        } catch (IDAException e) {
            log.error("", e);
            ConsoleErrBean consoleErrBean = this.dealException(e);
            this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
            String returnString = this.input();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
            return returnString;
        } catch (Exception ex) {
            log.error("", ex);
            ConsoleErrBean consoleErrBean = this.dealException(new IDAException(ConsoleErrCodeConstant.DBRESUME_ERROR, ex));
            this.addActionError(this.getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
            String returnString = this.input();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
            return returnString;
        }

        consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
        String returnString = this.input();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
        return returnString;
    }

    /**
     * Fills the given DBInfo in place from the map, with use fixed to "ca", and wraps it in a
     * one-element list for the request. Keys absent from the map leave the matching fields null.
     */
    public List setParams(DBInfo dbInfo, Map<String, String> paraMap) {
        long beginTime = System.currentTimeMillis();
        // only the parameter names are logged, the map holds the database password
        log.info("BEGIN INPARAM:" + new StringBuilder("DBInfo dbInfo=").append(dbInfo).append(", Map<String,String> paraMap=").append(paraMap == null ? null : paraMap.keySet()).toString());
        dbInfo.setType(paraMap.get("dbType"));
        dbInfo.setDb(paraMap.get("db"));
        dbInfo.setDbUses("ca");
        dbInfo.setIp(paraMap.get("ip"));
        dbInfo.setPort(paraMap.get("port"));
        dbInfo.setUserName(paraMap.get("dbUser"));
        dbInfo.setUserPwd(paraMap.get("dbPassword"));
        ArrayList dbInfoList = new ArrayList();
        dbInfoList.add(dbInfo);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "List=" + dbInfoList);
        return dbInfoList;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List<DirectoryBean> getDirectoryList() {
        return directoryList;
    }

    /**
     * Writes the static field, so the list one request stores is what every instance's getter
     * returns until the next load.
     */
    public void setDirectoryList(List<DirectoryBean> directoryList) {
        SystemBackUpAndResumeAction.directoryList = directoryList;
    }

    /**
     * Holds "backupsuccess", "delsuccess" or "resumesuccess" after the matching operation
     * succeeds; otherwise only the setter changes it.
     */
    public String getSuccess() {
        return this.success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public static void main(String[] args) {
    }

    private static final Logger log = LoggerFactory.getLogger(SystemBackUpAndResumeAction.class);
    private static final long serialVersionUID = 1L;
    private String fileName;
    private static List<DirectoryBean> directoryList;
    /**
     * Supplies the backup parameters and the directory list, and performs the local backup, delete
     * and restore steps.
     */
    SystemBackUpAndResumeMgr systemBackUpService = new SystemBackUpAndResumeMgr();
    /**
     * Replaced on each operation; the client and reply stay in these fields after the method
     * returns.
     */
    private DBCClient client = null;
    private Response response = null;
    private String success;
    /**
     * Keys read from it are dbType, db, ip, port, dbUser, dbPassword, remoteIp and remotePort.
     */
    private static Map<String, String> paraMap;
}
