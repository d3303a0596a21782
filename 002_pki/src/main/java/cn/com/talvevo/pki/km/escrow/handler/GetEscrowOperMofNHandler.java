/*
 * Reports the configured M-of-N escrow operator settings. It reads N and M from KMConfigBean,
 * parses each one as an int and returns both as strings in the response. The request contents are
 * not read.
 */
package cn.com.talvevo.pki.km.escrow.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.escrow.EscrowErrCodeConstant;
import cn.com.talvevo.pki.km.escrow.response.GetEscrowOperMofNResponse;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetEscrowOperMofNHandler implements IService
{
	private static final Logger log = LoggerFactory.getLogger(GetEscrowOperMofNHandler.class);

	@Override
	public Response doService(Request request, BSession session) throws IDAException
	{

		long bTime = System.currentTimeMillis();

		log.info("BEGIN " + "INPARAM:" + "Request request=" + request + ", BSession session=" + session);

		KMConfigBean kmconfig = KMConfigBean.getInstance();
		
		// Parsing and converting back changes the format of the values: non-numeric config fails
		// here with NumberFormatException, and "03" is returned as "3".
		int n = Integer.parseInt(kmconfig.getElisorCountN());
		
		int m = Integer.parseInt(kmconfig.getElisorCountM());
		
		GetEscrowOperMofNResponse response = new GetEscrowOperMofNResponse();
		
		response.setM(Integer.toString(m));
		response.setN(Integer.toString(n));

		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " OUTPARAM:" + "Response=" + response);

		return response;
	}
	
	@Override
	public String getErrCode()
	{
		// Code 53 identifies this service.
		return EscrowErrCodeConstant.GET_MOFN_KEYESCROWOPER;
	}
}
