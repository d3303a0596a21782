/*
 * Serves audit queries over current keys through an injected ICurrentKeyDao and wraps the results
 * in an AuditResponse. It follows the same steps as ArchivedKeyHandler but does no logging. The
 * paged list query escapes brackets in the subject, runs a count query and then a page query, and
 * stores the total on the first returned row. The single and statistic queries return the DAO's
 * rows directly. DAO failures become an error code and its ExceptionManager description on the
 * response instead of an exception.
 */
package cn.com.talvevo.pki.audit.km.handler;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.dao.ICurrentKeyDao;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyParams;
import cn.com.talvevo.pki.audit.km.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

public class CurrentKeyHandler {

	/**
	 * Set through setCurrentKeyDao; it is null until then, and every query method dereferences it.
	 */
	ICurrentKeyDao currentKeyDao = null;
	
	
	public ICurrentKeyDao getCurrentKeyDao() {
		return currentKeyDao;
	}

	public void setCurrentKeyDao(ICurrentKeyDao currentKeyDao) {
		this.currentKeyDao = currentKeyDao;
	}
	
	/**
	 * 查询列表
	 * @param params 查询参数
	 * @param skipResults 控制输出查询结果的起始记录号
	 * @param maxResults 控制输出查询结果的最大记录数
	 * @return
	 */
	public AuditResponse queryCurrentKeyList(CurrentKeyParams params, int skipResults, int maxResults){
		
		// Null params gives a null response rather than a response carrying an error code.
		if(params == null){
			return null;
		}
		
		//根据参数进行查询
		String subject = params.getSubject();
		String subject1 = subject;
		// params is modified in place, so the escaped subject stays on the caller's object after
		// this call.
		if (!"".equals(subject) && subject != null) {

			if (subject.indexOf("[]") >= 0) {
				subject1 = subject.replace("]", "[[]]");
			}

			// Each replace works on the original subject, so this one decides the result whenever
			// a "[" is present, e.g. "x[1]" becomes "x[[]1]".
			if (subject.indexOf("[") >= 0) {
				subject1 = subject.replace("[", "[[]");
			}

			// 设置用户名
			params.setSubject(subject1);
		}

		AuditResponse auditResponse = new AuditResponse();
		List<CurrentKeyBean> keyBeanCountList = null;
		List<CurrentKeyBean> keyBeanList = null;
		try {
			// If the count query throws, the page query is skipped, leaving an empty list and the
			// error in err and msg.
			keyBeanCountList = currentKeyDao.statSelectCurrentKey(params);
			keyBeanList = currentKeyDao.queryForList(params, skipResults, maxResults);
		} catch (Exception e) {
			// Failures are not logged here; only err and msg on the response show them.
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

		// 将记录总数存入return对象中
		if (keyBeanList == null) {
			keyBeanList = new ArrayList<CurrentKeyBean>();
		}
		// The total is copied from the count query's first row onto the first page row, e.g. 5
		// rows shown out of 12 matches gives totalCount 12 on row 0; an empty page carries no
		// total.
		if (keyBeanList.size() != 0 && keyBeanCountList != null) {
			CurrentKeyBean keyBean = keyBeanList.get(0);
			CurrentKeyBean keyBeanCount = keyBeanCountList.get(0);
			keyBean.setTotalCount(keyBeanCount.getKeyCount());
		}

		// 将查询到的记录列表存入return对象中
		auditResponse.setResultList(keyBeanList);

		return auditResponse;
	}
	
	/**
	 * 查询单个密钥
	 * @param params keyid=?
	 * @return
	 */
	public AuditResponse singleQuery(CurrentKeyParams params){
		
		// There is no null check on params; on an IDAException the result list stays null.
		AuditResponse auditResponse = new AuditResponse();
		List<CurrentKeyBean> keyBeanList = null;
		try {
			keyBeanList = currentKeyDao.queryForList(params);
		} catch (IDAException e) {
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
		return auditResponse;
	}
	
	/**
	 * 查询列表
	 * @param params 查询参数
	 * @return
	 */
	public AuditResponse statisticCurrentKeyList(CurrentKeyParams params){
		if(params == null){
			return null;
		}
		
		AuditResponse auditResponse = new AuditResponse();
		List<CurrentKeyBean> currentKeyList = null;
		try {
			// Statistic rows are returned as the DAO gives them, and a failure leaves the result
			// list null rather than empty.
			currentKeyList = currentKeyDao.statisticForList(params);
		} catch (Exception e) {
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
		auditResponse.setResultList(currentKeyList);
		return auditResponse;
	}
}
