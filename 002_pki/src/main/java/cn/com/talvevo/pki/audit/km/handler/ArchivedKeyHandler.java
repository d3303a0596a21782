/*
 * Serves audit queries over archived keys by passing query parameters to an injected
 * IArchivedKeyDao and wrapping the results in an AuditResponse. The DAO must be set through
 * setArchivedKeyDao before any query runs. Each query method times itself and logs its input and
 * output. None of them lets a DAO failure escape: the exception is logged, and its error code plus
 * the description ExceptionManager gives for that code go into the response instead. The paged
 * list query also escapes brackets in the subject and copies the total row count onto the first
 * returned row.
 */
package cn.com.talvevo.pki.audit.km.handler;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.dao.IArchivedKeyDao;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyParams;
import cn.com.talvevo.pki.audit.km.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchivedKeyHandler {

	private static final Logger log = LoggerFactory.getLogger(ArchivedKeyHandler.class);
	
	/**
	 * Injected DAO that every query method calls; it stays null until setArchivedKeyDao runs.
	 */
	IArchivedKeyDao archivedKeyDao = null;
	
	
	public IArchivedKeyDao getArchivedKeyDao() {
		return archivedKeyDao;
	}

	public void setArchivedKeyDao(IArchivedKeyDao archivedKeyDao) {
		this.archivedKeyDao = archivedKeyDao;
	}

	/**
	 * 查询列表
	 * @param params 查询参数
	 * @param skipResults 控制输出查询结果的起始记录号
	 * @param maxResults 控制输出查询结果的最大记录数
	 * @return
	 * @throws IDAException
	 */
	public AuditResponse queryArchivedKeyList(ArchivedKeyParams params, int skipResults, int maxResults) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ArchivedKeyParams params="+params+", int skipResults="+skipResults+", int maxResults="+maxResults);
		// A null params yields a null response, not an AuditResponse with an error code, so
		// callers must check for null.
		if(params == null){
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:AuditResponse="+null);
			return null;
		}
		//根据参数进行查询
		String subject = params.getSubject();
		String subject1 = subject;
		// Only a non-empty subject is rewritten and written back into params; params is changed in
		// place, so the caller sees the escaped subject afterwards.
		if(!"".equals(subject) && subject != null){
			if (subject.indexOf("[]") >= 0) {
				subject1 = subject.replace("]", "[[]]");
			}
			// Both replacements start from the original subject, so when it contains "[" this one
			// sets the result, e.g. "a[b" becomes "a[[]b".
			if (subject.indexOf("[") >= 0) {
				subject1 = subject.replace("[", "[[]");
			}
			// 设置用户名
			params.setSubject(subject1);			
		}

		AuditResponse auditResponse = new AuditResponse();
		List<ArchivedKeyBean> keyBeanCountList = null;
		List<ArchivedKeyBean> keyBeanList = null;
		try {
			// The count query runs first; if it throws, the page query is skipped and the response
			// ends up with an empty list and the error code.
			keyBeanCountList = archivedKeyDao.statSelectArchivedKey(params);
			keyBeanList = archivedKeyDao.queryForList(params, skipResults, maxResults);
		} catch (Exception e) {
			log.error("", e);
			// DAO errors become err and msg on the response rather than being rethrown, so callers
			// detect failure by err, not by an exception.
			ExceptionManager em = ExceptionManager.getInstance();
			if (e instanceof IDAException) {
				IDAException idaEx = (IDAException) e;
				String errCode = idaEx.getErrCode();
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			} else {
				// Any failure other than an IDAException is reported under this fixed code.
				String errCode = "83999999";
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			}
		}

		// 将记录总数存入return对象中
		if (keyBeanList == null) {
			// An empty list replaces null, so this method never puts a null list into the
			// response.
			keyBeanList = new ArrayList<ArchivedKeyBean>();
		}
		// The total is stored only on the first row, taken from the keyCount of the count query's
		// first row; e.g. a page of 10 rows out of 57 matches gets totalCount 57 on row 0.
		if (keyBeanList.size() != 0 && keyBeanCountList != null) {
			ArchivedKeyBean keyBean = keyBeanList.get(0);
			ArchivedKeyBean keyBeanCount = keyBeanCountList.get(0);
			keyBean.setTotalCount(keyBeanCount.getKeyCount());
		}

		// 将查询到的记录列表存入return对象中
		auditResponse.setResultList(keyBeanList);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:AuditResponse="+auditResponse);
		return auditResponse;
	}
	
	/**
	 * 查询单个密钥
	 * @param params keyid=?
	 * @return
	 */
	public AuditResponse singleQuery(ArchivedKeyParams params){
		// Looks up matching keys without paging; params is not null-checked here and goes to the
		// DAO as is. On an IDAException the result list stays null and err and msg carry the
		// error.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ArchivedKeyParams params="+params);
		AuditResponse auditResponse = new AuditResponse();
		List<ArchivedKeyBean> keyBeanList = null;
		try {
			keyBeanList = archivedKeyDao.queryForList(params);
		} catch (IDAException e) {
			log.error("", e);
			ExceptionManager em = ExceptionManager.getInstance();
			if (e instanceof IDAException) {
				String errCode = e.getErrCode();
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			} else {
				String errCode = "83999999";
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			}
		}

		// 将查询到的记录列表存入return对象中
		auditResponse.setResultList(keyBeanList);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:AuditResponse="+auditResponse);
		return auditResponse;
	}
	
	/**
	 * 查询列表
	 * @param params 查询参数
	 * @return
	 * @throws IDAException
	 */
	public AuditResponse statisticArchivedKeyList(ArchivedKeyParams params) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ArchivedKeyParams params="+params);
		if(params == null){
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:AuditResponse="+null);
			return null;
		}

		AuditResponse auditResponse = new AuditResponse();
		List<ArchivedKeyBean> archivedKeyList = null;
		try {
			// Returns the DAO's statistic rows unchanged; on failure the result list is null,
			// unlike queryArchivedKeyList, which substitutes an empty list.
			archivedKeyList = archivedKeyDao.statisticForList(params);
		} catch (Exception e) {
			log.error("", e);
			ExceptionManager em = ExceptionManager.getInstance();
			if (e instanceof IDAException) {
				IDAException idaEx = (IDAException) e;
				String errCode = idaEx.getErrCode();
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			} else {
				String errCode = "83999999";
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			}
		}

		// 将查询到的记录列表存入return对象中
		auditResponse.setResultList(archivedKeyList);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:AuditResponse="+auditResponse);
		return auditResponse;
	}
}
