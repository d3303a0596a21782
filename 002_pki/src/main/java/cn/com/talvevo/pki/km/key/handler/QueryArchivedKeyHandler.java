/*
 * Pages through archived keys. doService validates the time filters in KeyQueryParams through
 * checkReq, then copies the paging window and a formatted subject DN into those params and passes
 * them to the injected IArchivedkeyDAO. The DAO answers with a two-element list, a Long total
 * followed by an ArchivedKeyBean array, which is unpacked into the response. archivedKeyDAO must
 * be set through its setter before doService runs.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;
import cn.com.talvevo.pki.km.key.request.QueryArchivedKeyRequest;
import cn.com.talvevo.pki.km.key.response.QueryArchivedKeyResponse;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;
import cn.com.talvevo.pki.util.ConfigTool;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class QueryArchivedKeyHandler implements IService {

	private static final Logger log = LoggerFactory.getLogger(QueryArchivedKeyHandler.class);

	private IArchivedkeyDAO archivedKeyDAO;

	public IArchivedkeyDAO getArchivedKeyDAO() {
		return archivedKeyDAO;
	}

	public void setArchivedKeyDAO(IArchivedkeyDAO archivedKeyDAO) {
		this.archivedKeyDAO = archivedKeyDAO;
	}

	@Override
	public Response doService(Request request, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(
				", BSession session=").append(session).toString());
		QueryArchivedKeyRequest queryKeyRequest = (QueryArchivedKeyRequest) request;
		QueryArchivedKeyResponse res = new QueryArchivedKeyResponse();
		KeyQueryParams key = queryKeyRequest.getKey();

		checkReq(key);

		// Parsing and re-serialising stores a canonical number, so "007" becomes "7". A
		// non-numeric value throws NumberFormatException, which is not wrapped in IDAException.
		int fromIndex = Integer.parseInt(queryKeyRequest.getFromIndex());
		key.setFromIndex(Integer.toString(fromIndex));

		int rowCount = Integer.parseInt(queryKeyRequest.getRowCount());
		KMConfigBean kmConfig = null;
		kmConfig = KMConfigBean.getInstance();
		// The requested row count is capped by the configured page size. A request for 500 rows
		// with maxCountPerPage "100" queries 100 rows, while a request for 20 keeps 20.
		int systemMaxResult = Integer.parseInt(kmConfig.getMaxCountPerPage());
		if (rowCount > systemMaxResult) {
			rowCount = systemMaxResult;
		}
		key.setRowCount(Integer.toString(rowCount));

		String tmpSubject = queryKeyRequest.getSubject();
		// Without a subject in the request, the params keep whatever subject they already carry.
		// With one, ConfigTool.formatDN is applied before the query.
		if(tmpSubject!=null){
			key.setSubject(ConfigTool.formatDN(tmpSubject));
		}
		
		List queryResult = null;
		try {
			queryResult = archivedKeyDAO.query(key);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, e);
		}

		// 查询结果第一项为总行数，第二项为密钥数组
		if (queryResult != null && queryResult.size() > 0) {
			res.setTotalRowCount(((Long) queryResult.get(0)).toString());
			ArchivedKeyBean[] keys = (ArchivedKeyBean[]) queryResult.get(1);
			// A null array at index 1 becomes an empty list, so a count with no rows still gives a
			// non-null list.
			if (keys == null) {
				keys = new ArchivedKeyBean[0];
			}

			List<ArchivedKeyBean> keyList = new ArrayList<ArchivedKeyBean>(keys.length);
			for (int i = 0; i < keys.length; i++) {
				ArchivedKeyBean keyBean = keys[i];
				keyList.add(keyBean);
			}
			res.setArchivedKeyList(keyList);
		} else {
			res.setTotalRowCount(null);
			res.setArchivedKeyList(null);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Response=").append(res).toString());
		return res;
	}

	@Override
	public String getErrCode() {
		return KeyErrCodeConstant.QUERY_ARCHIVE_KEY;
	}

	/**
	 * useStartTime and useEndTime are mandatory, because null fails Long.parseLong. Each parse
	 * failure has its own error code, and equal values are allowed, so "100" to "100" passes. The
	 * archive bounds are optional: null or empty leaves them at 0. Start "100" with end "" is
	 * therefore accepted, and the method returns true or throws.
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
		if (useEndTime < useStarTime) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_USESTARENDTTIME);
		}

		Long archStarTime = 0l;
		Long archEndTime = 0l;
		if (key.getArchStartTime() != null && !key.getArchStartTime().equals("")) {
			try {
				archStarTime = Long.parseLong(key.getArchStartTime());
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(KeyErrCodeConstant.VALIDATE_ARCHSTARTTIME, e);
			}
		}

		if (key.getArchEndTime() != null && !key.getArchEndTime().equals("")) {
			try {
				archEndTime = Long.parseLong(key.getArchEndTime());
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(KeyErrCodeConstant.VALIDATE_ARCHENDTIME, e);
			}
		}

		// Zero also means "not given", so an explicit bound of "0" behaves like a missing one.
		// When both bounds are set, the end must be strictly later, so "100" to "100" is rejected.
		if (archStarTime != 0l && archEndTime != 0l) {
			if (archEndTime <= archStarTime) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_ARCHSTARENDTTIME);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:boolean=").append(true).toString());
		return true;
	}
}
