/*
 * Backs the archived-key statistics page: input() prepares the search form, and doSearch() turns
 * the submitted KeyQueryParam into ArchivedKeyParams and asks the archivedKeyHandler bean for
 * grouped counts. The constructor creates params, and the page fills it through
 * getParams/setParams before either method runs. doSearch always groups by applicant, checks both
 * time ranges before anything is sent, and throws on any nonzero handler error code. On success it
 * hands the statistic list back to its BaseSearchViewAction caller.
 */
package cn.com.talvevo.pki.audit.web.km.optaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyParams;
import cn.com.talvevo.pki.audit.km.domain.KeyQueryParam;
import cn.com.talvevo.pki.audit.km.handler.ArchivedKeyHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.km.config.InternalConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ArchivedKeyStatisticAction extends BaseSearchViewAction {
	private static final Logger log = LoggerFactory.getLogger(ArchivedKeyStatisticAction.class);
	private KeyQueryParam params =null;
	private String ifHidden;
	/**
	 * Starts as "false" and becomes "true" once input() or doSearch() has run; the page reads it
	 * through getFlag.
	 */
	private String flag="false";
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public  ArchivedKeyStatisticAction(){
		params=new KeyQueryParam();
	}

	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = this.getText("nav.optAudit")+">>"+this.getText("nav.archivedKeyStat");
		
		InternalConfig.getInstance();
		flag="true";
		// Defaults apply only when no query type is set. Both the use-time and archive-time ranges
		// then get the same getLastYear() to getCurrentTime() window, so a first visit shows a
		// bounded range.
		if(this.getQueryType() == null){
			params.setUseTimeStart(this.getLastYear());
			params.setUseTimeEnd(this.getCurrentTime());
			params.setArchiveTimeStart(this.getLastYear());
			params.setArchiveTimeEnd(this.getCurrentTime());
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
		this.curPath = this.getText("nav.optAudit")+">>"+ this.getText("nav.archivedKeyStat");
		
		ArchivedKeyParams archivedKeyParams=new ArchivedKeyParams();
		// Applicant grouping is forced on for every statistic, while key ID, algorithm and size
		// grouping follow the form's flags.
		archivedKeyParams.setGroupApplicant(true);
		//使用者
		if(params.getApplicant()!=null){
			archivedKeyParams.setApplicantList(getList(params.getApplicant()));
		}
		
		//分组选项
		archivedKeyParams.setGroupKeyID(params.isGroupKeyID());
		archivedKeyParams.setKeyAlg(params.getKeyAlg());
		archivedKeyParams.setKeySize(params.getKeySize());
		archivedKeyParams.setGroupKeyAlg(params.isGroupKeyAlg());
		archivedKeyParams.setGroupKeySize(params.isGroupKeySize());
		
		
		//提取密钥时间
		Long useTimeBegin=getDate(params.getUseTimeStart());
		Long useTimeEnd=getDate(params.getUseTimeEnd());
		// Either bound may be null, which leaves that side open. Only when both are present must
		// the start not exceed the end: 2000 against 1000 throws, while equal values pass.
		if((useTimeBegin != null) && (useTimeEnd != null)
				&& (useTimeBegin > useTimeEnd)) {
			throw new Exception("[提取密钥开始时间应该小于提取密钥结束时间]");
		}
		//归档密钥时间 
		Long archiveTimeBegin=getDate(params.getArchiveTimeStart());
		Long archiveTimeEnd=getDate(params.getArchiveTimeEnd());
		// The archive range gets the same check, and both checks run before any value reaches
		// archivedKeyParams or the handler.
		if((archiveTimeBegin != null) && (archiveTimeEnd != null)
				&& (archiveTimeBegin > archiveTimeEnd)) {
			throw new Exception("[归档密钥开始时间应该小于归档密钥结束时间]");
		}
		
		
		//使用时间
		archivedKeyParams.setUseTimeStart(useTimeBegin);
        archivedKeyParams.setUseTimeEnd(useTimeEnd);
        
        //归档时间
        archivedKeyParams.setArchiveTimeStart(archiveTimeBegin);
        archivedKeyParams.setArchiveTimeEnd(archiveTimeEnd);
        
        //密钥长度和算法
        archivedKeyParams.setKeyAlg(params.getKeyAlg());
        archivedKeyParams.setKeySize(params.getKeySize());
        //证书编号
        archivedKeyParams.setCertSn(params.getCertSn());
        
        ApplicationContext context=KMAuditApplicationContext.getInstance();
		// The handler is looked up by bean name from the audit Spring context on every search
		// rather than held in a field.
		ArchivedKeyHandler  keyHandler = (ArchivedKeyHandler) context.getBean("archivedKeyHandler");
		List<ArchivedKeyBean> keyList =null;
		params.setImpExcel(this.isImpExcel());
		AuditResponse response =keyHandler.statisticArchivedKeyList(archivedKeyParams);
		// An error code of "0" means success. Any other code is combined with its message through
		// the errMsgFormat text and thrown, so no partial list is returned.
		if (!response.getErr().equals("0")) {
			  String[] errMsg = new String[] {response.getErr(), response.getMsg()};
			  throw new Exception(this.getText("errMsgFormat", errMsg));
		  }else{
			  keyList =response.getResultList();
		  }
		// Export requests record "ArchivedKeyStatistic" under ModuleType in the session, so a
		// later reader of the session can tell which statistic produced the list.
		if(this.isImpExcel()){
	        this.session.put("ModuleType", "ArchivedKeyStatistic");
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
				+ keyList);
		return keyList;
	}
	
	/**
	 * Turns a "|"-separated string into a list; null or "" gives an empty list. StringTokenizer
	 * drops empty tokens, so "a||b" yields [a, b]. Only the whole string is trimmed, so " a | b "
	 * yields ["a ", " b"]. Input without any "|" is added as-is, untrimmed.
	 */
	public List getList(String args){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String args=" + args);
		
		List list=new ArrayList();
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
}
