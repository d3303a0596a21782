/*
 * Base xwork action for paged search screens. execute resolves the Pager from the request or the
 * session, calls the subclass's doSearch, and then either passes the rows to ImpExcelFile for
 * export or wraps each row in a numbered SearchResult. When it wraps the rows it also sets the
 * last row and the total page count. The Pager is shared between requests under the session key
 * "pager": a search stores the current one, while paging and back reuse the stored one. Helpers
 * convert dates, build current and year-ago time strings, check DN characters and escape LIKE
 * conditions.
 */
package cn.com.talvevo.pki.audit.web;

import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.ImpExcelFile;

import com.opensymphony.xwork2.ActionContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * <p>Title: Web层查询基础类</p>
 * <p>Description: 封装分页、查询相关的操作</p>
 */
public abstract class BaseSearchViewAction extends BaseAction {

	/** 功能：导出excel文件*/
	private boolean impExcel;
	
	/** 记录是否为空*/
	
	private String excelNull;
	
	/** 查询类型 */
	private String queryType;
	
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public String getQueryType() {
		return queryType;
	}
	/** 提交的操作类型：查询、翻页或返回*/
	private String submitType = SUBMIT_TYPE_SEARCH;
	
	/** 翻页处理对象 */
	private Pager pager = new Pager();
	
	/** 放置查询结果列表*/
	private List resultList;
	
	/** 当前页*/
	private int curPage;
	
	/** value：pager */
	protected static final String PAGER = "pager";
	/** value：查询：search */
	protected static final String SUBMIT_TYPE_SEARCH = "search";
	/** value：翻页：page */
	protected static final String SUBMIT_TYPE_PAGE = "page";
	/** value：返回：back */
	protected static final String SUBMIT_TYPE_BACK = "back";
	
	/** 翻页设置的每页条数*/
	private String pagerRow;
	
	/**
	 * execute calls this first and ignores its return value, so a subclass override runs before
	 * every search.
	 */
	@Override
	public String input() throws Exception{
		return "input";
	}
	
	/**
	 * Errors from doSearch and from the result processing become action errors. Each path returns
	 * "input" or the string produced by an ImpExcelFile export.
	 */
	public String execute() throws Exception{
		
		input();
		
		//翻页对象保存在session中
		Map session = ActionContext.getContext().getSession();
		
		//若每页记录数不为空，则重新设置每页记录数
		if(pagerRow != null && !pagerRow.equals("")){
			// Saving the pager here means the page and back branches read back this same object,
			// so the new page size carries over.
			pager.setPageRow(Integer.parseInt(pagerRow));
			session.put(PAGER, pager);
		}
		
		//查询时，需要先将pager放入到session
		if(SUBMIT_TYPE_SEARCH.equals(submitType)){
			// A new search stores this request's pager, replacing any earlier paging state.
			session.put(PAGER, pager);
		}
		else if(SUBMIT_TYPE_PAGE.equals(submitType)){
			//翻页时，将新输入的要显示的页码的offset保存到临时变量中；从session中获得原来存储的pager，并将从本页面获取到的offset设置到pager中
			int offset = pager.getOffset();
			// The offset sent with this request is kept, then the stored pager is swapped in. For
			// example, a form offset of 20 is written onto the stored pager, which keeps its page
			// size and other settings.
			pager = (Pager)session.get(PAGER);
			pager.setOffset(offset);
		}
		else if(SUBMIT_TYPE_BACK.equals(submitType)){
			// Back restores the stored pager unchanged, including its offset.
			pager = (Pager)session.get(PAGER);
		}
		
		
		List list = null;
		try{
			//执行数据库查询操作
			try{
				// If doSearch fails, the method returns at once, and the pager and resultList stay
				// unchanged.
				list = doSearch();
			} catch(Exception e) {
				addActionError(e.getMessage());
				return "input";
			}
			// Export and numbering happen only for a non-empty list. A null or empty result leaves
			// resultList as it was and sets excelNull only when exporting.
			if(list != null && list.size() > 0) {
				// 导出Excel
				if(isImpExcel()) {
					// 查询密钥信息时的Excel模块
					if (session.get("ModuleType") == "ArcLogQuery") {
						// The ModuleType entry is removed once it has chosen an export. The next
						// export falls back to the generic impExcelFileFUN unless the entry is set
						// again.
						session.remove("ModuleType");
						//用于将查询结果放入EXCEL报表中
						return new ImpExcelFile().impExcel_ArcLogQueryKey(list);
					}
					if (session.get("ModuleType") == "StoredKeyStatistic") {
						session.remove("ModuleType");
						//用于将查询结果放入EXCEL报表中
						return new ImpExcelFile().impExcel_StoredKeyStatistic(list);
					}
					if (session.get("ModuleType") == "CurrentKeyQuery") {
						session.remove("ModuleType");
						//用于将查询结果放入EXCEL报表中
						return new ImpExcelFile().impExcel_CurrentKeyQuery(list);
					}
					if (session.get("ModuleType") == "CurrentKeyStatistic") {
						session.remove("ModuleType");
						//用于将查询结果放入EXCEL报表中
						return new ImpExcelFile().impExcel_CurrentKeyStatistic(list);
					}
					if (session.get("ModuleType") == "ArchivedKeyStatistic") {
						session.remove("ModuleType");
						//用于将查询结果放入EXCEL报表中
						return new ImpExcelFile().impExcel_ArchivedKeyStatistic(list);
					}
					if (session.get("ModuleType") == "ArchivedKeyQuery") {
						session.remove("ModuleType");
						//用于将查询结果放入EXCEL报表中
						return new ImpExcelFile().impExcel_ArchivedKeyQuery(list);
					}
					if (session.get("ModuleType") == "OrgCountStat") {
						session.remove("ModuleType");
						//用于将查询结果放入EXCEL报表中
						return new ImpExcelFile().impExcel_OrgCountStat(list);
					}
					return new ImpExcelFile().impExcelFileFUN(list);
				}
				// Row numbers continue from the pager's first index. With first 21 and 10 rows,
				// num runs from 21 to 30.
				int num = pager.getFirst();
				SearchResult sr;
				resultList = new ArrayList(list.size());
				//对查询结果进行初步加工，为每个查询结果添加一个序号（num）
				for (int i = 0; i < list.size(); i++,num ++)
				{
					sr = new SearchResult(num,list.get(i));
					resultList.add(i, sr);
				}
				// num ends one past the final row, hence the minus one; in the example, last
				// becomes 30.
				pager.setLast(num - 1);
				
				//设置总页数
				int totalRow = pager.getTotalRow();
				int pageRow = pager.getPageRow();
				// Rounds up: 45 rows at 10 per page give 4 with remainder 5, so totalPage becomes
				// 5. A pageRow of 0 throws ArithmeticException, which the outer catch turns into
				// an action error.
				int totalPage =  totalRow / pageRow;
				boolean remain = (totalRow % pageRow) != 0;
				if(remain){
					totalPage ++ ;
				}
				pager.setTotalPage(totalPage);

				// getCurPage gives offset divided by pageRow plus one, so offset 20 with 10 rows
				// per page is page 3.
				curPage = getCurPage();
			}
			else{
				// 导出Excel时查询结果为空，标记为空记录
				if(isImpExcel())
				{
					// The view reads this string flag to report an empty export.
					excelNull = "true";
				}
			}
		}catch(Exception e){
			addActionError(e.getMessage());
		}
		return "input";
	}
	
	/**
	 * 将格式为yyyy/MM/ddHH:mm:ss的时间字符串转换为yyyyMMddHHmmssSSS格式的Long
	 * @param time
	 * @return Long，为空或解析失败时返回null
	 */
	protected Long getDate(String time) {
		// The input has no space between day and hour. It is re-rendered as the digits
		// yyyyMMddHHmmssSSS, with milliseconds always 000, and then parsed into a Long.
		if (time == null || "".equals(time)) {
			return null;
		}
		DateFormat inputFormat = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		DateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			return Long.parseLong(outputFormat.format(inputFormat.parse(time)));
		} catch (Exception ex) {
			// Unparseable input gives null, just like empty input.
			return null;
		}
	}
	
	/**
	 * @return 当前时间
	 */
	public String getCurrentTime() {
		// getLastYear depends on this string starting with a four-digit year.
		long longTime = JITTime.getLongSysCurDateTime();
		return JITTime.getFormattedTime(longTime);
	}

	/**
	 * @return 去年现在的时刻的时间 
	 */
	public String getLastYear() {
		String currentTime = this.getCurrentTime();
		// Only the leading four digits drop by one; month, day and time stay as they are.
		String lastTime = (Integer.parseInt(currentTime.substring(0,4))-1) + currentTime.substring(4);
		return lastTime;
	}
	
	/**
	 * 个各子类实现具体的操作
	 * @return 不用于分页处理的原JAVA列表对象
	 * @throws Exception
	 */
	protected abstract List doSearch() throws Exception;
	public Pager getPager() {
		return pager;
	}
	public void setPager(Pager pager) {
		this.pager = pager;
	}
	public List getResultList() {
		return resultList;
	}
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
	
	/**
	 * @return 当前页码 
	 */
	public int getCurPage() {
		// 当前offset除页面大小就是当前页
		return (this.pager.getOffset() / this.pager.getPageRow()) + 1;
	}
	
	/**
	 * 字符串中不可包含的字符
	 * @param subject
	 * @return 如果非法，返回false 
	 */
	public boolean checkLdapDN(String subject){
	    // Returns false at the first forbidden character. An empty string passes, and a null
	    // subject throws NullPointerException.
	    boolean f = true;
	    char f_char[] = subject.toCharArray();
	    for(int i = 0; i < f_char.length; i++){
	       char tmp = f_char[i];
	       if(tmp == '+' || tmp == ';' || tmp == '\"' || tmp == '\\' || tmp == '/'
	          || tmp == '#' || tmp == ':' || tmp == '*' || tmp == '?' || tmp == '<' || tmp == '>'
	          || tmp == '|' || tmp == '%'){
	          f = false;
	          break;
	       }
	    }
	    return f;
 	}
	
	/**
	 * 对作为数据库查询条件的字符串进行SQL转义
	 * @param str 字符串
	 * @return 转义后的字符串
	 */
	public static String escape(String str) {
		// First backslash-escapes the LIKE wildcards % and _, then escapeSql doubles single
		// quotes, so a_b%'c becomes a\_b\%''c. A null argument throws NullPointerException.
		if (str.indexOf("%") >= 0) {
			str = str.replace("%", "\\%");
		}
		if (str.indexOf("_") >= 0) {
			str = str.replace("_", "\\_");
		}
		return StringEscapeUtils.escapeSql(str);
	}

	/**
	 * @return impExcel
	 */
	public boolean isImpExcel() {
		// When this is true, execute exports the rows instead of filling resultList.
		return impExcel;
	}

	/**
	 * @param impExcel
	 */
	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}
	
	/**
	 * 
	 * @return excelNull
	 */
	public String getExcelNull() {
		// Becomes "true" only when an export finds no rows; otherwise it keeps its previous value.
		return excelNull;
	}
	
	public void setExcelNull(String excelNull) {
		this.excelNull = excelNull;
	}


}
