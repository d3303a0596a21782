/*
 * Serves a CRL query. doService times the call and fetches the issueCrlManager bean from the
 * shared CAApplicationContext on each call. It asks that bean for CRL entries with fixed arguments
 * and wraps the returned list in a QueryCrlResponse. Any exception from the manager is logged and
 * rethrown as an IDAException carrying FINDCRLLIST_FAILED, so callers only ever see that type.
 */
package cn.com.talvevo.pki.ca.wsh.handler;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.issue.IssSingleCertException;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;
import cn.com.talvevo.pki.ca.wsh.response.QueryCrlResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CrlInfo;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * <p>
 * Handler for querying CRL 
 * </p>
 * 
 */
public class QueryCrlHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(QueryCrlHandler.class);
	private IssueCrlManager issueCrlManager;

	@Override
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		QueryCrlResponse queryCrlResponse = new QueryCrlResponse();

		List<CrlInfo> crlInfoList = new ArrayList<CrlInfo>();

	 	ApplicationContext context = CAApplicationContext.getInstance();
	 	// The manager used below comes from this context lookup; this local variable shadows the
	 	// field of the same name.
	 	IssueCrlManager issueCrlManager = (IssueCrlManager)context.getBean("issueCrlManager");
	 	
	 	try {
			// The fixed arguments 1440 and "PRI" are passed unchanged, and whatever list comes
			// back, null included, is stored as-is in the response.
			crlInfoList = issueCrlManager.issueCrl(1440, "PRI");
		} catch (Exception ex) {
			log.error("", ex);
			// Catching Exception wraps both checked and runtime failures, keeping the original as
			// the cause.
			throw new IDAException(IssSingleCertException.FINDCRLLIST_FAILED,ex);
		}
		
		queryCrlResponse.setCrlInfoList(crlInfoList);
		// Despite its name, this holds the elapsed milliseconds since beginTime.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + queryCrlResponse);
		return queryCrlResponse;
	}

	@Override
	public String getErrCode() {
	
		// This code identifies the service itself and differs from FINDCRLLIST_FAILED, which is
		// raised when the manager call fails.
		return IssSingleCertException.QUERYCRL_SERVICE;
	}

	@Override
	public String getRemark() {
	
		return null;
	}

	@Override
	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData + ", BSession session=" + session);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Request=" + (Object) null);
		return null;
	}

	/**
	 * @return the issueCrlManager
	 */
	public IssueCrlManager getIssueCrlManager() {
		return issueCrlManager;
	}

	/**
	 * @param issueCrlManager the issueCrlManager to set
	 */
	public void setIssueCrlManager(IssueCrlManager issueCrlManager) {
		this.issueCrlManager = issueCrlManager;
	}



}
