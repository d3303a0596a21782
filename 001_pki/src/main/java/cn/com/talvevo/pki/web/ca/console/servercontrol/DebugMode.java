/*
 * Struts action behind the system-debug console page. input checks that the CA is initialized and
 * reads the DEBUG value from InternalConfig to pick the view to show. execute writes the submitted
 * debugStatus back to that same key and records an operator log entry. downLogFile streams one of
 * a fixed set of files under ./log/ca to the browser, building the LDAP error spreadsheet first
 * through createFileExcel. The request fills fileName and debugStatus before these methods run.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开启调试模式ACTION类
 * 
 */

public class DebugMode extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(DebugMode.class);

	/**
	 * 要导出的文件名称
	 */
	private String fileName;

	/**
	 * 调试状态
	 */
	private String debugStatus;

	

	/**
	 * Returns "noinited" when checkIsInited throws, "success" when any DEBUG value is stored, and
	 * "input" only when the key is absent; debugStatus keeps the stored value so the page can show
	 * it.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");

		curPath = getText("lab.systemkeep") + ">>" + getText("lab.systemdebug");
		try {
			checkIsInited();
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:"
					+ "String=" + "noinited");
			return "noinited";
		}
		debugStatus = InternalConfig.getInstance().getValue("DEBUG");
		if (debugStatus != null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:"
					+ "String=" + "success");
			return "success";
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:"
					+ "String=" + "input");
			return "input";
		}

	}

	/**
	 * 开启调试模式
	 */
	public String execute() {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");

		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		// Only "2" and "0" choose a request type; any other value is still written to DEBUG below,
		// but setReqType is never called for it.
		if ("2".equals(debugStatus))
			consoleOptLogger.setReqType("INTERDEBUGMODE");
		else if ("0".equals(debugStatus)) {
			consoleOptLogger.setReqType("EXITDEBUGMODE");
		}
		// The config is changed before the log is saved, so a failure while saving the log does
		// not undo the switch.
		InternalConfig.getInstance().setValue("DEBUG", debugStatus);		
		/**
		 * 日志入库
		 */		
		consoleOptLogger.saveOptLog(null, null,
				servletRequest.getRemoteAddr());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:" + "String="
				+ "success");
		return "success";

	}

	/**
	 * 下载日志文件
	 * 
	 */
	@SuppressWarnings("static-access")
	public String downLogFile() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");
		String filePath;
		// Only three names map to their own file. Any other value, such as "foo.txt", downloads
		// error.log, while the attachment name in the header still echoes fileName.
		if (fileName.equals("system.log")) {
			filePath = "./log/ca/" + "system.log";
		} else if (fileName.equals("debug.log")) {
			filePath = "./log/ca/" + "debug.log";
		} else if (fileName.equals("ldapError.xls")) {
			filePath = "./log/ca/" + "ldapError.xls";
		} else {
			filePath = "./log/ca/" + "error.log";
		}
		FileInputStream fin;
		byte logDate[] = null;
		try {
			//如果要下载ldap错误日志文件先创建
			if(fileName.equals("ldapError.xls")){
				createFileExcel();
			}
			fin = new FileInputStream(filePath);
			// The whole file is read into memory so that its length can go into content-length
			// before the body is written.
			logDate = new byte[fin.available()];
			fin.read(logDate);
			fin.close();
		} catch (FileNotFoundException e1) {
			log.error("", e1);
			// The exception message is passed to getText as a key before it is shown as an action
			// error.
			addActionError(getText(e1.getMessage()));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:"
					+ "String=" + "input");
			curPath = getText("lab.systemkeep") + ">>"
					+ getText("lab.systemdebug");
			return "input";
		} catch (IOException e1) {
			log.error("", e1);
			addActionError(getText(e1.getMessage()));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:"
					+ "String=" + "input");
			curPath = getText("lab.systemkeep") + ">>"
					+ getText("lab.systemdebug");
			return "input";
		}
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("content-type", "application/x-x509-ca-cer;");
		response.addHeader("Content-Disposition", "attachment; filename="
				+ fileName);

		response.addHeader("content-length", Integer.toString(logDate.length));

		try {
			response.getOutputStream().write(logDate);
		} catch (IOException e) {
			log.error("", e);
			addActionError(getText(e.getMessage()));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:"
					+ "String=" + "input");
			curPath = getText("lab.systemkeep") + ">>"
					+ getText("lab.systemdebug");
			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:" + "String="
				+ null);
		// Returning null tells Struts that the response has already been written, so no result
		// view is rendered.
		return null;
	}
	/**
	 * 如果ldap错误日志excel文件不存在就创建
	 */
	public void createFileExcel() {
		// Creates the file only when it is missing, so rows already in it are kept. Any exception
		// is swallowed, so a file that could not be created shows up only when downLogFile tries
		// to open it.
		String filePath = "./log/ca/" + "ldapError.xls";
		File file;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				WritableWorkbook book = Workbook.createWorkbook(new File(
						filePath));
				WritableSheet sheet = book.createSheet("ErrorCertSN", 0);				
				// jxl Label takes the column first, then the row, so this writes four headers
				// across row 0.
				sheet.addCell(new Label(0, 0, "证书DN"));
				sheet.addCell(new Label(1, 0, "证书SN"));
				sheet.addCell(new Label(2, 0, "错误原因"));
				sheet.addCell(new Label(3, 0, "发生时间"));
				// write saves the sheet to the file before close releases the workbook.
				book.write();
				book.close();
			}
		} catch (Exception e) {			
		}
		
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
