/*
 * Backs the form that creates a scheduled key-generation task: addInput fills the form with
 * defaults, and addTaskschedule checks the posted fields and then sends an AddTaskscheduleRequest
 * through the connector. Checking runs in three passes: blank fields, then integer parsing, then
 * ranges. The first two passes return INPUT as soon as they find an error. The key size comes from
 * the keysize_* field that matches keytype. A session is then fetched from SessionPool for the
 * configured generation device, and only after that is the request sent. Both action methods set
 * flag to "true" for the view.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.key.request.AddTaskscheduleRequest;
import cn.com.talvevo.pki.web.BaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * scheduletasksAdd
 */
public class AddTaskscheduleAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(AddTaskscheduleAction.class);
	private static final long serialVersionUID = 6051156778017001041L;
	private String keytype;
	/**
	 * Defaults to 1024, so an RSA submission has a size even when the form posts none; keysize_ECC
	 * and keysize_SM2 have no default.
	 */
	private String keysize_RSA = "1024";
	private String keysize_ECC;
	private String keysize_SM2;
	private String startHH;
	private String startMM;
	private String endHH;
	private String endMM;
	/**
	 * The task limit is kept as form text; addTaskschedule parses it and requires it to lie in
	 * 1..99999999.
	 */
	private String maxcount;
	/**
	 * Starts as "false"; both addInput and addTaskschedule set it to "true".
	 */
	private String flag = "false";
	
	/**
	 * Prepares the form with the window 00:01 to 23:59 and a limit of 10000; the
	 * InternalConfig.getInstance() result is not kept here.
	 */
	public String addInput() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("nav.keymanage") + ">>" + getText("nav.taskschedule");
		this.startHH = "0";
		this.startMM = "1";
		this.endHH = "23";
		this.endMM = "59";
		this.maxcount = "10000";
		
		InternalConfig.getInstance();
		
		flag = "true";
		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "input");
		return INPUT;
	}
	
	/**
	 * Returns INPUT with field or action errors when any stage fails, and SUCCESS with links to
	 * add another task or return to the list once the connector answers with err "0".
	 */
	public String addTaskschedule() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		InternalConfig config = InternalConfig.getInstance();
		flag = "true";

		// First pass: each empty field gets its own required message, so every missing field is
		// reported at once.
		if("".equals(startHH)){
			this.addFieldError("startHH", getText("v.startHH-required"));
		}
			
		if("".equals(startMM)){
			this.addFieldError("startMM", getText("v.startMM-required"));
		}
		
		if("".equals(endHH)){
			this.addFieldError("endHH", getText("v.endHH-required"));
		}
		
		if("".equals(endMM)){
			this.addFieldError("endMM", getText("v.endMM-required"));
		}
		
		if("".equals(maxcount)){
			this.addFieldError("maxcount", getText("v.maxcount-required"));
		}
		
		// Only the raw texts are compared, so "8":"30" to "08":"30" is not caught here; exact
		// matches such as 08:30 to 08:30 become a form-level error with an empty field name.
		if(startHH.equals(endHH) && startMM.equals(endMM)){
			this.addFieldError("",getText("v.timeequal"));
		}
		if (this.hasErrors()) {
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "input");
			return INPUT;
		}
		int startHHInt = 0;
		int startMMInt = 0;
		int endHHInt = 0;
		int endMMInt = 0;
		int maxCountInt = 0;
		// Second pass: each field is parsed on its own, so every non-numeric field gets its own
		// message; a failed parse leaves that int at 0.
		try{
			startHHInt = Integer.valueOf(startHH);
		}catch(Exception e){
			log.error("",e);
			this.addFieldError("startHH", getText("v.startHH-mustnumber"));
		}
		
		try{
			startMMInt = Integer.valueOf(startMM);
		}catch(Exception e){
			log.error("",e);
			this.addFieldError("startMM", getText("v.startMM-mustnumber"));
		}
		
		try{
			endHHInt = Integer.valueOf(endHH);
		}catch(Exception e){
			log.error("",e);
			this.addFieldError("endHH", getText("v.endHH-mustnumber"));
		}
		
		try{
			endMMInt = Integer.valueOf(endMM);
		}catch(Exception e){
			log.error("",e);
			this.addFieldError("endMM", getText("v.endMM-mustnumber"));
		}
		
		try{
			maxCountInt = Integer.valueOf(maxcount);
		}catch(Exception e){
			log.error("",e);
			this.addFieldError("maxcount", getText("v.maxcount-mustnumber"));
		}
		if (this.hasErrors()) {
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime
					+ " OUTPARAM:String=" + "input");
			return INPUT;
		}

		// Parsing again cannot throw here, because the earlier pass returned on any parse error.
		startHHInt = Integer.valueOf(startHH);
		startMMInt = Integer.valueOf(startMM);
		endHHInt = Integer.valueOf(endHH);
		endMMInt = Integer.valueOf(endMM);
		maxCountInt = Integer.valueOf(maxcount);
		// Third pass: hours must be 0..23 and minutes 0..59. These errors are returned only at the
		// check after the session lookup, so the request object is still built first.
		if(startHHInt < 0 || startHHInt > 23){
			this.addFieldError("startHH", getText("v.startHH-inputarea"));
		}
		
		if(startMMInt < 0 || startMMInt > 59){
			this.addFieldError("startMM", getText("v.startMM-inputarea"));
		}
		
		if(endHHInt < 0 || endHHInt > 23){
			this.addFieldError("endHH", getText("v.endHH-inputarea"));
		}
		
		if(endMMInt < 0 || endMMInt > 59){
			this.addFieldError("endMM", getText("v.endMM-inputarea"));
		}
		
		// For example, 0 or 100000000 is rejected, while 1 and 99999999 pass.
		if(maxCountInt < 1 || maxCountInt > 99999999){
			this.addFieldError("maxcount", getText("v.maxcount-inputarea"));
		}
		
		AddTaskscheduleRequest request = new AddTaskscheduleRequest();
		// Times are sent as zero-padded HH:mm text, so hour 9 and minute 5 become "09:05".
		String starttime = this.getFormattedTime(startHHInt, startMMInt);
		String endtime = this.getFormattedTime(endHHInt, endMMInt);
		request.setKeyAlg(keytype);
		// Any keytype other than "RSA" or "ECC" takes its size from keysize_SM2.
		if (keytype.equals("RSA")) {
			request.setKeySize(Integer.parseInt(keysize_RSA));
		} else if (keytype.equals("ECC")) {
			request.setKeySize(Integer.parseInt(keysize_ECC));
		} else {
			request.setKeySize(Integer.parseInt(keysize_SM2));
		}
		
		String genKeyDevice;
		// When config value R21 is "0", the device name comes from KeyStoreConfigBean. Otherwise
		// it is looked up in InternalConfig with the key size as the key, such as "2048", and
		// falls back to JSOFT_LIB when that key has no value.
		String use_keyDevice = config.getValue("R21");
		if ("0".equals(use_keyDevice)) {
			KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
					.getInstance();
			genKeyDevice = keyStoreConfigBean.getCryptoDevice();
		}
		else{
			genKeyDevice = config.getValue(Integer.toString(request
					.getKeySize()));
		if(genKeyDevice==null)
			genKeyDevice="JSOFT_LIB";
		}
		config.getValue("DEBUG");
		Session session;
		
		session = null;
		try {
			// Only the JSJY05B_LIB device (matched ignoring case) gets a session keyed by keytype;
			// every other device uses the "SOFT" session. Any exception becomes the
			// KeyTypeSessionIsNull action error, so the request is not sent.
			if(genKeyDevice.equalsIgnoreCase("JSJY05B_LIB"))
				session = SessionPool.getInstance().getSession(keytype);
			else
				session = SessionPool.getInstance().getSession("SOFT");
		} catch (Exception e) {
			log.error("",e);
			this.addActionError(getText("KeyTypeSessionIsNull"));
		}
		
		// This check also reports the range errors collected in the third pass.
		if (this.hasErrors()) {
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "input");
			return INPUT;
		}
		
		request.setStartTime(starttime);
		request.setEndTime(endtime);
		request.setMaxCnt((long)maxCountInt);
		
		Response response = null;
		try {
			// A thrown exception is shown as code 8399998 with the generic errMsg text, not with a
			// code from the server.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("",e);
			String[] err = new String[2];
			err[0] = "8399998";
			err[1] = getText("errMsg");
			this.addActionError(getText("errMsgFormat", err));
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "input");
			return INPUT;
		}
		
		// A server err other than "0" is shown with the server's own code and message, and errList
		// takes the detail from getErr.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(getText("errMsgFormat", errMsg));
			this.errList = this.getErr(response);
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "input");
			return INPUT;
		}
		this.setSuccessMsg(getText("addTaskscheduleSuccess"));
		this.otherMsgMap.put(getText("addAnotherTaskschedule"), "/addTaskscheduleInput.action");
		this.otherMsgMap.put(getText("returnlist"), "/listTaskschedule.action");
		this.curPath = getText("nav.keymanage") + ">>" + getText("nav.taskschedule");
		
		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "success");
		return SUCCESS;
	}
	
	/**
	 * Pads hour and minute to two digits each and joins them with a colon, so (14, 3) gives
	 * "14:03" and (0, 1) gives "00:01".
	 */
	private String getFormattedTime(int hour, int minute) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int hour=" + hour + ", int minute=" + minute);
		String timeStr = "";
		if (hour < 10) {
			timeStr = "0" + Integer.toString(hour) + ":";
		} else {
			timeStr = Integer.toString(hour) + ":";
		}
		if (minute < 10) {
			timeStr += "0" + Integer.toString(minute);
		} else {
			timeStr += Integer.toString(minute);
		}

		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + timeStr);
		return timeStr;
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

	public void setKeysize_RSA(String keysizeRSA) {
		keysize_RSA = keysizeRSA;
	}

	public String getKeysize_ECC() {
		return keysize_ECC;
	}

	public void setKeysize_ECC(String keysizeECC) {
		keysize_ECC = keysizeECC;
	}

	public String getKeysize_SM2() {
		return keysize_SM2;
	}

	public void setKeysize_SM2(String keysizeSM2) {
		keysize_SM2 = keysizeSM2;
	}

	public String getEndHH() {
		return endHH;
	}

	public void setEndHH(String endHH) {
		this.endHH = endHH;
	}

	public String getEndMM() {
		return endMM;
	}

	public void setEndMM(String endMM) {
		this.endMM = endMM;
	}

	public String getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(String maxcount) {
		this.maxcount = maxcount;
	}

	public String getStartHH() {
		return startHH;
	}

	public void setStartHH(String startHH) {
		this.startHH = startHH;
	}

	public String getStartMM() {
		return startMM;
	}

	public void setStartMM(String startMM) {
		this.startMM = startMM;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
