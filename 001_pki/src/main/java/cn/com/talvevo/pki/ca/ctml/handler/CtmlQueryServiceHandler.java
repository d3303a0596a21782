package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询证书模板(CTMLGET): 按名称(为空时全部)和状态("|"分隔, 为空时全部)过滤
 */
public class CtmlQueryServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CtmlQueryServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		CtmlQueryRequest req = (CtmlQueryRequest) request;
		String name = req.getName();
		List<Ctml> ctmlList = new ArrayList<Ctml>();
		try {
			// Cast failures and manager errors inside this block all surface as QUERY_CTML_FAILED.
			List all = getCtmlBizz().getCtmlList();
			for (int i = 0; i < all.size(); i++) {
				Ctml ctml = (Ctml) all.get(i);
				// Name matching is exact and case-sensitive after trimming; a blank name disables
				// it.
				if (name != null && !name.trim().equals("") && !name.trim().equals(ctml.getName())) {
					continue;
				}
				if (statusMatches(ctml.getStatus(), req.getStatus())) {
					// Clones go into the response, so it never hands back the objects returned by
					// getCtmlList.
					ctmlList.add((Ctml) ctml.clone());
				}
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.QUERY_CTML_FAILED, e);
		}
		CtmlQueryResponse response = new CtmlQueryResponse();
		response.setCtmlList(ctmlList);
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.CTML_QUERY_SERVICE;
	}
}
