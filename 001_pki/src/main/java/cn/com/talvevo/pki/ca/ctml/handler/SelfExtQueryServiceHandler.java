package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询自定义扩展项(SELFEXTGET): 按名称(为空时全部)和状态("|"分隔, 为空或"all"时全部)过滤
 */
public class SelfExtQueryServiceHandler extends BaseCtmlServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(SelfExtQueryServiceHandler.class);

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		SelfExtQueryRequest req = (SelfExtQueryRequest) request;
		String name = req.getName();
		List<SelfExtInfo> selfExtList = new ArrayList<SelfExtInfo>();
		try {
			// IDAException is itself an Exception, so a copyOf failure in this loop is rewrapped
			// as QUERY_SELFEXTEN_FAILED.
			List all = getSelfExtBizz().getSelfExtenList();
			for (int i = 0; i < all.size(); i++) {
				SelfExtInfo selfExt = (SelfExtInfo) all.get(i);
				// Exact, case-sensitive name match after trimming; a blank name matches all.
				if (name != null && !name.trim().equals("") && !name.trim().equals(selfExt.getSelfextName())) {
					continue;
				}
				if (statusMatches(selfExt.getSelfextStatus(), req.getStatus())) {
					// Copies go into the response, so callers cannot change the entries held by
					// the manager.
					selfExtList.add(copyOf(selfExt));
				}
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CtmlException.QUERY_SELFEXTEN_FAILED, e);
		}
		SelfExtQueryResponse response = new SelfExtQueryResponse();
		response.setSelfExtList(selfExtList);
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public String getErrCode() {
		return CtmlException.SELFEXTEN_QUERY_SERVICE;
	}
}
