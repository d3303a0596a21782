/*
 * Backs a certificate status statistics page. input only sets the navigation path. execute turns
 * the submitted template names, certificate type, applicant identifiers and display options into a
 * CertStatusStatParams and asks the certStatHandler bean from the audit Spring context for counts.
 * It then either hands the raw result to ImpExcelFile for export or sums the per-group beans into
 * the stat counters that the page reads through getters. Handler errors become an action error and
 * return the INPUT view; getList splits the pipe-separated form fields that execute passes on.
 */
package cn.com.talvevo.pki.audit.web.ca.stat;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.CertCountInfoValueBean;
import cn.com.talvevo.pki.audit.ca.dao.model.CertStatusStatParams;
import cn.com.talvevo.pki.audit.ca.handler.CertStatHandler;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.ImpExcelFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * The stat counters start at zero and execute adds into them without resetting, so they hold
 * totals for the queries run on this instance.
 */
public class CertStatusStatAction extends BaseAction {
	/**
	 * Each method logs a BEGIN line on entry and an END line with elapsed milliseconds and its
	 * return value through this logger.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(CertStatusStatAction.class);

	// 全部请求统计
	private long statAllHits = 0;

	// 挂起请求统计
	private long statHoldCount = 0;

	// 吊销请求统计
	private long statRevokeCount = 0;

	// 下载未处理请求统计
	private long statUndownCount = 0;

	// 下载未处理吊销请求统计
	private long statUndownRevokeCount = 0;

	// 下载成功请求统计
	private long statUseCount = 0;

	// 有效请求统计
	private long statValidCount = 0;

	// 无效请求统计
	private long statInvalidCount = 0;

	// 过期请求统计
	private long statOverdueCount = 0;
	
	//是否点击 打印Excel按钮
	private boolean impExcel;

    /**
     * When true, execute exports to a spreadsheet instead of filling the counters.
     */
    public boolean isImpExcel() {
        return impExcel;
    }

    public void setImpExcel(boolean impExcel) {
        this.impExcel = impExcel;
    }

    //查询无数据时传到前台js
    private String excelNull;

    /**
     * execute sets this to "true" only when an export was asked for but the query returned no
     * groups, so the page can react to the empty result.
     */
    public String getExcelNull() {
        return excelNull;
    }

    public void setExcelNull(String excelNull) {
        this.excelNull = excelNull;
    }


	// 从用户获取信息

	private String certCtmlName; // 证书模板名称

	private String certCtmlNameview; // 证书模板名称列表

	private String certType; // 证书类型

	/**
	 * Options for the certificate type selector, built in the constructor: the empty key is
	 * labelled as all types, and "0" and "1" are the single and dual certificate choices; a
	 * LinkedHashMap keeps that display order.
	 */
	private Map certTypeList; // 证书类型列表

	private String operDN; // 申请者标识名

	private String operDNview; // 申请者标识名列表

	/**
	 * Values of the display options; "1" groups by template name and "2" by applicant DN.
	 */
	private List resultDisp; // 结果显示

	/**
	 * First element of the handler's result list: a map whose values are themselves maps of
	 * CertCountInfoValueBean.
	 */
	private Map resultMap; // 查询结果

	private String asking;

	private String ifHidden;

	/**
	 * Filling the type list here means every view of the page, including input, has the selector
	 * options.
	 */
	public CertStatusStatAction() {
		createCertTypeList();
	}

	/**
	 * Runs no query, so the counters stay at zero for this view.
	 */
	public String input() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 初始化界面导航
		curPath = getText("nav.optAudit") + ">>"
				+ getText("nav.certStatusStat"); // 显示界面导航

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
		return INPUT;
	}

	/**
	 * 初始化证书类型列表
	 */
	private void createCertTypeList() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		Map tempMap = new LinkedHashMap();

		tempMap.put("", "全部");
		tempMap.put("0", "单证书");
		tempMap.put("1", "双证书");

		setCertTypeList(tempMap);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public String execute() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 新建参数对象
		CertStatusStatParams params = new CertStatusStatParams();
		List certArrayData = null;
		AuditResponse response;

		// 初始化界面导航
		curPath = getText("nav.optAudit") + ">>"
				+ getText("nav.certStatusStat"); // 显示界面导航

		// 根据用户输入，将查询参数存入参数对象

		// 证书模板名称
		params.setCertCtmlNameList(getList(certCtmlName));

		// 证书类型
		params.setCertType(certType);

		// Default grouping is by template name only; the resultDisp branch below overrides both
		// flags when display options were sent.
		params.setGroupReqCtmlName(true);
		params.setGroupOperDN(false);
		
		// 申请者标识
		if(operDN != null && !operDN.equals("")){
			// Applicant identifiers are set only when given, whereas the template names are always
			// set, as an empty list when blank.
			params.setReqOperDNList(getList(operDN));
		}

		// 结果显示方式
		if (resultDisp != null) {
			// Both flags are cleared first so only checked options turn grouping on; an empty list
			// leaves neither set.
			params.setGroupReqCtmlName(false);
			params.setGroupOperDN(false);
			Iterator iter = resultDisp.iterator();
			while (iter.hasNext()) {
				// toString lets both String values from the request and the Integer default below
				// match.
				String checked = iter.next().toString();
				if ("1".equals(checked)) {
					params.setGroupReqCtmlName(true);
				}
				if ("2".equals(checked)) {
					params.setGroupOperDN(true);
				}
			}
		} else {
			// With no choice, the list gets a single Integer 1, matching the default grouping
			// flags set above.
			resultDisp = new ArrayList();
			resultDisp.add(1);
		}

		// 创建Spring上下文
		ApplicationContext context = CAAuditApplicationContext.getInstance();


		// The handler is looked up by bean name from the shared audit context on every call.
		CertStatHandler certStatHandler = (CertStatHandler) context
				.getBean("certStatHandler");
		// 调用获取证书状态统计的方法
		response = certStatHandler.getStatusCount(params);

		// 判断返回的错误
		if (!response.getErr().equals("0")) {
			// Any code other than "0" counts as failure; the code and message are passed as the
			// arguments of the errMsgFormat text.
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();

			// 处理错误
			addActionError(getText("errMsgFormat", errMsg));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}

		certArrayData = response.getResultList();

		// Only the first element feeds the totals and the page; the export receives the whole
		// list.
		resultMap = (Map) certArrayData.get(0);

		Collection ctmlList = resultMap.values();

        // Export takes precedence, so when it is requested the counters are never summed.
        if (impExcel) {
            if (ctmlList.size() > 0) {
                ImpExcelFile file = new ImpExcelFile();
                // The view name chosen by ImpExcelFile becomes this action's result.
                String returnString = file.impExcel_CertstatusCount(
                        certArrayData, params);
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + returnString);
                return returnString;
            } else {
                excelNull = "true";
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + INPUT);
                return INPUT;
            }
        }
		// Two-level walk: each outer value is a map of beans, and every bean is added in, so the
		// totals cover all groups whatever grouping was chosen. Example: beans holding 3 and 5
		// suspended certificates give statHoldCount 8.
		Iterator iter1 = ctmlList.iterator();
		while (iter1.hasNext()) {
			Map operMap = (Map) iter1.next();
			Collection operList = operMap.values();
			Iterator iter2 = operList.iterator();
			while (iter2.hasNext()) {
				CertCountInfoValueBean certCountInfoValueBean = (CertCountInfoValueBean) iter2
						.next();
				statHoldCount += certCountInfoValueBean.getStatusHold();
				statInvalidCount += certCountInfoValueBean.getStatusInvalid();
				statOverdueCount += certCountInfoValueBean.getStatusOverdue();
				statRevokeCount += certCountInfoValueBean.getStatusRevoke();
				statUndownCount += certCountInfoValueBean.getStatusUndown();
				statUseCount += certCountInfoValueBean.getStatusUse();
				statValidCount += certCountInfoValueBean.getStatusValid();
				// The overall total comes from getAuthCount, not from adding up the status fields.
				statAllHits += certCountInfoValueBean.getAuthCount();
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
		return SUCCESS;
	}

	/**
	 * 将输入的起始和终止日期封装成Long型
	 * 
	 * @param date —
	 *            String,为Date型日期
	 * @param time —
	 *            String,为Time型时间
	 * @return Long — yyyyMMddHHmmssSSS
	 * @throws NumberFormatException
	 * @throws ParseException
	 */
	protected Long getDate(String date, String time)
			throws NumberFormatException, ParseException {
		long beginTime = System.currentTimeMillis();
		log
				.info("BEGIN INPARAM:String date=" + date + ", String time="
						+ time);
		// 如果输入的日期或时间为空
		if (date == null || time == null || date.equals("")
				|| time.equals("")) {
			// A missing date or time yields null rather than an exception; malformed text makes
			// parse throw ParseException to the caller.
			long endTime = System.currentTimeMillis() - beginTime;
			log
					.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="
							+ (Long) null);
			return null;
		}
		// Date and time are joined with no separator, so date must be yyyy/MM/dd and time
		// HH:mm:ss. The result is re-rendered as 17 digits, year through seconds plus three zero
		// millisecond digits. Because the largest unit comes first, the resulting Longs compare in
		// time order.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Long returnLong = Long.parseLong(sdf2
				.format(sdf1.parse(date + time)));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="
				+ returnLong);
		return returnLong;

	}

	/**
	 * 将"|"分隔的String型字符串转换为List型
	 * 
	 * @param args —
	 *            String,为"|"分隔的字符串
	 * @return List
	 */
	public List getList(String args) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String args=" + args);
		// A new list on each call, returned empty for null or empty input.
		List list = new ArrayList();
		// 判断参数
		if (args == null || args.equals("")) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ list);
			return list;
		}

		if (args.indexOf("|") >= 0) {
			// StringTokenizer drops empty tokens, so "A||B|" gives [A, B]; the whole string is
			// trimmed first, but each token keeps its own inner spaces.
			StringTokenizer st = new StringTokenizer(args.trim(), "|");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		} else {
			// Without a pipe, the value is kept whole and untrimmed, so " A" stays " A".
			list.add(args);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
				+ list);
		return list;
	}

	/**
	 * 获得当前系统日期的上一年日期
	 * 
	 * @return String — yyyy/MM/dd
	 */
	public String getLastYear() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		Date date = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");

		String today = sdf1.format(date);

		// Java evaluates left to right, so the subtraction runs before the concatenation; only the
		// year drops by one, and month and day are copied from today.
		String returnString = Integer.parseInt(today.substring(0, 4)) - 1 + "/"
				+ today.substring(5, 7) + "/" + today.substring(8);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	public String getAsking() {
		return asking;
	}

	public void setAsking(String asking) {
		this.asking = asking;
	}

	/**
	 * execute adds onto whatever value is held, so a value set through the setter becomes the
	 * starting point of the sum.
	 */
	public long getStatAllHits() {
		return statAllHits;
	}

	public void setStatAllHits(long statAllHits) {
		this.statAllHits = statAllHits;
	}

	public long getStatHoldCount() {
		return statHoldCount;
	}

	public void setStatHoldCount(long statHoldCount) {
		this.statHoldCount = statHoldCount;
	}

	public long getStatRevokeCount() {
		return statRevokeCount;
	}

	public void setStatRevokeCount(long statRevokeCount) {
		this.statRevokeCount = statRevokeCount;
	}

	public long getStatUndownCount() {
		return statUndownCount;
	}

	public void setStatUndownCount(long statUndownCount) {
		this.statUndownCount = statUndownCount;
	}

	public long getStatUseCount() {
		return statUseCount;
	}

	public void setStatUseCount(long statUseCount) {
		this.statUseCount = statUseCount;
	}

	public long getStatInvalidCount() {
		return statInvalidCount;
	}

	public void setStatInvalidCount(long statInvalidCount) {
		this.statInvalidCount = statInvalidCount;
	}

	public long getStatOverdueCount() {
		return statOverdueCount;
	}

	public void setStatOverdueCount(long statOverdueCount) {
		this.statOverdueCount = statOverdueCount;
	}

	public long getStatValidCount() {
		return statValidCount;
	}

	public void setStatValidCount(long statValidCount) {
		this.statValidCount = statValidCount;
	}

	public String getCertCtmlName() {
		return certCtmlName;
	}

	public void setCertCtmlName(String certCtmlName) {
		this.certCtmlName = certCtmlName;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public Map getCertTypeList() {
		return certTypeList;
	}

	public void setCertTypeList(Map certTypeList) {
		this.certTypeList = certTypeList;
	}

	public String getIfHidden() {
		return ifHidden;
	}

	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}

	public long getStatUndownRevokeCount() {
		return statUndownRevokeCount;
	}

	public void setStatUndownRevokeCount(long statUndownRevokeCount) {
		this.statUndownRevokeCount = statUndownRevokeCount;
	}

	public String getCertCtmlNameview() {
		return certCtmlNameview;
	}

	public void setCertCtmlNameview(String certCtmlNameview) {
		this.certCtmlNameview = certCtmlNameview;
	}

	public String getOperDN() {
		return operDN;
	}

	public void setOperDN(String operDN) {
		this.operDN = operDN;
	}

	public String getOperDNview() {
		return operDNview;
	}

	public void setOperDNview(String operDNview) {
		this.operDNview = operDNview;
	}

	/**
	 * After execute this may be the defaulted list holding Integer 1 rather than request strings.
	 */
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

}
