/*
 * Runs the archived-certificate search page: input() prepares the form with status choices and
 * default or restored time ranges, and execute() decodes the submitted filters and runs
 * doSearch(). execute() then either writes one page of results as JSON or hands the result list to
 * an Excel export. doSearch() turns the form bean into a request, sends it through the connector
 * and stores the total hit count in count for the JSON output. The HTTP session carries state
 * between requests: the form bean under QUERY_PARAM for paging and going back, the last built
 * request parameters, and a one-shot reset flag that input() sets and doSearch() consumes.
 */
package cn.com.talvevo.pki.web.ca.cert.archquery;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.ArchCertQueryRequest;
import cn.com.talvevo.pki.ca.cert.response.ArchCertQueryResponse;
import cn.com.talvevo.pki.ca.util.JSONKit;
import cn.com.talvevo.pki.ca.util.URLKit;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.web.ca.ImpExcelFile;
import cn.com.talvevo.pki.web.ca.cert.query.Translator;
import cn.com.talvevo.pki.web.util.SelectBean;

import com.opensymphony.xwork2.ActionContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchCertQueryAction extends BaseSearchViewAction {
	private static final Logger log = LoggerFactory.getLogger( ArchCertQueryAction.class );
	private static final long serialVersionUID = -8135898645657177249L;
	/**
	 * Session key for the form bean of the last search, so that later page and back requests in
	 * doSearch() reuse the same filters.
	 */
	public static final String QUERY_PARAM = "CERT_QUERY_PARAM";
	
	private String excelNull;//用于导出证书记录，如果excelNull = true，说明导入的记录为空。
	
	public String getExcelNull() {
		return excelNull;
	}

	public void setExcelNull(String excelNull) {
		this.excelNull = excelNull;
	}

	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}

	/**是否导出Excel表*/
	private boolean impExcel;
	
	/**
	 * Bound from the request; doSearch() may replace it with the copy held in the session.
	 */
	private ArchQueryParam queryParam;
	private List ctmlList;
	private String ifHidden;
	private String queryStatus; //status搜索的状态
	/**
	 * Set from the response's total row count, not from the size of the returned page.
	 */
	private int count; //前台通过"count"获得查询到的证书条数。
	/**
	 * 起始位置
	 */
	private Integer start = 0;
	/**
	 * 需要的数据行数
	 */
	private Integer limit = 20;
    /**操作方式，如reset*/
    private String type;
    /**如果为reset，需要使用此变量中的参数*/
    private CertQueryParams backParam;
    /** 是否加载数据，true-是，false-否；默认为false */
    private String isLoadData;

	/**
	 * Sets the defaults execute() relies on: no data load unless requested, and an empty form bean
	 * for binding.
	 */
	public ArchCertQueryAction(){
		this.isLoadData = "false";
		queryParam = new ArchQueryParam();
		
	}

	/**
	 * 查询状态赋值
	 */
	protected void initStatusList(){
		// Builds the status drop-down; the first option's value joins all five statuses with '|',
		// so choosing it, or sending no status, searches every status.
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:");
		    List tempList = new ArrayList();
		    
            tempList.add( new SelectBean( "Use|Hold|Undown|UndownRevoke|Revoke", getText( "allStatus" ) ) );
            tempList.add( new SelectBean( "Use", getText( "Use" ) ) );
            tempList.add( new SelectBean( "Hold", getText( "Hold" ) ) );
            tempList.add( new SelectBean( "Undown", getText( "Undown" ) ) );
            tempList.add( new SelectBean( "UndownRevoke", getText( "UndownRevoke" ) ) );
            tempList.add( new SelectBean( "Revoke", getText( "Revoke" ) ) );
            // An empty or missing status falls back to the all-status value, so a status filter is
            // sent even when none was picked.
            if( queryParam.getStatus() == null || "".equals( queryParam.getStatus() ) ){
                queryParam.setStatus( "Use|Hold|Undown|UndownRevoke|Revoke" );
            }
			
            queryParam.setStatusList(tempList);
        
        long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
	}
	
	public String input()throws Exception{
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:");
        
        // Runs first so the status default is in place before the reset branch may overwrite it
        // with the stored status.
        initStatusList();
        
        // A reset fills the form from the parameters of the last search kept in the session. It
        // also writes the reset flag to the session, so the next doSearch() sends those stored
        // parameters unchanged instead of rebuilding them from the form.
        if( type != null && type.equalsIgnoreCase( "reset" ) ){
            backParam = (CertQueryParams)session.get( "ArchCertQueryAction_backParam" );
            session.remove( "ArchCertQueryAction_type" );
            session.put( "ArchCertQueryAction_type", type );
            
            queryParam.setCtmlName( backParam.getCtmlName() );
            if(backParam.getSubject()!=null)
            	queryParam.setSubject( backParam.getSubject().trim() );
            queryParam.setStatus( backParam.getCertStatus() ); 
            queryParam.setSn( backParam.getCertSN() );
            
            queryParam.setUseArcOpttime( backParam.isUseArcOpttime() );
            queryParam.setUseCreateOpttime( backParam.isUseCreateOpttime() );
            // Stored times are in the 17-digit form that getTime() parses, so they are turned back
            // into form text; a range that was not in use gets the default range from
            // getLastYear() and getCurrentTime() instead.
            if(backParam.isUseCreateOpttime()){
                String begin = getTime( backParam.getCreateTimeBegin() );
                String end = getTime( backParam.getCreateTimeEnd() );
                queryParam.setCreateTimeBegin( begin );
                queryParam.setCreateTimeEnd( end );
            }else{
                queryParam.setCreateTimeBegin( getLastYear() );
                queryParam.setCreateTimeEnd( getCurrentTime() );
            }
            if(backParam.isUseArcOpttime()){
                String begin = getTime( backParam.getArcTimeBegin() );
                String end = getTime( backParam.getArcTimeEnd() );
                queryParam.setArcTimeBegin( begin );
                queryParam.setArcTimeEnd( end );
            }else{
                queryParam.setArcTimeBegin( getLastYear() );
                queryParam.setArcTimeEnd( getCurrentTime() );
            }
        }else{
            // A fresh visit switches both time filters on, with the default range on each.
            queryParam.setCreateTimeBegin( getLastYear() );
            queryParam.setCreateTimeEnd( getCurrentTime() );
            queryParam.setArcTimeBegin( getLastYear() );
            queryParam.setArcTimeEnd( getCurrentTime() );
            queryParam.setUseArcOpttime( true );
            queryParam.setUseCreateOpttime( true );
        }
		
		curPath = getText("CERTMANAGER")+">>"+getText("CERTARCQUERY");
		
		long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return "input";
	}
    /**
     * 转换时间，将如'yyyymmddhhmmssSSS'为'yyyy/mm/dd hh:mm:ss'格式
     */
    protected String getTime( String time ){
		// Parses with the 17-character pattern and reformats the result; null or empty input, or
		// text that fails to parse (the error is logged), yields null.
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:String time="+time);
        if(time==null || "".equals(time)){
			long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
            return null;
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
        SimpleDateFormat sdf2 = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );
        try{
		    String returnString = sdf1.format( sdf2.parse( time ) );
			long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
            return returnString;
        }catch(Exception ex){
	        log.error("",ex);
			long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
            return null;
        }		
    }
	/**
	 * Unless isLoadData is "true", this only shows the input page. A failed search returns "input"
	 * with the error. An export returns the export's result, or "input" flagged empty when there
	 * are no rows. A normal search writes JSON and returns "none", so no view is rendered.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:");
        List searchList = null;

		if( isLoadData.trim().equals( "true" ) ){
            boolean isQueryByBtn = queryParam.getIsQueryByBtn().trim().equals( "true" ) ? true : false;

			// The client sends these fields URL-encoded, so they are decoded before doSearch()
			// reads them.
			queryParam.setCtmlName( URLKit.decode(queryParam.getCtmlName()) );
			queryParam.setSn( URLKit.decode(queryParam.getSn()) );
			queryParam.setSubject( URLKit.decode(queryParam.getSubject().trim()) );
			queryParam.setStatus( URLKit.decode(queryParam.getStatus()) );
			queryParam.setCreateTimeBegin( URLKit.decode(queryParam.getCreateTimeBegin()) );
			queryParam.setCreateTimeEnd( URLKit.decode(queryParam.getCreateTimeEnd()) );
			queryParam.setArcTimeBegin( URLKit.decode(queryParam.getArcTimeBegin()) );
			queryParam.setArcTimeEnd( URLKit.decode(queryParam.getArcTimeEnd()) );
			
            try {
				searchList = this.doSearch();
			} catch (Exception e) {
				log.error("",e);
				// doSearch has already added the message of an error answer
				if (!getActionErrors().contains(e.getMessage()))
					addActionError(e.getMessage());
				long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			if(impExcel){
				//判断是否有内容
				if(searchList != null && searchList.size() > 0){
					ImpExcelFile temp = new ImpExcelFile();
					temp.setAtchCert( true );
					String returnString = temp.impExcelFileFUN( searchList );
					long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
					return returnString; //跳转到新的jsp并输出excel
				}else{
		            try {
						this.input();
					} catch (Exception e) {
						log.error("",e);
					}
					this.excelNull = "true";
					ifHidden = "0";           //0为空，1为不空
					long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
					
				}
			}
            List<Map> list = new ArrayList<Map>();
            CertInfo cert ;
            Translator translator = new Translator( );
            // Each CertInfo becomes a flat map of display strings, and these keys are what each
            // JSON row carries.
            for( Iterator it = searchList.iterator(); it.hasNext(); ){
                Map map = new HashMap();
                cert = (CertInfo) it.next();
                String str = cert.getSubject();
                // Apostrophes become the HTML entity, so a subject such as CN=a'b is sent as
                // CN=a&#39;b.
                if(str.contains("'")){
                	str = str.replace("'", "&#39;");
                }
                map.put( "subject", str );
				map.put( "ctmlName", cert.getCtmlName() );
				Long notBefore = cert.getNotBefore();
				// A notBefore of 0 has no date, so a localized text is shown instead of a
				// formatted date.
				if(notBefore == 0){
					map.put( "notbefore", getText("jsp.effectatdown") );
				}else{
					map.put( "notbefore", getFormatDate(notBefore) );
				}
				map.put( "validity", cert.getValidity() );
                map.put( "createTime", getFormatDate( cert.getCreateTime() ) );
                // Status codes are replaced by their description from Translator.
                map.put( "certStatus", translator.getCertStatusZhDes( cert.getCertStatus() ) );
                map.put( "archtime", getFormatDate( cert.getArchivetime() ) );
				map.put( "certsn", cert.getCertSN());
				map.put( "doublecertsn", cert.getDoublecertsn() );
                list.add( map );
            }
            // count holds the server's total from doSearch(), so the JSON carries the full hit
            // count beside this page of rows.
            String s = JSONKit.List2JSONStr(list,getCount());

            JSONKit.outJSONInfo(s);
			long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"none");
            return "none";
        }
		long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return "input";
	}
	
	
	/**
	 * Builds and sends one archived-certificate query, returns the CertInfo list from its response
	 * and sets count to the total row count. It throws when the template list shows no usable
	 * template, when the subject or common name is too long, or when the response error code is
	 * not "0".
	 */
	protected List doSearch() throws Exception{
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:");
		// If the first template option carries the fixed no-template value, the user is refused
		// before any request is sent.
		if(getCtmlList() != null && getCtmlList().size() != 0){
			SelectBean selectBean = (SelectBean)getCtmlList().get(0);
			if(selectBean.getValue().equalsIgnoreCase("没有可用模板") ){
			throw new Exception("用户没有证书管理权限");
			}
		}
    	
		Map session = ActionContext.getContext().getSession();
		
		// A new search turns both time filters on and, only when all four time fields are blank,
		// fills both ranges with the default; the bean is then saved for paging. Page and back
		// requests swap in the saved bean, so their own form values are not used.
		if( "search".equals( getSubmitType() ) ){
            queryParam.setUseArcOpttime( true );
            queryParam.setUseCreateOpttime( true );
            if(("".equals(queryParam.getArcTimeBegin()) && "".equals(queryParam.getArcTimeEnd())) && ("".equals(queryParam.getCreateTimeBegin()) && "".equals(queryParam.getCreateTimeEnd()))){
                queryParam.setCreateTimeBegin( getLastYear() );
                queryParam.setCreateTimeEnd( getCurrentTime() );
                queryParam.setArcTimeBegin( getLastYear() );
                queryParam.setArcTimeEnd( getCurrentTime() );
            }
			session.put( QUERY_PARAM, queryParam );
		}else if( "page".equals(getSubmitType()) || "back".equals(getSubmitType()) ){
			queryParam = (ArchQueryParam)session.get(QUERY_PARAM);
		}
		
		IConnector connector = getConnector();
		
		ArchCertQueryRequest certQueryRequest = new ArchCertQueryRequest();
		ArchCertQueryResponse certQueryResponse = null;
			
        // The reset flag is one-shot: the stored params are sent as they are and the flag is
        // removed, so the next search builds its parameters from the form again.
        type = (String)session.get( "ArchCertQueryAction_type" );
        if( type != null && type.equalsIgnoreCase( "reset" ) ){
            backParam = (CertQueryParams)session.get( "ArchCertQueryAction_backParam" );
            certQueryRequest.setCert( backParam );
            type = null;
            session.remove( "ArchCertQueryAction_type" );
        }else{
            CertQueryParams params = certQueryRequest.getCert();
            String subject = queryParam.getSubject();
            if( subject != null && !subject.equalsIgnoreCase( "" ) ){
                params.setSubject( queryParam.getSubject().trim() );
                // The cap counts bytes in the platform default charset, so a 200-character subject
                // in a charset with 3 bytes per character (600 bytes) is refused.
                if(subject.getBytes().length>512){
                    
                    throw new Exception(getText("act.subjectlen") ) ;
                }
                // DNTool.DNConvert rewrites the subject; if it throws, the error is logged and the
                // subject as received is sent.
                try{
                    DNTool dnTool = new DNTool();
                    subject = dnTool.DNConvert( subject );
                }catch(Exception e){
                    log.error("",e);
                }
                params.setSubject( subject );
            }
            params.setCtmlName(queryParam.getCtmlName());
            params.setExactQuery( queryParam.isExactQuery() );
            if(queryParam.getSn()!=null){
                params.setCertSN(queryParam.getSn().trim());
            }
            if(queryParam.getCommonName()!=null){
                // Common names over 128 bytes, again counted in the default charset, are refused
                // before any request.
                if(queryParam.getCommonName().getBytes().length>128){
                    throw new Exception(getText("act.CommonNameoverlen"));
                }
                params.setCommonname(queryParam.getCommonName().trim());
            }
            params.setCertStatus(queryParam.getStatus());
            // Each range in use is sent as getDate17() values. The end has its last three digits
            // forced to 999, so 12345678901234000 becomes 12345678901234999; in the 17-digit form
            // getTime() parses, those digits are the milliseconds.
            if( queryParam.isUseCreateOpttime() ){
                params.setCreateTimeBegin( String.valueOf(getDate17(queryParam.getCreateTimeBegin())) );
                String createTimeEnd = String.valueOf(getDate17(queryParam.getCreateTimeEnd()));
                createTimeEnd = createTimeEnd.substring(0, createTimeEnd.length()-3) + "999";
                params.setCreateTimeEnd( createTimeEnd );
            }
            if( queryParam.isUseArcOpttime() ){
                params.setArcTimeBegin( String.valueOf(getDate17(queryParam.getArcTimeBegin())) );
                String arcTimeEnd = String.valueOf(getDate17(queryParam.getArcTimeEnd()));
                arcTimeEnd = arcTimeEnd.substring(0, arcTimeEnd.length()-3) + "999";
                params.setArcTimeEnd( arcTimeEnd );
            }
            params.setUseArcOpttime(queryParam.isUseArcOpttime());
            params.setUseCreateOpttime(queryParam.isUseCreateOpttime());
            // The built params are kept as backParam and in the session, so a later reset can send
            // the same query again.
            backParam = new CertQueryParams();
            backParam = params;
            certQueryRequest.setCert( params ); 
            session.remove( "ArchCertQueryAction_backParam" );
            session.put( "ArchCertQueryAction_backParam", backParam );
        }
        
		// The request index is 1-based: start 0 with limit 20 asks for 20 rows from row 1, and
		// start 20 asks from row 21.
		Integer st=start+1;
        certQueryRequest.setFromIndex(st.toString());
        certQueryRequest.setRowCount(limit.toString());
        // An export sends a row count of 0 in place of limit.
        if(impExcel){
        	certQueryRequest.setRowCount("0");
        }
		Response response = (Response) connector.doBusiness( certQueryRequest );
			
		// 当错误码不为0的时候，证明证书查询不成功
		if (!response.getErr().equals("0")) {
			// The same formatted text is both added as an action error and thrown; errList is
			// filled from the response through getErr().
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg(); 
			this.addActionError( getText("errMsgFormat",errMsg) );
			errList = getErr( response );
			throw new Exception(getText("errMsgFormat",errMsg));
		}
			
		// 到此处证明证书查询成功，从connector中得到查询到的证书
		certQueryResponse = (ArchCertQueryResponse) response;
		CertInfo[] certs = certQueryResponse.getCertInfo();
		// A missing certificate array is treated as an empty result, so callers get an empty list
		// rather than null.
		if (certs == null)
			certs = new CertInfo[0];
		List<CertInfo> certList = new ArrayList<CertInfo>(certs.length);
			
		// 得到查询到的证书列表
		for (int i = 0; i < certs.length; i++) {
			CertInfo cert = certs[i];
			certList.add(cert);
		}
	    // This is the server's total over all pages, not the number of rows returned here.
	    count = new Integer(certQueryResponse.getTotalRowCount());
		long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:List="+certList);
		return certList;		
	}
	/**
	 * @param lTime
	 * @return Formatted Date (default: yyyy/MM/dd)
	 */
	
	public String getFormatDate(long lTime) {
		// Formats through JITTime with the pattern yyyy/MM/dd; execute() uses it for the
		// notBefore, create and archive times.
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:long lTime="+lTime);
		String returnString = JITTime.getFormattedTime(lTime, "yyyy/MM/dd");
		long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	// 判断证书是否过期
	public boolean compareNotAfter(long notAfter){
		// Compares notAfter with the current local time written as a 17-digit yyyyMMddHHmmssSSS
		// number, so notAfter must use the same numeric form; a time equal to now counts as
		// expired.
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:long notAfter="+notAfter);
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );
		String s = sdf.format( new Date() );
		Long today = Long.parseLong( s );
		if(today >= notAfter){
			long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
		}else{
			long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+false);
			return false;
		}
		
	}
			
	public ArchQueryParam getQueryParam() {
		return queryParam;
	}
	
	public String getFormattedTime(long ltime) {
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:long ltime="+ltime);
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
		
	public String getFormattedDate(long ltime){
		long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:long ltime="+ltime);
		String returnString = JITTime.getFormattedDate(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	public void setQueryParam(ArchQueryParam queryParam) {
		this.queryParam = queryParam;
	}
	public List getCtmlList() {
		return ctmlList;
	}
	public void setCtmlList( List ctmlList ) {
		this.ctmlList = ctmlList;
	}
	public String getIfHidden() {
		return ifHidden;
	}
	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}
	public String getQueryStatus() {
		return queryStatus;
	}
	public void setQueryStatus(String queryStatus) {
		this.queryStatus = queryStatus;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
    public Integer getLimit() {
        return limit;
    }
    public void setLimit(Integer limit) {
        this.limit = limit;
    }
    public Integer getStart() {
        return start;
    }
    public void setStart(Integer start) {
        this.start = start;
    }
    public String getType() {
        return type;
    }
    public void setType( String type ) {
        this.type = type;
    }

    public CertQueryParams getBackParam() {
        return backParam;
    }

    public void setBackParam( CertQueryParams backParam ) {
        this.backParam = backParam;
    }

    public String getIsLoadData() {
        return isLoadData;
    }

    public void setIsLoadData( String isLoadData ) {
        this.isLoadData = isLoadData;
    }
    

}
