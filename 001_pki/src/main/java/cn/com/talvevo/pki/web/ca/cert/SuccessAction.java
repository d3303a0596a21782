/*
 * Fills the breadcrumb (curPath) and the label-to-URL link map (otherMsgMap) for a success page,
 * then returns SUCCESS on every path. submitSrc is checked first: "delayvalid" yields
 * renewal-query and apply links, and any other non-empty value yields RA admin links. Without
 * submitSrc, a ctmlName equal to the configured "R13" value, with no links yet added, yields
 * admin-manager navigation. Otherwise the default download and apply links are used. All labels
 * are localized text from getText.
 */
package cn.com.talvevo.pki.web.ca.cert;

import cn.com.talvevo.pki.ca.config.InternalConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载证书成功的结果Action类
 * @注解：<br>
 *  <br> 说明业务处理成功<br>
 */
public class SuccessAction extends CertBaseAction {

    /** 可申明证书ctml模版 */
    private String ctmlName = null;
    
    /** 同一个页面的同一个提交的流程 */
    private String submitSrc;
    
	private static final Logger log = LoggerFactory.getLogger(SuccessAction.class);
	
    /**
     * 方法名：execute<br>
     * 返回类型：String<br>
     * 作用：业务申请成功,页面默认跳转<br>
     * 返回值说明：success<br>
     */
	public String execute() throws Exception {
	    long startTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        InternalConfig internalConfig = InternalConfig.getInstance();
        // Compared against ctmlName below to detect the admin certificate template.
        String ctmlName_admin = internalConfig.getValue("R13");
	    
	    // 如果同一个页面的同一个提交的流程
	    if (submitSrc != null && !"".equals(submitSrc)) {	        
	        if (submitSrc.equalsIgnoreCase("delayvalid")) {
	            // The "&amp;" entities are kept in the link text so the page renders them as
	            // literal "&".
	            otherMsgMap.put(getText("CERTDELAY"), "/certQueryAction.action?queryParam.actionType=delayvalid&amp;curPath=CERTDELAY&amp;check=yes");
	            
	            otherMsgMap.put(getText("APPLYANOTHERCERT"), "/certApplyActionInput.action?actionType=apply");
	        } else {
	            // Keeps a breadcrumb set by an earlier step and only supplies a default when none
	            // was set.
	            if (curPath == null) {
	                curPath = getText("QUERYRAADMIN") + ">>" + getText("RAADMINCERTDOWNLOAD");
	            }
	            
                otherMsgMap.put(getText("ADDRAADMIN"), "/addRAAdminAction!input.action");
                otherMsgMap.put(getText("QUERYRAADMIN"), "/queryAllRAAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
	        } 
	    } else {
	        // The equalsIgnoreCase check is false when ctmlName is null, so a request without a
	        // template name never takes the admin branch.
	        if (otherMsgMap.size() == 0 && ctmlName_admin.equalsIgnoreCase(ctmlName)) {
	            curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINCERTMANAGER");
	            otherMsgMap.put(getText("ADMINMANAGER"), "/queryAllAuthorizedAdminList.action");
	        } else if(curPath == null) {
	        	curPath = getText("CERTMANAGER") + ">>" + getText("CERTDOWNLOAD");
	            otherMsgMap.put(getText("DOWNLOADANOTHERCERT"), "/certQueryActionInput.action?queryParam.actionType=download");
	            otherMsgMap.put(getText("APPLYANOTHERCERT"), "/certApplyActionInput.action?actionType=apply");
	        } else if(otherMsgMap.size() == 0) {
	            otherMsgMap.put(getText("DOWNLOADANOTHERCERT"), "/certQueryActionInput.action?queryParam.actionType=download");
	            otherMsgMap.put(getText("APPLYANOTHERCERT"), "/certApplyActionInput.action?actionType=apply");
	        } 
	    }
	    
        long totalTime = System.currentTimeMillis() - startTime;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=success");
        
		return SUCCESS;
	}

	/**
	 * 方法名：getSubmitSrc<br>
	 * 返回类型：String<br>
	 * 作用：获取同一个页面的同一个提交的流程<br>
	 * 返回值说明：submitSrc<br>
	 */
	public String getSubmitSrc() {
        return submitSrc;
    }

    /**
     * 方法名：setSubmitSrc<br>
     * 返回类型：void<br>
     * 作用：设置同一个页面的同一个提交的流程<br>
     */
    public void setSubmitSrc(String submitSrc) {
        this.submitSrc = submitSrc;
    }

    /**
     * 方法名：getCtmlName<br>
     * 返回类型：String<br>
     * 作用：获取ctml模版<br>
     * 返回值说明：ctmlName<br>
     */
    public String getCtmlName() {
        return ctmlName;
    }

    /**
     * 方法名：setCtmlName<br> 
     * 返回类型：void<br>
     * 作用：设置ctml模版<br>
     */
    public void setCtmlName(String ctmlName) {
        this.ctmlName = ctmlName;
    }
}
