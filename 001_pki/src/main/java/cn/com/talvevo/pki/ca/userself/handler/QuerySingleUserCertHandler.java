/*
 * Answers a self-service query for one user certificate: prepare hands the request and its serial
 * number to the base class, and doService returns the base class's certificate info in a
 * QuerySingleUserCertResponse.
 */
package cn.com.talvevo.pki.ca.userself.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.handler.BaseCertServiceHandler;
import cn.com.talvevo.pki.ca.userself.request.QuerySingleUserCertRequest;
import cn.com.talvevo.pki.ca.userself.response.QuerySingleUserCertResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户自主业务查询单个用户证书请求的处理类
 * 
 * @{.group CA10 对外接口 #}
 * @{.group 用户自主业务 #}
 * 
 */
public class QuerySingleUserCertHandler extends BaseCertServiceHandler implements IService{

	private static final Logger log = LoggerFactory.getLogger(QuerySingleUserCertHandler.class);
	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.talvevo.pki.ca.IService#doService(cn.com.talvevo.pki.core.Request,
	 *      cn.com.talvevo.sf.control.BSession)
	 */
	public Response doService(Request request, BSession session)
			throws IDAException {
		// Only wraps the certInfo obtained from the base class into the response; the incoming
		// request is used for logging only, with elapsed time logged at the end.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("Request request=").append(request).append(", BSession session=").append(session).toString());
		QuerySingleUserCertResponse res = new QuerySingleUserCertResponse();
		res.setCertInfo(getCertInfo());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Response=").append(res).toString());
		return res;
	}

	/**
	 * The cast requires requestData to already be a QuerySingleUserCertRequest; no byte decoding
	 * is done here, so any other type fails with ClassCastException.
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("Object requestData=").append(requestData).append(", BSession session=").append(session).toString());
		QuerySingleUserCertRequest singleRequest = (QuerySingleUserCertRequest) requestData;
		// The request and its serial number go to preapreInfos, whose result is returned
		// unchanged.
		Request returnRequest = super.preapreInfos(singleRequest, singleRequest
				.getCertSN(), session);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Request=").append(returnRequest).toString());
		return returnRequest;
	}

	/**
	 * Fixed error code "07" for this query service.
	 */
	public String getErrCode() {
		return "07";
	}

}
