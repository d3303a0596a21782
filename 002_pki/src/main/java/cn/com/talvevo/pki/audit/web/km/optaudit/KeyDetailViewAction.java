/*
 * Loads one key record for a detail page, either the current key or its archived history, chosen
 * by actionType. Struts fills keyId, certSn and actionType through the setters. execute then takes
 * the matching handler bean from the audit Spring context and runs a single-record query, and the
 * JSP reads the result through getCurrentKeyBean or getArchivedKeyBean. A failed query leaves both
 * beans untouched and sends the user back to the input result with an action error.
 */
package cn.com.talvevo.pki.audit.web.km.optaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyParams;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyParams;
import cn.com.talvevo.pki.audit.km.handler.ArchivedKeyHandler;
import cn.com.talvevo.pki.audit.km.handler.CurrentKeyHandler;
import cn.com.talvevo.pki.web.km.Pager;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * -明细查询动作类-
 */
public class KeyDetailViewAction extends BaseAction {
	private static final Logger	log	= LoggerFactory.getLogger(KeyDetailViewAction.class);

	private static final long	serialVersionUID	= 4476652876044290221L;
	//请求类型:当前密钥,密钥历史
	private String actionType;
	//密钥标识
	private String keyId;
	//证书序列号
	private String certSn;
	//分页对像
	private Pager pager;
	//返回结果当前密钥
	private CurrentKeyBean currentKeyBean;
	//返回结果密钥历史
	private ArchivedKeyBean archivedKeyBean;
	
	/**
	 * JSP页面取返回值时调用!
	 */
	public Pager getPager(){
		return pager;
	}
	
	/**
	 * struts2自动注入时调用!!
	 * @param pager
	 */
	public void setPager(final Pager pager){
		this.pager = pager;
	}

	/**
	 * 查询明细
	 */
	public String execute() {
		// An actionType other than "current" or "archived", null included, runs no query and falls
		// through to "success" with both result beans still null.
		final long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// The breadcrumb is two resource texts joined by ">>". It is set before the query so it is
		// present on both the error and the success result.
		curPath = getText("nav.optAudit") + ">>" + getText("nav.keyDetail");
		
		//判断actionType
		if ("current".equals(actionType)) {
			//请求类型:当前密钥
			//当前密钥查询对像CurrentKeyParams
			final CurrentKeyParams params = new CurrentKeyParams();
			// Both branches identify the record by the same keyId and certSn, passed through as
			// given.
			params.setKeyId(keyId);
			params.setCertSn(certSn);
			
			final ApplicationContext context = KMAuditApplicationContext.getInstance();
			final CurrentKeyHandler keyHandler = (CurrentKeyHandler) context.getBean("currentKeyHandler");
			
			// 查询单条记录
			final AuditResponse response = keyHandler.singleQuery(params);
			// An err of "0" means success. Any other code is shown through the errMsgFormat text,
			// with the code and the handler's message as its two arguments.
			if (!response.getErr().equals("0")) {
				addActionError(getText("errMsgFormat", new String[]{response.getErr(), response.getMsg()}));
				final long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}
			// On success the first element of the result list is taken as the record, so a
			// successful reply is expected to hold at least one result.
			this.currentKeyBean = (CurrentKeyBean) response.getResultList().get(0);
		} else if ("archived".equals(actionType)){
			//请求类型:密钥历史
			//密钥历史查询对像ArchivedKeyParams
			final ArchivedKeyParams params = new ArchivedKeyParams();
			params.setKeyId(keyId);
			params.setCertSn(certSn);
			
			final ApplicationContext context = KMAuditApplicationContext.getInstance();
			final ArchivedKeyHandler keyHandler = (ArchivedKeyHandler) context.getBean("archivedKeyHandler");
			
			// 查询单条记录
			final AuditResponse response = keyHandler.singleQuery(params);
			if (!response.getErr().equals("0")) {
				addActionError(getText("errMsgFormat", new String[]{response.getErr(), response.getMsg()}));
				final long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}
			// As in the current-key branch, only the first result is kept for the page.
			this.archivedKeyBean = (ArchivedKeyBean) response.getResultList().get(0);
		}
		
		final long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
		return "success";
	}
	
	/**
	 * Formats a Long timestamp for the page through the shared time utility, and logs the input,
	 * the output and the time the call took.
	 */
	public String getFormattedTime(Long time){
		final long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long time=" + time);
		final String returnString = JITTime.getFormattedTime(time);
		final long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}
	
	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public ArchivedKeyBean getArchivedKeyBean() {
		return archivedKeyBean;
	}

	public void setArchivedKeyBean(ArchivedKeyBean archivedKeyBean) {
		this.archivedKeyBean = archivedKeyBean;
	}

	public CurrentKeyBean getCurrentKeyBean() {
		return currentKeyBean;
	}

	public void setCurrentKeyBean(CurrentKeyBean currentKeyBean) {
		this.currentKeyBean = currentKeyBean;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	
}
