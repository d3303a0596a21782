/*
 * Runs the user self-service flow for collecting a certificate, from entering a reference code and
 * auth code through to downloading the result. queryCertInfo looks up the certificate record
 * through the connector and checks the auth code. It then copies the template policies and the
 * self-service settings into fields that the pages read, and returns the result name of the next
 * page. execute takes the submitted PKCS#10 request text and checks its format with a PKCS10
 * parser bound to an SM2 or SOFT session. It then sends a CertMakeRequest and stores the returned
 * chain, PFX and encrypted key values in fields, where P7BDownLoad and PfxDownLoad later turn them
 * into the cert stream. Most failure paths call queryCertInfo again, so they need refCode and
 * authcode to be set.
 */
package cn.com.talvevo.pki.web.ca.userself;

import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.OperatorBean;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.SelfPolicyBean;
import cn.com.talvevo.pki.ca.userself.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.userself.request.QuerySingleUserCertRequest;
import cn.com.talvevo.pki.ca.userself.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.userself.response.QuerySingleUserCertResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each public method that returns a String gives a result name such as INPUT, "makeCert" or "CSP".
 * The fields carry the values the pages show and the form sends back through the getters and
 * setters.
 */
public class MakeUserCertAction extends CertBaseAction {
	/**
	 * 日志记录
	 */	
	private static final Logger log = LoggerFactory.getLogger(MakeUserCertAction.class);
	private static final long serialVersionUID = 4115355998126581268L;
	/**
	 * P10错误信息
	 */
	private String P10Err = null;
	/**
	 * 参考编号
	 */
	private String refCode = null;
	/**
	 * 授权码
	 */
	private String authcode = null;
	/**
	 * 是否双证
	 */
	private boolean doubleCert;
	/**
	 * 浏览器P10申请书
	 */
	private String cspP10 = null;
	/**
	 * 双证时的第二个P10申请书
	 */
	private String doubleP10 = null;
	/**
	 * 自定义P10申请书
	 */
	private String custP10 = null;
	/**
	 * 初始值为CSP
	 */
	private String certradio = "csp";
	/**
	 * CSP名称
	 */
	private String cspName = null;
	/**
	 * 更新策略中是否替换
	 */
	private String updateReplace = null;
	/**
	 * 所更新的源证书的证书序列号
	 */
	private String oldSN = null;
	/**
	 * 所更新的源证书的另一张证书的证书序列号
	 */
	private String doubleOldSN = null;
	/**
	 * 证书链
	 */
	private String p7b = null;
	/**
	 * 第二张证书的证书链（双证情况下）
	 */
	private String doubleP7b = null;
	/**
	 * 密码
	 */
	private String pass = null;
	/**
	 * PFX证书的值
	 */
	private String pfxValue = null;
	/**
	 * 证书介质
	 */
	private String CSPUserShowType;
	/**
	 * 具体证书介质
	 */
	private String CSPUserSpecify;
	/**
	 *证书介质指定不显示
	 */
	private String CSPSpecifyNoShow;
	/**
	 * 密钥产生位置
	 */
	private String genKeyPlace = null;
	/**
	 *密钥类型
	 */
	private String requireKeyType = null;
	/**
	 * 密钥规格
	 */
	private int keySpec;
	/**
	 * 密钥长度
	 */
	private int keyLength;
	/**
	 * PFX中的会话密钥
	 */
	private String encryptedSessionKey = null;
	
	/**
	 * PFX中的密钥
	 */
	private String encryptedPrivateKey = null;

	/**
	 * PFX中的会话密钥类型
	 */
	private String sessionKeyType = null;
	
	/**
	 * Encrypted session key for the second certificate. It is copied from the make response only
	 * when doubleCert is true.
	 */
	private String doubleEncryptedSessionKey = null;
	
	/**
	 * Encrypted private key for the second certificate. execute copies it from the response
	 * straight after the call, and again in the double-certificate branch.
	 */
	private String doubleEncryptedPrivateKey = null;
	
	/**
	 * Session key type for the second certificate, exposed through its getter and setter.
	 */
	private String doubleSessionKeyType = null;
	
	/**
	 * 是否保留密钥
	 */
	private boolean updateRetainKey;
	
	/**
	 * 证书信息
	 */
	private CertInfo certInfo = new CertInfo();
	
	/**
	 * 证书下载的输入流
	 */
	private InputStream cert;
	/**
	 * 请求来源，为userinfo时直接查询证书信息
	 */
	private String from;
	/**
	 * 表单提交路径
	 */
	private String actionName;
	
	/**
	 * 下载证书模式
	 */
	private List<String> downCertMode = new ArrayList<String>();;
	
	
	
	
	/**
	 * 获得证书下载的输入流
	 * @return 证书下载的输入流
	 */
	public InputStream getCert() {
		// Stays null until P7BDownLoad or PfxDownLoad finds data to stream.
		return cert;
	}
	public void setCert(InputStream cert) {
		this.cert = cert;
	}
	public String getRefCode() {
		return refCode;
	}
	/**
	 * queryCertInfo sends this reference code as the certificate serial number in its lookup.
	 */
	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}
	
	/**
	 * 调转到证书下载的界面
	 */
	@Override
	public String input() throws Exception{
		// Only sets the breadcrumb and returns INPUT, the page where refCode and authcode are
		// entered.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// curPath is breadcrumb text made from two message keys joined by ">>". Most branches that
		// return a page set it again before returning.
		this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return INPUT;
	}
	/**
	 * 跳转到验证页面
	 */
	public String validatePage(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
		 // Points the verification form at queryCertInfo.
		 actionName="makeUserCert!queryCertInfo.action";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "validatePage");
		return "validatePage";
	}
	
	/**
	 * 格式化时间为字符串
	 * @param ltime 毫秒值
	 * @return 时间字符串
	 */
	public String getFormattedTime(long ltime){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long ltime=" + ltime);
		// JITTime does the formatting; this method only adds timing logs around it.
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * 根据参考号和授权码查询证书信息并由策略判断证书是否双证书
	 * @return 查询成功为"makeCert"或"retainkeyupdatesign",否则为"input"
	 */
	public String queryCertInfo() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
		// Both values must be non-null here. The trimmed values are kept in the fields, so execute
		// later sends the same trimmed text.
		refCode = refCode.trim();
		authcode = authcode.trim();
		QuerySingleUserCertRequest querySingleUserCertRequest = new QuerySingleUserCertRequest();
		querySingleUserCertRequest.setCertSN(refCode);
		querySingleUserCertRequest.setAuthcode(authcode);
		
		Response response = null;
		response = (Response) this.connector.doBusiness(querySingleUserCertRequest);
		//如果返回码不是"0",则错误提示
 		if(!"0".equals(response.getErr())){
 			String[] errMsg = new String[2];
 			errMsg[0] = response.getErr();
 			errMsg[1] = response.getMsg();
 			this.addActionError(getText("refCodeError",errMsg));
 			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
 			return INPUT;
 		}
 		QuerySingleUserCertResponse querySingleUserCertResponse = (QuerySingleUserCertResponse)response;
 		this.certInfo = querySingleUserCertResponse.getCertInfo();
 		// Passes only if a record came back and its stored auth code equals the entered one,
 		// ignoring case. For example, entered "ab12" matches stored "AB12".
 		if(this.certInfo==null||!authcode.equalsIgnoreCase(this.certInfo.getAuthCode())){
 			this.addActionError(getText("authCodeError"));
 			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
 			return INPUT;
 		}
 		//证书状态
 		certInfo.getCertStatus();
 		Ctml ctml = null;
		try {
			// getCtml can throw. Its message is shown and the flow stops at the entry page,
			// because the policy reads below need the template.
			ctml = this.certInfo.getCtml();
		} catch (Exception e) {
			log.error("", e);
			addActionError(e.getMessage());
			this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT; 
		}

 		//查询证书自助策略的配置内容
 		SelfPolicyBean selfPolicyBean = SelfPolicyBean.getInstance();
 		this.CSPUserShowType = selfPolicyBean.getCspShowType();
		this.CSPUserSpecify = selfPolicyBean.getCspSpecifyShow();
		this.CSPSpecifyNoShow = selfPolicyBean.getCspSpecifyNoShow();
		// The allowed download modes come as one string split on "#". For example, "1#2" adds the
		// modes "1" and "2".
		String downCertModeStr =selfPolicyBean.getDownCertMode();
		String[] s = downCertModeStr.split("#");
		
 		//根据是否双证确定可用的下载模式
		if(!certInfo.isDouble()){//非双证
			for (String o : s) {
				downCertMode.add(o);
			}
		}else{//双证
			downCertMode.add("1");
		}
		 
		//未指定下载方式则默认下载CSP证书
		if(certradio==null||"".equals(certradio)){
			certradio = "csp";
		}
				
		// The first mode found in the order 1, 2, 3 overrides the earlier choice: 1 gives csp, 2
		// gives pfx and 3 gives p. For example, modes "2#3" select pfx. If none of the three is
		// present, certradio keeps its previous value.
		if(downCertMode.contains("1")){
			certradio="csp";
		}else if(downCertMode.contains("2")){
			certradio="pfx";
		}else if(downCertMode.contains("3")){
			certradio="p";
		}
		
		// Each policy is fetched by name and cast, so each name has to map to that policy class.
		// These four policies supply the key, double-certificate and update settings copied into
		// fields below.
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		KeySpecPolicy keySpecPolicy = (KeySpecPolicy) ctml.getPolicy("KeySpecPolicy");
		CertUpdatePolicy certUpdatePolicy = (CertUpdatePolicy) ctml.getPolicy("CertUpdatePolicy");
		CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml.getPolicy("CtmlAttributePolicy");
		 
		//密钥产生位置
		genKeyPlace = keyPolicy.getKeyGenPlace();
		//是否为双证书
		doubleCert = ctmlAttributePolicy.isDouble();
		//密钥长度
		keyLength = keyPolicy.getKeyLength();
		//密钥类型
		requireKeyType = keyPolicy.getKeyType();
		//密钥规格
		keySpec = keySpecPolicy.getKeySpec();
		//更新策略中是否替换
		updateReplace = String.valueOf(certUpdatePolicy.isReplace());
		//源证书序列号
		oldSN = this.certInfo.getOldSN();
		doubleOldSN = this.certInfo.getDoublecertsn();
		
		
		
		// Only the exact string "1" turns on key retention; any other value, including null,
		// leaves it off.
		if("1".equals(certInfo.getIsRetainKey())){
			updateRetainKey=true;
		}else{
			updateRetainKey=false;
		}
		this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
		// A retained-key update for a single certificate with LOCAL key generation goes to the
		// separate "retainkeyupdatesign" page, whose form target is makeUserCert.action. Every
		// other case shows the normal make page.
		if(updateRetainKey && this.genKeyPlace.equals("LOCAL") && !doubleCert){
			actionName = "makeUserCert.action";
			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "retainkeyupdatesign");
			return "retainkeyupdatesign";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "makeCert");
		return "makeCert";
	}
	
	/**
	 * 执行证书申请和下载
	 */
	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A request coming from the user info page only redisplays the certificate data; no
		// certificate is made.
		if(this.from!=null&&this.from.equals("userinfo")){
			String returnString = queryCertInfo();
			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}
		CertMakeRequest certMakeRequest = new CertMakeRequest();
		// The key structure type is fixed at "2", and the operator comes from the static
		// OperatorBean field.
		certMakeRequest.setKeyStructType("2");
		certMakeRequest.setOperator(OperatorBean.operator);
		CertMakeResponse certMakeResponse = null;
		//授权码
		certMakeRequest.setAuthCode(authcode);
		//参考编号
		certMakeRequest.setRefCode(refCode);
		// The retain-key flag, set by queryCertInfo or bound from the form, is sent as "1" or "0".
		if(updateRetainKey){
			certMakeRequest.setIsRetainKey("1");
		}else{
			certMakeRequest.setIsRetainKey("0");
		}
		
		String P10 = null;
		// Chooses the request text by download mode. pfx and csp both read cspP10, and any other
		// value is treated as the custom mode p and reads custP10. certradio is reassigned to the
		// matching literal here because the result check at the end compares it with == against
		// the same literals.
		if(certradio.trim().equals("pfx")){
			P10= cspP10.trim();
			certradio="pfx";
		}else if(certradio.trim().equals("csp")){
			certradio="csp";
			// An empty browser request rebuilds the make page without adding an error.
			if(cspP10==null||cspP10.trim().equals("")){
				this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
				String returnString = this.queryCertInfo();
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
				return returnString;
			}else{
				P10 =cspP10.trim();
			}				
		}else{
			certradio="p";
			// An empty custom request adds an error message and rebuilds the make page.
			if(custP10==null||custP10.trim().equals("")){
				this.addActionError("\u81ea\u5b9a\u4e49P10\u7533\u8bf7\u4e66\u4e0d\u80fd\u4e3a\u7a7a");
				this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
				String returnString = this.queryCertInfo();
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
				return returnString;
			}else{
				P10= custP10.trim();
			}				
		}
		//如果P10为错误码-1046
		if( "-1046".equals(P10)){
			this.addFieldError("cspP10",getText("v.errinfo"));
			if(updateRetainKey&&this.genKeyPlace.equals("LOCAL") && !doubleCert){
				actionName = "makeUserCert.action";
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "retainkeyupdatesign");
				return "retainkeyupdatesign";
			}else{
				String returnString = this.queryCertInfo();
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
				return returnString;
			}
			
		}
		
		Session session = null;
		try {
			// The SM2 key type, in any letter case, uses the pool's SM2 session; any other or
			// missing type uses SOFT. requireKeyType comes from the key policy or from the form.
			if(this.requireKeyType!=null&&this.requireKeyType.equalsIgnoreCase("SM2")){
				session = SessionPool.getInstance().getSession("SM2");
			}else{
				session = SessionPool.getInstance().getSession("SOFT"); 
			}
		} catch (Exception ex) {
			log.error("", ex);
			this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
			if(updateRetainKey&&this.genKeyPlace.equals("LOCAL") && !doubleCert){
				actionName = "makeUserCert.action";
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "retainkeyupdatesign");
				return "retainkeyupdatesign";
			}else{
				String returnString = this.queryCertInfo();
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
				return returnString;
			}
		} 
		
		
		PKCS10 _P10 = new PKCS10(session);
		try {
			
			// Parsing only checks the format; the request text itself is what goes into the make
			// request. For double certificates, the second request is parsed with the same PKCS10
			// object.
			_P10.load(P10.getBytes()); //解析P10申请书以校验其格式
			if(this.doubleCert) {
				_P10.load(doubleP10.getBytes());
			}
		} catch (Exception e) {
			log.error("", e);
			// If either parse fails, a fixed error message is added and the next page follows the
			// retain-key rule.
			this.addActionError("\u89e3\u6790P10\u7533\u8bf7\u4e66\u5931\u8d25");
			this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
			if(updateRetainKey&&this.genKeyPlace.equals("LOCAL") && !doubleCert){
				actionName = "makeUserCert.action";
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "retainkeyupdatesign");
				return "retainkeyupdatesign";
			}else{
				String returnString = this.queryCertInfo();
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
				return returnString;
			}
			
		}
		// doubleP10 is attached only when doubleCert is true.
		certMakeRequest.setP10(P10);
		if(this.doubleCert) {
			certMakeRequest.setDoubleP10(doubleP10);
		}
		String useKMC = null;
		try {
			Response response = (Response)this.connector.doBusiness(certMakeRequest);
			//如果返回码不为0
			if(!"0".equals(response.getErr())){
				String[] errMsg = new String[2];
 				errMsg[0] = response.getErr();
 				errMsg[1] = response.getMsg();
				this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
				this.addActionError(getText("errMsgFormat",errMsg) );
				errList=this.getErr(response);
				String returnString = this.queryCertInfo();
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
				return returnString;
			}
			certMakeResponse =  (CertMakeResponse)response;
			//证书链
			this.p7b = certMakeResponse.getP7b();
			
			this.doubleEncryptedPrivateKey = certMakeResponse.getDoubleEncryptedPrivateKey();
			//第二张证书的证书链
			this.doubleP7b = certMakeResponse.getDoubleP7b();
			//PFX中的私钥
			this.encryptedPrivateKey = certMakeResponse.getEncryptedPrivateKey();
			//PFX中的会话密钥
			this.encryptedSessionKey = certMakeResponse.getEncryptedSessionKey();
			//PFX的值
			this.pfxValue = certMakeResponse.getPfx();
			certMakeResponse.getSessionKeyAlg();
			useKMC = certMakeResponse.getUseKMC();
		} catch (Exception e) {
			log.error("", e);
			this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
			String returnString = this.queryCertInfo();
			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}
		// An empty chain leads to the entry page rather than the make page.
		if(p7b==null||p7b.trim().equals("")){
			this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}else{
			// Double certificates also need the second chain, or the make page is rebuilt. When
			// the chain is present, the session key type and both certificates' encrypted keys are
			// taken from the response.
			if(this.doubleCert) {
				doubleP7b = certMakeResponse.getDoubleP7b();
				if(doubleP7b==null||doubleP7b.trim().equals("")){
					this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
					String returnString = this.queryCertInfo();
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
					return returnString;
				}
				this.sessionKeyType = certMakeResponse.getSessionKeyAlg();
				this.encryptedSessionKey = certMakeResponse.getEncryptedSessionKey();
				this.encryptedPrivateKey = certMakeResponse.getEncryptedPrivateKey();
				this.doubleEncryptedSessionKey = certMakeResponse.getDoubleEncryptedSessionKey();
				this.doubleEncryptedPrivateKey = certMakeResponse.getDoubleEncryptedPrivateKey();
			}else if ("TRUE".equalsIgnoreCase(useKMC)){
				this.encryptedSessionKey = certMakeResponse.getEncryptedSessionKey();
				this.encryptedPrivateKey = certMakeResponse.getEncryptedPrivateKey();
				this.sessionKeyType = certMakeResponse.getSessionKeyAlg();
			}
			// After success, the result page's form goes to retSuccess.
			actionName = "makeUserCert!retSuccess.action";

			// Because of the reassignment above, certradio holds the literal "p", "pfx" or "csp"
			// here. These map to the results "p10", "PFX" and "CSP".
			if(certradio=="p"){
				this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "p10");
				return "p10";
			}else if(certradio=="pfx"){
				this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "PFX");
				return "PFX";
			}else{
				this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
				long endTime = System.currentTimeMillis() - beginTime;
	 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "CSP");
				return "CSP";
			}
		}

	}
	
	/**
	 * 下载P7b证书
	 */
	public String P7BDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The success message is set even when there is no chain, in which case the method returns
		// null.
		this.setSuccessMsg(getText("downloadUserCertSuccess"));
		if(this.p7b!=null&&!this.p7b.equals("")){
			// The chain text becomes a byte stream encoded in the platform default charset.
			this.cert = new ByteArrayInputStream(this.p7b.getBytes());
			this.p7b.getBytes();
			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
			return "success";
		}else{
			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);
			return null;
		}

	}
	
	/**
	 * 下载PFX证书
	 */
	public String PfxDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.setSuccessMsg(getText("downloadUserCertSuccess"));
		if(this.pfxValue!=null&&!this.pfxValue.equals("")){
			// pfxValue holds Base64 text, so it is decoded and the stream carries the binary PFX.
			this.cert = new ByteArrayInputStream(Base64.decode((this.pfxValue.getBytes())));
			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
			return "success";
		}else{
			long endTime = System.currentTimeMillis() - beginTime;
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);
			return null;
		}
	}

	public String retSuccess(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("path.userselfmanager")+">>"+getText("path.downusercert");
		this.setSuccessMsg(getText("downloadUserCertSuccess"));
		// Adds a link back to the entry page, built from the request's context path.
		this.otherMsgMap.put(getText("downloadUserCert"),servletRequest.getContextPath()+"/makeUserCert!input.action");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
		return SUCCESS;
	}
	
	/**
	 * 获取cspP10申请书
	 * @return the cspP10
	 */
	public String getCspP10() {
		return cspP10;
	}
	
	
	/**
	 * 设置cspP10申请书
	 * @param cspP10 the cspP10 to set
	 */
	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}
	
	
	/**
	 * 获取下载模式，csp、pfx或p
	 * @return the certradio
	 */
	public String getCertradio() {
		return certradio;
	}
	
	
	/**
	 * 设置下载模式
	 * @param certradio the certradio to set
	 */
	public void setCertradio(String certradio) {
		// execute treats "pfx" and "csp", after trimming, as those modes and any other value as
		// the custom mode p; a null value fails at its trim.
		this.certradio = certradio;
	}
	
	
	
	/**
	 * 是否是双证书
	 * @return the doubleCert true为是双证书，false为否
	 */
	public boolean isDoubleCert() {
		return doubleCert;
	}
	
	
	/**
	 * 设置双证书
	 * @param doubleCert the doubleCert to set
	 */
	public void setDoubleCert(boolean doubleCert) {
		this.doubleCert = doubleCert;
	}
	public String getCspName() {
		return cspName;
	}
	public void setCspName(String cspName) {
		this.cspName = cspName;
	}
	/**
	 * 获取老的证书序列号
	 * @return the oldSN
	 */
	public String getOldSN() {
		return oldSN;
	}
	/**
	 * 设置老的证书序列号
	 * @param oldSN the oldSN to set
	 */
	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}
	/**
	 * 获得双证书旧证书的序列号
	 * @return doubleOldSN 双证书旧证书的序列号
	 */
	public String getDoubleOldSN() {
		return doubleOldSN;
	}
	/**
	 * 设置双证书旧证书的序列号
	 * @param doubleOldSN 双证书旧证书的序列号
	 */
	public void setDoubleOldSN(String doubleOldSN) {
		this.doubleOldSN = doubleOldSN;
	}
	/**
	 * 获得更新策略中是否替换
	 * @return updateReplace 是否替换
	 */
	public String getUpdateReplace() {
		return updateReplace;
	}
	/**
	 * 设置更新策略中是否替换
	 * @param updateReplace 是否替换
	 */
	public void setUpdateReplace(String updateReplace) {
		this.updateReplace = updateReplace;
	}
	/**
	 * 获得授权码
	 * @return authcode 授权码
	 */
	public String getAuthcode() {
		return authcode;
	}
	/**
	 * 设置授权码
	 * @param authcode 授权码
	 */
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}
	/**
	 * 获取证书显示方式
	 * @return CSPUserShowType 证书显示方式
	 */
	public String getCSPUserShowType() {
		return CSPUserShowType;
	}
	/**
	 * 设置证书显示方式
	 * @param userShowType 证书显示方式
	 */
	public void setCSPUserShowType(String userShowType) {
		CSPUserShowType = userShowType;
	}
	/**
	 * 获得具体证书介质的显示方式
	 * @return 具体证书介质的显示方式
	 */
	public String getCSPUserSpecify() {
		return CSPUserSpecify;
	}
	/**
	 * 设置具体证书介质的显示方式
	 * @param userSpecify 具体证书介质的显示方式
	 */
	public void setCSPUserSpecify(String userSpecify) {
		CSPUserSpecify = userSpecify;
	}
	/**
	 * 获得密钥产生位置
	 * @return genKeyPlace 密钥产生位置
	 */
	public String getGenKeyPlace() {
		return genKeyPlace;
	}
	/**
	 * 设置密钥产生位置
	 * @param genKeyPlace 密钥产生位置
	 */
	public void setGenKeyPlace(String genKeyPlace) {
		this.genKeyPlace = genKeyPlace;
	}
	/**
	 * 获得密钥类型
	 * @return requireKeyType 密钥类型
	 */
	public String getRequireKeyType() {
		return requireKeyType;
	}
	/**
	 * 设置密钥类型
	 * @param requireKeyType 密钥类型
	 */
	public void setRequireKeyType(String requireKeyType) {
		this.requireKeyType = requireKeyType;
	}
	/**
	 * 获得自定义的P10
	 * @return custP10 自定义P10
	 */
	public String getCustP10() {
		return custP10;
	}
	/**
	 * 设置自定义的P10
	 * @param custP10 自定义P10
	 */
	public void setCustP10(String custP10) {
		this.custP10 = custP10;
	}
	/** 
	 * 获取双证时的第二个P10
	 * @return doubleP10 双证时的第二个P10
	 */
	public String getDoubleP10() {
		return doubleP10;
	}
	/** 
	 * 设置双证时的第二个P10
	 * @param doubleP10 双证时的第二个P10
	 */
	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}
	/**
	 * 获取P7b
	 * @return p7b P7b
	 */
	public String getP7b() {
		return p7b;
	}
	/**
	 * 设置P7b
	 * @param p7b P7b
	 */
	public void setP7b(String p7b) {
		this.p7b = p7b;
	}
	
	/**
	 * Set from the make response; execute reads it again when checking a double certificate.
	 */
	public String getDoubleP7b() {
		return doubleP7b;
	}
	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
	}
	/**
	 * 获取P10Err
	 * @return P10Err
	 */
	public String getP10Err() {
		return P10Err;
	}
	/**
	 * 设置P10Err
	 * @param err 错误信息
	 */
	public void setP10Err(String err) {
		P10Err = err;
	}
	
	/**
	 * 获取密钥规格
	 * @return the keySpec
	 */
	public int getKeySpec() {
		return keySpec;
	}
	
	
	/**
	 * 设置密钥规格
	 * @param keySpec the keySpec to set
	 */
	public void setKeySpec(int keySpec) {
		this.keySpec = keySpec;
	}
	
	/**
	 * 获取密码
	 * @return the pass
	 */
	public String getPass() {
		return pass;
	}
	
	
	/**
	 * 设置密码
	 * @param pass the pass to set
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}
	
	/**
	 * 获取PFX证书的值
	 * @return the pfxValue
	 */
	public String getPfxValue() {
		return pfxValue;
	}
	/**
	 * 设置PFX证书的值
	 * @param pfxValue the pfxValue to set
	 */
	public void setPfxValue(String pfxValue) {
		this.pfxValue = pfxValue;
	}
	/**
	 * 获取密钥长度
	 * @return the keyLength
	 */
	public int getKeyLength() {
		return keyLength;
	}
	/**
	 * 设置密钥长度
	 * @param keyLength the keyLength to set
	 */
	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}
	/**
	 * 获取PFX中的私钥
	 * @return the encryptedPrivateKey
	 */
	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}
	/**
	 * 设置PFX中的私钥
	 * @param encryptedPrivateKey the encryptedPrivateKey
	 */
	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}
	/**
	 * 获取PFX中的会话密钥
	 * @return the encryptedSessionKey
	 */
	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}
	/**
	 * 设置PFX中的会话密钥
	 * @param encryptedSessionKey the encryptedSessionKey
	 */
	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}
	/**
	 * 获取PFX中的会话密钥类型
	 * @return the sessionKeyType
	 */
	public String getSessionKeyType() {
		return sessionKeyType;
	}
	/**
	 * 设置PFX中的会话密钥类型
	 * @param sessionKeyType the sessionKeyType to set
	 */
	public void setSessionKeyType(String sessionKeyType) {
		this.sessionKeyType = sessionKeyType;
	}
	
	/**
	 * 获取双证时第二张证书的PFX中的密钥
	 * @return the doubleEncryptedPrivateKey
	 */
	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}
	/**
	 * 设置双证时第二张证书的PFX中的密钥
	 * @param doubleEncryptedPrivateKey 双证时第二张证书的PFX中的密钥
	 */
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
	public boolean isUpdateRetainKey() {
		return updateRetainKey;
	}
	/**
	 * queryCertInfo also sets this from the record's retain-key flag, and execute reads it to fill
	 * the request.
	 */
	public void setUpdateRetainKey(boolean updateRetainKey) {
		this.updateRetainKey = updateRetainKey;
	}
	public String getFrom() {
		return from;
	}
	/**
	 * Only the value "userinfo" changes what execute does.
	 */
	public void setFrom(String from) {
		this.from = from;
	}
	@Override
	public CertInfo getCertInfo() {
		return certInfo;
	}
	@Override
	public void setCertInfo(CertInfo caCertInfo) {
		// queryCertInfo replaces this with the looked-up record on each successful query.
		this.certInfo = caCertInfo;
	}
	/**
	 * 下载证书模式
	 * @return 下载证书模式列表
	 */

	public List<String> getDownCertMode() {
		return downCertMode;
	}
	/**
	 * 下载证书模式
	 * @param downCertMode 下载证书模式列表
	 */
	public void setDownCertMode(List<String> downCertMode) {
		// queryCertInfo adds to this list without clearing it first.
		this.downCertMode = downCertMode;
	}
	
	
	public String getCSPSpecifyNoShow() {
		return CSPSpecifyNoShow;
	}
	public void setCSPSpecifyNoShow(String specifyNoShow) {
		CSPSpecifyNoShow = specifyNoShow;
	}
	
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		// validatePage, queryCertInfo and execute set this to the next form target.
		this.actionName = actionName;
	}
	
	
	
		
}
