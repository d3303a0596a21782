/*
 * Runs key archiving: input only sets the breadcrumb, and execute sends an ArchiveKeyRequest for
 * one applicant or for all, then exposes the archived-key count. execute returns SUCCESS on every
 * path. A failure can be told apart only by the action errors it adds and by count keeping its
 * previous value.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.request.ArchiveKeyRequest;
import cn.com.talvevo.pki.km.key.response.ArchiveKeyResponse;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchiveKeyAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(ArchiveKeyAction.class);
	private static final long serialVersionUID = 8156398979212898994L;

	private List<String> applicants = new ArrayList<String>();
	private String proposer;
	private String count;
	/**
	 * Starts as "init" and becomes "ok" as soon as execute runs, even if the request later fails.
	 */
	private String status = "init";

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("nav.keymanage") + ">>" + getText("nav.archivekey");

		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "input");
		return INPUT;

	}

	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ArchiveKeyRequest request = new ArchiveKeyRequest();
		Response response;
		try {
			status = "ok";

			// The localized allProposer text, compared ignoring case, is sent as a null applicant;
			// any other value is passed as the applicant. A null proposer also fails the
			// comparison and is passed through, so it is sent as null too.
			if (getText("allProposer").equalsIgnoreCase(getProposer())) {
				request.setApplicant(null);
			} else {
				request.setApplicant(getProposer());
			}
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			// Both failure paths still return SUCCESS, so the result page has to show the action
			// errors itself.
			log.error("",e);
			String[] err = new String[2];
			err[0] = "8399998";
			err[1] = getText("errMsg");
			this.addActionError(getText("errMsgFormat", err));
			curPath = getText("nav.keymanage") + ">>" + getText("nav.archivekey");
			
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "success");
			return SUCCESS;
		}
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(getText("errMsgFormat", errMsg));
			errList = getErr(response);
			curPath = getText("nav.keymanage") + ">>" + getText("nav.archivekey");
			
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "success");
			return SUCCESS;
		}
		ArchiveKeyResponse archiveKeyResponse = (ArchiveKeyResponse) response;
		// count takes the archived-key count as text, exactly as the response gives it.
		count = archiveKeyResponse.getArchiveKeyCount();
		curPath = getText("nav.keymanage") + ">>" + getText("nav.archivekey");
		
		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "success");
		return SUCCESS;
	}

	public String getProposer() {
		return proposer;
	}

	public void setProposer(String proposer) {
		this.proposer = proposer;
	}

	public List<String> getApplicants() {
		return applicants;
	}

	public void setApplicants(List<String> applicants) {
		this.applicants = applicants;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
