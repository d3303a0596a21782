/*
 * Handles certificate download for a Struts 2 web console. input looks up the certificate template
 * named in certInfo through the connector and copies its key, update and SM2 policies into fields
 * that the form page shows. execute and makeCert send the submitted PKCS#10 text to the CA
 * controller and keep the returned PKCS#7 data and any escrowed key material for the result page.
 * execute answers with page result names, while makeCert ends most outcomes on makeresult and
 * reports failures through resultFlag and errorMsg. P7BDownLoad and PfxDownLoad turn the p7b
 * field, or the Base64 pfxValue field, into the cert stream.
 */
package cn.com.talvevo.pki.web.ca.cert.down;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.SM2Policy;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyTypeInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each field serves as form input, page output, or both. Most fields have plain accessors, so
 * request parameters can be bound to them and pages can read them back. genKeyPlace, doubleCert
 * and updateRetainKey are filled by input or by their setters and are then read by execute and
 * makeCert.
 */
public class CertDownAction extends CertBaseAction{

	
	private static final Logger log = LoggerFactory.getLogger(CertDownAction.class);
	private static final long serialVersionUID = 4115355998126581268L;
	
	/**
	 * Set by execute and makeCert from the certDownOfcertSn session entry, so it holds the same
	 * text that the request sends as its reference code.
	 */
	private String installSN = null;//证书参考号
	/**
	 * Set only for double-certificate templates, from certInfo's double certificate number, just
	 * before the request goes out.
	 */
	private String installEncSN = null;//加密证书参考号
	private String  notBefore;
	private String  temp_notBefore;
	private String		validity;
	/**
	 * When non-empty, input copies this into certInfo as the double certificate number before
	 * anything else reads certInfo.
	 */
	private String doubleRefCode;
	/**
	 * input checks only whether this is non-empty, and that check decides the breadcrumb before
	 * the template name is compared with the administrator template.
	 */
	private String submitSrc;// 此参数有值标识管理员下载证书
	/**
	 * input rewrites this through DNTool.DNConvert. If the conversion throws, the error is logged
	 * and the value stays as submitted.
	 */
	private String	certDN				= null;
	/**
	 * input only ever sets this to true, when certInfo's retain flag is the text 1. Combined with
	 * LOCAL key generation and a single certificate, it routes the user to retainkeyupdatesign.
	 */
	private boolean updateRetainKey;
	
	private String P10Err=null;
	private String certSN=null;
	private String ctmlName=null;
	private String authcode=null;
	
//	控制
	private boolean doubleCert; //标识是否是双证制
//	数据
	private String      cspP10              = null;
    /**
     * For SM2 double-certificate templates, both submit paths overwrite this with cspP10.
     * Otherwise the submitted value is sent unchanged as the double P10.
     */
    private String doubleP10 = null;
	private String      custP10  = null; //用户输入的p10值
	/**
	 * Selects where execute and makeCert read the P10. pfx, csp and keyType read cspP10; any other
	 * value reads custP10 and is replaced by p. input resets it to keyType for SM2 key types and
	 * to csp for every other type.
	 */
	private String 		certradio = "csp";//表征当前使用的p10类型
	private String cspName = null;
	
// 重签需要的参数	
	private String updateReplace = null;
	
// 续签需要的参数	
	private String retainKeyRadio="2";
	private String oldSN=null;
	/**
	 * input reloads this on every call from certInfo's old double certificate number.
	 */
	private String doubleOldSN = null;
	
//	导出数据
	private String              p7b  = null;
	/**
	 * Copied from the CA response whenever doubleCert is true, whether or not the escrow flag is
	 * set.
	 */
	private String              doubleP7b  = null;
	private String pass = null;
	/**
	 * Holds Base64 text; PfxDownLoad decodes it into the cert stream.
	 */
	private String	pfxValue = null;
	
//	下载时需要的管理端配置数据	
	private String CSPAdminShowType;
	/**
	 * input reads both CSP admin settings from ServerConfigBean on every call.
	 */
	private String CSPAdminSpecify;
	/**
	 * Taken from the template's KeyPolicy in input. The retain-key checks compare it with the text
	 * LOCAL, and they evaluate it only after updateRetainKey is true.
	 */
	private String genKeyPlace = null;
	private String requireKeyType = null;
	
	/**
	 * input copies keySpec from the template's KeySpecPolicy and keyLength from its KeyPolicy.
	 */
	private int 				keySpec 	  ;
	private int 				keyLength 	  ;
	
	/**
	 * Filled only when the CA response marks KMC use. For SM2 templates, the session key is first
	 * passed through SM2privaKeyManager with the pool session.
	 */
	private String encryptedSessionKey = null;
	private String encryptedPrivateKey = null;
	private String sessionKeyType = null;  //会话密钥算法

	/**
	 * Work like the single-certificate pair but are read from the double fields of the response,
	 * and only when doubleCert is true.
	 */
	private String doubleEncryptedSessionKey = null;
	private String doubleEncryptedPrivateKey = null;
	private String doubleSessionKeyType = null;
	
	/**
	 * Stream returned by the download actions. It is replaced only when P7BDownLoad or PfxDownLoad
	 * finds data.
	 */
	private InputStream cert;	
	/**
	 * When non-empty, input writes tempSubject and newCertSn into certInfo as the subject and
	 * certificate number.
	 */
	private String tempSubject;
	private String newCertSn;

//	获取CSP容器名
	private String					appName = (InternalConfig.getInstance()).getValue("R62");
	private String					keyTypeName = null;	
	/**
	 * Read from internal configuration key R60 at the start of both submit paths.
	 */
	private String					containerNum;
	//用于服务器端判断容器名是否为空
	private boolean checkSpecifyContainerName;
	//申请sm2证书时使用的应用名
	private String sm2EnrollAppName;
	
	/**
	 * Read from internal configuration key R13. input compares the current template name with it
	 * to choose the administrator breadcrumb.
	 */
	private String adminCtmlName = null;
	
	//国密扩展
	private String[] keyTypeNameList;
	/**
	 * Parallel to keyTypeNameList: index i of both arrays comes from the same SM2KeyTypeInfo
	 * entry, in SM2KeyConfig list order.
	 */
	private String[] keyAPINameList;

	/**
	 * Prepares the download form from the template policies. It returns retainkeyupdatesign for a
	 * retain-key update that uses locally generated keys and a single certificate. It returns
	 * input in every other case, including a failed template lookup.
	 */
	@Override
	public String input() throws Exception {
		
		
		// Every public entry point logs BEGIN on entry and END with the elapsed milliseconds and
		// the chosen result just before returning.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Ctml ctml=null;
		InternalConfig internalConfig = InternalConfig.getInstance();
		adminCtmlName=internalConfig.getValue("R13");
		// A failed lookup returns here, so none of the policy reads below ever run without a
		// template.
		try{
	    ctml=searchCtml();
		}catch(Exception e){
			log.error("",e);
			addActionError(e.getMessage());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		
        
		ServerConfigBean   serverConfigBean = ServerConfigBean.getInstance();
		CSPAdminShowType = serverConfigBean.getCspAdminShowType();
		CSPAdminSpecify = serverConfigBean.getCspAdminSpecify();
		//获取配置中的值
		checkSpecifyContainerName = serverConfigBean.isCheckSpecifyContainerName();
		
		//未配置时使用默认应用名
		sm2EnrollAppName = InternalConfig.getInstance().getValue("R62");
		// appName's field initializer reads the same R62 key. An SM2Policy found below overrides
		// both values.
		if(sm2EnrollAppName == null){
			sm2EnrollAppName = "JITAPPLICATION_SM2";
		}
		
		// Policies are fetched from the template by these names and cast directly to their types.
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		KeySpecPolicy keySpecPolicy = (KeySpecPolicy) ctml.getPolicy("KeySpecPolicy");
		CertUpdatePolicy certUpdatePolicy = (CertUpdatePolicy) ctml.getPolicy("CertUpdatePolicy");
		CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml.getPolicy("CtmlAttributePolicy");

		genKeyPlace = keyPolicy.getKeyGenPlace();
		// Reset to 2 on every form load, whatever value was submitted earlier.
		retainKeyRadio = "2";
		doubleOldSN = certInfo.getOlddoublecertsn();
		//更新session中的值
		if(newCertSn!=null&&!newCertSn.equals("")){
			// Only non-empty overrides reach certInfo; null or empty values keep whatever certInfo
			// already holds.
			certInfo.setCertSN(newCertSn);
		}
		if(tempSubject!=null&&!tempSubject.equals("")){
			certInfo.setSubject(tempSubject);
		}
		if(doubleRefCode!=null&&!doubleRefCode.equals("")){
			certInfo.setDoublecertsn(doubleRefCode);
		}

		try {
			// Converts the submitted DN into the form DNTool produces. The converted value is what
			// the page receives.
			certDN = new DNTool().DNConvert(certDN);
		} catch (Exception e) {
			log.error("",e);
		}
		
		doubleCert = ctmlAttributePolicy.isDouble();
		requireKeyType = keyPolicy.getKeyType();
		
		keyLength=keyPolicy.getKeyLength();
		keySpec = keySpecPolicy.getKeySpec();	
		
        // When the template carries an SM2Policy, its application name replaces both the
        // configured value and the JITAPPLICATION_SM2 default.
        SM2Policy sm2Policy = (SM2Policy) ctml.getPolicy("SM2Policy");
        if(sm2Policy != null){
        	sm2EnrollAppName = sm2Policy.getSm2ApplicationName();
        	appName = sm2Policy.getSm2ApplicationName();
        }
		
		// Stored as the text true or false for the page.
		updateReplace = String.valueOf(certUpdatePolicy.isReplace());
		
		// Only the exact text SM2 chooses keyType; every other key type falls back to csp.
		if(requireKeyType.equals("SM2")){
	    	certradio = "keyType";
	    }else{
	    	certradio = "csp";
	    }
		// Only the text 1 counts as retain-key. Any other value leaves updateRetainKey at its
		// current value.
		if("1".equals(certInfo.getIsRetainKey())){
			updateRetainKey = true;
		}
		oldSN = certInfo.getOldSN();
		ctmlName = certInfo.getCtmlName();		
		// Breadcrumb choice: a non-empty submitSrc gives the privilege administrator path. With
		// submitSrc empty, a template whose name equals the R13 value gives the administrator
		// certificate path, and any other template gives the ordinary download path.
		if(submitSrc != null && !"".equals(submitSrc)){

			curPath =  getText("SYSTEMMANGER") + ">>" + getText("PRIVILEGERAADMINLISTQUERY");
		}
		else{
			if(ctmlName.equals(adminCtmlName)){
				curPath =  getText("SYSTEMMANGER") + ">>" + getText("ADMINCERTMANAGER");	
			}else{
				curPath =  getText("CERTMANAGER") + ">>" + getText("CERTDOWNLOAD");
			}
		}

		
		
		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		// Both arrays are rebuilt on each call at the list's size, so an empty list yields two
		// empty arrays.
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
		keyTypeNameList = new String[keyTypeInfoList.size()];
		keyAPINameList = new String[keyTypeInfoList.size()];
		SM2KeyTypeInfo keyTypeInfo = null;
		for(int i = 0;i < keyTypeInfoList.size();i++){
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
		}
				
		/**
		 * (完成更新，且密钥保留，使用本地方式产生密钥)的CTML进入到 签名+Pin 界面 
		 */ 
		if(updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "retainkeyupdatesign");
			return "retainkeyupdatesign";
		}else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
	}
	
	
	/**
	 * Queries the connector for the template named in certInfo, using the current operator. An
	 * error code other than 0 is added as an action error and thrown as an exception with the same
	 * formatted text.
	 */
	private Ctml searchCtml() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		IConnector connector = getConnector();
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		
		ctmlQueryReq.setName(certInfo.getCtmlName());
		ctmlQueryReq.setOperator(getOperator());
		Response response = (Response) connector
				.doBusiness(ctmlQueryReq);
		if (!response.getErr().equals("0")) { 
		// 调用业务失败时增加错误信息
		String[] errMsg = new String[2];
		errMsg[0] = response.getErr();
		errMsg[1] = response.getMsg();
		addActionError(getText("errMsgFormat", errMsg));
		throw new Exception(getText("errMsgFormat", errMsg));
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse)response;
		// Uses the first match only; an empty list makes get(0) throw IndexOutOfBoundsException.
		Ctml ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Ctml="
				+ ctml);
		return ctml;
		
	}
    
    /**
     * Only makeCert writes these two fields. resultFlag starts as the text true and is set to
     * false together with errorMsg on most makeCert failures.
     */
    private String		errorMsg = null;
	private String		resultFlag = "true";
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(String resultFlag) {
		this.resultFlag = resultFlag;
	}

	/**
	 * Submits the certificate request. It returns input on failure, retainkeyupdatesign for some
	 * failures of a retain-key local single-certificate update, p10 or pfx for those P10 sources,
	 * and success otherwise.
	 */
	public String execute() throws Exception {		
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		InternalConfig internalConfig = InternalConfig.getInstance();
		// Read on every submit and exposed to the page through getContainerNum.
		containerNum = internalConfig.getValue("R60");
		IConnector connector = getConnector();
		CertMakeRequest certDownloadRequest = new CertMakeRequest();
		// Both submit paths send key structure type 2 on every request.
		certDownloadRequest.setKeyStructType("2");
		CertMakeResponse certDownloadResponse = null;
		String P10 = null;
        
		// The pfx branch reads cspP10 directly. The csp and keyType branches first require a
		// non-empty cspP10 and otherwise return to the form with jsp.genp10err.
		if (certradio.trim().equals("pfx")) { 
			P10 = cspP10.trim();
			certradio = "pfx"; 
		}
		else if(certradio.trim().equals("csp")){
			if(cspP10 == null || cspP10.trim().equals("")){
				addActionError(getText("jsp.genp10err"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "input"; 
			}
			
			P10 = cspP10.trim();
			certradio = "csp";
		}
		else if(certradio.trim().equals("keyType")){
			if(cspP10 == null || cspP10.trim().equals("")){
				addActionError(getText("jsp.genp10err"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "input"; 
			}
			
			P10 = cspP10.trim();
			certradio = "keyType";
		}
		else{
			//从custP10域获取p10信息
			P10 = custP10 == null ? null : custP10.trim();
			// The custP10 branch handles any certradio value that is not pfx, csp or keyType. An
			// empty or whitespace-only custP10 stops here with act.p10notnull.
			if (null == P10 || "".equals(P10)) {
				addActionError(getText("act.p10notnull"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "input";
			} 
			
			// Any unrecognised source is reduced to p, which later selects the p10 result.
			certradio = "p";			
		}
		// Keeps the text after the first comma, trimmed. For example, "1, 2" has its comma at
		// index 1, substring(2) gives " 2", and trimming gives "2". A value without a comma stays
		// whole, because indexOf returns -1 and substring starts at 0.
		retainKeyRadio=retainKeyRadio.substring(retainKeyRadio.indexOf(",")+1).trim();
		certDownloadRequest.setAuthCode(certInfo.getAuthCode());
		// String.valueOf turns a missing certDownOfcertSn entry into the text null, and that text
		// is then sent as the reference code and kept as installSN.
		certDownloadRequest.setRefCode(String.valueOf(getSession().get("certDownOfcertSn")));
		installSN = String.valueOf(getSession().get("certDownOfcertSn"));
		/**
		 * 完成更新且使用密钥保留方式更新的证书跳转至sign+pin界面获取用户输入的密码以便进行签名
		 */  
		
		if("-1046".equals(P10)){ 
			// When the P10 field holds the literal -1046, a field error is set on cspP10 and no
			// request goes to the CA.
			addFieldError("cspP10", getText("v.errinfo")); 
			if(updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "retainkeyupdatesign");
				return "retainkeyupdatesign"; 
			}else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
			}  
		} 
		
		Session session = null;
		JCrypto jCrypto = JCrypto.getInstance();
		// The template is fetched again here, outside any try block, so a lookup failure leaves
		// execute as an exception rather than as a result name.
		Ctml ctml = searchCtml();
		ctmlName = ctml.getName();
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		try {
			 // SM2 templates use the pool's SM2 session. Every other key type first initializes
			 // JCrypto with JSOFT_LIB and then takes the SOFT session.
			 if(keyPolicy.getKeyType().equals("SM2")){
				 session = SessionPool.getInstance().getSession("SM2");
		     	}else{
		     		jCrypto.initialize("JSOFT_LIB", null);
		     		session = SessionPool.getInstance().getSession("SOFT");
				}
		} catch (Exception ex) {
			log.error("",ex);
			if(updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "retainkeyupdatesign");
				return "retainkeyupdatesign"; 
			}else{
				addActionError(ex.getMessage());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}  
		}
		
		JKeyPair tempKeyPair = null;
		new PKCS10(session);
		try{
			// For SM2 double certificates, the same cspP10 text is sent both as the P10 and as the
			// double P10.
			if(keyPolicy.getKeyType().equals("SM2") && doubleCert){
				doubleP10 = cspP10 ;
			}
		}catch(Exception e){
			log.error("",e);
			addActionError(getText("act.analysep10fail"));
			if(updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "retainkeyupdatesign");
				return "retainkeyupdatesign"; 
			}else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
			}  
		}
		certDownloadRequest.setP10(P10);
		// installEncSN is set only for double certificates, from certInfo's double certificate
		// number.
		if(doubleCert == true){
			certDownloadRequest.setDoubleP10(doubleP10);
			installEncSN = certInfo.getDoublecertsn();
			
		}
		
		//确认请求
		Response response = (Response) connector
				.doBusiness(certDownloadRequest);
		// Error code 0 means success. Any other code shows the formatted code and message, fills
		// errList from the response and returns input.
		if (!response.getErr().equals("0")) { 
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			errList = getErr((response));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input"; 

		}
		else {
			 certDownloadResponse = (CertMakeResponse)response;		
		    }
		p7b = certDownloadResponse.getP7b();
		String useKMC = certDownloadResponse.getUseKMC();		
		sessionKeyType = certDownloadResponse.getSessionKeyAlg();
		
		// The escrowed key fields are filled only when useKMC equals TRUE, ignoring letter case.
		// Otherwise they keep their current values, while p7b and sessionKeyType are always taken
		// from the response.
		if ("TRUE".equalsIgnoreCase(useKMC)) {
			encryptedSessionKey = certDownloadResponse.getEncryptedSessionKey();
			encryptedPrivateKey = certDownloadResponse.getEncryptedPrivateKey();
			//若配置的为签名证书，则用到密钥管理服务把加密的密钥进行解密
			if(keyPolicy.getKeyType().equals("SM2")){
				encryptedSessionKey = SM2privaKeyManager(session,tempKeyPair,encryptedSessionKey);
			}
		}
		


		// The double-certificate output is read from the response whenever doubleCert is true.
		// Only its session key goes through SM2privaKeyManager, and only for SM2 templates.
		if (doubleCert) {
			doubleP7b = certDownloadResponse.getDoubleP7b();
			doubleEncryptedSessionKey = certDownloadResponse.getDoubleEncryptedSessionKey();
			doubleEncryptedPrivateKey = certDownloadResponse.getDoubleEncryptedPrivateKey();
			//若配置的为加密证书，则用到密钥管理服务把加密的密钥进行解密
			if(keyPolicy.getKeyType().equals("SM2")){
				doubleEncryptedSessionKey = SM2privaKeyManager(session,tempKeyPair,doubleEncryptedSessionKey);
			}
		}
		// The identity comparison holds because certradio was assigned this same literal earlier
		// in the method, and Java string literals with equal text share one instance.
		if(certradio == "p"){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "p10");
			return "p10";
			}
		
		if(certradio == "pfx"){
			 
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "pfx");
			return "pfx";
		}
		
		// On success, the page gets a success message and a link back to the apply action to
		// request another certificate.
		setSuccessMsg(getText("downSuccess"));
		otherMsgMap.put(getText("applyAnotherCert"), "/certApplyActionInput.action?actionType=apply");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return  "success"; 
	}
	
	/**
	 * Builds a new caController connector for the operator stored in the session map under the key
	 * operator. It stores the connector in the inherited connector field, and makeCert does this
	 * before anything else.
	 */
	private void createConnet() {
		Operator operator = (Operator) session
				.get("operator");
		Configuration config = new Configuration();
		config.setControllerName("caController");
		IConnector connector = ConnectorFactory
				.getConnector(config);
		connector.setOperator(operator);
		this.connector = connector;
	}
	
	/**
	 * Follows the same request flow as execute. Every outcome except p10 and pfx returns
	 * makeresult, and the main failures also set resultFlag to false and errorMsg to the shown
	 * text, so one result page can report both cases. It first stores the chosen key type name or
	 * CSP name in a cookie.
	 */
	public String makeCert() throws Exception {		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		createConnet();
		InternalConfig internalConfig = InternalConfig.getInstance();
		containerNum = internalConfig.getValue("R60");
		IConnector connector = getConnector();
		CertMakeRequest certDownloadRequest = new CertMakeRequest();
		certDownloadRequest.setKeyStructType("2");
		CertMakeResponse certDownloadResponse = null;
		String P10 = null;
		
		HttpServletRequest req = ServletActionContext.getRequest();
		HttpServletResponse res =ServletActionContext.getResponse();
		// The cookie is named after the sourceRandomCa parameter, so each value of that parameter
		// keeps its own remembered choice.
		String sourceRandomCa = req.getParameter("sourceRandomCa");
		String cspNameCookie = req.getParameter("cspName");
		String keyTypeNameCookie = req.getParameter("keyTypeName");
		//有keyTypeName时优先将其存入cookie
		if(keyTypeNameCookie != null && !"".equalsIgnoreCase(keyTypeNameCookie)){
			cspNameCookie = keyTypeNameCookie;
		}
		//若cookie的值为空，则不用存储在cookie中
		if(cspNameCookie != null && !"".equals(cspNameCookie)){
			// The name is URL-encoded as UTF-8 so it fits in a cookie value. The lifetime is
			// 60*60*24*90 = 7,776,000 seconds, which is ninety days.
			cspNameCookie=URLEncoder.encode(cspNameCookie,"UTF-8");
			Cookie cookie = new Cookie(sourceRandomCa,cspNameCookie);  
			cookie.setMaxAge(60*60*24*90);
			res.addCookie(cookie);
		}
        
		// The source selection matches execute, but each empty-input failure also fills resultFlag
		// and errorMsg before returning makeresult.
		if (certradio.trim().equals("pfx")) { 
			P10 = cspP10.trim();
			certradio = "pfx";
		}
		else if(certradio.trim().equals("csp")){
			if(cspP10 == null || cspP10.trim().equals("")){
				addActionError(getText("jsp.genp10err"));
				resultFlag="false";
				errorMsg=getText("jsp.genp10err");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "makeresult"; 
			}
			
			P10 = cspP10.trim();
			certradio = "csp";
		}
		else if(certradio.trim().equals("keyType")){
			if(cspP10 == null || cspP10.trim().equals("")){
				addActionError(getText("jsp.genp10err"));
				resultFlag="false";
				errorMsg=getText("jsp.genp10err");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "makeresult"; 
			}
			
			P10 = cspP10.trim();
			certradio = "keyType";
		}
		else{
			//从custP10域获取p10信息
			P10 = custP10 == null ? null : custP10.trim();
			if (null == P10 || "".equals(P10)) {
				addActionError(getText("act.p10notnull"));
				resultFlag="false";
				errorMsg=getText("act.p10notnull");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "makeresult";
			} 
			
			certradio = "p";			
		}
		retainKeyRadio=retainKeyRadio.substring(retainKeyRadio.indexOf(",")+1).trim();
		certDownloadRequest.setAuthCode(certInfo.getAuthCode());
		certDownloadRequest.setRefCode(String.valueOf(getSession().get("certDownOfcertSn")));
		installSN = String.valueOf(getSession().get("certDownOfcertSn"));
		/**
		 * 完成更新且使用密钥保留方式更新的证书跳转至sign+pin界面获取用户输入的密码以便进行签名
		 */  
		
		if("-1046".equals(P10)){ 
			addFieldError("cspP10", getText("v.errinfo")); 
			// In the retain-key local single-certificate case, only the field error is recorded,
			// and resultFlag and errorMsg keep their current values.
			if(updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "retainkeyupdatesign");
				return "makeresult"; 
			}else{
				resultFlag="false";
				errorMsg=getText("v.errinfo");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "makeresult";
			}  
		} 
		
		Session session = null;
		JCrypto jCrypto = JCrypto.getInstance();
		// As in execute, a failed template lookup here leaves makeCert as an exception.
		Ctml ctml = searchCtml();
		ctmlName = ctml.getName();
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		try {
			 if(keyPolicy.getKeyType().equals("SM2")){
				 session = SessionPool.getInstance().getSession("SM2");
		     	}else{
		     		jCrypto.initialize("JSOFT_LIB", null);
		     		session = SessionPool.getInstance().getSession("SOFT");
				}
		} catch (Exception ex) {
			log.error("",ex);
			// A session failure during a retain-key local single-certificate update returns
			// makeresult without an action error, resultFlag or errorMsg. Every other case records
			// the exception message in all three.
			if(updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "retainkeyupdatesign");
				return "makeresult"; 
			}else{
				addActionError(ex.getMessage());
				resultFlag="false";
				errorMsg=ex.getMessage();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "makeresult";
			}  
		}
		
		JKeyPair tempKeyPair = null;
		new PKCS10(session);
		try{
			if(keyPolicy.getKeyType().equals("SM2") && doubleCert){
				doubleP10 = cspP10 ;
			}
		}catch(Exception e){
			log.error("",e);
			addActionError(getText("act.analysep10fail"));
			if(updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "retainkeyupdatesign");
				return "makeresult"; 
			}else{
			resultFlag="false";
			errorMsg=getText("act.analysep10fail");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "makeresult";
			}  
		}
		// From here to the response check, the steps are the same as in execute.
		certDownloadRequest.setP10(P10);
		if(doubleCert == true){
			certDownloadRequest.setDoubleP10(doubleP10);
			installEncSN = certInfo.getDoublecertsn();
			
		}
		
		//确认请求
		Response response = (Response) connector
				.doBusiness(certDownloadRequest);
		if (!response.getErr().equals("0")) { 
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			errList = getErr((response));
			resultFlag="false";
			// errorMsg joins the code and the message with a colon and a space; for example, code
			// 12 with message busy gives "12: busy".
			errorMsg=errMsg[0]+": "+errMsg[1];
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "makeresult"; 

		}
		else {
			 certDownloadResponse = (CertMakeResponse)response;		
		    }
		p7b = certDownloadResponse.getP7b();
		String useKMC = certDownloadResponse.getUseKMC();		
		sessionKeyType = certDownloadResponse.getSessionKeyAlg();
		
		if ("TRUE".equalsIgnoreCase(useKMC)) {
			encryptedSessionKey = certDownloadResponse.getEncryptedSessionKey();
			encryptedPrivateKey = certDownloadResponse.getEncryptedPrivateKey();
			//若配置的为签名证书，则用到密钥管理服务把加密的密钥进行解密
			if(keyPolicy.getKeyType().equals("SM2")){
				encryptedSessionKey = SM2privaKeyManager(session,tempKeyPair,encryptedSessionKey);
			}
		}
		

		if (doubleCert) {
			doubleP7b = certDownloadResponse.getDoubleP7b();
			doubleEncryptedSessionKey = certDownloadResponse.getDoubleEncryptedSessionKey();
			doubleEncryptedPrivateKey = certDownloadResponse.getDoubleEncryptedPrivateKey();
			//若配置的为加密证书，则用到密钥管理服务把加密的密钥进行解密
			if(keyPolicy.getKeyType().equals("SM2")){
				doubleEncryptedSessionKey = SM2privaKeyManager(session,tempKeyPair,doubleEncryptedSessionKey);
			}
		}
		// The same literal-identity reasoning as in execute applies to both of these checks.
		if(certradio == "p"){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "p10");
			return "p10";
			}
		
		if(certradio == "pfx"){
			 
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "pfx");
			return "pfx";
		}
		
		setSuccessMsg(getText("downSuccess"));
		otherMsgMap.put(getText("applyAnotherCert"), "/certApplyActionInput.action?actionType=apply");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		// Success also ends on makeresult, and resultFlag is not changed on this path.
		return  "makeresult"; 
	}
	
	/**
	 * Exposes p7b as the cert stream, encoded with the platform default charset. A null or empty
	 * p7b returns null instead of a result name and leaves cert unchanged.
	 */
	public String P7BDownLoad() throws Exception {		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (p7b==null || p7b.equals("")) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:String=" + null);
			return null;  
		}
		cert = new ByteArrayInputStream(p7b.getBytes());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return "success"; 
	}
	
	/**
	 * Base64-decodes pfxValue into the cert stream. A null or empty pfxValue returns null and
	 * leaves cert unchanged.
	 */
	public String PfxDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (pfxValue==null || pfxValue.equals("")) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:String=" + null);
			return null;  
		}
		cert = new ByteArrayInputStream(Base64.decode(pfxValue.getBytes()));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return "success"; 
	}

	public String getCspP10() {
		return cspP10;
	}

	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}

	public String getCertradio() {
		return certradio;
	}

	public void setCertradio(String certradio) {
		this.certradio = certradio;
	}

	public boolean isDoubleCert() {
		return doubleCert;
	}

	public void setDoubleCert(boolean doubleCert) {
		this.doubleCert = doubleCert;
	}

	public String getCspName() {
		return cspName;
	}

	public void setCspName(String cspName) {
		this.cspName = cspName;
	}

	public String getOldSN() {
		return oldSN;
	}

	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}

	public String getDoubleOldSN() {
		return doubleOldSN;
	}

	public void setDoubleOldSN(String doubleOldSN) {
		this.doubleOldSN = doubleOldSN;
	}

	public String getUpdateReplace() {
		return updateReplace;
	}

	public void setUpdateReplace(String updateReplace) {
		this.updateReplace = updateReplace;
	}

	/**
	 * getcertSN and setcertSN read and write the same certSN field as getCertSN and setCertSN
	 * further down.
	 */
	public String getcertSN() {
		return certSN;
	}

	public void setcertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getCSPAdminShowType() {
		return CSPAdminShowType;
	}

	public void setCSPAdminShowType(String adminShowType) {
		CSPAdminShowType = adminShowType;
	}

	public String getCSPAdminSpecify() {
		return CSPAdminSpecify;
	}

	public void setCSPAdminSpecify(String adminSpecify) {
		CSPAdminSpecify = adminSpecify;
	}

	public String getGenKeyPlace() {
		return genKeyPlace;
	}

	public void setGenKeyPlace(String genKeyPlace) {
		this.genKeyPlace = genKeyPlace;
	}

	public String getRequireKeyType() {
		return requireKeyType;
	}

	public void setRequireKeyType(String requireKeyType) {
		this.requireKeyType = requireKeyType;
	}

	public String getCustP10() {
		return custP10;
	}

	public void setCustP10(String custP10) {
		this.custP10 = custP10;
	}

	public String getDoubleP10() {
		return doubleP10;
	}

	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getDoubleP7b() {
		return doubleP7b;
	}

	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
	}

	public String getP10Err() {
		return P10Err;
	}

	public void setP10Err(String err) {
		P10Err = err;
	}

	public int getKeySpec() {
		return keySpec;
	}

	public void setKeySpec(int keySpec) {
		this.keySpec = keySpec;
	}

	public String getRetainKeyRadio() {
		return retainKeyRadio;
	}

	public void setRetainKeyRadio(String retainKeyRadio) {
		this.retainKeyRadio = retainKeyRadio;
	}
	
	
	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getPfxValue() {
		return pfxValue;
	}

	public void setPfxValue(String pfxValue) {
		this.pfxValue = pfxValue;
	}
	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}
	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}


	public String getSessionKeyType() {
		return sessionKeyType;
	}

	public void setSessionKeyType(String sessionKeyType) {
		this.sessionKeyType = sessionKeyType;
	}

	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}

	public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
		this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
	}

	public String getDoubleEncryptedSessionKey() {
		return doubleEncryptedSessionKey;
	}

	public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
		this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
	}

	public String getDoubleSessionKeyType() {
		return doubleSessionKeyType;
	}

	public void setDoubleSessionKeyType(String doubleSessionKeyType) {
		this.doubleSessionKeyType = doubleSessionKeyType;
	}
	
	
	public InputStream getCert() {
		return cert;
	}

	public void setCert(InputStream cert) {
		this.cert = cert;
	}

	public String getTempSubject() {
		return tempSubject;
	}

	public void setTempSubject(String tempSubject) {
		this.tempSubject = tempSubject;
	}

	public String getNewCertSn() {
		return newCertSn;
	}

	public void setNewCertSn(String newCertSn) {
		this.newCertSn = newCertSn;
	}

	public boolean isUpdateRetainKey() {
		return updateRetainKey;
	}

	public void setUpdateRetainKey(boolean updateRetainKey) {
		this.updateRetainKey = updateRetainKey;
	}

	public String getCertDN() {
		return certDN;
	}

	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}
	/**
	 * Parses strDate with the yyyy/MM/dd pattern and then appends the current time of day.
	 * substring(8) drops the eight date digits from a yyyyMMddHHmmssSSS stamp and keeps the nine
	 * HHmmssSSS digits, so a four-digit year gives 17 characters. Text that does not parse throws
	 * ParseException.
	 */
	public String getCADate(String strDate) throws Exception{//yyyy/mm/dd格式转换为yyyymmddhhmmssmmm
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String strDate" + "="+strDate );
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date tempDate = sdf.parse(strDate);
		sdf = new SimpleDateFormat ("yyyyMMdd");
		String yyyyMMdd =  sdf.format(tempDate);
		sdf = new SimpleDateFormat ("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String HHmmssSSS = sdf.format(date).substring(8);
		String returnString = yyyyMMdd + HHmmssSSS;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}
	//取格式化时间
	public String getFormattedTime(long ltime) {
		// Formatting is done entirely by JITTime; this method only adds entry and exit logging
		// around the call.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long ltime" + "="+ltime );
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	public String getDoubleRefCode() {
		return doubleRefCode;
	}

	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}
	public String getNotBefore() {
		return notBefore;
	}
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}
	public String getTemp_notBefore() {
		return temp_notBefore;
	}
	public void setTemp_notBefore(String temp_notBefore) {
		this.temp_notBefore = temp_notBefore;
	}
	public String getInstallSN() {
		return installSN;
	}

	public void setInstallSN(String installSN) {
		this.installSN = installSN;
	}

	public String getInstallEncSN() {
		return installEncSN;
	}

	public void setInstallEncSN(String installEncSN) {
		this.installEncSN = installEncSN;
	}


	/**
	 * appName starts from configuration key R62, and input replaces it with the SM2Policy
	 * application name when the template has one.
	 */
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getKeyTypeName() {
		return keyTypeName;
	}

	public void setKeyTypeName(String keyTypeName) {
		this.keyTypeName = keyTypeName;
	}

	public String getContainerNum() {
		return containerNum;
	}

	public void setContainerNum(String containerNum) {
		this.containerNum = containerNum;
	}

	public boolean isCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}

	public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}

	public String getSm2EnrollAppName() {
		return sm2EnrollAppName;
	}

	public void setSm2EnrollAppName(String sm2EnrollAppName) {
		this.sm2EnrollAppName = sm2EnrollAppName;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getSubmitSrc() {
		return submitSrc;
	}

	public void setSubmitSrc(String submitSrc) {
		this.submitSrc = submitSrc;
	}

	/**
	 * Returns the array input built, not a copy, so changes made by a caller show up in this
	 * action too.
	 */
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
}
