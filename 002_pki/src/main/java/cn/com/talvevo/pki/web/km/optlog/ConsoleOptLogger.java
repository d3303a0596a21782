package cn.com.talvevo.pki.web.km.optlog;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.log.bean.ConsoleOptLog;
import cn.com.talvevo.pki.web.km.optlog.dao.IConsoleOptLogDAO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes one console operation-log row per console operation through the KM's console log DAO,
 * as web.ca.optlog.ConsoleOptLogger does for the CA, with the KM internal configuration deciding
 * (R20) whether the row gets a SHA1 integrity digest.
 */
public class ConsoleOptLogger {
	private static final Logger log = LoggerFactory.getLogger(ConsoleOptLogger.class);

	public static final Integer SUCCESS = new Integer(1);
	public static final Integer FAILTURE = new Integer(0);
	/**
	 * Operator written on every row when setAdminName is never called.
	 */
	private String adminName = "systemadmin";
	private String reqType = null;
	private IConsoleOptLogDAO consoleOptLogDAO;

	/**
	 * A row with an error code or description is a failure, any other a success; logging in and
	 * out of the KM console always count as success.
	 */
	public void saveOptLog(String errCode, String errDesc, String optClientIP) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String errCode=" + errCode + ", String errDesc=" + errDesc
				+ ", String optClientIP=" + optClientIP);
		ConsoleOptLog consoleOptLog = new ConsoleOptLog();
		// errStr is both the remark and the result test. It stays empty only when errCode and
		// errDesc are both null or empty. For example, errCode "E01" and errDesc "bad" give
		// "[E01]bad\r\n".
		String errStr = "";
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

		if (errStr.equalsIgnoreCase("")) {
			consoleOptLog.setOptresult(SUCCESS);
		} else {
			consoleOptLog.setOptresult(FAILTURE);
		}

		// 登入与退出KM始终记为成功
		if ("ADDLOGINKM".equals(reqType) || "EXITLOGINKM".equals(reqType)) {
			consoleOptLog.setOptresult(SUCCESS);
		}

		// Every field the digest reads, the result included, is set before this call, so no field
		// may be changed after it.
		consoleOptLog.setSign_server(makeSignServer(consoleOptLog));
		try {
			// A failed persist is only logged; the caller is not told.
			consoleOptLogDAO.persist(consoleOptLog);
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private String makeSignServer(ConsoleOptLog consoleOptLog) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "ConsoleOptLog consoleOptLog=" + consoleOptLog);
		String flag = InternalConfig.getInstance().getValue(InternalConfig.IS_LOG_VALID);
		// Stays null, leaving sign_server unset, when IS_LOG_VALID is not "true" in any case, or
		// when the digest throws.
		String signServer = null;
		if ("true".equalsIgnoreCase(flag)) {
			// The input is remark, operator, type, time, result and client IP joined in that
			// order. An empty string and null both print as "null". A checker must rebuild the
			// same string and encode it with the platform default charset.
			String sourceString = getNull(consoleOptLog.getOptremark()) + getNull(consoleOptLog.getOperator())
					+ getNull(consoleOptLog.getOpttype());
			sourceString = sourceString + consoleOptLog.getOpttime() + consoleOptLog.getOptresult()
					+ getNull(consoleOptLog.getOptclientip());
			byte[] sourceData = sourceString.getBytes();
			try {
				JCrypto jcrypto = JCrypto.getInstance();
				jcrypto.initialize("JSOFT_LIB", null);
				Session session = SessionPool.getInstance().getSession("SOFT");
				Mechanism mechanism = new Mechanism("SHA1");
				byte[] digData = session.digest(mechanism, sourceData);
				signServer = new String(Base64.encode(digData));
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + signServer);
		return signServer;
	}

	/**
	 * Turns "" into null, so an empty field and an absent one hash alike.
	 */
	private String getNull(String arg) {
		return "".equals(arg) ? null : arg;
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
