/*
 * Serves a page that counts RA operators' certificate operations from the audit log by operation
 * type, and can export the counts to Excel. input() fills in a default time window from one year
 * back to now. execute() turns queryParam into OperationLogParams, calls the queryLogHandler
 * bean's statisticRaCount, and then either hands the grouped result to ImpExcelFile or walks it to
 * set each count bean's row total and the per-type totals the getters expose. The *Flag fields are
 * shared state written by setViewFlag or by execute's no-selection branch, and they decide which
 * operation types feed every sum. getList splits the page's '|'-joined selections for both the
 * query and the flags.
 */
package cn.com.talvevo.pki.audit.web.ca.stat;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.dao.model.OptTypeCountInfoValueBean;
import cn.com.talvevo.pki.audit.ca.domain.LogQueryParam;
import cn.com.talvevo.pki.audit.ca.handler.QueryLogHandler;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.ImpExcelFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * RA操作情况统计的action类
 * 
 */
public class RaOperationStatisticAction extends BaseAction {
	/**
	 * Logs each method's entry and its elapsed milliseconds at info level; every non-trivial
	 * method here follows the same BEGIN/END TOTALTIME pattern.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(RaOperationStatisticAction.class);
	/**
	 * Form-bound query criteria, created in the constructor so the result selection exists before
	 * input() or execute() runs; setQueryParam can replace it.
	 */
	private LogQueryParam queryParam;
	/**
	 * Only written by setOptTypeList; getOptTypeList builds its list from queryParam and does not
	 * read this field.
	 */
	private List optTypeList;// for getting optType List
	private String ifHidden;
	/**
	 * Grouping checkbox values: "1" groups rows by operator and "2" by certificate template. When
	 * the page sends none, execute sets this to a one-element list holding 1.
	 */
	private List resultDisp;
	/**
	 * First element of the handler's result list. Its values are maps whose values are
	 * OptTypeCountInfoValueBean rows, and execute writes the row totals onto those beans.
	 */
	private Map resultMap;
	/**
	 * Each per-type total is summed over every result row in execute while its flag is set. Totals
	 * start at zero on a new instance and only change through execute or the setters.
	 */
	private long requestTotalCount = 0;// 申请数目统计总和
	private long downloadTotalCount = 0;// 下载数目统计总和
	private long reqDownTotalCount = 0; // 申请并下载数目统计总和
	private long updateTotalCount = 0;// 更新数目统计总和
	private long revokeTotalCount = 0;// 吊销数目统计总和
	private long holdTotalCount = 0;// 挂起数目统计总和
	private long unholdTotalCount = 0;// 解挂数目统计总和
	private long authupdateTotalCount = 0;// 证书授权码更新统计总和
	private long archiveTotalCount = 0;// 证书归档统计总和
	private long keyrecoverTotalCount = 0;// 密钥恢复统计总和
	private long updateDownTotalCount = 0;// 更新并下载
	private long batchReqTotalCount = 0;//批量申请证书统计总和
	private long batchRevokeTotalCount = 0;//批量吊销证书统计总和
	private long batchHoldTotalCount = 0;//批量挂起证书统计总和
	private long batchUpdateTotalCount = 0;//批量更新证书统计总和
	private long batchUnholdTotalCount = 0;//批量解挂证书统计总和
	/**
	 * Sum of every row total, so it equals the sum of the per-type totals whose flags were set
	 * during execute.
	 */
	private long totalCount = 0;// 总统计
	/**
	 * Flags default to true. A false flag keeps that type out of the row total, its own per-type
	 * total and totalCount.
	 */
	private boolean requestFlag = true;// 申请view
	private boolean downloadFlag = true;// 下载view
	private boolean reqdownFlag = true; // 申请并下载view
	private boolean updateFlag = true;// 更新view
	private boolean revokeFlag = true;// 吊销view
	private boolean holdFlag = true;// 挂起view
	private boolean unholdFlag = true;// 解挂view
	private boolean archiveFlag = true;// 归档view
	private boolean keyrecoverFlag = true;// 密钥恢复view
	private boolean updateDownFlag = true;// 更新并下载
	private boolean batchreqFlag = true;// 批量申请view
	private boolean batchrevokeFlag = true;// 批量吊销view
	private boolean batchholdFlag = true;// 批量挂起view
	private boolean batchupdateFlag = true;// 批量更新view
	private boolean batchunholdFlag = true;// 批量解挂view
	private boolean authupdateFlag = true;// 证书授权码更新view
	private boolean extendvalidFlag = true;//证书延期
	private long extendValidTotalCount = 0;
	
	/**
	 * Set to "true" only when an Excel export was requested but the query returned no rows.
	 */
	private String excelNull;
	/**
	 * When true and rows exist, execute returns ImpExcelFile's result instead of computing the
	 * totals.
	 */
	private boolean impExcel;

	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}

	public String getExcelNull() {
		return excelNull;
	}

	public void setExcelNull(String excelNull) {
		this.excelNull = excelNull;
	}

	public RaOperationStatisticAction() {
		// The query object must exist first because createResultSelection writes into it.
		queryParam = new LogQueryParam();
		createResultSelection();
	}

	/**
	 * 创建查询结果的选择框
	 */
	protected void createResultSelection() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A LinkedHashMap keeps the options in insertion order: All, Success, Failure. The
		// empty-string key means no result filter, while 1 and 0 match the values execute parses
		// with Long.parseLong.
		Map tempMap = new LinkedHashMap();
		tempMap.put("",  "全部");
		tempMap.put(1,  "成功");
		tempMap.put(0,  "失败");
		queryParam.setResultSelection(tempMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Prepares the search form: sets the breadcrumb and, where unset, a time window from one year
	 * ago to now, then returns "input".
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Breadcrumb text built from two resource keys joined by ">>".
		curPath = getText("nav.optAudit") + ">>" + getText("nav.raOptCountStat");
		// Only missing bounds are defaulted, so values already submitted by the page survive when
		// the form is shown again.
		if(queryParam.getOptBeginTime() == null){
			queryParam.setOptBeginTime(getLastYear());
		}
		if(queryParam.getOptEndTime() == null){
			queryParam.setOptEndTime(getCurrentTime());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	/**
	 * Runs the statistic in stages: build the filter, validate the times, query the handler, then
	 * export or total. Returns "input" on a time-order or handler error, the exporter's result for
	 * a non-empty export, and "success" otherwise, including when an export finds no rows.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 构造查询条件类
		OperationLogParams params = new OperationLogParams();
		// 设置操作员名
		if (queryParam.getRaName() != null
				&& !queryParam.getRaName().equals("")) {
			// The operator filter applies only when a name was entered. The operator list comes
			// from splitting the raNameview value on '|'.
			params.setOperatorSnList(getList(queryParam.getRaNameview()));
		} 

		// 设置操作结果
		if (queryParam.getOperResult() != null
				&& !queryParam.getOperResult().equals("")) {
			// The trimmed text is parsed as a long, matching the 1/0 keys from
			// createResultSelection; choosing All sends an empty value and skips this filter.
			params.setOptResult(Long.parseLong(queryParam.getOperResult().trim()));
		}

		// 设置操作类型
		if (queryParam.getOptType() != null
				&& !queryParam.getOptType().equals("")) {
			// One selection both narrows the query and, through setViewFlag, picks the counts to
			// sum. For example, "CERTHOLD|CERTUNHOLD" queries two codes and turns on only holdFlag
			// and unholdFlag.
			params.setOptTypeList(getList(queryParam.getOptType()));
			setViewFlag(getList(queryParam.getOptType()));
		} else {
			// With no type chosen, every code from getAllList is queried, and the flags set in
			// this branch decide which counts enter the sums.
			requestFlag = true;
			downloadFlag = true;
			reqdownFlag = true;
			updateFlag = true;
			revokeFlag = true;
			holdFlag = true;
			unholdFlag = true;
			archiveFlag = false;
			keyrecoverFlag = true;
			updateDownFlag = true;
			batchreqFlag = true;
			batchrevokeFlag = true;
			batchholdFlag = true;
			batchupdateFlag = true;
			batchunholdFlag = true;
			authupdateFlag = true;
			params.setOptTypeList(getAllList());
		}

		// The default grouping is by operator only; resultDisp may override both groupings below.
		params.setGroupOperator(true); // 按操作员分组
		params.setGroupCtmlName(false);//不按证书模板分组
		// 查询操作时间
		Long optBeginTime = getDate(queryParam.getOptBeginTime());
		Long optEndTime = getDate(queryParam.getOptEndTime());
		// Both bounds are 17-digit numbers laid out as yyyyMMddHHmmssSSS, so numeric order is time
		// order. The check runs only when both bounds exist.
		if (optBeginTime != null && optEndTime != null
				&& optBeginTime > optEndTime) {
			addActionError("开始时间应该小于结束时间");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		params.setOptTimeBegin(optBeginTime);
		params.setOptTimeEnd(optEndTime);
		if (queryParam.getCertCtml() != null
				&& !"".equals(queryParam.getCertCtml())) {
			// The template filter is split from a '|'-joined list, like the other selections.
			params.setCtmlNameList(getList(queryParam.getCertCtml()));
		}

		// When the page sends a grouping choice, both groupings start off and each ticked value
		// turns one on, so an empty list groups by neither. toString lets both String and Integer
		// entries match.
		if (resultDisp != null) {
			params.setGroupCtmlName(false);
			params.setGroupOperator(false);
			Iterator iter = resultDisp.iterator();
			while (iter.hasNext()) {
				String checked = iter.next().toString();
				if ("1".equals(checked))
					params.setGroupOperator(true);
				if ("2".equals(checked))
					params.setGroupCtmlName(true);
			}
		}else{
			// Seeds the checkbox state with Integer 1, so the page shows operator grouping ticked,
			// in line with the default grouping set above.
			resultDisp = new ArrayList();
			resultDisp.add(1);
		}

		// 调用查询操作日志接口，将符合条件的日志记录查询出来
		ApplicationContext context = CAAuditApplicationContext.getInstance();
		QueryLogHandler logHandler = (QueryLogHandler) context
				.getBean("queryLogHandler");
		AuditResponse response = logHandler.statisticRaCount(params);

		// 如果操作失败
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

		// 获得查询列表
		List queryResult = response.getResultList();
		// The handler's list carries one map as its first element, and the grouped rows are that
		// map's values.
		resultMap = (Map) queryResult.get(0);
		Collection operList = resultMap.values();
		if (queryResult != null && operList.size()>0) {
			// Export path: builds a header map from column keys to localized labels and returns
			// whatever the exporter returns, skipping the total computation below.
			if (impExcel) {
				Map colNameMap = new HashMap();
				// Fixed columns for operator, template and organization come before the
				// per-operation columns.
				colNameMap.put("vt_operSubject", getText("nav.getRaName"));
				colNameMap.put("vt_ctmlName", getText("nav.getCtmlName"));
				colNameMap.put("vt_orgName", getText("vt_orgName"));
				// Adds one header per queried operation code. Codes with no match, and CERTARCHIVE
				// while archiveFlag is false, get an empty label.
				Iterator iterator = params.getOptTypeList().iterator();
				while (iterator.hasNext()) {
					String operationType = (String) iterator.next();
					String operName = "";
					if (("CERTREQUST").equals(operationType))
						operName = getText("vt_certRequest");
					else if (("CERTDOWNLOAD").equals(operationType))
						operName = getText("vt_certDownload");
					else if (("CERTREQDOWN").equals(operationType))
						operName = getText("vt_certReqDown");
					else if (("CERTUPDATE").equals(operationType))
						operName = getText("vt_certUpdate");
					else if (("CERTREVOKE").equals(operationType))
						operName = getText("vt_certRevoke");
					else if (("CERTHOLD").equals(operationType))
						operName = getText("vt_certHold");
					else if (("CERTUNHOLD").equals(operationType))
						operName = getText("vt_certUnhold");
					else if (("AUTHCODEUPDATE").equals(operationType))
						operName = getText("vt_certAuthcodeUpdate");
					else if (("CERTARCHIVE").equals(operationType)) {
						if (archiveFlag) {
							operName = getText("vt_certArchive");
						}
					} else if (("RECOVERKEY").equals(operationType))
						operName = getText("vt_keyrecover");
					else if (("CERTUPDATEDOWN").equals(operationType))
						operName = getText("vt_updateDown");
					else if (("CERTBATCHREQUEST").equals(operationType))
						operName = getText("vt_certBatchReq");
					else if (("CERTBATCHREVOKE").equals(operationType))
						operName = getText("vt_certBatchRevoke");
					else if (("CERTBATCHHOLD").equals(operationType))
						operName = getText("vt_certBatchHold");
					else if (("CERTBATCHUPDATE").equals(operationType))
						operName = getText("vt_certBatchUpdate");
					else if (("CERTBATCHUNHOLD").equals(operationType))
						operName = getText("vt_certBatchUnhold");
					else if (("CERTDELAYANDDOWN").equals(operationType))
						operName = getText("vt_certExtendVaild");

					colNameMap.put(operationType, operName);
				}
				// Label for the overall count column.
				colNameMap.put("vt_statAllCount", getText("vt_statAllCount"));
				ImpExcelFile expFile = new ImpExcelFile();
				// The exporter receives the full query result, the params (which carry the
				// grouping choice and the queried codes) and the header map.
				String returnString = expFile.impExcel_OpercontStat(queryResult, params, colNameMap);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);
				return returnString;
			} 
			// Walks the two-level result: each outer value is a map whose values are count beans.
			Iterator iter = operList.iterator();
			while (iter.hasNext()) {
				Map ctmlMap = (Map) iter.next();
				Collection ctmlList = ctmlMap.values();
				Iterator iter1 = ctmlList.iterator();
				while (iter1.hasNext()) {
					OptTypeCountInfoValueBean optTypeCountInfoValueBean = (OptTypeCountInfoValueBean) iter1.next();
					// The row total is built only from types whose flag is set. Example: with only
					// requestFlag and revokeFlag on, a bean with 3 requests, 5 downloads and 2
					// revocations gets a row total of 5, while requestTotalCount grows by 3 and
					// revokeTotalCount by 2.
					Long allCount = 0l;
					if(requestFlag){
						allCount += optTypeCountInfoValueBean.getCertRequestCount();
						requestTotalCount += optTypeCountInfoValueBean.getCertRequestCount();
					}
					if(downloadFlag){
						allCount += optTypeCountInfoValueBean.getCertDownloadCount();
						downloadTotalCount += optTypeCountInfoValueBean.getCertDownloadCount();
					}
					if(reqdownFlag){
						allCount += optTypeCountInfoValueBean.getCertReqDownCount();
						reqDownTotalCount += optTypeCountInfoValueBean.getCertReqDownCount();
					}
					if(updateFlag){
						allCount += optTypeCountInfoValueBean.getCertUpdateCount();
						updateTotalCount += optTypeCountInfoValueBean.getCertUpdateCount();
					}
					if(revokeFlag){
						allCount += optTypeCountInfoValueBean.getCertRevokeCount();
						revokeTotalCount += optTypeCountInfoValueBean.getCertRevokeCount();
					}
					if(holdFlag){
						allCount += optTypeCountInfoValueBean.getCertHoldCount();
						holdTotalCount += optTypeCountInfoValueBean.getCertHoldCount();
					}
					if(unholdFlag){
						allCount += optTypeCountInfoValueBean.getCertUnholdCount();
						unholdTotalCount += optTypeCountInfoValueBean.getCertUnholdCount();
					}
					if(authupdateFlag){
						allCount += optTypeCountInfoValueBean.getCertAuthcodeUpdateCount();
						authupdateTotalCount += optTypeCountInfoValueBean.getCertAuthcodeUpdateCount();
					}
					if(archiveFlag){
						allCount += optTypeCountInfoValueBean.getCertArchiveCount();
						archiveTotalCount += optTypeCountInfoValueBean.getCertArchiveCount();
					}
					if(keyrecoverFlag){
						allCount += optTypeCountInfoValueBean.getCertKeyRecoverCount();
						keyrecoverTotalCount += optTypeCountInfoValueBean.getCertKeyRecoverCount();
					}
					if(updateDownFlag){
						allCount += optTypeCountInfoValueBean.getCertUpdateDownCount();
						updateDownTotalCount += optTypeCountInfoValueBean.getCertUpdateDownCount();
					}
					if(batchreqFlag){
						allCount += optTypeCountInfoValueBean.getCertBatchReqCount();
						batchReqTotalCount += optTypeCountInfoValueBean.getCertBatchReqCount();
					}
					if(batchrevokeFlag){
						allCount += optTypeCountInfoValueBean.getCertBatchRevokeCount();
						batchRevokeTotalCount += optTypeCountInfoValueBean.getCertBatchRevokeCount();
					}
					if(batchholdFlag){
						allCount += optTypeCountInfoValueBean.getCertBatchHoldCount();
						batchHoldTotalCount += optTypeCountInfoValueBean.getCertBatchHoldCount();
					}
					if(batchupdateFlag){
						allCount += optTypeCountInfoValueBean.getCertBatchUpdateCount();
						batchUpdateTotalCount += optTypeCountInfoValueBean.getCertBatchUpdateCount();
					}
					if(batchunholdFlag){
						allCount += optTypeCountInfoValueBean.getCertBatchUnholdCount();
						batchUnholdTotalCount += optTypeCountInfoValueBean.getCertBatchUnholdCount();
					}
					if(extendvalidFlag){
						allCount += optTypeCountInfoValueBean.getCertExtendValidCount();
						extendValidTotalCount += optTypeCountInfoValueBean.getCertExtendValidCount();
					}
					// Stores the row total on the bean itself, so the page can read it from
					// resultMap; totalCount accumulates the same value.
					optTypeCountInfoValueBean.setAuthCount(allCount);
					totalCount+=allCount;
				}
			}
		} else {
			// An empty result with an export requested records an error and sets excelNull, but
			// still returns "success". Without an export, the page simply shows no rows.
			if (impExcel) {
				addActionError("没有符合条件的记录保存到excel中");
				excelNull = "true";
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return "success";
	}
	
	public String getModulaName() {
		// Picks the module caption resource: sys_modulaSubject1 when queryParam's action type is
		// "archive", otherwise sys_modulaSubject.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String returnString = getText(queryParam.getActionType().equals(
				"archive") ? "sys_modulaSubject1" : "sys_modulaSubject");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	/**
	 * 获得List
	 * 
	 * @param args
	 * @return List
	 */
	public List getList(String args) {
		// Splits a '|'-joined selection into strings. Null or empty input gives an empty list.
		// With a '|', the trimmed text is tokenized and empty pieces are dropped, so "A||B|" gives
		// [A, B]. Without a '|', the whole string is kept untrimmed as a single element.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String args=" + args);
		List list = new ArrayList();
		if (args != null && !args.equals("")) {
			if (args.indexOf("|") >= 0) {
				StringTokenizer st = null;
				st = new StringTokenizer(args.trim(), "|");
				while (st.hasMoreTokens()) {
					list.add(st.nextToken());
				}
			} else {
				list.add(args);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
				+ list);
		return list;
	}

	/**
	 * 查询的统计类型
	 * 
	 * @param list
	 */
	public void setViewFlag(List list) {
		// Clears all seventeen view flags, then turns on one flag per recognized code in the list.
		// Unknown codes are ignored and repeats do nothing more, so an empty list leaves every
		// flag false.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List list=" + list);
		requestFlag = false;
		downloadFlag = false;
		reqdownFlag = false;
		updateFlag = false;
		revokeFlag = false;
		holdFlag = false;
		unholdFlag = false;
		authupdateFlag = false;
		archiveFlag = false;
		keyrecoverFlag = false;
		updateDownFlag = false;
		batchreqFlag = false;
		batchrevokeFlag = false;
		batchholdFlag = false;
		batchupdateFlag = false;
		batchunholdFlag = false;
		extendvalidFlag = false;
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			// toString accepts non-String elements. Matching is exact and case-sensitive, so codes
			// must be spelled as in getAllList.
			String operationType = iter.next().toString();
			if (("CERTREQUST").equals(operationType))
				requestFlag = true;
			else if (("CERTDOWNLOAD").equals(operationType))
				downloadFlag = true;
			else if (("CERTREQDOWN").equals(operationType))
				reqdownFlag = true;
			else if (("CERTUPDATE").equals(operationType))
				updateFlag = true;
			else if (("CERTREVOKE").equals(operationType))
				revokeFlag = true;
			else if (("CERTHOLD").equals(operationType))
				holdFlag = true;
			else if (("CERTUNHOLD").equals(operationType))
				unholdFlag = true;
			else if (("AUTHCODEUPDATE").equals(operationType))
				authupdateFlag = true;
			else if (("CERTARCHIVE").equals(operationType))
				archiveFlag = true;
			else if (("RECOVERKEY").equals(operationType))
				keyrecoverFlag = true;
			else if (("CERTUPDATEDOWN").equals(operationType))
				updateDownFlag = true;
			else if (("CERTBATCHREQUEST").equals(operationType))
				batchreqFlag = true;
			else if (("CERTBATCHREVOKE").equals(operationType))
				batchrevokeFlag = true;
			else if (("CERTBATCHHOLD").equals(operationType))
				batchholdFlag = true;
			else if (("CERTBATCHUPDATE").equals(operationType))
				batchupdateFlag = true;
			else if (("CERTBATCHUNHOLD").equals(operationType))
				batchunholdFlag = true;
			else if (("CERTDELAYANDDOWN").equals(operationType))
				extendvalidFlag= true;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 页面更新后要显示的统计数目的类型
	 * 
	 * @return List
	 */
	public List getAllList() {
		// Lists the seventeen operation codes, one per view flag in setViewFlag; execute queries
		// this whole list when no type is chosen. Keep it in step with setViewFlag and the export
		// label chain in execute.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List list = new ArrayList();
		list.add("CERTREQUST");
		list.add("CERTDOWNLOAD");
		list.add("CERTREQDOWN");
		list.add("CERTUPDATE");
		list.add("CERTREVOKE");
		list.add("CERTHOLD");
		list.add("CERTUNHOLD");
		list.add("AUTHCODEUPDATE");
		list.add("CERTARCHIVE");
		list.add("RECOVERKEY");
		list.add("CERTUPDATEDOWN");
		list.add("CERTBATCHREQUEST");
		list.add("CERTBATCHREVOKE");
		list.add("CERTBATCHHOLD");
		list.add("CERTBATCHUPDATE");
		list.add("CERTBATCHUNHOLD");
		list.add("CERTDELAYANDDOWN");
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
				+ list);
		return list;
	}

	/**
	 * 将页面传过来的时间字符串类型格式化成Long类型
	 * 
	 * @param time
	 *            页面传过来的时间字符串
	 * @return Long时间字符串
	 */
	protected Long getDate(String time) {
		// Converts "yyyy/MM/ddHH:mm:ss" text, with no space between date and time, into a number
		// whose digits read yyyyMMddHHmmssSSS. The last three digits are always 000 because the
		// input carries no milliseconds. Null, empty or unparsable input is logged and yields
		// null. The default lenient parse rolls out-of-range fields, such as a 13th month, forward
		// instead of failing.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String time=" + time);
		if (time != null && !"".equals(time)) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			Long returnLong;
			try {
				returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="
						+ returnLong);
				return returnLong;
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + null);
		return null;

	}

	/**
	 * 将秒数转换为带有年月日的日期字符串
	 * 
	 * @param time
	 *            秒数
	 * @return String 格式化后的时间字符串
	 */
	public String getFormattedTime(Long time) {
		// Delegates formatting to JITTime; a null argument throws when it is unboxed.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long time=" + time);
		String returnString = JITTime.getFormattedTime(time.longValue());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 当前时间
	 */
	public String getCurrentTime() {
		// Reads the current time from JITTime and formats it the same way as getFormattedTime,
		// giving input() its default end bound.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	/**
	 * 获取当前年的前一年
	 * 
	 * @return 当前年的前一年
	 */
	public String getLastYear() {
		// Takes the first four characters as the year, subtracts one and keeps the rest unchanged,
		// so the result has the same layout as the current-time string. Non-digit characters in
		// those four positions make parseInt throw.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String currentTime = getCurrentTime();
		String lastTime = (Integer.parseInt(currentTime.substring(0, 4)) - 1)
				+ currentTime.substring(4);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ lastTime);
		return lastTime;
	}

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

	/**
	 * @return Returns the optTypeList.
	 */
	public List getOptTypeList() {
		// Builds the list on each call by splitting queryParam's optType with getList, so it
		// always reflects the current form selection.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List returnList = getList(queryParam.getOptType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
				+ returnList);
		return returnList;
	}

	/**
	 * @param optTypeList
	 *            The optTypeList to set.
	 */
	public void setOptTypeList(List optTypeList) {
		this.optTypeList = optTypeList;
	}

	public long getAuthupdateTotalCount() {
		return authupdateTotalCount;
	}

	public void setAuthupdateTotalCount(long authupdateTotalCount) {
		this.authupdateTotalCount = authupdateTotalCount;
	}

	public long getDownloadTotalCount() {
		return downloadTotalCount;
	}

	public void setDownloadTotalCount(long downloadTotalCount) {
		this.downloadTotalCount = downloadTotalCount;
	}

	public long getHoldTotalCount() {
		return holdTotalCount;
	}

	public void setHoldTotalCount(long holdTotalCount) {
		this.holdTotalCount = holdTotalCount;
	}

	public long getRequestTotalCount() {
		return requestTotalCount;
	}

	public void setRequestTotalCount(long requestTotalCount) {
		this.requestTotalCount = requestTotalCount;
	}

	public long getRevokeTotalCount() {
		return revokeTotalCount;
	}

	public void setRevokeTotalCount(long revokeTotalCount) {
		this.revokeTotalCount = revokeTotalCount;
	}

	public long getUnholdTotalCount() {
		return unholdTotalCount;
	}

	public void setUnholdTotalCount(long unholdTotalCount) {
		this.unholdTotalCount = unholdTotalCount;
	}

	public long getUpdateTotalCount() {
		return updateTotalCount;
	}

	public void setUpdateTotalCount(long updateTotalCount) {
		this.updateTotalCount = updateTotalCount;
	}

	/**
	 * @return Returns the totalCount.
	 */
	public long getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount
	 *            The totalCount to set.
	 */
	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isAuthupdateFlag() {
		return authupdateFlag;
	}

	public void setAuthupdateFlag(boolean authupdateFlag) {
		this.authupdateFlag = authupdateFlag;
	}

	public boolean isDownloadFlag() {
		return downloadFlag;
	}

	public void setDownloadFlag(boolean downloadFlag) {
		this.downloadFlag = downloadFlag;
	}

	public boolean isHoldFlag() {
		return holdFlag;
	}

	public void setHoldFlag(boolean holdFlag) {
		this.holdFlag = holdFlag;
	}

	public boolean isRequestFlag() {
		return requestFlag;
	}

	public void setRequestFlag(boolean requestFlag) {
		this.requestFlag = requestFlag;
	}

	public boolean isRevokeFlag() {
		return revokeFlag;
	}

	public void setRevokeFlag(boolean revokeFlag) {
		this.revokeFlag = revokeFlag;
	}

	public boolean isUnholdFlag() {
		return unholdFlag;
	}

	public void setUnholdFlag(boolean unholdFlag) {
		this.unholdFlag = unholdFlag;
	}

	public boolean isUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}

	/**
	 * @return Returns the ifHidden.
	 */
	public String getIfHidden() {
		return ifHidden;
	}

	/**
	 * @param ifHidden
	 *            The ifHidden to set.
	 */
	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}

	public boolean isBatchholdFlag() {
		return batchholdFlag;
	}

	public void setBatchholdFlag(boolean batchholdFlag) {
		this.batchholdFlag = batchholdFlag;
	}

	public boolean isBatchupdateFlag() {
		return batchupdateFlag;
	}

	public void setBatchupdateFlag(boolean batchupdateFlag) {
		this.batchupdateFlag = batchupdateFlag;
	}

	public long getBatchHoldTotalCount() {
		return batchHoldTotalCount;
	}

	public void setBatchHoldTotalCount(long batchHoldTotalCount) {
		this.batchHoldTotalCount = batchHoldTotalCount;
	}

	public long getBatchUpdateTotalCount() {
		return batchUpdateTotalCount;
	}

	public void setBatchUpdateTotalCount(long batchUpdateTotalCount) {
		this.batchUpdateTotalCount = batchUpdateTotalCount;
	}

	public boolean isBatchreqFlag() {
		return batchreqFlag;
	}

	public void setBatchreqFlag(boolean batchreqFlag) {
		this.batchreqFlag = batchreqFlag;
	}

	public long getBatchReqTotalCount() {
		return batchReqTotalCount;
	}

	public void setBatchReqTotalCount(long batchReqTotalCount) {
		this.batchReqTotalCount = batchReqTotalCount;
	}

	public boolean isBatchrevokeFlag() {
		return batchrevokeFlag;
	}

	public void setBatchrevokeFlag(boolean batchrevokeFlag) {
		this.batchrevokeFlag = batchrevokeFlag;
	}

	public long getBatchRevokeTotalCount() {
		return batchRevokeTotalCount;
	}

	public void setBatchRevokeTotalCount(long batchRevokeTotalCount) {
		this.batchRevokeTotalCount = batchRevokeTotalCount;
	}

	public boolean isBatchunholdFlag() {
		return batchunholdFlag;
	}

	public void setBatchunholdFlag(boolean batchunholdFlag) {
		this.batchunholdFlag = batchunholdFlag;
	}

	public long getBatchUnholdTotalCount() {
		return batchUnholdTotalCount;
	}

	public void setBatchUnholdTotalCount(long batchUnholdTotalCount) {
		this.batchUnholdTotalCount = batchUnholdTotalCount;
	}

	public boolean isReqdownFlag() {
		return reqdownFlag;
	}

	public void setReqdownFlag(boolean reqdownFlag) {
		this.reqdownFlag = reqdownFlag;
	}

	public long getReqDownTotalCount() {
		return reqDownTotalCount;
	}

	public void setReqDownTotalCount(long reqDownTotalCount) {
		this.reqDownTotalCount = reqDownTotalCount;
	}

	public boolean isArchiveFlag() {
		return archiveFlag;
	}

	public void setArchiveFlag(boolean archiveFlag) {
		this.archiveFlag = archiveFlag;
	}

	public long getArchiveTotalCount() {
		return archiveTotalCount;
	}

	public void setArchiveTotalCount(long archiveTotalCount) {
		this.archiveTotalCount = archiveTotalCount;
	}

	public List getResultDisp() {
		return resultDisp;
	}

	public void setResultDisp(List resultDisp) {
		this.resultDisp = resultDisp;
	}

	public Map getResultMap() {
		return resultMap;
	}

	public void setResultMap(Map resultMap) {
		this.resultMap = resultMap;
	}

	/**
	 * @return Returns the keyrecoverTotalCount.
	 */
	public long getKeyrecoverTotalCount() {
		return keyrecoverTotalCount;
	}

	/**
	 * @param keyrecoverTotalCount
	 *            The keyrecoverTotalCount to set.
	 */
	public void setKeyrecoverTotalCount(long keyrecoverTotalCount) {
		this.keyrecoverTotalCount = keyrecoverTotalCount;
	}

	/**
	 * @return Returns the keyrecoverFlag.
	 */
	public boolean isKeyrecoverFlag() {
		return keyrecoverFlag;
	}

	/**
	 * @param keyrecoverFlag
	 *            The keyrecoverFlag to set.
	 */
	public void setKeyrecoverFlag(boolean keyrecoverFlag) {
		this.keyrecoverFlag = keyrecoverFlag;
	}

	/**
	 * @return Returns the updateDownTotalCount.
	 */
	public long getUpdateDownTotalCount() {
		return updateDownTotalCount;
	}

	/**
	 * @param updateDownTotalCount The updateDownTotalCount to set.
	 */
	public void setUpdateDownTotalCount(long updateDownTotalCount) {
		this.updateDownTotalCount = updateDownTotalCount;
	}

	/**
	 * @return Returns the updateDownFlag.
	 */
	public boolean isUpdateDownFlag() {
		return updateDownFlag;
	}

	/**
	 * @param updateDownFlag The updateDownFlag to set.
	 */
	public void setUpdateDownFlag(boolean updateDownFlag) {
		this.updateDownFlag = updateDownFlag;
	}

	public boolean isExtendvalidFlag() {
		return extendvalidFlag;
	}

	public void setExtendvalidFlag(boolean extendvalidFlag) {
		this.extendvalidFlag = extendvalidFlag;
	}

	public long getExtendValidTotalCount() {
		return extendValidTotalCount;
	}

	public void setExtendValidTotalCount(long extendValidTotalCount) {
		this.extendValidTotalCount = extendValidTotalCount;
	}

}
