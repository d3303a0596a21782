/*
 * Struts2 action that revokes a batch of certificates named in the semicolon-separated certSNs
 * parameter. batchCertRevoke turns each serial into a BatchCertInfo, sends one
 * BatchCertRevokeRequest through the inherited connector and renders the reply as a JSON-like
 * string. execute writes that string to the servlet response itself and returns NONE, so Struts
 * renders no view. The connector gets its operator at the start of execute, before the request
 * goes out.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertRevokeResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchCertRevokeAction extends CertBaseAction{
	private static final Logger log = LoggerFactory.getLogger(BatchCertRevokeAction.class);
	
	/**
	 * Set by the Struts parameter binding via setCertSNs; null until then, which makes the split
	 * in batchCertRevoke throw.
	 */
	private String certSNs=null;

	/**
	 * 批量作废证书，并向页面写出结果
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Operator serial 123456789 is set on a new Operator, stored in the inherited field and
		// given to the connector ahead of the request.
		operator = new Operator();
	    operator.setOperatorSN("123456789");
	    
	    connector.setOperator(operator);
	    
		try {
			// 获取Struts2的当前响应
			HttpServletResponse response = ServletActionContext.getResponse();
			// 设置相应的字符集
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/javascript");
			// The body is sent as text/javascript in UTF-8; the charset is set before getWriter so
			// the writer encodes with it.
			PrintWriter writer = response.getWriter();
			//向界面写入结果
			String returnResult=batchCertRevoke();
			writer.println(returnResult);
			writer.close();
		} catch (Exception e) {
			// Failures anywhere in batchCertRevoke, including a null certSNs, end up here; they
			// are logged and nothing is written to the client.
			log.error("",e);
			e.printStackTrace();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append("none").toString());
		return NONE;
	}
	
	private String batchCertRevoke() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		BatchCertRevokeRequest batchCertRevokeRequest=new BatchCertRevokeRequest();
		List certInfoList=new ArrayList();
		
		//将以分号分割的串转化为BatchCertInfo
		String[] certSNArray=this.certSNs.split(";");
		// Trailing separators produce no entries but doubled ones do: " 01;02 ;" becomes 01 and 02
		// after trimming, and "01;;02" adds an empty serial.
		for (int i=0;i<certSNArray.length;i++){
			String certSN=certSNArray[i];
			BatchCertInfo binfo=new BatchCertInfo();
			CertInfo certInfo=new CertInfo();
			certInfo.setCertSN(certSN.trim());
			binfo.setCertInfo(certInfo);
			certInfoList.add(binfo);
		}
		batchCertRevokeRequest.setCertInfoList(certInfoList);
		Response response = null;
		try {
			// If doBusiness throws, the exception message is formatted with the errMsgFormat text
			// resource into an errorCode string and returned instead of the lists.
			response = (Response) this.connector.doBusiness(batchCertRevokeRequest);

		} catch (Exception ex) {
			log.error("", ex);
			String returnResult="{\"errorCode\":\"" + getText("errMsgFormat",
					ex.getMessage()) + "\"};";
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(returnResult).toString());
			return returnResult;
		}
		if (!response.getErr().equals("0")) {
			String[] errMsg = { response.getErr(), response.getMsg() };

			String returnResult="{\"errorCode\":\"" + getText("errMsgFormat",
					errMsg) + "\"};";
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(returnResult).toString());
			return returnResult;
		}
		//构造出json格式的串
		BatchCertRevokeResponse batchCertRevokeResponse=(BatchCertRevokeResponse)response;
		// Reached only when getErr() is "0"; any other code returns just the errMsgFormat text
		// built from the code and message.
		List successList=batchCertRevokeResponse.getSuccessList();
		List errorList=batchCertRevokeResponse.getErrorList();
		// For successList [01, 02] and an empty errorList, the result is
		// {"errorCode":"0","successList":["01","02"],"errorList":[]}.
		String returnResult="{\"errorCode\":\"" + "0" + "\"";
		returnResult+=",\"successList\":[";
		for (int i=0;i<successList.size();i++){
			BatchCertInfo successCertInfo=(BatchCertInfo)successList.get(i);
			String successCertSN=successCertInfo.getCertInfo().getCertSN();
			if (i==0)
				returnResult+="\""+successCertSN+"\"";
			else
				returnResult+=",\""+successCertSN+"\"";
		}
		returnResult+="]";
		returnResult+=",\"errorList\":[";
		for (int i=0;i<errorList.size();i++){
			BatchCertInfo errorCertInfo=(BatchCertInfo)errorList.get(i);
			String errorCertSN=errorCertInfo.getCertInfo().getCertSN();
			String error=errorCertInfo.getError().getMessage();
			if (i==0)
				returnResult+="{\"certSN\":\""+errorCertSN+"\",\"error\":"+"\""+error+"\"}";
			else
				returnResult+=",{\"certSN\":\""+errorCertSN+"\",\"error\":"+"\""+error+"\"}";
		}
		returnResult+="]";
		returnResult+="}";
		long endTime = System.currentTimeMillis() - beginTime;
	    log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(returnResult).toString());
		return returnResult;
	}
	
	
	public String getCertSNs() {
		return certSNs;
	}

	public void setCertSNs(String certSNs) {
		this.certSNs = certSNs;
	}

}
