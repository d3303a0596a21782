/*
 * Runs one key-management request end to end: it decodes the request if it came as bytes, checks
 * the operator's privilege, hands the request to the injected IService, and turns any failure into
 * an error response. requestType and operator are read from the BSession, so the caller must set
 * both before calling dealRequest. Each outcome records the elapsed time under the request type
 * for performance monitoring. The response goes back in the same form the request arrived in:
 * bytes for bytes, object for object.
 */
package cn.com.talvevo.pki.km;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.config.BeanMapping;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.key.request.RecoverKeyRequest;
import cn.com.talvevo.pki.km.monitor.KMPerformanceDataManager;
import cn.com.talvevo.pki.km.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.km.privilege.manager.IAdminManager;
import cn.com.talvevo.pki.km.util.ExceptionManager;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IBusinessHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseBusinessHandler implements IBusinessHandler {
	private static final Logger log = LoggerFactory.getLogger(BaseBusinessHandler.class);
	
	/**
	 * Must be injected before dealRequest runs; it does the actual work and supplies the module
	 * part of non-LOGERROR error codes.
	 */
	protected IService service;

	public IService getService() {
		return service;
	}

	public void setService(IService service) {
		this.service = service;
	}

	public Object dealRequest(Object requestData, BSession session) {
		final long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData + ", BSession session=" + session);
		
		// A DEBUG setting of "2" sends the raw request and response bytes to the debug log; other
		// values log nothing extra.
		InternalConfig internalConfig = InternalConfig.getInstance();
		String debugMode = internalConfig.getValue("DEBUG");
		IMapping mapping = BeanMapping.getInstance().getMapping();
		
		Response response = null;
		String requestType = (String) session.getAttribute("requestType");
		long bussnessEndTime=0;//业务逻辑结束时间
		
		boolean needByteArray = false;
		try {
			Request request = null;
			if (requestData instanceof byte[]) {
				if (debugMode.equals("2")) {
					JITLogger debugLogger = JITLogManager.getDebugLogger("KM");
					debugLogger.log(new String((byte[]) requestData));
				}
				// needByteArray records that the caller sent bytes, so the response is mapped back
				// to bytes at the end.
				request = (Request) mapping.mapFromArray(null, (byte[]) requestData);
				needByteArray = true;
			} else {
				request = (Request) requestData;
			}
			boolean f = checkPrivilege(session, request);
			if (!f) {
				// Thrown inside the try so it takes the same error path as service failures,
				// giving "83" + the service code + "1001".
				throw new IDAException(KMErrCodeConstant.PRIVILEGE_NO);
			}
			response = service.doService(request, session);
			bussnessEndTime =System.currentTimeMillis();
		} catch (Throwable ex) {
			log.error("", ex);
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			String cause = sw.toString();
			JITLogger logger = JITLogManager.getErrorLogger("KM");
			logger.log(cause);
			response = ResponseFactory.createResponse(requestType);
			ExceptionManager em = ExceptionManager.getInstance();
			if (ex instanceof IDAException) {
				IDAException idaEx = (IDAException) ex;
				
				// '部分日志信息已经使用logback输出,所以以下log中输出LOGERROR信息'
				String idaErrCodeStr = idaEx.getErrCode();
				// The LOGERROR code is passed through unchanged, without the "83" and service
				// prefix added to other codes.
				if (idaErrCodeStr.equals(KMConstant.LOGERROR)) {
					cn.com.talvevo.pki.core.Error error = cn.com.talvevo.pki.core.Error.valueOf(idaEx);
					String errCode = idaErrCodeStr;
					String errMsg = em.getErrDesc(errCode);
					response.setErr(errCode);
					response.setMsg(errMsg);
					
					String str = em.getErrDesc("errcode");
					error.setMessage(new StringBuilder().append("[").append(str)
							.append(errCode).append("]").append(errMsg)
							.toString());
					response.setError(error);
				} else {
					cn.com.talvevo.pki.core.Error error = cn.com.talvevo.pki.core.Error.valueOf(idaEx);
					// Example: with a service code of "05" and an exception code of "1001",
					// errCode becomes "83051001", and its description is looked up under that full
					// code.
					String header = new StringBuilder()
							.append(KMErrCodeConstant.KM).append(service.getErrCode()).toString();
					
					String errCode = new StringBuilder()
							.append(header).append(idaEx.getErrCode()).toString();
					String errMsg = em.getErrDesc(errCode);
					response.setErr(errCode);
					response.setMsg(errMsg);
					
					String str = em.getErrDesc("errcode");
					// The message reads "[" + the description of the "errcode" key + the code +
					// "]" + the code's own description.
					error.setMessage(new StringBuilder().append("[").append(str)
							.append(errCode).append("]").append(errMsg)
							.toString());
					response.setError(error);
				}

			} else {
				// Failures that are not IDAException, such as a ClassCastException, all share this
				// one fixed code with no service prefix.
				String errCode = "83999999";
				response.setErr(errCode);
				response.setMsg(em.getErrDesc(errCode));
			}
			bussnessEndTime =System.currentTimeMillis();
		}

		// bussnessEndTime is set on both paths. The recorded duration therefore covers decoding,
		// the privilege check and the service call (plus building the error response on failure),
		// but not the final mapping.
		KMPerformanceDataManager.putKMPerformanceData(requestType, bussnessEndTime-beginTime);
		if (needByteArray) {
			if (debugMode.equals("2")) {
				byte[] responseData = mapping.mapToArray(response);
				JITLogger debugLogger = JITLogManager.getDebugLogger("KM");
				debugLogger.log(new String(responseData));
			}
			Object returnObject = mapping.mapToArray(response);
			final long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:${return_type}="	+ returnObject);
			return returnObject;
		}
		final long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:${return_type}="	+ response);
		return response;
	}

	/**
	 * 检查操作员是否有权执行当前请求类型，恢复密钥时还需校验请求中的密码。
	 * 
	 * @param session
	 * @param request
	 * @return 是否通过权限检查
	 */
	private boolean checkPrivilege(BSession session, Request request) {
		final long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:BSession session=" + session);
		
		String requestType = (String) session.getAttribute("requestType");
		// 取得操作员的证书序列号
		Operator operator = (Operator) session.getAttribute("operator");
		String certSN = operator.getOperatorSN();
		String password = "";

		// 如果是恢复密钥，要取出其中的密码
		if (requestType.equalsIgnoreCase("RECOVERKEY")) {
			// A RECOVERKEY request, in any letter case, must be a RecoverKeyRequest, and its
			// password is checked along with the privilege; other types pass an empty password. A
			// failed cast is caught in dealRequest and reported with the generic fixed code.
			RecoverKeyRequest recoverKeyReq = (RecoverKeyRequest) request;
			password = recoverKeyReq.getPassWord();
		}
		
		IAdminManager adminManager = AdminManagerFactory.newInstance();
		final boolean returnboolean = adminManager.isPass(certSN, requestType,
				password);
		
		final long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:${return_type}="	+ returnboolean);
		return returnboolean;
	}
}
