/*
 * Issues one certificate through the connector as a web action. input() only shows the form.
 * execute() takes the serial number from the bound certInfo, packs it with the file and LDAP
 * output flags into an issue request, and sends it with connector.doBusiness. A failed response
 * becomes an action error plus an error list and returns INPUT, while success sets a message, adds
 * follow-up links and returns SUCCESS. Every path, including an exception, logs the elapsed
 * milliseconds.
 */
package cn.com.talvevo.pki.web.ca.cert.singleCertIss;

import cn.com.talvevo.pki.ca.issue.request.IssSingleCertRequest;
import cn.com.talvevo.pki.ca.issue.response.IssSingleCertResponse;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**********************************************************
 * FileName:SingleCertIssueAction.java
 * Desc:单张证书签发Action
 ***********************************************************/

public class SingleCertIssueAction extends BaseAction{
	private static final Logger log = LoggerFactory.getLogger(SingleCertIssueAction.class);
	private static final long serialVersionUID = -6704429719478328378L;
	private CertInfo certInfo = new CertInfo();
	private boolean issue;
	private String certSN;
	private boolean toFile;
	private boolean toLDAP;
	
	/**输出到文件标志*/
	public boolean isToFile() {
		return toFile;
	}
	/**设置输出到文件标志*/
	public void setToFile(boolean toFile) {
		this.toFile = toFile;
	}
	
	/**输出到LDAP标志*/
	public boolean isToLDAP() {
		return toLDAP;
	}
	/**设置输出到LDAP标志*/
	public void setToLDAP(boolean toLDAP) {
		this.toLDAP = toLDAP;
	}
	
	/**初始化页面输入*/
	public String input() throws Exception {
		return INPUT;
	}
	
	/**
	* 函数介绍：执行单张证书签发操作  
	* 输入参数：无
	* 返回类型： String 
	* 异常：Exception 
	*/
	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = new StringBuilder(String.valueOf(getText("CERTMANAGER"))).append(">>")
		  .append(getText("CERTFABU")).toString();
		// The serial number is always taken from certInfo here, so a value set earlier through
		// setCertSN is replaced before the request is built.
		certSN = certInfo.getCertSN();
		IConnector connector = getConnector();
		IssSingleCertRequest issSigleCertRequest = new IssSingleCertRequest();
		try{
			//设置请求参数
			issSigleCertRequest.setCertSN(certSN);
			issSigleCertRequest.setToFile(toFile);
			issSigleCertRequest.setToLDAP(toLDAP);
			//执行业务
			IssSingleCertResponse response = (IssSingleCertResponse)connector.doBusiness(issSigleCertRequest);
			if( !response.isResult() ){
				// The errMsgFormat text is filled with the response's error code first and its
				// message second.
				addActionError(getText("errMsgFormat",new String[]{response.getErr(),response.getMsg()}));
				errList = getErr(response);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
				return INPUT;
			} else {
				setSuccessMsg(getText("issueSuccess"));
			}
			// Keys are localized link labels and values are action URLs that the result page
			// offers as next steps.
			otherMsgMap.put(getText("APPLYANOTHERCERT"), "/certApplyActionInput.action?actionType=apply");
			otherMsgMap.put(getText("CONQUERYCERT"), "/certQueryActionInput.action?queryParam.actionType=query");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
			return SUCCESS;
		}catch(Exception ex){
            //记录错误日志
            log.error("",ex);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
            return INPUT;
        }
	}

	/**
	 * Delegates to JITTime.getFormattedTime and only adds begin and end logging around it.
	 */
	public String getFormattedTime(long ltime) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long ltime=" + ltime);
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}
	
	//////////////////////////////////属性////////////////////////////////////
	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}
	
	/**获取证书信息*/
	public CertInfo getCertInfo() {
		return certInfo;
	}
	
	/**设置证书信息*/
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}
	
	/**获取是否签发*/
	public boolean isIssue() {
		return issue;
	}
	/**设置是否签发*/
	public void setIssue(boolean issue) {
		this.issue = issue;
	}
}
