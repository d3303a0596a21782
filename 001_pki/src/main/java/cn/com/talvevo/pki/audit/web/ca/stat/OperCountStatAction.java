/*
 * Runs the CA operator-count statistics screen. input seeds a default time window. execute turns
 * the form's query parameters into an OperationLogParams, gets grouped per-operation counts from
 * the queryLogHandler bean in the CA audit application context, and then either exports them to
 * Excel or sums them for the page. Boolean flags, cleared and re-set by setViewFlag from the
 * chosen operation types, decide which counters feed each row total and the per-type grand totals
 * held in instance fields. resultMap, the flags and the totals only carry results after execute
 * has run, and the page reads them through the getters. String helpers split pipe-separated
 * selections and turn date-time text into 17-digit numbers.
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
 * CA 操作人员统计
 */
public class OperCountStatAction extends BaseAction{
	
	/**
	 * Used by every method here for paired BEGIN and END lines; each method records beginTime on
	 * entry and logs the elapsed milliseconds just before each of its returns.
	 */
	private static final Logger log = LoggerFactory.getLogger(OperCountStatAction.class);
	
	/**
	 * Holds the bound search form. The constructor creates it so the result-selection map can be
	 * stored before any binding, and setQueryParam can replace it afterwards.
	 */
	private LogQueryParam queryParam;
	
	/**
	 * 操作类型
	 */
	private List optTypeList;
	private String ifHidden;

	/**
	 * 统计结果显示的选项,值为1则表示按操作人员显示，为2则表示按证书模板名称显示
	 */
	private List resultDisp;
	/**
	 * 显示结果的map,页面使用此值显示结果
	 */
	private Map resultMap;
	
	/**
	 * 证书申请总数
	 */
	private long requestTotalCount = 0l;
	
	/**
	 * 证书下载总数
	 */
	private long downloadTotalCount = 0l;
	
	/**
	 * 证书申请下载总数
	 */
	private long reqDownTotalCount = 0l;
	
	/**
	 * 证书更新总数
	 */
	private long updateTotalCount = 0l;
	
	/**
	 * 证书撤销总数
	 */
	private long revokeTotalCount = 0l;
	
	/**
	 * 证书挂起总数
	 */
	private long holdTotalCount = 0l;
	
	/**
	 * 证书解挂总数
	 */
	private long unholdTotalCount = 0l;
	
	/**
	 * 证书归档总数
	 */
	private long archiveTotalCount = 0l;

	/**
	 * 密钥恢复总数
	 */
	private long keyrecoverTotalCount = 0l;
	
	/**
	 * 证书更新下载总数
	 */
	private long updateDownTotalCount = 0l;
	
	/**
	 * Like the totals above, this is only added to in execute, once per result row while its flag
	 * is set; nothing in execute resets it to zero.
	 */
	private long authupdateTotalCount = 0l;
	
	private long batchReqTotalCount = 0l;
	
	private long batchRevokeTotalCount = 0l;
	
	private long batchHoldTotalCount = 0l;
	
	private long batchUpdateTotalCount = 0l;
	
	private long batchUnholdTotalCount = 0l;
	
	private long printauthcodeTotalCount = 0l;
	
	private long sendauthcodeTotalCount = 0l;
	
	/**
	 *总和 
	 */
	private long totalCount = 0l;
	
	/**
	 * 证书延期下载计数
	 */
	private long extendValidTotalCount = 0l;
	
	/**
	 * 证书延期下载计数
	 * @return
	 */
	public long getExtendValidTotalCount() {
		return extendValidTotalCount;
	}
	
	public void setExtendValidTotalCount(long extendValidTotalCount) {
		this.extendValidTotalCount = extendValidTotalCount;
	}

	/**
	 * Each flag says whether one operation type's counter is added into the row and grand totals.
	 * All start true, execute sets them all true when no type is chosen, and setViewFlag clears
	 * them and re-enables only the types it is given.
	 */
	private boolean 	requestFlag 	= true;
	private boolean 	downloadFlag 	= true;
	private boolean 	reqdownFlag		= true;
	private boolean 	updateFlag 		= true;
	private boolean 	revokeFlag 		= true;
	private boolean 	holdFlag 		= true;
	private boolean 	unholdFlag 		= true;
	private boolean		archiveFlag		= true;
	
	private boolean 	keyrecoverFlag 		= true;
	private boolean     updateDownFlag      = true;
	private boolean     batchreqFlag        = true;
	private boolean     batchrevokeFlag     = true;
	private boolean     batchholdFlag       = true;
	private boolean     batchupdateFlag     = true;
	private boolean     batchunholdFlag     = true;
	private boolean     authupdateFlag      = true;
	
	private boolean     printauthcodeFlag   = true;
	
	private boolean     sendauthcodeFlag    = true;
	
	private boolean  	extendvalidFlag 	= true;  // 证书延期下载
	
	/**
	 * When true, a non-empty result goes through ImpExcelFile, and its return value is used as the
	 * result name instead of summing counts for the page.
	 */
	private boolean impExcel;
	/**
	 * Set to the string "true" only when an Excel export finds no rows; otherwise it keeps
	 * whatever was bound or stays null.
	 */
	private String excelNull; //为真表示记录集为空
	
	public boolean isExtendvalidFlag() {
		return extendvalidFlag;
	}

	public void setExtendvalidFlag(boolean extendvalidFlag) {
		this.extendvalidFlag = extendvalidFlag;
	}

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

	/**
	 * The query holder must be created first because createResultSelection writes into it;
	 * swapping these two lines would dereference a null queryParam.
	 */
	public OperCountStatAction() {
		queryParam = new LogQueryParam(); 
		createResultSelection();
	}

	/**
	 * 生成显示结果的选项
	 */
	protected void createResultSelection()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+ "");
		// LinkedHashMap keeps insertion order, so the choices appear as all, success, failure. The
		// all key is an empty String and the others are Integer 1 and 0, which matches the
		// empty-string test and the Long.parseLong of operResult in execute.
		Map tempMap = new LinkedHashMap();
		tempMap.put("", "全部");
		tempMap.put(new Integer(1), "成功");
		tempMap.put(new Integer(0), "失败");
		queryParam.setResultSelection(tempMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public String input(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "");
		curPath = getText("nav.optAudit") + ">>" + getText("nav.operCountStat");
		
		// Only null values are replaced, so a submitted time, even an empty string, is kept as is.
		// The default window runs from getLastYear to getCurrentTime.
		if(queryParam.getOptBeginTime() == null)
			queryParam.setOptBeginTime(getLastYear());
		if(queryParam.getOptEndTime() == null)
			queryParam.setOptEndTime(getCurrentTime());
		String returnString = "input";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	public String execute(){        		
		// Steps run in a fixed order: build filters, pick the types, check the time window, choose
		// the grouping, query, then export or sum. Each early exit returns "input" with an action
		// error.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "");
		OperationLogParams params = new OperationLogParams();

		//操作人主题
		if(queryParam.getOperSubject() != null && !queryParam.getOperSubject().equals("")){
			
			// This runs only when operSubject is non-empty, but the operator list itself is taken
			// from operSubjectview and split on "|" by getList, so one field can name several
			// operators.
			params.setOperatorSnList(getList(queryParam.getOperSubjectview()));
			
		}

		//操作结果
		if(queryParam.getOperResult() != null && !queryParam.getOperResult().equals("")){
			
			// The result choice arrives as text, so "1" or "0" become 1L or 0L. Text that is not a
			// number after trim makes Long.parseLong throw NumberFormatException, which is not
			// caught here.
			params.setOptResult(Long.parseLong(queryParam.getOperResult().trim()));
			
		}
		
		//操作类型
		if(queryParam.getOptType() != null && !queryParam.getOptType().equals("")){
			
			// A chosen type string both filters the query and, through setViewFlag, limits which
			// counters are summed; for example "CERTREQUST|CERTHOLD" leaves only requestFlag and
			// holdFlag true.
			params.setOptTypeList(getList(queryParam.getOptType()));
			setViewFlag(getList(queryParam.getOptType()));
			
		}else{
			
			// With no type chosen, every flag is switched back on. This undoes any earlier
			// setViewFlag on this instance, so every counter of every row is summed.
			requestFlag 	= true;
			downloadFlag 	= true;
			reqdownFlag 	= true;
			
			updateFlag 		= true;
			revokeFlag 		= true;
			holdFlag 		= true;
			unholdFlag 		= true;
			archiveFlag		= true;
			keyrecoverFlag	= true;
			updateDownFlag  = true;
			batchreqFlag    = true;
			batchrevokeFlag = true;
			batchholdFlag   = true;
			batchupdateFlag = true;
			batchunholdFlag = true;
			authupdateFlag  = true;
			
			printauthcodeFlag=true;
			
			sendauthcodeFlag=true;
			
			extendvalidFlag=true;
		}
		// The default grouping is by operator only; the resultDisp block below can override both
		// settings.
		params.setGroupCtmlName(false);
		params.setGroupOperator(true);

		//操作类型
		if(queryParam.getOptType() != null && !queryParam.getOptType().equals("")){
			
			// This second type check decides the list actually sent to the handler: the chosen
			// types, or getAllList when none is chosen. The flags set in the else branch above
			// stay as they are.
			params.setOptTypeList(getList(queryParam.getOptType()));
			setViewFlag(getList(queryParam.getOptType()));
			
		}else{
			params.setOptTypeList(this.getAllList());
		}

		// getDate expects the pattern yyyy/MM/ddHH:mm:ss. Empty or unparseable text becomes null,
		// and that null is passed on to params rather than reported to the user.
		Long optBeginTime = getDate(queryParam.getOptBeginTime());
		Long optEndTime = getDate(queryParam.getOptEndTime());
		// The 17-digit values keep each field at a fixed width, from year down to millisecond, so
		// comparing them as numbers orders them in time. If either side is null, the check is
		// skipped.
		if(optBeginTime != null && optEndTime != null && optBeginTime.longValue() > optEndTime.longValue()){
			addActionError("开始时间应该小于结束时间");				
			String returnString = "input";
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}else{
			params.setOptTimeBegin(optBeginTime);
			params.setOptTimeEnd(optEndTime);
		}

		//证书模板主题
		if(queryParam.getCertCtml() != null && !"".equals(queryParam.getCertCtml())){
			
			// Template names use the same pipe-separated form as operators and types.
			params.setCtmlNameList(getList(queryParam.getCertCtml()));
			
		}
		// A submitted display choice resets both groupings and then enables each one listed: "1"
		// groups by operator and "2" by template name. So ["1","2"] groups by both, and a list
		// with neither groups by nothing. Elements are compared through toString, so Integer and
		// String values both match.
		if(resultDisp!=null)
		{
			params.setGroupCtmlName(false);
			params.setGroupOperator(false);
			Iterator iter=resultDisp.iterator();
			while(iter.hasNext())
			{
				String checked=iter.next().toString();
				if("1".equals(checked))
				{
					params.setGroupOperator(true);
				}
				if("2".equals(checked))
				{
					params.setGroupCtmlName(true);
				}
			}
		}else
		{
			// With no choice submitted, the list gets Integer 1, so the page shows operator
			// grouping as selected, matching the operator-only grouping set earlier.
			resultDisp=new ArrayList();
			resultDisp.add(new Integer(1));
		}

		// The handler is looked up from the CA audit Spring context on every call, under the bean
		// name queryLogHandler, and receives the fully built params.
		ApplicationContext context = CAAuditApplicationContext.getInstance();
		QueryLogHandler logHandler = (QueryLogHandler)context.getBean("queryLogHandler");
		AuditResponse response = logHandler.statisticOperCount(params);
		
		// Any error code other than "0" is shown through the errMsgFormat text, with the code and
		// the message as its two arguments, and the form is shown again. getErr must return
		// non-null for this test.
		if(!response.getErr().equals("0")){
			String[] errMsg = {response.getErr(),response.getMsg()};
			addActionError(this.getText("errMsgFormat",errMsg));				
			String returnString = "input";
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}
		List queryResult = response.getResultList();
				
		// The first list element is taken as the display map. Its values are maps whose values are
		// OptTypeCountInfoValueBean rows, as the loops below cast them, and the handler's list
		// must hold at least one element.
		resultMap = (Map) queryResult.get(0);
		
		Collection operList = resultMap.values();
		// Export and summing both need at least one outer entry. With none, only the Excel path
		// reports an error; otherwise the page gets "success" with the totals untouched.
		if(queryResult != null && operList.size()>0)
		{	
			if(impExcel){
				// Headers are keyed by the names the exporter is given: three fixed columns, one
				// column per requested operation type, and the overall count column.
				Map colNameMap = new HashMap(); //存放列名
				colNameMap.put("vt_operSubject",this.getText("vt_operSubject"));
				colNameMap.put("vt_ctmlName",this.getText("vt_ctmlName"));
				colNameMap.put("vt_orgName",this.getText("vt_orgName"));
				// Headers follow params.getOptTypeList, the same list sent to the handler, so the
				// export gets the same type columns as the query. A type the chain below does not
				// match, such as PRINTAUTHCODE, gets an empty header.
				for (Iterator ot = params.getOptTypeList().iterator(); ot.hasNext();) {				
					String operationType = (String) ot.next();				
					String operName = "";  //操作列的显示
					if("CERTREQUST".equals(operationType))
						operName = this.getText("vt_certRequest");
					else if("CERTDOWNLOAD".equals(operationType))
						operName = this.getText("vt_certDownload");
					else if("CERTREQDOWN".equals(operationType))
						operName = this.getText("vt_certReqDown");
					else if("CERTUPDATE".equals(operationType))
						operName = this.getText("vt_certUpdate");	
					else if("CERTREVOKE".equals(operationType))
						operName = this.getText("vt_certRevoke");
					else if("CERTHOLD".equals(operationType))
						operName = this.getText("vt_certHold");
					else if("CERTUNHOLD".equals(operationType)) 
						operName = this.getText("vt_certUnhold");
					else if("AUTHCODEUPDATE".equals(operationType))
						operName = this.getText("vt_certAuthcodeUpdate");
					else if("RECOVERKEY".equals(operationType))
						operName = this.getText("vt_keyrecover");
					else if("CERTUPDATEDOWN".equals(operationType))
						operName = this.getText("vt_updateDown");
					else if("CERTARCHIVE".equals(operationType))
						operName = this.getText("vt_certArchive");
					else if ("CERTBATCHREQUEST".equals(operationType)) {
						operName = this.getText("vt_certBatchReq");
					} else if ("CERTBATCHHOLD".equals(operationType)) {
						operName = this.getText("vt_certBatchHold");
					} else if ("CERTBATCHUNHOLD".equals(operationType)) {
						operName = this.getText("vt_certBatchUnhold");
					} else if ("CERTBATCHREVOKE".equals(operationType)) {
						operName = this.getText("vt_certBatchRevoke");
					} else if ("CERTBATCHUPDATE".equals(operationType)) {
						operName = this.getText("vt_certBatchUpdate");
					} else if ("CERTDELAYANDDOWN".equals(operationType)) { // 证书延期下载
						operName = this.getText("vt_certExtendVaild");
					}
					colNameMap.put(operationType,operName); //设置每个列名的显示
				}
				colNameMap.put("vt_statAllCount",this.getText("vt_statAllCount"));
				// The exporter receives the raw result list, the params and the header map. Its
				// return value becomes the result name directly, so summing and totals are skipped
				// for an export.
				String returnString = new ImpExcelFile().impExcel_OpercontStat(queryResult,params,colNameMap);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
				return returnString;
			}		
			// Walks every row of every inner map and sums the enabled counters. The same bean
			// objects stay inside resultMap, so the per-row total written back below travels out
			// with it.
			Iterator iter1 =operList.iterator();
			while(iter1.hasNext()){			    
			    Map ctmlMap = (Map) iter1.next();
			    Collection ctmlList = ctmlMap.values();
			    Iterator iter2 = ctmlList.iterator();
			    while(iter2.hasNext()){
			    	OptTypeCountInfoValueBean optTypeCountInfoValueBean = (OptTypeCountInfoValueBean) iter2.next();
			    	// Each row total starts at zero and adds one counter per enabled flag. For
			    	// example, with only requestFlag and downloadFlag set, a row with 3 requests
			    	// and 2 downloads gets 5: requestTotalCount grows by 3, downloadTotalCount by
			    	// 2 and totalCount by 5.
			    	Long allCount = 0l;  //计算每一行的总和
					
					// Each enabled flag adds its counter to the row total and to that type's grand
					// total in the same step. So for a run on a fresh instance, the type totals
					// add up to totalCount.
					if(requestFlag){
						allCount 			+= optTypeCountInfoValueBean.getCertRequestCount();
						requestTotalCount 	+= optTypeCountInfoValueBean.getCertRequestCount();
					}
					
					if(downloadFlag){
						allCount 			+= optTypeCountInfoValueBean.getCertDownloadCount();
						downloadTotalCount	+= optTypeCountInfoValueBean.getCertDownloadCount();
					}
					
					if(reqdownFlag){
						allCount 			+= optTypeCountInfoValueBean.getCertReqDownCount();
						reqDownTotalCount 	+= optTypeCountInfoValueBean.getCertReqDownCount();
					}
					
					if(updateFlag){
						allCount			+= optTypeCountInfoValueBean.getCertUpdateCount();
						updateTotalCount 	+= optTypeCountInfoValueBean.getCertUpdateCount();
					}
					
					if(revokeFlag){
						allCount 			+= optTypeCountInfoValueBean.getCertRevokeCount();
						revokeTotalCount 	+= optTypeCountInfoValueBean.getCertRevokeCount();
					}
					
					if(holdFlag){
						allCount			+= optTypeCountInfoValueBean.getCertHoldCount();
						holdTotalCount 		+= optTypeCountInfoValueBean.getCertHoldCount();
					}
					
					if(unholdFlag){
						allCount 			+= optTypeCountInfoValueBean.getCertUnholdCount();
						unholdTotalCount 	+= optTypeCountInfoValueBean.getCertUnholdCount();
					}

					if(authupdateFlag){
						allCount 			+= optTypeCountInfoValueBean.getCertAuthcodeUpdateCount();
						authupdateTotalCount += optTypeCountInfoValueBean.getCertAuthcodeUpdateCount();
					}
					
					if(archiveFlag){
						allCount 			+= optTypeCountInfoValueBean.getCertArchiveCount();
						archiveTotalCount 	+= optTypeCountInfoValueBean.getCertArchiveCount();
					}
					
					if(keyrecoverFlag){
						allCount += optTypeCountInfoValueBean.getCertKeyRecoverCount();
						keyrecoverTotalCount += optTypeCountInfoValueBean.getCertKeyRecoverCount();
					}
					
					if(updateDownFlag){
						allCount += optTypeCountInfoValueBean.getCertUpdateDownCount();
						updateDownTotalCount += optTypeCountInfoValueBean.getCertUpdateDownCount();
					}
					
					if (batchreqFlag) {
						allCount += optTypeCountInfoValueBean.getCertBatchReqCount();
						batchReqTotalCount += optTypeCountInfoValueBean.getCertBatchReqCount();
					}
					
					if (batchrevokeFlag) {
						allCount += optTypeCountInfoValueBean.getCertBatchRevokeCount();
						batchRevokeTotalCount += optTypeCountInfoValueBean.getCertBatchRevokeCount();
					}
					
					if (batchholdFlag) {
						allCount += optTypeCountInfoValueBean.getCertBatchHoldCount();
						batchHoldTotalCount += optTypeCountInfoValueBean.getCertBatchHoldCount();
					}
					
					if (batchupdateFlag) {
						allCount += optTypeCountInfoValueBean.getCertBatchUpdateCount();
						batchUpdateTotalCount += optTypeCountInfoValueBean.getCertBatchUpdateCount();
					}
					
					if (batchunholdFlag) {
						allCount += optTypeCountInfoValueBean.getCertBatchUnholdCount();
						batchUnholdTotalCount += optTypeCountInfoValueBean.getCertBatchUnholdCount();
					}
					
					if (printauthcodeFlag) {
						allCount += optTypeCountInfoValueBean.getPrintauthcodeCount();
						printauthcodeTotalCount += optTypeCountInfoValueBean.getPrintauthcodeCount();
					}
					
					if (sendauthcodeFlag) {
						allCount += optTypeCountInfoValueBean.getSendauthcodeCount();
						sendauthcodeTotalCount += optTypeCountInfoValueBean.getSendauthcodeCount();
					}
					if (extendvalidFlag) {
						allCount += optTypeCountInfoValueBean.getCertExtendValidCount(); // 证书延期下载
						extendValidTotalCount += optTypeCountInfoValueBean.getCertExtendValidCount();
					}
					// The row total is stored on the bean as its authCount, so it is carried back
					// out through resultMap along with the individual counters.
					optTypeCountInfoValueBean.setAuthCount(allCount);
					
					// execute never resets totalCount; like the type totals, it keeps growing if
					// execute runs twice on the same instance.
					totalCount = totalCount+allCount;
			    }			    
			}
		}else{
			// Only the export path treats an empty result as an error: it sets excelNull to "true"
			// and returns to the form.
			if(impExcel){
				excelNull = "true";
				addActionError("没有符合条件的记录保存到excel中");				
				String returnString = "input";
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
				return returnString;
			}
		}
		String returnString = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * 获得模块主题
	 * @return String
	 */
	public String getModulaName(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "");
		// actionType "archive" selects sys_modulaSubject1 and anything else selects
		// sys_modulaSubject. getActionType must return non-null because equals is called on it.
		String returnString = getText(queryParam.getActionType().equals("archive")? "sys_modulaSubject1" : "sys_modulaSubject");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * 获得当前时间
	 * @return
	 */
	public String getCurrentTime() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "");
		// The current time is taken from JITTime as a long and turned into display text by the
		// same class; input uses this string as the default end time.
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * 获得去年此时
	 * @return
	 */
	public String getLastYear()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "");
		String currentTime = getCurrentTime();
		// Takes the first four characters as the year, subtracts one and reattaches the rest
		// unchanged, so month, day and time carry over. The formatted string must start with four
		// digits, or parseInt throws NumberFormatException.
		String lastTime = (Integer.parseInt(currentTime.substring(0,4)) - 1) + currentTime.substring(4);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + lastTime);
		return lastTime;
	}

	/**
	 * 获得操作类型list
	 * @param args
	 * @return
	 */
	public List getList(String args)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String args=" + args);
		List list = new ArrayList();
		// Null or empty input gives an empty list rather than null, so callers can iterate over it
		// without a check.
		if(args != null && !args.equals("")){
			// StringTokenizer drops empty tokens, so "A||B|" yields [A, B], and the whole string
			// is trimmed before splitting. Without any "|", the whole string becomes one element
			// and is not trimmed.
			if(args.indexOf("|") >=0)
			{
				StringTokenizer st = new StringTokenizer(args.trim(),"|");
				while(st.hasMoreTokens())
					list.add(st.nextToken());
			}else
				list.add(args);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + list);
		return list;
	}

	/**
	 * 将日期格式 yyyy/MM/dd HH:mm:ss转换为17位日期格式yyyyMMddHHmmssSSS
	 * @param time
	 * @return Long
	 */
	public Long getDate17(String time){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String time=" + time);
		// Null or empty text yields null without attempting a parse.
		if(time == null || "".equals(time)){			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + null);
			return null;
		}
		// Unlike getDate, this pattern has a space between date and time. Parsed text is
		// reformatted with a millisecond field, so the result is the date-time digits followed by
		// 000, since the input carries no milliseconds. Both formats are created per call, so no
		// SimpleDateFormat instance is shared between threads.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try{
			Long returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + returnLong);
			return returnLong;
		}catch(Exception ex){ 
			// A parse failure is logged with its stack trace and falls through to the null return,
			// so callers cannot tell bad text from empty text.
			log.error("",ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + null);
		return null;	
	}

	/**
	 * 设置页面显示结果的标志位
	 * @param list
	 */
	public void setViewFlag(List list)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "List list=" + list);

		// All nineteen flags are cleared first, so the outcome depends only on the list given, not
		// on earlier calls; the list itself must be non-null.
		requestFlag 	= false;
		downloadFlag 	= false;
		reqdownFlag 	= false;
		
		updateFlag 		= false;
		revokeFlag 		= false;
		holdFlag 		= false;
		unholdFlag 		= false;
		authupdateFlag 	= false;
		archiveFlag		= false;
		keyrecoverFlag	= false;
		updateDownFlag  = false;
		batchreqFlag    = false;
		batchrevokeFlag = false;
		batchholdFlag   = false;
		batchupdateFlag = false;
		batchunholdFlag = false;
		
		printauthcodeFlag = false;
		sendauthcodeFlag  = false;
		extendvalidFlag   = false;
		
		Iterator iter = list.iterator();

		while(iter.hasNext()){
			
			// Each element goes through toString and must match a type name exactly. Unknown names
			// are ignored, repeated names just set the same flag again, and an empty list leaves
			// every flag false.
			String operationType = iter.next().toString();

			// Besides the types in getAllList, this chain also recognises the batch names,
			// PRINTAUTHCODE and SENDAUTHCODE.
			if("CERTREQUST".equals(operationType)){

				requestFlag 	= true;
				
			}else if("CERTDOWNLOAD".equals(operationType)){
				
				downloadFlag 	= true;

			}else if("CERTREQDOWN".equals(operationType)){
				
				reqdownFlag		= true;
				
			}else if("CERTUPDATE".equals(operationType)){
				
				updateFlag 		= true;
				
			}else if("CERTREVOKE".equals(operationType)){
				
				revokeFlag 		= true;
				
			}else if("CERTHOLD".equals(operationType)){
				
				holdFlag 		= true;
				
			}else if("CERTUNHOLD".equals(operationType)){

				unholdFlag 		= true;
				
			}else if("AUTHCODEUPDATE".equals(operationType)){
				
				authupdateFlag 	= true;
				
			}else if("CERTARCHIVE".equals(operationType)){
				
				archiveFlag		= true;
				
			}else if("RECOVERKEY".equals(operationType)){
				
				keyrecoverFlag		= true;
				
			}else if("CERTUPDATEDOWN".equals(operationType)){
				
				updateDownFlag		= true;
				
			}else if("CERTBATCHREQUEST".equals(operationType)){
				
				batchreqFlag		= true;
				
			}else if("CERTBATCHREVOKE".equals(operationType)){
				
				batchrevokeFlag		= true;
				
			}else if("CERTBATCHHOLD".equals(operationType)){
				
				batchholdFlag		= true;
				
			}else if("CERTBATCHUPDATE".equals(operationType)){
				
				batchupdateFlag		= true;
				
			}else if("CERTBATCHUNHOLD".equals(operationType)){
				
				batchunholdFlag		= true;
				
			}else if("PRINTAUTHCODE".equals(operationType)){
				
				printauthcodeFlag		= true;
				
			}else if("SENDAUTHCODE".equals(operationType)){
				
				sendauthcodeFlag		= true;
				
			} else if ("CERTDELAYANDDOWN".equals(operationType)) {
				extendvalidFlag = true;
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 将日期格式 yyyy/MM/ddHH:mm:ss转换为17位日期格式yyyyMMddHHmmssSSS
	 * @param time
	 * @return Long
	 */
	protected Long getDate(String time){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String time=" + time);
		// Same contract as getDate17: null or empty text returns null without parsing.
		if(time == null || "".equals(time)){			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + null);
			return null;
		}
		// This pattern writes the day and the hour with no separator between them, unlike
		// getDate17. execute uses this variant for both time bounds, so the form's times must
		// follow it.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try{
			Long returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + returnLong);
			return returnLong;
		}catch(Exception ex){ 
			// Parse failures are logged and end in the null return below.
			log.error("",ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + null);
		return null;	
	}

	/**
	 * 将yyyyMMddHHmmssSSS形式的时间转换为显示格式
	 * @param time
	 * @return String
	 */
	public String getFormattedTime(Long time){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Long time=" + time);
		// time must be non-null, since longValue is called on it; the conversion itself is done by
		// JITTime.
		String returnString = JITTime.getFormattedTime(time.longValue());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	public LogQueryParam getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(LogQueryParam queryParam) {
		this.queryParam = queryParam;
	}

	public List getOptTypeList() {
		// Rather than returning the optTypeList field, this recomputes the list from queryParam's
		// opt type string on each call, so the page sees the submitted types split on "|".
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "");
		List returnList = getList(queryParam.getOptType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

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
	 * @return the batchholdFlag
	 */
	public boolean isBatchholdFlag() {
		return batchholdFlag;
	}

	/**
	 * @param batchholdFlag the batchholdFlag to set
	 */
	public void setBatchholdFlag(boolean batchholdFlag) {
		this.batchholdFlag = batchholdFlag;
	}

	/**
	 * @return the batchupdateFlag
	 */
	public boolean isBatchupdateFlag() {
		return batchupdateFlag;
	}

	/**
	 * @param batchupdateFlag the batchupdateFlag to set
	 */
	public void setBatchupdateFlag(boolean batchupdateFlag) {
		this.batchupdateFlag = batchupdateFlag;
	}

	/**
	 * @return the batchHoldTotalCount
	 */
	public long getBatchHoldTotalCount() {
		return batchHoldTotalCount;
	}

	/**
	 * @param batchHoldTotalCount the batchHoldTotalCount to set
	 */
	public void setBatchHoldTotalCount(long batchHoldTotalCount) {
		this.batchHoldTotalCount = batchHoldTotalCount;
	}

	/**
	 * @return the batchUpdateTotalCount
	 */
	public long getBatchUpdateTotalCount() {
		return batchUpdateTotalCount;
	}

	/**
	 * @param batchUpdateTotalCount the batchUpdateTotalCount to set
	 */
	public void setBatchUpdateTotalCount(long batchUpdateTotalCount) {
		this.batchUpdateTotalCount = batchUpdateTotalCount;
	}

	/**
	 * @return the batchreqFlag
	 */
	public boolean isBatchreqFlag() {
		return batchreqFlag;
	}

	/**
	 * @param batchreqFlag the batchreqFlag to set
	 */
	public void setBatchreqFlag(boolean batchreqFlag) {
		this.batchreqFlag = batchreqFlag;
	}

	/**
	 * @return the batchReqTotalCount
	 */
	public long getBatchReqTotalCount() {
		return batchReqTotalCount;
	}

	/**
	 * @param batchReqTotalCount the batchReqTotalCount to set
	 */
	public void setBatchReqTotalCount(long batchReqTotalCount) {
		this.batchReqTotalCount = batchReqTotalCount;
	}

	/**
	 * @return the batchrevokeFlag
	 */
	public boolean isBatchrevokeFlag() {
		return batchrevokeFlag;
	}

	/**
	 * @param batchrevokeFlag the batchrevokeFlag to set
	 */
	public void setBatchrevokeFlag(boolean batchrevokeFlag) {
		this.batchrevokeFlag = batchrevokeFlag;
	}

	/**
	 * @return the batchRevokeTotalCount
	 */
	public long getBatchRevokeTotalCount() {
		return batchRevokeTotalCount;
	}

	/**
	 * @param batchRevokeTotalCount the batchRevokeTotalCount to set
	 */
	public void setBatchRevokeTotalCount(long batchRevokeTotalCount) {
		this.batchRevokeTotalCount = batchRevokeTotalCount;
	}

	/**
	 * @return the batchunholdFlag
	 */
	public boolean isBatchunholdFlag() {
		return batchunholdFlag;
	}

	/**
	 * @param batchunholdFlag the batchunholdFlag to set
	 */
	public void setBatchunholdFlag(boolean batchunholdFlag) {
		this.batchunholdFlag = batchunholdFlag;
	}

	/**
	 * @return the batchUnholdTotalCount
	 */
	public long getBatchUnholdTotalCount() {
		return batchUnholdTotalCount;
	}

	/**
	 * @param batchUnholdTotalCount the batchUnholdTotalCount to set
	 */
	public void setBatchUnholdTotalCount(long batchUnholdTotalCount) {
		this.batchUnholdTotalCount = batchUnholdTotalCount;
	}

	/**
	 * @return the reqdownFlag
	 */
	public boolean isReqdownFlag() {
		return reqdownFlag;
	}

	/**
	 * @param reqdownFlag the reqdownFlag to set
	 */
	public void setReqdownFlag(boolean reqdownFlag) {
		this.reqdownFlag = reqdownFlag;
	}

	/**
	 * @return the reqDownTotalCount
	 */
	public long getReqDownTotalCount() {
		return reqDownTotalCount;
	}

	/**
	 * @param reqDownTotalCount the reqDownTotalCount to set
	 */
	public void setReqDownTotalCount(long reqDownTotalCount) {
		this.reqDownTotalCount = reqDownTotalCount;
	}

	/**
	 * @return the count
	 */
	public long getTotalCount() {
		return totalCount;
	}

	/**
	 * @param count the count to set
	 */
	public void setTotalCount(long count) {
		this.totalCount = count;
	}

	/**
	 * @return the authupdateFlag
	 */
	public boolean isAuthupdateFlag() {
		return authupdateFlag;
	}

	/**
	 * @param authupdateFlag the authupdateFlag to set
	 */
	public void setAuthupdateFlag(boolean authupdateFlag) {
		this.authupdateFlag = authupdateFlag;
	}

	/**
	 * @return the downloadFlag
	 */
	public boolean isDownloadFlag() {
		return downloadFlag;
	}

	/**
	 * @param downloadFlag the downloadFlag to set
	 */
	public void setDownloadFlag(boolean downloadFlag) {
		this.downloadFlag = downloadFlag;
	}

	/**
	 * @return the holdFlag
	 */
	public boolean isHoldFlag() {
		return holdFlag;
	}

	/**
	 * @param holdFlag the holdFlag to set
	 */
	public void setHoldFlag(boolean holdFlag) {
		this.holdFlag = holdFlag;
	}

	/**
	 * @return the requestFlag
	 */
	public boolean isRequestFlag() {
		return requestFlag;
	}

	/**
	 * @param requestFlag the requestFlag to set
	 */
	public void setRequestFlag(boolean requestFlag) {
		this.requestFlag = requestFlag;
	}

	/**
	 * @return the revokeFlag
	 */
	public boolean isRevokeFlag() {
		return revokeFlag;
	}

	/**
	 * @param revokeFlag the revokeFlag to set
	 */
	public void setRevokeFlag(boolean revokeFlag) {
		this.revokeFlag = revokeFlag;
	}

	/**
	 * @return the unholdFlag
	 */
	public boolean isUnholdFlag() {
		return unholdFlag;
	}

	/**
	 * @param unholdFlag the unholdFlag to set
	 */
	public void setUnholdFlag(boolean unholdFlag) {
		this.unholdFlag = unholdFlag;
	}

	/**
	 * @return the updateFlag
	 */
	public boolean isUpdateFlag() {
		return updateFlag;
	}

	/**
	 * @param updateFlag the updateFlag to set
	 */
	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}
	public String getIfHidden() {
		return ifHidden;
	}

	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}

	/**
	 * @return the archiveFlag
	 */
	public boolean isArchiveFlag() {
		return archiveFlag;
	}

	/**
	 * @param archiveFlag the archiveFlag to set
	 */
	public void setArchiveFlag(boolean archiveFlag) {
		this.archiveFlag = archiveFlag;
	}

	/**
	 * @return the archiveTotalCount
	 */
	public long getArchiveTotalCount() {
		return archiveTotalCount;
	}

	/**
	 * @param archiveTotalCount the archiveTotalCount to set
	 */
	public void setArchiveTotalCount(long archiveTotalCount) {
		this.archiveTotalCount = archiveTotalCount;
	}

	/**
	 * @return the resultDisp
	 */
	public List getResultDisp() {
		return resultDisp;
	}

	/**
	 * @param resultDisp the resultDisp to set
	 */
	public void setResultDisp(List resultDisp) {
		this.resultDisp = resultDisp;
	}

	/**
	 * @return the resultMap
	 */
	public Map getResultMap() {
		// Set by execute from the first element of the handler's result list; it stays null until
		// a query returns without error.
		return resultMap;
	}

	/**
	 * @param resultMap the resultMap to set
	 */
	public void setResultMap(Map resultMap) {
		this.resultMap = resultMap;
	}

	/**
	 * @return the printauthcodeTotalCount
	 */
	public long getPrintauthcodeTotalCount() {
		return printauthcodeTotalCount;
	}

	/**
	 * @param printauthcodeTotalCount the printauthcodeTotalCount to set
	 */
	public void setPrintauthcodeTotalCount(long printauthcodeTotalCount) {
		this.printauthcodeTotalCount = printauthcodeTotalCount;
	}

	/**
	 * @return the sendauthcodeTotalCount
	 */
	public long getSendauthcodeTotalCount() {
		return sendauthcodeTotalCount;
	}

	/**
	 * @param sendauthcodeTotalCount the sendauthcodeTotalCount to set
	 */
	public void setSendauthcodeTotalCount(long sendauthcodeTotalCount) {
		this.sendauthcodeTotalCount = sendauthcodeTotalCount;
	}

	/**
	 * @return the printauthcodeFlag
	 */
	public boolean isPrintauthcodeFlag() {
		return printauthcodeFlag;
	}

	/**
	 * @param printauthcodeFlag the printauthcodeFlag to set
	 */
	public void setPrintauthcodeFlag(boolean printauthcodeFlag) {
		this.printauthcodeFlag = printauthcodeFlag;
	}

	/**
	 * @return the sendauthcodeFlag
	 */
	public boolean isSendauthcodeFlag() {
		return sendauthcodeFlag;
	}

	/**
	 * @param sendauthcodeFlag the sendauthcodeFlag to set
	 */
	public void setSendauthcodeFlag(boolean sendauthcodeFlag) {
		this.sendauthcodeFlag = sendauthcodeFlag;
	}

	/**
	 * @return the keyrecoverFlag
	 */
	public boolean isKeyrecoverFlag() {
		return keyrecoverFlag;
	}

	/**
	 * @param keyrecoverFlag the keyrecoverFlag to set
	 */
	public void setKeyrecoverFlag(boolean keyrecoverFlag) {
		this.keyrecoverFlag = keyrecoverFlag;
	}

	/**
	 * @return the keyrecoverTotalCount
	 */
	public long getKeyrecoverTotalCount() {
		return keyrecoverTotalCount;
	}

	/**
	 * @param keyrecoverTotalCount the keyrecoverTotalCount to set
	 */
	public void setKeyrecoverTotalCount(long keyrecoverTotalCount) {
		this.keyrecoverTotalCount = keyrecoverTotalCount;
	}

	/**
	 * @return the updateDownFlag
	 */
	public boolean isUpdateDownFlag() {
		return updateDownFlag;
	}

	/**
	 * @param updateDownFlag the updateDownFlag to set
	 */
	public void setUpdateDownFlag(boolean updateDownFlag) {
		this.updateDownFlag = updateDownFlag;
	}

	/**
	 * @return the updateDownTotalCount
	 */
	public long getUpdateDownTotalCount() {
		return updateDownTotalCount;
	}

	/**
	 * @param updateDownTotalCount the updateDownTotalCount to set
	 */
	public void setUpdateDownTotalCount(long updateDownTotalCount) {
		this.updateDownTotalCount = updateDownTotalCount;
	}

	/**
	 * 如果没有传参则将默认的操作类型添加到list中
	 * @return List
	 */
	public List getAllList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "");
		// The list sent when no type is chosen holds twelve type names and is rebuilt on each
		// call, so a caller may change it freely.
		List list = new ArrayList();
		list.add("CERTREQUST");
		list.add("CERTDOWNLOAD");
		list.add("CERTREQDOWN");
		list.add("CERTUPDATE");
		list.add("CERTREVOKE");
		list.add("CERTHOLD");
		list.add("CERTUNHOLD");
		list.add("AUTHCODEUPDATE");
		list.add("RECOVERKEY");
		list.add("CERTUPDATEDOWN");
		list.add("CERTARCHIVE");
		list.add("CERTDELAYANDDOWN"); // 证书延期下载
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + list);
		return list;
	}
	
}
