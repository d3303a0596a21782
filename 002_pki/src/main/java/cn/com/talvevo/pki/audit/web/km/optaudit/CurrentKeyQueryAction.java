/*
 * Backs the paged current-key query page. input() seeds the operation time range when it is empty.
 * doSearch() copies the form's KeyQueryParam into CurrentKeyParams, fetches one page from the
 * currentKeyHandler bean and sets the pager's total from the first row. On a new search, params is
 * stored in the HTTP session under QUERY_PARAM and read back on paging or back navigation. Later
 * pages therefore reuse the filter of the original search instead of what the form resubmits.
 */
package cn.com.talvevo.pki.audit.web.km.optaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyParams;
import cn.com.talvevo.pki.audit.km.domain.KeyQueryParam;
import cn.com.talvevo.pki.audit.km.handler.CurrentKeyHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.util.time.JITTime;

import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CurrentKeyQueryAction extends BaseSearchViewAction {
	private static final Logger log = LoggerFactory
			.getLogger(CurrentKeyQueryAction.class);
    /**
     * Session key shared by the search, page and back submissions of this action.
     */
    public static final String QUERY_PARAM = "CURRENTKEY_QUERY_PARAM";
	private KeyQueryParam params =null;
	private String queryType;
	private String flag="false";

	public CurrentKeyQueryAction(){
		params=new KeyQueryParam();
	}
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = this.getText("nav.optAudit")+">>"+this.getText("nav.currentKeyQuery");
		
		InternalConfig.getInstance();
		flag="true";
		
		// Both ends are defaulted together, but only when the begin time is missing; an end time
		// alone stays as given.
		if(params.getOptBeginTime() == null){
			params.setOptBeginTime(this.getLastYear());
			params.setOptEndTime(this.getCurrentTime());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ com.opensymphony.xwork2.Action.INPUT);
		return com.opensymphony.xwork2.Action.INPUT;
	}

	@Override
	protected List doSearch() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		InternalConfig.getInstance();
		flag="true";
		Map session= ActionContext.getContext().getSession();
		// The session step runs before any filter is built, so restored params drive the query. A
		// submit type other than search, page or back keeps the params bound from the request and
		// stores nothing.
		if("search".equals(this.getSubmitType())) {
			 session.put (QUERY_PARAM , params);
		}else if(("page".equals(this.getSubmitType())) 
				|| ("back".equals(this.getSubmitType()))){
			 params = (KeyQueryParam) session.get(QUERY_PARAM);
		}
		// Returning through back sets ifHidden to "0" on the restored params.
		if("back".equals(this.getSubmitType())){
		   	params.setIfHidden("0");
		}
		this.curPath = this.getText("nav.optAudit")+">>"+this.getText("nav.currentKeyQuery");
		
		CurrentKeyParams currentKeyParams = new CurrentKeyParams();
		//主题
        String subject = params.getSubject();
		// The length check counts bytes in the platform default charset, so a multi-byte character
		// counts more than once against the 512 limit. The check and escape() both use the value
		// as read, before the trim stored back on params.
		if (subject != null && !subject.equalsIgnoreCase("")) {
			params.setSubject(params.getSubject().trim());
			if(subject.getBytes().length >512){
				throw new Exception(this.getText("act.subjectlen"));
			}
			currentKeyParams.setSubject(escape(subject));
		}
		
		//使用者
		if(params.getApplicant()!=null){
			currentKeyParams.setApplicantList(getList(params.getApplicant()));
		}
		
		//使用时间
		Long genTimeStart=getDate(params.getOptBeginTime());
		Long getTimeEnd=getDate(params.getOptEndTime());
		// Either bound may be null for an open side. When both are set, a start after the end is
		// rejected before the handler is looked up.
		if((genTimeStart != null) && (getTimeEnd != null)
				&& (genTimeStart > getTimeEnd)) {
			throw new Exception("[开始时间应该小于结束时间]");
		}
		currentKeyParams.setUseTimeStart(genTimeStart);
		currentKeyParams.setUseTimeEnd(getTimeEnd);
		
		currentKeyParams.setKeyAlg(params.getKeyAlg());
		currentKeyParams.setKeySize(params.getKeySize());
		currentKeyParams.setCertSn(params.getCertSn());
		
		ApplicationContext context=KMAuditApplicationContext.getInstance();
		CurrentKeyHandler  keyHandler = (CurrentKeyHandler) context.getBean("currentKeyHandler");
		// The paging window comes from the pager. The handler receives one less than getFirst() as
		// the skip count and getPageRow() as the page size: first 21 with 20 rows per page skips
		// 20 and asks for at most 20.
		int skipResults= this.getPager().getFirst();
		int maxResults= this.getPager().getPageRow();
		List<CurrentKeyBean> keyList=null;
		currentKeyParams.setImpExcel(this.isImpExcel());
		AuditResponse response = keyHandler.queryCurrentKeyList(currentKeyParams, skipResults - 1, maxResults);
		if (!response.getErr().equals("0")) {
			  String[] errMsg = new String[] {response.getErr(), response.getMsg()};
			  throw new Exception(this.getText("errMsgFormat", errMsg));
		  }else{
			  keyList = response.getResultList();
		  }
		
		// Each row carries the overall match count, so the first row sets the pager total. An
		// empty page leaves the previous total untouched.
		if (keyList.size() > 0){
			CurrentKeyBean keyBean = keyList.get(0);
			this.getPager().setTotalRow(keyBean.getTotalCount().intValue());
		}
		
		// Missing bounds are filled in after the query, so the redisplayed form shows a range, but
		// these defaults did not filter this search.
		if(params.getOptBeginTime() == null){
			params.setOptBeginTime(this.getLastYear());
		}
		if(params.getOptEndTime() == null){
			params.setOptEndTime(this.getCurrentTime());
		}
		// Export requests record "CurrentKeyQuery" under ModuleType in the shared session.
		if(this.isImpExcel()){
	        session.put("ModuleType", "CurrentKeyQuery");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
						+ keyList );
		return keyList;
	}
	
	/**
	 * Splits on "|" with StringTokenizer, dropping empty tokens ("a||b" gives [a, b]) and trimming
	 * only the whole string. Null or "" gives an empty list, and input without "|" is kept
	 * untrimmed.
	 */
	public List getList(String args){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String args=" + args);
		
		List list = new ArrayList();
		if(args != null && !args.equals("")) {
			if(args.indexOf("|") >= 0) {
				String s = args.trim();
				StringTokenizer st = new StringTokenizer(s, "|");
				while(st.hasMoreTokens()) {
					list.add(st.nextToken());
				}
			} else {
				list.add(args);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
						+ list);
		return list;
	}
	
	/**
	 * Formats a Long time through JITTime for display; time must not be null because longValue()
	 * is called on it.
	 */
	public String getFormattedTime(Long time) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long time=" + time);
		String returnString= JITTime.getFormattedTime(time.longValue());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ returnString);
		return returnString;
	}
	
	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public KeyQueryParam getParams() {
		return params;
	}
	public void setParams(KeyQueryParam params) {
		this.params = params;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
