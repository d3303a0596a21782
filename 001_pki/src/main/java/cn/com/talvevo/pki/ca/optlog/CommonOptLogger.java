/*
 * Builds, fingerprints and stores one operation-log record per service call, from AspectJ advice
 * methods that run after a service returns or throws. Both advice methods pull the Request and
 * BSession from the intercepted call's arguments. They call getOperationLog to turn the session's
 * operator and requestType, plus the request, response or service handler, into an Operationlog,
 * or null when nothing should be recorded. They then append the service's remark, set the result,
 * and pass the record to makeSignServer, which may add a SHA1/Base64 digest of its fields. Finally
 * they persist it through the injected DAO, which must be set before any save method runs.
 */
package cn.com.talvevo.pki.ca.optlog;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.ca.CAConstant;
import cn.com.talvevo.pki.ca.CAErrCodeConstant;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.handler.AuthCodeUpdateServiceHandler;
import cn.com.talvevo.pki.ca.cert.handler.CertDelayAndDownServiceHandler;
import cn.com.talvevo.pki.ca.cert.handler.CertDownloadServiceHandler;
import cn.com.talvevo.pki.ca.cert.handler.CertHoldServiceHandler;
import cn.com.talvevo.pki.ca.cert.handler.CertRevokeServiceHandler;
import cn.com.talvevo.pki.ca.cert.handler.CertUnholdServiceHandler;
import cn.com.talvevo.pki.ca.cert.handler.CertUpdateServiceHandler;
import cn.com.talvevo.pki.ca.cert.handler.codesend.PrintEnvlopHandler;
import cn.com.talvevo.pki.ca.cert.handler.codesend.SendEmailHandler;
import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.CertApplyDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.CertAuthCodeUpdateRequest;
import cn.com.talvevo.pki.ca.cert.request.CertDelayAndDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateRequest;
import cn.com.talvevo.pki.ca.cert.request.ICertBatchRequest;
import cn.com.talvevo.pki.ca.cert.request.codesend.PrintEnvlopRequest;
import cn.com.talvevo.pki.ca.cert.request.codesend.SendEmailRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyDownResponse;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.ctml.request.BaseCtmlRequest;
import cn.com.talvevo.pki.ca.ctml.request.BaseSelfExtRequest;
import cn.com.talvevo.pki.ca.optlog.dao.IOperationlogDAO;
import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.privilege.request.AdminAuthorizeRequest;
import cn.com.talvevo.pki.ca.privilege.request.AdminDeleteRequest;
import cn.com.talvevo.pki.ca.privilege.request.AdminModifyRequest;
import cn.com.talvevo.pki.ca.privilege.request.BaseRightsManageRequest;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.log.bean.Operationlog;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;
import java.util.Vector;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state; the only instance data are the injected DAO and the exclusion list
 * filled in the constructor.
 */
public class CommonOptLogger {

	private static final Logger log = LoggerFactory
			.getLogger(CommonOptLogger.class);
	
	/**
	 * Stored in the record's result field by the success and login paths; FAILTURE is stored by
	 * the failure path.
	 */
	public final static Integer SUCCESS = new Integer(1);
	
	public final static Integer FAILTURE = new Integer(0);
	
	public final static String CERT = "cert";
	
	public final static String CTML = "ctml";
	
	public final static String SELFEXT = "selfext";
	
	public final static String ADMIN = "cert";

	private IOperationlogDAO operationlogDAO;

	/**
	 * Compared by getOperationLog against the session's requestType string; a type in this list
	 * produces no record.
	 */
	private Vector exclude = new Vector();

	// 排除不记录日志的接口
	public CommonOptLogger() {
		// Entries must match the requestType session attribute exactly, including case, because
		// Vector.contains uses String.equals.
		exclude.add("CERTQUERY");
		exclude.add("CERTSINGLEQUERY");
		exclude.add("CERTENTITYQUERY");
		exclude.add("CERTARCENTITYQUERY");
		exclude.add("CRLQUERY");
		exclude.add("CTMLGET");
		exclude.add("SELFEXTGET");
		exclude.add("PRIVILEGEADMININFOQUERY");
		exclude.add("PRIVILEGEADMINLISTQUERY");
		exclude.add("PRIVILEGEROLELISTQUERY");
		exclude.add("ARCHCERTQUERY");
		exclude.add("ARCHCERTQUERYSINGLE");
		exclude.add("RASYSTEMINFOUPDATE");
		exclude.add("RACERTBATCHSYNC");
		exclude.add("RACERTSYNC");
		exclude.add("CRLQUERY");
		exclude.add("USERSELFQUERYCRL");
		exclude.add("QUERYSINGLEUSERCERT");

		exclude.add("MONITOR");
		exclude.add("PRIVILEGERAADMININFOQUERY");
		exclude.add("PRIVILEGERAADMINLISTQUERY");

		exclude.add("WSHQUERYCRL");

	}

	public IOperationlogDAO getOperationlogDAO() {
		return operationlogDAO;
	}

	/**
	 * Must be called, normally by the container, before any save method, because every save path
	 * calls persist on this field without a null check.
	 */
	public void setOperationlogDAO(IOperationlogDAO operationlogDAO) {
		this.operationlogDAO = operationlogDAO;
	}

	/**
	 * Intended as after-returning advice: the target must implement IService, and the advised
	 * method's first two arguments must be the Request and the BSession, or the casts below throw
	 * ClassCastException.
	 */
	public void saveSuccessOptLog(JoinPoint joinPoint, Object response)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:" + "" + "JoinPoint joinPoint="
				+ joinPoint + ", "
				+ "Object response=" + response);

		Operationlog operationlog = null;
		IService service = (IService) joinPoint.getTarget();

		Object[] args = joinPoint.getArgs();

		Request request = (Request) args[0];
		BSession session = (BSession) args[1];

		// Any error while building the record, including a ClassCastException from a request that
		// does not match its requestType, is logged here and leads to the null branch below, so
		// the service result is not disturbed.
		try {
			operationlog = this.getOperationLog(request, session, response,
					service);
		} catch (Exception ex) {
			log.error("", ex);
		}
		
		
		// Null means no logged-in operator, an excluded request type, or a failure while building
		// the record; nothing is persisted in any of these cases.
		if (operationlog == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		
		// The record's own remark comes first and the service remark is appended directly, with no
		// separator. For example, "UpdateDN=是\r\n…" followed by "X" gives "UpdateDN=是\r\n…X".
		String optRemark = operationlog.getOptremark();
		String remark = service.getRemark();
		if(remark!=null){
			if(optRemark==null){
				optRemark = remark;
			}else{
				optRemark = optRemark+remark;
			}
		}
		operationlog.setOptremark(optRemark);
	
		operationlog.setResult(SUCCESS);

		JITLogger logger = JITLogManager.getErrorLogger("CA");
		// The digest must be computed after the remark and result are final, because both are part
		// of the signed string. An IDAException from signing is not caught here and propagates to
		// the caller.
		operationlog = this.makeSignServer(operationlog);
		try {
			// Persist failures are only logged, both to slf4j and to the CA error logger with a
			// fixed message plus the opttype, so a logging failure never turns a successful call
			// into an error.
			operationlogDAO.persist(operationlog);
		} catch (Exception e) {
			log.error("", e);
			logger.log("\u8bb0\u5f55\u65e5\u5fd7\u5931\u8d25--["
					+ operationlog.getOpttype() + " \u6267\u884c\u6210\u529f]", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

		return;

	}

	/**
	 * Intended as after-throwing advice. It accepts either the service call's own arguments or a
	 * single JoinPoint argument that wraps the real call.
	 */
	public void saveFailtureOptLog(JoinPoint joinPoint, Throwable throwable)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:" + "" + "JoinPoint joinPoint="
				+ joinPoint + ", "
				+ "Throwable throwable=" + throwable);

		Operationlog operationlog = null;
		Object[] args = joinPoint.getArgs();

		Request request = null;
		BSession session = null;
		IService service = null;
		// With exactly one argument, that argument is taken as the inner JoinPoint, and the
		// request, session and target are read from it instead of from the outer join point.
		if (args.length == 1){
			JoinPoint aopJP = ((JoinPoint)args[0]);
			Object[] arguments = aopJP.getArgs();
			request = (Request) arguments[0];
			session = (BSession) arguments[1];
			service = (IService) aopJP.getTarget();
		}else{
			request = (Request) args[0];
			session = (BSession) args[1];
			service = (IService) joinPoint.getTarget();
		}

		try {
			// The response is passed as null here, so types such as CERTREQUST record only the
			// template name and leave the object id and type empty.
			operationlog = this.getOperationLog(request, session, null, service);
		} catch (Exception ex) {
			log.error("", ex);
		}

		if (operationlog == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " ");
			return;
		}

		String optRemark = operationlog.getOptremark();
		String remark = service.getRemark();
		if(remark!=null){
			if(optRemark==null){
				optRemark = remark;
			}else{
				optRemark = optRemark+remark;
			}
		}
	
		// Builds an error text that is placed ahead of any remark collected so far.
		ExceptionManager em = ExceptionManager.getInstance();
		String errStr = null;
		if (throwable instanceof IDAException) {
			IDAException idaExp = (IDAException) throwable;
			String errCode = idaExp.getErrCode();
			// The full code is the CA prefix, then the service's code, then the exception's code,
			// joined as strings. For example, prefix P, service S and exception E give "PSE",
			// which is then looked up for its description.
			errCode = CAErrCodeConstant.CA + service.getErrCode() + errCode;
			String errDesc = em.getErrDesc(errCode);
			errStr = "ErrCode=" + errCode + "\r\n" + "ErrDesc=" + errDesc
					+ "\r\n";
			Exception history = idaExp.getHistory();
			if (history != null) {
				errStr = errStr + "More=" + history.toString() + "\r\n";
			}
		} else {
			// Exceptions that are not IDAException all get the same fixed code and description,
			// with toString of the throwable as the detail.
			errStr = "ErrCode=83999999\r\nErrDesc=system error\r\nMore="
					+ throwable.toString() + "\r\n";
		}
		if(optRemark==null){
			optRemark = errStr;
		}else{
			optRemark = errStr + optRemark;
		}
		operationlog.setOptremark(optRemark);
		operationlog.setResult(FAILTURE);

		JITLogger logger = JITLogManager.getErrorLogger("CA");
		operationlog = this.makeSignServer(operationlog);
		try {
			operationlogDAO.persist(operationlog);
		} catch (Exception e) {
			log.error("", e);
			logger.log("\u8bb0\u5f55\u65e5\u5fd7\u5931\u8d25--["
					+ operationlog.getOpttype() + " \u6267\u884c\u5931\u8d25]", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		return;

	}

	/**
	 * Signs only when the "R20" setting equals "true", ignoring case. Otherwise the record is
	 * returned unchanged, with signServer left as it was.
	 */
	private Operationlog makeSignServer(Operationlog operationLog)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "" + "Operationlog operationLog="
				+ operationLog);

		InternalConfig internalConfig = InternalConfig.getInstance();
		String flag = internalConfig.getValue("R20");
		if ("true".equalsIgnoreCase(flag)) {

			// Fields are concatenated in a fixed order with no separators, so any change to this
			// order changes every digest. Because getNull maps "" to null and string concatenation
			// renders null as "null", an empty field and a missing field both add "null".
			String sourceString = this.getNull(operationLog.getObjectctmlname())
					+ this.getNull(operationLog.getObjectid())
					+ this.getNull(operationLog.getObjecttype())
					+ this.getNull(operationLog.getOperatorsn())
					+ this.getNull(operationLog.getOperatorsubject())
					+ this.getNull(operationLog.getOperatorsubjectuppercase())
					+ this.getNull(operationLog.getOptremark())
					+ this.getNull(operationLog.getOpttype())
					+ operationLog.getOpttime() + operationLog.getResult()
					+ this.getNull(operationLog.getOptclientip());

			// Uses the platform default charset, so the same record can produce different digest
			// bytes on hosts with different default encodings.
			byte[] sourceData = sourceString.getBytes();

			JCrypto jcrypto = null;
			try {
				jcrypto = JCrypto.getInstance();
				// Initializes the crypto library on every signed record before taking a session
				// from the shared pool.
				jcrypto.initialize("JSOFT_LIB", null);
				Session session = SessionPool.getInstance().getSession("SOFT");

				Mechanism mechanism = new Mechanism("SHA1");
				byte[] digData = session.digest(mechanism, sourceData);
				String base64DigData = this.Bytes2Base64String(digData);

				operationLog.setSignServer(base64DigData);

			} catch (Exception ex) {
				// Any crypto failure is rethrown as IDAException with LOGERROR, and the calling
				// save method then exits without persisting.
				log.error("", ex);
				throw new IDAException(CAConstant.LOGERROR, ex);
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Operationlog="
				+ operationLog);

		return operationLog;
	}

	private String getNull(String arg) {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "" + "String arg=" + arg);

		// Returns null only for the empty string; null and non-empty values pass through
		// unchanged.
		String returnString = ("".equals(arg)) ? null : arg;

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
				+ returnString);
		return returnString;

	}

	private String Bytes2Base64String(byte[] b) {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "" + "byte[] b=" + b);

		// Wraps the library's Base64 output bytes in a String using the platform charset; a SHA1
		// digest is 20 bytes, which gives 28 characters.
		String returnString = new String(Base64.encode(b));

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
				+ returnString);
		return returnString;

	}

	/**
	 * Returns null when there is no operator or the request type is excluded. It throws, and the
	 * callers catch this, when the request, response or service does not have the class expected
	 * for its requestType.
	 */
	private Operationlog getOperationLog(Request request, BSession session,
			Object response, IService service) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "" + "Request request="
				+ request + ", " + "BSession session=" + session + ", "
				+ "Object response=" + response + ", "
				+ "IService service=" + service);

		Operationlog operationlog = new Operationlog();
		// Both values are read from session attributes that the shown code never sets, so they
		// must already be in the BSession.
		Operator operator = (Operator) session.getAttribute("operator");
		String requestType = (String) session.getAttribute("requestType");

		// 没有登录不要操作日志
		if (operator == null) {
			// This early return skips the END timing log that the other paths write.
			return null;
		}

		// An authorize request whose first role ID equals ROLERASERVERID is logged under the type
		// PRIVILEGERAADMINMODIFY; any other role list keeps the original type.
		if ("PRIVILEGEADMINAUTHORIZE".equals(requestType)) {

			// 操作类型
			AdminAuthorizeRequest adminAuthorizeRequest = (AdminAuthorizeRequest) request;
			if (adminAuthorizeRequest.getRoleIDArray() != null
					&& adminAuthorizeRequest.getRoleIDArray().length > 0
					&& adminAuthorizeRequest.getRoleIDArray()[0]
							.equals(PrivilegeConstant.ROLERASERVERID)) {

				operationlog.setOpttype("PRIVILEGERAADMINMODIFY");

			} else {
				operationlog.setOpttype(requestType);
			}
		} else if ("PRIVILEGEADMINDELETE".equals(requestType)) {

			// 操作类型
			AdminDeleteRequest adminDeleteRequest = (AdminDeleteRequest) request;
			// A delete is logged as PRIVILEGERAADMINDELETE when the target admin SN has an RA base
			// DN entry, and under the original type otherwise.
			RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
			RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(adminDeleteRequest
					.getAdminSn());

			if (raBaseDn != null) {
				operationlog.setOpttype("PRIVILEGERAADMINDELETE");
			} else {
				operationlog.setOpttype(requestType);
			}

		} else if ("PRIVILEGEADMINMODIFY".equals(requestType)) {

			// 操作类型
			AdminModifyRequest adminModifyRequest = (AdminModifyRequest) request;
			if (adminModifyRequest.getRoleIdArray() != null
					&& adminModifyRequest.getRoleIdArray().length > 0
					&& adminModifyRequest.getRoleIdArray()[0]
							.equals(PrivilegeConstant.ROLERASERVERID)) {
				operationlog.setOpttype("PRIVILEGERAADMINMODIFY");
			} else {
				operationlog.setOpttype(requestType);
			}
		} else {
			operationlog.setOpttype(requestType);
		}

		// The operator SN is stored in upper case and also used in upper case for the RA lookup
		// just below; a null SN throws here.
		operationlog.setOperatorsn(operator.getOperatorSN().toUpperCase());

		// 判断是否为RA操作员
		RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
		// For an RA operator, both subject fields take the RA entry's id as it is, with no
		// upper-casing. For any other operator, the DN is stored as given and also in upper case.
		RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(operator.getOperatorSN()
				.toUpperCase());
		if (raBaseDn != null) {
			operationlog.setOperatorsubject(raBaseDn.getId());
			operationlog.setOperatorsubjectuppercase(raBaseDn.getId());
		} else {
			operationlog.setOperatorsubject(operator.getOperatorDN());
			operationlog.setOperatorsubjectuppercase(operator.getOperatorDN()
					.toUpperCase());
		}

		operationlog.setOpttime(DateTools.getNowDateLong());
		operationlog.setOptclientip(operator.getOptclientip());

		// 指出不需要记录日志的接口
		if (this.exclude.contains(requestType)) {

			// The exclusion check comes after the operator and RA lookups, so those lookups still
			// run for excluded types and their errors still surface.
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Operationlog="
					+ null);
			return null;
		}

		// A null requestType passes the exclusion check and then throws NullPointerException here,
		// so no record is written. The named types are tested before the instanceof branches, so a
		// named type never falls through to them.
		if (requestType.equals("CERTREQUST")) {
			CertApplyRequest req = (CertApplyRequest) request;
			operationlog.setObjectctmlname(req.getCtmlName());
			// On the failure path the response is null, so only the template name is recorded.
			if (response != null) {
				CertApplyResponse res = (CertApplyResponse) response;
				operationlog.setObjectid(res.getRefcode());
				operationlog.setObjecttype(CERT);
			}

		} else if (requestType.equals("CERTREQDOWN")) {
			CertApplyDownRequest req = (CertApplyDownRequest) request;
			operationlog.setObjectctmlname(req.getCtmlName());
			if (response != null) {
				CertApplyDownResponse res = (CertApplyDownResponse) response;
				operationlog.setObjectid(res.getCertSN());
				operationlog.setObjecttype(CERT);
			}
		} else if (requestType.equals("CERTDOWNLOAD")) {
			// The template name is read from the service handler's CertInfo, not from the request,
			// so the handler must already hold that CertInfo when the advice runs.
			CertDownloadServiceHandler handler = (CertDownloadServiceHandler) service;
			operationlog.setObjectctmlname(handler.getCertInfo().getCtmlName());
			CertMakeRequest req = (CertMakeRequest) request;
			operationlog.setObjectid(req.getRefCode());
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("SENDAUTHCODE")) {
			SendEmailHandler handler = (SendEmailHandler) service;
			operationlog.setObjectctmlname(handler.getCertInfo().getCtmlName());
			SendEmailRequest req = (SendEmailRequest) request;
			operationlog.setObjectid(req.getCertSN());
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("PRINTAUTHCODE")) {
			PrintEnvlopHandler handler = (PrintEnvlopHandler) service;
			operationlog.setObjectctmlname(handler.getCertInfo().getCtmlName());
			PrintEnvlopRequest req = (PrintEnvlopRequest) request;
			operationlog.setObjectid(req.getRefCode());
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("CERTUPDATE")) {
			CertUpdateRequest req = (CertUpdateRequest) request;
			CertUpdateServiceHandler handler = (CertUpdateServiceHandler) service;
			String objectCtmlName = handler.getCertInfo().getCtmlName();
			operationlog.setObjectctmlname(objectCtmlName);
			operationlog.setObjectid(req.getCertSN());
			operationlog.setObjecttype(CERT);
			// The remark records the request's two boolean flags, one per line, each as 是 or 否.
			String remark = "";
			if (req.isUpdateDN()) {
				remark = remark + "UpdateDN=是\r\n";
			} else {
				remark = remark + "UpdateDN=否\r\n";
			}
			if (req.isUpdateRetainKey()) {
				remark = remark + "RetainKey=是\r\n";
			} else {
				remark = remark + "RetainKey=否\r\n";
			}
			operationlog.setOptremark(remark);
		} else if (requestType.equals("CERTREVOKE")) {
			CertRevokeServiceHandler handler = (CertRevokeServiceHandler) service;
			operationlog.setObjectctmlname(handler.getCertInfo().getCtmlName());
			CertRevokeRequest req = (CertRevokeRequest) request;
			operationlog.setObjectid(req.getCertSN());
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("CERTHOLD")) {
			CertHoldServiceHandler handler = (CertHoldServiceHandler) service;
			operationlog.setObjectctmlname(handler.getCertInfo().getCtmlName());
			CertHoldRequest req = (CertHoldRequest) request;
			operationlog.setObjectid(req.getCertSN());
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("CERTUNHOLD")) {
			CertUnholdServiceHandler handler = (CertUnholdServiceHandler) service;
			operationlog.setObjectctmlname(handler.getCertInfo().getCtmlName());
			CertUnHoldRequest req = (CertUnHoldRequest) request;
			operationlog.setObjectid(req.getCertSN());
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("AUTHCODEUPDATE")) {
			AuthCodeUpdateServiceHandler handler = (AuthCodeUpdateServiceHandler) service;
			operationlog.setObjectctmlname(handler.getCertInfo().getCtmlName());
			CertAuthCodeUpdateRequest req = (CertAuthCodeUpdateRequest) request;
			operationlog.setObjectid(req.getCertSN());
			operationlog.setObjecttype(CERT);
		} else if (request instanceof BaseCtmlRequest) {
			BaseCtmlRequest req = (BaseCtmlRequest) request;
			operationlog.setObjectid(req.getName());
			operationlog.setObjecttype(CTML);

		} else if (request instanceof BaseSelfExtRequest) {
			BaseSelfExtRequest req = (BaseSelfExtRequest) request;
			operationlog.setObjectid(req.getName());
			operationlog.setObjecttype(SELFEXT);
		} else if (request instanceof BaseRightsManageRequest) {
			BaseRightsManageRequest req = (BaseRightsManageRequest) request;
			operationlog.setObjectid(req.getAdminSn());
			operationlog.setObjecttype(ADMIN);

		} else if (requestType.equals("CERTARCHIVE")) {
			// Only the object type is set for archive and batch-apply requests, so no object id or
			// template name is recorded for them.
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("CERTBATCHREQUEST")) {
			BatchCertApplyRequest req = (BatchCertApplyRequest) request;
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("CERTBATCHHOLD")
				|| requestType.equals("CERTBATCHREVOKE")
				|| requestType.equals("CERTBATCHUNHOLD")) {
			// The remark lists one "certSN=…\r\n" line per entry, in list order. For example, two
			// entries with SNs A and B give "certSN=A\r\ncertSN=B\r\n". A null list leaves the
			// remark unset, and a null CertInfo in an entry throws.
			ICertBatchRequest req = (ICertBatchRequest) request;
			List certInfoList = req.getCertInfoList();
			if (certInfoList != null) {
				String remark = "";
				for (int i = 0; i < certInfoList.size(); i++) {
					BatchCertInfo batchCertInfo = (BatchCertInfo) certInfoList
							.get(i);
					CertInfo certInfo = batchCertInfo.getCertInfo();
					String certSN = certInfo.getCertSN();
					remark = remark + "certSN=" + certSN + "\r\n";
				}
				operationlog.setOptremark(remark);
			}
			operationlog.setObjecttype(CERT);
		} else if (requestType.equals("CERTDELAYANDDOWN")) {
			CertDelayAndDownServiceHandler handler = (CertDelayAndDownServiceHandler) service;
			CertDelayAndDownRequest req = (CertDelayAndDownRequest) request;
			// When the request has no certificate SN, no object fields are filled and the record
			// keeps only the operator and type data.
			if (req.getCertSN() != null) {
				operationlog.setObjectid(req.getCertSN());
				operationlog.setObjecttype(CERT);
				operationlog.setOpttype(requestType);
				if (handler.getCertInfo() != null) {
					if (handler.getCertInfo().getCtmlName() != null)
						operationlog.setObjectctmlname(handler.getCertInfo()
								.getCtmlName());
				}
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Operationlog="
				+ operationlog);
		return operationlog;
	}
	
	/**
	 * The caller supplies a fully built record; this method only marks it successful, signs it and
	 * persists it. It uses the same persist error handling as the success path.
	 */
	public void saveLoginLog(Operationlog operationlog)throws IDAException{

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:");
	
		operationlog.setResult(SUCCESS);

		JITLogger logger = JITLogManager.getErrorLogger("CA");
		operationlog = this.makeSignServer(operationlog);
		try {
			operationlogDAO.persist(operationlog);
		} catch (Exception e) {
			log.error("", e);
			logger.log("\u8bb0\u5f55\u65e5\u5fd7\u5931\u8d25--["
					+ operationlog.getOpttype() + " \u6267\u884c\u6210\u529f]", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}
	
}
