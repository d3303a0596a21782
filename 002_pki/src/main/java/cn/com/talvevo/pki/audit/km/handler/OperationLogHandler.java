/*
 * Serves the key-management audit views over the operation log: a paged listing, a single-record
 * lookup joined with the key the record touched, time-bucketed counts, and per-CA counts by key
 * algorithm and size. The public query methods log their input, the elapsed milliseconds and their
 * output. Most of them turn a caught exception into an error code, with its description from
 * ExceptionManager, on the returned AuditResponse instead of throwing. Time statistics enter
 * through statisticOperationLogListByTime, which picks one of four private slicers; each slicer
 * rewrites the start and end on the caller's params and calls statisticForList once per slice.
 * Times travel as longs in the yyyyMMddHHmmssSSS layout that getFormatDateTimeToLong parses, and
 * the DAOs must be set through the setters before any query.
 */
package cn.com.talvevo.pki.audit.km.handler;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.dao.IArchivedKeyDao;
import cn.com.talvevo.pki.audit.km.dao.ICurrentKeyDao;
import cn.com.talvevo.pki.audit.km.dao.IOperationLogDao;
import cn.com.talvevo.pki.audit.km.dao.IStoredKeyDao;
import cn.com.talvevo.pki.audit.km.dao.model.CaOrgStatBean;
import cn.com.talvevo.pki.audit.km.dao.model.DataTimeBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.dao.model.OptTypeCountInfoBean;
import cn.com.talvevo.pki.audit.km.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-request fields; the only mutable state is the injected DAOs. The statistic methods
 * and singleQuery do write into the params object they receive, so after a call it holds the time
 * range, object id or operator subject of the last query made.
 */
public class OperationLogHandler {
	private final static Logger log = LoggerFactory
			.getLogger(OperationLogHandler.class);

	/**
	 * Source of every log query and count; each query method below dereferences it, so it must be
	 * set before any of them runs.
	 */
	IOperationLogDao operationLogDao = null;
	/**
	 * Read only by singleQuery, for the object types currentkey, caorg and keyescrowoper.
	 */
	ICurrentKeyDao currentKeyDao = null;
	/**
	 * Read only by singleQuery, for the object type archivedkey.
	 */
	IArchivedKeyDao archivedKeyDao = null;
	/**
	 * Read only by singleQuery, for the object type storedkey.
	 */
	IStoredKeyDao storedKeyDao = null;

	
	public ICurrentKeyDao getCurrentKeyDao() {
		return currentKeyDao;
	}

	public void setCurrentKeyDao(ICurrentKeyDao currentKeyDao) {
		this.currentKeyDao = currentKeyDao;
	}

	public IArchivedKeyDao getArchivedKeyDao() {
		return archivedKeyDao;
	}

	public void setArchivedKeyDao(IArchivedKeyDao archivedKeyDao) {
		this.archivedKeyDao = archivedKeyDao;
	}

	public IStoredKeyDao getStoredKeyDao() {
		return storedKeyDao;
	}

	public void setStoredKeyDao(IStoredKeyDao storedKeyDao) {
		this.storedKeyDao = storedKeyDao;
	}

	public IOperationLogDao getOperationLogDao() {
		return operationLogDao;
	}

	public void setOperationLogDao(IOperationLogDao operationLogDao) {
		this.operationLogDao = operationLogDao;
	}

	/**
	 * Plain pass-through to the DAO; unlike the AuditResponse methods, any exception propagates to
	 * the caller.
	 */
	public List getOperCertSubject() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List returnList = operationLogDao.getOperCertSubject();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:List=").append(returnList).toString());
		return returnList;
	}

	/**
	 * Null params returns null rather than a response. Otherwise a response is always returned,
	 * carrying err and msg when either query failed, and a result list that is never null.
	 */
	public AuditResponse queryOperationLogList(OperationLogParams params,
			int skipResults, int maxResults) {
		long beginTime = System.currentTimeMillis();
		log
				.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
						.append(params).append(", int skipResults=").append(
								skipResults).append(", int maxResults=").append(
								maxResults).toString());
		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append((Object)null).toString());
			return null;
		} else {
			AuditResponse auditResponse = new AuditResponse();
			List<OperationLogBean> logBeanCountList = null;
			List<OperationLogBean> logBeanList = null;

			try {
				// statSelectOptLog runs with the same filter to get the total match count, then
				// queryForList fetches one page of up to maxResults rows after skipResults. If the
				// count query throws, the page query is not attempted and the page falls back to
				// empty below.
				logBeanCountList = operationLogDao.statSelectOptLog(params);
				logBeanList = operationLogDao.queryForList(params, skipResults,
						maxResults);
			}

			catch (Exception e) {
				log.error("", e);
				// 异常信息设置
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
			// A failed or null page becomes an empty list, so the caller always gets a non-null
			// result list.
			if (logBeanList == null) {
				logBeanList = new ArrayList<OperationLogBean>();
			}

			// The total rides only on the first row of the page, and an empty page carries no
			// total. For example, a 20-row page out of 135 matches has totalCount 135 on row 0,
			// and the other 19 rows are left untouched.
			if (logBeanList.size() != 0) {
				if (logBeanCountList != null) {
					OperationLogBean logBean = logBeanList
							.get(0);
					OperationLogBean logBeanCount = logBeanCountList
							.get(0);
					logBean.setTotalCount(logBeanCount.getLogCount());

				}
			}
			auditResponse.setResultList(logBeanList);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append(auditResponse)
					.toString());
			return auditResponse;
		}

	}

	/**
	 * Fetches one log record and, when it names a key or CA object, fetches that object and copies
	 * the log fields onto it, so one bean carries both. The result list always has exactly one
	 * element: a filled bean, an empty bean when nothing matched, or null when a query threw
	 * before the copy.
	 */
	public AuditResponse singleQuery(OperationLogParams params) {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
				.append(params).toString());
		AuditResponse auditResponse = new AuditResponse();
		OperationLogBean operationLogBean = null;
		OperationLogBean operationLogBeanOBJ = null;
		try {

			operationLogBean = (OperationLogBean) operationLogDao
					.singleQuery(params);
			// With no matching record, an empty bean stands in so the copy below still has a
			// source.
			if (operationLogBean == null) {
				operationLogBean = new OperationLogBean();
			}
			// 查询操作对象
			try {
				// The object is looked up only when the row has a non-empty object id and a
				// non-empty object type other than "admin". In every other case
				// operationLogBeanOBJ stays null and is replaced by a fresh bean.
				if (operationLogBean.getObjectId() != null &&
					!operationLogBean.getObjectId().equals("") &&
					operationLogBean.getObjectType() != null &&
					!"".equals(operationLogBean.getObjectType()) &&
					!"admin".equals(operationLogBean.getObjectType())) {
					
					// The id comes from the logged row and is written into the caller's params.
					// The DAO, however, is chosen by the objectType already on params, not by the
					// row's type; any type outside the five listed leads to no lookup.
					params.setObjectId(operationLogBean.getObjectId());
					String objectType = params.getObjectType();
					if ("currentkey".equals(objectType) ||
							"caorg".equals(objectType) ||
							"keyescrowoper".equals(objectType)) {
						operationLogBeanOBJ = (OperationLogBean) currentKeyDao
								.queryForObject(params);
					} else if ("archivedkey".equals(objectType)) {
						operationLogBeanOBJ = (OperationLogBean) archivedKeyDao
								.queryForObject(params);
					} else if ("storedkey".equals(objectType)) {
						operationLogBeanOBJ = (OperationLogBean) storedKeyDao
								.queryForObject(params);
					}
				}

			} catch (Exception e) {
				log.error("", e);

				// Any failure of the object lookup is rewrapped with code 10000001. The outer
				// catch turns it into err and msg, skips the field copy, and leaves a null element
				// in the result list.
				throw new IDAException("10000001", e);
			}
			// 查询后把值付给类
			if (operationLogBeanOBJ == null) {
				operationLogBeanOBJ = new OperationLogBean();
			}
			operationLogBeanOBJ.setId(operationLogBean.getId());
			operationLogBeanOBJ.setOperatorSn(operationLogBean.getOperatorSn());
			operationLogBeanOBJ.setOperatorSubjectUpperCase(operationLogBean
					.getOperatorSubjectUpperCase());
			operationLogBeanOBJ.setOperatorSubject(operationLogBean
					.getOperatorSubject());
			operationLogBeanOBJ.setClientIp(operationLogBean.getClientIp());
			operationLogBeanOBJ.setObjectId(operationLogBean.getObjectId());
			operationLogBeanOBJ.setObjectType(operationLogBean.getObjectType());
			operationLogBeanOBJ.setOptType(operationLogBean.getOptType());
			operationLogBeanOBJ.setOptTime(operationLogBean.getOptTime());
			operationLogBeanOBJ.setOptResult(operationLogBean.getOptResult());
			operationLogBeanOBJ.setOptRemark(operationLogBean.getOptRemark());
			operationLogBeanOBJ.setSign_server(operationLogBean.getSign_server());
			operationLogBeanOBJ.setArchiveTime(operationLogBean
					.getArchiveTime());
			// A null audit result becomes 0 and a null remark becomes an empty string, so the
			// caller never reads null for these two fields.
			if (operationLogBean.getAuditResult() == null) {
				operationLogBeanOBJ.setAuditResult(Long.parseLong("0"));
			} else {
				operationLogBeanOBJ.setAuditResult(operationLogBean
						.getAuditResult());
			}
			if (operationLogBean.getAuditRemark() == null) {
				operationLogBeanOBJ.setAuditRemark("");
			} else {
				operationLogBeanOBJ.setAuditRemark(operationLogBean
						.getAuditRemark());
			}
			operationLogBeanOBJ.setKeyAlg(operationLogBean.getKeyAlg());
			operationLogBeanOBJ.setKeySize(operationLogBean.getKeySize());
		} catch (IDAException e) {
			log.error("", e);
			// 异常信息设置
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

		List beanList = new ArrayList();
		beanList.add(operationLogBeanOBJ);
		auditResponse.setResultList(beanList);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:AuditResponse=").append(auditResponse).toString());
		return auditResponse;

	}

	/**
	 * A single, unbucketed statistic over the whole range in params. The result list is whatever
	 * the DAO returns, which is null after a failure; null params returns null.
	 */
	public AuditResponse statisticOperationLogList(OperationLogParams params) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
				.append(params).toString());
		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append((Object)null).toString());
			return null;
		} else {

			AuditResponse auditResponse = new AuditResponse();
			List<OperationLogBean> operationLogList = null;
			try {
				operationLogList = operationLogDao.statisticForList(params);
			} catch (Exception e) {
				log.error("", e);
				// 异常信息设置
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
			auditResponse.setResultList(operationLogList);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append(auditResponse)
					.toString());
			return auditResponse;

		}

	}

	/**
	 * params.getGroupDataTime() must be non-null, or each comparison throws NullPointerException.
	 * A time type matching none of the four constants returns a fresh AuditResponse with no result
	 * list set.
	 */
	public AuditResponse statisticOperationLogListByTime(
			OperationLogParams params) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
				.append(params).toString());
		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append((Object)null).toString());
			return null;
		} else {
			// 参数中有组装好的时间数据
			AuditResponse auditResponse = new AuditResponse();

			List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();

			// 按分组方式（年、月、日、自定义天数）分别调用对应的统计方法
			if (DataTimeBean.DATATIME_GROUPBY_YEAR == (params
					.getGroupDataTime()).getTimeType()) {
				auditResponse = statisticByYear(params);
			} else if (DataTimeBean.DATATIME_GROUPBY_MONTH == (params
					.getGroupDataTime()).getTimeType()) {

				auditResponse = statisticByMonth(params);
			} else if (DataTimeBean.DATATIME_GROUPBY_ANYDAY == params
					.getGroupDataTime().getTimeType()) {

				auditResponse = statisticByDay(params);
			} else if (DataTimeBean.DATATIME_GROUPBY_INTERVAL == params
					.getGroupDataTime().getTimeType()) {

				auditResponse = statisticByInterval(params);
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append(auditResponse)
					.toString());
			return auditResponse;
		}

	}

	// 年度统计的方法
	private AuditResponse statisticByYear(OperationLogParams params) {
		// Splits the range into consecutive ONE_YEAR steps, rounding the count up. For example, a
		// span of two and a half steps gives a quotient of 2 plus a nonzero remainder, so 3
		// buckets. Each bucket is a full step long, counted from the running start.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
				.append(params).toString());
		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append((Object)null).toString());
			return null;
		} else {
		
			AuditResponse auditResponse = new AuditResponse();
			List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();
			Long year = DataTimeBean.ONE_YEAR;
			Long optTimeStart = params.getOptTimeStart();
			Long optTimeEnd = params.getOptTimeEnd();
			// A null start or end on params throws NullPointerException during unboxing here.
			Long yearsCount = (optTimeEnd - optTimeStart) / year;
			if (0 < (optTimeEnd - optTimeStart) % year) {
				yearsCount = yearsCount + 1;
			}
			for (int i = 0; i < yearsCount; i++) {
				// params is rewritten for each slice, so each DAO call sees only this slice's
				// range.
				optTimeEnd = optTimeStart + year;

				params.setOptTimeStart(optTimeStart);
				params.setOptTimeEnd(optTimeEnd);
				try {
					DataTimeBean dataTimeBean = new DataTimeBean();
					// The label bean is tagged with the month grouping type. Its year holds this
					// slice's start, which is the field statisticByMonth reads as its base.
					dataTimeBean
							.setTimeType(DataTimeBean.DATATIME_GROUPBY_MONTH);
					dataTimeBean.setYear(optTimeStart);
					// In the 17-digit layout, dividing by 10^13 drops every digit after the four
					// year digits, so the label is those four digits followed by 年.
					dataTimeBean.setPeriod((optTimeStart / 10000000000000L)
							+ "年");
					List<OperationLogBean> logListForTime = null;
					logListForTime = operationLogDao.statisticForList(params);
					// Only the first DAO row is kept, and a null or empty result becomes a
					// zero-count bean. Because the add sits inside the try, a query that throws
					// adds no entry, and the list can end up shorter than yearsCount.
					if (logListForTime != null && logListForTime.size() > 0) {
						OperationLogBean operationLogBean = logListForTime
								.get(0);
						operationLogBean.setDataTimeBean(dataTimeBean);
						operationLogList.add(operationLogBean);
					} else {
						OperationLogBean operationLogBean = new OperationLogBean();
						operationLogBean.setDataTimeBean(dataTimeBean);
						operationLogBean.setLogCount(0L);
						operationLogList.add(operationLogBean);
					}
				}
				catch (Exception e) {
					log.error("", e);
					// 异常信息设置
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
				// The next slice starts exactly where this one ended, so the slices follow one
				// another with no gap.
				optTimeStart = optTimeEnd;

			}
			auditResponse.setResultList(operationLogList);
			long endTime = System.currentTimeMillis() - beginTime;
			log
					.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:AuditResponse=").append(
									auditResponse).toString());
			return auditResponse;

		}

	}

	// 月度统计的方法
	private AuditResponse statisticByMonth(OperationLogParams params) {
		// Produces twelve month buckets inside the year held by groupDataTime, ignoring the start
		// and end already on params.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
				.append(params).toString());
		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append((Object)null).toString());
			return null;
		} else {

			AuditResponse auditResponse = new AuditResponse();
			List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();
			Long year = (params.getGroupDataTime()).getYear();
			Long Month =DataTimeBean.ONE_MONTH;
			// In the yyyyMMddHHmmssSSS layout the month digits begin at 10^11, so adding 10^11
			// raises the month by one; a year value whose month digits are 00 therefore starts at
			// month 01.
			Long optTimeStart = year + 100000000000L;
			Long optTimeEnd = year + 10000000000000L;
			// Always twelve slices, each ONE_MONTH long and starting at the previous end. As in
			// statisticByYear, a slice whose query throws sets err and msg and adds no entry.
			for (int i = 0; i < 12; i++) {
				optTimeEnd = optTimeStart + Month;

				params.setOptTimeStart(optTimeStart);
				params.setOptTimeEnd(optTimeEnd);
				try {
					DataTimeBean dataTimeBean = new DataTimeBean();
					dataTimeBean
							.setTimeType(DataTimeBean.DATATIME_GROUPBY_MONTH);
					// The month field holds the (i+1)th multiple of ONE_MONTH, the same offset
					// statisticByDay adds to the year. The label runs from 1月 to 12月.
					dataTimeBean.setMonth(Month * (i + 1));
					dataTimeBean.setPeriod((i + 1) + "月");

					List<OperationLogBean> logListForTime = null;
					logListForTime = operationLogDao.statisticForList(params);
					if (logListForTime != null && logListForTime.size() > 0) {
						OperationLogBean operationLogBean = logListForTime
								.get(0);
						operationLogBean.setDataTimeBean(dataTimeBean);
						operationLogList.add(operationLogBean);
					} else {
						OperationLogBean operationLogBean = new OperationLogBean();
						operationLogBean.setDataTimeBean(dataTimeBean);
						operationLogBean.setLogCount(0L);
						operationLogList.add(operationLogBean);
					}
				}
				catch (Exception e) {
					log.error("", e);
					// 异常信息设置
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

				optTimeStart = optTimeEnd;

			}
			auditResponse.setResultList(operationLogList);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append(auditResponse)
					.toString());
			return auditResponse;
		}

	}

	// 月内每天统计的方法
	private AuditResponse statisticByDay(OperationLogParams params) {
		// Produces one bucket per day of the month given by the year and month in groupDataTime.
		// The number of days comes from DataTimeBean.getCountOfDays.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
				.append(params).toString());
		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append((Object)null).toString());
			return null;
		} else {

			AuditResponse auditResponse = new AuditResponse();
			List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();

			Long year = (params.getGroupDataTime()).getYear();
			Long month = (params.getGroupDataTime()).getMonth();
			int countOfDays = DataTimeBean.getCountOfDays(year, month);
			for (int i = 0; i < countOfDays; i++) {
				// In the 17-digit layout the day digits begin at 10^9, so (i+1)*10^9 selects day
				// i+1. Adding 235959999 fills HHmmssSSS up to 23:59:59.999, the last millisecond
				// of that day. For example, i=4 gives day 05, running from 00:00:00.000 to
				// 23:59:59.999.
				Long optTimeStart = year + month + (i + 1) * 1000000000L;
				Long optTimeEnd = optTimeStart + 235959999L;

				params.setOptTimeStart(optTimeStart);
				params.setOptTimeEnd(optTimeEnd);
				DataTimeBean dataTimeBean = new DataTimeBean();
				dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_ANYDAY);
				dataTimeBean.setDay(DataTimeBean.ONE_DAY * (i + 1));
				dataTimeBean.setPeriod((i + 1) + "日");

				List<OperationLogBean> logListForTime = null;
				// Here the add happens after the try, so a failed query still yields a zero-count
				// entry and the list always has countOfDays entries. Only IDAException is caught.
				try {
					logListForTime = operationLogDao.statisticForList(params);
				} catch (IDAException e) {
					log.error("", e);
					// 异常信息设置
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
				if (logListForTime != null && logListForTime.size() > 0) {
					OperationLogBean operationLogBean = logListForTime
							.get(0);
					operationLogBean.setDataTimeBean(dataTimeBean);
					operationLogList.add(operationLogBean);
				} else {
					OperationLogBean operationLogBean = new OperationLogBean();
					operationLogBean.setDataTimeBean(dataTimeBean);
					operationLogBean.setLogCount(0L);
					operationLogList.add(operationLogBean);
				}
			}
			auditResponse.setResultList(operationLogList);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append(auditResponse)
					.toString());
			return auditResponse;
		}

	}

	// 任意N天统计的方法
	private AuditResponse statisticByInterval(OperationLogParams params) {
		// Produces buckets of N days across the range on params, where N comes from
		// groupDataTime.getDay().
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
				.append(params).toString());
		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append((Object)null).toString());
			return null;
		} else {

			AuditResponse auditResponse = new AuditResponse();
			List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();

			Long optTimeStart = params.getOptTimeStart();
			Long optTimeEnd = params.getOptTimeEnd();
			// A null group or day throws NullPointerException here. A day value of 0 throws
			// ArithmeticException in the division below.
			int inteval = (params.getGroupDataTime()).getDay().intValue();
		
			// 判断间隔日期是否大于统计时间的差
			long statBeginDateL = getFormatDateTimeToLong(optTimeStart);
			long statEndDateL = getFormatDateTimeToLong(optTimeEnd);
			long statDateL = statEndDateL - statBeginDateL; // 统计日期间毫秒差
			// Counts days inclusively, with any partial day dropped by integer division. An end
			// exactly nine days after the start gives 10.
			long diffDaysL = statDateL / (24 * 60 * 60 * 1000) + 1; // 统计日期间间隔天数差，统计开始时间和结束时间必须包括在内
			long countOfInterval = diffDaysL / inteval;

			// Rejects an interval longer than the range with code 10050002, before any query runs.
			if (diffDaysL < inteval) {
				// 组装错误信息，把统计的间隔日期大于了统计时间的差
				ExceptionManager em = ExceptionManager.getInstance();
				String errCode = "10050002";
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:AuditResponse=").append(auditResponse)
						.toString());
				return auditResponse;
			}

			// 统计区间数超过30时返回错误信息
			if (countOfInterval > 30) {
				ExceptionManager em = ExceptionManager.getInstance();
				String errCode = "10050003";
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:AuditResponse=").append(auditResponse)
						.toString());
				return auditResponse;
			}

			// sdf1 only builds the display labels; sdf2 turns epoch milliseconds back into
			// 17-digit longs for the DAO.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd"); // 设置时间输出格式
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			// 循环以间隔时间统计以上日志，由于间隔时间设置可能非统一模块，那么最后一次统计就为最后一模块时间
			Long optTimeStartL = optTimeStart;
			Long optTimeEndL = 0L;

			// The bucket length in milliseconds; an interval of 7 gives 604,800,000.
			long returnStatDateTime = inteval * 24 * 60 * 60 * 1000L;
			long oneDay = 24 * 60 * 60 * 1000;
			// Worked case: 10 inclusive days with an interval of 3 gives i = 0, 3, 6, 9. That
			// makes three full 3-day buckets, then a fourth that starts nine days in and ends at
			// the original optTimeEnd.
			for (int i = 0; i < diffDaysL; i = i + inteval) {
				DataTimeBean dataTimeBean = new DataTimeBean();
				dataTimeBean
						.setTimeType(DataTimeBean.DATATIME_GROUPBY_INTERVAL);
				// The bucket start goes back into 17-digit form in the JVM default time zone, the
				// same zone used to parse it.
				optTimeStartL = Long.parseLong(sdf2.format(new Date(
					statBeginDateL
						)));
				// This branch is true only when i + inteval reaches diffDaysL, so it is taken
				// exactly once, on the last pass. That pass ends at the caller's raw optTimeEnd
				// and does not advance statBeginDateL.
				if (statBeginDateL + returnStatDateTime > statEndDateL) {
					
					// 最后一个区间以统计结束时间为结束
					optTimeEndL = optTimeEnd;

					try {
						// The end label parses optTimeEnd back through sdf2; a parse failure is
						// logged and leaves the period unset.
						dataTimeBean.setPeriod(sdf1.format(new Date(
								statBeginDateL))
								+ "至"
								+ sdf1.format(sdf2.parse(Long
										.toString(optTimeEnd))));
					} catch (ParseException e) {
						log.error("", e);
						e.printStackTrace();
					}

				} else {
					// A bucket ends at the next bucket's start instant, while its label ends one
					// day earlier so that labels don't overlap. A 3-day bucket is labelled from
					// its first day to its third day.
					optTimeEndL = Long.parseLong(sdf2.format(new Date(
							statBeginDateL + returnStatDateTime)));
					dataTimeBean.setPeriod(sdf1.format(new Date(
							statBeginDateL))
							+ "至"
							+ sdf1.format(new Date(statBeginDateL
									+ returnStatDateTime - oneDay)));
					statBeginDateL = statBeginDateL + returnStatDateTime;
				}
			
				params.setOptTimeStart(optTimeStartL);
				params.setOptTimeEnd(optTimeEndL);

				List<OperationLogBean> logListForTime = null;
				try {
					// Only IDAException is caught here, and an entry is added afterwards either
					// way, zero-count if the query failed.
					logListForTime = operationLogDao.statisticForList(params);
				} catch (IDAException e) {
					log.error("", e);
					// 异常信息设置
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
				if (logListForTime != null && logListForTime.size() > 0) {
					OperationLogBean operationLogBean = logListForTime
							.get(0);
					operationLogBean.setDataTimeBean(dataTimeBean);
					operationLogList.add(operationLogBean);
				} else {
					OperationLogBean operationLogBean = new OperationLogBean();
					operationLogBean.setDataTimeBean(dataTimeBean);
					operationLogBean.setLogCount(0L);
					operationLogList.add(operationLogBean);
				}

			}
			auditResponse.setResultList(operationLogList);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append(auditResponse)
					.toString());
			return auditResponse;
		}

	}

	// 私有的把类型为Long 类型日期时间转为long类型
	private long getFormatDateTimeToLong(Long fDateTime) {
		// Parses a 17-digit yyyyMMddHHmmssSSS long into epoch milliseconds in the JVM default time
		// zone. Null input and unparsable text are both caught, logged and returned as 0.
		// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
		// over rather than failing.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Long fDateTime=").append(
				fDateTime).toString());
		long returnDateTime;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS"); // 设置时间输出格式
		try {
			Date statDate = sdf.parse(Long.toString(fDateTime));
			returnDateTime = statDate.getTime();
		} catch (Exception ex) {
			log.error("", ex);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:long=").append(0).toString());
			return 0;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:long=").append(returnDateTime)
						.toString());
		return returnDateTime;

	}

	/**
	 * Pass-through to the DAO; an IDAException propagates to the caller.
	 */
	public List getAdmin() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List returnList = operationLogDao.getAdmin();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:List=").append(returnList).toString());
		return returnList;
	}

	/**
	 * Looks up certificate data by serial number. After an IDAException the result list is null
	 * and err and msg are set.
	 */
	public AuditResponse getCertEntity(String certSN) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String certSN=").append(
				certSN).toString());
		AuditResponse auditResponse = new AuditResponse();

		List entity = null;
		try {
			entity = operationLogDao.getCertEntity(certSN);
		} catch (IDAException e) {
			log.error("", e);
			// 异常信息设置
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
		auditResponse.setResultList(entity);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:AuditResponse=").append(auditResponse).toString());
		return auditResponse;
	}

	/**
	 * Pass-through to the DAO; statisticCaOrgCount also calls it when the caller supplies no CA
	 * list.
	 */
	public List getCaOrg() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List returnList = operationLogDao.getCaOrg();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:List=").append(returnList).toString());
		return returnList;
	}

	/**
	 * 统计 CA 某个时间段内的，所有算法的，发证，更新密钥，恢复密钥，验证密钥，归档密钥的信息
	 */
	public AuditResponse statisticCaOrgCount(OperationLogParams params) {
		// Builds one CaOrgStatBean per CA name, taken from the caller's operatorSubjectList when
		// it is non-empty and from getCaOrg otherwise. For each CA it queries rows of count per
		// optType, keyAlg and keySize, then folds them into one OptTypeCountInfoBean per algorithm
		// and size.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:OperationLogParams params=")
				.append(params).toString());

		if (params == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:AuditResponse=").append((Object)null).toString());
			return null;
		}

		AuditResponse auditResponse = new AuditResponse();

		List result = new ArrayList();
		List queryResult = new ArrayList();
		List operatorSubjectList = new ArrayList();
		try {
			if (params.getOperatorSubjectList() != null
					&& params.getOperatorSubjectList().size() > 0) {
				operatorSubjectList = params.getOperatorSubjectList();
			} else {
				// If getCaOrg throws, the list stays the empty one created above, so err and msg
				// are set and the result list is empty.
				operatorSubjectList = this.getCaOrg();
			}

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
		Iterator iter = operatorSubjectList.iterator();

		while (iter.hasNext()) {
			// Each entry's toString() is used as the CA alias and written into params, so the DAO
			// counts only that CA; params is left holding the last alias.
			String oper = iter.next().toString();
			
			
			params.setOperatorSubject(oper);
			try {
				queryResult = operationLogDao.statisticCaOrgCount(params);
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
			Iterator iter3 = queryResult.iterator();
			CaOrgStatBean caOrgStatBean = new CaOrgStatBean();
			caOrgStatBean.setCaAlias(oper);

			// Keyed by String.valueOf(keyAlg) followed by keySize, so a null algorithm appears as
			// "null" in the key. The first pass creates one bean per distinct key and skips keys
			// it has already seen.
			Map optTypeCountInfoBeanMap = new HashMap();
			while (iter3.hasNext()) {
				OperationLogBean operationLogBean = (OperationLogBean) iter3
						.next();
				String algSize = String.valueOf(operationLogBean.getKeyAlg())
						+ operationLogBean.getKeySize();
				OptTypeCountInfoBean optTypeCountInfoBean = null;
				if (optTypeCountInfoBeanMap.get(algSize) == null) {
					optTypeCountInfoBean = new OptTypeCountInfoBean();
					optTypeCountInfoBean.setKeyAlg(operationLogBean
							.getKeyAlg());
					optTypeCountInfoBean.setKeySize(operationLogBean
							.getKeySize());
				}
				if (optTypeCountInfoBean != null) {
					optTypeCountInfoBeanMap.put(algSize, optTypeCountInfoBean);
				}
			}

			// Every row finds a bean here, because the first pass made one for each key. Each of
			// the seven recognised optType names stores its logCount in the matching field; other
			// types are ignored, and a repeated alg, size and type keeps the last count.
			Iterator iter4 = queryResult.iterator();
			while (iter4.hasNext()) {
				OperationLogBean operationLogBean = (OperationLogBean) iter4
						.next();

				OptTypeCountInfoBean optTypeCountInfoBean = (OptTypeCountInfoBean) optTypeCountInfoBeanMap
						.get(String.valueOf(operationLogBean.getKeyAlg())
								+ operationLogBean.getKeySize());
				if (operationLogBean.getOptType().equals("GENENOWKEY")) {
					optTypeCountInfoBean.setGeneNowKeyCount(operationLogBean.getLogCount());
				} else if (operationLogBean.getOptType().equals("APPLYKEY")) {
					optTypeCountInfoBean.setApplyKeyCount(operationLogBean.getLogCount());
				} else if (operationLogBean.getOptType().equals("ARCHIVEDKEY")) {
					optTypeCountInfoBean.setArchivedKeyCount(operationLogBean.getLogCount());
				} else if (operationLogBean.getOptType().equals("RECOVERKEY")) {
					optTypeCountInfoBean.setRecoverKeyCount(operationLogBean.getLogCount());
				} else if (operationLogBean.getOptType().equals("UPDKEYSTATUS")) {
					optTypeCountInfoBean.setUpdKeyStatusCount(operationLogBean.getLogCount());
				} else if (operationLogBean.getOptType().equals("VERIFYKEY")) {
					optTypeCountInfoBean.setVerifyKeyCount(operationLogBean.getLogCount());
				} else if (operationLogBean.getOptType().equals("GETESCROWOPERMOFN")) {
					optTypeCountInfoBean.setGetEscrowOperMofNCount(operationLogBean.getLogCount());
				}
			}
			
			// Passes the HashMap's values view, whose iteration order is unspecified, so the
			// per-algorithm beans come in no fixed order.
			caOrgStatBean.setOptTypeCountInfoBeans(optTypeCountInfoBeanMap
					.values());
			result.add(caOrgStatBean);
		}
		// One CaOrgStatBean per alias, in the order of the alias list, even for a CA whose query
		// returned no rows.
		auditResponse.setResultList(result);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:AuditResponse=").append(auditResponse).toString());
		return auditResponse;
	}

}
