/*
 * Lists all key escrow operators. It loads every KeyEscrowOper from the manager, and
 * KeyEscrowOperBeanConvertor turns each one into a KeyEscrowOperBean. The beans are returned in a
 * QueryKeyEscrowOperResponse. The request is logged but its contents are not used, so there is no
 * filtering or paging.
 */
package cn.com.talvevo.pki.km.escrow.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.escrow.EscrowErrCodeConstant;
import cn.com.talvevo.pki.km.escrow.KeyEscrowOperBeanConvertor;
import cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper;
import cn.com.talvevo.pki.km.escrow.manager.IKeyEscrowOperManager;
import cn.com.talvevo.pki.km.escrow.manager.KeyEscrowOperManagerFactory;
import cn.com.talvevo.pki.km.escrow.response.QueryKeyEscrowOperResponse;
import cn.com.talvevo.pki.km.escrow.vo.KeyEscrowOperBean;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryKeyEscrowOperHandler implements IService
{
	
	private static final Logger log = LoggerFactory.getLogger(QueryKeyEscrowOperHandler.class);
	
	@Override
	public Response doService(Request request, BSession session) throws IDAException
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "Request request=" + request + ", BSession session=" + session);

		IKeyEscrowOperManager keoManager = KeyEscrowOperManagerFactory.newInstance();
		
		// The whole list is loaded in one call, and the conversion keeps the order the manager
		// returns.
		List<KeyEscrowOper> keoList = keoManager.getKeyEscrowOperList();

		// A bean whose property copy failed is still included, because the convertor swallows copy
		// errors.
		List<KeyEscrowOperBean> keoBeanList = KeyEscrowOperBeanConvertor.convert2BeanList(keoList);

		QueryKeyEscrowOperResponse response = new QueryKeyEscrowOperResponse();

		response.setKeyEscrowOpers(keoBeanList);
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " OUTPARAM:" + "Response=" + response);

		return response;
	}
	
	/**
	 * Code 52 identifies this service.
	 */
	@Override
	public String getErrCode()
	{
		// 密钥托管操作员列表
		return EscrowErrCodeConstant.QRY_KEYESCROWOPER;
	}
	
}
