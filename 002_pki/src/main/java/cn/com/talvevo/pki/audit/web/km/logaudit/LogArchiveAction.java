/*
 * Archives operation log entries for a chosen year, month or free time range. input() prepares the
 * form with a default range, and execute() validates the fields that matter for the chosen
 * archiveMode. getTimeBetween then turns the form fields into a start and end timestamp, both in
 * 17-digit yyyyMMddHHmmssSSS form. That range goes to the operationLogArcHandler bean, and the
 * count of archived entries is stored in logCount for the result page.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.handler.OperationLogArcHandler;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.context.ApplicationContext;

public class LogArchiveAction extends BaseAction{
	/**
	 * Dropdown choices: "0" is yearly, "1" is monthly and "2" is a time range, matching the
	 * archiveMode checks in execute() and getTimeBetween().
	 */
	private Map archiveModeSelection; // 归档方式
	private String archiveMode; // 归档方式
	private String logCount; // 归档结果：归档条数
	private String year; // 按年度、按月度 要归档的年份
	private String month; // 按月度 要归档的月份
	private String optBeginTime; // 按时间段 开始时间
	private String optEndTime;   // 按时间段 结束时间
	
	public LogArchiveAction() {
		initSelections();
	}

	/**
	 * TreeMap sorts the string keys, so the options always show in the order "0", "1", "2".
	 */
	private void initSelections(){
		archiveModeSelection  = new TreeMap();
		archiveModeSelection.put("0","按年度");
		archiveModeSelection.put("1","按月度");
		archiveModeSelection.put("2","按时间段");
	}
	
	/**
	 * Defaults are set only when the fields are null, so values the user submitted are kept when
	 * the form is shown again.
	 */
	public String input() {
		// 当前路径
		curPath = new StringBuilder(String.valueOf(getText("nav.logAudit")))
		.append(">>").append(getText("nav.archiveLog")).toString();
		
		// 给时间段两个输入框设置缺省值
		if (getOptBeginTime() == null) {
			setOptBeginTime(getLastYear());
		}
		if (getOptEndTime() == null) {
			setOptEndTime(getCurrentTime());
		}
		
		return INPUT;
	}
	
	/**
	 * Validation runs in a fixed order and stops at the first failure with INPUT: mode-specific
	 * fields first, then the computed range, then the start-before-end check. Only then is the
	 * archive service called.
	 */
	public String execute() {
		// 获取查询参数
		OperationLogParams params = new OperationLogParams();
		
		// 检查归档日志的年份是否输入
		if ("0".equals(archiveMode) || "1".equals(archiveMode)) {
			if (year == null || "".equals(year)) {
				String[] errMsg = new String[2];
				errMsg[0] = "请输入要归档的年份";
				errMsg[1] = "";
				addActionError(getText("errMsgFormat", errMsg));
				return INPUT;
			}
			
			// 检查归档日志的年份是否正确
			try {
				// If parsing throws, the bad value never reaches the year-range check or the
				// timestamp building below.
				Integer.parseInt(year);
			} catch (Exception e) {
				String[] errMsg = new String[2];
				errMsg[0] = "要归档的年份请输入整数";
				errMsg[1] = "";
				addActionError(getText("errMsgFormat", errMsg));
				return INPUT;
			}

			// 日志应该从1900年开始才有
			int y = Integer.parseInt(year);
			if (y < 1900) {
				String[] errMsg = new String[2];
				errMsg[0] = "要归档的年份请输入1900年以后的年份";
				errMsg[1] = "";
				addActionError(getText("errMsgFormat", errMsg));
				return INPUT;
			}
		}
		if ("2".equals(archiveMode)) {
			if (optBeginTime == null || "".equals(optBeginTime)) {
				String[] errMsg = new String[2];
				errMsg[0] = "请输入开始时间";
				errMsg[1] = "";
				addActionError(getText("errMsgFormat", errMsg));
				return INPUT;
			}
			
			if (optEndTime == null || "".equals(optEndTime)) {
				String[] errMsg = new String[2];
				errMsg[0] = "请输入结束时间";
				errMsg[1] = "";
				addActionError(getText("errMsgFormat", errMsg));
				return INPUT;
			}
		}
		
		// Returns null entries when range text cannot be parsed. That covers the time-range mode
		// and a missing archiveMode, which getTimeBetween also handles as a range.
		String[] between = getTimeBetween();
		if (between[0] == null || between[1] == null) {
			String[] errMsg = new String[2];
			errMsg[0] = "请输入正确的时间";
			errMsg[1] = "";
			addActionError(getText("errMsgFormat", errMsg));
			return INPUT;
		}
		Long optTimeStart = Long.parseLong(between[0]);
		Long optTimeEnd = Long.parseLong(between[1]);
		if(optTimeStart != null && optTimeEnd != null){
			// The two values have the same 17-digit layout, so comparing them as numbers is the
			// same as comparing them in time.
			if(optTimeStart > optTimeEnd){
				String[] errMsg = new String[2];
				errMsg[0] = "开始时间应该小于结束时间";
				errMsg[1] = "";
				addActionError(getText("errMsgFormat", errMsg));
				return INPUT;
			}
		}
		params.setOptTimeStart(optTimeStart);
		params.setOptTimeEnd(optTimeEnd);
		
		// 当前路径
		curPath = new StringBuilder(String.valueOf(getText("nav.logAudit")))
				.append(">>").append(getText("nav.archiveLog")).toString();
		
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		OperationLogArcHandler operationLogArcHandler = (OperationLogArcHandler) context
				.getBean("operationLogArcHandler");
		
		// 从服务层获取结果
		AuditResponse response = operationLogArcHandler
				.archiveOperationLog(params);
		
		// A service error code other than "0" is shown through the same errMsgFormat message used
		// for validation errors.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			return INPUT;
		}
		
		// 将结果放入表单
		if (response.getResultList() == null) {
			setLogCount("0");
		} else {
			setLogCount(response.getResultList().get(0) + "");
		}

		return SUCCESS;
	}
	
	/**
	 * Builds the range by string concatenation. Yearly mode runs from January 1 00:00:00.000 to
	 * December 31 23:59:59.999 of that year. Monthly mode inserts month exactly as given, so it
	 * must already be two digits to keep the 17-digit width. Any other mode uses the parsed begin
	 * and end text.
	 */
	private String[] getTimeBetween() {
		String[] ret = new String[2]; 
		// 按年度
		if ("0".equals(archiveMode)) {
			ret[0] = year + "0101" + "000000000";
			ret[1] = year + "1231" + "235959999";
		}
		// 按月度
		else if ("1".equals(archiveMode)) {
			ret[0] = year + month + "01" + "000000000";
			// The last day depends on the month length and, for February, on the leap-year rule.
			ret[1] = year + month + getMonthdays(year, month) + "235959999";
		}
		// 按时间段
		else {
			Long begin = getDate(optBeginTime);
			Long end = getDate(optEndTime);
			ret[0] = begin == null ? null : begin.toString();
			ret[1] = end == null ? null : end.toString();
		}
		
		return ret;
	}
	
	/**
	 * Same conversion as the statistics page: "yyyy/MM/ddHH:mm:ss" text becomes a
	 * yyyyMMddHHmmssSSS number. Null is returned for empty or unparseable text, and the caller
	 * reports that as an invalid time.
	 */
	protected Long getDate(String time) {
		if (time == null || "".equals(time)) {
			return null;
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			return Long.parseLong(sdf2.format(sdf1.parse(time)));
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * month is turned into a zero-based index into daysOfMonth. February is handled separately: a
	 * year divisible by 400, or divisible by 4 but not by 100, gets 29 days.
	 */
	private String getMonthdays(String yearS, String monthS) {
		int year = Integer.parseInt(yearS);
		int month = Integer.parseInt(monthS) - 1;
		
		String[] daysOfMonth = {"31", "28", "31", "30", "31", "30", "31", "31", "30", "31", "30", "31"};
		
		// 2 月根据年份, 靠 29天还是 28天
		if (month == 1) {
			if (year % 400 == 0 || (year % 100 != 0 && year % 4 == 0)) {
				return "29";
			}
			return "28";
		}
		return daysOfMonth[month];
	}

	/**
	 * Keeps the first ten characters of JITTime's formatted current time and appends " 23:59:59".
	 * This is the default range end.
	 */
	public String getCurrentTime() {
		long longTime = JITTime.getLongSysCurDateTime();
		String stringTime = JITTime.getFormattedTime(longTime);
		return stringTime.substring(0, 10) + " 23:59:59";
	}
	
	/**
	 * Subtracts one from the leading four-digit year of getCurrentTime() and resets the time to "
	 * 00:00:00". This is the default range start, one year before the end.
	 */
	public String getLastYear() {
		String currentTime = getCurrentTime();
		String lastTime = (Integer.parseInt(currentTime.substring(0, 4)) - 1) + currentTime.substring(4);
		return lastTime.substring(0, 10) + " 00:00:00";
	}
	
	public Map getArchiveModeSelection() {
		return archiveModeSelection;
	}

	public void setArchiveModeSelection(Map archiveModeSelection) {
		this.archiveModeSelection = archiveModeSelection;
	}

	public String getArchiveMode() {
		return archiveMode;
	}

	public void setArchiveMode(String archiveMode) {
		this.archiveMode = archiveMode;
	}

	public String getLogCount() {
		return logCount;
	}

	public void setLogCount(String logCount) {
		this.logCount = logCount;
	}

	public String getOptBeginTime() {
		return optBeginTime;
	}

	public void setOptBeginTime(String optBeginTime) {
		this.optBeginTime = optBeginTime;
	}

	public String getOptEndTime() {
		return optEndTime;
	}

	public void setOptEndTime(String optEndTime) {
		this.optEndTime = optEndTime;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
	
}
