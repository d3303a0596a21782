/*
 * Computes per-period counts of operation log entries and turns them into scaled bar lengths for a
 * chart page. The constructor fills the result and view-type dropdowns inside queryParam.
 * execute() reads the submitted filters from queryParam into OperationLogParams and passes them to
 * getQueryResult. That method adds a time grouping based on the view type, calls the
 * operationLogHandler bean, and converts each returned row into a KeyCountViewBean. Times are
 * handled as 17-digit yyyyMMddHHmmssSSS numbers.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.DataTimeBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.domain.KeyCountViewBean;
import cn.com.talvevo.pki.audit.km.domain.LogQueryParam;
import cn.com.talvevo.pki.audit.km.handler.OperationLogHandler;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class KeyCountStatAction extends BaseAction {
	private static final Logger log = LoggerFactory
			.getLogger(KeyCountStatAction.class);

	/**
	 * Form-bound query state shared by every action method: it carries the dropdown maps built in
	 * the constructor and the user's filter and view-type selections read by execute() and
	 * getQueryResult().
	 */
	private LogQueryParam queryParam = new LogQueryParam();
	
	/**
	 * Filled by execute() with KeyCountViewBean rows for the result page; it stays null if the
	 * query fails.
	 */
	private List keyCountBeanList;
	
	private String ifHidden;

	/**
	 * Builds the dropdown maps here so queryParam already holds them when the input page renders.
	 */
	public KeyCountStatAction() {
		createResultSelection();
		creatViewTypeSelection();
	}
	
	/**
	 * The empty key means no result filter, because execute() skips blank operResult. Keys 1 and 0
	 * reach execute() as text and are parsed to a long. LinkedHashMap keeps the insertion order
	 * for display.
	 */
	protected void createResultSelection(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Map tempMap = new LinkedHashMap();
		tempMap.put("", "全部");
		tempMap.put(1, "成功");
		tempMap.put(0, "失败");
		queryParam.setResultSelection(tempMap);//结果下拉列表
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	
	/**
	 * These keys must equal the strings that getQueryResult() compares against viewTypeSelect; any
	 * other value adds no time grouping.
	 */
	protected void creatViewTypeSelection(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Map tempMap = new LinkedHashMap();
		tempMap.put("year", "按年度");
		tempMap.put("mon", "按月度");
		tempMap.put("day", "按日度");
		tempMap.put("interval", "按时间段");
		queryParam.setViewTypeSelection(tempMap);//方式下拉列表
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = new StringBuilder(String.valueOf(getText("nav.optAudit")))
				.append(">>").append(getText("nav.keyCountStat")).toString();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:String=").append("input").toString());
		return "input";
	}

	/**
	 * The navigation path is set before the query runs, so the error page also gets it. Any
	 * IDAException from the service is shown as an action error, and the result is "input" rather
	 * than "success".
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		input();
		curPath = new StringBuilder(String.valueOf(getText("nav.optAudit")))
				.append(">>").append(getText("nav.keyCountStat")).toString();
		
		OperationLogParams params = new OperationLogParams();
		
		// A blank or absent result selection leaves optResult unset, so both outcomes are counted.
		// Otherwise the trimmed text must be a long, or parseLong throws.
		if((null != queryParam.getOperResult())&&(!queryParam.getOperResult().equals(""))){
			long result = Long.parseLong(queryParam.getOperResult().trim());
			params.setOptResult(result);
		}
		
		// Multiple operation types arrive as one "|"-separated string, which getList splits into
		// the filter list.
		if ((null != queryParam.getOptType())&&(!queryParam.getOptType().equals(""))) {
			params.setOptTypeList(getList(queryParam.getOptType()));
		}
		try {
			keyCountBeanList = getQueryResult(params);
		} catch (IDAException e) {
			log.error("",e);
			String[] errMsg = new String[2];
			errMsg[0] = e.getErrCode();
			errMsg[1] = e.getErrDesc();
			addActionError(getText("errMsgFormat", errMsg));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:String=").append("input").toString());
			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:String=").append("success").toString());
		return "success";
	}
	
	/**
	 * Years and months are moved into their digit positions in the 17-digit timestamp. The service
	 * statistics are then rescaled so that the longest bar is at most 200 units.
	 */
	private List getQueryResult(OperationLogParams params) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("OperationLogParams params=").append(params).toString());
		DataTimeBean dataTimeBean = new DataTimeBean();
		if(queryParam.getViewTypeSelect().equals("year")){
			//按年分组
			dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_YEAR);
			params.setGroupDataTime(dataTimeBean);
			// Appending 13 zeros to year Y gives the first instant of Y. Adding 10000000000000 to
			// the end year's value moves it to the start of the following year.
			params.setOptTimeStart(Long.parseLong(String.valueOf(queryParam.getStartYear())+"0000000000000"));
			params.setOptTimeEnd(Long.parseLong(String.valueOf(queryParam.getEndYear())+"0000000000000")+10000000000000L);
		}else if(queryParam.getViewTypeSelect().equals("mon")){
			//按月分组
			dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_MONTH);
			// In the month and day modes the year is carried in the DataTimeBean, not as a
			// start/end range on params.
			dataTimeBean.setYear(Long.parseLong(String.valueOf(queryParam.getInputYear())+"0000000000000"));
			params.setGroupDataTime(dataTimeBean);
		}else if(queryParam.getViewTypeSelect().equals("day")){
			//按日分组
			dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_ANYDAY);
			dataTimeBean.setYear(Long.parseLong(String.valueOf(queryParam.getInputYear())+"0000000000000"));
			// Appending 11 zeros puts the month number in the MM position. For example, month 5
			// becomes 500000000000.
			dataTimeBean.setMonth(Long.parseLong(String.valueOf(queryParam.getInputMonth())+"00000000000"));
			params.setGroupDataTime(dataTimeBean);
		}else if(queryParam.getViewTypeSelect().equals("interval")){
			//按间隔分组
			dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_INTERVAL);
			// The interval length goes into the day field. The range comes from the begin and end
			// text, which getDate converts; text that cannot be parsed leaves that bound null.
			dataTimeBean.setDay(Long.parseLong(String.valueOf(queryParam.getInterval())));
			params.setGroupDataTime(dataTimeBean);
			params.setOptTimeStart(getDate(queryParam.getOptBeginTime()));
			params.setOptTimeEnd(getDate(queryParam.getOptEndTime()));
		}
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		OperationLogHandler logHandler = (OperationLogHandler) context.getBean("operationLogHandler");
		// 从服务层获取结果
		AuditResponse auditResponse = logHandler.statisticOperationLogListByTime(params);
		// Any error code other than "0" becomes an IDAException, which execute() reports to the
		// user.
		if (!auditResponse.getErr().equals("0")) {
			throw new IDAException(auditResponse.getErr(), auditResponse.getMsg());
		}
		List<OperationLogBean> logList = auditResponse.getResultList();
		
		List certArrayData = new ArrayList();
		// First pass: find the largest count, which decides the scale.
		Long theMax = 0l;
		for(int i = 0 ; i < logList.size() ; i ++){
			Long max = logList.get(i).getLogCount();
			if(max>theMax) {
				theMax=max;
			}
		}
		// Counts up to 200 are drawn at full size. Above that they shrink in proportion. For
		// example, a maximum of 800 gives a scale of 0.25, so a count of 400 gets a length of 100.
		float theScale = 1.0f;
		if (theMax>200) {
			theScale = 200f/theMax;
		} 
		
		int viewIndex = 0;
		for(int i = 0 ; i < logList.size() ; i ++){
			viewIndex ++;
			
			KeyCountViewBean ccvb = new KeyCountViewBean();
			ccvb.setCount(logList.get(i).getLogCount().intValue());
			if (0.0 == theScale) {
				theScale++;
			}
			ccvb.setLen((logList.get(i).getLogCount())*theScale);
			// The display label for each row comes from the row's own DataTimeBean period, as
			// returned by the service.
			ccvb.setPeriod(logList.get(i).getDataTimeBean().getPeriod());
			certArrayData.add(ccvb);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:List=").append(certArrayData).toString());
		return certArrayData;
	}
	
	public String getModulaName() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// An actionType of "archive" selects the sys_modulaSubject1 title, and any other value
		// selects sys_modulaSubject.
		String returnString = getText(queryParam.getActionType().equals("archive") ? "sys_modulaSubject1" :"sys_modulaSubject");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}
	
	/**
	 * Splits on "|" after trimming. For example, "a||b" gives [a, b] because StringTokenizer drops
	 * empty tokens. Input without "|" is added whole and untrimmed. Null or empty input gives an
	 * empty list.
	 */
	public List getList(String args) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String args=").append(args).toString());
		List list = new ArrayList();
		if (args != null && !args.equals("")) {
			if (args.indexOf("|")>=0) {
				StringTokenizer st = new StringTokenizer(args.trim(), "|");
				while(st.hasMoreTokens()){
					list.add(st.nextToken());
				}
			}else {
				list.add(args);
			}
				
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:List=").append(list).toString());
		return list;
	}
	
	/**
	 * Turns "yyyy/MM/ddHH:mm:ss" text, with no space between date and time, into the 17-digit
	 * numeric timestamp with milliseconds set to 000. Empty, null or unparseable input gives null,
	 * and parse failures are logged.
	 */
	protected Long getDate(String time) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String time=").append(time).toString());
		if (time == null || "".equals(time)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:Long=").append((Long)null).toString());
			return null;
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			Long returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:Long=").append(returnLong).toString());
			return returnLong;
		} catch (Exception ex) {
			log.error("",ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:Long=").append((Long)null).toString());
		return null;
	}
	
	 /**
	  * time is unboxed, so it must be non-null; the formatting itself is done by JITTime.
	  */
	 public String getFormattedTime(Long time) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("Long time=").append(time).toString());
		String returnString = JITTime.getFormattedTime(time.longValue());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").append("OUTPARAM:String=").append(returnString).toString());
		return returnString;
	 }
	 
	public LogQueryParam getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(LogQueryParam queryParam) {
		this.queryParam = queryParam;
	}

	public List getKeyCountBeanList() {
		return keyCountBeanList;
	}

	public void setKeyCountBeanList(List keyCountBeanList) {
		this.keyCountBeanList = keyCountBeanList;
	}

	public String getIfHidden() {
		return ifHidden;
	}

	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}

}
