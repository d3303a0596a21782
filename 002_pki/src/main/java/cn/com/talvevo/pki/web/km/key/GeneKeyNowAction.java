/*
 * Handles a form that asks for a batch of keys to be generated right away. input() prepares the
 * form page. geneKeyNow() validates the key count and time window, picks the key size for the
 * chosen algorithm, finds the crypto device and a matching pool session, then sends a
 * GeneKeyNowRequest through the inherited connector. Every failure adds a field or action error
 * and returns "input", so the form is shown again with messages. Only a response whose error code
 * is "0" returns "success". The setters fill the form fields as strings before either method runs.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.key.request.GeneKeyNowRequest;
import cn.com.talvevo.pki.web.BaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneKeyNowAction extends BaseAction {

	private static final long serialVersionUID = -5116073871713270778L;

	private static final Logger log = LoggerFactory
			.getLogger(GeneKeyNowAction.class);

	/**
	 * Algorithm name from the form. "RSA" and "ECC" each select their own size field, and any
	 * other value falls through to the SM2 size.
	 */
	private String keytype;

	/**
	 * Key sizes stay strings and only the chosen algorithm's size is parsed, so the other size
	 * fields are never read.
	 */
	private String keysize_RSA = "1024";

	private String keysize_ECC;

	private String keysize_SM2;

	/**
	 * Key count and time window in minutes. An empty string means the field was not given, and
	 * these defaults apply when the form never sets them.
	 */
	private String counts = "100";

	private String minutes = "60";
	
	/**
	 * Both entry points set this to "true", and it is read back through its getter.
	 */
	private String flag = "false";

	/**
	 * Sets the breadcrumb for the form page and returns "input" without sending any request.
	 */
	@Override
	public String input() {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		curPath = getText("nav.keymanage") + ">>" + getText("nav.genkeynow");
		
		InternalConfig.getInstance();
		
		flag = "true";
		
		long endTime = System.currentTimeMillis();
		long totalTime = endTime - beginTime;
		
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "input");
		
		return "input";
	}
	
	/**
	 * Validation runs in three rounds, and each ends in a hasErrors() check that returns "input".
	 * The rounds are: both fields empty, then number parsing, then range and session checks
	 * together.
	 */
	public String geneKeyNow() {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		GeneKeyNowRequest request = new GeneKeyNowRequest();

		InternalConfig internalConfig = InternalConfig.getInstance();
		
		flag = "true";
		
		// Only both fields being empty is an error. If just one is empty, its parsed value below
		// stays 0.
		if ("".equals(minutes) && "".equals(counts)) {
			addFieldError("minutes", getText("v.counts-null"));
		}
		
		if (hasErrors()) {
			
			curPath = getText("nav.keymanage") + ">>" + getText("nav.genkeynow");
	
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "input");
			
			return "input";
		}
		
		int countsI = 0;
		int minutesI = 0;
		
		// Non-digits, or a value above Integer.MAX_VALUE, make parseInt throw, which gives the
		// must-be-number error rather than the range error.
		if (!counts.equals("")) {
			try{
				countsI = Integer.parseInt(counts);
			} catch (Exception e) {
				log.error("",e);
				addFieldError("counts", getText("v.counts-mustnumber"));
			}
		}
		
		if (!minutes.equals("")) {
			try{
				minutesI = Integer.parseInt(minutes);
			} catch (Exception e) {
				log.error("",e);
				addFieldError("minutes", getText("v.minutes-mustnumber"));
			}
		}
		
		if (hasErrors()) {
			
			curPath = getText("nav.keymanage") + ">>" + getText("nav.genkeynow");
	
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "input");
			
			return "input";
		}
		
		// Range errors added here are not checked at once. They show up at the hasErrors() check
		// after the session lookup. For example, "100000000" parses but exceeds 99999999.
		if (countsI > 99999999) {
			addFieldError("counts", getText("v.counts-required"));
		}
		
		if (minutesI > 9999) {
			addFieldError("minutes", getText("v.minutes-required"));
		}

		request.setKeyAlg(keytype);
		
		// With the default sizes, keytype "RSA" sets key size 1024.
		if (keytype.equals("RSA")) {
			
			request.setKeySize(Integer.parseInt(keysize_RSA));
			
		} else if (keytype.equals("ECC")) {
			request.setKeySize(Integer.parseInt(keysize_ECC));
			
		} else {
			request.setKeySize(Integer.parseInt(keysize_SM2));
		}

		// "0": use the key store's crypto device; otherwise look up a device by key size
		String use_keyDevice = internalConfig.getValue("R21");
		String genKeyDevice = null;
		if ("0".equals(use_keyDevice)) {
			
			KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean.getInstance();
			genKeyDevice = keyStoreConfigBean.getCryptoDevice();
		} else {
			
			// The config key is the key size as decimal text, so RSA 1024 reads the entry "1024".
			// A missing entry falls back to "JSOFT_LIB".
			genKeyDevice = internalConfig.getValue(Integer.toString(request.getKeySize()));
			
			genKeyDevice = genKeyDevice == null ? "JSOFT_LIB" : genKeyDevice;
		}
		
		internalConfig.getValue("DEBUG");

		Session session = null;
		try {
			
			// Only the "JSJY05B_LIB" device (case ignored) takes a pool session keyed by the
			// algorithm name; every other device takes the "SOFT" session. If getting the session
			// throws, the exception becomes an action error.
			if (genKeyDevice.equalsIgnoreCase("JSJY05B_LIB")) {
				
				session = SessionPool.getInstance().getSession(keytype);
			} else {
				session = SessionPool.getInstance().getSession("SOFT");
			}
			
		} catch (Exception e) {
			
			log.error("",e);
			addActionError(getText("KeyTypeSessionIsNull"));
		}
		
		if (hasErrors()) {
			curPath = getText("nav.keymanage") + ">>" + getText("nav.genkeynow");

			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "input");
			
			return "input";
		}
		
		// The request gets the raw count and minutes strings, not the parsed ints, so an empty
		// field is sent as an empty string.
		request.setKeyCount(counts);
		request.setExecuteTime(minutes);

		Response response;
		try {
			
			// Any connector exception is reported with a fixed code and the generic errMsg text.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("",e);
			
			addActionError(getText("errMsgFormat", new String[] { "8399998", getText("errMsg") }));
			
			curPath = getText("nav.keymanage") + ">>" + getText("nav.genkeynow");
			
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "input");

			return "input";
		}

		// A non-"0" code shows the response's own code and message, and its details are copied
		// into errList.
		if (!response.getErr().equals("0")) {
			
			errList = getErr(response);
			addActionError(getText("errMsgFormat", new String[] { response.getErr(), response.getMsg() }));

			curPath = getText("nav.keymanage") + ">>" + getText("nav.genkeynow");
			
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "input");

			return "input";
		}

		// On success the page offers a link back to the input action for another batch.
		setSuccessMsg(getText("geneKeyNowSuccess"));
		otherMsgMap.put(getText("geneAnotherKeyNow"), "/geneKeyNowInput.action");
		
		curPath = getText("nav.keymanage") + ">>" + getText("nav.genkeynow");

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - beginTime;
		
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "success");

		return "success";
	}

	public String getKeysize_SM2() {
		return keysize_SM2;
	}

	public void setKeysize_SM2(String keysize_SM2) {
		this.keysize_SM2 = keysize_SM2;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public String getKeysize_RSA() {
		return keysize_RSA;
	}

	public void setKeysize_RSA(String keysize_RSA) {
		this.keysize_RSA = keysize_RSA;
	}

	public String getKeysize_ECC() {
		return keysize_ECC;
	}

	public void setKeysize_ECC(String keysize_ECC) {
		this.keysize_ECC = keysize_ECC;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
