/*
 * Serves a paged search page over archived operation-log records. The constructor fills the query
 * parameter object with drop-down choices and sets the breadcrumb path. doSearch takes the
 * criteria from the form, or for "page" and "back" submits from the copy saved in the HTTP
 * session. It converts them into an OperationLogParams and asks the "queryArcLogHandler" bean from
 * the audit application context for one page of results, and the pager's total row count comes
 * from the first returned bean. Helpers convert page times to sortable numbers, split
 * '|'-separated multi-select values and supply default time strings for the form.
 */
package cn.com.talvevo.pki.audit.web.ca.optlog;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.domain.LogQueryParam;
import cn.com.talvevo.pki.audit.ca.handler.QueryArcLogHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.util.time.JITTime;

import com.opensymphony.xwork2.ActionContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 归档操作日志查询ACTION
 */
public class ArcLogQueryAction extends BaseSearchViewAction {
	private static final Logger log = LoggerFactory
			.getLogger(ArcLogQueryAction.class);
	/** 操作日志查询参数 */
	private LogQueryParam queryParam = new LogQueryParam();

	/**
	 * The three selection maps are stored on the queryParam created at field initialisation, so a
	 * later setQueryParam or session restore swaps in whatever maps that other object carries.
	 */
	public ArcLogQueryAction() {
		creatObjectTypeSelection();
		createResultSelection();
		createCheckResultSelection();
		this.curPath = new StringBuilder(String.valueOf(getText("nav.logAudit")))
				.append(">>").append(getText("nav.logQueryArchived")).toString();
	}

	/**
	 * 审核状态下拉列表
	 * 
	 */
	protected void createCheckResultSelection() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// LinkedHashMap keeps insertion order, so the "" entry is listed first; doSearch turns a
		// blank audit result into a null filter, so "" means no audit-state restriction.
		Map tempMap = new LinkedHashMap();
		tempMap.put("", "\u5168\u90e8");
		tempMap.put(Integer.valueOf(1), "\u5df2\u5ba1\u6838");
		tempMap.put(Integer.valueOf(0), "\u672a\u5ba1\u6838");
		queryParam.setAuditResultSelection(tempMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log
		.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}

	/**
	 * 结果下拉列表
	 * 
	 */
	protected void createResultSelection() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Keys 1 and 0 come back as text that doSearch parses with Long.parseLong; a blank value
		// leaves the result filter unset.
		Map tempMap = new LinkedHashMap();
		tempMap.put("", "\u5168\u90e8");
		tempMap.put(Integer.valueOf(1), "\u6210\u529f");
		tempMap.put(Integer.valueOf(0), "\u5931\u8d25");
		queryParam.setResultSelection(tempMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log
		.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}

	// 创建查看返回对象类下拉列表
	private void creatObjectTypeSelection() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// These keys are exactly the objType values doSearch branches on; "" still sets an empty
		// objectType but fills no object id list.
		Map tempMap = new LinkedHashMap();
		tempMap.put("", "\u5168\u90e8");
		tempMap.put("cert", "\u8bc1\u4e66");
		tempMap.put("ctml", "\u6a21\u677f");
		tempMap.put("selfext", "\u81ea\u5b9a\u4e49\u6269\u5c55");
		tempMap.put("admin", "\u7ba1\u7406\u5458");
		queryParam.setObjectTypeSelection(tempMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log
		.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}

	/**
	 * 操作日志查询页面初始化
	 * 
	 * @return String
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Only rebuilds the breadcrumb; no query runs, and "input" is the result name returned.
		curPath = new StringBuilder(String.valueOf(getText("nav.logAudit")))
				.append(">>").append(getText("nav.logQueryArchived")).toString();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append("input").toString());
		return "input";
	}

	/**
	 * 查询操作日志
	 * 
	 * @throws Exception
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	protected List doSearch() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 声明List用于存放查询结果
		List logList = new ArrayList();
		// 得到当前session
		Map session = ActionContext.getContext().getSession();
		// "page" and "back" replace the form-bound criteria with the object stored under
		// LOG_QUERY_PARAM, so paging keeps the original search; "search" saves the current
		// criteria there; any other submit type queries with the bound object and saves nothing.
		if ("page".equals(this.getSubmitType())
				|| "back".equals(this.getSubmitType())) {
			queryParam = (LogQueryParam) session.get("LOG_QUERY_PARAM");
			if ("back".equals(this.getSubmitType())) {
				// A "back" submit also resets ifHidden to "0" on the restored criteria.
				queryParam.setIfHidden("0");
			}
		} else if ("search".equals(this.getSubmitType())) {
			session.put("LOG_QUERY_PARAM", queryParam);
		}
		
		OperationLogParams params = new OperationLogParams();
		// actionType must be non-null here, since it is trimmed without a check, unlike the other
		// fields.
		params.setActionType(queryParam.getActionType().trim());
		if (queryParam.getOptType() != null
				&& !(queryParam.getOptType().equals(""))) {
			params.setOptTypeList(getList(queryParam.getOptType().trim()));
		}

		if (queryParam.getOperResult() != null
				&& !(queryParam.getOperResult().equals(""))) {
			// A non-numeric result value throws NumberFormatException, which leaves doSearch
			// uncaught.
			params.setOptResult(Long.parseLong(queryParam.getOperResult()
					.trim()));
		}
		params.setObjectType(queryParam.getObjType() != null ? queryParam
				.getObjType().trim() : "");
		// 操作对象
		if (queryParam.getObjType() != null
				&& queryParam.getObjType().trim().equals("cert")) {
			// For certificates, certSn is required non-null; certSubject set here from the raw DN
			// is overwritten below with the escaped, trimmed value whenever the DN is non-null.
			params.setObjectIdList(getList(queryParam.getCertSn().trim()));
			if (queryParam.getCertCtml() != null
					&& !(queryParam.getCertCtml().equals(""))) {
				params
						.setCertCtmlNameList(getList(queryParam.getCertCtml()
								.trim()));
			}
			params.setCertSubject(queryParam.getCertDn());
		} else if (queryParam.getObjType() != null
				&& queryParam.getObjType().trim().equals("ctml")) {
			// The template name is not trimmed here; getList trims only when the value contains
			// '|'.
			params.setObjectIdList(getList(queryParam.getCtmlName()));
		} else if (queryParam.getObjType() != null
				&& queryParam.getObjType().trim().equals("selfext")) {
			params.setObjectIdList(getList(queryParam.getSelfext().trim()));
		} else if (queryParam.getObjType() != null
				&& queryParam.getObjType().trim().equals("admin")) {
			// Administrator objects are matched by optOperSubjectview, while the operator filter
			// below uses operSubjectview.
			params
					.setObjectIdList(getList(queryParam.getOptOperSubjectview()));
		}
		if (queryParam.getOperSubjectview() != null
				&& !(queryParam.getOperSubjectview().equals(""))) {
			params
					.setOperatorSnList(getList(queryParam.getOperSubjectview()));
		}
		// 操作时间
		Long optBeginTime = getDate(queryParam.getOptBeginTime());
		Long optEndTime = getDate(queryParam.getOptEndTime());
		if (optBeginTime != null && optEndTime != null) {
			// The yyyyMMddHHmmssSSS numbers have fixed-width fields from year down to
			// milliseconds, so numeric order matches time order.
			if (optBeginTime > optEndTime) {
				throw new Exception(
						"[\u5f00\u59cb\u65f6\u95f4\u5e94\u8be5\u5c0f\u4e8e\u7ed3\u675f\u65f6\u95f4]");// [开始时间应该小于结束时间]
			}
		}
		params.setOptTimeBegin(optBeginTime);
		params.setOptTimeEnd(optEndTime);
		// 归档时间
		Long arcBeginTime = getDate(queryParam.getArcBeginTime());
		Long arcEndTime = getDate(queryParam.getArcEndTime());
		if (arcBeginTime != null && arcEndTime != null) {
			if (arcBeginTime > arcEndTime) {
				throw new Exception(
						"[\u5f52\u6863\u5f00\u59cb\u65f6\u95f4\u5e94\u8be5\u5c0f\u4e8e\u5f52\u6863\u7ed3\u675f\u65f6\u95f4]");// [归档开始时间应该小于归档结束时间]
			}
		}
		params.setArcTimeBegin(arcBeginTime);
		params.setArcTimeEnd(arcEndTime);
		// 证书DN
		String dn = queryParam.getCertDn();
		// When containEsp reports true for the DN, the empty list is returned before any query is
		// sent; otherwise the escaped, trimmed DN becomes the subject filter.
		if (dn != null) {
			if (this.containEsp(dn)) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:List=").append(logList).toString());
				return logList;
			}
			dn = this.escape(dn);
			params.setCertSubject(dn.trim());
		}
		// 客户端IP
		String clientIp = queryParam.getClientIp();
		// Same handling as the DN, but a blank client IP is skipped entirely instead of being
		// escaped.
		if (clientIp != null && !(clientIp.trim().equals(""))) {
			if (this.containEsp(clientIp)) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:List=").append(logList).toString());
				return logList;
			}
			clientIp = this.escape(clientIp);
			params.setClientIp(clientIp.trim());
		}
		// 审核状态
		String checkResult = queryParam.getAuditResult();
		if (checkResult != null && !(checkResult.trim().equals(""))) {
			params.setAuditResult(Long.parseLong(checkResult.trim()));
		} else {
			params.setAuditResult(null);
		}
		
		ApplicationContext context = CAAuditApplicationContext.getInstance();
		// 从查询处理接口中获得查询类
		QueryArcLogHandler logHandler = (QueryArcLogHandler)context.getBean("queryArcLogHandler");
		// 从页面上获得分页相关信息
		int skipResults = this.getPager().getFirst();
		int maxResults = this.getPager().getPageRow();
		
		// The export flag is passed to the handler with the other criteria.
		params.setImpExcel(isImpExcel());
		// 设置查询对象（归档日志）
		this.setQueryOrArc("arcLog");
		// 从后台日志查询功能中获得结果集
		AuditResponse response = logHandler.queryOperationLogList(params,
				skipResults - 1, maxResults);
		// An err code other than "0" becomes an exception whose text is the errMsgFormat message
		// built from the code and the handler's message.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			throw new Exception(this.getText("errMsgFormat", errMsg));
		}
		logList = response.getResultList();
		// Every bean carries the total match count, so reading it from the first is enough; an
		// empty page leaves the pager's previous total unchanged.
		if(logList.size() > 0) {
			OperationLogBean keyBean = (OperationLogBean)logList.get(0); 
			getPager().setTotalRow(keyBean.getTotalCount().intValue());
		}
		/**
		 * 这里是为了在页面上保存当前查询的条件，防止翻页后丢失条件
		 */
		curPath = new StringBuilder(String.valueOf(getText("nav.logAudit")))
				.append(">>").append(getText("nav.logQueryArchived")).toString();
		// These defaults are filled after the query has run, so they only prefill the form fields
		// when no time was entered.
		if (queryParam.getOptBeginTime() == null) {
			queryParam.setOptBeginTime(getLastYear());
		}

		if (queryParam.getOptEndTime() == null) {
			queryParam.setOptEndTime(getCurrentTime());
		}

		if (queryParam.getArcBeginTime() == null) {
			queryParam.setArcBeginTime(getLastYear());
		}

		if (queryParam.getArcEndTime() == null) {
			queryParam.setArcEndTime(getCurrentTime());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:List=").append(logList).toString());
		return logList;
	}

	// 根据操作类型获得模块名称
	public String getModulaName() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// An "archive" action type selects the sys_modulaSubject1 text; any other value selects
		// sys_modulaSubject, and a null action type fails on trim.
		String returnString = getText(queryParam.getActionType().trim().equals(
				"archive") ? "sys_modulaSubject1" : "sys_modulaSubject");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * 将页面上带'/'的日期转成不带'/'的长整型
	 * 
	 * @param time
	 * @return Long
	 */
	protected Long getDate(String time) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String time=").append(time)
				.toString());
		// Blank input means no time bound, signalled by null.
		if (time == null || "".equals(time)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:Long=").append((Object) null).toString());
			return null;
		}
		// Input is the date part yyyy/MM/dd immediately followed by HH:mm:ss with no space; it is
		// reformatted as a 17-digit number whose millisecond digits are always 000, well within
		// long range.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			Long returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
			long endTime = System.currentTimeMillis() - beginTime;
			log
					.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:Long=").append(
									returnLong).toString());
			return returnLong;
		} catch (Exception ex) {
			log.error("", ex);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:Long=").append((Object) null).toString());
			return null;
		}
	}

	/**
	 * <BR>
	 * <B>方法描述: </B> 将多选列表的页面选项按'|'拆分成列表
	 * <BR>
	 * 
	 * @param args
	 * @return List 包含多选项
	 */
	public List getList(String args) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String args=").append(args)
				.toString());
		List list = new ArrayList();
		if (args == null || args.equals("")) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:List=").append(list).toString());
			return list;
		}
		// Without '|' the value is returned as one untrimmed element. With '|' the whole string is
		// trimmed and tokenized, and StringTokenizer skips empty tokens, so " a||b " yields [a,
		// b].
		if (args.indexOf("|") >= 0) {
			StringTokenizer st = new StringTokenizer(args.trim(), "|");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		} else {
			list.add(args);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:List=").append(list).toString());
		return list;
	}

	// 日期格式化
	public String getFormattedTime(Long time) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Long time=").append(time)
				.toString());
		// time must be non-null because it is unboxed; the text layout comes from JITTime.
		String returnString = JITTime.getFormattedTime(time.longValue());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	// 获取当前系统时间
	public String getCurrentTime() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The current system time from JITTime is formatted the same way as getFormattedTime, so
		// defaults match the displayed record times.
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	// 获取当前系统时间上一年的同一时间（年份减一）
	public String getLastYear() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String currentTime = getCurrentTime();
		// Requires the formatted time to begin with a four-digit year: that prefix N becomes N-1
		// and the remaining characters are kept unchanged.
		String lastTime = (Integer.parseInt(currentTime.substring(0, 4)) - 1)
				+ currentTime.substring(4);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(lastTime).toString());
		return lastTime;
	}

	/**
	 * @return 返回 queryParam。
	 */
	public LogQueryParam getQueryParam() {
		return queryParam;
	}

	/**
	 * @param queryParam
	 *            要设置的 queryParam。
	 */
	public void setQueryParam(LogQueryParam queryParam) {
		this.queryParam = queryParam;
	}
}
