/*
 * Builds and stores one audit row per key-management operation, from an AspectJ JoinPoint whose
 * target is the IService and whose first two arguments are the Request and the BSession.
 * saveSuccessOptLog and saveFailtureOptLog both call getOperationLog, which fills the common
 * operator fields and then the fields for that request type, or returns null for excluded types.
 * They then set the result flag and pass the row through makeSignServer, which may add a SHA1
 * digest, before the DAO persists it. saveLoginLog skips the JoinPoint step and signs and stores a
 * row the caller has already built. The three DAOs must be injected through the setters before any
 * save method runs.
 */
package cn.com.talvevo.pki.km.optlog;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.KMConstant;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.caorg.request.AddCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.HoldCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.UnholdCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.UpdateCAOrgRequest;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.escrow.request.AddKeyEscrowOperRequest;
import cn.com.talvevo.pki.km.escrow.request.DelKeyEscrowOperRequest;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.request.AddTaskscheduleRequest;
import cn.com.talvevo.pki.km.key.request.ApplyKeyRequest;
import cn.com.talvevo.pki.km.key.request.GeneKeyNowRequest;
import cn.com.talvevo.pki.km.key.request.RecoverKeyRequest;
import cn.com.talvevo.pki.km.key.request.UpdKeyStatusRequest;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;
import cn.com.talvevo.pki.km.key.response.RecoverKeyResponse;
import cn.com.talvevo.pki.km.optlog.dao.IOperationlogDAO;
import cn.com.talvevo.pki.km.optlog.dao.model.Operationlog;
import cn.com.talvevo.pki.km.privilege.request.AddAdminRequest;
import cn.com.talvevo.pki.km.privilege.request.DeleteAdminRequest;
import cn.com.talvevo.pki.km.privilege.request.UpdateAdminRequest;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.km.util.ExceptionManager;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;
import java.util.Vector;

import org.aspectj.lang.JoinPoint;

public class CommonOptLogger {

	/**
	 * Written into the row's result field and appended to the digest text as a number, so the
	 * stored values must stay stable.
	 */
	public static final Integer SUCCESS = new Integer(1);// 操作成功

	public static final Integer FAILTURE = new Integer(0);// 操作失败

	/**
	 * The constants below are the objecttype values stored with a row, naming the kind of entity
	 * the operation acted on.
	 */
	public static final String ESCROWOPER = "keyescrowoper";// 密钥托管员

	public static final String KEY = "currentkey";// 当前密钥或归档密钥

	public static final String ADMIN = "admin";// 密钥管理员

	public static final String CAORG = "caorg";// 证书机构

	private ExceptionManager em = ExceptionManager.getInstance();

	private IOperationlogDAO operationlogDAO;

	private ICurrentkeyDAO currentKeyDAO;

	private IArchivedkeyDAO archivedKeyDAO;

	/**
	 * Request types for which no row is written; the lookup uses contains, so matching is exact
	 * and case-sensitive.
	 */
	private Vector exclude;

	/**
	 * These are read-only or status requests (queries, verification, counts, monitoring); any type
	 * not listed here gets a row.
	 */
	public CommonOptLogger() {
		exclude = new Vector();
		exclude.add("QUERYKEYESCROWOPER");// 查询密钥托管员
		exclude.add("QUERYCAORG");// 查询证书机构
		exclude.add("ADMINQUERY");// 查询管理员
		exclude.add("QUERYTASKSCHEDULE");// 查询密钥产生任务信息
		exclude.add("QUERYCURRENTKEY");// 查询当前密钥
		exclude.add("QUERYARCHIVEDKEY");// 查询归档密钥
		exclude.add("VERIFYKEY");// 密钥验真
		exclude.add("GETESCROWOPERMOFN");// 获取密钥恢复需要的密钥托管员数目
		exclude.add("STATISTICSTOREDKEY");// 统计存储密钥
		exclude.add("QUERYSINGLECURRENTKEY");// 查询单个当前密钥
		exclude.add("QUERYSINGLEARCHIVEDKEY");// 查询单个归档密钥
		exclude.add("QUERYKEYCOUNT");// 查询密钥数目
		exclude.add("MONITOR"); // 监控服务
	}

	/**
	 * @return the operationlogDAO
	 */
	public IOperationlogDAO getOperationlogDAO() {
		return operationlogDAO;
	}

	/**
	 * @param operationlogDAO
	 *            the operationlogDAO to set
	 */
	public void setOperationlogDAO(IOperationlogDAO operationlogDAO) {
		this.operationlogDAO = operationlogDAO;
	}

	/**
	 * @return the currentKeyDAO
	 */
	public ICurrentkeyDAO getCurrentKeyDAO() {
		return currentKeyDAO;
	}

	/**
	 * @param currentKeyDAO
	 *            the currentKeyDAO to set
	 */
	public void setCurrentKeyDAO(ICurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}

	/**
	 * @return the archivedKeyDAO
	 */
	public IArchivedkeyDAO getArchivedKeyDAO() {
		return archivedKeyDAO;
	}

	/**
	 * @param archivedKeyDAO
	 *            the archivedKeyDAO to set
	 */
	public void setArchivedKeyDAO(IArchivedkeyDAO archivedKeyDAO) {
		this.archivedKeyDAO = archivedKeyDAO;
	}

	/**
	 * Expects args[0] to be a Request and args[1] a BSession; a different signature fails with
	 * ClassCastException before any logging.
	 */
	public void saveSuccessOptLog(JoinPoint joinPoint, Object response)
			throws IDAException {
		IService service = (IService) joinPoint.getTarget();
		Object[] args = joinPoint.getArgs();
		Request request = (Request) args[0];
		BSession session = (BSession) args[1];

		Operationlog operationlog = null;
		// Any failure while building the row, such as a missing CA org or a bad cast, is dropped,
		// and no row is written.
		try {
			operationlog = getOperationLog(request, session, response);
		} catch (Exception e1) {

		}
		if (operationlog == null)// 满足排除条件或取日志信息失败
			return;
		operationlog.setResult(SUCCESS);
		JITLogger logger = JITLogManager.getErrorLogger("KM");
		// Digest errors are not caught here, so an IDAException from makeSignServer reaches the
		// advised call's caller.
		operationlog = makeSignServer(operationlog);
		try {
			// A failed insert is only written to the KM error log, so a logging fault never turns
			// a successful operation into an error.
			operationlogDAO.persist(operationlog);
		} catch (Exception e) {
			logger.log("记录日志失败--[" + operationlog.getOpttype() + " 执行成功]", e);
		}
		return;
	}

	/**
	 * Writes the row for a call that threw, with the error code and description placed before any
	 * remark the request produced.
	 */
	public void saveFailtureOptLog(JoinPoint joinPoint, Throwable throwable)
			throws IDAException {
		Object[] args = joinPoint.getArgs();
		IService service = null;
		Request request = null;
		BSession session = null;
		// With exactly one argument, the JoinPoint is taken to wrap another JoinPoint, and the
		// request, session and service come from that inner one.
		if (args.length == 1) {
			JoinPoint aopJP = (JoinPoint) args[0];
			Object[] arguments = aopJP.getArgs();
			request = (Request) arguments[0];
			session = (BSession) arguments[1];
			service = (IService) aopJP.getTarget();

		} else {
			request = (Request) args[0];
			session = (BSession) args[1];
			service = (IService) joinPoint.getTarget();
		}
		Operationlog operationlog = null;
		try {
			// response is null here, so response-only fields such as the APPLYKEY key ID or the
			// RECOVERKEY store name stay unset.
			operationlog = getOperationLog(request, session, null);
		} catch (Exception e1) {

		}
		if (operationlog == null)// 满足排除条件或取日志信息失败
			return;
		String optRemark = operationlog.getOptremark();
		String errStr = null;
		if (throwable instanceof IDAException) {
			IDAException idaExp = (IDAException) throwable;
			// 错误码
			String errCode = idaExp.getErrCode();
			// 详细错误码：83+服务错误码+接口错误码
			errCode = "83" + service.getErrCode() + errCode;
			// 取错误描述
			String errDesc = em.getErrDesc(errCode);
			// The full code is "83", then the service's code, then the exception's code; for
			// example, service "12" and error "3456" give "83123456", which is also the key used
			// to look up ErrDesc.
			errStr = "ErrCode=" + errCode + "\r\n" + "ErrDesc=" + errDesc
					+ "\r\n";
			// 取原始异常
			Exception history = idaExp.getHistory();
			if (history != null)
				errStr = errStr + "More=" + history.toString() + "\r\n";
		} else {
			// Exceptions other than IDAException get a fixed code and carry their toString as the
			// More text.
			errStr = "ErrCode=83999999\r\nErrDesc=system error\r\nMore="
					+ throwable.toString() + "\r\n";
		}
		// The error block goes first, so a failed ADDTASKSCHEDULE row reads ErrCode, ErrDesc and
		// More, then the keyAlg and keySize lines.
		if (optRemark == null) {
			optRemark = errStr;
		} else {
			optRemark = errStr + optRemark;
		}
		operationlog.setOptremark(optRemark);

		operationlog.setResult(FAILTURE);
		JITLogger logger = JITLogManager.getErrorLogger("KM");
		operationlog = makeSignServer(operationlog);
		try {
			operationlogDAO.persist(operationlog);
		} catch (Exception e) {
			logger.log("记录日志失败--[" + operationlog.getOpttype() + " 执行失败]", e);
		}

	}

	/**
	 * Runs only when config value R20 equals "true", ignoring case; otherwise the row comes back
	 * unchanged with no signServer.
	 */
	private Operationlog makeSignServer(Operationlog operationLog)
			throws IDAException {
		InternalConfig internalConfig = InternalConfig.getInstance();
		String flag = internalConfig.getValue("R20");

		if ("true".equalsIgnoreCase(flag)) {
			StringBuffer source = new StringBuffer();
			// The field order is fixed, because a verifier must rebuild the same text to compare
			// digests. getNull turns "" into null, and StringBuffer.append of a null String writes
			// "null", so an empty field and a missing field hash the same.
			source
					.append(getNull(operationLog.getOperatorsn()))
					.append(getNull(operationLog.getOperatorsubjectuppercase()))
					.append(getNull(operationLog.getOperatorsubject()))
					.append(getNull(operationLog.getObjectid()))
					.append(getNull(operationLog.getObjecttype()))
					.append(getNull(operationLog.getOpttype()))
					.append(operationLog.getOpttime())
					.append(getNull(operationLog.getOptclientip()))
					.append(operationLog.getResult())
					.append(getNull(operationLog.getOptremark()))
					.append(getNull(operationLog.getKeyAlg()))
					.append(operationLog.getKeySize());

			// getBytes uses the platform default charset, so DNs or remarks with non-ASCII text
			// hash differently on hosts with different defaults.
			byte[] sourceData = source.toString().getBytes();
			try {
				// The digest comes from the "SOFT" session in the shared pool and is stored
				// Base64-encoded (28 characters for a 20-byte SHA1).
				Session session = SessionPool.getInstance().getSession("SOFT");
				Mechanism mechanism = new Mechanism("SHA1");
				byte[] digData = session.digest(mechanism, sourceData);
				operationLog.setSignServer(Bytes2Base64String(digData));
			} catch (Exception ex) {
				// Any digest or pool failure becomes an IDAException with KMConstant.LOGERROR, and
				// the row is not persisted.
				throw new IDAException(KMConstant.LOGERROR, ex);
			}
		}
		return operationLog;
	}

	/**
	 * Maps only the empty string to null; other values, null included, pass through unchanged.
	 */
	private String getNull(String arg) {
		return "".equals(arg) ? null : arg;
	}

	// 将byte[] 转换成base64字符串。
	private String Bytes2Base64String(byte[] b) {
		return new String(Base64.encode(b));
	}

	/**
	 * Session must hold "operator" and "requestType"; if either is missing, the
	 * NullPointerException reaches the caller, which then skips logging.
	 */
	private Operationlog getOperationLog(Request request, BSession session,
			Object response) throws Exception {
		Operationlog operationlog = new Operationlog();
		// 从session中取出操作员信息、请求类型
		Operator operator = (Operator) session.getAttribute("operator");
		String requestType = (String) session.getAttribute("requestType");
		operationlog.setOpttype(requestType);

		// The serial number is stored in upper case, and the DN is stored both as given and in
		// upper case.
		operationlog.setOperatorsn(operator.getOperatorSN().toUpperCase());
		operationlog.setOperatorsubject(operator.getOperatorDN());
		operationlog.setOperatorsubjectuppercase(operator.getOperatorDN()
				.toUpperCase());
		operationlog.setOpttime(DateTools.getNowDateLong());
		operationlog.setOptclientip(operator.getOptclientip());

		// The check comes after the common fields are filled, but an excluded type still returns
		// null and so stops both save paths.
		if (exclude.contains(requestType)) {
			return null;
		}

		// Each branch below casts the request to the class for its type; a mismatch throws, and
		// the save method then writes no row.
		if (requestType.equals("ADDTASKSCHEDULE")) {// 添加密钥产生任务
			AddTaskscheduleRequest req = (AddTaskscheduleRequest) request;
			// 密钥算法
			String keyAlg = req.getKeyAlg();
			// 密钥长度
			int keySize = req.getKeySize();
			// 计划启动时间
			String startTime = req.getStartTime();
			// 计划结束时间
			String endTime = req.getEndTime();
			String remark = "keyAlg=" + keyAlg + "\r\n" + "keySize=" + keySize
					+ "\r\n" + "startTime=" + startTime + "\r\n" + "endTime="
					+ endTime + "\r\n";
			operationlog.setKeyAlg(keyAlg);
			operationlog.setKeySize(keySize);
			operationlog.setOptremark(remark);

		} else if (requestType.equals("DELTASKSCHEDULE")) {// 删除密钥产生任务

		} else if (requestType.equals("GENENOWKEY")) {// 立即产生密钥
			GeneKeyNowRequest req = (GeneKeyNowRequest) request;
			String keyAlg = req.getKeyAlg();
			int keySize = req.getKeySize();
			String executeTime = req.getExecuteTime();
			String keyCount = req.getKeyCount();
			String remark = "keyAlg=" + keyAlg + "\r\n" + "keySize=" + keySize
					+ "\r\n" + "executeTime=" + executeTime + "分钟" + "\r\n"
					+ "keyCount=" + keyCount + "\r\n";
			operationlog.setKeyAlg(keyAlg);
			operationlog.setKeySize(keySize);
			operationlog.setOptremark(remark);
		} else if (requestType.equals("APPLYKEY")) {// 申请密钥
			ApplyKeyRequest req = (ApplyKeyRequest) request;
			String certSN = req.getCertSN();
			String certDN = req.getCertDN();
			String keyAlg = req.getKeyAlg();
			int keySize = req.getKeySize();
			String remark = "keyAlg=" + keyAlg + "\r\n" + "keySize=" + keySize
					+ "\r\n" + "certSN=" + certSN + "\r\n" + "certDN=" + certDN
					+ "\r\n";
			operationlog.setKeyAlg(keyAlg);
			operationlog.setKeySize(keySize);
			operationlog.setOptremark(remark);
			// For CA calls the operator is a CA, so its subject is replaced with the CA alias
			// found by the operator's serial; an unknown CA makes caorg null, throws here, and no
			// row is written.
			String commCertSN = operator.getOperatorSN();
			ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
			Caorg caorg = caOrgManager.getCAOrg(commCertSN);
			String alias = caorg.getCaalias();
			operationlog.setOperatorsubject(alias);
			operationlog.setOperatorsubjectuppercase(alias.toUpperCase());
			operationlog.setObjecttype(CommonOptLogger.KEY);
			// Only the success path passes a response, so the new key ID is recorded only for
			// successful applications.
			if (response != null) {
				ApplyKeyResponse resp = (ApplyKeyResponse) response;
				String keyID = resp.getKeyID();
				operationlog.setObjectid(keyID);
			}
		} else if (requestType.equals("ARCHIVEDKEY")) {// 归档密钥

		} else if (requestType.equals("UPDKEYSTATUS")) {// 修改密钥状态
			UpdKeyStatusRequest req = (UpdKeyStatusRequest) request;
			String remark = "keyStatus=" + req.getKeyState() + "\r\n";
			operationlog.setOptremark(remark);
			String commCertSN = operator.getOperatorSN();
			ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
			Caorg caorg = caOrgManager.getCAOrg(commCertSN);
			String alias = caorg.getCaalias();
			String caID = caorg.getCaid();
			operationlog.setOperatorsubject(alias);
			operationlog.setOperatorsubjectuppercase(alias.toUpperCase());
			String keyID = req.getKeyId();
			String certSn = req.getCertSN();
			// Looks up the current key by the composite ID (CA id plus certificate serial) only to
			// copy its algorithm and size; the object ID still comes from the request's keyId.
			KeyId keyIdBean = new KeyId();
			keyIdBean.setCaId(caID);
			keyIdBean.setCertSn(certSn);
			Currentkey currentKey = currentKeyDAO.findById(keyIdBean);
			if (currentKey != null) {
				operationlog.setKeyAlg(currentKey.getKeyAlg());
				operationlog.setKeySize(currentKey.getKeySize());
			}
			operationlog.setObjectid(keyID);
			operationlog.setObjecttype(CommonOptLogger.KEY);
		} else if (requestType.equals("RECOVERKEY")) {// 密钥恢复

			RecoverKeyRequest req = (RecoverKeyRequest) request;
			String keyID = req.getKeyId();
			// The escrow info becomes the remark only when it is non-empty; otherwise the remark
			// stays null.
			if (req.getEscrowInfo() != null
					&& !req.getEscrowInfo().equalsIgnoreCase("")) {

				operationlog.setOptremark(req.getEscrowInfo());
			}

			String commCertSN = operator.getOperatorSN();
			ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
			Caorg caorg = caOrgManager.getCAOrg(commCertSN);
			// Unlike APPLYKEY, an unknown CA leaves the operator's DN as the subject instead of
			// aborting the log.
			if (caorg != null) {
				String alias = caorg.getCaalias();
				operationlog.setOperatorsubject(alias);
				operationlog.setOperatorsubjectuppercase(alias.toUpperCase());
			}
			Currentkey keyExampl = new Currentkey();
			keyExampl.setKeyId(keyID);
			// The algorithm and size come from the first current key with this ID; archived keys
			// are searched only when none is found, and if both are empty the fields stay unset.
			List keyList = currentKeyDAO.findByExample(keyExampl);
			if (keyList.size() > 0) {
				Currentkey currentKey = (Currentkey) keyList.get(0);
				operationlog.setKeyAlg(currentKey.getKeyAlg());
				operationlog.setKeySize(currentKey.getKeySize());
			} else {
				Archivedkey arcKeyExampl = new Archivedkey();
				arcKeyExampl.setKeyId(keyID);
				List arcKeyList = archivedKeyDAO.findByExample(arcKeyExampl);
				if (arcKeyList.size() > 0) {
					Archivedkey archivedkey = (Archivedkey) arcKeyList.get(0);
					operationlog.setKeyAlg(archivedkey.getKeyAlg());
					operationlog.setKeySize(archivedkey.getKeySize());
				}
			}

			operationlog.setObjectid(keyID);
			// The object type is the key store named in the response, so failed recoveries have
			// none.
			if (response != null) {
				RecoverKeyResponse resp = (RecoverKeyResponse) response;
				String keyStoreDB = resp.getKeyStoreDB();
				operationlog.setObjecttype(keyStoreDB);
			}

		} else if (requestType.equals("ADDKEYESCROWOPER")) {// 添加密钥托管员
			AddKeyEscrowOperRequest req = (AddKeyEscrowOperRequest) request;
			byte[] certEntity = req.getCertEntity();
			X509Cert cert = new X509Cert(certEntity);
			// The serial is read from the uploaded certificate and written as uppercase hex; for
			// example, serial 255 gives "ff", stored as "FF".
			String certSN = cert.getSerialNumber().toString(16);
			operationlog.setObjectid(certSN.toUpperCase());
			operationlog.setObjecttype(CommonOptLogger.ESCROWOPER);
		} else if (requestType.equals("DELKEYESCROWOPER")) {// 删除密钥托管员
			DelKeyEscrowOperRequest req = (DelKeyEscrowOperRequest) request;
			String certSN = req.getCertSN();
			// Here the serial comes as a string from the request and is only uppercased; a null
			// serial throws and skips the row.
			operationlog.setObjectid(certSN.toUpperCase());
			operationlog.setObjecttype(CommonOptLogger.ESCROWOPER);
		} else if (requestType.equals("ADMINADD")) {// 添加密钥管理员
			AddAdminRequest req = (AddAdminRequest) request;
			byte[] certEntity = req.getCertEntity();
			X509Cert cert = new X509Cert(certEntity);
			String certSN = cert.getSerialNumber().toString(16);
			operationlog.setObjectid(certSN.toUpperCase());
			operationlog.setObjecttype(CommonOptLogger.ADMIN);
		} else if (requestType.equals("ADMINDELETE")) {// 删除密钥管理员
			DeleteAdminRequest req = (DeleteAdminRequest) request;
			String certSN = req.getCertSn();
			operationlog.setObjectid(certSN.toUpperCase());
			operationlog.setObjecttype(CommonOptLogger.ADMIN);
		} else if (requestType.equals("ADMINUPDATE")) {// 修改密钥管理员
			UpdateAdminRequest req = (UpdateAdminRequest) request;
			String certSN = req.getCertSn();
			operationlog.setObjectid(certSN.toUpperCase());
			operationlog.setObjecttype(CommonOptLogger.ADMIN);
		} else if (requestType.equals("ADDCAORG")) {// 添加证书机构
			AddCAOrgRequest req = (AddCAOrgRequest) request;
			String alias = req.getCaAlias();
			operationlog.setObjectid(alias);
			operationlog.setObjecttype(CommonOptLogger.CAORG);
		} else if (requestType.equals("HOLDCAORG")) {// 挂起证书机构
			HoldCAOrgRequest req = (HoldCAOrgRequest) request;
			String certSN = req.getCertSN();
			ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
			Caorg caorg = caOrgManager.getCAOrg(certSN);
			// The target CA is found by its certificate serial; when none matches, the object ID
			// is null.
			String alias = caorg != null ? caorg.getCaalias() : null;
			operationlog.setObjectid(alias);
			operationlog.setObjecttype(CommonOptLogger.CAORG);
		} else if (requestType.equals("UNHOLDCAORG")) {// 解挂证书机构
			UnholdCAOrgRequest req = (UnholdCAOrgRequest) request;
			String certSN = req.getCertSN();
			ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
			Caorg caorg = caOrgManager.getCAOrg(certSN);
			String alias = caorg != null ? caorg.getCaalias() : null;
			operationlog.setObjectid(alias);
			operationlog.setObjecttype(CommonOptLogger.CAORG);
		} else if (requestType.equals("UPDATECAORG")) {// 修改证书机构
			UpdateCAOrgRequest req = (UpdateCAOrgRequest) request;
			String alias = req.getCaAlias();
			operationlog.setObjectid(alias);
			operationlog.setObjecttype(CommonOptLogger.CAORG);
		}

		// Types with no branch of their own keep only the operator, time, client IP and request
		// type set above.
		return operationlog;
	}

	/**
	 * Always records success; unlike the JoinPoint paths, a signing error is thrown before any
	 * persist attempt.
	 */
	public void saveLoginLog(Operationlog operationlog) throws IDAException {
		operationlog.setResult(SUCCESS);
		JITLogger logger = JITLogManager.getErrorLogger("KM");
		operationlog = makeSignServer(operationlog);
		try {
			operationlogDAO.persist(operationlog);
		} catch (Exception e) {
			logger.log("记录日志失败--[" + operationlog.getOpttype() + " 执行成功]", e);
		}
	}

}
