/*
 * Web console action that replaces the SM2 key configuration with an uploaded file. input() sets
 * the breadcrumb path; when actionType is "init" and the server reports it is not initialised, it
 * returns "noinited" instead of "input". execute() runs a fixed chain on the uploaded file bound
 * through setFilePath: check it exists, validate it with SM2KeyConfig.checkConfigFile, copy it
 * over ./config/ca/SM2KeyConfig.xml, then reload SM2KeyConfig. Each failing step adds a formatted
 * action error, writes an operation log entry with its own error code and the client address, and
 * returns "input". Only a full pass logs without a code and returns "success".
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportSM2KeyType extends ConsoleBaseAction {
	private static final long serialVersionUID = 4584644271781356210L;
	private static final Logger log = LoggerFactory
			.getLogger(ImportSM2KeyType.class);
	/**
	 * Request parameter; only the value "init" makes input() check initialisation first.
	 */
	private String actionType;
	/**
	 * Uploaded file set through setFilePath; execute() treats null the same as a file that does
	 * not exist on disk.
	 */
	private File filePath;
	/**
	 * Set to "success" only at the end of a successful execute(); every failure path leaves it
	 * unchanged.
	 */
	private String result;

	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Any other actionType, including null, skips the initialisation check and goes straight
		// to the input view.
		if ("init".equals(actionType)) {
			if (actionType != null && actionType.equals("init")) {
				boolean initStatus = getInitStatus();
				if (!initStatus) {
					curPath = getText("lab.serverWeihu") + ">>"
							+ getText("lab.importSM2KeyType");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "noinited");
					return "noinited";
				}
			}
		}
		curPath = getText("lab.serverWeihu") + ">>"
				+ getText("lab.importSM2KeyType");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger = null;
		// One operation log entry per request, tagged IMPORTSM2KEYTYPE with the session's
		// adminName, which is null if the session holds none.
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("IMPORTSM2KEYTYPE");
		if (filePath == null || !filePath.exists()) {// 导入的文件不存在
			String[] errMsg = new String[2];
			errMsg[0] = "80009996";
			errMsg[1] = getText("errAction.nofindfile");
			addActionError(getText("errMsgFormat", errMsg));
			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		// Validation runs before the copy, so a rejected file never overwrites the live
		// configuration.
		if (!SM2KeyConfig.checkConfigFile(filePath.getPath())) {// 导入的非SM2对称/非对称密钥配置文件，
			String[] errMsg = new String[2];
			errMsg[0] = "80009916";
			errMsg[1] = getText("errAction.checkfile");
			addActionError(getText("errMsgFormat", errMsg));
			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		try {// 用导入的SM2对称/非对称密钥配置文件替换原配置文件
			// The relative path resolves against the process working directory, and copy()
			// overwrites the existing file in place.
			File newFile = new File("./config/ca/SM2KeyConfig.xml");
			copy(filePath,newFile);
		} catch (Exception e) {
			String[] errMsg = new String[2];
			errMsg[0] = "80009917";
			errMsg[1] = getText("errAction.impkeyconfig");
			addActionError(getText("errMsgFormat", errMsg));
			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		try {// 加载密钥配置文件
			// Reloads from the uploaded file's own path; if this throws, the configuration file on
			// disk has already been replaced by the copy above.
			SM2KeyConfig.init(filePath.getPath());
		} catch (Exception e) {
			String[] errMsg = new String[2];
			errMsg[0] = "80009918";
			errMsg[1] = getText("errAction.loadkeyconfig");
			addActionError(getText("errMsgFormat", errMsg));
			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		// Success is recorded as a log entry with null code and message.
		consoleOptLogger.saveOptLog(null, null,
				servletRequest.getRemoteAddr());
		result = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
		return "success";
	}

	/**
	 * 拷贝文件
	 * 
	 * @param src
	 * @param dst
	 * @throws IDAException
	 */
	@Override
	public void copy(File src,File dst) throws IDAException{
		// Any failure while opening, reading, writing or closing is rethrown as IDAException with
		// COPYFILE_FAILED, which execute() reports as error 80009917.
		try {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new BufferedInputStream(new FileInputStream(src));
				out = new BufferedOutputStream(new FileOutputStream(dst));

				byte[] buffer = new byte[in.available()];
				while (in.read(buffer) > 0) {
					out.write(buffer);
				}
			} finally {
				// Input is closed before output; closing the buffered output also flushes it, and
				// an exception from either close surfaces as IDAException.
				if (null != in) {
					in.close();
				}
				if (null != out) {
					out.close();
				}
			}
		} catch (Exception ex) {
			throw new IDAException(ConsoleErrCodeConstant.COPYFILE_FAILED);
		}
	}
	
	public File getFilePath() {
		return filePath;
	}

	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
