/*
 * Handles upload of a key configuration file for SM2KeyConfig. input() sets the breadcrumb path.
 * execute() checks that the upload exists and passes SM2KeyConfig.checkConfigFile, copies it over
 * ./config/km/SM2KeyConfig.xml, and then reloads SM2KeyConfig. Each failure adds an action error,
 * saves an operation log entry with its own code (80009996, 80009916, 80009917 or 80009918) and
 * returns "input". Success saves a log entry with null code and message, sets result to "success"
 * and returns "success".
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

/**
 * import sm2 key type
 */
public class ImportSM2KeyType extends ConsoleBaseAction {
	
	private static final long serialVersionUID = 4584644271781356210L;
	
	private static final Logger log = LoggerFactory.getLogger(ImportSM2KeyType.class);
	
	/**
	 * action type
	 */
	private String actionType;
	/**
	 * file path
	 */
	private File filePath;
	/**
	 * result
	 */
	private String result;
	
	/**
	 * Returns "noinited" only when actionType is "init" and getInitStatus() equals "false",
	 * ignoring case. Any other case, including a null actionType, returns "input". Both paths set
	 * the same curPath.
	 */
	public String input() {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if(("init").equals(actionType)){
			if((actionType!=null)&&(actionType.equals("init"))){
				if(getInitStatus().equalsIgnoreCase("false")){
					curPath=getText("lab.serverWeihu")+">>"+getText("lab.importSM2KeyType");
					long endTime=System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"noinited");
					return "noinited";
				}
			}
		}
		curPath=getText("lab.serverWeihu")+">>"+getText("lab.importSM2KeyType");
		long endTime=System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return "input";
	}
	
	public String execute() {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger=null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");

		consoleOptLogger.setAdminName(adminName);
		// Every operation log entry saved below, whether error or success, carries this request
		// type.
		consoleOptLogger.setReqType("IMPORTSM2KEYTYPE");
		// filePath is the uploaded file set by the framework; a null value here is reported as
		// the missing file.
		if (filePath == null || !filePath.exists()) {
			String[] errMsg = new String[2];
			errMsg[0] = "80009996";
			errMsg[1] = getText("errAction.nofindfile");//"没有找到上传的配置文件。"
			addActionError(getText("errMsgFormat", errMsg));
			
			consoleOptLogger.saveOptLog(errMsg[0],errMsg[1],servletRequest.getRemoteAddr());
			long endTime=System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		// Validation runs before the copy, so a file that fails the check never overwrites the
		// live configuration file.
		boolean flag = SM2KeyConfig.checkConfigFile(filePath.getPath());
		if (!flag) {
			 String[] errMsg = new String[2];
			
			errMsg[0] = "80009916";
			errMsg[1] = getText("errAction.checkfile");//"上传的配置文件不是正确的配置文件，请检查。"
			addActionError(getText("errMsgFormat", errMsg));
			
			consoleOptLogger.saveOptLog(errMsg[0],errMsg[1],servletRequest.getRemoteAddr());
			long endTime=System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		try {
			// The relative path resolves against the JVM's working directory. If the copy fails,
			// the reload step below is skipped.
			File newFile = new File("./config/km/SM2KeyConfig.xml");
			copy(filePath, newFile);
		} catch (Exception e) {
			 String[] errMsg = new String[2];
			errMsg[0] = "80009917";
			errMsg[1] = getText("errAction.impkeyconfig");
			addActionError(getText("errMsgFormat", errMsg));

			consoleOptLogger.saveOptLog(errMsg[0],errMsg[1],servletRequest.getRemoteAddr());
			long endTime=System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		try {
			// The reload reads the uploaded file's path. After a successful copy it holds the same
			// bytes as the configuration file written above.
			SM2KeyConfig.init(filePath.getPath()); 
		} catch (Exception e) {
			 String[] errMsg = new String[2];
			 errMsg[0] = "80009918";
				
			 errMsg[1] = getText("errAction.loadkeyconfig");
			 addActionError(getText("errMsgFormat", errMsg));
			 consoleOptLogger.saveOptLog(errMsg[0],errMsg[1],servletRequest.getRemoteAddr());
			 long endTime=System.currentTimeMillis() - beginTime;
			 log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		// A null code and message marks the entry as a successful operation.
		consoleOptLogger.saveOptLog(null,null,servletRequest.getRemoteAddr());
		result = "success";
		long endTime=System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return "success";
	}
	
	

	/**
	 * Opening dst with FileOutputStream creates or truncates it, so a partial copy can leave dst
	 * shortened. Any exception from opening, reading, writing or closing is replaced by an
	 * IDAException carrying COPYFILE_FAILED, and the cause is not kept.
	 */
	@Override
	public void copy(File src, File dst) throws IDAException {
		try {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new BufferedInputStream(new FileInputStream(src));
				out = new BufferedOutputStream(new FileOutputStream(dst));

				// Each pass writes only the bytes that read returned; an empty file writes nothing.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				if (null != in) {
					in.close();
				}
				if (null != out) {
					out.close();
				}
			}
		} catch (Exception e) {
			throw new IDAException(ConsoleErrCodeConstant.COPYFILE_FAILED);//重写密钥配置文件错误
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
