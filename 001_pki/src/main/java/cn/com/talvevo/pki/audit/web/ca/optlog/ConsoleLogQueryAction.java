/*
 * Runs the paged console operation-log search: the constructor builds the option maps for the
 * result and audit-result drop-downs, and doSearch turns the form's ConsoleLogParam into
 * ConsoleOptLogParams and asks the consoleLogHandler bean for one page. The criteria are kept in
 * the HTTP session under CONSOLE_LOG_QUERY_PARAM: a "search" submit stores them, and "page" or
 * "back" submits reuse them so paging keeps the same filter. Helper methods parse the form's date
 * strings into numeric timestamps, split multi-value operation types on "|", and supply the
 * default time range shown after a query.
 */
package cn.com.talvevo.pki.audit.web.ca.optlog;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLog;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.audit.ca.domain.ConsoleLogParam;
import cn.com.talvevo.pki.audit.ca.handler.ConsoleLogHandler;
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

public class ConsoleLogQueryAction extends BaseSearchViewAction {
	private static final Logger log = LoggerFactory.getLogger(ConsoleLogQueryAction.class);

	private ConsoleLogParam queryParam;
	
	public ConsoleLogQueryAction(){
		super();
		// queryParam has to exist before the two selection builders run, because both write their
		// maps into it.
		queryParam = new ConsoleLogParam();
		createResultSelection();
		createCheckResultSelection();
		this.curPath = getText("nav.logAudit")+">>"+getText("nav.consoleLogQuery");
	}
	
	protected void createCheckResultSelection() {
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:");
	    
		// LinkedHashMap keeps "全部" first in the drop-down; its key is the String "" while the
		// others are Integer 1 and 0, and doSearch treats a blank value as no filter.
		Map tempMap=new LinkedHashMap();
		tempMap.put("","全部");
		tempMap.put(1,"已审核");
		tempMap.put(0,"未审核");
		
		queryParam.setAuditResultSelection(tempMap);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
	}

	protected void createResultSelection() {
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:");

		Map tempMap=new LinkedHashMap();
		tempMap.put("","全部");
		tempMap.put(1,"成功");
		tempMap.put(0,"失败");
		
		queryParam.setResultSelection(tempMap);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	protected List doSearch() throws Exception {
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:");

		List logList = new ArrayList();
		Map session = ActionContext.getContext().getSession();
		
		// Paging and back submits replace the bound criteria with the saved ones, so fields posted
		// along with those submits are ignored whenever a saved object exists.
		if("page".equals(this.getSubmitType())||"back".equals(this.getSubmitType())){
			ConsoleLogParam savedParam = (ConsoleLogParam)session.get("CONSOLE_LOG_QUERY_PARAM");
			if(savedParam!=null){
				this.queryParam = savedParam;
			}
			if("back".equals(this.getSubmitType())){
				this.queryParam.setIfHidden("0");
			}
		}else if ("search".equals(this.getSubmitType())){
			session.put("CONSOLE_LOG_QUERY_PARAM",queryParam);
		}
		
		ConsoleOptLogParams params = new ConsoleOptLogParams();
		if(queryParam.getOptType()!=null&&!queryParam.getOptType().equals("")){
			params.setOptTypeList(this.getList(queryParam.getOptType().trim()));
		}
		if(queryParam.getOptResult()!=null&&!queryParam.getOptResult().trim().equals("")){
			// A non-numeric result value makes parseInt throw, and the exception leaves doSearch.
			params.setOptResult(Integer.parseInt(queryParam.getOptResult().trim()));
		}
		Long optBeginTime = this.getDate(queryParam.getOptBeginTime());
		Long optEndTime = this.getDate(queryParam.getOptEndTime());
		// The order check runs only when both bounds parsed; a missing or unparsable bound is
		// passed on as null.
		if(optBeginTime!=null&&optEndTime!=null){
			if(optBeginTime>optEndTime) throw new Exception("[开始时间应该小于结束时间]");
		}
		params.setOptTimeBegin(optBeginTime);
		params.setOptTimeEnd(optEndTime);
		
		String clientIp = queryParam.getClientIp();
		// When the inherited containEsp flags the IP, the search returns an empty list without
		// calling the handler; otherwise the escaped, trimmed value becomes the filter.
		if (clientIp!=null && !clientIp.trim().equals("")) {
			//过滤clientIp中的非法字符
			if (containEsp(clientIp)) {

		        long endTime = System.currentTimeMillis() - beginTime;
		        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="+logList);
				return logList;
			} else {
				clientIp = escape(clientIp);
			}
			
			params.setClientIp(clientIp.trim());
		}

		ApplicationContext ctx = CAAuditApplicationContext.getInstance();
		ConsoleLogHandler handler = (ConsoleLogHandler)ctx.getBean("consoleLogHandler");

		// The handler receives getFirst() minus one, so a first item of 1 becomes offset 0.
		int skipResults = this.getPager().getFirst(); // 分页--起始项
		int maxResults = this.getPager().getPageRow(); // 分页--每页的条数

		//是否导出Excel
		params.setImpExcel(this.isImpExcel());
		String checkResult=queryParam.getAuditResult();
		// A blank value means no audit filter; otherwise "1" or "0", the selection keys, is parsed
		// to a Long.
		if(checkResult==null||checkResult.trim().equals("")){
			//不按审核结果过滤
			params.setAuditResult(null);
		}else{
			//已审核，未审核
			params.setAuditResult(Long.parseLong(checkResult.trim()));
		}
		
		AuditResponse response = handler.QueryConsoleLogList(params,skipResults-1,maxResults);
		if(response.getErr().equals("0")){
			//检索成功
			logList = response.getResultList();
			// The total row count comes from logCount on the first row, so an empty page leaves
			// the pager's previous total in place.
			if(logList.size()>0){
				ConsoleOptLog keyBean = (ConsoleOptLog) logList.get(0);
				this.getPager().setTotalRow(keyBean.getLogCount());
			}
			this.curPath = getText("nav.logAudit")+">>"+getText("nav.consoleLogQuery");
			// These defaults are filled in only after the query has run, so a query with empty
			// time fields had no time bound; the form then shows one year back up to now.
			if(queryParam.getOptBeginTime()==null){
				queryParam.setOptBeginTime(getLastYear());
			}
			if(queryParam.getOptEndTime()==null){
				queryParam.setOptEndTime(getCurrentTime());
			}
		}else{
			//交易失败
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			// Unlike the detail action, a handler failure is thrown as an Exception carrying the
			// formatted message instead of being added as an action error.
			throw new Exception(getText("errMsgFormat",errMsg));
		}
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="+logList);
		return logList;
	}
	public String getFormattedTime(Long time){
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:Long time="+time);
	    
		// time must not be null, because longValue is called on it directly.
		String returnString = JITTime.getFormattedTime(time.longValue());
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+returnString);
		return returnString;
	}
	
	/** 
	 * 将日期字符串转换为long类型
	 * 
	 */
	protected Long getDate(String time){
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:String time="+time);
	    
		// The input has no separator between date and time ("yyyy/MM/ddHH:mm:ss") and is
		// re-emitted as the seventeen digits year-month-day-hour-minute-second-millisecond read as
		// a Long; a parse failure is logged and null is returned.
		if(time!=null && !"".equals(time)){
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			try{
				Long returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
				
		        long endTime = System.currentTimeMillis() - beginTime;
		        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="+returnLong);
				return returnLong;
			}catch (Exception ex) {
			    log.error("", ex);
			}
		}
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="+null);
		return null;
	}
	
	/** 
	 *  
	 * 将字符串中的多个参数分割进数组
	 */
	public List getList(String args){
		// "1|2|3|4|5";
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:String args="+args);
	    
		List list = new ArrayList();
		// "1|2|3" gives ["1","2","3"] and "1||2" gives ["1","2"] because StringTokenizer skips
		// empty tokens; a value without "|" is added whole and untrimmed.
		if (args != null && !args.equals("")){
			if(args.indexOf("|")>=0){
			StringTokenizer st = new StringTokenizer(args.trim(),"|");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
			}else{
				list.add(args);
			}
		}
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="+list);
		return list;
	}	
	
	/** 
	 * 获取系统当前时间
	 * @return 当前时间字符串
	 */
	public String getCurrentTime(){
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:");
	    
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime);
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+returnString);
		return returnString;
	}
	
	/** 
	 * 获取系统1年前的时间
	 * @return 1年前的时间字符串
	 */	
	public String getLastYear(){
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:");
	    
		String currentTime = this.getCurrentTime();

		// Subtracts one from the first four characters and keeps the rest, so the result is the
		// same moment one year earlier; parseInt throws if those characters are not digits.
		String lastTime = (Integer.parseInt(currentTime.substring(0,4))-1)+currentTime.substring(4);
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+lastTime);
		return lastTime;
	}	

	/**
	 * @return queryParam
	 */
	public ConsoleLogParam getQueryParam() {
		return queryParam;
	}

	/**
	 * @param queryParam 要设置的 queryParam
	 */
	public void setQueryParam(ConsoleLogParam queryParam) {
		this.queryParam = queryParam;
	}
}
