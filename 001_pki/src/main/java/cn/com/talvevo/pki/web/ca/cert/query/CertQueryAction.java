/*
 * Serves the certificate search page for several certificate operations, picking status options
 * and the page path from queryParam's action type. A request with isLoadData set to "true" decodes
 * the submitted filters and runs doSearch, which builds a CertQueryRequest, sends it through the
 * connector and filters the result. That request then either writes one page of rows as JSON or
 * exports every match to a spreadsheet. Any other request renders the form with a one-year
 * creation window. The session keeps the last search parameters, its action type and a "reset"
 * flag between requests, so a later reset can replay the previous search instead of reading the
 * form.
 */
package cn.com.talvevo.pki.web.ca.cert.query;

import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQueryResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.util.JSONKit;
import cn.com.talvevo.pki.ca.util.URLKit;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.web.ca.ImpExcelFile;
import cn.com.talvevo.pki.web.util.SelectBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书查询Action
 *
 */
public class CertQueryAction extends BaseSearchViewAction{
	private static final Logger log = LoggerFactory.getLogger(CertQueryAction.class);
	private static final long serialVersionUID = -8135898645657177249L;
	//导出结果文件是否为空
	private String excelNull;
	
	private String isfilterFlag = "true";
	/**
	 * Bound from the request. The value "reset" (any case) makes execute refill the form from the
	 * session's last search. execute also stores it in the session, so the following data load in
	 * doSearch replays that search once.
	 */
	private String type;
	public static final String QUERY_PARAM = "CERT_QUERY_PARAM";
	//是否导出excle表格
	private boolean impExcel;
	
	
	//queryModel
	private QueryParam queryParam;
	//用户证书类型List
	private List ctmlList;
	//是否隐藏查询结果数据
	private String ifHidden;
	//证书状态
	private String queryStatus;
	//是否加载json数据
	private String isLoadData = "false";
	//证书数目
	private Integer count = 0;
	//开始位置
	private Integer start = 0;
	//页面尺寸
	private Integer limit = 20;
	
	private String isInitCertHoldQuery = "true";
	/**
	 * Parameters of the last search, kept in the session under CertQueryAction_backParam. doSearch
	 * stores the request's own parameters object there, and a reset sends that object again
	 * unchanged.
	 */
	private CertQueryParams backParam;
	/**
	 * Action type of the last search, kept in the session so a reset run can apply the
	 * waiting-certificate filter in doSearch without reading the form.
	 */
	private String backActionType;
	/**
	 * 证书流程查询方法构造方法
	 * 实例化QueryParam
	 */
	public CertQueryAction(){
		// Creating queryParam up front gives the form fields an object to be bound into and lets
		// input() and initStatusList read the action type from it.
		this.queryParam= new QueryParam();
	}
	
	/**
	 * 根据证书流程初始化证书状态
	 * queryParam
	 */
	protected void initStatusList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String actionType = this.queryParam.getActionType();
		List tempList = new ArrayList();
		InternalConfig internalConfig = InternalConfig.getInstance();
		// The R73 setting must read "true" (any case) for devupdate to be handled like hold and
		// update. Because of the short-circuit it is only examined when the action type is
		// devupdate.
		String isanshen = internalConfig.getValue("R73");
		if("hold".equals(actionType) || "update".equals(actionType)||
				"delayvalid".equals(actionType)||("devupdate".equals(actionType)&&isanshen.equalsIgnoreCase("true"))) {
			tempList.add(new SelectBean("Use",this.getText("Use")));
			this.queryParam.setStatus("Use");
		} else if("unhold".equals(actionType)) {
			tempList.add(new SelectBean("Hold",this.getText("Hold")));
			this.queryParam.setStatus("Hold");
		} else if("revoke".equals(actionType)){
			tempList.add(new SelectBean("Use|Hold|Undown",this.getText("allRevokeStatus")));
			tempList.add(new SelectBean("Use",this.getText("Use")));
			tempList.add(new SelectBean("Hold",this.getText("Hold")));
			tempList.add(new SelectBean("Undown",this.getText("Undown")));	
			// Revoke keeps a status the user already chose and falls back to all three revocable
			// states only when none was given. The single-status branches above and below always
			// overwrite the status.
			if(this.queryParam.getStatus() == null){
				this.queryParam.setStatus("Use|Hold|Undown");
			}
		} else if("codeupdate".equals(actionType) || "download".equals(actionType)){
			tempList.add(new SelectBean("Undown",this.getText("Undown")));
			this.queryParam.setStatus("Undown");
		} else if("query".equals(actionType)){
			tempList.add(new SelectBean("Use|Hold|Undown|UndownRevoke|Revoke",this.getText("allStatus")));
			tempList.add(new SelectBean("Use",this.getText("Use")));
			tempList.add(new SelectBean("Hold",this.getText("Hold")));
			tempList.add(new SelectBean("Undown",this.getText("Undown")));	
			tempList.add(new SelectBean("UndownRevoke",this.getText("UndownRevoke")));	
			tempList.add(new SelectBean("Revoke",this.getText("Revoke")));	
		}
		this.queryParam.setStatusList(tempList);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 根据证书查询流程初始化当前页路径以及证书状态
	 */
	@Override
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The status options and the default status are set before the path is chosen, whatever
		// the branch below.
		initStatusList();
		InternalConfig internalConfig = InternalConfig.getInstance();
		String isanshen = internalConfig.getValue("R73");
		// The action type must be non-null here because it is compared with equals. A type
		// matching no branch leaves curPath as it was.
		String actionType = this.queryParam.getActionType();
		if(actionType.equals("download")){
			this.curPath = this.getText("CERTMANAGER") + ">>"	+ this.getText("CERTDOWNLOAD");
		} else if(actionType.equals("hold")){
			this.curPath = this.getText("CERTMANAGER") + ">>" + this.getText("CERTHOLD");
		} else if(actionType.equals("unhold")){
			this.curPath = this.getText("CERTMANAGER") + ">>"	+ this.getText("CERTUNHOLD");
		} else if(actionType.equals("update")){
			this.curPath = this.getText("CERTMANAGER") + ">>"	+ this.getText("CERTUPDATE");
		} else if(actionType.equals("revoke")){
			this.curPath = this.getText("CERTMANAGER") + ">>"	+ this.getText("CERTREVOKE");
		} else if(actionType.equals("codeupdate")){
			this.curPath = this.getText("CERTMANAGER") + ">>" + this.getText("AUTHCODEUPDATE");
		} else if(actionType.equals("query")){
			this.curPath = this.getText("CERTMANAGER") + ">>" + this.getText("CERTQUERY");
		}else if(actionType.equals("devupdate")&&isanshen.equalsIgnoreCase("true")){
			this.curPath = this.getText("CERTMANAGER") + ">>"
			+ this.getText("DEVCERTUPDATE");
		}else if(actionType.equals("delayvalid")){
			this.curPath = this.getText("CERTMANAGER") + ">>"
			+ this.getText("CERTDELAY");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
		return "input";
	}
	
	/**
	 * 根据jsp界面提交的查询参数对证书信息进行查询; 
	 */
	@Override
	public String execute() {	
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		//表示需要加载json数据进行证书查询操作
		if (isLoadData.trim().equals("true")) {
			this.queryParam.setCommonName(URLKit.decode(this.queryParam.getCommonName()));
			this.queryParam.setCtmlName(URLKit.decode(this.queryParam.getCtmlName()));
			this.queryParam.setSn(URLKit.decode(this.queryParam.getSn()));
			this.queryParam.setSubject(URLKit.decode(this.queryParam.getSubject()));
			this.queryParam.setStatus(URLKit.decode(this.queryParam.getStatus()));
			List<CertInfo> searchList = null;
			try {
				// Any failure in doSearch becomes an action error and the form is returned. This
				// covers a non-zero server error code, an over-long subject or common name, and a
				// user without templates.
				searchList = doSearch();
			} catch (Exception e) {
				log.error("", e);
				addActionError(e.getMessage());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			
			//如果是导出文件直接通过返回参数返回，否则输出证书列表json数据
			if (impExcel) {	
				// When rows exist, ImpExcelFile builds the export and its return value is used as
				// the result name.
				if(searchList != null && searchList.size() > 0){ 		
					ImpExcelFile obj = new ImpExcelFile();
					String returnString = obj.impExcelFileFUN(searchList);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ returnString);
					return returnString;
				}else{
					// An export with no rows rebuilds the form instead. excelNull tells the page
					// the export was empty, and the creation window is reset to the last year.
					try {
						input();
					} catch (Exception e) {
						log.error("", e);
					}
					this.excelNull = "true";
					this.ifHidden = "0";
					this.queryParam.setCreateTimeBegin(getLastYear());
					this.queryParam.setCreateTimeEnd(getCurrentTime());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
			}
			// Each certificate becomes one map of display strings, keyed by the field names the
			// JSON rows carry.
			List<Map> list1 = new ArrayList<Map>();
			Translator translator = new Translator();
			for (CertInfo cert : searchList) {
				Map map = new HashMap();
		        String str = cert.getSubject();
		 		// Single quotes in the subject become &#39; before going into the JSON output.
		 		if (str.contains("'")) {
		 			str = str.replace("'", "&#39;");
		 		}
		 	map.put("subject",str);
		        map.put("ctmlName", cert.getCtmlName());
		        
		        // A zero notBefore or notAfter is shown as a localized text instead of a formatted
		        // date.
		        Long notBefore = cert.getNotBefore();
		        if(notBefore.longValue() == 0){
		        	map.put("notbefore", this.getText("jsp.effectatdown"));
		        }else{
		        	map.put("notbefore", this.getFormatDate(notBefore));
		        }
		       Long notafter = cert.getNotAfter();
		       if(notafter.longValue() == 0){
		       	map.put("notafter", this.getText("jsp.unnokown"));
		       }else{
		       	map.put("notafter",	this.getFormatDate(notafter));
		       }
		        // redShow is "true" only when notAfter is non-zero and the current time is
		        // numerically greater than it. A zero notAfter never turns red.
		        Long nowTime = JITTime.getDateTime();
		        //当前时间大于证书有效期结束时间时显示红字
		        if(notafter.longValue() == 0 || nowTime <=notafter){
		       	map.put("redShow", "false");
		       }else{
		       	map.put("redShow", "true");
		       }
		        map.put("validity", cert.getValidity());
		        map.put("createTime", this.getFormatDate(cert.getCreateTime()));
		        // The raw status code is replaced by its display text from Translator.
		        map.put("certStatus", translator.getCertStatusZhDes(cert.getCertStatus()));
		        map.put("certsn", cert.getCertSN());
		        map.put("doublecertsn",cert.getDoublecertsn());
		        list1.add(map);
		   }
			// The JSON carries this page's rows together with count, the total that doSearch
			// worked out for paging.
			String s = JSONKit.List2JSONStr(list1, this.getCount());
			JSONKit.outJSONInfo(s);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "none");	
		// The response body has already been written by outJSONInfo, so the result name is "none".
		return "none";
		}
		// Form mode: input() rebuilds the status options and the path before the date range is
		// chosen.
		try {
			input();
		} catch (Exception e) {
			log.error("", e);
		}	
		//session 存对象
		session.remove("CertQueryAction_type");
		session.put("CertQueryAction_type", type);
		
		// On reset the form is refilled from the stored parameters. Stored creation times are
		// parsed by getTime as yyyyMMddHHmmssSSS and shown as yyyy/MM/dd HH:mm:ss.
		if(type != null && type.equalsIgnoreCase("reset")){
			backParam = (CertQueryParams) session.get("CertQueryAction_backParam");
			this.queryParam.setCtmlName(backParam.getCtmlName());
			this.queryParam.setSubject(backParam.getSubject());			
			this.queryParam.setStatus(backParam.getCertStatus());
			this.queryParam.setUseOpttime(backParam.isUseOpttime());	
			this.queryParam.setSn(backParam.getCertSN());
			if(backParam.isUseOpttime()){
				String begin = getTime(backParam.getCreateTimeBegin());
				String end = getTime(backParam.getCreateTimeEnd());
				this.queryParam.setCreateTimeBegin(begin);
				this.queryParam.setCreateTimeEnd(end);
			}else{
				this.queryParam.setCreateTimeBegin(getLastYear());
				this.queryParam.setCreateTimeEnd(getCurrentTime());	
			}
		}else{
		// Without a reset the form opens on a window from one year ago until now, with the time
		// filter switched on.
		this.queryParam.setCreateTimeBegin(getLastYear());
		this.queryParam.setCreateTimeEnd(getCurrentTime());
		this.queryParam.setUseOpttime(true);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
		return "input";
	}
	
	/**
	 * 根据long类型的数据格式成2009/10/10形式的String
	 * @param lTime
	 * 			long类型的时间划
	 * @return 2009/10/10形式的String时间格式
	 */ 
	public String getFormatDate(long lTime) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long lTime="
				+ lTime);
		// The time of day is dropped; only year, month and day are kept, separated by slashes.
		String returnString = JITTime.getFormattedTime(lTime, "yyyy/MM/dd");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}
	
	/**
	 * 根据证书查看流程对证书进行相关操作
	 * @createTimeBegin 获得用户证书申请开始时间
	 * @createTimeEnd 获得用户证书申请结束时间
	 */
	@Override
	protected List doSearch() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A null or empty template list passes this check. When the first entry carries the
		// placeholder value for having no available template, the search is refused with an
		// exception.
		if (this.getCtmlList() == null || this.getCtmlList().size() == 0) {
		
		} 
		else {
			SelectBean selectBean = ((SelectBean)this.getCtmlList().get(0));
		    if (selectBean.getValue().equalsIgnoreCase("没有可用模板")) {
				throw new Exception("用户没有证书管理权限");
	        } 
		}	
		IConnector connector = getConnector();
		CertQueryRequest certQueryRequest = new CertQueryRequest();	
		CertQueryResponse certQueryResponse = null;
		//证书查询
		type = (String)session.get("CertQueryAction_type");
		String actionType = null;
		if(type != null && type.equalsIgnoreCase("reset")){
			backParam = (CertQueryParams) session.get("CertQueryAction_backParam");
			backActionType = (String) session.get("CertQueryAction_backActionType");
			actionType = backActionType;
			// On reset the stored parameters are sent unchanged and the form fields are ignored.
			// The stored action type drives the waiting-certificate filter below.
			certQueryRequest.setCert(backParam);
			type = null;
			session.remove("CertQueryAction_type");		
		}else{
			this.queryParam.setCreateTimeBegin(URLKit.decode(this.queryParam.getCreateTimeBegin()));
			this.queryParam.setCreateTimeEnd(URLKit.decode(this.queryParam.getCreateTimeEnd()));
			// Filters are written into the request's own parameters object, and that same object
			// later becomes backParam.
			CertQueryParams params = certQueryRequest.getCert();
			
		    params.setFilterFlag(this.queryParam.getIsfilterFlag()); 
			String subject = this.queryParam.getSubject();
			if (subject != null) {
				subject = subject.trim();
			}
			// A blank or whitespace-only subject adds no subject filter. The limit counts bytes in
			// the platform default charset, so multi-byte characters reach 512 sooner.
			if (subject != null && !subject.equalsIgnoreCase("")) {
				params.setSubject(this.queryParam.getSubject().trim());
				//長度判定
	            if (subject.getBytes().length > 512) {
					throw new Exception(getText("act.subjectlen"));
				}
				params.setSubject(subject);
			}
			params.setExactQuery(this.queryParam.isExactQuery());
			String certSN = this.queryParam.getSn();
			if(certSN != null && !certSN.equals("")){
				// Every space is removed from the serial number, so "1A 2B" is sent as "1A2B".
				certSN = certSN.replaceAll(" ", "");
				params.setCertSN(certSN);
	        }
			params.setCtmlName(this.queryParam.getCtmlName());
			// A non-null common name is trimmed and may end up empty. Over 128 bytes it is
			// rejected, after it has already been set on params.
			if(this.queryParam.getCommonName() != null) {
			    String commonName = this.queryParam.getCommonName().trim();
			    params.setCommonname(commonName);
	            if (commonName.getBytes().length > 128) {
					throw new Exception(getText("act.commnamelen"));
				}
	        }	
			// The action type is compared with equals here and again after the response, so it
			// must not be null.
			actionType = this.queryParam.getActionType();
			backActionType = actionType;
			session.remove("CertQueryAction_backActionType");
			session.put("CertQueryAction_backActionType", backActionType);
			// For revoke with isInitCertHoldQuery "true", the on-screen search is pinned to the
			// three revocable states, while an export sends the status the user picked. All other
			// cases send the picked status.
			if(actionType.equals("revoke")){
				if(this.queryParam.getIsInitCertHoldQuery().equals("true")){
					if(!this.impExcel){
						params.setCertStatus("Use|Hold|Undown");
					}else{
						params.setCertStatus(this.queryParam.getStatus());
					}	
				}else {
					params.setCertStatus(this.queryParam.getStatus());
				}
			}else{ 
				params.setCertStatus(this.queryParam.getStatus());//证书状态
			}
			params.setUseOpttime(this.queryParam.isUseOpttime());		
			if (this.queryParam.getCreateTimeBegin() != null && !this.queryParam.getCreateTimeBegin().equals("")) {
				params.setCreateTimeBegin(String.valueOf(getDate17(this.queryParam.getCreateTimeBegin())));
			}
			if (this.queryParam.getCreateTimeEnd() != null && !this.queryParam.getCreateTimeEnd().equals("")) {
				// The last three characters are replaced with 999, so a value ending in 30000
				// becomes one ending in 30999. This takes in the whole final second of the range.
				String createTimeEnd = String.valueOf(getDate17(this.queryParam.getCreateTimeEnd()));
				//结束时间的毫秒部分取999
	    					 createTimeEnd =createTimeEnd.substring(0, createTimeEnd.length()-3) + "999" ;
					params.setCreateTimeEnd(createTimeEnd);
			}
			// backParam ends up as the very params object, and that object is put into the session
			// for a later reset.
			backParam = new CertQueryParams();
			backParam = params;
			certQueryRequest.setCert(params);
			session.remove("CertQueryAction_backParam");
			session.put("CertQueryAction_backParam", backParam);
		}
		// start is zero-based while the request index is one-based: start 0 sends "1" and start 20
		// sends "21".
		Integer st = this.start+1;
		certQueryRequest.setFromIndex(st.toString());
		certQueryRequest.setRowCount(this.limit.toString());
		// An export sends a row count of "0" in place of the page size.
		if(this.impExcel){
			certQueryRequest.setRowCount("0");
		}
		Response response = (Response) connector.doBusiness(certQueryRequest); 
		// Any error code other than "0" fills errList. It then raises an exception whose message
		// is formatted from the code and the server text.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.errList = getErr(response);
			throw new Exception(getText("errMsgFormat", errMsg));
		}		
		certQueryResponse = (CertQueryResponse) response;
		CertInfo[] certs = certQueryResponse.getCertInfos();
		// A null array is treated as no results, so the loops below run zero times.
		if (certs == null) {
			certs = new CertInfo[0];
		}
		List<CertInfo> certList = new ArrayList<CertInfo>(
				certs.length);	
		
		// Outside the query action, certificates whose iswaiting is not "0" are dropped. count
		// becomes the server total less the number dropped from this page. For example, a total of
		// 45 with 3 of 20 rows dropped gives 17 rows and a count of 42.
		if(!actionType.equals("query")){ 
			int flag = 0;
			for (int i = 0; i < certs.length; i++) {
				CertInfo cert = certs[i];		
				if(cert.getIswaiting().equals("0")){
					certList.add(cert);	
				} else{
					flag++;
				}
			}
			count =Integer.valueOf(certQueryResponse.getTotalRowCount()).intValue() - flag;
		}else {
			// The plain query keeps every returned certificate, and count is the server total as
			// is.
			for (int i = 0; i < certs.length; i++) {
				CertInfo cert = certs[i];		
					certList.add(cert);	
			}
			count = Integer.valueOf(certQueryResponse.getTotalRowCount()).intValue();
		}		

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
				+ certList);
		return certList;
	}
	public boolean compareNotAfter(long notAfter) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long notAfter="
				+ notAfter);
		// The current time is written as a yyyyMMddHHmmssSSS number, so notAfter must use the same
		// 17-digit form. The result is true when now is at or past notAfter.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String s = sdf.format(new Date());
		long today = Long.parseLong(s);
		if (today >= notAfter) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ true);
			return true;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
				+ false);
		return false;
	}
	/**
	 * get the QueryParam QueryModel
	 * @return
	 */
	public QueryParam getQueryParam() {
		return queryParam;
	}
	
	/**
	 * 根据long型的数据格式成2009-10-10 12:00:01 
	 * @param ltime
	 * 			long类型的时间划
	 * @return 年－月－日 时：分：秒的时间格式
	 */
	public String getFormattedTime(long ltime) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long ltime="
				+ ltime);
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}
	
	/**
	 * 根据long型的数据格式成2009-10-10
	 * @param ltime
	 * 			long类型的时间划
	 * @return 年－月－日的时间格式
	 */
	public String getFormattedDate(long ltime) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long ltime="
				+ ltime);
		String returnString = JITTime.getFormattedDate(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}
	
	/**
	 * 设置 queryParam
	 * @param queryParam
	 */
	public void setQueryParam(QueryParam queryParam) {
		this.queryParam = queryParam;
	}
	
	/**
	 * 得到用户证书类型List
	 * @return ctmlList
	 */
	public List getCtmlList() {
		return ctmlList;
	}
	/**
	 * 设置用户证书类型List
	 * @param ctmlList
	 */
	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}
	
	/**
	 * 获取证书状态隐藏     
	 * @return 是否隐藏
	 */
	public String getIfHidden() {
		return ifHidden;
	}
	
	/**
	 * 设置是否隐藏证书状态
	 * @param ifHidden
	 */
	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}
	
	/**
	 * 获取queryStatus证书状态
	 * @return
	 */
	public String getQueryStatus() {
		return queryStatus;
	}
	
	/**
	 * 设置queryStatus证书状态
	 * @param queryStatus
	 */
	public void setQueryStatus(String queryStatus) {
		this.queryStatus = queryStatus;
	}
	/*
	 * 是否只查待操作的证书
	 */
	public String getIsfilterFlag() {
		return isfilterFlag;
	}
	
	/*
	 * 是否只查待操作的证书
	 */
	public void setIsfilterFlag(String isfilterFlag) {
		this.isfilterFlag = isfilterFlag;
	}
	
	/**
	 * 格式化时间
	 * @param time
	 *        'yyyyMMddHHmmssSSS' to  'yyyy/MM/dd HH:mm:ss';
	 * @return
	 */
	protected String getTime(String time){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String time="
				+ time);
		// Null or empty input returns null. Input that fails to parse as yyyyMMddHHmmssSSS is
		// logged and also returns null, so callers cannot tell the two apart.
		if(time == null || "".equals(time)){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ null);
			return null;
		}else{
			
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		
		try {
			String returnString = sdf1.format(sdf2.parse(time));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ returnString);
			return returnString;
		} catch (Exception e) {
			log.error("", e);
		}		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ null);
		return null;
		}
	}
	/**
	 *获取格式化后的当前时间
	 */
	@Override
	public String getCurrentTime(){ 
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// getLastYear relies on this text beginning with a four-digit year.
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString =  JITTime.getFormattedTime(longTime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;

	}
	
	/**
	 * 获取前一年的时间
	 */
	@Override
	public String getLastYear(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String currentTime = this.getCurrentTime();
		// Only the leading four characters change: they are parsed as a number, lowered by one and
		// joined to the rest unchanged. Month, day and time therefore stay the same.
		String lastTime = ((Integer.parseInt(currentTime.substring(0, 4))-1) + currentTime.substring(4));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ lastTime);
		return lastTime;
	}
	/**
	 * 判断主页面是否需要加载证书数据信息
	 * @return true false
	 */
	public String getIsLoadData() {
		return isLoadData;
	}
	
	/**
	 * 是否加载证书数据
	 * @param isLoadData
	 */
	public void setIsLoadData(String isLoadData) {
		this.isLoadData = isLoadData;
	}
	
	/**
	 * 获取证书数目
	 * @return
	 */
	public Integer getCount() {
		// Set by doSearch to the total used for paging, and read when the JSON is built.
		return count;
	}
	
	/**
	 * 设置证书个数
	 * @param count
	 */
	public void setCount(Integer count) {
		this.count = count;
	}
	
	/**
	 * 每页显示的数量
	 * @return
	 */
	public Integer getLimit() {
		return limit;
	}
	
	/**
	 * 设置页面尺寸
	 * @param limit
	 */
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	/**
	 * Zero-based offset of the first row of the page; doSearch sends it plus one.
	 */
	public Integer getStart() {
		return start;
	}
	public void setStart(Integer start) {
		this.start = start;
	}
	
	/**
	 * 是否导出excle表格
	 * @return
	 */
	public boolean isImpExcel() {
		return impExcel;
	}
	
	/**
	 * true switches execute to the spreadsheet path and makes doSearch send a row count of "0".
	 */
	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}
	
	public String getExcelNull() {
		return excelNull;
	}
	
	/**
	 * execute sets this to "true" when an export found no rows.
	 */
	public void setExcelNull(String excelNull) {
		this.excelNull = excelNull;
	}
	
	/**
	 * 是否默认加载证书状态
	 * @return
	 */
	public String getIsInitCertHoldQuery() {
		return isInitCertHoldQuery;
	}
	
	public void setIsInitCertHoldQuery(String isInitCertHoldQuery) {
		this.isInitCertHoldQuery = isInitCertHoldQuery;
	}
	public String getType() {
		return type;
	}
	public CertQueryParams getBackParam() {
		return backParam;
	}
	public void setBackParam(CertQueryParams backParam) {
		this.backParam = backParam;
	}
	public String getBackActionType() {
		return backActionType;
	}
	public void setBackActionType(String backActionType) {
		this.backActionType = backActionType;
	}
	/**
	 * Only the value "reset" (any case) changes behaviour, in execute and then through the session
	 * in doSearch.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	
}
