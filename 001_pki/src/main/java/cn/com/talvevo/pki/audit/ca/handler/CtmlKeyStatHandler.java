/*
 * Computes, for each certificate template, a key total from two DAO queries: the templates with
 * their key-quantity flag, and certificate counts grouped by template and status. queryKeyCount
 * wraps getStatusCountList. It turns an IDAException into an error code and message on the
 * AuditResponse, and still sets the result list, which is then null. getStatusCountList returns a
 * one-element list holding a map from template name to key total. caCertStatDao must be set
 * through its setter before either query runs.
 */
package cn.com.talvevo.pki.audit.ca.handler;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.dao.impl.CACertStatDao;
import cn.com.talvevo.pki.audit.ca.dao.model.CertStatusStatParams;
import cn.com.talvevo.pki.audit.ca.dao.model.StatusCountResult;
import cn.com.talvevo.pki.audit.ca.dao.model.UseKeyQtyFlagBean;
import cn.com.talvevo.pki.audit.ca.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA证书审计模块密钥统计.
 */
public class CtmlKeyStatHandler {

	private static final Logger log = LoggerFactory
			.getLogger(CtmlKeyStatHandler.class);
	/**
	 * 审计数据库访问对象.
	 */
	private CACertStatDao caCertStatDao = null;

	/**
	 * 查询密钥统计.
	 * 
	 * @param params
	 *            密钥统计查询条件封装对象
	 * @return 审计服务响应数据
	 */
	public AuditResponse queryKeyCount(CertStatusStatParams params) {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder(
				"BEGIN INPARAM:CertStatusStatParams params=").append(params)
				.toString());
		AuditResponse auditResponse = new AuditResponse();
		List statusCountList = null;

		try {

			// If this throws, statusCountList stays null, so the response carries a null result
			// list next to the error fields.
			statusCountList = getStatusCountList(params);

		} catch (IDAException e) {

			log.error("", e);

			ExceptionManager em = ExceptionManager.getInstance();

			if (e instanceof IDAException) {

				// The message comes from ExceptionManager, which gives "undefined error" when the
				// code has no text.
				String errCode = e.getErrCode();
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));

			} else {

				String errCode = "83999999";
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));

			}
		}

		auditResponse.setResultList(statusCountList);

		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:AuditResponse=").append(
								auditResponse).toString());

		return auditResponse;
	}

	/**
	 * 获取密钥统计List.
	 * 
	 * @param params
	 *            密钥统计查询条件封装对象
	 * @return 按模板统计的密钥数量结果对象
	 * @throws IDAException
	 *             数据访问异常
	 */
	public List getStatusCountList(CertStatusStatParams params)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder(
				"BEGIN INPARAM:CertStatusStatParams params=").append(params)
				.toString());
		List list = null;
		List ctmlList = null;
		try {
			// Any exception from either DAO call is wrapped in an IDAException with the same code
			// for both queries. A null result becomes an empty list so the loop below needs no
			// null checks.
			ctmlList = caCertStatDao.getUseKeyQtyFlag();
			if (ctmlList == null) {
				ctmlList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("80500201", e);

		}

		try {
			list = caCertStatDao.selectCtmlCount(params);
			if (list == null) {
				list = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("80500201", e);

		}

		// Keyed by template name, so a template name that appears twice in ctmlList overwrites the
		// earlier entry.
		Map result = new HashMap();
		Iterator iter = ctmlList.iterator();
		Long ctmlKeyStatCount = 0l;
		while (iter.hasNext()) {
			// Reset for each template; each template's total is built only from the rows whose
			// name matches it, ignoring case.
			ctmlKeyStatCount = 0l;
			UseKeyQtyFlagBean useKeyQtyFlagBean = (UseKeyQtyFlagBean) iter
					.next();
			String ctmlName = useKeyQtyFlagBean.getCtmlName();
			for (int i = 0; i < list.size(); i++) {
				StatusCountResult statusCountResult = (StatusCountResult) list
						.get(i);
				if (statusCountResult.getCtmlName()
						.equalsIgnoreCase(ctmlName)) {
					String certStatus = statusCountResult.getCertStatus();
					// Only the Use, Revoke and Hold statuses count, compared without regard to
					// case; rows with any other status add nothing.
					if (certStatus.equalsIgnoreCase("Use")
							|| certStatus.equalsIgnoreCase("Revoke")
							|| certStatus.equalsIgnoreCase("Hold")) {
						// Each counted row adds count times the template's flag. With a flag of 2
						// and rows Use 10, Revoke 3, Hold 1 and Expired 5, the total is (10+3+1)*2
						// = 28.
						ctmlKeyStatCount = ctmlKeyStatCount
								+ statusCountResult.getCount()
								* useKeyQtyFlagBean.getUseKeyQtyFlag();
					}
				}
			}
			// A template with no matching rows still appears in the map with 0.
			result.put(ctmlName, ctmlKeyStatCount);
		}
		List resultList = new ArrayList();
		resultList.add(result);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:List=").append(resultList).toString());

		return resultList;
	}

	/**
	 * 获取 审计数据库访问对象.
	 * 
	 * @return 审计数据库访问对象
	 */
	public CACertStatDao getCaCertStatDao() {
		return caCertStatDao;
	}

	/**
	 * 设置 审计数据库访问对象.
	 * 
	 * @param caCertStatDao
	 *            审计数据库访问对象
	 */
	public void setCaCertStatDao(CACertStatDao caCertStatDao) {
		this.caCertStatDao = caCertStatDao;
	}
}
