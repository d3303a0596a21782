/*
 * Runs a round of escrow officer checks that must succeed a threshold number of times before key
 * recovery is offered. input() draws a 20-byte random challenge, keeps its Base64 form in the HTTP
 * session, asks the back end for the M-of-N threshold, and resets the session lists of verified
 * officers. Each verifyKey() call parses the posted certificate, rejects repeated or
 * out-of-validity certificates, and has the back end check the signature against the stored
 * challenge. It then records the officer and returns "recoverkey" once the count reaches the
 * threshold. input() must run first, because verifyKey() unboxes the threshold from the session.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.escrow.request.GetEscrowOperMofNRequest;
import cn.com.talvevo.pki.km.escrow.response.GetEscrowOperMofNResponse;
import cn.com.talvevo.pki.km.key.EscrowBean;
import cn.com.talvevo.pki.km.key.request.VerifyKeyRequest;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.km.console.sm2KeyConfig.SM2KeyTypeInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifyKeyAction extends BaseAction {
	private final static Logger log = LoggerFactory.getLogger(VerifyKeyAction.class);

	private static final long serialVersionUID = -5116073871713270778L;

	/**
	 * Base64 challenge: input() fills it from fresh random bytes, and verifyKey() reloads it from
	 * the session under VERIFY_RANDOM instead of taking the posted value.
	 */
	private String random;
	
	/**
	 * Posted by the client; verifyKey() parses it as a single certificate in SM2 mode or as a
	 * PKCS#7 bundle otherwise, and also forwards its bytes in the verify request.
	 */
	private String signature;

	/**
	 * Read only in SM2 mode, where it is Base64-decoded first if Parser judges it to be Base64.
	 */
	private String signData;
	
	private String keyId;
	
	/**
	 * Compared case-insensitively with "cunrrent" and "archived"; it picks which key bean supplies
	 * subject and certSn, and whether results prefixed "c" or "a" are returned.
	 */
	private String actiontype;
	
	private String recoverType = "CSP";
	
	//门限值
	private int threshold;
	
	/**
	 * 1-based ordinal of the officer whose signature is expected next; verifyKey() sets it to the
	 * number of recorded officers plus one, and one more after recording.
	 */
	private String no;
	
	private String totle;
	
	private String keySpec = "1";
	
	/**
	 * getRadios() writes the same two keys on each call, so the map stays at two entries.
	 */
	private Map<String, String> radios = new Hashtable<String, String>(2);
	
	private CurrentKeyBean currentkey ;
	
	private ArchivedKeyBean archivedkey;
	
	private String subject;
	
	private String certSn;
	
	private String isSM2;
		
	/**
	 * Session key for the list of certificate serial numbers already accepted in this round.
	 */
	public static final String ESCROW_LIST = "ESCROW_LIST";
	
	/**
	 * Session key for the EscrowBean records (ordinal, DN, serial) of accepted officers; this list
	 * outlives the round and stays in the session for the recovery step.
	 */
	public static final String SUCCESS_ESCROW_LIST = "SUCCESS_ESCROW_LIST";
	
	/**
	 * Session key for the Base64 challenge string that every officer in the round signs.
	 */
	private static final String VERIFY_RANDOM = "VERIFY_RANDOM";
	
	/**
	 * Session key for the boxed Integer threshold read by verifyKey().
	 */
	private static final String ESCROW_THRESHOLD = "ESCROW_THRESHOLD";
	
	/**
	 * Read from config key R33 when each instance is created.
	 */
	private String appName = InternalConfig.getInstance().getValue("R33");
	
	// 是否检查制定容器名
	private boolean checkSpecifyContainerName;
	
	/**
	 * Parallel to keyAPINameList: index i in one array describes the same key type as index i in
	 * the other.
	 */
	private String [] keyTypeNameList;
	
	private String [] keyAPINameList;
	
	private String escrowCspName;
	@Override
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();

		// Sized to exactly the configured key types, unlike verifyKey(), which reserves an extra
		// slot 0.
		keyTypeNameList = new String[keyTypeInfoList.size()];
		keyAPINameList = new String[keyTypeInfoList.size()];
		SM2KeyTypeInfo keyTypeInfo = null;
		for (int i = 0; i < keyTypeInfoList.size(); i++) {
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
		}
		
		//SM2 传送到下一个页面
		InternalConfig internalConfig = InternalConfig.getInstance();
		isSM2 = internalConfig.getValue("R30");
		
    	// Copies the subject and serial shown on the page from the bean that matches actiontype;
    	// any other actiontype leaves both fields unchanged.
    	if("cunrrent".equalsIgnoreCase(actiontype))
    	{
    		this.subject = currentkey.getSubject();
    		this.certSn = currentkey.getCertSn();
    	}
    	else if("archived".equalsIgnoreCase(actiontype))
    	{
    		this.subject = archivedkey.getSubject();
    		this.certSn = archivedkey.getCertSn();
    	}
    	curPath = getText("nav.keymanage") + ">>" + getText("nav.verifykey");
    	
    	// 20 bytes encode to 28 Base64 characters (7 groups of 3 bytes, 4 characters each).
    	final int RANDOM_LENGTH = 20;
    	byte[] bytes =  new byte[RANDOM_LENGTH];
    	String randomStr = null;
    	
    	setNo("1");
    	
    	// The returned instance is not used here.
    	JCrypto.getInstance();

    	try {
    		Session SOFTsession = SessionPool.getInstance().getSession("SOFT");
			bytes = SOFTsession.generateRandom(new Mechanism("Random"), bytes.length);
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("errMsgFormat", e.toString()));
			if("cunrrent".equalsIgnoreCase(actiontype))
	    	{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
	    	}
	    	else if("archived".equalsIgnoreCase(actiontype))
	    	{
	    		long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
	    	}
		}
    	randomStr = new String(Base64.encode(bytes));
    	setRandom(randomStr);
    	// Kept server-side so that later verifyKey() calls read the challenge from the session,
    	// not from the request.
    	session.put(VERIFY_RANDOM, randomStr);
		
		GetEscrowOperMofNRequest request = new GetEscrowOperMofNRequest();
		
		Response response = null;
		try {
			response = (Response)connector.doBusiness(request);
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("errMsgFormat", new String[]{"83999997", getText("errMsg")}));
			if("cunrrent".equalsIgnoreCase(actiontype))
	    	{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
	    	}
	    	else
	    	{
	    		long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
	    	}
		}

		// The back end reports success with err "0"; any other code is shown together with its
		// message.
		if (!response.getErr().equals("0")) {
			addActionError(getText("errMsgFormat", new String[]{response.getErr(), response.getMsg()}));

			//获得绑定通用错误代码
			errList = getErr(response);

			if("cunrrent".equalsIgnoreCase(actiontype))
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
			}
			else
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
			}
		}
		
		GetEscrowOperMofNResponse getEscrowOperMofNResponse = ((GetEscrowOperMofNResponse)response);
		
		// M arrives as a string; a non-numeric value makes parseInt throw a NumberFormatException
		// out of this method.
		threshold = Integer.parseInt(getEscrowOperMofNResponse.getM());
		session.put(ESCROW_THRESHOLD, Integer.valueOf(threshold));
		
		List<String> escrowList = new ArrayList<String>();
		List<EscrowBean> successEscrowList = new ArrayList<EscrowBean>();
		
		// Fresh empty lists discard any progress from an earlier round, so the officer count
		// restarts at one.
		session.put(ESCROW_LIST, escrowList); //清空
		session.remove(SUCCESS_ESCROW_LIST);
		session.put(SUCCESS_ESCROW_LIST, successEscrowList);
		
		//跳转到签名页
		if("cunrrent".equalsIgnoreCase(actiontype))
		{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=csuccess");
			return "csuccess";
		}
		else
		{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=asuccess");
			return "asuccess";
		}
	}
	
	/**
	 * 选择证书，验证证书，获取恢复策略
	 */
	public String verifyKey()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// Reloaded here because this method does not depend on input() having set the field on
		// this object.
		isSM2 = InternalConfig.getInstance().getValue("R30");
		
		
		if("cunrrent".equalsIgnoreCase(actiontype))
    	{
    		this.subject = currentkey.getSubject();
    		this.certSn = currentkey.getCertSn();
    	}
    	else if("archived".equalsIgnoreCase(actiontype))
    	{
    		// Gives the archived case a non-null currentkey that carries only the archived key's
    		// algorithm.
    		if(currentkey == null){
    			currentkey = new CurrentKeyBean();
    			currentkey.setKeyAlg(archivedkey.getKeyAlg());
    		}
    		this.subject = archivedkey.getSubject();
    		this.certSn = archivedkey.getCertSn();
    	}

		curPath = getText("nav.keymanage") + ">>" + getText("nav.verifykey");
		
		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();

		// One slot longer than the configured list: slot 0 is reserved for an "OfficerKey" entry
		// and configured types shift up by one. For example, 3 configured types give length 4 with
		// entries at 1..3, and slot 0 stays null when escrowCspName is null or matches no type
		// name.
		keyTypeNameList = new String[keyTypeInfoList.size()+1];
		keyAPINameList = new String[keyTypeInfoList.size()+1];
		SM2KeyTypeInfo keyTypeInfo = null;

		if(escrowCspName != null)
		{
			for (int i = 0; i < keyTypeInfoList.size(); i++) 
			{
				keyTypeInfo = keyTypeInfoList.get(i);
				// Type names are matched case-insensitively, and the break keeps the first match.
				if(keyTypeInfo!=null && escrowCspName.equalsIgnoreCase(keyTypeInfo.getKeyTypeName()))
				{
					keyTypeNameList[0] = "OfficerKey";
					keyAPINameList[0] = keyTypeInfo.getKeyAPIName();
					break;
				}
			}
		}
		
		for (int i = 0; i < keyTypeInfoList.size(); i++) {
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i+1] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i+1] = keyTypeInfo.getKeyAPIName();
		}
	

		P7B p7b = new P7B();
		cn.com.talvevo.ida.util.pki.cert.X509Cert[] certs = null;
		try {
			// Exact, case-sensitive comparison with the configured string "true".
			if(isSM2.equals("true"))            //如果是sm2算法 
			{
				certs=new cn.com.talvevo.ida.util.pki.cert.X509Cert[1];
				certs[0] = new cn.com.talvevo.ida.util.pki.cert.X509Cert(signature.getBytes());
			}
			else
			{
				certs = p7b.parseP7b(signature.getBytes());	
			}
		} catch (PKIException e) {
			log.error("", e);
			addActionError(getText("errMsgFormat", e.toString()));
			if("cunrrent".equalsIgnoreCase(actiontype))
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
			}
			else
		    {
		    	long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
		    }
		}
		// Only the first certificate is used; any further certificates in a PKCS#7 bundle are
		// ignored.
		String sn = certs[0].getStringSerialNumber();
		String dn = certs[0].getSubject();
		List<String> list = (List<String>) session.get(ESCROW_LIST);
		List<EscrowBean> successEscrowList = (List<EscrowBean>) session.get(SUCCESS_ESCROW_LIST);
		
		
		// Missing session lists are replaced by empty local lists, which reach the session only
		// when this call records an officer.
		if(list == null){
			list = new ArrayList<String>();
		}
		
		if(successEscrowList == null){
			successEscrowList = new ArrayList<EscrowBean>();
		}
		
		// Ordinal of the officer being checked now: with two officers already recorded, i is 3.
		int i = successEscrowList.size() + 1;
		no = Integer.toString(i);
		// Unboxing throws a NullPointerException when input() has not stored a threshold in this
		// session.
		threshold = (Integer) session.get(ESCROW_THRESHOLD);
		random = (String) session.get(VERIFY_RANDOM);
		
		// Rejects a serial number already accepted, so one certificate cannot count twice toward
		// the threshold.
		if(list.contains(sn)){
			addActionError(getText("errMsgFormat", new String[]{"83999990", getText("a.certhasselect")}));
			if("cunrrent".equalsIgnoreCase(actiontype))
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
			}
			else
		    {
		    	long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
		    }
		}
        cn.com.talvevo.ida.util.pki.cert.X509Cert cert =certs[0];
        
        
        
        // Both instants are longs from JITTime; a certificate counts as expired only when now is
        // strictly later than notAfter, so equality passes.
        long lNotAfter = JITTime.getDateTime(cert.getNotAfter());
        long lnow = JITTime.getLongSysCurDateTime();
        if(lnow - lNotAfter > 0){
        	addActionError(getText("errMsgFormat", new String[]{"83999991", getText("a.certhasshixiao")}));
			if("cunrrent".equalsIgnoreCase(actiontype))
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
			}
			else
		    {
		    	long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
		    }
        }
        
        long lNotBefore = JITTime.getDateTime(cert.getNotBefore());
        // Rejects a certificate whose notBefore is still in the future; equality passes here as
        // well.
        if(lnow - lNotBefore < 0){
        	addActionError(getText("errMsgFormat", new String[]{"83999992", getText("a.certhasnotshixiao")}));
			if("cunrrent".equalsIgnoreCase(actiontype))
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
			}
			else
		    {
		    	long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
		    }
        }
		
		VerifyKeyRequest verifyRequest = new VerifyKeyRequest();
		verifyRequest.setSignature(signature.getBytes());
		if(isSM2.equals("true"))            //如果是sm2算法
		{
			// Without Base64 encoding the raw bytes of the posted string are used; with it,
			// Parser.convertBase64 runs first and its output is then decoded.
			byte[] signedDataByte=signData.getBytes();
			boolean isB64 = Parser.isBase64Encode(signData.getBytes());
			if(isB64){
				signedDataByte = Parser.convertBase64( signData.getBytes() );
				signedDataByte =Base64.decode(signedDataByte);
			}
			verifyRequest.setSignData(signedDataByte);
		}
		// The server checks the signature against the challenge that input() stored in the
		// session, not against a value posted by the client: in SM2 mode the signData, otherwise
		// the content of the PKCS#7 signature.
		verifyRequest.setRandom(random.getBytes());
		Response resp = null;
		try {
			resp = (Response)connector.doBusiness(verifyRequest);
		}
		catch (Exception e) {
			log.error("", e);
			addActionError(getText("errMsgFormat", e.toString()));
			if("cunrrent".equalsIgnoreCase(actiontype))
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
			}
			else
		    {
		    	long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
		    }
		}
		
		// Same success convention as in input(): anything but "0" stops this officer from being
		// recorded.
		if (!resp.getErr().equals("0")) {
			addActionError(getText("errMsgFormat", new String[]{resp.getErr(), resp.getMsg()}));

			//获得绑定通用错误代码
			errList = getErr(resp);

			if("cunrrent".equalsIgnoreCase(actiontype))
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=cinput");
				return "cinput";
			}
			else
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=ainput");
				return "ainput";
			}
		}
		
		
		
		
		// Reaching the threshold ends the round. With threshold 3, the third distinct certificate
		// is recorded, the serial list and the challenge are dropped, and the next round needs
		// input() again. The EscrowBean list is kept. The put followed by remove leaves
		// ESCROW_LIST absent.
		if(i==threshold){
			//跳转到选择恢复方式页
			EscrowBean temp = new EscrowBean();
			temp.setId(getNo());
			temp.setDn(dn);
			temp.setSn(sn);
			successEscrowList.add(temp);
			session.put(ESCROW_LIST, list);
			session.put(SUCCESS_ESCROW_LIST, successEscrowList);
			session.remove(ESCROW_LIST);
			session.remove(VERIFY_RANDOM);
			
			
			curPath = getText("nav.keymanage") + ">>" + getText("nav.recoverkey");
			// Loads the container-name check flag that the recovery page uses.
			KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
			checkSpecifyContainerName = keyStoreConfig.isCheckSpecifyContainerName();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=recoverkey");

			return "recoverkey";
		}
		
		
		//校验通过，但是证书太少，再推下一页
		list.add(sn);
		EscrowBean temp = new EscrowBean();
		temp.setId(getNo());
		temp.setDn(dn);
		temp.setSn(sn);
		successEscrowList.add(temp);
		session.put(ESCROW_LIST, list);
		session.put(SUCCESS_ESCROW_LIST, successEscrowList);
		
		no = Integer.toString(i+1);
		
		if("cunrrent".equalsIgnoreCase(actiontype))
		{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=csuccess");
			return "csuccess";
		}
		else
		{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=asuccess");
			return "asuccess";
		}
	}
	/**
	 * Formats through JITTime and logs the call's duration and result.
	 */
	public String getFormattedTime(long ltime){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime="+ ltime);
		
		String returnString = JITTime.getFormattedTime(ltime);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}
	public String getRandom() {
		return random;
	}
	public void setRandom(String random) {
		this.random = random;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getActiontype() {
		return actiontype;
	}
	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getTotle() {
		return totle;
	}
	/**
	 * Exposes threshold under the name M, the M of the M-of-N policy.
	 */
	public int getM(){
		return threshold;
	}
	public void setM(int m){
		this.threshold = m;
	}
	public void setTotle(String totle) {
		this.totle = totle;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	/**
	 * Labels come from resource keys under map keys "2" and "1" and are written again on each
	 * call.
	 */
	public Map<String, String> getRadios() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
	
		radios.put("2",getText("qianming"));
		radios.put("1",getText("jiaohuan"));

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Map<String,String>=" + radios);
		return radios;
	}
	public void setRadios(Map<String, String> radios) {
		this.radios = radios;
	}
	public CurrentKeyBean getCurrentkey() {
		return currentkey;
	}
	public void setCurrentkey(CurrentKeyBean currentkey) {
		this.currentkey = currentkey;
	}
	public ArchivedKeyBean getArchivedkey() {
		return archivedkey;
	}
	public void setArchivedkey(ArchivedKeyBean archivedkey) {
		this.archivedkey = archivedkey;
	}
	public String getKeySpec() {
		return keySpec;
	}
	public void setKeySpec(String keySpec) {
		this.keySpec = keySpec;
	}
	public String getRecoverType() {
		return recoverType;
	}
	public void setRecoverType(String recoverType) {
		this.recoverType = recoverType;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getIsSM2() {
		return isSM2;
	}
	public void setIsSM2(String isSM2) {
		this.isSM2 = isSM2;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getSignData() {
		return signData;
	}
	public void setSignData(String signData) {
		this.signData = signData;
	}
	public boolean isCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}
	public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}
	public String[] getKeyTypeNameList() {
		return keyTypeNameList;
	}
	public void setKeyTypeNameList(String[] keyTypeNameList) {
		this.keyTypeNameList = keyTypeNameList;
	}
	public String[] getKeyAPINameList() {
		return keyAPINameList;
	}
	public void setKeyAPINameList(String[] keyAPINameList) {
		this.keyAPINameList = keyAPINameList;
	}
	public String getEscrowCspName() {
		return escrowCspName;
	}
	public void setEscrowCspName(String escrowCspName) {
		this.escrowCspName = escrowCspName;
	}
	
}
