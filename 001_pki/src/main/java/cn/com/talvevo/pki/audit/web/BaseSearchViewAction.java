/*
 * Abstract base for paged search actions. execute first settles which Pager to use, keeping it in
 * the session under "pager" according to submitType: a search stores the request's pager, page
 * reuses the stored one with the new offset, and back restores it whole. It then calls the
 * subclass's doSearch. The rows are either exported to Excel, or wrapped in SearchResult objects
 * carrying running row numbers, with page totals written back to the pager. Subclasses also get
 * helpers for parsing dates and for escaping or checking user text before it goes into queries.
 */
package cn.com.talvevo.pki.audit.web;

import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.ImpExcelFile;
import cn.com.talvevo.pki.web.km.Pager;

import com.opensymphony.xwork2.ActionContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSearchViewAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(BaseSearchViewAction.class);
	/**
	 * Set to "true" only when an export was requested and the search came back null or empty.
	 */
	private String excelNull ;
	
	/**
	 * The value "arcLog" switches the generic Excel export to its archive layout.
	 */
	private String queryOrArc;
	
	
	protected static final String PAGER = "pager";

	protected static final String SUBMIT_TYPE_SEARCH = "search";

	protected static final String SUBMIT_TYPE_PAGE = "page";

	protected static final String SUBMIT_TYPE_BACK = "back";

	private String queryType;
	
	public String getQueryOrArc() {
		return queryOrArc;
	}

	public void setQueryOrArc(String queryOrArc) {
		this.queryOrArc = queryOrArc;
	}

	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}

	// 提交类型:search page back
	private String submitType = "search";

	// pager
	private Pager pager = new Pager();

	public BaseSearchViewAction() {

	}

	// 查询结果
	private List resultList;

	/**
	 * Assigned after each successful search, but getCurPage recomputes the page from the pager
	 * rather than reading this field.
	 */
	private int curPage;

	/**
	 * Rows per page as text from the request. When it is non-empty it overrides the pager's page
	 * size, and that pager is stored in the session.
	 */
	private String pagerRow;

	private boolean impExcel;

	/**
	 * <p>
	 * 第一次初始化方法，执行查询前的准备工作
	 * </p>
	 * 
	 * @return
	 * @exception Exception 系统最高父异常
	 */
	@Override
	public String input() throws Exception {
		return "input";
	}

	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"");
		// The view name returned by input() is discarded; the call only runs whatever preparation
		// a subclass puts in input().
		this.input();

		ActionContext ctx = ActionContext.getContext();
		Map session = ctx.getSession();

		// This sits outside the try blocks, so a non-numeric pagerRow's NumberFormatException
		// propagates out of execute.
		if (pagerRow != null && !pagerRow.equals("")) {
			pager.setPageRow(Integer.parseInt(pagerRow));
			session.put(PAGER, pager);
		}
		// 搜索模式
		if (SUBMIT_TYPE_SEARCH.equals(submitType)) {
			session.put(PAGER, pager);
		}

		// 翻页模式
		else if (SUBMIT_TYPE_PAGE.equals(submitType)) {
			// Page mode needs a pager already stored in the session by an earlier search. Only the
			// offset bound from this request survives; page size, totals and the rest come from
			// the stored pager.
			int offset = pager.getOffset();
			pager = (Pager) session.get(PAGER);
			pager.setOffset(offset);

		}

		// 返回模式
		else if (SUBMIT_TYPE_BACK.equals(submitType)) {
			pager = (Pager) session.get(PAGER);
		}

		try {
			List searchList = null;
			try {
				// A failing doSearch puts its message on the page as an action error and returns
				// "input" with resultList left unchanged.
				searchList = doSearch();
			} catch (Exception e) {// 查询结果太多或者查询异常
				log.error("",e);
				this.addActionError(e.getMessage());
				long endTime = System.currentTimeMillis() - beginTime;
		        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String="
		                + "input");
				return "input";
			}
			if(searchList != null && searchList.size() > 0){
			if (this.impExcel) {
				// KM审计的查询按session中的ModuleType导出, 未指定时按日志类型导出
				Object moduleType = session.remove("ModuleType");
				// ModuleType is removed from the session, so it steers only this one export.
				// Actions in the km package use the KM exporter even without a module type,
				// falling back to impExcelFileFUN.
				if (moduleType != null || getClass().getName().startsWith("cn.com.talvevo.pki.audit.web.km.")) {
					cn.com.talvevo.pki.web.km.ImpExcelFile kmExcel = new cn.com.talvevo.pki.web.km.ImpExcelFile();
					if ("ArcLogQuery".equals(moduleType))
						return kmExcel.impExcel_ArcLogQueryKey(searchList);
					if ("StoredKeyStatistic".equals(moduleType))
						return kmExcel.impExcel_StoredKeyStatistic(searchList);
					if ("CurrentKeyQuery".equals(moduleType))
						return kmExcel.impExcel_CurrentKeyQuery(searchList);
					if ("CurrentKeyStatistic".equals(moduleType))
						return kmExcel.impExcel_CurrentKeyStatistic(searchList);
					if ("ArchivedKeyStatistic".equals(moduleType))
						return kmExcel.impExcel_ArchivedKeyStatistic(searchList);
					if ("ArchivedKeyQuery".equals(moduleType))
						return kmExcel.impExcel_ArchivedKeyQuery(searchList);
					if ("OrgCountStat".equals(moduleType))
						return kmExcel.impExcel_OrgCountStat(searchList);
					return kmExcel.impExcelFileFUN(searchList);
				}
				ImpExcelFile temp = new ImpExcelFile();
				if(this.queryOrArc !=null && "arcLog".equals(this.queryOrArc))  //判断导出的哪张表   1：arch 0:query
					temp.setiArchOrLogInfo(1);
				
				String returnString = temp.impExcelFileFUN(searchList); // 工具类导出EXCEL
				long endTime = System.currentTimeMillis() - beginTime;
		        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String="
		                + returnString);
				return returnString;
			}

			// Rows are numbered from the pager's first position. For example, first = 21 with 10
			// rows gives the numbers 21 to 30, and setLast receives 30.
			int num = pager.getFirst();
			resultList = new ArrayList(searchList.size());

			for (int i = 0; i < searchList.size(); i++, num++)
				resultList.add(i, new SearchResult(num, searchList.get(i)));

			pager.setLast(num - 1);
					
			
			
			// 设置总页数
			int totalRow = pager.getTotalRow();
			int pageRow = pager.getPageRow();
			// Integer division rounded up: totalRow 45 with pageRow 10 gives 4, and the remainder
			// of 5 raises it to 5 pages. A pageRow of 0 throws ArithmeticException, which the
			// outer catch turns into an action error.
			int totalPage = totalRow / pageRow;
			boolean remain = totalRow % pageRow != 0;
			if (remain)
				totalPage++;
			pager.setTotalPage(totalPage);
			
			// 当前页数
			this.curPage = this.getCurPage();
			}else{
				if(this.impExcel)
				excelNull = "true";
			}
		} catch (Exception e) {
			// Any other failure, including one during export, becomes an action error, and the
			// method falls through to "input".
			log.error("",e);
			this.addActionError(e.getMessage());
		}
		long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String="
                + "input");
		return "input";

	}

	/**
	 * Called after the pager for this request is settled, so implementations can read its offset
	 * and page size. A null or empty list counts as no results.
	 */
	protected abstract List doSearch() throws Exception;

	/**
	 * 将格式为yyyy/MM/ddHH:mm:ss的时间转换为yyyyMMddHHmmssSSS格式的Long, 为空或解析失败时返回null
	 */
	protected Long getDate(String time) {
		return parseDate(time, "yyyy/MM/ddHH:mm:ss");
	}

	/**
	 * 将格式为yyyy/MM/dd HH:mm:ss的时间转换为yyyyMMddHHmmssSSS格式的Long, 为空或解析失败时返回null
	 */
	public Long getDate17(String time) {
		return parseDate(time, "yyyy/MM/dd HH:mm:ss");
	}

	/**
	 * Reformats the parsed time as 17 digits: year, month, day, hour, minute, second, then
	 * milliseconds. The milliseconds are always 000 because neither input pattern has a fraction
	 * field. Empty or unparseable input yields null.
	 */
	private Long parseDate(String time, String pattern) {
		if (time == null || "".equals(time)) {
			return null;
		}
		try {
			return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new SimpleDateFormat(pattern).parse(time)));
		} catch (Exception ex) {
			log.error("", ex);
			return null;
		}
	}

	/**
	 * @return 当前时间
	 */
	public String getCurrentTime() {
		return JITTime.getFormattedTime(JITTime.getLongSysCurDateTime());
	}

	/**
	 * @return 去年此时
	 */
	public String getLastYear() {
		String currentTime = getCurrentTime();
		// Subtracts one from the first four characters, so the result depends on getFormattedTime
		// starting with a four-digit year. The rest of the string is kept as it is.
		return (Integer.parseInt(currentTime.substring(0, 4)) - 1) + currentTime.substring(4);
	}

	/**
	 * <p>Description:获取分页信息<br/></p>
	 * 
	 * @return
	 */
	public Pager getPager() {
		return pager;
	}

	/**
	 * <p>
	 * Description: 设置分页信息
	 * </p>
	 * 
	 * @param pager 类型是Pager
	 */
	public void setPager(Pager pager) {
		this.pager = pager;
	}

	/**
	 * <p>
	 * Description: 对%、_、[、]做转义，并做SQL转义
	 * </p>
	 * 
	 * @param str String类型
	 *            <p>
	 *            需要进行转义的字符串
	 *            </p>
	 * @return str String类型
	 */
	public String escape(String str) {
		long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "String str="+str);

		// The LIKE wildcards and brackets are backslashed first, then escapeSql doubles single
		// quotes. For example, a_b'c becomes a\_b''c. str must not be null.
		if (str.indexOf("%") >= 0) {
			str = str.replace("%", "\\%");
		}

		if (str.indexOf("_") >= 0) {
			str = str.replace("_", "\\_");
		}
		
		if (str.indexOf("[") >= 0) {
			str = str.replace("[", "\\[");
		}
		
		if (str.indexOf("]") >= 0) {
			str = str.replace("]", "\\]");
		}

		str = StringEscapeUtils.escapeSql(str);
		

		long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String="
                + str);
		return str;
	}

	/**
	 * <p>
	 * Description: 检查字符串是否包含非法字符
	 * </p>
	 * 
	 * @param str String类型
	 *            <p>
	 *            需要检查的字符串
	 *            </p>
	 * @return boolean <code> true </code>  包含非法字符时。  ， <code> false </code> 不包含非法字符。
	 */
	public boolean containEsp(String str) {
		
		long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "String str=" + str);
		
		// Returns true at the first listed character it meets. An empty string returns false, and
		// a null str throws NullPointerException.
		char[] valueChars = str.toCharArray();
		for (int i = 0; i < valueChars.length; i++) {
			char tmp = valueChars[i];
			if (tmp == '+' || 
				tmp == ';' ||	
				tmp == '"' ||
				tmp == '\\' ||
				tmp == '/' ||
				tmp == '#' ||
				tmp == ':' || 
				tmp == '*' ||
				tmp == '?' ||
				tmp == '<' ||
				tmp == '>' ||
				tmp == '|' ||
				tmp == '%' ||
				tmp == '\'' ||
				tmp == '"') {
				long endTime = System.currentTimeMillis() - beginTime;
		        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean="
		                + true);
				return true;
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean="
                + false);
		return false;
	}

	/**
	 * <p>
	 * Description: 获取查找结果
	 * </p>
	 * 
	 * @return List查询结果
	 */
	public List getResultList() {
		return resultList;
	}

	/**
	 * <p>Description: 搜索类型 <br/></p>
	 * 
	 * @return
	 */
	public String getQueryType() {
		return queryType;
	}

	/**
	 * <p>Description: 设置搜索类型 <br/></p>
	 * 
	 * @param queryType
	 */
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	/**
	 * <p>
	 * Description: 设置查询结果
	 * </p>
	 * 
	 * @param resultList List 类型
	 *            <p>
	 *            查询结果封装到List
	 *            </p>
	 */
	public void setResultList(List resultList) {
		this.resultList = resultList;
	}

	public String getPagerRow() {
		return pagerRow;
	}

	public void setPagerRow(String pagerRow) {
		this.pagerRow = pagerRow;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public static String getSUBMIT_TYPE_BACK() {
		return SUBMIT_TYPE_BACK;
	}

	public static String getSUBMIT_TYPE_PAGE() {
		return SUBMIT_TYPE_PAGE;
	}

	public static String getSUBMIT_TYPE_SEARCH() {
		return SUBMIT_TYPE_SEARCH;
	}

	public int getCurPage() {
		long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "");
		// The page number is counted from 1. For example, offset 20 with pageRow 10 gives page 3.
		int returnint = pager.getOffset() / pager.getPageRow() + 1;
		
		long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "int="
                + returnint);
		return returnint;
	}

	
	public String getExcelNull() {
		return excelNull;
	}

	public void setExcelNull(String excelNull) {
		this.excelNull = excelNull;
	}

	
}
