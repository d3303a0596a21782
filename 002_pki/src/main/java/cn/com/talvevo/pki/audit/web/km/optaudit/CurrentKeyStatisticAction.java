/*
 * Backs the current-key statistics page, grouping current keys by applicant and optionally by key
 * ID, algorithm, size and status. The constructor creates params and fills in its key status
 * choices. input() seeds the operation time range. doSearch() maps the form into CurrentKeyParams,
 * validates the range and returns the currentKeyHandler statistic list without any paging window.
 * Status filtering and status grouping are passed on only when results are not grouped by key ID.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CurrentKeyStatisticAction extends BaseSearchViewAction {
	private static final Logger log = LoggerFactory.getLogger(CurrentKeyStatisticAction.class);
	private KeyQueryParam params =null;
	private String flag="false";
	private String ifHidden;
	/**
	 * Builds the status choices in a TreeMap, which orders entries by key rather than insertion.
	 * The empty key for all statuses comes first, followed by HOLD, REVOKED, STOPUSE and USING.
	 */
	protected void creatKeyStatusSelection() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Map tempMap = new TreeMap();
	    tempMap.put("","全部");
	    tempMap.put("USING","使用中");
	    tempMap.put("HOLD","冻结");
	    tempMap.put("REVOKED","注销");
	    tempMap.put("STOPUSE","停用");
	    params.setKeyStatusSelection(tempMap);
	    long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	public  CurrentKeyStatisticAction(){
		params=new KeyQueryParam();
		// params must exist before creatKeyStatusSelection writes the choices into it.
		creatKeyStatusSelection();
	}
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = this.getText("nav.optAudit")+">>"+this.getText("nav.currentKeyStat");
		
		InternalConfig.getInstance();
		flag="true";
		// Both ends are defaulted together, and only when the begin time is missing.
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
		this.curPath = this.getText("nav.optAudit")+">>"+ this.getText("nav.currentKeyStat");
		
		CurrentKeyParams currentKeyParams=new CurrentKeyParams();
		// Applicant grouping is always on; key ID, algorithm and size grouping follow the form.
		currentKeyParams.setGroupApplicant(true);
		//使用者
		if(params.getApplicant()!=null){
			currentKeyParams.setApplicantList(getList(params.getApplicant()));
		}
		
		//分组选项
		currentKeyParams.setGroupKeyID(params.isGroupKeyID());
		//使用时间
		Long genTimeStart=getDate(params.getOptBeginTime());
		Long getTimeEnd=getDate(params.getOptEndTime());
		// Either bound may be null for an open side. When both are set, a start later than the end
		// throws before anything is queried.
		if((genTimeStart != null) && (getTimeEnd != null)
				&& (genTimeStart > getTimeEnd)) {
			throw new Exception("[开始时间应该小于结束时间]");
		}
		currentKeyParams.setUseTimeStart(genTimeStart);
		currentKeyParams.setUseTimeEnd(getTimeEnd);
		//密钥参数
		currentKeyParams.setKeyAlg(params.getKeyAlg());
		currentKeyParams.setKeySize(params.getKeySize());
		currentKeyParams.setGroupKeyAlg(params.isGroupKeyAlg());
		currentKeyParams.setGroupKeySize(params.isGroupKeySize());
			
		//密钥状态
		if(!params.isGroupKeyID()){
			currentKeyParams.setGroupStatus(params.getGroupStatus());
			currentKeyParams.setStatus(params.getStatus());
		}
		ApplicationContext context=KMAuditApplicationContext.getInstance();
		
		CurrentKeyHandler  keyHandler = (CurrentKeyHandler) context.getBean("currentKeyHandler");
		List<CurrentKeyBean> keyList=null;
		params.setImpExcel(this.isImpExcel());
		// No skip count or page size is passed, unlike the current-key query, so the pager plays
		// no part in the request.
		AuditResponse response =keyHandler.statisticCurrentKeyList(currentKeyParams);
		// "0" marks success; any other code becomes an exception built from errMsgFormat with the
		// code and message.
		if (!response.getErr().equals("0")) {
			  String[] errMsg = new String[] {response.getErr(), response.getMsg()};
			  throw new Exception(this.getText("errMsgFormat", errMsg));
		  }else{
			  keyList =response.getResultList();
		  }
		
		// Empty bounds are defaulted only after the query, for redisplay, so they never narrow
		// this search.
		if(params.getOptBeginTime() == null){
			params.setOptBeginTime(this.getLastYear());
		}
		if(params.getOptEndTime() == null){
			params.setOptEndTime(this.getCurrentTime());
		}
		// Export requests record "CurrentKeyStatistic" under ModuleType in the session.
		if(this.isImpExcel()){
	        this.session.put("ModuleType", "CurrentKeyStatistic");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
				+ keyList);
		return keyList;
	}
	
	/**
	 * Splits on "|" with StringTokenizer: "x|y" gives [x, y], empty tokens are dropped, and only
	 * the whole string is trimmed. Null or "" gives an empty list, and a value without "|" is kept
	 * as-is.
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
	
	public String getIfHidden() {
		return ifHidden;
	}

	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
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
