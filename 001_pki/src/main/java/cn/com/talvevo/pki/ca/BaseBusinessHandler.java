/*
 * Handles one CA request. Raw bytes are first turned into a Request through the bean mapping; the
 * injected IService then prepares and serves it. Any Throwable becomes an error Response built for
 * the session's requestType. Elapsed time is recorded per requestType. The reply goes back in the
 * same form the request came in: a byte array for byte input, otherwise a Response object. The
 * service field must be set before dealRequest runs.
 */
package cn.com.talvevo.pki.ca;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.pki.ca.config.BeanMapping;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.monitor.CAPerformanceDataManager;
import cn.com.talvevo.pki.core.Error;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IBusinessHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础业务处理类
 */
public class BaseBusinessHandler implements IBusinessHandler {

	private static final Logger log = LoggerFactory.getLogger(BaseBusinessHandler.class);

	/**
	 * Injected through setService; used for prepare, doService and the middle segment of prefixed
	 * error codes.
	 */
	protected IService service;

	public IService getService() {
		return service;
	}

	public void setService(IService service) {
		this.service = service;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.talvevo.sf.control.IBusinessHandler#dealRequest(java.lang.Object,
	 *      cn.com.talvevo.sf.control.BSession)
	 */
	public Object dealRequest(Object requestData, BSession session) {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:Object requestData=" + requestData + ", " + "BSession session=" + session);

		long bussnessEndTime = 0L;
		InternalConfig internalConfig = InternalConfig.getInstance();
		// A value of "2" dumps the raw request and response bytes to the CA debug logger.
		String debugMode = internalConfig.getValue("DEBUG");
		IMapping mapping = BeanMapping.getInstance().getMapping();
		Response response = null;
		// Read before the try, so the catch can build a Response for this type and the timing can
		// be keyed by it.
		String requestType = (String) session.getAttribute("requestType");

		try {
			Request request;
			if (requestData instanceof byte[]) {
				if (debugMode.equals("2")) {
					JITLogger debugLogger = JITLogManager.getDebugLogger("CA");
					debugLogger.log(new String((byte[]) requestData));
				}

				request = (Request) mapping.mapFromArray(null, (byte[]) requestData);
			} else {
				request = (Request) requestData;
			}
			// prepare is called for its effect on request or session; its returned Request is not
			// used here, and doService gets the original.
			service.prepare(request, session);
			response = service.doService(request, session);

			bussnessEndTime = System.currentTimeMillis();
		} catch (Throwable ex) {
			log.error("", ex);

			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			String cause = sw.toString();
			JITLogger logger = JITLogManager.getErrorLogger("CA");
			logger.log(cause);

			response = ResponseFactory.createResponse(requestType);
			ExceptionManager em = ExceptionManager.getInstance();

			if (ex instanceof IDAException) {
				IDAException idaEx = (IDAException) ex;

				String idaErrCodeStr = idaEx.getErrCode();
				// LOGERROR is passed through as it is, with its message labelled through the
				// "errcode" description rather than a fixed prefix.
				if (idaErrCodeStr.equals(CAConstant.LOGERROR)) {
					Error error = Error.valueOf(idaEx);
					String errCode = idaErrCodeStr;
					String errMsg = em.getErrDesc(errCode);

					response.setErr(errCode);
					response.setMsg(errMsg);

					String errCodeLabel = em.getErrDesc("errcode");
					error.setMessage("[" + errCodeLabel + errCode + "]" + errMsg);

					response.setError(error);
				} else {
					Error error = Error.valueOf(idaEx);
					// Other codes get "80" plus the service code in front; for example, service
					// code 1001 and exception code 02 give 80100102, which is then looked up for
					// the message.
					String header = CAErrCodeConstant.CA + service.getErrCode();
					String errCode = header + idaErrCodeStr;

					String errMsg = em.getErrDesc(errCode);

					response.setErr(errCode);
					response.setMsg(errMsg);

					error.setMessage("[错误码：" + errCode + "]" + errMsg);

					response.setError(error);
				}

			} else {
				// Any Throwable that is not an IDAException maps to this fixed code, and
				// ex.toString() is used as both the detail and the message.
				String errCode = "80999999";

				response.setErr(errCode);
				response.setMsg(em.getErrDesc(errCode));

				response.appendDetail(ex.toString());

				Error error = Error.valueOf(new Exception(ex));
				error.setMessage(ex.toString());

				response.setError(error);
			}
			// The end time is also set here, so the recorded time covers failed calls too.
			bussnessEndTime = System.currentTimeMillis();
		}

		// Taken before the response is serialized, so the mapping cost is not counted.
		CAPerformanceDataManager.putCAPerformanceData(requestType, bussnessEndTime - beginTime);

		if (requestData instanceof byte[]) {
			if (debugMode.equals("2")) {
				// In debug mode the response is mapped twice: once for the log and again for the
				// return value.
				byte[] responseData = mapping.mapToArray(response);
				JITLogger debugLogger = JITLogManager.getDebugLogger("CA");
				debugLogger.log(new String(responseData));
			}

			Object returnObject = mapping.mapToArray(response);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
			return returnObject;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + response);
			return response;
		}
	}

}
