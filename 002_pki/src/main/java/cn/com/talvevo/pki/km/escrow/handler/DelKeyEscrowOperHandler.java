/*
 * Deletes a key escrow operator by certificate serial number. checkValidate rejects a request with
 * no serial using code 2004. The manager then deletes the record, and any exception it throws is
 * wrapped as 3001. Success returns an empty DelKeyEscrowOperResponse.
 */
package cn.com.talvevo.pki.km.escrow.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.escrow.EscrowErrCodeConstant;
import cn.com.talvevo.pki.km.escrow.manager.IKeyEscrowOperManager;
import cn.com.talvevo.pki.km.escrow.manager.KeyEscrowOperManagerFactory;
import cn.com.talvevo.pki.km.escrow.request.DelKeyEscrowOperRequest;
import cn.com.talvevo.pki.km.escrow.response.DelKeyEscrowOperResponse;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelKeyEscrowOperHandler implements IService
{
	
	private static final Logger log = LoggerFactory.getLogger(DelKeyEscrowOperHandler.class);
	
	@Override
	public Response doService(Request request, BSession session) throws IDAException
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "Request request=" + request + ", BSession session=" + session);

		// Runs first, so a request without a serial is rejected before any manager call.
		checkValidate(request);
		
		IKeyEscrowOperManager keoManager = KeyEscrowOperManagerFactory.newInstance();
		
		try {
			// checkValidate has already done this cast outside any try block, so a wrong request
			// type fails there with ClassCastException rather than here with 3001.
			DelKeyEscrowOperRequest delKeoRequest = (DelKeyEscrowOperRequest) request;
			keoManager.delKeyEscrowOper(delKeoRequest.getCertSN());
		}
		catch (Exception ex) {
			
			log.error("", ex);
			
			throw new IDAException(EscrowErrCodeConstant.OPT_KEYESCROWOPER_ERR, ex);
		}

		DelKeyEscrowOperResponse delResponse = new DelKeyEscrowOperResponse();
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " OUTPARAM:" + "Response=" + delResponse);

		return delResponse;
		
	}
	
	private void checkValidate(Request request) throws IDAException
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "Request request=" + request);

		DelKeyEscrowOperRequest delKeoRequest = (DelKeyEscrowOperRequest) request;

		// Only null is rejected here; an empty string still goes on to the manager.
		if (delKeoRequest.getCertSN() == null) {
			
			throw new IDAException(EscrowErrCodeConstant.VALIDATE_CERTSN_NULL);
		}
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " ");

	}

	/**
	 * Code 51 identifies this service.
	 */
	@Override
	public String getErrCode()
	{
		// 删除密钥托管操作员
		return EscrowErrCodeConstant.DEL_KEYESCROWOPER;
	}
	
}
