/*
 * Struts console action that shows and changes the DEBUG value held by InternalConfig, and lets an
 * admin download a log file. input() checks that the system is initialised, then loads DEBUG into
 * debugStatus to pick the view. execute() writes back the debugStatus the framework bound from the
 * request and records an operation log. downLogFile() uses the bound fileName to choose a file,
 * reads it whole and streams it as an attachment.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class DebugMode extends ConsoleBaseAction {
    private String fileName ;


	//军密调试方式 0为关闭 2为开启
    private String debugStatus;
    /**
     * Returns "noinited" when checkIsInited throws, "success" when DEBUG has any value, and
     * "input" only when the value is null.
     */
    public String input() {
    	
        // Breadcrumb shown on the page, joined from two resource labels with ">>".
        curPath = getText("lab.systemkeep")+ ">>" +getText("lab.systemdebug");
        try{
			checkIsInited();
    	}catch(Exception e){
			return "noinited";
		}
        debugStatus =  InternalConfig.getInstance().getValue("DEBUG");
        if(debugStatus != null)
            return "success";
        return "input";
    }    
    
    /**
     * "2" logs INTERDEBUGMODE and "0" logs EXITDEBUGMODE; any other value leaves the request type
     * unset, yet it is still written to DEBUG below.
     */
    public String execute() {
    	ConsoleOptLogger consoleOptLogger = null;
    	consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		// The admin name comes from the session key "adminName" so the log entry names who made
		// the change.
		String adminName = (String)session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
    	
		if("2".equals(debugStatus)){
			consoleOptLogger.setReqType("INTERDEBUGMODE");
		}else if("0".equals(debugStatus)){
			consoleOptLogger.setReqType("EXITDEBUGMODE");
		}
		
    	InternalConfig.getInstance().setValue("DEBUG", debugStatus);
		consoleOptLogger.saveOptLog(null,null,servletRequest.getRemoteAddr());
        return "success";
    }
    /**
     * "system.log" and "debug.log" map to their own files under ./log/km; every other name maps to
     * error.log, while the download header still carries the requested name. The relative paths
     * resolve against the process working directory.
     */
    public String downLogFile(){
   	 FileInputStream fin =null;
	 String filePath="";
	 if (fileName.equals("system.log")){
		 filePath="./log/km/system.log";
	 }else if(fileName.equals("debug.log")){
		 filePath="./log/km/debug.log";
	 }else{
		 filePath="./log/km/error.log";
	 }
	 byte logDate[]=null;
		try {
			fin = new FileInputStream(filePath);
	         // The whole file is read into memory before any header is sent, so a read failure can
	         // still return INPUT with an action error.
	         logDate = new byte[fin.available()];
	        fin.read(logDate);
	        fin.close();
		} catch (FileNotFoundException e) {
			this.addActionError(getText(e.getMessage()));
			return INPUT;
		} catch (IOException e) {
		  	this.addActionError(getText(e.getMessage()));
			return INPUT;
		}
		HttpServletResponse response=ServletActionContext.getResponse();
		 response.addHeader("content-type","application/x-x509-ca-cer;");       
         response.addHeader("Content-Disposition", "attachment; filename="+fileName);       
         // The length header matches the buffered byte count exactly.
         response.addHeader("content-length", Integer.toString(logDate.length));
        try {		 
			response.getOutputStream().write(logDate);
		} catch (IOException e) {
		 	this.addActionError(getText(e.getMessage()));
		 	return INPUT;
		} 
		// Null tells Struts the response is already written and no result page should render.
		return null;
   }
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getDebugStatus() {
		return debugStatus;
	}
	public void setDebugStatus(String debugStatus) {
		this.debugStatus = debugStatus;
	}
    
	
    
}
