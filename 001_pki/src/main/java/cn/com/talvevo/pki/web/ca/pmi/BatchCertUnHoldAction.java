/*
 * Lifts the hold on a batch of certificates and writes the outcome straight into the HTTP response
 * as a JSON-style string. execute sets a fixed operator on the inherited connector and then calls
 * batchCertUnHold. That method splits certSNs into serial numbers and sends them to the connector
 * as one batch request. It then turns either the failure or the success and error lists into the
 * reply text. The action result is always "none", because the body has already been written.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertUnHoldResponse;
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

public class BatchCertUnHoldAction extends CertBaseAction{

	private static final Logger log = LoggerFactory.getLogger(BatchCertUnHoldAction.class);
	/**
	 * Serial numbers separated by semicolons, bound from the request. Each piece is trimmed.
	 * "A;;B" still yields an empty serial in the middle, while trailing separators add nothing
	 * because split drops trailing empty strings.
	 */
	private String certSNs = null;
	/**
	 * 批量证书解挂失
	 */
	public String execute() {
		long mothedBeginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The operator must be on the connector before batchCertUnHold calls doBusiness, so this
		// has to come first.
		operator = new Operator();
		operator.setOperatorSN("123456789");
		connector.setOperator(operator);
		// Any exception is only logged, including one from a null certSNs or from getWriter. In
		// that case nothing is printed to the response.
		try {
			HttpServletResponse response = ServletActionContext
					.getResponse();
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/javascript");
			PrintWriter writer = response.getWriter();
			String returnResult = batchCertUnHold();
			writer.println(returnResult);
			writer.close();
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		}

		long mothedCostTime = System.currentTimeMillis() - mothedBeginTime;

		log.info("END TOTALTIME:" + mothedCostTime + " OUTPARAM:String=" + "none");
		return "none";

	}
	
	/**
	 * 批量证书解挂失
	 * jason 格式{"errorCode":"0"} 失败{“errorCode”:"错误消息"}
	 * @return
	 */
	private String batchCertUnHold()throws Exception{
		
		long mothedBeginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		BatchCertUnHoldRequest request = new BatchCertUnHoldRequest();
		List<BatchCertInfo> certInfoList = new ArrayList<BatchCertInfo>();
		String[] certSNArray = certSNs.split(";");
		// One BatchCertInfo is created per piece, carrying only the serial number, and the list
		// keeps the input order.
		for(int i=0;i<certSNArray.length;i++){
			String certSN = certSNArray[i];
			BatchCertInfo binfo = new BatchCertInfo();
			CertInfo certInfo = new CertInfo();
			certInfo.setCertSN(certSN.trim());
			binfo.setCertInfo(certInfo);
			certInfoList.add(binfo);
		}
		request.setCertInfoList(certInfoList);
		
		Response response = null;
		try{
			// A connector failure becomes an errorCode reply built from the errMsgFormat text and
			// the exception message. The method returns before any response field is read.
			response = (Response)connector.doBusiness(request);
		}catch(Exception e){
			log.error("",e);
			//调用连接器出错的jason错误返回处理
			String returnResult ="{\"errorCode\":\"" + getText("errMsgFormat", e.getMessage()) + "\"};";
			long methodCostTime = System.currentTimeMillis() - mothedBeginTime;	
			log.info("END TOTALTIME:" + methodCostTime + " OUTPARAM:String="
											+ returnResult);
							return returnResult;
		}
		
		// Any err other than "0" is reported as a failure, with both err and msg passed into
		// errMsgFormat.
		if(!response.getErr().equals("0")){
			//调用核心返回错误的jason错误返回处理
			String returnResult ="{\"errorCode\":\"" + getText("errMsgFormat", new String[]{response.getErr(),response.getMsg()}) + "\"};";
			
			long methodCostTime = System.currentTimeMillis() - mothedBeginTime;	
			log.info("END TOTALTIME:" + methodCostTime + " OUTPARAM:String="
											+ returnResult);
							return returnResult;
		}
		// The cast is reached only after err equals "0".
		BatchCertUnHoldResponse batchCertUnHoldResponse = (BatchCertUnHoldResponse)response;
		
		List<BatchCertInfo> successList = batchCertUnHoldResponse.getSuccessList();
		List<BatchCertInfo> errorList = batchCertUnHoldResponse.getErrorList();
		// For successes A and B and one error C with message x, the result is
		// {"errorCode":"0","successList":["A","B"],"errorList":[{"certSN":"C","error":"x"}]}.
		String returnResult = "{\"errorCode\":\"" + "0" +"\"";
		// successList
		returnResult = returnResult+",\"successList\":[";
		for(int i=0;i<successList.size();i++){
			String certSN = successList.get(i).getCertInfo().getCertSN();
			// The first element gets no leading comma, and each later one is prefixed with one.
			if(i==0)
				returnResult = returnResult+"\""+certSN+"\"";
			else returnResult = returnResult+",\""+certSN+"\"";
		}
		returnResult = returnResult+"]";	
		// errorList
		returnResult = returnResult+",\"errorList\":[";
		for(int i=0;i<errorList.size();i++){
			String certSN = errorList.get(i).getCertInfo().getCertSN();
			// Serial numbers and messages are placed between quotes exactly as returned, with no
			// escaping.
			String error = errorList.get(i).getError().getMessage();
			if(i==0)
				returnResult = returnResult+"{\"certSN\":\""+certSN+"\",\"error\":\""+error+"\"}";
			else returnResult = returnResult+",{\"certSN\":\""+certSN+"\",\"error\":\""+error+"\"}";
		}
		returnResult = returnResult+"]";
		
		returnResult = returnResult+"}";

		
		long methodCostTime = System.currentTimeMillis() - mothedBeginTime;	
		log.info("END TOTALTIME:" + methodCostTime + " OUTPARAM:String="
								+ returnResult);
				return returnResult;
	}

	public String getCertSNs() {
		return certSNs;
	}

	public void setCertSNs(String certSNs) {
		this.certSNs = certSNs;
	}
}
