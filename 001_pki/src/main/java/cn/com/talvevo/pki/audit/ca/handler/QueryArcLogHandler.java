/*
 * Queries archived operation logs one page at a time. When the object type is one of four known
 * values and no operation types were given, queryOperationLogList first fills in a default set and
 * writes it back into the caller's params. It then runs a count query and a paged list query on
 * the injected IQueryArcLogDao. The total is copied onto the first returned record, so the page
 * and the total travel in one AuditResponse. A failure in either query becomes an error code and
 * message on the response instead of an exception.
 */
package cn.com.talvevo.pki.audit.ca.handler;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.dao.IQueryArcLogDao;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA证书审计模块归档日志查询.
 */
public class QueryArcLogHandler {

	private static final Logger log = LoggerFactory
			.getLogger(QueryArcLogHandler.class);
	/**
	 * 审计查询归档数据库访问对象.
	 */
	IQueryArcLogDao queryArcLogDao = null;

	/**
	 * 查询归档日志.
	 * 
	 * @param params
	 *            日志查询条件封装对象，包括：日志名对象类型、目标对象和操纵人等。
	 * @param skipResults
	 *            从第几条开始读
	 * @param maxResults
	 *            最多读多少条
	 * @return 审计服务响应数据
	 */
	public AuditResponse queryOperationLogList(OperationLogParams params,
			int skipResults, int maxResults) {

		long beginTime = System.currentTimeMillis();
		log
				.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
						.append(params).append(", int skipResults=").append(
								skipResults).append(", int maxResults=").append(
								maxResults).toString());
		// A null params gives a null return, not an AuditResponse, so callers must check for null.
		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append(
							(AuditResponse) null).toString());
			return null;
		}

		// The object type is compared after trimming and with case: " cert " matches, "CERT" does
		// not. A null or any other value leaves optTypeList as given.
		if (params.getObjectType() != null
				&& params.getObjectType().trim().equals("cert")) {

			// Defaults apply only when the list is null or empty; a list from the caller is kept.
			// Because setOptTypeList changes the caller's object, reusing params keeps the
			// defaults.
			if (params.getOptTypeList() == null
					|| params.getOptTypeList().size() == 0) {
				List optTypeList = new ArrayList();
				optTypeList.add("CERTREQUST");
				optTypeList.add("CERTDOWNLOAD");
				optTypeList.add("CERTREQDOWN");
				optTypeList.add("CERTUPDATE");
				optTypeList.add("CERTREVOKE");
				optTypeList.add("CERTHOLD");
				optTypeList.add("CERTUNHOLD");
				optTypeList.add("AUTHCODEUPDATE");
				optTypeList.add("CERTARCHIVE");
				optTypeList.add("CERTBATCHREQUEST");
				optTypeList.add("CERTBATCHHOLD");
				optTypeList.add("CERTBATCHREVOKE");
				optTypeList.add("CERTBATCHUNHOLD");
				optTypeList.add("CERTBATCHUPDATE");
				optTypeList.add("CERTDELAYANDDOWN");
				optTypeList.add("RECOVERKEY");
				params.setOptTypeList(optTypeList);
			}

		}

		else if (params.getObjectType() != null
				&& params.getObjectType().trim().equals("ctml")) {
			// Same rule as the cert branch, with this type's four operation names.
			if (params.getOptTypeList() == null
					|| params.getOptTypeList().size() == 0) {
				List optTypeList = new ArrayList();
				optTypeList.add("CTMLCREATE");
				optTypeList.add("CTMLDELETE");
				optTypeList.add("CTMLMODIFY");
				optTypeList.add("CTMLREVOKE");
				params.setOptTypeList(optTypeList);
			}

		}

		else if (params.getObjectType() != null
				&& params.getObjectType().trim().equals("selfext")) {

			if (params.getOptTypeList() == null
					|| params.getOptTypeList().size() == 0) {
				List optTypeList = new ArrayList();
				optTypeList.add("SELFEXTCREATE");
				optTypeList.add("SELFEXTDELETE");
				optTypeList.add("SELFEXTMODIFY");
				optTypeList.add("SELFEXTREVOKE");
				params.setOptTypeList(optTypeList);
			}
		}

		else if (params.getObjectType() != null
				&& params.getObjectType().trim().equals("admin")) {
			if (params.getOptTypeList() == null
					|| params.getOptTypeList().size() == 0) {
				List optTypeList = new ArrayList();
				optTypeList.add("PRIVILEGEADMINAUTHORIZE");
				optTypeList.add("PRIVILEGEADMINDELETE");
				optTypeList.add("PRIVILEGEADMINMODIFY");
				optTypeList.add("PRIVILEGEIMPORTADMIN");
				params.setOptTypeList(optTypeList);
			}
		}

		AuditResponse auditResponse = new AuditResponse();

		List logBeanCountList = null;
		List logBeanList = null;

		try {
			// The count runs first. If it throws, the page query is skipped; if only the page
			// query throws, the count list is set but logBeanList stays null.
			logBeanCountList = queryArcLogDao.staticArcQueryResult(params);
			logBeanList = queryArcLogDao
					.queryForList(params, skipResults, maxResults);
		} catch (Exception e) {
			log.error("", e);
			ExceptionManager em = ExceptionManager.getInstance();
			// An IDAException keeps its own code; any other exception maps to one fixed code.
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

		// After a failure the response holds an empty list, not null.
		if (logBeanList == null) {
			logBeanList = new ArrayList();
		}

		// The total is attached only when the page has records and the count query returned a
		// list. It is read from the first count entry and set only on the first record of the
		// page. With a count of 57 and a page of 10, the first bean's totalCount is 57 and the
		// other nine are untouched.
		if (logBeanList.size() != 0 && logBeanCountList != null) {
			OperationLogBean logBean = (OperationLogBean) logBeanList.get(0);
			OperationLogBean logBeanCount = (OperationLogBean) logBeanCountList
					.get(0);
			logBean.setTotalCount(logBeanCount.getLogCount());
		}
		auditResponse.setResultList(logBeanList);
		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:AuditResponse=").append(
								auditResponse).toString());
		return auditResponse;
	}

	/**
	 * 获取归档日志查询数据库访问对象.
	 * 
	 * @return 归档日志查询数据库访问对象
	 */
	public IQueryArcLogDao getQueryArcLogDao() {
		return queryArcLogDao;
	}

	/**
	 * 设置归档日志查询数据库访问对象.
	 * 
	 * @param queryArcLogDao
	 *            归档日志查询数据库访问对象
	 */
	public void setQueryArcLogDao(IQueryArcLogDao queryArcLogDao) {
		this.queryArcLogDao = queryArcLogDao;
	}

}
