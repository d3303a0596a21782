/*
 * Answers a certificate status query in three steps: it converts the incoming request into a
 * backend certificate query, sends that query through the connector, and copies the returned
 * certificates into a CertQueryResponse. Each step has its own failure code, and a failure puts
 * that code, its description from ExceptionManager and the exception as detail into the returned
 * response instead of throwing. If the backend returns any code other than "0", that code and its
 * message are passed through unchanged.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CertQueryRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CertQueryResponse;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书状态查询
 */
public class StateUpdateService implements IRA502Service{
	
	private static final Logger log = LoggerFactory.getLogger(StateUpdateService.class);
	public Response doService(Request request, IConnector connector) throws IDAException {
		CertQueryResponse response502 = new CertQueryResponse ();
		cn.com.talvevo.pki.core.Response response = null;
		CertQueryRequest req502 =null;
		ExceptionManager em = ExceptionManager.getInstance();
		//证书状态请求数据合法性校验
		try {
			// Any exception from this constructor, not only a validation failure, ends the call
			// with the request-format code.
			req502 = new CertQueryRequest(request);
		}
		catch(Exception ex) {
			log.error("",ex);
			response502.setErr(ErrorCodeConstant.CERT_STATE_QUERY_FORMAT_REQUEST_ERROR);
			response502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_STATE_QUERY_FORMAT_REQUEST_ERROR));
			response502.appendDetail(ex);
			return response502;
		}

		//构建333请求体
		cn.com.talvevo.pki.ca.cert.request.CertQueryRequest certQueryRequest =new cn.com.talvevo.pki.ca.cert.request.CertQueryRequest ();
		// The params object is taken from the new request, filled in, and set back on it. Only the
		// serial number is set as a filter.
		CertQueryParams params =certQueryRequest.getCert();
		params.setCertSN(req502.getCertSN());
		// Paging is fixed to a window of 10 rows starting at index 0, and the same window is set
		// on both the params and the request.
		params.setFromIndex("0");
		params.setRowCount("10");

		certQueryRequest.setCert(params);
		certQueryRequest.setFromIndex("0");
		certQueryRequest.setRowCount("10");
		//调用333
		try {
			// The cast is inside the try, so a ClassCastException is handled like any other
			// connector failure and gets the business code.
			response = (cn.com.talvevo.pki.core.Response) connector.doBusiness(certQueryRequest);
		}
		catch(Exception ex) {
			response502.setErr(ErrorCodeConstant.CERT_STATE_QUERY_BUSINESS_CATCH);
			response502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_STATE_QUERY_BUSINESS_CATCH));
			response502.appendDetail(ex);
			return  response502;
		}

		//封装返回数据
		//若333返回错误
		if(!response.getErr().equals("0")){
			response502.setErr(response.getErr());
			response502.setMsg(response.getMsg());
			IDAException ida = cn.com.talvevo.pki.core.Error.toException(response.getError());
			response502.appendDetail(ida);
		}

		else{
			// When the code is "0", the reply must be the cert-layer CertQueryResponse for this
			// cast to succeed.
			cn.com.talvevo.pki.ca.cert.response.CertQueryResponse certQueryResponse =(cn.com.talvevo.pki.ca.cert.response.CertQueryResponse)response;
			CertInfo[] certs=certQueryResponse.getCertInfos();
			// A null result is treated as empty, so the reply then reports success with a
			// zero-length certificate array.
			if (certs == null) {
				certs = new CertInfo[0];
			}
			cn.com.talvevo.ida.ca.certmanager.reqinfo.CertInfo certInfos[] = new cn.com.talvevo.ida.ca.certmanager.reqinfo.CertInfo[certs.length];

			try {
				for (int i = 0; i < certs.length; i++) {
					CertInfo cert = certs[i];
					cn.com.talvevo.ida.ca.certmanager.reqinfo.CertInfo certinfo502 = new cn.com.talvevo.ida.ca.certmanager.reqinfo.CertInfo();
					certinfo502.setCertSN(cert.getCertSN());
					certinfo502.setCertStatus(cert.getCertStatus());
					certinfo502.setCdpid(cert.getCdpid());
					certinfo502.setCtmlName(cert.getCtmlName());
					certinfo502.setAuthCode(cert.getAuthCode());
					certinfo502.setCertEntity(cert.getCertEntity());
					certinfo502.setSubject(cert.getSubject());
					// The subject must be non-null. With three certificates, if the second has a
					// null subject, toUpperCase throws and the whole reply gets the
					// response-format code.
					certinfo502.setSubjectUppercase(cert.getSubject().toUpperCase());
					certInfos[i] = certinfo502;
				}
				// Success fields are set only after every certificate has been copied, so a
				// failure part-way through never leaves a half-filled success reply.
				response502.setErr("0");
				response502.setMsg("success");
				String totalRowCount = certQueryResponse.getTotalRowCount();
				response502.setTotalRowCount(totalRowCount);
				response502.setCertInfo(certInfos);
				return response502;
			}
			catch(Exception e){
				// Control then falls through to the final return with this code, and the
				// certificate array is never set on this path.
				response502.setErr(ErrorCodeConstant.CERT_STATE_QUERY_FORMAT_RESPONSE_ERROR);
				response502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_STATE_QUERY_FORMAT_RESPONSE_ERROR));
				response502.appendDetail(e);
			}
		}
		return response502;
	}
}
