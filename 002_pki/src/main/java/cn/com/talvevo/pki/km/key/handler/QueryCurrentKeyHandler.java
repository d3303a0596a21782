/*
 * Pages through current keys in the same way as the archived-key query. checkReq validates the
 * use-time range, the paging window is normalised and capped by KMConfigBean's maxCountPerPage,
 * and the subject DN is formatted. The injected ICurrentkeyDAO returns a Long total plus a
 * CurrentKeyBean array, which becomes the response list. currentKeyDAO must be injected through
 * its setter before use, and no archive-time filter is checked here.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;
import cn.com.talvevo.pki.km.key.request.QueryCurrentKeyRequest;
import cn.com.talvevo.pki.km.key.response.QueryCurrentKeyResponse;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.util.ConfigTool;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class QueryCurrentKeyHandler implements IService {

	private static final Logger log = LoggerFactory.getLogger(QueryCurrentKeyHandler.class);

	private ICurrentkeyDAO currentKeyDAO;

	public ICurrentkeyDAO getCurrentKeyDAO() {
		return currentKeyDAO;
	}

	public void setCurrentKeyDAO(ICurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}

	@Override
	public Response doService(Request request, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(
				", BSession session=").append(session).toString());
		QueryCurrentKeyRequest queryKeyRequest = (QueryCurrentKeyRequest) request;
		QueryCurrentKeyResponse res = new QueryCurrentKeyResponse();
		KeyQueryParams key = queryKeyRequest.getKey();

		checkReq(key);

		// A non-numeric fromIndex or rowCount throws NumberFormatException outside the
		// IDAException handling. The parse-and-format step stores a canonical number string.
		int fromIndex = Integer.parseInt(queryKeyRequest.getFromIndex());
		key.setFromIndex(Integer.toString(fromIndex));

		int rowCount = Integer.parseInt(queryKeyRequest.getRowCount());

		KMConfigBean kmConfig = null;
		kmConfig = KMConfigBean.getInstance();
		int systemMaxResult = Integer.parseInt(kmConfig.getMaxCountPerPage());
		// For example, rowCount "300" with maxCountPerPage "50" becomes 50. Values at or below the
		// limit pass unchanged.
		if (rowCount > systemMaxResult) {
			rowCount = systemMaxResult;
		}
		key.setRowCount(Integer.toString(rowCount));
		// 将 属主DN 格式化
		String tmpSubject = queryKeyRequest.getSubject();
		// A null subject leaves the params' existing subject in place. Any other value is passed
		// through ConfigTool.formatDN first.
		if(tmpSubject!=null){
			key.setSubject(ConfigTool.formatDN(tmpSubject));
		}
		
		List queryResult = null;
		try {
			queryResult = currentKeyDAO.query(key);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, e);
		}

		// 查询结果第一项为总行数，第二项为密钥数组
		if (queryResult != null && queryResult.size() > 0) {
			res.setTotalRowCount(((Long) queryResult.get(0)).toString());
			CurrentKeyBean[] keys = (CurrentKeyBean[]) queryResult.get(1);
			// A null array still produces a non-null, empty list next to the total.
			if (keys == null) {
				keys = new CurrentKeyBean[0];
			}

			List<CurrentKeyBean> keyList = new ArrayList<CurrentKeyBean>(keys.length);
			for (int i = 0; i < keys.length; i++) {
				CurrentKeyBean keyBean = keys[i];
				keyList.add(keyBean);
			}
			res.setCurrentKeyList(keyList);
		} else {
			res.setTotalRowCount(null);
			res.setCurrentKeyList(null);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Response=").append(res).toString());
		return res;
	}

	@Override
	public String getErrCode() {
		return KeyErrCodeConstant.QUERY_CURRENT_KEY;
	}

	/**
	 * Both use times are required, since a null string fails Long.parseLong and is reported under
	 * its own code. The range must be strictly increasing: "100" to "100" is rejected here with
	 * VALIDATE_USESTARENDTTIME, whereas the archived-key check accepts it.
	 */
	private boolean checkReq(KeyQueryParams key) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:KeyQueryParams key=").append(key).toString());
		Long useStarTime = 0l;
		Long useEndTime = 0l;
		try {
			useStarTime = Long.parseLong(key.getUseStartTime());
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(KeyErrCodeConstant.VALIDATE_USESTARTTIME, e);
		}
		try {
			useEndTime = Long.parseLong(key.getUseEndTime());
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(KeyErrCodeConstant.VALIDATE_USEENDTIME, e);
		}
		if (useEndTime <= useStarTime) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_USESTARENDTTIME);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:boolean=").append(true).toString());
		return true;
	}

}
