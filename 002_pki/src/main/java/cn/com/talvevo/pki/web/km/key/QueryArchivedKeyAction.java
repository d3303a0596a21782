/*
 * Runs a paged search over archived keys and hands the result rows to the page. input() prefills
 * date criteria on the shared QueryParam. doSearch() copies that QueryParam into the
 * KeyQueryParams of a QueryArchivedKeyRequest, sends it through the connector and keeps the
 * returned beans in list. A "search" submit stores the QueryParam in the session; "page" and
 * "back" submits read it back, so paging reuses the criteria of the last search. Calendar dates
 * typed as yyyy/MM/dd are widened to whole-day bounds before they are sent.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;
import cn.com.talvevo.pki.km.key.request.QueryArchivedKeyRequest;
import cn.com.talvevo.pki.km.key.response.QueryArchivedKeyResponse;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;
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

public class QueryArchivedKeyAction extends BaseSearchViewAction {
	
	/**
	 * 输出类的日志信息
	 */
	private static final Logger log = LoggerFactory.getLogger(QueryArchivedKeyAction.class);
	
	private static final long serialVersionUID = 8840263875808675949L;
	/**
	 * The session key text is the same "CERT_QUERY_PARAM" that QueryCurrentKeyAction.QUERY_PARAM
	 * holds, so the QueryParam stored by a search on either page is the one a later page or back
	 * submit reads.
	 */
	public static final String QUERY_ARCHIEDKEY_PARAM = "CERT_QUERY_PARAM";
    private QueryParam queryParam; // 查询条件
    private String ifHidden = null;
    /**
     * Starts as "false"; both input() and doSearch() set it to "true", and getFlag exposes it.
     */
    private String flag = "false";
    private List<String> applicants = new ArrayList<String>(); // 申请者
    private List<ArchivedKeyBean> list = new ArrayList<ArchivedKeyBean>(); // 存放要显示的数据

    public QueryArchivedKeyAction() {
        super();
        // Created here so input() can write defaults into it without a null check; setQueryParam
        // or the session restore in doSearch may replace it later.
        queryParam = new QueryParam();
    }

    /**
     * 从jsp页面上拿来的查询参数
     */
    public String input() {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
        // Only when leftInput is the text "true" are defaults filled in. The archive and use
        // ranges then span from one calendar year before today up to today, both as yyyy/MM/dd,
        // while the generation range is cleared.
        if (leftInput != null && leftInput.equals("true")) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.YEAR, -1);
            Date startDate = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String startTime = sdf.format(startDate);
            
            // A null generation bound fails doSearch's null-or-empty checks, so no generation-date
            // filter is sent.
            queryParam.setGenStartTime(null);
            queryParam.setArchStartTime(startTime);
            queryParam.setUseStartTime(startTime);
            
            Date endDate = new Date();
            String endTime = sdf.format(endDate);
            
            queryParam.setGenEndTime(null);
            queryParam.setArchEndTime(endTime);
            queryParam.setUseEndTime(endTime);
        }
        
        InternalConfig.getInstance();
        flag = "true";
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
        return INPUT;
    }

    /**
     * Returns the rows for the current page and sets the pager's total row count. It throws an
     * Exception carrying a localized message when the subject is too long, when a date does not
     * parse, or when the service answers with a non-"0" error code.
     */
    protected List doSearch() throws Exception {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
        InternalConfig.getInstance();
        flag = "true";
        // curPath joins the two localized navigation texts with ">>".
        curPath = getText("nav.keymanage") + ">>" + getText("nav.queryarchivekey");

        Map session = this.getSession();
        // 对页面提交的查询请求进行判断将查询条件其存放在session中
        if ("search".equals(getSubmitType())) {
			// A new search stores the bound criteria together with the action name. A page or back
			// submit instead swaps in the stored object, so it expects an earlier search in the
			// same session to have put it there.
			queryParam.setUserActionName("queryArchivedKey.action");
			session.put(QUERY_ARCHIEDKEY_PARAM, queryParam);
		} else if ("page".equals(getSubmitType()) || "back".equals(getSubmitType())) {
			queryParam = (QueryParam) session.get(QUERY_ARCHIEDKEY_PARAM);
		}

        QueryArchivedKeyRequest queryArchivedKeyRequest = new QueryArchivedKeyRequest();
        QueryArchivedKeyResponse queryArchivedKeyResponse = null;

        // The KeyQueryParams object is taken from the request and filled in place; setKey further
        // down passes back the same object.
        KeyQueryParams params = queryArchivedKeyRequest.getKey();

        // 查询条件的处理
        if (!"input".equals(getPager().getFrom())) {
            // 申请者
            if (getText("allProposer").equalsIgnoreCase(queryParam.getProposer())) {
                // When the pager's origin is "input", none of these filters are copied and the
                // request carries the KeyQueryParams exactly as the request created it. A proposer
                // equal to the localized "allProposer" text, ignoring case, means no proposer
                // filter.
                params.setProposer(null);
            } else {
                params.setProposer(queryParam.getProposer());
            }

            // 证书匹配主题
           String subject = queryParam.getSubject();
			// The trimmed subject is stored before the length check. The check measures the
			// untrimmed text in the platform default charset, and a subject over 512 bytes throws
			// before any request goes out.
			if (subject != null && !subject.equalsIgnoreCase("")) {
				params.setSubject(queryParam.getSubject().trim());
				// 对匹配主题做限制
				if (subject.getBytes().length > 512) {
					throw new Exception(getText("act.subjectlen"));
				}
			}

            // 精确匹配
            params.setExactQuery(Boolean.toString(queryParam.isExactQuery()));

            // 证书序列号
            String certSN = queryParam.getSn();
            // Only plain spaces are removed before upper-casing, so "0a 1b ff" is sent as
            // "0A1BFF".
            if (certSN != null && !certSN.equals("")) {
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
            
            // "all" in any case clears both key type and key size. RSA, ECC and SM2 each read
            // their own size field, where only a lowercase "all" clears the size. Any other key
            // type, including null, leaves type and size unset.
            String keyAlg = queryParam.getKeytype();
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
            
            // 密钥归档起始日期
            if (queryParam.getArchStartTime() != null && !"".equals(queryParam.getArchStartTime())) {
                
                // Each date bound is sent only when it is non-empty, and it is turned into 17
                // digits in yyyyMMddHHmmssSSS form; a start bound becomes the start of its day and
                // an end bound becomes 23:59:59.000.
                params.setArchStartTime(FormatStartDateTime(queryParam.getArchStartTime()));
            }
            
            // 密钥归档结束日期
            if (queryParam.getArchEndTime() != null && !"".equals(queryParam.getArchEndTime())) {
                
                params.setArchEndTime(FormatEndDateTime(queryParam.getArchEndTime()));
            }
            
            // 密钥恢复起始日期
            if (queryParam.getUseStartTime() != null && !"".equals(queryParam.getUseStartTime())) {
                
                params.setUseStartTime(FormatStartDateTime(queryParam.getUseStartTime()));
            }
            
            // 密钥恢复结束日期
            if (queryParam.getUseEndTime() != null && !"".equals(queryParam.getUseEndTime())) {
                
                params.setUseEndTime(FormatEndDateTime(queryParam.getUseEndTime()));
            }
            
            // 密钥生成起始日期
            if (queryParam.getGenStartTime() != null && !"".equals(queryParam.getGenStartTime())) {
                
                params.setGenStartTime(FormatStartDateTime(queryParam.getGenStartTime()));
            }
            
            // 密钥生成结束日期
            if (queryParam.getGenEndTime() != null && !"".equals(queryParam.getGenEndTime())) {
                
                params.setGenEndTime(FormatEndDateTime(queryParam.getGenEndTime()));
            }

        }

        // The pager's first-row index and page size define the requested window.
        queryArchivedKeyRequest.setFromIndex(Integer.toString(this.getPager().getFirst()));
        queryArchivedKeyRequest.setRowCount(Integer.toString(this.getPager().getPageRow()));
        // Sets back the same params object taken from the request.
        queryArchivedKeyRequest.setKey(params);
        if (isImpExcel())
            queryArchivedKeyRequest.setRowCount(Integer.toString(0));

        // 进行交易
        Response response = (Response) getConnector().doBusiness(queryArchivedKeyRequest);
		// An error code of "0" marks success. The response is then cast to
		// QueryArchivedKeyResponse, and its total row count text is parsed with Integer.valueOf,
		// which throws NumberFormatException if it is not numeric.
		if (response.getErr().equals("0")) {
			queryArchivedKeyResponse = (QueryArchivedKeyResponse) response;
			list = queryArchivedKeyResponse.getArchivedKeyList();
			this.getPager().setTotalRow(Integer.valueOf(queryArchivedKeyResponse.getTotalRowCount()));
		} else {
			// On failure errList receives the response's errors and the message is built from the
			// code and the text. list keeps whatever value it had before.
			String[] errMsg = { response.getErr(), response.getMsg() };
			errList = this.getErr(response);//错误信息组
			throw new Exception(getText("errMsgFormat", errMsg)); //错误信息显示
		}

        if (isImpExcel())
            session.put("ModuleType", "QueryArchivedKey");
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="+list);
        return list;
    }

    /**
     * Parses yyyy/MM/dd, prints it back as yyyyMMdd and appends nine zeros for HHmmssSSS, so a day
     * D becomes D's eight digits followed by "000000000". SimpleDateFormat is lenient by default,
     * so an out-of-range month or day rolls over into the next period instead of failing. Text
     * that does not parse throws ParseException, and doSearch passes it on.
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

    private String FormatEndDateTime(String endDate) throws Exception {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String endDate="+endDate);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");
        java.util.Date tempDate = sdf.parse(endDate);// 下面四行完成时分毫秒默认为235959时间的拼装
        sdf = new java.text.SimpleDateFormat("yyyyMMdd");
        String yyyyMMdd = sdf.format(tempDate);
        // Time part 23:59:59.000, so the bound covers the chosen day up to its last whole second.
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
        // Converts the millisecond value by delegating to JITTime.getFormattedDate; the lines
        // around it only log the input, the output and the elapsed time.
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

    public List<ArchivedKeyBean> getList() {
        return list;
    }

    public void setList(List<ArchivedKeyBean> list) {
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
            // SCAUtil parses notbefore, shifts it by validity days and formats it again, and the
            // resulting digits are read as a Long. Any exception on this path is logged and turns
            // into a null return, so callers must handle null.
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
        // String.valueOf turns a null notbefore into the text "null", which then goes through the
        // string overload.
        Long returnLong = getNotAfter(String.valueOf(notbefore), validity);
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="+returnLong);
        return returnLong;
    }

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
    
}
