/*
 * Runs the operation-log search page. The constructor fills the option maps for object type,
 * operation result and audit result, and input sets a default time range. doSearch keeps the
 * criteria in the HTTP session so paging and "back" reuse the last search. It turns the form
 * values into handler parameters, runs one page of the query and reads the total row count from
 * the first row returned.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.domain.LogQueryParam;
import cn.com.talvevo.pki.audit.km.handler.OperationLogHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.util.time.JITTime;

import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.context.ApplicationContext;

/**
 * 日志审计查询后台处理类
 *
 */
public class LogQueryAction extends BaseSearchViewAction {
	/**查询参数在会话中的键*/
	public static final String QUERY_PARAM = "LOG_QUERY_PARAM";
	
	/**日志查询参数*/
	private LogQueryParam queryParam = new LogQueryParam();
	
	/**
	 * 构造函数，初始化操作对象类型选择，操作结果选择，审核结果选择
	 */
	public LogQueryAction() {
		// Each instance gets fresh option maps, so the lists never depend on an earlier request.
		creatObjectTypeSelection();
		createResultSelection();
		createCheckResultSelection();
	}
	
	/**
	 * 审核结果选择
	 */
	protected void createCheckResultSelection() {
		// A LinkedHashMap keeps insertion order, so "全部" with key "" is listed first, then 1 and 0
		// as Integer keys.
		long t1 = System.currentTimeMillis();
		Map tempMap = new LinkedHashMap();
		tempMap.put("", "全部");
		tempMap.put(new Integer(1), "已审核");
		tempMap.put(new Integer(0), "未审核");
		queryParam.setAuditResultSelection(tempMap);
		long t2 = System.currentTimeMillis() - t1;
	}
	
	/**
	 * 创建操作结果选择
	 */
	protected void createResultSelection() {
		// The empty key stands for no filter; doSearch parses any other value with Long.parseLong.
		Map tempMap = new LinkedHashMap();
		tempMap.put("", "全部");
		tempMap.put(new Integer(1), "成功");
		tempMap.put(new Integer(0), "失败");
		queryParam.setResultSelection(tempMap);
	}
	
	/**
	 * 创建操作对象类型选择
	 */
	private void creatObjectTypeSelection() {
		// Only these five object types, plus "" for all, are offered; the key string is passed to
		// the query unchanged.
		Map tempMap = new LinkedHashMap();
		tempMap.put("", "全部");
		tempMap.put("currentkey", "在用密钥");
		tempMap.put("archivedkey", "归档密钥");
		tempMap.put("caorg", "签发机构");
		tempMap.put("admin", "管理员");
		tempMap.put("keyescrowoper", "司法取证员");		
		queryParam.setObjectTypeSelection(tempMap);
	}
	
	/**
	 * 构造导航并初始化查询条件
	 */
	public String input() {
		//构造导航结构
		this.curPath = getText("nav.logAudit") 
			+ ">>" + getText("nav.logQueryBusiness");
		
		// Only when no begin time was bound are both bounds set, to a year back and to now.
		if (queryParam.getOptBeginTime() == null) {
			queryParam.setOptBeginTime(getLastYear());
			queryParam.setOptEndTime(getCurrentTime());
		}
		return INPUT;
	}

	/**
	 * 实现查询逻辑
	 */
	protected List doSearch() throws Exception {
		Map session = ActionContext.getContext().getSession();
		// "page" and "back" reuse the criteria stored by the last "search"; any other submit type
		// uses the bound criteria without storing them.
		if ("page".equals(getSubmitType()) 
				|| "back".equals(getSubmitType())) {
			queryParam = (LogQueryParam) session.get(QUERY_PARAM);
			if ("back".equals(getSubmitType())) {
				// "back" sets ifHidden to "0" on the stored criteria.
				queryParam.setIfHidden("0");
			}
		} else if ("search".equals(getSubmitType())) {
			session.put(QUERY_PARAM, queryParam);
		}

		//构造导航结构
		this.curPath = getText("nav.logAudit") 
			+ ">>" + getText("nav.logQueryBusiness");
		
		//判断查询参数合法性
		OperationLogParams olParams = new OperationLogParams();
		// actionType must not be null, or trim throws.
		olParams.setActionType(queryParam.getActionType().trim());
		if (queryParam.getOptType() != null && !queryParam.getOptType().equals("")) {
			// An operation type such as "A|B" is sent as the list [A, B].
			olParams.setOptTypeList(getList(queryParam.getOptType()));
		}
		
		if (queryParam.getOperResult() != null && !queryParam.getOperResult().equals("")) {
			olParams.setOptResult(Long.parseLong(queryParam.getOperResult().trim()));
		}
		olParams.setObjectType(queryParam.getObjType());
		Long beginTime = getDate(queryParam.getOptBeginTime());
		Long endTime = getDate(queryParam.getOptEndTime());
		// A begin later than the end raises an exception; a missing bound leaves that side open.
		if (beginTime != null && endTime != null) {
			if (beginTime > endTime)
				throw new Exception("[开始时间应该小于结束时间]");
		}
		olParams.setOptTimeStart(beginTime);
		olParams.setOptTimeEnd(endTime);
		if (!(queryParam.getOperSubject() == null || "".equals(queryParam
				.getOperSubject().trim()))) {
			// The operator subject is upper-cased before splitting, so "cn=a|cn=b" is sent as
			// [CN=A, CN=B].
			olParams.setOperatorSubjectList(getList(queryParam
					.getOperSubject().toUpperCase()));
		}
		String tempIp = "";
		if ((tempIp = queryParam.getClientIp()) != null
				&& !tempIp.trim().equals("")) {
			olParams.setClientIp(escape (tempIp.trim()));
		}

		ApplicationContext context = KMAuditApplicationContext.getInstance();
		OperationLogHandler logHandler = (OperationLogHandler)
					context.getBean("operationLogHandler");
		
		/**分页起始位*/
		int first = this.getPager().getFirst();
		
		/**分页显示数*/
		int pageRow = this.getPager().getPageRow();
		
		/**日志Bean列表*/
		List<OperationLogBean> logList = null;
		
		//执行业务查询
		AuditResponse rsp;
		olParams.setImpExcel(isImpExcel());
			// A blank audit result sends null, which means no audit filter; otherwise the text
			// must parse as a long.
			String checkResult = queryParam.getAuditResult();
			if(checkResult != null && !checkResult.trim().equals("")){
				olParams.setAuditResult(Long.parseLong(checkResult.trim()));
			} else {
				olParams.setAuditResult(null);
			}
			// The pager's first row is 1-based and the handler takes a 0-based offset: first 21
			// with 20 rows per page is sent as offset 20.
			rsp = logHandler.queryOperationLogList (olParams, first-1, pageRow);

		if (!rsp.getErr().equals("0")) {
			String args[] = { rsp.getErr(), rsp.getMsg() };
			throw new Exception(getText("errMsgFormat", args));
		}

		logList = rsp.getResultList();
		//获取总数
		if (logList.size() > 0) {
			// The total row count is read from the first row; when no rows return, the pager total
			// is left as it was.
			OperationLogBean keyBean = logList.get(0);
			this.getPager().setTotalRow(keyBean.getTotalCount().intValue());
		}
		// Empty time bounds are filled after the query so the form shows a range while the search
		// stays open-ended.
		if (queryParam.getOptBeginTime() == null) {
			queryParam.setOptBeginTime(getLastYear());
		}
		if (queryParam.getOptEndTime() == null) {
			queryParam.setOptEndTime(getCurrentTime());
		}

		return logList;
	}

	/**
	 * 得到业务模块名
	 * @return 业务模块名
	 */
	public String getModulaName() {
		// "archive" selects the archive module title; any other value selects the current-log
		// title, and a null actionType throws.
		return getText(queryParam.getActionType().equals("archive") ? 
				"sys_modulaSubject1" : "sys_modulaSubject");
	}

	/**
	 * 将符号”｜“分割的字符值分割成List
	 * @param args 输入字符串
	 * @return 分割后的List
	 */
	public List getList(String args) {
		List list = new ArrayList();
		if (args == null || args.equals("")) {
			return list;
		}
		// StringTokenizer drops empty tokens, so "A||B" yields [A, B]; text with no "|" becomes
		// one element without trimming.
		if (args.indexOf("|") >= 0) {
			StringTokenizer st = new StringTokenizer(args.trim(), "|");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		} else {
			list.add(args);
		}


		return list;
	}

	/**
	 * 得到格式化的时间
	 * @param time 日期的long值
	 * @return 日期值的格式化描述
	 */
	public String getFormattedTime(Long time) {
		return JITTime.getFormattedTime(time.longValue());
	}
	
	public LogQueryParam getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(LogQueryParam queryParam) {
		this.queryParam = queryParam;
	}
}
