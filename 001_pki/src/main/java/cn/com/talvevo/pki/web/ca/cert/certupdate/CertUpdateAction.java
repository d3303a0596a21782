/*
 * Struts 2 action behind the certificate update page: input() fills the form from the
 * certificate's template and its current extensions, and execute() checks the posted form, builds
 * a CertUpdateRequest and sends it through the connector. input() relies on getExtInfo, which runs
 * getPolicyInfo, getBaseDN and getExtValue in that order over a template fetched with the session
 * operator. execute() fetches the template again and computes notBefore, notAfter and validity in
 * one of several modes. It also gathers the extensions into the shared extenSet. Errors pile up as
 * action errors, and one hasErrors() check decides whether the request is sent.
 */
package cn.com.talvevo.pki.web.ca.cert.certupdate;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertUpdateResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.privilege.dao.ICertRightsDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertRights;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ICRegNumberExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IdentifyCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.InsuranceNumExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.OrganCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyMappingsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.TaxationNumExtImpl;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.util.SelectBean;

import com.opensymphony.xwork2.ActionContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 证书更新页面Action类
 */
public class CertUpdateAction extends CertBaseAction {

	/**
	 * The non-accessor methods write a BEGIN line and, on most paths, an END line with elapsed
	 * milliseconds through this logger; the timing has no effect on results.
	 */
	private static final Logger log = LoggerFactory.getLogger(CertUpdateAction.class);
	
	private static final long serialVersionUID = -1651644821049128357L;

	/**
	 * 是否沿用原密钥
	 */
	private String keepOriginalKey;
	/**
	 * 双证书参考号
	 */
	private String doubleRefCode;

	/** 证书sn */
	private String certSN = null;
	/** 模板名称 */
	private String ctmlName = null;
	
	/** sn */
	private String oldSN = null;
	/** 证书生效时间 */
	private String notBefore = null;;
	/** 证书有效期 */
	private String validity = null;
	/** 证书失效时间 */
	private String notAfter = null;;
	/** 证书DN */
	private String certDN = null;
	/** 是否双证书 */
	private boolean doubleCert;
	
	/** 新证书sn */
	private String refcode = null;
	/** 新证书验证码 */
	private String authcode = null;
	/** 基本dn列表 */
	protected List isUpdateDNList = null;
	/** 指定基本dn */
	protected String updateDN = null;
	/** 指定申请日期 */
	protected String appointNotBefore = null;
	/** 指定失效日期 */
	protected String appointNotAfter = null;
	/** 是否修改DN */
	protected boolean isupdateDN = false;
	/** 是否修改失效日期 */
	protected boolean updateNotAfter = true;
	
	/**
	 * Options for the base-DN drop-down, filled by getBaseDN with SelectBean entries: the
	 * operator's granted base DNs, or, for the super administrator certificate, the CA's
	 * configured base DN plus an empty-valued choice.
	 */
	private List baseDNList;
	
	/** 扩展项属性信息 */
	private ExtenSet extenSet = new ExtenSet();
	/** 证书更新时是否有标准扩展信息 **/
	private boolean standardExtension = false;
	/** 证书更新选项：是否更新扩展信息  **/
	protected boolean updateExtensions = false;
	/** 扩展项属性 */
	private PolicyConstraintsPolicy policyConstraintsPolicy = null;
	/** 扩展项属性是否存在 */
	private boolean policyConstraintsPolicyBool = false;
	/** 是否强制输入 */
	private boolean policyConstraintsMustSpecify = false;
	/** 扩展项属性实例 **/
	private PolicyConstraintsExtImpl policyConstraintsExtImpl = null;
	/** 扩展项属性 */
	private String require;
	/** 扩展项属性 */
	private String inhibit;
	/** 扩展项属性 */
	private PolicyMappingsPolicy policyMappingsPolicy = null;
	/** 扩展项属性是否存在 */
	private boolean policyMappingsPolicyBool = false;
	/** 是否强制输入 */
	private boolean policyMappingsMustSpecify = false;
	/** 扩展项属性实例 **/
	private PolicyMappingsExtImpl policyMappingsExtImpl = null;
	/** 扩展项属性 */
	private String issuerDomainPolicy;
	/** 扩展项属性 */
	private String subjectDomainPolicy;
	/** 扩展项属性实例 */
	private IdentifyCodePolicy identifyCodePolicy = null;
	/** 扩展项属性实例 **/
	private IdentifyCodeExtImpl identifyCodeExImpl = null;
	/** 扩展项属性是否存在 */
	private boolean identifyCodePolicyBool = false;
	/** 扩展项属性 */
	private String idCardNum;
	/** 扩展项属性是否存在 */
	private boolean idCardNumBool = false;
	/** 是否强制输入 */
	private boolean idCardNumMustSpecify = false;
	
	/** 扩展项属性 */
	private String miliOfficerCardNum;
	/** 扩展项属性是否存在 */
	private boolean miliOfficerCardNumBool = false;
	/** 是否强制输入 */
	private boolean miliOfficerCardMustSpecify = false;
	
	/** 扩展项属性 */
	private String passportNum;
	/** 扩展项属性是否存在 */
	private boolean passportNumBool = false;
	/** 是否强制输入 */
	private boolean passportNumMustSpecify = false;
	
	
	
	/** 策略实例主体扩展名属性实例  **/
	private SubjectAltNameExtPolicy subjectAltNameExtPolicy = null;
	/** 
	 * 扩展属性实例主体扩展名属性实例  
	 * */
	private SubjectAltNameExtImpl subjectAltNameExtImpl = null;
	/** 扩展属性实例里Boolean值，控制页面展示  **/
	private boolean subjectAltNameExtPolicyBool = false;
	/** 
	 * E电子邮件 
	 * 电子邮件展示属性，用来生成页面相应元素； 注意：用来展示的属性都以‘属性名+Bool’文方式命名
	 * */
	private String email;
	/** 电子邮件的boolean值，用来控制是否展示该项属性 **/
	private boolean emailBool = false;
	/** 电子邮件是否必填 */
	private boolean emailMustSpecify = false;
	
	/** IP地址*/
	private String ipAddress;
	/** IP地址的boolean值，用来控制是否展示该项属性 **/
	private boolean ipAddressBool = false;
	/** IP地址是否必填 */
	private boolean ipAddressMustSpecify = false;
	
	/** DN名称 */
	private String dnName;
	/** DN名称的boolean值，用来控制是否展示该属性 */
	private boolean dnNameBool = false;
	/** DN名称是否必填 */
	private boolean dnNameMustSpecify = false;
	
	/** 资源定位符*/
	private String uriName;
	/** 资源定位符的boolean值，用来控制是否展示该属性 **/
	private boolean uriNameBool = false;
	/** 资源定位符是否必填 */
	private boolean uriNameMustSpecify = false;
	
	/** 域名*/
	private String dnsName;
	/** 域名的boolean值，用来控制是否展示该属性 **/
	private boolean dnsNameBool = false;
	/** 域名是否必填 */
	private boolean dnsNameMustSpecify = false;
	
	/** 其他名称*/
	private String otherName;
	/** 其他名称的boolean值，用来控制是否展示该属性 **/
	private boolean otherNameBool = false;
	/** 其他名称是否必填 */
	private boolean otherNameMustSpecify = false;
	
	/** 其他名称OID */
	private String otherNameOid;
	
	/** 参保人扩展属性策略实例 **/
	private InsuranceNumPolicy insuranceNumPolicy = null;
	/** 参保人扩展属性实例实例 **/
	private InsuranceNumExtImpl insuranceNumExtImpl = null;
	/** 参保人扩展属性实例里Boolean值，控制页面展示  **/
	private boolean insuranceNumPolicyBool = false;
	/** 参保人扩展属性实例里Boolean值，用来判断该属性是否必填  **/
	private boolean insuranceNumPolicyMustSpecify = false;
	/**
	 * Insurance-number extension value; getExtValue loads it from the current certificate, and
	 * execute limits it to 128 bytes and, when the template has an InsuranceNumPolicy, wraps it in
	 * an InsuranceNumExtImpl even if it is empty.
	 */
	private String insuranceNum;
	
	/**社会组织机构代码扩展属性策略实例 */
	private OrganCodePolicy organCodePolicy = null;
	/**社会组织机构代码扩展属性实例名 */
	private OrganCodeExtImpl organCodeExtImpl = null;
	/**社会组织机构代码扩展属性实例里Boolean值，控制页面展示  **/
	private boolean organCodePolicyBool = false;
	/**社会组织机构代码扩展属性必填*/
	private boolean organCodePolicyMustSpecify = false;
	/**社会组织机构代码扩展属性属性值*/
	private String organCode;
	
	/**工商注册号扩展属性策略实例 */
	private ICRegNumPolicy iCRegNumPolicy = null;
	/**工商注册号扩展属性实例名 */
	private ICRegNumberExtImpl iCRegNumberExtImpl = null;
	/**工商注册号扩展属性实例里Boolean值，控制页面展示  **/
	private boolean iCRegNumPolicyBool = false;
	/**工商注册号扩展属性必填*/
	private boolean iCRegNumPolicyMustSpecify = false;
	/**工商注册号扩展属性属性值*/
	private String icRegNum;
	
	/**税务登记号扩展属性策略实例 */
	private TaxationNumPolicy taxationNumPolicy = null;
	/**税务登记号扩展属性实例名 */
	private TaxationNumExtImpl taxationNumExtImpl = null;
	/**税务登记号扩展属性实例里Boolean值，控制页面展示  **/
	private boolean taxationNumPolicyBool = false;
	/**税务登记号扩展属性必填*/
	private boolean taxationNumPolicyMustSpecify = false;
	/**税务登记号扩展属性属性值*/
	private String taxationNum;
    
	/** 自定义扩展项信息 */
    IPolicy[] selfExtPolicy = null;
    /**
     * 是否有自定义扩展项信息
     */
    private boolean selfExtension = false;
    /**
     * 自定义扩展项信息
     */
    private List selfExtList = new ArrayList();
    /**
     * 自定义扩展项是否必填
     */
    private List selfExtMustSpecify = new ArrayList();
    /**
     * 自定义扩展项与证书类型策略信息
     */
    private List selfExtenPolicy = new ArrayList();
    
    
	/** 证书有效期设置 默认为证书模板所规定的证书有效期*/
	protected String updateValidatePolicy = "set";
	/** 是否降级更新 默认为不降级*/
	protected boolean downValidate = false;
	/** 要延长的时长类型 暂定为天 默认为notAfter*/
	protected String selectTime = "notAfter";
	/** 要延长的天数 初始为模板默认有效期*/
	protected int extendTime;
	/** 修改证书的有效期 初始为模板默认有效期*/
	private int aandv;
	/** 修改证书的有效期 初始为模板默认有效期*/
	private int aanda;
	
	/** 密钥存放地点 */
	private String genKeyPlace;
	/** 密钥长度 */
	private String keyLength;
	/** 密钥用途 */
	private int keySpec;
	/** 标识更新后是否替换原证书 */
	private String updateReplace;
	/** 标识证书存在哪里 */
	private String certradio;
	/** 是否保留密钥进行证书更新 */
	private boolean updateRetainKey;
	/** 是否作为双证 */
	private String isdouble;
	/** 用于证书列表刷新 */
	private String newCertSn;
	/** 设置证书有效期方式 */
	private String setTime = "notBeforeAndValidity";
	/** 指定证书的有效天数*/
	int valid = 0;
	/** 原基本DN*/
	private String oldBaseDN;
	
	/**
	 * Template default validity in days, kept as text; input() stores it from getCtmlValidate and
	 * parses it into extendTime, aanda and aandv, so the default must be an integer string.
	 */
	private String ctmlDefValidate;
	/**提交来源页面  */
	private String submitSrc;
	/** 管理员证书模板名称 */
	private String adminCtmlName = null;
	
	/**
	 * @return
	 * @see cn.com.talvevo.pki.web.ca.cert.CertBaseAction#input()
	 */
	@Override
	public String input() throws Exception {
		
		// Start time for the END log line; the same begin/end pattern wraps every exit path of
		// this method.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		InternalConfig internalConfig = InternalConfig.getInstance();
		// Config key R82 is read, lowercased and exposed to the page as keepOriginalKey; the key
		// must be present, as toLowerCase is called on its value directly.
		keepOriginalKey=InternalConfig.getInstance().getValue("R82").toLowerCase();
		/**R13*/
		adminCtmlName=internalConfig.getValue("R13");
		
		//获得扩展项信息
		getExtInfo();
		//是否修改DN
		updateDN = "NO";
		//设置大刷新参数(开始时间)
		appointNotBefore = "appoint";
		//设置大刷新参数(结束时间)
		appointNotAfter = "appoint";
		
		// getCtmlValidate runs its own template query, a second round trip after the one inside
		// getExtInfo. Its day count seeds all three period inputs, so a template default of 365
		// shows 365 for the extend mode, the start-plus-days mode and the other set mode alike.
		ctmlDefValidate = getCtmlValidate();
		extendTime = Integer.parseInt(ctmlDefValidate);
		aanda = extendTime;
		aandv = extendTime;
		// Breadcrumb choice: a certificate on the template named by config R13, reached without
		// submitSrc, gets the admin-certificate path; any non-empty submitSrc gets the RA-admin
		// list path; everything else gets the ordinary certificate-update path. ctmlName must be
		// bound by the request, since equals is called on it.
		if (ctmlName.equals(adminCtmlName) && (submitSrc==null || "".equals(submitSrc))) {
			curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINCERTMANAGER");
		} else if (submitSrc != null && (!"".equals(submitSrc))) {
			curPath = getText("SYSTEMMANGER") + ">>" + getText("PRIVILEGERAADMINLISTQUERY");
		} else {
			curPath = getText("CERTMANAGER") + ">>" + getText("CERTUPDATE");
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		// INPUT renders the update form with the policy flags, base DNs and extension values
		// loaded above.
		return INPUT;
	}
	/**
	 * @return
	 * @see cn.com.talvevo.pki.web.ca.cert.CertBaseAction#execute()
	 */
	public String execute() throws Exception {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// Connector supplied by CertBaseAction; the same instance later carries the update request
		// once every check has passed.
		IConnector connector = this.getConnector();
		
		// 创建请求
		CertUpdateRequest certUPDRequest = new CertUpdateRequest();
		// certSN still holds the serial of the certificate being replaced; after a successful
		// response it is swapped for the new reference code, and the RA base-DN refresh reads this
		// old value back from the request.
		certUPDRequest.setCertSN(certSN);
		
		Long curDate = JITTime.getDateTime();
		// curDate is compared directly with the 17-digit yyyyMMddHHmmssSSS values that getCADate
		// builds, and substring(8) drops its first eight date digits, keeping the nine HHmmssSSS
		// digits; every rebuilt notBefore and notAfter below reuses this time of day.
		String currentHHmmssSSS = String.valueOf(curDate).substring(8);
		// Zero marks a date that was not parsed; a failed parse leaves it at 0, and the later !=
		// 0L guards skip rebuilding dates from bad input.
		Long notBefore_test = new Long(0L);
		Long notAfter_test = new Long(0L);
		
		// Like every check in this method, an over-long DN only records an error and execution
		// continues; errors accumulate so the user sees all of them, and hasErrors() decides
		// later.
		if(null != certDN && !certDN.equals("") && certDN.length() > 500 )
		{
			addActionError(getText("act.subjectcantover500"));
		}
		Ctml ctml = null;
		try {
			// An exception from the template lookup is the one problem that returns at once, since
			// almost everything after reads policies from ctml; searchCtml has already added the
			// server's own error text, so the page shows both messages.
			ctml = searchCtml();
		} catch (Exception e1) {
			log.error("", e1);
			addActionError(getText("act.ctmlnullordistroy"));
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		if(null == ctml){
			addActionError(getText("act.ctmlnullordistroy"));
		}
		
		InternalConfig internalConfig = InternalConfig.getInstance();
		String useOutsideCA = internalConfig.getValue("R22");
		// When config R22 is "true" in any case, updates are refused for the template named by R13
		// and for the one or two template names listed in R70.
		if(useOutsideCA.equalsIgnoreCase("true")) {
			String raServerCtmlName = internalConfig.getValue("R70");
			String raServerCtmlName1 = "";
			// R70 holds up to two names separated by ';': "A;B" gives A and B, "A;A" collapses to
			// A and an empty second name, and "A" alone gives A and "". Entries after the second
			// are ignored.
			String raServerCtmlNameArray[] = raServerCtmlName.split(";");
			if(raServerCtmlNameArray.length >= 2) {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if(raServerCtmlName.equals(raServerCtmlName1)) {
					raServerCtmlName1 = "";
				}
			}
			else {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}
			// Matches are case-insensitive; an empty second name can only match a template whose
			// name is itself empty.
			if(ctml.getName().equalsIgnoreCase(internalConfig.getValue("R13"))//超级管理员
				|| ctml.getName().equalsIgnoreCase(raServerCtmlName)
				|| ctml.getName().equalsIgnoreCase(raServerCtmlName1))//CASeverAGENT
				addActionError(getText("act.ctmlnotpermitupdate"));
		}
		
		// 以下为新生效时间和有效期的验证。 自然日判断，时分秒毫秒采用原时分秒毫秒
		if (updateValidatePolicy.equals("set")){
			// Inside the set mode, setTime picks how the period is entered: "notBeforeAndValidity"
			// takes a start date plus aandv days, "notbeforAndNotAfter" takes two dates, and any
			// other value takes aanda days with the start sent as "0".
			if (setTime.equals("notBeforeAndValidity")){
				try{
					// valid feeds the maximum check and getNotAfter, while validity is the string
					// form placed in the request; zero or negative days are reported.
					valid = aandv;
					validity = Integer.toString(aandv);
					if(valid <=0){
						addActionError(getText("act.validatemustlessthanzero"));
					}
				}
				catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.validatemustmorethanzero"));
				} 
				// Each getCtmlMaxValidate call queries the template again. With a template maximum
				// of 730 and aandv of 800, the message names 730 days.
				int maxvalidaty = getCtmlMaxValidate();
				if(valid > maxvalidaty){
					addActionError(getText("act.validatenotmorethanctmlvalidate")+maxvalidaty+getText("act.day"));
				}
				try{
					// getCADate only validates the yyyy/MM/dd input here; the time of day it
					// appends is discarded when notBefore is rebuilt below.
					notBefore_test = Long.parseLong(getCADate(notBefore));
				}catch(Exception e){
					log.error("", e);
					addActionError(getText("act.beforetimevalid"));
				}
				 
				// An empty start date gets one message, worded by whether validity is also empty;
				// validity was set from aandv just above, so the second wording is the one reached
				// on this path.
				if(null == notBefore || "".equals(notBefore)){
					
					if( null == validity || "".equals(validity)){
						addActionError(getText("act.beforetimeandvalidatenotnull"));
					}else{
						addActionError(getText("act.beforetimenotnull"));
					}	
				}				
				// Start becomes the chosen date joined to curDate's time of day, and the end is
				// that start moved forward by valid days through SCAUtil's date adjustment, e.g.
				// 365 days on at the same HHmmssSSS.
				if(notBefore_test != 0L){
					String yyyyMMdd = getyyyyMMdd(notBefore);
					notBefore = yyyyMMdd+currentHHmmssSSS;  
					notAfter = getNotAfter(notBefore,valid)+"";
				}
			}else if(setTime.equals("notbeforAndNotAfter")){
				try{
					// Two-date mode: both dates are parsed first so that each can be checked
					// against the current time and against each other.
					notBefore_test = Long.parseLong(getCADate(notBefore));
				}catch(Exception e){
					log.error("", e);
					addActionError(getText("act.beforetimevalid"));
				}
				try{
					notAfter_test = Long.parseLong(getCADate(notAfter));
				}catch(Exception e){
					log.error("", e);
					addActionError(getText("act.erraftertimetype"));
				}
				
				// Both comparisons use full 17-digit values including time of day. An end date
				// that failed to parse stays 0, which trips both checks, so that input shows three
				// messages in all.
				if(notAfter_test < curDate){
					addActionError(getText("act.aftertimeovertime"));
				}
				if(notAfter_test <= notBefore_test){
					addActionError(getText("act.aftertimenotmorethanbeforetime"));
				}
				
				// Only when both dates parsed are they rebuilt with the shared time of day, so
				// RequestUtil.getValidity measures a span between equal clock times; that span is
				// still capped at the template maximum.
				if(notBefore_test != 0L && notAfter_test != 0L){
				notBefore = getyyyyMMdd(notBefore) + currentHHmmssSSS;
				notAfter = getyyyyMMdd(notAfter) + currentHHmmssSSS;
				
				validity = RequestUtil.getValidity(notBefore, notAfter)+"";
				valid = Integer.parseInt(validity);
				int maxvalidaty = getCtmlMaxValidate();
				if(valid > maxvalidaty){
					addActionError(getText("act.validatenotmorethanctmlvalidate")+maxvalidaty+getText("act.day"));
				}
				}
			}else{
				try{
					// Any setTime other than the two named values uses aanda days with the same
					// positive and maximum checks; notBefore becomes "0" and notAfter keeps
					// whatever the form posted.
					valid = aanda;
					validity = Integer.toString(aanda);
					if(valid <=0){
						addActionError(getText("act.validatemustlessthanzero"));
					}		
				}
				catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.validatemustmorethanzero"));
				}
				int maxvalidaty = getCtmlMaxValidate();
				if(valid > maxvalidaty){
					addActionError(getText("act.validatenotmorethanctmlvalidate")+maxvalidaty+getText("act.day"));
				}
				
				notBefore = "0";
			}
		} else if(updateValidatePolicy.equals("keep")){
			// Keep mode: the new certificate starts now and ends exactly when the old one does, so
			// an already expired certificate is refused. This mode applies no template maximum.
			notBefore = curDate.toString();
			
			long oldnotaf = certInfo.getNotAfter();
			if(oldnotaf < curDate){
				addActionError(getText("act.certovertime"));
			}
			notAfter = oldnotaf+"";
			validity = RequestUtil.getValidity(notBefore, notAfter)+"";
		} else if(updateValidatePolicy.equals("extend")){
			// Extend mode: extendTime days are added to the old certificate's end date, and zero
			// or negative values are reported.
			int ext = 0;
			try{
				ext = extendTime;
				if(ext <=0){
					addActionError(getText("act.extendtimenotlessthanzero"));
				}
			}
			catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.extendtimemustint"));
			}
			
			notBefore = curDate.toString();
			long oldnotaf = certInfo.getNotAfter();
			
			// The new end is the old end plus ext days, and validity is counted from now; e.g. an
			// old certificate with 100 days left, extended by 300, gives about 400 days, which a
			// template maximum of 365 rejects.
			notAfter = getNotAfter(oldnotaf ,ext)+"";
			if(getNotAfter(oldnotaf ,ext) < curDate){
				addActionError(getText("act.newAfterIsOver"));
			}
			valid = RequestUtil.getValidity(notBefore, notAfter);
			int maxvalidaty = getCtmlMaxValidate();
			if(valid > maxvalidaty){
				addActionError(getText("act.validatenotmorethanctmlvalidate")+maxvalidaty+getText("act.day"));
			}
			validity = valid+"";
		}
		
		// An updateValidatePolicy other than set, keep or extend leaves the posted notBefore,
		// notAfter and validity untouched, and they are sent as they are.
		certUPDRequest.setNotBefore(notBefore);
		certUPDRequest.setNotAfter(notAfter);
		certUPDRequest.setValidity(validity);
		// updateNotAfter defaults to true and updateRetainKey comes from the form; both pass
		// through without checks.
		certUPDRequest.setUpdateNotAfter(updateNotAfter);
		certUPDRequest.setUpdateRetainKey(updateRetainKey);
		
		// Without a DN change the new certificate keeps the old subject, overriding whatever
		// certDN was posted; the 500-character check above ran on the posted value.
		if(!isupdateDN){
			certDN = certInfo.getSubject();
		}
		
		// 构造扩展项属性
		// PolicyConstraintsPolicy策略
		policyConstraintsPolicy = (PolicyConstraintsPolicy) ctml.getPolicy("PolicyConstraintsPolicy");
		if(policyConstraintsPolicy != null){
			//策略要求必填且操作处未填写
			if(policyConstraintsPolicy.isMustSpecify()) {
				if(require.equalsIgnoreCase("") || inhibit.equalsIgnoreCase("")) {
					addActionError(getText("act.constraintspolicymust"));
				}
			}
			// With both values present they are parsed into locals that shadow the fields; a parse
			// failure leaves 0 in the local and still adds the extension, but the recorded error
			// stops the send at hasErrors().
			if((!require.equalsIgnoreCase("")) && (!inhibit.equalsIgnoreCase(""))){
				int require = 0;
				int inhibit = 0; 
				try {
					require = Integer.parseInt(this.require);
					inhibit = Integer.parseInt(this.inhibit);
				} catch (Exception e) {
					log.error("", e);
					//策略要求必填且操作处填写不合法
					addActionError(getText("act.constraintspolicymustint"));
				}
				
				this.policyConstraintsExtImpl = new PolicyConstraintsExtImpl(require, inhibit);
				extenSet.addExten(policyConstraintsExtImpl);
			} else{
				//不允许只填require或者只填inhibit
				if((!require.equalsIgnoreCase("")) || (!inhibit.equalsIgnoreCase(""))) {
					addActionError(getText("act.constraintspolicyCoexistence"));
				}
			}
		}
		
		//输入合法性验证
		if(null != issuerDomainPolicy && !issuerDomainPolicy.equals("") && issuerDomainPolicy.getBytes().length > 128){
			addActionError(getText("act.issuerDomainPolicy128"));
		}
		if(null != subjectDomainPolicy && !subjectDomainPolicy.equals("") && subjectDomainPolicy.getBytes().length > 128){
			addActionError(getText("act.subjectDomainPolicy128"));
		}
		
		// PolicyMappingsPolicy扩展策略
		policyMappingsPolicy = (PolicyMappingsPolicy) ctml.getPolicy("PolicyMappingsPolicy");
		if( policyMappingsPolicy != null){
			//策略要求必填且操作处未填
			if(policyMappingsPolicy.isMustSpecify()) {
				if(issuerDomainPolicy.equalsIgnoreCase("") || subjectDomainPolicy.equalsIgnoreCase("")) {
					addActionError(getText("act.mappingspolicymust"));
				}
			}
			
			if((!issuerDomainPolicy.equalsIgnoreCase("")) && (!subjectDomainPolicy.equalsIgnoreCase(""))){
				if(!checkMappingPolicyFormat(issuerDomainPolicy) || !checkMappingPolicyFormat(subjectDomainPolicy)){
					addActionError(getText("act.mappingspolicymustint"));
				}
				
				this.policyMappingsExtImpl = new PolicyMappingsExtImpl();
				this.policyMappingsExtImpl.addPolicyMapping(issuerDomainPolicy, subjectDomainPolicy);
				extenSet.addExten(this.policyMappingsExtImpl);
			} else {
				//不允许只填issuerDomainPolicy或者只填subjectDomainPolicy
				if((!issuerDomainPolicy.equalsIgnoreCase("")) || (!subjectDomainPolicy.equalsIgnoreCase(""))) {
					addActionError(getText("act.mappingspolicyCoexistence"));
				}
			}	
		}
		//非强制输入项合法性验证
		if((null != idCardNum && !idCardNum.equals("") && idCardNum.getBytes().length != 15) && idCardNum.getBytes().length != 18 ){
			addActionError(getText("act.idcardnum15or18"));
		}
		if((null != miliOfficerCardNum && !miliOfficerCardNum.equals("") && miliOfficerCardNum.getBytes().length != 7)){
			addActionError(getText("act.miliofficercardnum7"));
		}
		if(null != passportNum && !passportNum.equals("") && passportNum.getBytes().length > 128){
			addActionError(getText("act.passportnum128"));
		}
		// IdentifyCodePolicy扩展策略
		identifyCodePolicy =(IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
		// The identity-code extension is added whenever the template has this policy, carrying
		// just the ID types the policy lists, even if their values are empty and not required.
		if( identifyCodePolicy != null){
			this.identifyCodeExImpl = new IdentifyCodeExtImpl();
			//策略要求必填且操作处未填
			if(identifyCodePolicy.hasIdType("ResidenterCard")){
				if(identifyCodePolicy.isMustSpecify("ResidenterCard")) {
					if(idCardNum.equalsIgnoreCase("")) {
						addActionError(getText("act.identifycodepolicymust"));
					}
				}
				this.identifyCodeExImpl.setIdCardNum(idCardNum);
			}
			if(identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
				if(identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")) {
					if(miliOfficerCardNum.equalsIgnoreCase("")) {
						addActionError(getText("act.miliofficercardnummust"));
					}
				}
				this.identifyCodeExImpl.setMiliOfficerCardNum(miliOfficerCardNum);
			}
			if(identifyCodePolicy.hasIdType("Passport")){
				if(identifyCodePolicy.isMustSpecify("Passport")) {
					if(passportNum.equalsIgnoreCase("")) {
						addActionError(getText("act.passportnummust"));
					}
				}
				this.identifyCodeExImpl.setPassportNum(passportNum);
			}
			
			extenSet.addExten(this.identifyCodeExImpl);
		}
		
		//非强制输入项合法性验证
		if(null != dnName && !dnName.equals("") && dnName.getBytes().length >512){
			addActionError(getText("act.dnName512"));
		}
		if(null != dnsName && !dnsName.equals("") && dnsName.getBytes().length > 128){
			addActionError(getText("act.dnsName128"));
		}
		if(null != email && !email.equals("") && email.getBytes().length > 128){
			addActionError(getText("act.email128"));
		}
		if(null != ipAddress && !ipAddress.equals("") && ipAddress.getBytes().length > 15){
			addActionError(getText("act.ipAddress15"));
		}
		if(null != otherNameOid && !otherNameOid.equals("") && otherNameOid.getBytes().length > 128){
			addActionError(getText("act.otherNameOid128"));
		}
		if(null != uriName && !uriName.equals("") && uriName.getBytes().length > 128){
			addActionError(getText("act.uriName128"));
		}
		// SubjectAltNameExtPolicy扩展策略
		subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
		// Only the name types that the template's policy lists are copied into the
		// SubjectAltNameExtImpl; unlisted inputs are ignored even if filled in.
		if(subjectAltNameExtPolicy != null){
			subjectAltNameExtImpl = new SubjectAltNameExtImpl();
			if(subjectAltNameExtPolicy.hasIdType("dnName")){ 
				if(subjectAltNameExtPolicy.isMustSpecify("dnName")) {
					 if( dnName.equalsIgnoreCase("")) {
						 addActionError(getText("act.dnnamemust"));
					 }
				}
				try{
					// The dnName, ipAddress and otherName setters may throw on malformed input,
					// which is turned into a form error; dnsName, email and uriName are stored
					// without such a check here.
					subjectAltNameExtImpl.setDnName(dnName);
				}catch(Exception e){
					log.error("", e);
					addActionError(getText("act.notdnnametype"));
				}
			}
			if(subjectAltNameExtPolicy.hasIdType("dnsName")){
				if(subjectAltNameExtPolicy.isMustSpecify("dnsName")) {
					if( dnsName.equalsIgnoreCase("")) {
					 addActionError(getText("act.dnsnamemust"));
					}
				}
				subjectAltNameExtImpl.setDnsName(dnsName);
			}
			if(subjectAltNameExtPolicy.hasIdType("email")){ 
				if(subjectAltNameExtPolicy.isMustSpecify("email")) {
					if( email.equalsIgnoreCase("")) {
					 addActionError(getText("act.emailmust"));
					}
				}
				subjectAltNameExtImpl.setEmail(email);
			}
			if(subjectAltNameExtPolicy.hasIdType("ipAddress")){
				if(subjectAltNameExtPolicy.isMustSpecify("ipAddress")) {
					if( ipAddress.equalsIgnoreCase("")) {
					 addActionError(getText("act.ipaddressmust"));
					}
				}
				try{
					subjectAltNameExtImpl.setIpAddress(ipAddress);
				}catch(Exception e){
					log.error("", e);
					addActionError(getText("act.erripaddress"));
				}				
			}
			if(subjectAltNameExtPolicy.hasIdType("otherName")){ 
				if(subjectAltNameExtPolicy.isMustSpecify("otherName")) {
					if( otherName.equalsIgnoreCase("")) {
					 addActionError(getText("act.othernnamemust"));
					}
					if(otherNameOid.equalsIgnoreCase("GUID")) {
					}
				}
				// The choice "GUID" maps to 1.3.6.1.4.1.311.25.1 and any other value, including
				// "UPN", maps to 1.3.6.1.4.1.311.20.2.3; getExtValue performs the reverse mapping
				// when loading the form. The OID is set even when otherName is empty.
				if(otherNameOid.equalsIgnoreCase("GUID")) {
					subjectAltNameExtImpl.setOtherNameOid("1.3.6.1.4.1.311.25.1");
				}
				else {
					subjectAltNameExtImpl.setOtherNameOid("1.3.6.1.4.1.311.20.2.3");
				}
				
				try{
					subjectAltNameExtImpl.setOtherName(otherName);
				}catch(Exception e){
					log.error("", e);
					addActionError(getText("act.errothernname"));
				}	
			}
			if(subjectAltNameExtPolicy.hasIdType("uriName")){ 
				if(subjectAltNameExtPolicy.isMustSpecify("uriName")) {
					if( uriName.equalsIgnoreCase("")) {
					 addActionError(getText("act.urinamemust"));
					}
				}
				subjectAltNameExtImpl.setUriName(uriName);
			}
			
			// The alternative-name extension is added whenever the policy exists, even if every
			// listed field is empty.
			extenSet.addExten(subjectAltNameExtImpl);
		}
		
		
		if(null != insuranceNum && !insuranceNum.equals("") && insuranceNum.getBytes().length > 128){
			addActionError(getText("act.insurancenum128"));
		}
		// The insurance, organization-code, registration and taxation numbers share one rule: at
		// most 128 bytes, required only when their policy says so, and added as an extension
		// whenever the policy exists.
		insuranceNumPolicy = (InsuranceNumPolicy)ctml.getPolicy("InsuranceNumPolicy");
		if(insuranceNumPolicy != null) {
			if(insuranceNumPolicy.getMustSpecify()) {
				if(insuranceNum.equalsIgnoreCase("")) {
					addActionError(getText("act.insurancenummust"));
				}
			}
			insuranceNumExtImpl = new InsuranceNumExtImpl(insuranceNum);
			extenSet.addExten(insuranceNumExtImpl);
		}
		
		if(null != organCode && !organCode.equals("") && organCode.getBytes().length > 128){
			addActionError(getText("act.organcode128"));
		}
		organCodePolicy = (OrganCodePolicy)ctml.getPolicy("OrganCodePolicy");
		if(null != organCodePolicy) {
			if(organCodePolicy.isMustSpecify()) {
				if(organCode.equalsIgnoreCase("")) {
					addActionError(getText("act.organcodemust"));
				}	
			}
			organCodeExtImpl = new OrganCodeExtImpl(organCode);
			extenSet.addExten(organCodeExtImpl);
		}
		
		if(null != icRegNum && !icRegNum.equals("") && icRegNum.getBytes().length > 128){
			addActionError(getText("act.icregnum128"));
		}
		iCRegNumPolicy = (ICRegNumPolicy)ctml.getPolicy("ICRegNumPolicy");
		if(null != iCRegNumPolicy) {
			if(iCRegNumPolicy.isMustSpecify()) {
				if(icRegNum.equalsIgnoreCase("")) {
					addActionError(getText("act.icregnummust"));
				}	
			}
			iCRegNumberExtImpl = new ICRegNumberExtImpl(icRegNum);
			extenSet.addExten(iCRegNumberExtImpl);
		}
		
		if(null != taxationNum && !taxationNum.equals("") && taxationNum.getBytes().length > 128){
			addActionError(getText("act.taxationnum128"));
		}
		taxationNumPolicy =  (TaxationNumPolicy)ctml.getPolicy("TaxationNumPolicy");
		if(null != taxationNumPolicy) {
			if(taxationNumPolicy.isMustSpecify()) {
				if(taxationNum.equalsIgnoreCase("")) {
					addActionError(getText("act.taxationnummust"));
				}	
			}
			taxationNumExtImpl = new TaxationNumExtImpl(taxationNum);
			extenSet.addExten(taxationNumExtImpl);
		}
		
		// Self-defined policies are paired by name, ignoring case, with selfExtList, the entries
		// posted from the form. serverSet always uses the policy's default value, allow adds a
		// posted entry only when it has a non-empty value, and must requires a posted entry of
		// that name.
		selfExtPolicy = ctml.getSelfExtenPolicy();
		//自定义扩展项
		if(null != selfExtPolicy && selfExtPolicy.length > 0) {
			int index = 0;
			int j = 0;
			for(int i = 0; i < selfExtPolicy.length; i++ ) {
				SelfDefPolicy policy = (SelfDefPolicy)(selfExtPolicy[i]);
				if(policy.getMustSpecify().equalsIgnoreCase("serverSet")) {
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExt.setExtensionValue(policy.getDefValue());
					selfExt.setOID(policy.getOID());
					extenSet.addExten(selfExt);
				}
				if(policy.getMustSpecify().equalsIgnoreCase("allow")) {
					// Every posted entry with the policy's name receives the policy's OID, so two
					// posted entries with one name would both be added.
					for(j = 0; j < selfExtList.size(); j++) {
						if(policy.getName().equalsIgnoreCase(((SelfDefExtImpl)(selfExtList.get(j))).getName())) {
							((SelfDefExtImpl)(selfExtList.get(j))).setOID(policy.getOID());
							if(null != ((SelfDefExtImpl)(selfExtList.get(j))).getExtensionValue()
									&& !(((SelfDefExtImpl)(selfExtList.get(j))).getExtensionValue()).equalsIgnoreCase("")) {
								extenSet.addExten((SelfDefExtImpl)(selfExtList.get(j)));
							}
						}
					}
				}
				if(policy.getMustSpecify().equalsIgnoreCase("must")){
					for(j = 0; j < selfExtList.size(); j++) {
						// index trails j by one step. After a break on a match, index equals j. If
						// the loop finishes without a match, j ends at size(), and a missing
						// mandatory entry is reported.
						index = j;
						if(policy.getName().equalsIgnoreCase(((SelfDefExtImpl)(selfExtList.get(j))).getName())) {
							break;
						}
					} 
					// j equal to size() means no posted entry matched; the error is added and
					// continue skips to the next policy before any get(j) call.
					if(j == selfExtList.size()) {
						addActionError(getText("act.selfextnamemust"));
						continue;
					}
					// Only an empty-string value is reported here; the matched entry is added with
					// the policy's OID either way, and any recorded error stops the send later.
					if(null != ((SelfDefExtImpl)(selfExtList.get(index))).getExtensionValue()) {
						if((((SelfDefExtImpl)(selfExtList.get(index))).getExtensionValue()).equalsIgnoreCase("")) {
							addActionError(getText("act.selfextnamemust"));
						}
					}
					SelfDefExtImpl selfExt = ((SelfDefExtImpl)(selfExtList.get(j)));
					selfExt.setOID(policy.getOID());
					extenSet.addExten(selfExt);
					
				}
			}
		}
		
		//更换证书请求
		certUPDRequest.setUpdateDN(isupdateDN);
		// The posted DN is normalized by X509NameParser, validated, then converted by DNTool; only
		// the converted form reaches the request, and a parse exception produces the same message
		// as a failed validation.
		if(isupdateDN) {
			String tempDN = "";
			try {
				tempDN = X509NameParser.getFormatedName(certDN);
				boolean f = X509NameParser.validate(tempDN);
				if(!f) {
					addActionError(getText("act.errsubjectinnewcert"));
				}else {
					DNTool dNTool = new DNTool();
					certDN = dNTool.DNConvert(tempDN);
				}
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.errsubjectinnewcert"));
			}
		}
		
		// Single gate: any error collected above, from dates, extensions or DN, returns to the
		// form before anything is sent.
		if(hasErrors()){
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		
		certUPDRequest.setCertDN(certDN);
		// One extenSet goes out as the general, signing and encryption extension sets, so all
		// three carry the same extensions; updateExten is always true.
		certUPDRequest.setExtenSet(extenSet);
		certUPDRequest.setSigExtenSet(extenSet);
		certUPDRequest.setEncExtenSet(extenSet);
		certUPDRequest.setUpdateExten(true);

		// The template name comes from the stored certInfo, not from the posted ctmlName field.
		certUPDRequest.setCtmlName(this.certInfo.getCtmlName());
		
		// 发送请求
		Response response = (Response) connector.doBusiness(certUPDRequest);
		// 处理应答
		if (!response.getErr().equals("0")) {

			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(getText("errMsgFormat", errMsg));
			
			this.errList = this.getErr(response);
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;

		}

		// 请求成功
		CertUpdateResponse certUpdateResponse = (CertUpdateResponse) response;
		// Download parameters go into the current request's parameter map: queryParam.actionType
		// becomes "download" and queryParam.sn becomes the new reference code.
		Map params = ActionContext.getContext().getParameters();
		// 设置下载参数
		params.put("queryParam.actionType", "download");
		params.put("queryParam.sn", certUpdateResponse.getRefcode());
		
		// refcode and authcode from the response are exposed to the result page; certInfo is
		// updated to describe the new certificate.
		refcode = certUpdateResponse.getRefcode();
		authcode = certUpdateResponse.getAuthcode();
		this.certInfo.setSubject(this.certDN);
		this.certInfo.setCertSN(refcode);
		this.doubleRefCode = certUpdateResponse.getDoubleRefCode();
		this.certInfo.setDoublecertsn(certUpdateResponse.getDoubleRefCode());
		//更新的时候需要把原证书的SN换成更新后证书的SN
		oldSN = certSN;
		certSN = refcode;
		//更新后的证书SN给列表刷新用
		newCertSn = refcode;
		
		// In the set, keep and extend modes validity holds a day count as text, so this parse
		// stores the same number of days that was sent in the request.
		this.certInfo.setValidity(Integer.parseInt(validity));
		
		// The template's key, key-spec, update and attribute policies fill the result page: key
		// generation place, key length as text, key spec, whether the update replaces the old
		// certificate, and whether the template is double; all four policies are read without null
		// checks.
		KeyPolicy keyPolicy = (KeyPolicy)ctml.getPolicy("KeyPolicy");
		KeySpecPolicy keySpecPolicy = (KeySpecPolicy)ctml.getPolicy("KeySpecPolicy");
		CertUpdatePolicy certUpdatePolicy = (CertUpdatePolicy)ctml.getPolicy("CertUpdatePolicy");
		CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy)ctml.getPolicy("CtmlAttributePolicy");
		
		genKeyPlace = keyPolicy.getKeyGenPlace();
		doubleCert = ctmlAttributePolicy.isDouble();
		keyLength = (Integer.valueOf(keyPolicy.getKeyLength())).toString();
		keySpec = keySpecPolicy.getKeySpec();
		updateReplace = String.valueOf(certUpdatePolicy.isReplace());
		// The certificate store choice is fixed to "csp", and the page flag marks this result as
		// an update.
		certradio = "csp";
		setPageFlag("certupdate");
		
		//刷新RA缓存的baseDN
		adminCtmlName=internalConfig.getValue("R13");
		// R70 is parsed again, exactly as above, because the earlier copy lives only inside the
		// R22 branch.
		String raServerCtmlName = internalConfig.getValue("R70");
		String raServerCtmlName1 = "";
		String raServerCtmlNameArray[] = raServerCtmlName.split(";");
		if(raServerCtmlNameArray.length >= 2) {
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = raServerCtmlNameArray[1];
			if(raServerCtmlName.equals(raServerCtmlName1)) {
				raServerCtmlName1 = "";
			}
		}
		else {
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = "";
		}
		ctmlName=certInfo.getCtmlName();
		// For certificates on the R13 template or on either R70 template, AdminManager replaces
		// the stored base-DN entry keyed by the old serial, which the request still holds, with
		// the new reference code.
		if (ctmlName.equals(adminCtmlName) || ctmlName.equals(raServerCtmlName) || ctmlName.equals(raServerCtmlName1)){
			AdminManager adminManager = AdminManagerFactory.newInstance();
			adminManager.updateRaBaseDnString(certUPDRequest.getCertSN(), certUpdateResponse.getRefcode());
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return SUCCESS;
	}
	
	public String getOldCertDn(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// The subject is taken from certInfo, so this reflects whichever certificate certInfo
		// describes at call time.
		String dn = certInfo.getSubject();
		
		if (dn == null || dn.equals("")) {
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
			return null;
		} else {
			// Keeps the part before the first comma, e.g. "CN=a,O=b,C=c" gives "CN=a"; a non-empty
			// subject must contain a comma for this substring to succeed.
			String returnString = dn.substring(0, dn.indexOf(","));
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		
	}
	public String getBaseDn(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		String dn = certInfo.getSubject();
		// A null or empty subject yields null rather than an empty base DN.
		if (dn == null || dn.equals(""))
			{
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+null);
			return null;
			}
		else
		{
			// Keeps the part after the first comma, e.g. "CN=a,O=b,C=c" gives "O=b,C=c"; with no
			// comma indexOf is -1, so the whole subject comes back.
			String returnString = dn.substring(dn.indexOf(",") + 1, dn.length());
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
	} 
	
	/**
	 * 计算天数差的函数 硬计算法
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static long getQuot(String time1, String time2) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String time1="+time1+", String time2="+time2);
		
		// Day difference time1 minus time2 between two yyyy/MM/dd strings; dates a week apart give
		// 7 with the later date first and -7 swapped. An unparsable input is logged and 0 is
		// returned.
		long quot = 0L;
		SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd");
		try
		{
			Date date1 = ft.parse(time1);
			Date date2 = ft.parse(time2);
			quot = date1.getTime() - date2.getTime();
			// Integer division truncates toward zero; if the default time zone shifts clocks
			// between the two dates, the millisecond gap is not a whole number of days and loses
			// the remainder.
			quot = quot / 1000/ 60 / 60 / 24;
		}
		catch (ParseException e)
		{
			log.error("", e);
		}		
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:long="+quot);
		return quot;
	}
	/**
	 * 获取证书起始日期( yyyy/mm/dd ),返回格式化后的String
	 * 
	 * @return String 证书起始日期
	 * @throws Exception
	 *             获取日期失败时抛出异常
	 */
	 public String getCADate(String strDate) throws Exception
	 {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String strDate="+strDate);
		
	 	 // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into
	 	 // a later month or year instead of failing, and trailing text after the date is ignored.
	 	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	 	 Date tempDate = sdf.parse(strDate);			 
		 sdf = new SimpleDateFormat("yyyyMMdd");
		 String yyyyMMdd = sdf.format(tempDate);
		 // The result is the parsed date's eight digits followed by the current HHmmssSSS, giving
		 // 17 digits that execute parses as a long.
		 sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		 Date date = new Date();
		 String HHmmssSSS = sdf.format(date).substring(8);
		 String returnString = yyyyMMdd + HHmmssSSS;
		 
		 long endTime = System.currentTimeMillis()-beginTime;
		 log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		 return returnString;
	 }

	
    public String getFormatDate(long lTime)
    {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long lTime="+lTime);
        
    	// Formats a stored long time as yyyy/MM/dd through JITTime for display.
    	String returnString = JITTime.getFormattedTime(
                lTime, "yyyy/MM/dd");
    	
    	long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
    	return returnString;
    }
        
	private Ctml searchCtml() throws Exception {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// Queries the template named in certInfo with the action's own connector and operator.
		IConnector connector = this.getConnector();
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(this.certInfo.getCtmlName());
		ctmlQueryReq.setOperator(getOperator());

		Response response = (Response) connector.doBusiness(ctmlQueryReq);

		// On a server error the message is both added as an action error and thrown, so a caller
		// that catches the exception still leaves the error in hasErrors().
		if (!response.getErr().equals("0")) {
			
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(getText("errMsgFormat", errMsg));
			
			throw new Exception(getText("errMsgFormat", errMsg));
		}
		
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;

		// Only the first entry of the returned list is used.
		Ctml ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+ctml);
		return ctml;
	}
	
	public boolean checkMappingPolicyFormat(String mappingPolicy){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String mappingPolicy="+mappingPolicy);
		
		 // Accepts a dotted OID whose first arc is 0 to 3 and second arc 0 to 38, followed by at
		 // least one more numeric arc; matches() requires the whole string to fit, e.g. "1.2.840"
		 // passes and "1.39.5" fails.
		 String regex = "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
		 Pattern p = Pattern.compile(regex);
		 Matcher m = p.matcher(mappingPolicy);
		 boolean match = m.matches();
		 
		 long endTime = System.currentTimeMillis()-beginTime;
		 log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+match);
		 return match;
	}
	/**
	 * 获得当前日期
	 * 
	 * @return String 当前日期
	 */
	public String getToday() {
		
		// Unlike getStartDate, which uses yyyy/MM/dd, this returns the current date from JITTime
		// in yyyy-MM-dd form.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// 获取系统当前日期
		long longTime = JITTime.getLongSysCurDateTime();

		// 格式化日期
		String returnString = JITTime.getFormattedTime(longTime, "yyyy-MM-dd");
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	
	/**
	 * 获取格式化后的时间
	 * @param ltime  原始时间
	 * @return String 格式化后的时间
	 */
	public String getFormattedTime(long ltime) {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime="+ltime);
		// Uses JITTime's default format for the given time.
		String returnString = JITTime.getFormattedTime(ltime);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	
	public String getCtmlValidate() {
		// 获取有效期信息
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Ctml ctml = null;
		try
		{
			// A failed query is logged and ctml stays null; the next line then reads the
			// ValidatePolicy from it, so this method expects the template lookup to succeed.
			ctml = this.searchCtml();
		}
		catch (Exception e)
		{
			log.error("", e);
		}
		ValidatePolicy validatePolicy = null;
		// 有效期策略
		validatePolicy = (ValidatePolicy) ctml
				.getPolicy("ValidatePolicy");
		

		// The default validity is returned as text, e.g. "365"; input() and getEndDate parse it
		// back with Integer.parseInt.
		String valida = validatePolicy.getDefValidate()+"";
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+valida);
		return valida;
	}
	
	public int getCtmlMaxValidate(){
		// 获取有效期信息
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");		
		
		Ctml ctml = null;
		try
		{
			// Each call runs a fresh template query; execute calls this once per period check, so
			// those checks repeat the round trip.
			ctml = this.searchCtml();
		}
		catch (Exception e)
		{
			log.error("", e);
		}
		ValidatePolicy validatePolicy = null;
		// 有效期策略
		validatePolicy = (ValidatePolicy) ctml
				.getPolicy("ValidatePolicy");
		// The template's maximum validity in days, the upper bound for every computed validity in
		// execute except keep mode.
		int maxValidate = validatePolicy.getMaxValidate();
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:int="+maxValidate);
		return maxValidate;
	}
	
	private boolean standardExtensionISNull(){
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// Returns true as soon as any of the eight standard-extension display flags is on and
		// false when none is; the flags come from getPolicyInfo, so this must run after it, as
		// getExtInfo arranges.
		if(this.isPolicyConstraintsPolicyBool()){
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
		}
		
		if(this.isPolicyMappingsPolicyBool()){
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
		}
		
		if(this.isIdentifyCodePolicyBool()){
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
		}
		if(this.isInsuranceNumPolicyBool()){

			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
		}
		if(this.isOrganCodePolicyBool()){

			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
		}
		if(this.isICRegNumPolicyBool()){

			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
		}
		if(this.isTaxationNumPolicyBool()){

			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
		}
		if(this.isSubjectAltNameExtPolicyBool()){
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
			return true;
			
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+false);
		return false;
	}
	/**
	 * 根据operator中信息，动态加载BaseDNList供页面使用。
	 * @param operator	当前登录操作员
	 * @param ctmlName	当前更新证书的所属模板
	 */
	private void getBaseDN(Operator operator, String ctmlName){
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operator operator="+operator+", String ctmlName="+ctmlName);
		
		// The super administrator certificate from the system certificate manager decides which
		// branch builds the list.
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		/** 系统超级管理员证书 */
		SystemCert superAdmin = manager.getSuperAdminCert();
		List baseDNList = null;
		// An operator whose serial differs from the super administrator certificate's serial sees
		// the base DNs granted to it for this template, as listed by certRightsDAO.
		if(!superAdmin.getCertSN().equals(operator.getOperatorSN())){
			// 非超级管理员
	    	ApplicationContext context = CAApplicationContext.getInstance();
	    	// The DAO comes from the CA Spring context as the bean "certRightsDAO".
	    	ICertRightsDAO certRightsDAO = (ICertRightsDAO) context.getBean("certRightsDAO");
	    	// 获取操作员对应的证书基本DN
	    	List<CertRights> certRightsList = certRightsDAO.getBaseDNList(
	    			operator.getOperatorSN(), ctmlName);
	    	// 封装basedn下拉列表供页面使用
	    	baseDNList = new ArrayList();
	    	for(CertRights certRights: certRightsList){
	    		baseDNList.add(new SelectBean(certRights.getBasedn()));
	    	}
	    	setBaseDNList(baseDNList);
		}else{
			// 系统管理员
			// 封装basedn下拉列表供页面使用
	    	baseDNList = new ArrayList(1);
			// 获取证书基本DN
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
			// 添加选择“不指定BaseDN”
			baseDNList.add(new SelectBean("", getText("不指定BaseDN")));
			setBaseDNList(baseDNList);
		}
		//是否有标准扩展项
		setStandardExtension(standardExtensionISNull());
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	/**
	 * 根据传递过来的模板信息，来加载页面需要展示的模板扩展项信息，
	 * @param ctml	需要加载展示的模板
	 */
	private void getPolicyInfo(Ctml ctml){
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml="+ctml);
		
		// 有效期策略
		ValidatePolicy validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
		// The form's validity field starts at the template default; execute recomputes it from the
		// chosen mode.
		this.setValidity(validatePolicy.getDefValidate()+"");
		 
		// PolicyConstraintsPolicy策略
		PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml.getPolicy("PolicyConstraintsPolicy");
		// Each policy present turns on its Bool display flag and, when required, its MustSpecify
		// flag; flags are only ever set to true here, never reset.
		if(policyConstraints != null){
			this.setPolicyConstraintsPolicyBool(true);
			if(policyConstraints.isMustSpecify()){
				this.setPolicyConstraintsMustSpecify(true);
			}
		}
 
		// PolicyMappingsPolicy扩展策略
		PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml.getPolicy("PolicyMappingsPolicy");
		if( policyMappings != null){
			this.setPolicyMappingsPolicyBool(true);
			if(policyMappings.isMustSpecify()){
				this.setPolicyMappingsMustSpecify(true);
			}
		}

		// IdentifyCodePolicy扩展策略
		IdentifyCodePolicy identifyCodePolicy =(IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
		// identifyCodePolicy and subjectAltNameExtPolicy are also kept as fields so the page can
		// read their listed types.
		this.setIdentifyCodePolicy(identifyCodePolicy);
		if( identifyCodePolicy != null){
			this.setIdentifyCodePolicyBool(true);
			//身份证扩展项
			if(identifyCodePolicy.hasIdType("ResidenterCard")){
				this.setIdCardNumBool(true);
				if(identifyCodePolicy.isMustSpecify("ResidenterCard")){
					this.setIdCardNumMustSpecify(true);
				}
			} 
			//军官证扩展项
			if(identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
				this.setMiliOfficerCardNumBool(true);
				if(identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")){
					this.setMiliOfficerCardMustSpecify(true);
				}
			}
			//护照扩展项
			if(identifyCodePolicy.hasIdType("Passport")){
				this.setPassportNumBool(true);
				if(identifyCodePolicy.isMustSpecify("Passport")){
					this.setPassportNumMustSpecify(true);
				}
			}
		}
		
		// SubjectAltNameExtPolicy   主体扩展名策略
		SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
		this.setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
		if(subjectAltNameExtPolicy != null){
			this.setSubjectAltNameExtPolicyBool(true);
			if(subjectAltNameExtPolicy.hasIdType("otherName")){ 
				this.setOtherNameBool(true);
				if(subjectAltNameExtPolicy.isMustSpecify("otherName")){
					this.setOtherNameMustSpecify(true);
				}
			}
			if(subjectAltNameExtPolicy.hasIdType("dnsName")){
				this.setDnsNameBool(true);
				if(subjectAltNameExtPolicy.isMustSpecify("dnsName")){
					this.setDnsNameMustSpecify(true);
				}
			}
			if(subjectAltNameExtPolicy.hasIdType("uriName")){ 
				this.setUriNameBool(true);
				if(subjectAltNameExtPolicy.isMustSpecify("uriName")){
					this.setUriNameMustSpecify(true);
				}
			}
			if(subjectAltNameExtPolicy.hasIdType("dnName")){ 
				this.setDnNameBool(true);
				if(subjectAltNameExtPolicy.isMustSpecify("dnName")){
					this.setDnNameMustSpecify(true);
				}
			}
			if(subjectAltNameExtPolicy.hasIdType("ipAddress")){
				this.setIpAddressBool(true);
				if(subjectAltNameExtPolicy.isMustSpecify("ipAddress")){
					this.setIpAddressMustSpecify(true);
				}
			}
			if(subjectAltNameExtPolicy.hasIdType("email")){ 
				this.setEmailBool(true);
				if(subjectAltNameExtPolicy.isMustSpecify("email")){
					this.setEmailMustSpecify(true);
				}
			}
		}
		
		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy)ctml.getPolicy("InsuranceNumPolicy");
		if(insuranceNumPolicy != null) {
			this.setInsuranceNumPolicyBool(true);
			if(insuranceNumPolicy.getMustSpecify()) {
				this.setInsuranceNumPolicyMustSpecify(true);
			}
		}
		OrganCodePolicy organCodePolicy = (OrganCodePolicy)ctml.getPolicy("OrganCodePolicy");
		if(null != organCodePolicy) {
			this.setOrganCodePolicyBool(true);
			if(organCodePolicy.isMustSpecify()){
				this.setOrganCodePolicyMustSpecify(true);
			}
		}
		ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy)ctml.getPolicy("ICRegNumPolicy");
		if(null != iCRegNumPolicy) {
			this.setICRegNumPolicyBool(true);
			if(iCRegNumPolicy.isMustSpecify()){
				this.setICRegNumPolicyMustSpecify(true);
			}
		}
		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy)ctml.getPolicy("TaxationNumPolicy");
		if(null != taxationNumPolicy) {
			this.setTaxationNumPolicyBool(true);
			if(taxationNumPolicy.isMustSpecify()){
				this.setTaxationNumPolicyMustSpecify(true);
			}
		}
		
		/**
		 * 自定义扩展项
		 */
		IPolicy policys[] =  ctml.getSelfExtenPolicy();
		if(policys != null && policys.length > 0) {
			this.setSelfExtension(true);
			// selfExtList is cleared, but selfExtenPolicy and selfExtMustSpecify are appended to
			// without clearing, so calling this twice on one action would grow those lists.
			selfExtList.clear();
			for(int i = 0; i < policys.length; i++ ) {
				SelfDefPolicy policy = (SelfDefPolicy)(policys[i]);
				this.selfExtenPolicy.add(policy);
				// serverSet policies get no form entry, since their value comes from the policy's
				// default in execute; every other policy gets an empty named entry.
				if(policy.getMustSpecify().equalsIgnoreCase("serverSet")) {
					continue;
				}else {
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExtList.add(selfExt);
					// selfExtMustSpecify stays index-aligned with selfExtList: entry i says
					// whether selfExtList[i] is required.
					if(policy.getMustSpecify().equalsIgnoreCase("must")){
						selfExtMustSpecify.add("true");
					}else {
						selfExtMustSpecify.add("false");
					}
				}
			}
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

	}
	/**
	 * 根据给定operator及ctmlName，加载相应的证书模板
	 * @param operator	操作员信息
	 * @param ctmlName	模板名
	 * @return	Ctml	查询结果，查询失败时为null
	 * @throws Exception
	 */
	private Ctml searchCtml(Operator operator, String ctmlName) throws Exception {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operator operator="+operator+", String ctmlName="+ctmlName);
		
		// Builds a fresh connector for the "caController" controller with the given operator
		// instead of using the action's connector.
		Configuration config = new Configuration();
		config.setControllerName("caController");

		IConnector connector = ConnectorFactory.getConnector(config);
		connector.setOperator(operator);
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(ctmlName);
		
		// 发送请求
		Response response = (Response) connector.doBusiness(ctmlQueryReq);
		// A server error returns null without adding an action error, unlike the no-argument
		// searchCtml.
		if (!response.getErr().equals("0")) {

			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+null);
			return null;
		}

		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		// Only the first entry of the returned list is used.
		Ctml returnCtml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+returnCtml);
		return returnCtml;
	}
	/**
	 * 获取当前页面证书扩展项信息值信息,并放到页面上
	 * @param ctml	当前模板信息
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected void getExtValue(Ctml ctml) throws Exception{
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml="+ctml);
		
		//直接从证书信息中获取(标准扩展项和自由扩展项)
		CertInfo temp =  this.getCertInfo();
		// Without certInfo, or without a signing extension set on it, the form keeps the defaults
		// from getPolicyInfo.
		if(null == temp) {
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
			return;
		}
		ExtenSet temp1 = temp.getSigExtenSet();
		if(null == temp1) {
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
			return;
		}
		//标准扩展项属性
		IExtension stdExts[] = this.getCertInfo().getSigExtenSet().getStandardExtens();
		if(stdExts != null && stdExts.length != 0) {
			for(IExtension extension : stdExts) {
				if(extension instanceof PolicyConstraintsExtImpl) {
					PolicyConstraintsExtImpl policyConstraintsExtImpl = (PolicyConstraintsExtImpl)extension;
					this.setRequire(Integer.toString(policyConstraintsExtImpl.getRequire()));
					this.setInhibit(Integer.toString(policyConstraintsExtImpl.getInhibit()));	
				}
				if(extension instanceof PolicyMappingsExtImpl) {
					PolicyMappingsExtImpl policyMappingsExtImpl = (PolicyMappingsExtImpl)extension;
					// All mapping pairs are walked, but each one overwrites the two fields, so
					// only the last pair in the Hashtable's iteration order remains on the form.
					Hashtable mappings = policyMappingsExtImpl.getMappings();
					Iterator iter = mappings.keySet().iterator();
					while (iter.hasNext()) {
						issuerDomainPolicy = (String) iter.next();
						subjectDomainPolicy = (String) mappings.get(issuerDomainPolicy);
					}
				}
				if(extension instanceof IdentifyCodeExtImpl) {
					IdentifyCodeExtImpl identifyCodeExtImpl = (IdentifyCodeExtImpl)extension;
					this.setIdCardNum(identifyCodeExtImpl.getIdCardNum());
					this.setMiliOfficerCardNum(identifyCodeExtImpl.getMiliOfficerCardNum());
					this.setPassportNum(identifyCodeExtImpl.getPassportNum());
				}
				if(extension instanceof SubjectAltNameExtImpl) {
					SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl)extension;
					this.setDnName(subjectAltNameExtImpl.getDnName());
					this.setDnsName(subjectAltNameExtImpl.getDnsName());
					this.setOtherName(subjectAltNameExtImpl.getOtherName());
					// The reverse of execute's mapping: 1.3.6.1.4.1.311.25.1 shows as "GUID", any
					// other OID as "UPN", and a null OID leaves the field unchanged.
					String oid = subjectAltNameExtImpl.getOtherNameOid();
					if(null != oid) {
						if(oid.equalsIgnoreCase("1.3.6.1.4.1.311.25.1")) {
							this.setOtherNameOid("GUID");
						}else {
							this.setOtherNameOid("UPN");
						}
					}
					this.setEmail(subjectAltNameExtImpl.getEmail());
					this.setUriName(subjectAltNameExtImpl.getUriName());
					this.setIpAddress(subjectAltNameExtImpl.getIpAddress());
				}
				if(extension instanceof InsuranceNumExtImpl ) {
					InsuranceNumExtImpl insuranceNumExtImpl = (InsuranceNumExtImpl)extension;
					this.setInsuranceNum(insuranceNumExtImpl.getInsuranceNum());
				}
				if(extension instanceof OrganCodeExtImpl ) {
					OrganCodeExtImpl organCodeExtImpl = (OrganCodeExtImpl)extension;
					this.setOrganCode(organCodeExtImpl.getOrganCode());
				}
				if(extension instanceof ICRegNumberExtImpl ) {
					ICRegNumberExtImpl  iCRegNumberExtImpl = (ICRegNumberExtImpl)extension;
					this.setIcRegNum(iCRegNumberExtImpl.getIcRegNum());
				}
				if(extension instanceof TaxationNumExtImpl ) {
					TaxationNumExtImpl taxationNumExtImpl = (TaxationNumExtImpl)extension;
					this.setTaxationNum(taxationNumExtImpl.getTaxationNum());
				}
				
			}
		}	
		//自定义扩展项属性
		IExtension selfExts[] = this.getCertInfo().getSigExtenSet().getSelfExtens();
		//证书无自定义扩展项，直接返回
		if( (selfExts == null) || (selfExts.length) == 0) {
			// Without self-defined extensions on the certificate, the empty entries built by
			// getPolicyInfo stay in place.
			return ;
		}
		IPolicy policys[] = ctml.getSelfExtenPolicy();
		if(((policys != null) && (policys.length >0))) {
			//需要重新按照模板的顺序，重新构造扩展项属性（一定要跟模板策略列表中的名称对应）
			selfExtList.clear();
			selfExtMustSpecify.clear();
			// Certificate extensions whose name matches any template policy are kept in the
			// certificate's order; extensions with no matching policy are dropped.
			for(IExtension extension  : selfExts) {
				SelfDefExtImpl selfDefExt = (SelfDefExtImpl)extension;
				for(int i = 0; i < policys.length; i++) {
					SelfDefPolicy policy = (SelfDefPolicy)(policys[i]);
					if(policy.getName().equalsIgnoreCase(selfDefExt.getName())) {
						selfExtList.add(selfDefExt);
						break;
					}
				}
			}
			//初始化策略中信息到自定义扩展项中
			for(int i = 0; i < policys.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy)(policys[i]);
				int isContain = 0;
				for(int j = 0; j < selfExtList.size(); j++ ) {
					SelfDefExtImpl selfDefExt = (SelfDefExtImpl)(selfExtList.get(j));
					if(policy.getName().equalsIgnoreCase(selfDefExt.getName()) ) {
						isContain = 1;
						break;
					}
				}
				if(isContain == 0) {
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExtList.add(selfExt);
				}
			}
			//初始化MustSpecify
			for(int j = 0; j < selfExtList.size(); j++ ) {
				SelfDefExtImpl selfDefExt = (SelfDefExtImpl)(selfExtList.get(j));
				int isMust = 0;
				for(int i = 0; i < policys.length; i++) {
					SelfDefPolicy policy = (SelfDefPolicy)(policys[i]);
					if(policy.getName().equalsIgnoreCase(selfDefExt.getName())) {
						if(policy.getMustSpecify().equalsIgnoreCase("serverSet")){
							continue;
						}else {
							if( policy.getMustSpecify().equalsIgnoreCase("must")){
								isMust = 1;
								break;
							}
						}
					}

				}
				if(isMust == 1) {
					selfExtMustSpecify.add("true");
				}else {
					selfExtMustSpecify.add("false");
				}
			}
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
		}//需要重新按照模板的顺序，重新构造扩展项属性（一定要跟模板策略列表中的名称对应）结束
		
		return ;
		
	}
	protected void getExtInfo() throws Exception {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// The operator is read from the "operator" session attribute and passed to the template
		// query and the base-DN lookup.
		HttpSession session = this.servletRequest.getSession();
    	Operator operator = (Operator) session.getAttribute("operator");
		CertInfo cert = this.getCertInfo();
		if (cert == null) {
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
			return;
		}
		String ctmlName = cert.getCtmlName();
		// A certificate without a template name, or with "N/A", loads nothing, and the form keeps
		// its default flags and lists.
		if (ctmlName == null || ctmlName.trim().equals("")
				|| ctmlName.trim().equals("N/A")) {
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
			return;
		}
		// The order matters: getPolicyInfo sets the flags that getBaseDN's standardExtension check
		// reads, and getExtValue then rebuilds the self-extension lists that getPolicyInfo
		// started.
		Ctml ctml = searchCtml(operator, ctmlName);
		//根据模板加载相应扩展项内容
		getPolicyInfo(ctml);
		//支持该模板的baseDN
		getBaseDN(operator, ctmlName);
		//获取证书扩展项信息,并放到页面上
		getExtValue(ctml); 
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	private String getyyyyMMdd(String strDate) throws Exception
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String strDate="+strDate);
		
	 	// Reformats yyyy/MM/dd to yyyyMMdd with lenient parsing, and throws ParseException on text
	 	// that cannot be read as a date.
	 	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	 	Date tempDate = sdf.parse(strDate);			 
		sdf = new SimpleDateFormat("yyyyMMdd");
		String yyyyMMdd = sdf.format(tempDate);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+yyyyMMdd);
		return yyyyMMdd;
	}
	
	/**
	 * 获得当前日期
	 * 
	 * @return String 当前日期
	 */
	public String getStartDate() {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		 // The current date in yyyy/MM/dd, the same format the date inputs are parsed with.
		 Date d = new Date();
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		 String str = sdf.format(d);
		 
		 long endTime = System.currentTimeMillis()-beginTime;
		 log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+str);
		 return str;
	}
	
    /**
     * 获得当前日期加上有效期后的日期
     * @return
     */
    public String getEndDate(){
    	
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	
    	// Today plus the template's default validity in days, formatted as yyyy/MM/dd;
    	// Calendar.add carries the day overflow into later months and years.
    	Calendar cal = Calendar.getInstance();  
        cal.setTime(new Date());
        // getCtmlValidate runs another template query on each call.
        cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(getCtmlValidate()));
        Date startDate = cal.getTime();  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	    String str = sdf.format(startDate);
	    
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+str);
	    return str;
    }
    
    /**
     * 调用SCAUtil类计算证书失效期
     * @param notbefore 证书生效日期
     * @param validity 有效期（天）
     * @return
     */
    protected Long getNotAfter(String notbefore, int validity){
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String notbefore="+notbefore+", int validity="+validity);
		
    	try {
    		// The start string is parsed by SCAUtil, moved by validity days and formatted back to
    		// digits, which are then parsed as a Long.
    		Date notAfter = SCAUtil.getAdjustedDate( SCAUtil.parseNormalDate(notbefore),validity);
    		Long returnLong = Long.parseLong(SCAUtil.formatNormalDate(notAfter));
    		
    		long endTime = System.currentTimeMillis()-beginTime;
    		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Long="+returnLong);
    		return returnLong;
    	} catch (Exception e) {
    		log.error("", e);
    		
    		long endTime = System.currentTimeMillis()-beginTime;
    		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Long="+null);
    		return null;
    	}
	}
    
	/**
	 * The posted subject DN; after execute it is the old subject when no DN change was requested,
	 * otherwise the normalized and converted new DN.
	 */
	public String getCertDN()
	{
		return certDN;
	}

	public void setCertDN(String certDN)
	{
		this.certDN = certDN;
	}

	/**
	 * Before a successful update this is the serial of the certificate being updated; afterwards
	 * it is the new reference code.
	 */
	public String getCertSN()
	{
		return certSN;
	}

	public void setCertSN(String certSN)
	{
		this.certSN = certSN;
	}

	/**
	 * Set only after a successful update, to the serial of the certificate that was replaced.
	 */
	public String getOldSN() {
		return oldSN;
	}
	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}
	/**
	 * After execute this is a 17-digit start value, or "0" in the set mode that works from aanda
	 * days.
	 */
	public String getNotBefore()
	{
		return notBefore;
	}

	public void setNotBefore(String notBefore)
	{
		this.notBefore = notBefore;
	}

	/**
	 * True when the template has at least one standard extension, as computed by
	 * standardExtensionISNull.
	 */
	public boolean isStandardExtension()
	{
		return standardExtension;
	}
	public void setStandardExtension(boolean standardExtension)
	{
		this.standardExtension = standardExtension;
	}
	/**
	 * Validity in days as text; getPolicyInfo fills the template default and execute replaces it
	 * with the computed period.
	 */
	public String getValidity()
	{
		return validity;
	}

	public void setValidity(String validity)
	{
		this.validity = validity;
	}

	/**
	 * Authorization code of the new certificate from the update response.
	 */
	public String getAuthcode()
	{
		
		return authcode;
	}

	public void setAuthcode(String authcode)
	{
		this.authcode = authcode;
	}

	/**
	 * Reference code of the new certificate from the update response; it also becomes certSN and
	 * newCertSn.
	 */
	public String getRefcode()
	{
		
		return refcode;
	}

	public void setRefcode(String refcode)
	{
		this.refcode = refcode;
	}

	/**
	 * When true, execute validates and converts the posted DN and sends it; when false, the old
	 * subject is reused.
	 */
	public boolean isIsupdateDN()
	{
		return isupdateDN;
	}

	public void setIsupdateDN(boolean isupdateDN)
	{
		this.isupdateDN = isupdateDN;
	}

	/**
	 * input() sets this to "NO" for the page; execute reads isupdateDN instead.
	 */
	public String getUpdateDN()
	{
		return updateDN;
	}

	public void setUpdateDN(String updateDN)
	{
		this.updateDN = updateDN;
	}

	/**
	 * Passed to the request unchanged; defaults to true.
	 */
	public boolean isUpdateNotAfter()
	{
		return updateNotAfter;
	}

	public void setUpdateNotAfter(boolean updateNotAfter)
	{
		this.updateNotAfter = updateNotAfter;
	}

	/**
	 * Chooses the period mode in execute: "set" (default), "keep" or "extend"; any other value
	 * sends the posted dates unchanged.
	 */
	public String getUpdateValidatePolicy()
	{
		return updateValidatePolicy;
	}

	public void setUpdateValidatePolicy(String updateValidatePolicy)
	{
		this.updateValidatePolicy = updateValidatePolicy;
	}

	public boolean isDownValidate()
	{
		return downValidate;
	}

	public void setDownValidate(boolean downValidate)
	{
		this.downValidate = downValidate;
	}

	public String getSelectTime()
	{
		return selectTime;
	}

	public void setSelectTime(String selectTime)
	{
		this.selectTime = selectTime;
	}

	/**
	 * Days added to the old end date in extend mode; input() seeds it with the template default
	 * and execute rejects zero or less.
	 */
	public int getExtendTime()
	{
		return extendTime;
	}

	public void setExtendTime(int extendTime)
	{
		this.extendTime = extendTime;
	}

	/**
	 * After execute this holds a 17-digit end value in the computed modes; the posted value is
	 * kept in the set mode that works from aanda days.
	 */
	public String getNotAfter()
	{
		return notAfter;
	}

	public void setNotAfter(String notAfter)
	{
		this.notAfter = notAfter;
	}

	/**
	 * Filled after a successful update from the template's CtmlAttributePolicy.
	 */
	public boolean isDoubleCert() {
		return doubleCert;
	}

	public void setDoubleCert(boolean doubleCert) {
		this.doubleCert = doubleCert;
	}

	/**
	 * Filled after a successful update from the template's KeyPolicy.
	 */
	public String getGenKeyPlace()
	{
		return genKeyPlace;
	}

	public void setGenKeyPlace(String genKeyPlace)
	{
		this.genKeyPlace = genKeyPlace;
	}

	public int getKeySpec()
	{
		return keySpec;
	}

	public void setKeySpec(int keySpec)
	{
		this.keySpec = keySpec;
	}

	/**
	 * Key length as text, from the template's KeyPolicy after a successful update.
	 */
	public String getKeyLength()
	{
		return keyLength;
	}

	public void setKeyLength(String keyLength)
	{
		this.keyLength = keyLength;
	}

	/**
	 * "true" or "false", from CertUpdatePolicy.isReplace() after a successful update.
	 */
	public String getUpdateReplace()
	{
		return updateReplace;
	}

	public void setUpdateReplace(String updateReplace)
	{
		this.updateReplace = updateReplace;
	}

	/**
	 * Set to "csp" after every successful update.
	 */
	public String getCertradio()
	{
		return certradio;
	}

	public void setCertradio(String certradio)
	{
		this.certradio = certradio;
	}

	public List getIsUpdateDNList()
	{
		return isUpdateDNList;
	}

	public void setIsUpdateDNList(List isUpdateDNList)
	{
		this.isUpdateDNList = isUpdateDNList;
	}

	public String getAppointNotBefore()
	{
		return appointNotBefore;
	}

	public void setAppointNotBefore(String appointNotBefore)
	{
		this.appointNotBefore = appointNotBefore;
	}

	public String getAppointNotAfter()
	{
		return appointNotAfter;
	}

	public void setAppointNotAfter(String appointNotAfter)
	{
		this.appointNotAfter = appointNotAfter;
	}

	/**
	 * The new certificate's reference code, used to refresh the certificate list after a
	 * successful update.
	 */
	public String getNewCertSn() {
		return newCertSn;
	}

	public void setNewCertSn(String newCertSn) {
		this.newCertSn = newCertSn;
	}

	/**
	 * Chooses the period input inside set mode: "notBeforeAndValidity" (default),
	 * "notbeforAndNotAfter", or anything else for the aanda days.
	 */
	public String getSetTime() {
		return setTime;
	}

	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}

	/**
	 * Validity in days as computed by execute, checked against the template maximum in the set and
	 * extend modes.
	 */
	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	/**
	 * Passed to the update request unchanged.
	 */
	public boolean isUpdateRetainKey() {
		return updateRetainKey;
	}

	public void setUpdateRetainKey(boolean updateRetainKey) {
		this.updateRetainKey = updateRetainKey;
	}

	public String getIsdouble() {
		return isdouble;
	}

	public void setIsdouble(String isdouble) {
		this.isdouble = isdouble;
	}

	public String getOldBaseDN() {
		return oldBaseDN;
	}

	public void setOldBaseDN(String oldBaseDN) {
		this.oldBaseDN = oldBaseDN;
	}

	
	public boolean isUpdateExtensions() {
		return updateExtensions;
	}

	public void setUpdateExtensions(boolean updateExtensions) {
		this.updateExtensions = updateExtensions;
	}

	/**
	 * Form entries for self-defined extensions, index-aligned with selfExtMustSpecify; execute
	 * pairs them with template policies by name.
	 */
	public List getSelfExtList() {
		return selfExtList;
	}

	/**
	 * The form binds posted self-defined entries here, replacing the list built by getPolicyInfo
	 * or getExtValue.
	 */
	public void setSelfExtList(List selfExtList) {
		this.selfExtList = selfExtList;
	}

	public PolicyConstraintsPolicy getPolicyConstraintsPolicy() {
		return policyConstraintsPolicy;
	}

	public void setPolicyConstraintsPolicy(
			PolicyConstraintsPolicy policyConstraintsPolicy) {
		this.policyConstraintsPolicy = policyConstraintsPolicy;
	}

	public boolean isPolicyConstraintsPolicyBool() {
		return policyConstraintsPolicyBool;
	}

	public void setPolicyConstraintsPolicyBool(boolean policyConstraintsPolicyBool) {
		this.policyConstraintsPolicyBool = policyConstraintsPolicyBool;
	}

	public PolicyConstraintsExtImpl getPolicyConstraintsExtImpl() {
		return policyConstraintsExtImpl;
	}

	public void setPolicyConstraintsExtImpl(
			PolicyConstraintsExtImpl policyConstraintsExtImpl) {
		this.policyConstraintsExtImpl = policyConstraintsExtImpl;
	}

	public PolicyMappingsPolicy getPolicyMappingsPolicy() {
		return policyMappingsPolicy;
	}

	public void setPolicyMappingsPolicy(PolicyMappingsPolicy policyMappingsPolicy) {
		this.policyMappingsPolicy = policyMappingsPolicy;
	}

	public boolean isPolicyMappingsPolicyBool() {
		return policyMappingsPolicyBool;
	}

	public void setPolicyMappingsPolicyBool(boolean policyMappingsPolicyBool) {
		this.policyMappingsPolicyBool = policyMappingsPolicyBool;
	}

	public PolicyMappingsExtImpl getPolicyMappingsExtImpl() {
		return policyMappingsExtImpl;
	}

	public void setPolicyMappingsExtImpl(PolicyMappingsExtImpl policyMappingsExtImpl) {
		this.policyMappingsExtImpl = policyMappingsExtImpl;
	}

	public String getIssuerDomainPolicy() {
		// Checked for 128 bytes and the OID pattern in execute; getExtValue loads it from the last
		// mapping pair of the current certificate.
		return issuerDomainPolicy;
	}

	public void setIssuerDomainPolicy(String issuerDomainPolicy) {
		this.issuerDomainPolicy = issuerDomainPolicy;
	}

	public String getSubjectDomainPolicy() {
		return subjectDomainPolicy;
	}

	public void setSubjectDomainPolicy(String subjectDomainPolicy) {
		this.subjectDomainPolicy = subjectDomainPolicy;
	}

	public IdentifyCodePolicy getIdentifyCodePolicy() {
		return identifyCodePolicy;
	}

	public void setIdentifyCodePolicy(IdentifyCodePolicy identifyCodePolicy) {
		this.identifyCodePolicy = identifyCodePolicy;
	}

	public IdentifyCodeExtImpl getIdentifyCodeExImpl() {
		return identifyCodeExImpl;
	}

	public void setIdentifyCodeExImpl(IdentifyCodeExtImpl identifyCodeExImpl) {
		this.identifyCodeExImpl = identifyCodeExImpl;
	}

	public boolean isIdentifyCodePolicyBool() {
		return identifyCodePolicyBool;
	}

	public void setIdentifyCodePolicyBool(boolean identifyCodePolicyBool) {
		this.identifyCodePolicyBool = identifyCodePolicyBool;
	}

	public String getIdCardNum() {
		// Must be 15 or 18 bytes when non-empty; loaded from the identity-code extension of the
		// current certificate.
		return idCardNum;
	}

	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	public boolean isIdCardNumBool() {
		return idCardNumBool;
	}

	public void setIdCardNumBool(boolean idCardNumBool) {
		this.idCardNumBool = idCardNumBool;
	}

	public String getMiliOfficerCardNum() {
		return miliOfficerCardNum;
	}

	public void setMiliOfficerCardNum(String miliOfficerCardNum) {
		this.miliOfficerCardNum = miliOfficerCardNum;
	}

	public boolean isMiliOfficerCardNumBool() {
		return miliOfficerCardNumBool;
	}

	public void setMiliOfficerCardNumBool(boolean miliOfficerCardNumBool) {
		this.miliOfficerCardNumBool = miliOfficerCardNumBool;
	}

	public String getPassportNum() {
		return passportNum;
	}

	public void setPassportNum(String passportNum) {
		this.passportNum = passportNum;
	}

	public boolean isPassportNumBool() {
		return passportNumBool;
	}

	public void setPassportNumBool(boolean passportNumBool) {
		this.passportNumBool = passportNumBool;
	}

	/**
	 * @return Returns the insuranceNumPolicy.
	 */
	public InsuranceNumPolicy getInsuranceNumPolicy() {
		return insuranceNumPolicy;
	}

	/**
	 * @param insuranceNumPolicy The insuranceNumPolicy to set.
	 */
	public void setInsuranceNumPolicy(InsuranceNumPolicy insuranceNumPolicy) {
		this.insuranceNumPolicy = insuranceNumPolicy;
	}

	/**
	 * @return Returns the insuranceNumExtImpl.
	 */
	public InsuranceNumExtImpl getInsuranceNumExtImpl() {
		return insuranceNumExtImpl;
	}

	/**
	 * @param insuranceNumExtImpl The insuranceNumExtImpl to set.
	 */
	public void setInsuranceNumExtImpl(InsuranceNumExtImpl insuranceNumExtImpl) {
		this.insuranceNumExtImpl = insuranceNumExtImpl;
	}

	/**
	 * @return Returns the insuranceNumPolicyBool.
	 */
	public boolean isInsuranceNumPolicyBool() {
		return insuranceNumPolicyBool;
	}

	/**
	 * @param insuranceNumPolicyBool The insuranceNumPolicyBool to set.
	 */
	public void setInsuranceNumPolicyBool(boolean insuranceNumPolicyBool) {
		this.insuranceNumPolicyBool = insuranceNumPolicyBool;
	}

	/**
	 * @return Returns the insuranceNum.
	 */
	public String getInsuranceNum() {
		return insuranceNum;
	}

	/**
	 * @param insuranceNum The insuranceNum to set.
	 */
	public void setInsuranceNum(String insuranceNum) {
		this.insuranceNum = insuranceNum;
	}

	/**
	 * @return Returns the organCodePolicy.
	 */
	public OrganCodePolicy getOrganCodePolicy() {
		return organCodePolicy;
	}

	/**
	 * @param organCodePolicy The organCodePolicy to set.
	 */
	public void setOrganCodePolicy(OrganCodePolicy organCodePolicy) {
		this.organCodePolicy = organCodePolicy;
	}

	/**
	 * @return Returns the organCodeExtImpl.
	 */
	public OrganCodeExtImpl getOrganCodeExtImpl() {
		return organCodeExtImpl;
	}

	/**
	 * @param organCodeExtImpl The organCodeExtImpl to set.
	 */
	public void setOrganCodeExtImpl(OrganCodeExtImpl organCodeExtImpl) {
		this.organCodeExtImpl = organCodeExtImpl;
	}

	/**
	 * @return Returns the organCodePolicyBool.
	 */
	public boolean isOrganCodePolicyBool() {
		return organCodePolicyBool;
	}

	/**
	 * @param organCodePolicyBool The organCodePolicyBool to set.
	 */
	public void setOrganCodePolicyBool(boolean organCodePolicyBool) {
		this.organCodePolicyBool = organCodePolicyBool;
	}

	/**
	 * @return Returns the organCode.
	 */
	public String getOrganCode() {
		return organCode;
	}

	/**
	 * @param organCode The organCode to set.
	 */
	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	/**
	 * @return Returns the iCRegNumPolicy.
	 */
	public ICRegNumPolicy getICRegNumPolicy() {
		return iCRegNumPolicy;
	}

	/**
	 * @param regNumPolicy The iCRegNumPolicy to set.
	 */
	public void setICRegNumPolicy(ICRegNumPolicy regNumPolicy) {
		iCRegNumPolicy = regNumPolicy;
	}

	/**
	 * @return Returns the iCRegNumberExtImpl.
	 */
	public ICRegNumberExtImpl getICRegNumberExtImpl() {
		return iCRegNumberExtImpl;
	}

	/**
	 * @param regNumberExtImpl The iCRegNumberExtImpl to set.
	 */
	public void setICRegNumberExtImpl(ICRegNumberExtImpl regNumberExtImpl) {
		iCRegNumberExtImpl = regNumberExtImpl;
	}

	/**
	 * @return Returns the iCRegNumPolicyBool.
	 */
	public boolean isICRegNumPolicyBool() {
		return iCRegNumPolicyBool;
	}

	/**
	 * @param regNumPolicyBool The iCRegNumPolicyBool to set.
	 */
	public void setICRegNumPolicyBool(boolean regNumPolicyBool) {
		iCRegNumPolicyBool = regNumPolicyBool;
	}

	/**
	 * @return Returns the icRegNum.
	 */
	public String getIcRegNum() {
		return icRegNum;
	}

	/**
	 * @param icRegNum The icRegNum to set.
	 */
	public void setIcRegNum(String icRegNum) {
		this.icRegNum = icRegNum;
	}

	/**
	 * @return Returns the taxationNumPolicy.
	 */
	public TaxationNumPolicy getTaxationNumPolicy() {
		return taxationNumPolicy;
	}

	/**
	 * @param taxationNumPolicy The taxationNumPolicy to set.
	 */
	public void setTaxationNumPolicy(TaxationNumPolicy taxationNumPolicy) {
		this.taxationNumPolicy = taxationNumPolicy;
	}

	/**
	 * @return Returns the taxationNumExtImpl.
	 */
	public TaxationNumExtImpl getTaxationNumExtImpl() {
		return taxationNumExtImpl;
	}

	/**
	 * @param taxationNumExtImpl The taxationNumExtImpl to set.
	 */
	public void setTaxationNumExtImpl(TaxationNumExtImpl taxationNumExtImpl) {
		this.taxationNumExtImpl = taxationNumExtImpl;
	}

	/**
	 * @return Returns the taxationNumPolicyBool.
	 */
	public boolean isTaxationNumPolicyBool() {
		return taxationNumPolicyBool;
	}

	/**
	 * @param taxationNumPolicyBool The taxationNumPolicyBool to set.
	 */
	public void setTaxationNumPolicyBool(boolean taxationNumPolicyBool) {
		this.taxationNumPolicyBool = taxationNumPolicyBool;
	}

	/**
	 * @return Returns the taxationNum.
	 */
	public String getTaxationNum() {
		return taxationNum;
	}

	/**
	 * @param taxationNum The taxationNum to set.
	 */
	public void setTaxationNum(String taxationNum) {
		this.taxationNum = taxationNum;
	}
	public List getBaseDNList() {
		// Built by getBaseDN during input(); execute does not read it.
		return baseDNList;
	}
	public void setBaseDNList(List baseDNList) {
		this.baseDNList = baseDNList;
	}
	public boolean isSelfExtension() {
		return selfExtension;
	}
	public void setSelfExtension(boolean selfExtension) {
		this.selfExtension = selfExtension;
	}
	public String getRequire() {
		// Text form of the constraint value; execute needs require and inhibit either both set or
		// both empty, and both must be integers.
		return require;
	}
	public void setRequire(String require) {
		this.require = require;
	}
	public String getInhibit() {
		return inhibit;
	}
	public void setInhibit(String inhibit) {
		this.inhibit = inhibit;
	}
	/**
     * 调用SCAUtil类计算证书失效期
     * @param notbefore 证书生效日期
     * @param validity 有效期（天）
     * @return
     */
    protected Long getNotAfter(Long notbefore, int validity){
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long notbefore="+notbefore+", int validity="+validity);
		
		// A null start becomes the text "null", which fails parsing in the String version, so null
		// is returned.
		Long returnLong = getNotAfter(String.valueOf(notbefore), validity);
    	
    	long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Long="+returnLong);
		return returnLong;
	}
	public String getCtmlDefValidate() {
		// Template default validity stored by input(), in days as text.
		return ctmlDefValidate;
	}
	public void setCtmlDefValidate(String ctmlDefValidate) {
		this.ctmlDefValidate = ctmlDefValidate;
	}
	/**
	 * @return Returns the subjectAltNameExtPolicy.
	 */
	public SubjectAltNameExtPolicy getSubjectAltNameExtPolicy() {
		return subjectAltNameExtPolicy;
	}
	/**
	 * @param subjectAltNameExtPolicy The subjectAltNameExtPolicy to set.
	 */
	public void setSubjectAltNameExtPolicy(
			SubjectAltNameExtPolicy subjectAltNameExtPolicy) {
		this.subjectAltNameExtPolicy = subjectAltNameExtPolicy;
	}
	/**
	 * @return Returns the subjectAltNameExtImpl.
	 */
	public SubjectAltNameExtImpl getSubjectAltNameExtImpl() {
		return subjectAltNameExtImpl;
	}
	/**
	 * @param subjectAltNameExtImpl The subjectAltNameExtImpl to set.
	 */
	public void setSubjectAltNameExtImpl(SubjectAltNameExtImpl subjectAltNameExtImpl) {
		this.subjectAltNameExtImpl = subjectAltNameExtImpl;
	}
	public boolean isSubjectAltNameExtPolicyBool() {
		return subjectAltNameExtPolicyBool;
	}
	public void setSubjectAltNameExtPolicyBool(boolean subjectAltNameExtPolicyBool) {
		this.subjectAltNameExtPolicyBool = subjectAltNameExtPolicyBool;
	}
	/**
	 * @return Returns the email.
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @return Returns the emailBool.
	 */
	public boolean isEmailBool() {
		return emailBool;
	}
	/**
	 * @param emailBool The emailBool to set.
	 */
	public void setEmailBool(boolean emailBool) {
		this.emailBool = emailBool;
	}
	/**
	 * @return Returns the ipAddress.
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * @param ipAddress The ipAddress to set.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	/**
	 * @return Returns the ipAddressBool.
	 */
	public boolean isIpAddressBool() {
		return ipAddressBool;
	}
	/**
	 * @param ipAddressBool The ipAddressBool to set.
	 */
	public void setIpAddressBool(boolean ipAddressBool) {
		this.ipAddressBool = ipAddressBool;
	}
	/**
	 * @return Returns the dnName.
	 */
	public String getDnName() {
		return dnName;
	}
	/**
	 * @param dnName The dnName to set.
	 */
	public void setDnName(String dnName) {
		this.dnName = dnName;
	}
	/**
	 * @return Returns the dnNameBool.
	 */
	public boolean isDnNameBool() {
		return dnNameBool;
	}
	/**
	 * @param dnNameBool The dnNameBool to set.
	 */
	public void setDnNameBool(boolean dnNameBool) {
		this.dnNameBool = dnNameBool;
	}
	/**
	 * @return Returns the uriName.
	 */
	public String getUriName() {
		return uriName;
	}
	/**
	 * @param uriName The uriName to set.
	 */
	public void setUriName(String uriName) {
		this.uriName = uriName;
	}
	/**
	 * @return Returns the uriNameBool.
	 */
	public boolean isUriNameBool() {
		return uriNameBool;
	}
	/**
	 * @param uriNameBool The uriNameBool to set.
	 */
	public void setUriNameBool(boolean uriNameBool) {
		this.uriNameBool = uriNameBool;
	}
	/**
	 * @return Returns the dnsName.
	 */
	public String getDnsName() {
		return dnsName;
	}
	/**
	 * @param dnsName The dnsName to set.
	 */
	public void setDnsName(String dnsName) {
		this.dnsName = dnsName;
	}
	/**
	 * @return Returns the dnsNameBool.
	 */
	public boolean isDnsNameBool() {
		return dnsNameBool;
	}
	/**
	 * @param dnsNameBool The dnsNameBool to set.
	 */
	public void setDnsNameBool(boolean dnsNameBool) {
		this.dnsNameBool = dnsNameBool;
	}
	/**
	 * @return Returns the otherName.
	 */
	public String getOtherName() {
		return otherName;
	}
	/**
	 * @param otherName The otherName to set.
	 */
	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
	/**
	 * @return Returns the otherNameBool.
	 */
	public boolean isOtherNameBool() {
		return otherNameBool;
	}
	/**
	 * @param otherNameBool The otherNameBool to set.
	 */
	public void setOtherNameBool(boolean otherNameBool) {
		this.otherNameBool = otherNameBool;
	}
	/**
	 * @return Returns the otherNameOid.
	 */
	public String getOtherNameOid() {
		// "GUID", "UPN" or another posted choice; execute sends the GUID OID only for "GUID" and
		// the other OID for everything else.
		return otherNameOid;
	}
	/**
	 * @param otherNameOid The otherNameOid to set.
	 */
	public void setOtherNameOid(String otherNameOid) {
		this.otherNameOid = otherNameOid;
	}
	public boolean isPolicyConstraintsMustSpecify() {
		return policyConstraintsMustSpecify;
	}
	public void setPolicyConstraintsMustSpecify(boolean policyConstraintsMustSpecify) {
		this.policyConstraintsMustSpecify = policyConstraintsMustSpecify;
	}
	public boolean isPolicyMappingsMustSpecify() {
		return policyMappingsMustSpecify;
	}
	public void setPolicyMappingsMustSpecify(boolean policyMappingsMustSpecify) {
		this.policyMappingsMustSpecify = policyMappingsMustSpecify;
	}
	public boolean isIdCardNumMustSpecify() {
		return idCardNumMustSpecify;
	}
	public void setIdCardNumMustSpecify(boolean idCardNumMustSpecify) {
		this.idCardNumMustSpecify = idCardNumMustSpecify;
	}
	public boolean isMiliOfficerCardMustSpecify() {
		return miliOfficerCardMustSpecify;
	}
	public void setMiliOfficerCardMustSpecify(boolean miliOfficerCardMustSpecify) {
		this.miliOfficerCardMustSpecify = miliOfficerCardMustSpecify;
	}
	public boolean isPassportNumMustSpecify() {
		return passportNumMustSpecify;
	}
	public void setPassportNumMustSpecify(boolean passportNumMustSpecify) {
		this.passportNumMustSpecify = passportNumMustSpecify;
	}
	public boolean isEmailMustSpecify() {
		return emailMustSpecify;
	}
	public void setEmailMustSpecify(boolean emailMustSpecify) {
		this.emailMustSpecify = emailMustSpecify;
	}
	public boolean isIpAddressMustSpecify() {
		return ipAddressMustSpecify;
	}
	public void setIpAddressMustSpecify(boolean ipAddressMustSpecify) {
		this.ipAddressMustSpecify = ipAddressMustSpecify;
	}
	public boolean isDnNameMustSpecify() {
		return dnNameMustSpecify;
	}
	public void setDnNameMustSpecify(boolean dnNameMustSpecify) {
		this.dnNameMustSpecify = dnNameMustSpecify;
	}
	public boolean isUriNameMustSpecify() {
		return uriNameMustSpecify;
	}
	public void setUriNameMustSpecify(boolean uriNameMustSpecify) {
		this.uriNameMustSpecify = uriNameMustSpecify;
	}
	public boolean isDnsNameMustSpecify() {
		return dnsNameMustSpecify;
	}
	public void setDnsNameMustSpecify(boolean dnsNameMustSpecify) {
		this.dnsNameMustSpecify = dnsNameMustSpecify;
	}
	public boolean isOtherNameMustSpecify() {
		return otherNameMustSpecify;
	}
	public void setOtherNameMustSpecify(boolean otherNameMustSpecify) {
		this.otherNameMustSpecify = otherNameMustSpecify;
	}
	public boolean isInsuranceNumPolicyMustSpecify() {
		return insuranceNumPolicyMustSpecify;
	}
	public void setInsuranceNumPolicyMustSpecify(
			boolean insuranceNumPolicyMustSpecify) {
		this.insuranceNumPolicyMustSpecify = insuranceNumPolicyMustSpecify;
	}
	public boolean isOrganCodePolicyMustSpecify() {
		return organCodePolicyMustSpecify;
	}
	public void setOrganCodePolicyMustSpecify(boolean organCodePolicyMustSpecify) {
		this.organCodePolicyMustSpecify = organCodePolicyMustSpecify;
	}
	public boolean isICRegNumPolicyMustSpecify() {
		return iCRegNumPolicyMustSpecify;
	}
	public void setICRegNumPolicyMustSpecify(boolean regNumPolicyMustSpecify) {
		iCRegNumPolicyMustSpecify = regNumPolicyMustSpecify;
	}
	public boolean isTaxationNumPolicyMustSpecify() {
		return taxationNumPolicyMustSpecify;
	}
	public void setTaxationNumPolicyMustSpecify(boolean taxationNumPolicyMustSpecify) {
		this.taxationNumPolicyMustSpecify = taxationNumPolicyMustSpecify;
	}
	public IPolicy[] getSelfExtPolicy() {
		// The template's self-defined policies as read in execute, kept for the page after the
		// request is built.
		return selfExtPolicy;
	}
	public void setSelfExtPolicy(IPolicy[] selfExtPolicy) {
		this.selfExtPolicy = selfExtPolicy;
	}
	public List getSelfExtMustSpecify() {
		// "true"/"false" strings aligned by index with selfExtList; built by getPolicyInfo and
		// rebuilt by getExtValue.
		return selfExtMustSpecify;
	}
	public void setSelfExtMustSpecify(List selfExtMustSpecify) {
		this.selfExtMustSpecify = selfExtMustSpecify;
	}

	public List getSelfExtenPolicy() {
		// Every self-defined policy of the template, serverSet ones included, in template order.
		return selfExtenPolicy;
	}

	public void setSelfExtenPolicy(List selfExtenPolicy) {
		this.selfExtenPolicy = selfExtenPolicy;
	}
	public String getDoubleRefCode() {
		// Reference code of the paired certificate from the update response, also stored on
		// certInfo as its double-certificate serial.
		return doubleRefCode;
	}

	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}
	public int getAandv() {
		// Days for the start-plus-days set mode; seeded from the template default by input() and
		// checked against zero and the template maximum.
		return aandv;
	}
	public void setAandv(int aandv) {
		this.aandv = aandv;
	}
	public int getAanda() {
		// Days for the set mode that sends notBefore "0"; seeded from the template default by
		// input() and checked against zero and the template maximum.
		return aanda;
	}
	public void setAanda(int aanda) {
		this.aanda = aanda;
	}
	public String getCtmlName() {
		// Posted template name; input() compares it with R13 for the breadcrumb, and execute
		// overwrites it with certInfo's template name after a successful update.
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public String getSubmitSrc() {
		// A non-empty value switches input()'s breadcrumb to the RA-admin list path.
		return submitSrc;
	}

	public void setSubmitSrc(String submitSrc) {
		this.submitSrc = submitSrc;
	}

	public String getKeepOriginalKey() {
		// Lowercased value of config key R82, set by input() for the page.
		return keepOriginalKey;
	}

	public void setKeepOriginalKey(String keepOriginalKey) {
		this.keepOriginalKey = keepOriginalKey;
	}
}
