/*
 * Records one console operation for each saveOptLog call. It builds a ConsoleOptLog from the admin
 * name and request type held on this instance, the current time, the client IP, and a remark made
 * from the error code and description. It marks the record as success or failure, may attach a
 * Base64 SHA-1 digest of its fields, and persists it through the injected DAO. reqType must be set
 * before saveOptLog, because it feeds both the record and the login/exit override. Persistence
 * failures are logged and swallowed.
 */
package cn.com.talvevo.pki.web.ca.optlog;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.log.bean.ConsoleOptLog;
import cn.com.talvevo.pki.web.ca.optlog.dao.IConsoleOptLogDAO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleOptLogger {
	private static final Logger	log			= LoggerFactory.getLogger(ConsoleOptLogger.class);
	
	/**
	 * These are the optresult values: 1 for success, 0 for failure.
	 */
	public static final Integer				SUCCESS		= new Integer(1);
	public static final Integer				FAILTURE	= new Integer(0);
	/**
	 * This operator name is used unless setAdminName changes it.
	 */
	private String							adminName	= "systemadmin";
	private String							reqType		= null;
	private IConsoleOptLogDAO				consoleOptLogDAO;
	
	public void saveOptLog(String errCode, String errDesc, String optClientIP) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String errCode=" + errCode + ", String errDesc=" + errDesc + ", String optClientIP=" + optClientIP);
		ConsoleOptLog consoleOptLog = new ConsoleOptLog();
		String errStr = "";
		// For example, code "E01" with description "bad" gives "[E01]bad\r\n", code only gives
		// "[E01]", and description only gives "bad\r\n". Empty strings count the same as null.
		if (!(errCode == null) && !errCode.equalsIgnoreCase("")) {
			errStr = "[" + errCode + "]";
		}
		if (!(errDesc == null) && !errDesc.equalsIgnoreCase("")) {
			errStr += errDesc + "\r\n";
		}
		consoleOptLog.setOperator(adminName);
		consoleOptLog.setOpttype(reqType);
		consoleOptLog.setOpttime(DateTools.getNowDateLong());
		consoleOptLog.setOptclientip(optClientIP);
		consoleOptLog.setOptremark(errStr);
		
		// Any non-empty remark marks failure. errStr is never null here, so only the empty check
		// matters.
		if (errStr == null || errStr.equalsIgnoreCase("")) {
			consoleOptLog.setOptresult(SUCCESS);
		} else {
			consoleOptLog.setOptresult(FAILTURE);
		}

		// 登入与退出CA始终记为成功
		if ("ADDLOGINCA".equals(reqType) || "EXITLOGINCA".equals(reqType)) {
			consoleOptLog.setOptresult(SUCCESS);
		}
		
		// The digest is built after every field, including optresult, is set, because those fields
		// are its input; moving this earlier would digest incomplete values.
		String signServer = makeSignServer(consoleOptLog);
		consoleOptLog.setSign_server(signServer);
		try {
			// If no DAO was injected, the resulting NullPointerException is caught and logged
			// here, and no record is stored.
			consoleOptLogDAO.persist(consoleOptLog);
		} catch (Exception e) {
			log.error("", e);
			e.getMessage();
			System.out.println(e.getMessage());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	private String makeSignServer(ConsoleOptLog consoleOptLog) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "ConsoleOptLog consoleOptLog=" + consoleOptLog);
		InternalConfig internalConfig = InternalConfig.getInstance();
		// A digest is computed only when the config value "R20" equals "true", ignoring case;
		// otherwise sign_server stays null.
		String flag = internalConfig.getValue("R20");
		String signServer = null;
		if ("true".equalsIgnoreCase(flag)) {
			// Fields are joined as remark, operator, type, time, result, IP. getNull turns empty
			// strings into null, and string concatenation renders null as "null", so an empty IP
			// appends "null".
			String sourceString = getNull(consoleOptLog.getOptremark()) + getNull(consoleOptLog.getOperator()) + getNull(consoleOptLog.getOpttype());
			sourceString = sourceString + consoleOptLog.getOpttime() + consoleOptLog.getOptresult() + getNull(consoleOptLog.getOptclientip());
			byte[] sourceData = sourceString.getBytes();
			JCrypto jcrypto = null;
			try {
				jcrypto = JCrypto.getInstance();
				// The library is initialised again on every call, and a session named "SOFT" is
				// then taken from the shared pool.
				jcrypto.initialize("JSOFT_LIB", null);
				Session session = SessionPool.getInstance().getSession("SOFT");
				Mechanism mechanism = new Mechanism("SHA1");
				byte[] digData = session.digest(mechanism, sourceData);
				signServer = Bytes2Base64String(digData);
			} catch (Exception ex) {
				// On failure sign_server stays null, and the record is still persisted.
				log.error("", ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + signServer);
		return signServer;
	}
	
	private String getNull(String arg) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String arg=" + arg);
		// Only an exact empty string becomes null; null passes through unchanged, and whitespace
		// is kept.
		String returnString = "".equals(arg) ? null : arg;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + returnString);
		return returnString;
	}
	
	private String Bytes2Base64String(byte[] b) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "byte[] b=" + b);
		String returnString = new String(Base64.encode(b));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + returnString);
		return returnString;
	}
	
	public IConsoleOptLogDAO getConsoleOptLogDAO() {
		return consoleOptLogDAO;
	}
	
	public void setConsoleOptLogDAO(IConsoleOptLogDAO consoleOptLogDAO) {
		this.consoleOptLogDAO = consoleOptLogDAO;
	}
	
	public String getAdminName() {
		return adminName;
	}
	
	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}
	
	public String getReqType() {
		return reqType;
	}
	
	public void setReqType(String reqType) {
		this.reqType = reqType;
	}
	
}
