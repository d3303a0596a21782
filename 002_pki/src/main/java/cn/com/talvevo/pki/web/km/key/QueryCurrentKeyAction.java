/*
 * Runs a paged search over current keys and hands the result rows to the page. input() prefills
 * generation and use date ranges on the shared QueryParam. doSearch() copies that QueryParam into
 * a QueryCurrentKeyRequest, sends it through the connector and keeps the returned beans in list.
 * The session holds the criteria of the last "search" so that "page" and "back" submits reuse
 * them. Among the date criteria only the use range is sent, widened to whole days; the generation
 * range set by input() stays in QueryParam and never reaches the request.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;
import cn.com.talvevo.pki.km.key.request.QueryCurrentKeyRequest;
import cn.com.talvevo.pki.km.key.response.QueryCurrentKeyResponse;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.km.BaseSearchViewAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryCurrentKeyAction extends BaseSearchViewAction {
	private static final Logger log = LoggerFactory.getLogger(QueryCurrentKeyAction.class);
	private static final long serialVersionUID = -7537490029320771802L;
	/**
	 * Same session key text as QueryArchivedKeyAction.QUERY_ARCHIEDKEY_PARAM, so both pages read
	 * and write one shared session entry.
	 */
	public static final String QUERY_PARAM = "CERT_QUERY_PARAM";
    /**
     * Starts as "current" and is read or written only through its getter and setter.
     */
    private String keybytype = "current";
    private QueryParam queryParam; // 查询条件
    private String ifHidden 					= null;
    private List<String> applicants = new ArrayList<String>(); // 申请者
    /**
     * Set to "true" by input() and doSearch(), and read through getFlag.
     */
    private String flag = "false";

    private List<CurrentKeyBean> list = new ArrayList<CurrentKeyBean>(); // 存放要显示的数据

    public QueryCurrentKeyAction() {
        super();
        queryParam = new QueryParam();
    }

    /**
     * 从jsp页面上拿来的查询参数,和申请者
     */
    public String input() {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
        // Runs only when leftInput is the text "true". Both the generation and the use ranges then
        // span from one calendar year before today up to today, in yyyy/MM/dd form.
        if (leftInput != null && leftInput.equals("true")) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.YEAR, -1);
            Date startDate = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String startTime = sdf.format(startDate);
            
            queryParam.setGenStartTime(startTime);
            queryParam.setUseStartTime(startTime);
            
            Date endDate = new Date();
            String endTime = sdf.format(endDate);
            
            queryParam.setGenEndTime(endTime);
            queryParam.setUseEndTime(endTime);
        }
        
        InternalConfig.getInstance();
        flag = "true";
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
        return INPUT;
    }

    /**
     * Returns the page's CurrentKeyBean rows and sets the pager's total row count. It throws an
     * Exception for an oversized subject, a date that does not parse, or a non-"0" service error.
     */
    @SuppressWarnings("rawtypes")
	protected List doSearch() throws Exception {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		InternalConfig.getInstance();
		flag = "true";
        curPath = getText("nav.keymanage")+ ">>" + getText("nav.querycurrentkey");

		Map session =this.getSession();
		// 对页面提交的查询请求进行判断将查询条件其存放在session中
		if ("search".equals(getSubmitType())) {
			// A search records the action name and stores the criteria. A page or back submit
			// replaces queryParam with the stored object, so an earlier search in the same session
			// is a precondition.
			queryParam.setUserActionName("queryCurrentKey.action");
			session.put(QUERY_PARAM, queryParam);
		} else if ("page".equals(getSubmitType()) || "back".equals(getSubmitType())) {
			queryParam = (QueryParam) session.get(QUERY_PARAM);
        }
		
        QueryCurrentKeyRequest queryCurrentKeyRequest = new QueryCurrentKeyRequest();
        QueryCurrentKeyResponse queryCurrentKeyResponse = null;

        // The request's own KeyQueryParams is filled in place and later set back.
        KeyQueryParams params = queryCurrentKeyRequest.getKey();

        // 查询条件的处理
		if (!"input".equals(getPager().getFrom())) {
			// 申请者
			if (getText("allProposer").equalsIgnoreCase(queryParam.getProposer())) {
                // All filtering below is skipped when the pager's origin is "input". A proposer
                // equal to the localized "allProposer" text, ignoring case, sends no proposer
                // filter.
                params.setProposer(null);
            } else {
                params.setProposer(queryParam.getProposer());
            }
            // 主题
            String subject = queryParam.getSubject();
			if (subject != null && !subject.equalsIgnoreCase("")) {
				// The trimmed subject is stored first. The 512-byte limit is then checked on the
				// untrimmed text using the default charset, and it throws before the request is
				// sent.
				params.setSubject(queryParam.getSubject().trim());
				// 对匹配主题做限制
				if (subject.getBytes().length > 512) {
					throw new Exception(getText("act.subjectlen"));
				}
            }

            // 精确匹配
            params.setExactQuery(Boolean.toString(queryParam.isExactQuery()));

            // 序列号
            String certSN = queryParam.getSn();
            if (certSN != null && !certSN.equals("")) {
                // Plain spaces are removed and the rest is upper-cased, so "ab 12" becomes "AB12".
                certSN = certSN.replaceAll(" ", "").toUpperCase();
                params.setSn(certSN);
            }
            // 密钥当前状态
			if ("all".equalsIgnoreCase(queryParam.getStatus())) {
                // The status "all", in any letter case, drops the status filter.
                params.setStatus(null);
            } else {
                params.setStatus(queryParam.getStatus());
            }
            // 密钥类型
            String keyAlg = queryParam.getKeytype();
            // "all" in any case clears type and size. For RSA, ECC and SM2 the matching size field
            // is used unless it is exactly lowercase "all". Any other type, including null, leaves
            // both unset.
            if ("all".equalsIgnoreCase(keyAlg)) {
                params.setKeytype(null);
                params.setKeysize(null);
            } else if ("RSA".equals(keyAlg)) {
                params.setKeytype(keyAlg);
				if ("all".equals(queryParam.getKeysize_RSA())) {
                    params.setKeysize(null);
                } else {
					params.setKeysize(queryParam.getKeysize_RSA());
				}
			} else if ("ECC".equals(keyAlg)) {
				params.setKeytype(keyAlg);
				if ("all".equals(queryParam.getKeysize_ECC())) {
					params.setKeysize(null);
				} else {
					params.setKeysize(queryParam.getKeysize_ECC());
				}
			} else if ("SM2".equals(keyAlg)) {
				params.setKeytype(keyAlg);
				if ("all".equals(queryParam.getKeysize_SM2())) {
					params.setKeysize(null);
				} else {
					params.setKeysize(queryParam.getKeysize_SM2());
				}
            }
            // 密钥恢复起始日期
            if (queryParam.getUseStartTime() != null && !"".equals(queryParam.getUseStartTime())) {
                // Only the use-date bounds are copied, each as 17 digits in yyyyMMddHHmmssSSS
                // form. Empty or null bounds are skipped.
                params.setUseStartTime(FormatStartDateTime(queryParam.getUseStartTime()));
            }
            // 密钥恢复结束日期
            if (queryParam.getUseEndTime() != null && !"".equals(queryParam.getUseEndTime())) {
                params.setUseEndTime(FormatEndDateTime(queryParam.getUseEndTime()));
            }

        }
        // The window comes from the pager's first-row index and page size; an Excel export
        // replaces the page size with "0".
        queryCurrentKeyRequest.setFromIndex(Integer.toString(this.getPager().getFirst()));
        queryCurrentKeyRequest.setRowCount(Integer.toString(this.getPager().getPageRow()));
        queryCurrentKeyRequest.setKey(params);
        if (isImpExcel())
            queryCurrentKeyRequest.setRowCount(Integer.toString(0));

		Response response = (Response) getConnector().doBusiness(queryCurrentKeyRequest);
		// "0" is the success code. The total row count text must be numeric for Integer.valueOf to
		// succeed.
		if (response.getErr().equals("0")) {
			queryCurrentKeyResponse = (QueryCurrentKeyResponse) response;
			list = queryCurrentKeyResponse.getCurrentKeyList();
			this.getPager().setTotalRow(Integer.valueOf(queryCurrentKeyResponse.getTotalRowCount()));
		} else {
			// On failure errList is filled from the response and an exception with the formatted
			// code and message is thrown; list keeps its earlier value.
			String[] errMsg = { response.getErr(), response.getMsg() };
			errList = this.getErr(response);//错误信息组
			throw new Exception(getText("errMsgFormat", errMsg)); //错误信息显示
		}
		if (isImpExcel())
			session.put("ModuleType", "QueryCurrentKey");
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + list);
        return list;
    }

    /**
     * Builds the day's yyyyMMdd followed by "000000000", the start of that day. Lenient parsing
     * rolls over out-of-range fields, and text that does not parse throws ParseException up to
     * doSearch.
     */
    private String FormatStartDateTime(String startDate) throws Exception {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String startDate="+startDate);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");
        java.util.Date tempDate = sdf.parse(startDate);// 下面四行完成时分毫秒默认为0时间的拼装
        sdf = new java.text.SimpleDateFormat("yyyyMMdd");
        String yyyyMMdd = sdf.format(tempDate);
        String HHmmssSSS = "000000000";
        String returnString = yyyyMMdd + HHmmssSSS;
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+returnString);
        return returnString;
    }

    /**
     * Same conversion as the start bound but with the suffix "235959000", which stands for
     * 23:59:59.000 on that day.
     */
    private String FormatEndDateTime(String endDate) throws Exception {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String endDate="+endDate);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");
        java.util.Date tempDate = sdf.parse(endDate);// 下面四行完成时分毫秒默认为235959时间的拼装
        sdf = new java.text.SimpleDateFormat("yyyyMMdd");
        String yyyyMMdd = sdf.format(tempDate);
        String HHmmssSSS = "235959000";
        String returnString = yyyyMMdd + HHmmssSSS;
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+returnString);
        return returnString;
    }
    
    /**
     * 格式化显示的时间
     * 
     * @param ltime long 要格式化的毫秒时间
     * @return String 格式化后要显示的时间
     */
    public String getFormattedTime(long ltime) {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime="+ltime);
        // Delegates to JITTime.getFormattedDate; the method adds only the timing logs around that
        // call.
        String returnString = JITTime.getFormattedDate(ltime);
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+returnString);
        return returnString;
    }

    // get/Set方法区
    public QueryParam getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(QueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public List<String> getApplicants() {
        return applicants;
    }

    public void setApplicants(List<String> applicants) {
        this.applicants = applicants;
    }

    public List<CurrentKeyBean> getList() {
        return list;
    }

    public void setList(List<CurrentKeyBean> list) {
        this.list = list;
    }

    public String getIfHidden() {
        return ifHidden;
    }

    public void setIfHidden(String ifHidden) {
        this.ifHidden = ifHidden;
    }

    /**
     * 获取一段时间点（notAfter）（传入起始时间和相加的天数，结果为起始时间加上相加的天数得到的时间）
     * 
     * @param notbefore String 开始时间
     * @param validity int 加上的天数
     * @return Long notAfter
     */
    protected Long getNotAfter(String notbefore, int validity) {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String notbefore="+notbefore+", int validity="+validity);
        try {
            // Parses notbefore, adds validity days and re-reads the formatted date as a Long. Any
            // exception is logged and yields null.
            Date notAfter = SCAUtil.getAdjustedDate(SCAUtil.parseNormalDate(notbefore), validity);
            Long returnLong = Long.parseLong(SCAUtil.formatNormalDate(notAfter));
            long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="+returnLong);
            return returnLong;
        } catch (Exception e) {
        	log.error("",e);
        	long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="+null);
            return null;
        }
    }

    /**
     * 获取一段时间点（notAfter）（传入起始时间和相加的天数，结果为起始时间加上相加的天数得到的时间）
     * 
     * @param notbefore Long 开始时间
     * @param validity int 加上的天数
     * @return Long notAfter
     */
    protected Long getNotAfter(Long notbefore, int validity) {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long notbefore="+notbefore+", int validity="+validity);
        // A null notbefore is passed on as the text "null" to the string overload.
        Long returnLong = getNotAfter(String.valueOf(notbefore), validity);
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="+returnLong);
        return returnLong;
    }

	public String getKeybytype() {
		return keybytype;
	}

	public void setKeybytype(String keybytype) {
		this.keybytype = keybytype;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
