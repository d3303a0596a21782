/*
 * Serves the search page for archived operation logs. The constructor fills the three drop-down
 * maps on the shared queryParam object. input() prepares the empty form, and doSearch() turns the
 * form values into OperationLogParams, queries the "operationLogArcHandler" bean for one page of
 * results and returns that page. queryParam lives in the HTTP session under QUERY_PARAM, so later
 * paging or "back" submits reuse the criteria from the last search instead of the current form
 * fields.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.domain.LogQueryParam;
import cn.com.talvevo.pki.audit.km.handler.OperationLogArcHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.util.time.JITTime;

import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 
 * 功能描述：
 * 提供对归档日志的查询
 *
 */
public class ArcLogQueryAction extends BaseSearchViewAction {

	private static final Logger log = LoggerFactory.getLogger(ArcLogQueryAction.class);
	/**
	 * Session key under which a "search" submit stores the criteria and from which "page" and
	 * "back" submits read them again.
	 */
	public static final String QUERY_PARAM = "LOG_QUERY_PARAM";
	
	//查询值对象
	private LogQueryParam queryParam = new LogQueryParam();

	public ArcLogQueryAction() {
		super();
		// All three builders write into the queryParam field, so it must be set before the
		// constructor body runs, which the field initializer ensures.
		creatObjectTypeSelection();
		createResultSelection();//操作结果选择对象
		createCheckResultSelection(); //审核结果选择对象
	}
	
	/**
	 * 审核结果选择对象
	 */
	protected void createCheckResultSelection() {		
		long beginTime = System.currentTimeMillis();
		
		// LinkedHashMap keeps insertion order, so "全部" with the empty-string key stays first in
		// the drop-down. An empty value means no filter, as doSearch skips blank audit results.
		Map tempMap = new LinkedHashMap();
		tempMap.put("","全部");
		tempMap.put(new Integer(1), "已审核");
		tempMap.put(new Integer(0), "未审核");
		queryParam.setAuditResultSelection(tempMap);
		long endTime = System.currentTimeMillis() - beginTime;
		
	}	

	/**
	 * 操作结果选择对象
	 */
	protected void createResultSelection() {
		
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		Map tempMap = new LinkedHashMap();
		// Keys 1 and 0 are later parsed with Long.parseLong in doSearch, and the empty key leaves
		// the result unfiltered.
		tempMap.put("","全部");
		tempMap.put(new Integer(1), "成功");
		tempMap.put(new Integer(0), "失败");
		queryParam.setResultSelection(tempMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 选择日志的类型
	 */
	private void creatObjectTypeSelection() {
		
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		Map tempMap = new LinkedHashMap();
		tempMap.put("","全部");
		// These string keys are passed unchanged to setObjectType in doSearch.
		tempMap.put("currentkey", "在用密钥");
		tempMap.put("archivedkey", "归档密钥");
		tempMap.put("caorg", "签发机构");
		tempMap.put("admin", "管理员");
		tempMap.put("keyescrowoper", "司法取证员");
		
		queryParam.setObjectTypeSelection(tempMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public String input() {
		
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		curPath = new StringBuilder().append(this.getText("nav.logAudit")).append(">>").append(this.getText("nav.logQueryBusiness")).toString();
		// Fills in defaults only when the field is empty, so times the user already entered are
		// kept on redisplay: the range runs from one year ago to now.
		if (queryParam.getOptBeginTime() == null){
			queryParam.setOptBeginTime(this.getLastYear());
		}
		if (queryParam.getOptEndTime() == null){
			queryParam.setOptEndTime(this.getCurrentTime());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(INPUT).toString());
		return INPUT;
	}

	/**
	 * 查询归档的操作日志
	 */
	@Override
	protected List doSearch() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		Map session=ActionContext.getContext().getSession();			
		// The order matters here: paging and "back" swap in the session copy before any value is
		// read, while "search" saves the freshly bound object first.
		if ("page".equals(this.getSubmitType()) || "back".equals(this.getSubmitType())){
			 queryParam = (LogQueryParam)session.get(QUERY_PARAM);				
			 if ("back".equals(this.getSubmitType())){
				// Clears the hidden flag when the user returns to the list.
				queryParam.setIfHidden("0");				 
			 }
		 } else if ("search".equals(this.getSubmitType())){
			 session.put(QUERY_PARAM,queryParam);
		 }
		curPath = new StringBuilder().append(this.getText("nav.logAudit")).append(">>").append(this.getText("nav.logQueryArchived")).toString();
		OperationLogParams params = new OperationLogParams();
	
		//0.基本的参数
		params.setActionType(queryParam.getActionType().trim());	
		
		//1.设置操作结果
		if (queryParam.getOperResult() != null && !queryParam.getOperResult().equals("")){
			params.setOptResult(Long.parseLong(queryParam.getOperResult().trim()));
		}
		
		//2.设置操作类型列表
		if (queryParam.getOptType() != null && !queryParam.getOptType().equals("")){
			// Several operation types can be sent as one "|"-separated string; see getList.
			params.setOptTypeList(this.getList(queryParam.getOptType()));
		}
		
		//3.设置日志类型
		params.setObjectType(queryParam.getObjType());
		
		//4.设置开始时间和结束时间
		Long optBeginTime = this.getDate(queryParam.getOptBeginTime());
		Long optEndTime = this.getDate(queryParam.getOptEndTime());
		// The time range is checked only when both ends parse. If either end is null, the query
		// runs with just the other bound.
		if (optBeginTime != null && optEndTime != null && optBeginTime > optEndTime){
			throw new Exception("[开始时间应该小于结束时间]");
		}
		
		params.setOptTimeStart(optBeginTime);
		params.setOptTimeEnd(optEndTime);
		//5.设置操作者主题
	    if(queryParam.getOperSubject()!= null && !"".equals(queryParam.getOperSubject().trim())){
	    	// The subject is upper-cased before splitting, so for example "cn=a|cn=b" becomes
	    	// ["CN=A", "CN=B"].
	    	params.setOperatorSubjectList(this.getList(queryParam.getOperSubject().toUpperCase())); 
	    }
			
		//6.客户端IP
		String clientIp = queryParam.getClientIp();
		if (clientIp != null && !clientIp.trim().equals("")){
			params.setClientIp(escape(clientIp.trim()));
		}		
		
		
		//开始查询系统的操作日志对象
		ApplicationContext context=KMAuditApplicationContext.getInstance();
		OperationLogArcHandler logArcHandler = (OperationLogArcHandler) context.getBean("operationLogArcHandler");
		// Passes getFirst() minus one as the skip count, so a first value of 1 gives an offset of
		// 0 and the page size as the limit.
		int skipResults = getPager().getFirst();
		int maxResults = getPager().getPageRow();
		List<OperationLogBean> logList = null;
		params.setImpExcel(this.isImpExcel());
		//审核结果
		String checkResult=queryParam.getAuditResult();
		if (checkResult != null && !checkResult.trim().equals("")){
			params.setAuditResult(Long.parseLong(checkResult.trim()));
		}
		else
		{
			params.setAuditResult(null);
		}
		
		// Any error code other than "0" becomes an exception whose message is built from the
		// "errMsgFormat" text with the code and message.
		AuditResponse response=logArcHandler.queryOperationLogArcList(params,skipResults - 1, maxResults);
		
		if (!response.getErr().equals("0"))
		{
			String errMsg[] = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			throw new Exception(this.getText("errMsgFormat", errMsg));
		}
		else
		{
			logList = response.getResultList();	
		}
		// The total comes from the first row's totalCount, so every returned bean is expected to
		// carry the overall count. On an empty page the pager total is not updated.
		if (logList.size() > 0) {
			OperationLogBean keyBean = logList.get(0);
			getPager().setTotalRow(keyBean.getTotalCount().intValue());
		}
		// Puts back default times after the query so the redisplayed form shows a range even if
		// the user left it blank.
		if (queryParam.getOptBeginTime() == null){
			queryParam.setOptBeginTime(this.getLastYear());
		}
		if (queryParam.getOptEndTime() == null){
			queryParam.setOptEndTime(this.getCurrentTime());
		}
		if (isImpExcel()){
			// For Excel export, marks the session so later steps know the data came from the
			// archived-log query.
			session.put("ModuleType","ArcLogQuery");
			}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(logList).toString());
		return logList;
	}
	
	/**
	 * 告知模块类型
	 * @return
	 */
	public String getModulaName() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		String actionType = queryParam.getActionType();
		
		// Only the action type "archive" selects "sys_modulaSubject1"; every other value falls
		// back to "sys_modulaSubject".
		String returnString = this.getText(actionType.equals("archive") ? "sys_modulaSubject1" : "sys_modulaSubject");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
		
	}


	/**
	 * 获取列表
	 * @param args
	 * @return
	 */
	public List getList(String args){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").append("String args=").append(args).toString());
		List list = new ArrayList();
		if (args != null && !args.equals("")){
			// StringTokenizer drops empty tokens, so "A||B|" yields ["A", "B"]. Only the split
			// path trims the input, so a value without "|" is added exactly as given. Null or
			// empty input returns an empty list.
			if (args.indexOf("|") >= 0){
				StringTokenizer st = new StringTokenizer(args.trim(), "|");
				while (st.hasMoreTokens()){
					list.add(st.nextToken());
				}
			} else {
				list.add(args);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(list).toString());
		return list;
	}
	
	@Override
	public String getCurrentTime(){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}
	
	@Override
	public String getLastYear() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());

		String currentTime = getCurrentTime();

		// Subtracts one from the four-digit year at the front of the formatted current time and
		// keeps the rest unchanged. This relies on the format starting with the year.
		String lastTime = new StringBuilder().append(Integer.parseInt(currentTime.substring(0, 4)) -1).append(currentTime.substring(4)).toString();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(lastTime).toString());
		return lastTime;

	}
	
	/**
	 * 返回标准格式时间
	 * @param time
	 * @return
	 */
	public String getFormattedTime(Long time){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").append("Long time=").append(time).toString());
		// The time must not be null, because it is unboxed with longValue().
		String returnString = JITTime.getFormattedTime(time.longValue());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	public LogQueryParam getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(LogQueryParam queryParam) {
		this.queryParam = queryParam;
	}

}
