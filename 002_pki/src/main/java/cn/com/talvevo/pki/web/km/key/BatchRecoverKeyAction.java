/*
 * Starts a batch key recovery through the connector and offers the recovery result log for
 * download. execute sends a BatchRecoverKeyRequest with no fields set, under the operator from
 * getOperator(). When the server answers "0", it copies the success and failure totals into fields
 * for the result page. saveLog reads a fixed log path, relative to the process working directory,
 * and writes the bytes straight into the HTTP response.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.km.key.request.BatchRecoverKeyRequest;
import cn.com.talvevo.pki.km.key.response.BatchRecoverKeyResponse;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.io.FileInputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchRecoverKeyAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(BatchRecoverKeyAction.class);
	private static final long serialVersionUID = 6051156778017001041L;
	private int successTotalCount = 0;
	private int faileTotalCount = 0;

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("nav.keymanage") +  ">>" + getText("nav.recoverkey");
		// 将要批量恢复的密钥信息
		BatchRecoverKeyRequest request = new BatchRecoverKeyRequest();
		// 批量恢复密钥
		IConnector connector = this.getConnector();
		// The operator must be set on the connector before doBusiness, so the call carries the
		// operator from getOperator().
		connector.setOperator(getOperator());
		BatchRecoverKeyResponse response;
		try {
			// The response is cast straight to BatchRecoverKeyResponse so its totals can be read
			// below.
			response = (BatchRecoverKeyResponse) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("",e);
			String[] err = new String[2];
			err[0] = "8399998";
			err[1] = getText("errMsg");
			e.printStackTrace();
			this.addActionError(getText("errMsgFormat", err));
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime
					+ " OUTPARAM:String=" + "input");
			return INPUT;
		}
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(getText("errMsgFormat", errMsg));
			errList = getErr(response);
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime
					+ " OUTPARAM:String=" + "input");
			return INPUT;
		} else {
			
			// The totals come from the server as they are; for example, 8 recovered and 2 failed
			// give successTotalCount 8 and faileTotalCount 2.
			this.setSuccessTotalCount(response.getSuccessTotalCount());
			this.setFaileTotalCount(response.getFaileTotalCount());
			this.setSuccessMsg(getText("batchRecoverKeySuccess"));
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime
					+ " OUTPARAM:String=" + "success");
			return SUCCESS;
		}
	}

	public String saveLog() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			HttpServletResponse response = ServletActionContext.getResponse();
			File file = new File(
					"./config/km/batchRecoverKey/batchRecoverKeyResult.log");
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from in.available() and filled by one read call; its length is
			// also what the content-length header reports.
			byte[] p10date = new byte[in.available()];
			in.read(p10date);
			response.addHeader("content-type", "application/x-x509-ca-cer;");
			// The attachment disposition makes the browser save the bytes under the name
			// batchRecoverKeyResult.log.
			response.addHeader("Content-Disposition",
					"attachment; filename=batchRecoverKeyResult.log");
			response.addHeader("content-length", Integer.toString(p10date.length));
			response.getOutputStream().write(p10date);
			in.close();
		} catch (Exception e) {
			log.error("",e);
			// The exception message is used as the text key for the action error, and the method
			// returns INPUT.
			this.addActionError(getText(e.getMessage()));
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "input");
			return INPUT;
		}
		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime
				+ " OUTPARAM:String=" + null);
		// Returning null tells Struts the response is already written, so no result page is
		// rendered.
		return null;
	}

	public int getSuccessTotalCount() {
		return successTotalCount;
	}

	public void setSuccessTotalCount(int successTotalCount) {
		this.successTotalCount = successTotalCount;
	}

	public int getFaileTotalCount() {
		return faileTotalCount;
	}

	public void setFaileTotalCount(int faileTotalCount) {
		this.faileTotalCount = faileTotalCount;
	}
}
