/*
 * Sends a print-envelope request for one certificate to the back end through the connector, built
 * from the submitted subject, auth code and serial number. On an error code other than "0", or on
 * any exception, it returns INPUT with the errors attached. On success it copies the auth code and
 * serial number into servlet request attributes for the next view and returns SUCCESS. Each
 * outcome logs the elapsed milliseconds.
 */
package cn.com.talvevo.pki.web.ca.cert.codesend;

import cn.com.talvevo.pki.ca.cert.request.codesend.PrintEnvlopRequest;
import cn.com.talvevo.pki.ca.cert.response.codesend.PrintEnvlopResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 打印信封
 */
public class PrintEnvlopAction extends BaseAction {

	private static final Logger log = LoggerFactory.getLogger(PrintEnvlopAction.class);
	
	/**
	 * These three fields are filled through the setters below before execute runs, and none of
	 * them is checked for null or empty here.
	 */
	private String authcode;

	private String certSN;

	private String certSubject;

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		PrintEnvlopRequest printEnvlopRequest = new PrintEnvlopRequest();
		PrintEnvlopResponse printEnvlopResponse = null;

		IConnector connector = getConnector();
		connector.setOperator(getOperator());

		printEnvlopRequest.setCertSubject(certSubject);
		printEnvlopRequest.setAuthCode(authcode);
		// The certificate serial number is sent as the request's reference code.
		printEnvlopRequest.setRefCode(certSN);

		try {
			Response response = (Response) connector
					.doBusiness(printEnvlopRequest);
			// Any error code other than "0", including null, counts as failure; the response's
			// errors are copied to errList for the view.
			if (!"0".equals(response.getErr())) {
				this.errList = getErr(response);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
				return INPUT;
			} else {
				printEnvlopResponse = (PrintEnvlopResponse) response;
			}
		} catch (Exception e) {
			log.error("", e);
			addActionError(e.getMessage());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}

		// Only reached on success, so these attributes are set only when the back end accepted the
		// request.
		getServletRequest().setAttribute("authCode", authcode);
		getServletRequest().setAttribute("certSN", certSN);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
		return SUCCESS;
	}

	/**
	 * @return the authcode
	 */
	public String getAuthcode() {
		return authcode;
	}

	/**
	 * @param authcode the authcode to set
	 */
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	/**
	 * @return the certSN
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * @param certSN the certSN to set
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	/**
	 * @return the certSubject
	 */
	public String getCertSubject() {
		return certSubject;
	}

	/**
	 * @param certSubject the certSubject to set
	 */
	public void setCertSubject(String certSubject) {
		this.certSubject = certSubject;
	}
	
}
