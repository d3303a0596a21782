/*
 * Renews a certificate for a caller identified by a transaction ID, as a Struts action, and
 * reports the result both to a callback URL and to a shared certificate cache. input() looks up
 * the current certificate and its template, derives the new subject DN from cached user data or a
 * FreeMarker DN rule, and fills the form with the default validity window, extension values and
 * key settings. execute() checks the posted dates, extension values and PKCS#10 request against
 * the template policies, sends an update request to the CA, revokes a cached older certificate,
 * and extracts the new certificate from the returned PKCS#7 bundle. Most failures end in
 * setCertCache and an error result. Template lookups go through searchCtml, which reads certInfo,
 * so certInfo must be loaded before any validity or template helper runs.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.ca.cert.response.CertRevokeResponse;
import cn.com.talvevo.pki.ca.cert.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.privilege.dao.ICertRightsDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertRights;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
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
import cn.com.talvevo.pki.core.entity.policy.basepolicy.SM2Policy;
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
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyTypeInfo;
import cn.com.talvevo.pki.web.ca.pmi.vo.CacheCertInfoBean;
import cn.com.talvevo.pki.web.ca.pmi.vo.CacheUserInfoBean;
import cn.com.talvevo.pki.web.ca.pmi.vo.CertInfoCache;
import cn.com.talvevo.pki.web.ca.pmi.vo.DNRuleInfo;
import cn.com.talvevo.pki.web.ca.pmi.vo.DefaultConfig;
import cn.com.talvevo.pki.web.util.SelectBean;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Struts sets the form fields through the public setters and injects the servlet request, response
 * and session through the three Aware interfaces before an action method runs, so every field
 * below may arrive from the posted form.
 */
@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
public class CertUpdateDownAction extends CertBaseAction implements ServletRequestAware,ServletResponseAware,SessionAware{
	private static final Logger log = LoggerFactory.getLogger(CertUpdateDownAction.class);
	private static final long serialVersionUID = -1651644821049128357L;
	// Key for both UserInfoCache and CertInfoCache, and sent back as the transactionId parameter
	// of each callback; input() and execute() both stop early when it is null or empty.
	private String transactionId; //上游系统的事务ID
	// In this class the request is read only to record the caller's remote address on the operator
	// in execute().
	protected HttpServletRequest servletRequest;
	protected HttpServletResponse servletResponse;
	public HttpServletRequest getServletRequest() {
		return servletRequest;
	}
	public void setServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}
	public HttpServletResponse getServletResponse() {
		return servletResponse;
	}
	public void setServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}
	//页面回调地址
	private String getCertUrl = null;
	//双密钥模式
	private  String doubleRefCode;

	// Holds the URL that input() and execute() post results to, and that setCertCache receives on
	// each failure path.
	public String getGetCertUrl() {
		return getCertUrl;
	}
	public void setGetCertUrl(String getCertUrl) {
		this.getCertUrl = getCertUrl;
	}

	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	//证书序列号
	private String certSN = null;
	//返回编码后的新证书
	private String installSN = null;
	//返回编码的加密证书
	private String installEncSN = null;
	// installSN is filled in execute() from the HTTP session attribute certDownOfcertSn, not from
	// the CA response.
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
	//上次的证书序列号
	private String oldSN = null;
	//委托证书密文
	private String p7b = null;
	// p7b holds the bundle text returned by the update request; P7BDownLoad turns it into the
	// download stream.
	public String getP7b() {
		return p7b;
	}
	public void setP7b(String p7b) {
		this.p7b = p7b;
	}
	//标准扩展项
	private ExtenSet extenSet = new ExtenSet();
	// execute() adds each accepted extension to this set, and the same set object is then given to
	// the request as both the signing and the encryption extension set.
	public ExtenSet getExtenSet() {
		return extenSet;
	}
	public void setExtenSet(ExtenSet extenSet) {
		this.extenSet = extenSet;
	}
	//ICRegNum扩展项
	public ICRegNumPolicy getiCRegNumPolicy() {
		return iCRegNumPolicy;
	}
	public void setiCRegNumPolicy(ICRegNumPolicy iCRegNumPolicy) {
		this.iCRegNumPolicy = iCRegNumPolicy;
	}
	// These lowercase-i accessors and the uppercase ICRegNum accessors near the end of the class
	// read and write the same fields.
	public ICRegNumberExtImpl getiCRegNumberExtImpl() {
		return iCRegNumberExtImpl;
	}
	public void setiCRegNumberExtImpl(ICRegNumberExtImpl iCRegNumberExtImpl) {
		this.iCRegNumberExtImpl = iCRegNumberExtImpl;
	}
	public boolean isiCRegNumPolicyBool() {
		return iCRegNumPolicyBool;
	}
	public void setiCRegNumPolicyBool(boolean iCRegNumPolicyBool) {
		this.iCRegNumPolicyBool = iCRegNumPolicyBool;
	}
	//判断是否强制指定
	public boolean isiCRegNumPolicyMustSpecify() {
		return iCRegNumPolicyMustSpecify;
	}
	public void setiCRegNumPolicyMustSpecify(boolean iCRegNumPolicyMustSpecify) {
		this.iCRegNumPolicyMustSpecify = iCRegNumPolicyMustSpecify;
	}
	//错误信息
	private String P10Err = null;
	//Win模式的csp
	private String cspP10=null;
	public String getP10Err() {
		return P10Err;
	}
	public void setP10Err(String p10Err) {
		P10Err = p10Err;
	}
	public String getCspP10() {
		return cspP10;
	}
	private String custP10=null;
	public String getCustP10() {
		return custP10;
	}
	public void setCustP10(String custP10) {
		this.custP10 = custP10;
	}
	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}
	// execute() overwrites doubleP10 with cspP10 when the template is SM2 with double
	// certificates, so a posted value is replaced in that case.
	public String getDoubleP10() {
		return doubleP10;
	}
	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}
	public String getCspName() {
		return cspName;
	}
	public void setCspName(String cspName) {
		this.cspName = cspName;
	}
	public String getDoubleP7b() {
		return doubleP7b;
	}
	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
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
	// Both CSP admin settings are copied from ServerConfigBean by input() so the page can choose
	// how the key is generated.
	public String getCSPAdminShowType() {
		return CSPAdminShowType;
	}
	public void setCSPAdminShowType(String showType) {
		CSPAdminShowType = showType;
	}
	public String getCSPAdminSpecify() {
		return CSPAdminSpecify;
	}
	public void setCSPAdminSpecify(String specify) {
		CSPAdminSpecify = specify;
	}
	
	public String getRequireKeyType() {
		return requireKeyType;
	}
	public void setRequireKeyType(String requireKeyType) {
		this.requireKeyType = requireKeyType;
	}
	// The encrypted key fields are filled from the update response only when it reports useKMC as
	// TRUE; for SM2 keys the session key is then passed through SM2privaKeyManager before it is
	// exposed here.
	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}
	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}
	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}
	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}
	public String getSessionKeyType() {
		return sessionKeyType;
	}
	public void setSessionKeyType(String sessionKeyType) {
		this.sessionKeyType = sessionKeyType;
	}
	public String getDoubleEncryptedSessionKey() {
		return doubleEncryptedSessionKey;
	}
	public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
		this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
	}
	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}
	public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
		this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
	}
	public String getDoubleSessionKeyType() {
		return doubleSessionKeyType;
	}
	public void setDoubleSessionKeyType(String doubleSessionKeyType) {
		this.doubleSessionKeyType = doubleSessionKeyType;
	}
	public String getTempSubject() {
		return tempSubject;
	}
	public void setTempSubject(String tempSubject) {
		this.tempSubject = tempSubject;
	}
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
	//证书生效日期
	private String notBefore = null;
	//有效期
	private String validity = null;
	//有效性截至日期
	private String notAfter = null;
    // 申请的用户证书
    private InputStream cert;
    // update证书申请DN
    private String certDN = null;
    // 是否双证申请返回值
    private boolean doubleCert;
    // 密钥模式
    private String refcode = null;
    // win模式密钥
    private String authcode = null;
    // 是否允许修改DN
    protected List isUpdateDNList = null;
    // input() sets this to NO for the page; execute() never reads it and decides DN handling
    // through isupdateDN instead.
    protected String updateDN = null;
    // 证书开始日期
    protected String appointNotBefore = null;
    // input() sets both appoint fields to appoint for the page; no other code in this class reads
    // them.
    protected String appointNotAfter = null;
    // execute() forces this to true on entry, so the posted subject is always formatted, converted
    // and validated, and the request is sent with setUpdateDN(true).
    protected boolean isupdateDN = false;
    // Passed unchanged to the update request; stays true unless the form posts otherwise.
    protected boolean updateNotAfter = true;
    // 保存BaseDN信息
    private List baseDNList;
    // True when the template defines at least one of the eight standard extension policies, as
    // computed by standardExtensionISNull after getPolicyInfo has set the per-policy flags.
    private  boolean standardExtension = false;
    // 是否更新扩展项
    protected boolean updateExtensions = false;
    // 策略限制扩展项
    private PolicyConstraintsPolicy policyConstraintsPolicy = null;

    // Set by getPolicyInfo when the template carries a policy constraints policy and read by
    // standardExtensionISNull; the MustSpecify flag beside it only feeds the page.
    private boolean policyConstraintsPolicyBool = false;

    private boolean policyConstraintsMustSpecify = false;

    private PolicyConstraintsExtImpl policyConstraintsExtImpl = null;

    // Kept as text so an empty value can mean not supplied; execute() parses require and inhibit
    // to int only when both are non-empty, and getExtValue fills them from the current
    // certificate.
    private String require;

    private String inhibit;
    // 策略映射扩展项
    private PolicyMappingsPolicy policyMappingsPolicy = null;

    private boolean policyMappingsPolicyBool = false;

    private boolean policyMappingsMustSpecify = false;

    private PolicyMappingsExtImpl policyMappingsExtImpl = null;

    // Issuer and subject domain policies form one mapping pair; execute() accepts them only
    // together, each at most 128 bytes and in the dotted form checked by checkMappingPolicyFormat.
    private String issuerDomainPolicy;

    private String subjectDomainPolicy;
    // 其他证件号信息，身份证件号码、军官证证件号和护照
    private IdentifyCodePolicy identifyCodePolicy = null;

    private IdentifyCodeExtImpl identifyCodeExImpl = null;

    private boolean identifyCodePolicyBool = false;

    // execute() accepts a non-empty value only when its byte length is exactly 15 or 18.
    private String idCardNum;

    private boolean idCardNumBool = false;

    private boolean idCardNumMustSpecify = false;

    // execute() accepts a non-empty value only when it is exactly 7 bytes long.
    private String miliOfficerCardNum;

    private boolean miliOfficerCardNumBool = false;

    private boolean miliOfficerCardMustSpecify = false;

    private String passportNum;

    private boolean passportNumBool = false;

    private boolean passportNumMustSpecify = false;
    // 主题备用名扩展项
    private SubjectAltNameExtPolicy subjectAltNameExtPolicy = null;

    private SubjectAltNameExtImpl subjectAltNameExtImpl = null;

    private boolean subjectAltNameExtPolicyBool = false;

    private String email;

    private boolean emailBool = false;

    private boolean emailMustSpecify = false;

    private String ipAddress;

    private boolean ipAddressBool = false;

    private boolean ipAddressMustSpecify = false;

    private String dnName;

    private boolean dnNameBool = false;

    private boolean dnNameMustSpecify = false;

    private String uriName;

    private boolean uriNameBool = false;

    private boolean uriNameMustSpecify = false;

    private String dnsName;

    private boolean dnsNameBool = false;

    private boolean dnsNameMustSpecify = false;

    private String otherName;

    private boolean otherNameBool = false;

    private boolean otherNameMustSpecify = false;

    // Holds the label GUID or UPN, not an OID: execute() maps GUID to one fixed OID and any other
    // label to the other, and getExtValue maps the certificate's OID back to these labels.
    private String otherNameOid;
    // 其它险种号
    private InsuranceNumPolicy insuranceNumPolicy = null;

    private InsuranceNumExtImpl insuranceNumExtImpl = null;

    private boolean insuranceNumPolicyBool = false;

    private boolean insuranceNumPolicyMustSpecify = false;

    private String insuranceNum;
    // 组织机构代码
    private OrganCodePolicy organCodePolicy = null;

    private OrganCodeExtImpl organCodeExtImpl = null;

    private boolean organCodePolicyBool = false;

    private boolean organCodePolicyMustSpecify = false;

    private String organCode;
    // 工商登记号
    private ICRegNumPolicy iCRegNumPolicy = null;

    private ICRegNumberExtImpl iCRegNumberExtImpl = null;

    private boolean iCRegNumPolicyBool = false;

    private boolean iCRegNumPolicyMustSpecify = false;

    private String icRegNum;
    // 税务登记号码
    private TaxationNumPolicy taxationNumPolicy = null;

    private TaxationNumExtImpl taxationNumExtImpl = null;

    private boolean taxationNumPolicyBool = false;

    private boolean taxationNumPolicyMustSpecify = false;

    private String taxationNum;
    // 自定义扩展项策略
    IPolicy[] selfExtPolicy = null;

    // Set by getPolicyInfo when the template defines any self-defined extension policy, so the
    // page can show that section.
    private boolean selfExtension = false;

    // One SelfDefExtImpl per self-defined extension on the form, matched to template policies by
    // case-insensitive name; the page supplies values and execute() sets each OID from the policy
    // before adding the entry to extenSet.
    private List selfExtList = new ArrayList();

    // Holds the text true or false for the entry of selfExtList at the same index, so the two
    // lists must be rebuilt together; getExtValue clears and refills both.
    private List selfExtMustSpecify = new ArrayList();

    // Collects the SelfDefPolicy objects seen by getPolicyInfo; this class only appends to it and
    // never clears it.
    private List selfExtenPolicy = new ArrayList();
    //有效期修改模式
    protected String         updateValidatePolicy     = "set";
    //重新下载证书
    protected boolean downValidate = false;
    //选择按notbefore还是按有效期
    protected String selectTime = "notAfter";
    //按照终止时间延长
    protected int extendTime;
    // Validity used by the set policy when setTime is notBeforeAndValidity; input() seeds it,
    // aanda and extendTime with the template default validity.
    private int aandv;
    // Validity used by the set policy when setTime matches neither named mode, in which case
    // notBefore is sent as 0.
    private int aanda;
    //密钥产生方式
    private String genKeyPlace;
    //密钥算法
    private String keyLength;
    //密钥类型
    private int keySpec;
    private String updateReplace;
    // Chooses where the PKCS#10 request comes from: pfx, csp and keyType read cspP10, any other
    // value reads custP10 and is rewritten to p, which ends execute() with the p10 result. input()
    // picks keyType for SM2 templates and csp otherwise.
    private String certradio;
    // Passed unchanged to the update request.
    private boolean updateRetainKey;
    private String isdouble;
    private String newCertSn;
    // Date mode inside the set policy; input() switches it to notbeforAndNotAfter when the cached
    // user data carries either date, and execute() compares these exact spellings, so a changed
    // spelling falls into the aanda branch.
    private String setTime = "notBeforeAndValidity";
    // Validity checked against the template maximum; the keep policy does not recompute it.
    int valid = 0;
    
    private String oldBaseDN;
    // Template default validity as text, read by input() through getCtmlValidate and parsed with
    // Integer.parseInt into extendTime.
    private String ctmlDefValidate;
    //双密钥模式单密钥或双密钥的签名私钥
    private String doubleP10=null;
    //密钥的CSP名称
    private String cspName=null;
    //双密钥模式下证书的委托证书密文
    private String doubleP7b=null;
    //pfx模式下用户输入的口令
    private String pass=null;
    //证书的pfx模式表示值
    private String pfxValue=null;
    
    //pfx,csp,密钥类型密钥选择方式的选择
    private String CSPAdminShowType;
    
    //pfx,csp,密钥类型密钥选择方式的选择
    private String CSPAdminSpecify;
    
    //表示密钥类型密钥的类型
    private String requireKeyType=null;

    //表示密钥类型单密钥模式下的加密密钥
    private String encryptedSessionKey=null;
    
    //表示密钥类型单密钥模式下的加密私钥
    private String encryptedPrivateKey=null;
    
    //单密钥下加密会话密钥的算法类型
    private String sessionKeyType=null;
    
    //表示密钥类型双密钥模式下的加密密钥
    private String doubleEncryptedSessionKey=null;
    
    //表示密钥类型双密钥模式下的加密私钥
    private String doubleEncryptedPrivateKey=null;
    
    //双密钥模式下加密会话密钥的算法类型
    private String doubleSessionKeyType=null;
    
    //临时存放申请时所要申的证书DN
    private String tempSubject=null;
    
    // Initialized from internal configuration key R62 when the action is constructed; input()
    // replaces it with the template's SM2 application name when the template has an SM2 policy.
    private String appName = InternalConfig.getInstance().getValue("R62");
    
    private String keyTypeName=null;
    
    // Set by execute() from internal configuration key R60 right before the PKCS#10 source is
    // chosen.
    private String containerNum;
    // keyTypeNameList and keyAPINameList are parallel arrays built by input() from SM2KeyConfig,
    // index i of each describing the same key type.
    private String[] keyTypeNameList;
    private String[] keyAPINameList;
    // Copied from ServerConfigBean by input() for the page.
    private boolean checkSpecifyContainerName;
    // input() fills this from configuration key R62, falls back to a fixed name when that value is
    // null, and lets a template SM2 policy override both.
    private String sm2EnrollAppName;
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
	// Builds a DN from a rule of comma-separated TYPE=template items, rendering each template
	// against props and leaving out items that render empty. Example: rule CN=${name},OU=${dept}
	// with props holding only name=a gives CN=a, since dept is bound to an empty string and its
	// item is dropped. With empty props every item renders empty and the result is an empty
	// string. is_forcegen is only logged. Because the rule is split on commas and equals signs
	// first, a template may not contain either character.
	public String getDNStringByRule(String rule,String is_forcegen,Map<String,String> props)throws Exception{
        long beginTime = System.currentTimeMillis();
	    	log.info("BEGIN INPARAM:String rule=" + rule 
	    			+", String is_forcegen=" + is_forcegen
	    			+", Map<String,String> props=" + props);
		String localSplitor = ",";
		String ruleStringTmp="";
		String[] ruleStringItems = rule.split(localSplitor);
		for(int i=0;i<ruleStringItems.length;i++){
			// split("=") drops trailing empty strings, so an item such as CN= yields one part and
			// fails the two-part check, as does an item with a second equals sign.
			String[] dnItems = ruleStringItems[i].split("=");
			if(dnItems == null || dnItems.length !=2){
				this.addActionError("DN项拆分失败【" + ruleStringItems[i] + "】");
				throw new Exception("DN项拆分失败【" + ruleStringItems[i] + "】");
			}
			// The template text doubles as its own template name in the string loader.
			String cDNItem = generateDNItemByRule(dnItems[1],dnItems[1], props);
			// An empty rendering removes the whole TYPE=value item, which is how absent user
			// attributes drop out of the DN instead of leaving an empty RDN.
			if("".equals(cDNItem)){
				continue;
			}
			if("".equals(ruleStringTmp)){
				ruleStringTmp = dnItems[0]+"=" +cDNItem;
			}else{
				ruleStringTmp = ruleStringTmp + localSplitor + dnItems[0]+"=" +cDNItem;
			}
		}	
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + ruleStringTmp);
		return ruleStringTmp;
	}
	
	// Renders one FreeMarker template held in memory and returns the text. It returns an empty
	// string without rendering when the name, the template or props are null or empty. Every
	// placeholder key found by getByRuleUserInfoProps is bound, with missing props bound to an
	// empty string. Load and render failures add action and field errors and are rethrown as plain
	// Exception, which getDNStringByRule passes on to input().
	protected String generateDNItemByRule(String ruleName, String ruleString,
			Map<String, String> props) throws Exception {
        long beginTime = System.currentTimeMillis();
	    	log.info("BEGIN INPARAM:String ruleName=" + ruleName 
	    			+", String ruleString=" + ruleString
	    			+", Map<String,String> props=" + props);
    		String retValue = "";
  
    		// These early returns make an empty props map produce an empty item, so
    		// getDNStringByRule then yields an empty DN rather than failing.
    		if ((ruleName == null) || ("".equals(ruleName)))
    			return retValue;
    		if ((ruleString == null) || ("".equals(ruleString)))
    			return retValue;
    		if ((props == null) || (props.size() == 0)) {
    			return retValue;
    		}

    		// A new Configuration and loader are built per call, so nothing is cached between
    		// items or requests.
    		StringTemplateLoader stringLoader = new StringTemplateLoader();
    		Configuration cfg = new Configuration();

    		// Placeholder names are collected before loading so each can be bound even when props
    		// lacks it.
    		ArrayList<String> userInfoPropsNeeded = getByRuleUserInfoProps(ruleString);

    		stringLoader.putTemplate(ruleName, ruleString);
    		cfg.setTemplateLoader(stringLoader);
    		// Classic compatibility makes FreeMarker render null or undefined values as empty text
    		// instead of raising an error.
    		cfg.setClassicCompatible(true);
    		cfg.setObjectWrapper(new DefaultObjectWrapper());
    		Template template = null;
    		try {
    			template = cfg.getTemplate(ruleName);
    		} catch (IOException e1) {
    			log.error("", e1);
    			// On a load failure the placeholder names of the template name are joined with
    			// commas to make the error text readable.
    			ArrayList<String> userInfoPropsNeededEx = getByRuleUserInfoProps(ruleName);
    			String ruleNameItem = "";
    			if ((userInfoPropsNeededEx != null)
    					&& (userInfoPropsNeededEx.size() > 0)) {
    				for (String obj : userInfoPropsNeededEx) {
    					if ("".equals(ruleNameItem)) {
    						ruleNameItem = obj;
    						continue;
    					}
    					ruleNameItem = ruleNameItem + "," + obj;
    				}

    				this.addActionError(getText("act.ruleNameItem") + " : "
    						+ ruleNameItem);
    			}
    			throw new Exception(getText("act.ruleName") + ":"
    					+ ruleNameItem);
    		}

    		Hashtable values = new Hashtable();
    		for (String obj : userInfoPropsNeeded) {
    			try {
    				String tmpValue = props.get(obj);
    				// Hashtable rejects null values, hence the explicit empty string for a prop
    				// the caller did not supply.
    				if (tmpValue == null) {
    					values.put(obj, "");
    					continue;
    				}
					values.put(obj, tmpValue);
    			} catch (Exception ex) {
    				log.error("", ex);
    				this.addActionError(getText("act.rulepropsex"));
    				this.addActionError(obj + "    " + ex.getMessage());
    				throw new Exception(ex.getMessage());
    			}
    		}

    		Writer writter = null;
    		ByteArrayOutputStream bout = new ByteArrayOutputStream();
    		BufferedOutputStream bufStream = new BufferedOutputStream(bout);
    		writter = new OutputStreamWriter(bufStream);
    		try {
    			// process writes the rendered template through the writer chain into the byte
    			// buffer, using the platform default charset of OutputStreamWriter.
    			template.process(values, writter);
    			retValue = bout.toString();
    			writter.flush();
    			writter.close();
    			bufStream.close();
    			bout.close();
    		} catch (TemplateException e) {
    			log.error("", e);
    			this.addActionError(getText("act.dnruleerrmemo"));
    			this.addFieldError(getText("act.ruleName"), ruleName);
    			this.addFieldError(getText("act.TemplateException"), e
    					.getMessage());
    			throw new Exception(e.getMessage());
    		}
		
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + retValue);
		return retValue;
	}
	
	// Collects the text inside each {...} pair in order of first appearance, with any trailing
	// [..] index removed by removeConstrans. Example: ${org}-${name[0]} gives [org, name]. The
	// duplicate check runs on the raw text before stripping, so ${a[0]} and ${a[1]} both add a.
	protected ArrayList<String> getByRuleUserInfoProps(String rule) {
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String rule=" + rule);
		Pattern p = Pattern.compile("\\{(.+?)\\}");
	    Matcher m = p.matcher(rule);
	    String findKey = "";
	    ArrayList userInfoProps = new ArrayList();
	    // The pattern is lazy, so each match ends at the first closing brace after its opening
	    // brace.
	    while(m.find()){
	    	findKey = m.group(1);
	    	if(!(userInfoProps.contains(findKey))){    		
	    		findKey = this.removeConstrans(findKey);
	    		userInfoProps.add(findKey);
	    	}
	    	
	    }
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:ArrayList<String>=" + userInfoProps);
	    return userInfoProps;
	}
	// Cuts the key at its last [ character (char code 91), so name[0] becomes name and a key
	// without [ is returned unchanged; null or empty gives an empty string.
	protected String removeConstrans(String key) {
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String key=" + key);
		if ((key == null) || ("".equals(key)))
			return "";
		int pos = key.lastIndexOf(91);
		if (pos < 0)
			return key;
		key = key.substring(0, pos);
		
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + key);
		return key;
	}
	// Prepares the renewal form. It loads the SM2 key type names, rejects a missing transactionId
	// or an unknown cached user, queries the certificate by certSN, derives the subject and
	// validity window, then reads the template to set extension flags, key parameters and the
	// PKCS#10 mode. Returns INPUT on success and error on each reported failure.
	public String input() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List<SM2KeyTypeInfo> keyTypeInfoList = null;
    	keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
        // Both arrays are sized to the configured key type list so their indexes stay aligned.
        keyTypeNameList = new String[keyTypeInfoList.size()];
		keyAPINameList = new String[keyTypeInfoList.size()];

		SM2KeyTypeInfo keyTypeInfo = null;
		for(int i=0;i<keyTypeInfoList.size();i++){
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
		}

        // The connector is obtained before the transactionId check but first used for the
        // certificate query.
        IConnector connector = getConnector();
        //定义证书查询请求
        CertQuerySingleRequest certQuerySingleRequest=new CertQuerySingleRequest();
        //判断get传递过来的transactionId值是否为空
		if (transactionId == null || transactionId.equalsIgnoreCase("")){
			// An empty transactionId still gets a cache entry and a callback with certFlag 0, both
			// under that same value; a cache write failure only adds a second action error.
			addActionError(getText("act.nulltransactionId"));
			//缓存结构
			CacheCertInfoBean cacheCertInfo = new CacheCertInfoBean();
			cacheCertInfo.setTransactionId(transactionId);
			cacheCertInfo.setError(getText("act.nulltransactionId"));
			cacheCertInfo.setCertFlag("0");
			try {
				CertInfoCache.addCertInfo(transactionId, cacheCertInfo);
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.nulltransactionId") + getText("act.addcertCacheError"));
			}
			//回调页面
			Map<String, String> params = new HashMap<String, String>();
			params.put("transactionId", transactionId);
			params.put("error", getText("act.nulltransactionId"));
			params.put("certFlag", "0");
			try {
				// Callback failures are logged and do not change the error result.
				HttpTookit.doPost(getCertUrl, params, "UTF-8", true);
			} catch (Exception e) {
				log.error("", e);
			}
	        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
			return "error";
		}
		//如果transactionId不为空，通过transactionId从缓存中获取用户信息
		CacheUserInfoBean cacheUserInfoBean = UserInfoCache.getUserInfo(transactionId);
		// User data must have been cached under this transactionId by an earlier step; without it
		// the certificate is never queried.
		if (cacheUserInfoBean == null) {
			addActionError(getText("act.getnulluserinfo"));
			CacheCertInfoBean cacheCertInfo = new CacheCertInfoBean();
			cacheCertInfo.setTransactionId(transactionId);
			cacheCertInfo.setError(getText("act.getnulluserinfo"));
			cacheCertInfo.setCertFlag("0");
			try {
				CertInfoCache.addCertInfo(transactionId, cacheCertInfo);
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.getnulluserinfo")
						+ getText("act.addcertCacheError"));
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("transactionId", transactionId);
			params.put("error", getText("act.getnulluserinfo"));
			params.put("certFlag", "0");
			try {
				HttpTookit.doPost(getCertUrl, params, "UTF-8", true);
			} catch (Exception e) {
				log.error("", e);
			}
	        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
			return "error";
		}
    	// certSN comes from the request and selects the certificate to renew.
    	certQuerySingleRequest.setCertSN(certSN);
    	Response response = (Response)connector.doBusiness(certQuerySingleRequest);
		if (!"0".equals(response.getErr())) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(getText("errMsgFormat", errMsg));
			errList = getErr(response);
			// Unlike the two earlier exits, which build the cache entry and callback inline, this
			// path hands the message, transactionId and callback URL to setCertCache.
			setCertCache(getText("errMsgFormat", errMsg), transactionId,getCertUrl);
	        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
			return "error";
		}
		CertQuerySingleResponse certQuerySigleResponse=(CertQuerySingleResponse)response;
		// certInfo must be set here before anything that calls searchCtml, because the template is
		// looked up by certInfo's template name.
		certInfo = certQuerySigleResponse.getCertInfo();
		certInfo.getCtmlName();
		
		DefaultConfigManager manager = null;
		try {
			manager = DefaultConfigManager.getInstance();
		} catch (Exception e) {
			log.error("", e);
			setCertCache(e.getMessage(), transactionId,getCertUrl);
		}
		DefaultConfig defaultConfig = manager.getDefaultConfig();
		// A subject already in the cached user data wins; otherwise the DN rule configured for the
		// certificate's template is applied to the cached user attributes. If neither is present
		// certDN keeps whatever value was posted.
		if(null != cacheUserInfoBean.getSubject() && !cacheUserInfoBean.getSubject().equalsIgnoreCase(""))
		{
			certDN = cacheUserInfoBean.getSubject();
		}
		else if(null != certInfo.getCtmlName() && !certInfo.getCtmlName().equalsIgnoreCase(""))//根据当前证书对应的Ctml名获取规则 
		{
			Map<String,String> userinfoMap=new HashMap<String,String>();
	    	userinfoMap=cacheUserInfoBean.getUserinfoMap();
		   	// The DN rule is read from the default configuration by the certificate's template
		   	// name, and its rule text is used without a null check, so that template must have a
		   	// rule configured.
		   	DNRuleInfo dnRuleInfo = defaultConfig.getDNRuleInfo(certInfo.getCtmlName());
		   	String rule = dnRuleInfo.getDn_rule();
		   	try {
		   		certDN = this.getDNStringByRule(rule,"false",userinfoMap);
		   		// The rule result goes through DNTool.DNConvert, the same conversion execute()
		   		// applies before validating the subject.
		   		certDN = new DNTool().DNConvert(certDN);
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.gensubjectbyruleerr"));
				setCertCache(getText("act.gensubjectbyruleerr"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
		}
		updateDN="NO";
		appointNotBefore = "appoint";
		appointNotAfter = "appoint";
		// getCtmlValidate runs a fresh template query; the default validity it returns also drives
		// getEndDate and extendTime below.
		ctmlDefValidate = this.getCtmlValidate();
		String pmiNotBefore = cacheUserInfoBean.getNotBefore();
		String pmiNotAfter = cacheUserInfoBean.getNotAfter();
		// If the cached user data gives either date, the form switches to explicit start and end
		// dates and fills the missing side from today or from today plus the template default
		// validity. Example: a cached notAfter alone is kept and notBefore becomes today.
		if((pmiNotBefore != null && !"".equals(pmiNotBefore)) || (pmiNotAfter != null && !"".equals(pmiNotAfter))){
			setTime = "notbeforAndNotAfter";
			if(pmiNotBefore != null && !"".equals(pmiNotBefore)){
				notBefore = pmiNotBefore;
			}else{
				notBefore = getStartDate();
			}
			if(pmiNotAfter != null && !"".equals(pmiNotAfter)){
				notAfter = pmiNotAfter;
			}else{
				notAfter = getEndDate();
			}
		}else{
			notBefore = getStartDate();
			notAfter = getEndDate();
		}
		// extendTime, aanda and aandv all start at the template default validity, so each validity
		// mode has a value before the user edits the form.
		extendTime = Integer.parseInt(ctmlDefValidate);
		aanda = extendTime;
		aandv = extendTime;
		curPath = getText("CERTMANAGER")+">>"+getText("CERTUPDATE");
		ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
		CSPAdminShowType = serverConfigBean.getCspAdminShowType();
		CSPAdminSpecify = serverConfigBean.getCspAdminSpecify();
		checkSpecifyContainerName = serverConfigBean.isCheckSpecifyContainerName();

		// The application name starts from configuration key R62, uses a fixed fallback when that
		// key is missing, and may be replaced by the template's SM2 policy below.
		sm2EnrollAppName = InternalConfig.getInstance().getValue("R62");
		if(sm2EnrollAppName == null){
			sm2EnrollAppName = "JITAPPLICATION_SM2";
		}
		// The template is fetched again because the helpers above discard theirs; a failure
		// records the message and ends with an error result.
		Ctml ctml = null; 
		try {
        	ctml = searchCtml();
         } catch (Exception e) {
        	log.error("", e);
        	addActionError(e.getMessage());
        	setCertCache(e.getMessage(),transactionId,getCertUrl);
	        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
           return "error";
    	}
       //获取证书扩展项策略，包括基本扩展项和自定义扩展项
       getPolicyInfo(ctml);
       // This must follow getPolicyInfo, whose flags standardExtensionISNull reads, and
       // getExtValue next may rebuild the self-extension lists that getPolicyInfo just filled
       // using the current certificate's values.
       setStandardExtension(standardExtensionISNull());
       getExtValue(ctml);
	   	//密钥产生方式/密钥算法/密钥规格/是否能够自动更新
	   	KeyPolicy keyPolicy = (KeyPolicy)ctml.getPolicy("KeyPolicy");
	   	// KeyPolicy, KeySpecPolicy and CtmlAttributePolicy are used without null checks, so the
	   	// template must define all three.
	   	KeySpecPolicy keySpecPolicy = (KeySpecPolicy) ctml.getPolicy("KeySpecPolicy");
	   	CertUpdatePolicy certUpdatePolicy = (CertUpdatePolicy) ctml.getPolicy("CertUpdatePolicy");
	   	CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml.getPolicy("CtmlAttributePolicy");
	   	genKeyPlace = keyPolicy.getKeyGenPlace();
	   	doubleCert = ctmlAttributePolicy.isDouble();
	   	//根据策略文件中的密钥类型及算法来判断
	   	requireKeyType = keyPolicy.getKeyType();
	   	keyLength = Integer.toString(keyPolicy.getKeyLength());
	   	keySpec = keySpecPolicy.getKeySpec();
	   	//sm2相关操作
	   	SM2Policy sm2Policy = (SM2Policy)ctml.getPolicy("SM2Policy");
	   	if(sm2Policy != null){
	   		sm2EnrollAppName = sm2Policy.getSm2ApplicationName();
	   		appName = sm2Policy.getSm2ApplicationName();
	    }
	   	// SM2 keys take the keyType path and every other key type the csp path; execute() reads
	   	// the PKCS#10 request from cspP10 in both cases.
	   	if(requireKeyType.equals("SM2")){
	   		certradio = "keyType";
	   	}else{
	   		certradio = "csp";//默认为csp调用
	   	}
	   	// oldSN records the serial of the certificate being replaced so the page can show it.
	   	oldSN = certInfo.getCertSN();
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + "input");
		return INPUT;
	}
		
	 // Performs the renewal. Order matters: template and outside-CA checks, validity according to
	 // updateValidatePolicy, standard and self-defined extensions, subject DN, PKCS#10 selection,
	 // the CA update call, revocation of a cached older certificate, then extraction of the new
	 // certificate from the returned bundle and the success callback. Most failed checks add an
	 // action error, call setCertCache and return an error result before the CA is asked to issue
	 // anything. certInfo is read but not assigned here, so it must already hold the certificate
	 // being renewed.
	 public String execute() throws Exception {
		 long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		    isupdateDN = true;
	        //申请证书连接器
	        IConnector connector=this.getConnector();
		// Key structure type 2 is set on every request sent by this action.
		CertUpdateDownRequest certUPDRequest = new CertUpdateDownRequest();
		certUPDRequest.setKeyStructType("2");
		//取得操作员信息
		operator = new Operator();
		// A fixed operator identity is attached to both the connector and the request, with the
		// caller's remote address as the client IP.
		operator.setOperatorDN("CN=PMISYSTEM,O=JIT,C=CN");
		operator.setOperatorSN("123456789");
		operator.setOptclientip(servletRequest.getRemoteAddr());
		connector.setOperator(operator);
		certUPDRequest.setOperator(operator);
		certUPDRequest.setCertSN(certSN);
		//获取系统当前日期yyyyMMddHHmmssSSS
		Long curDate = JITTime.getDateTime();
		//获取HHmmssSSS
		String  currentHHmmssSSS = String.valueOf(curDate).substring(8);
		//初始化long类型notBefore和notAfter，用于判断设置的有效期时间
		Long notBefore_test = 0L;
		// curDate is the current time as a 17-digit yyyyMMddHHmmssSSS number, and substring(8)
		// keeps its last nine HHmmssSSS digits. Dates picked on the form get this time of day
		// appended, and all date comparisons below use 17-digit numbers of this form, which sort
		// in time order because the width is fixed.
		Long notAfter_test = 0L;
			//判断输入的主题名长度
			if(certDN!=null&&!certDN.equals("")&&certDN.length()>500){
				this.addActionError(getText("act.subjectcantover500"));
				setCertCache(getText("act.subjectcantover500"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return ERROR;
			}
		
       Ctml ctml = null;
       try {
        	ctml = searchCtml();
      } catch (Exception e) {
       	log.error("", e);
       	addActionError(getText("act.ctmlnullordistroy"));
       	setCertCache(getText("act.ctmlnullordistroy"),transactionId,getCertUrl);
	        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
          return "error";
   		}
      // searchCtml throws on a CA error, so this check covers a successful reply that still
      // carries no template object.
      if(ctml == null)
      {
	      	this.addActionError(getText("act.ctmlnullordistroy"));
			setCertCache(getText("act.ctmlnullordistroy"),transactionId,getCertUrl);
	        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
	        return ERROR;
      }
      	//R22
		InternalConfig internalConfig = InternalConfig.getInstance();
		// When configuration key R22 is true, the template named by key R13 and the one or two
		// names in key R70 may not be renewed through this action.
		String useOutsideCA =internalConfig.getValue("R22");
		if (useOutsideCA.equalsIgnoreCase("true")) {
			//获取基本ctml和ra结构证书ctml
			String raServerCtmlName = internalConfig.getValue("R70");
			String raServerCtmlName1 = "";
			String[] raServerCtmlNameArray = raServerCtmlName.split(";");
			// Key R70 holds names separated by a semicolon. Example: a;b gives a and b, a;a leaves
			// the second name empty, and a alone leaves it empty too; an empty second name only
			// matches a template whose name is empty.
			if (raServerCtmlNameArray.length >= 2) {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if (raServerCtmlName.equals(raServerCtmlName1)) {
					raServerCtmlName1 = "";
				}
			} else {
				raServerCtmlName = raServerCtmlNameArray[0];
			}
			//获取基本ctml和ra结构证书ctml
			if (ctml.getName().equalsIgnoreCase(internalConfig.getValue("R13"))
					|| ctml.getName().equalsIgnoreCase(raServerCtmlName)
					|| ctml.getName().equalsIgnoreCase(raServerCtmlName1)) {
		      	this.addActionError(getText("act.ctmlnotpermitupdate"));
				setCertCache(getText("act.ctmlnotpermitupdate"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return ERROR;
			}
		}

      //判断用户是否输入新的有效期时间
		/*
		 * updateValidatePolicy：获得有效期修改模式，
		 * 有set（“设置更新结束日期”）、keep（“保持现有结束日期”）、extend（“按终止时间延长”）三个选项，
		 * 默认为“设置更新结束日期”，
		 * 有setTime（“证书生效日期+有效期”）、notbeforAndNotAfter（“证书生效日期+有效期结束日期”）两个选项
		 */
      	if(updateValidatePolicy.equals("set")){
      		// In notBeforeAndValidity mode the start date comes from the form and the end is
      		// derived by adding aandv to it.
      		if(setTime.equals("notBeforeAndValidity")){
      			//有效期
      			try{
	      			valid = aandv;
	      			validity = Integer.toString(aandv);
	      			//有效期为0
	      			if (valid <= 0) {
	      				this.addActionError(getText("act.validatemustlessthanzero"));
	      				setCertCache(getText("act.validatemustlessthanzero"),transactionId,getCertUrl);
	      		        long endTime = System.currentTimeMillis()-beginTime;
	      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
	      				return ERROR;
	      			}
      			}catch(Exception e1){
      				log.error("", e1);
      				this.addActionError(getText("act.validatemustmorethanzero"));
      				setCertCache(getText("act.validatemustmorethanzero"),transactionId,getCertUrl);
      		        long endTime = System.currentTimeMillis()-beginTime;
      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
      				return ERROR;
      			}
      			//验证设置有效期是否小于策略有效期
      			int maxvalidaty =getCtmlMaxValidate();
      			if (valid > maxvalidaty) {
      				this.addActionError(getText("act.validatenotmorethanctmlvalidate")+ maxvalidaty + getText("act.day"));
      				setCertCache(getText("act.validatenotmorethanctmlvalidate")+ maxvalidaty + getText("act.day"),transactionId,getCertUrl);
      		        long endTime = System.currentTimeMillis()-beginTime;
      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
      				return ERROR;
      			}
      			//验证初始时间格式
      			try{
      				// Parsing here proves notBefore is a yyyy/MM/dd date; a null or malformed
      				// value ends the request with the format error.
      				notBefore_test = Long.parseLong(getCADate(notBefore));
      			}catch(Exception e1){
      				log.error("", e1);
      				this.addActionError(getText("act.beforetimevalid"));
      				setCertCache(getText("act.beforetimevalid"),transactionId,getCertUrl);
      		        long endTime = System.currentTimeMillis()-beginTime;
      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
      				return ERROR;
      			}
      			//初始时间
    			if(notBefore == null || "".equals(notBefore)){
    				if(validity == null || "".equals(validity)){
    					this.addActionError(getText("act.beforetimeandvalidatenotnull"));
    					setCertCache(getText("act.beforetimeandvalidatenotnull"),transactionId,getCertUrl);
    			        long endTime = System.currentTimeMillis()-beginTime;
    			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
    					return ERROR;
    				}else{
        				this.addActionError(getText("act.beforetimenotnull"));
        				setCertCache(getText("act.beforetimenotnull"),transactionId,getCertUrl);
        		        long endTime = System.currentTimeMillis()-beginTime;
        		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
        				return ERROR;
    				}
	    		}else{
	    			// notBefore becomes the picked yyyyMMdd plus the current HHmmssSSS, and
	    			// notAfter is that value adjusted by valid through getNotAfter.
	    			String yyyyMMdd = getyyyyMMdd(notBefore);
	    			notBefore = yyyyMMdd + currentHHmmssSSS;
	    			notAfter = getNotAfter(notBefore, valid) + "";
	    		}
		    }else if(setTime.equals("notbeforAndNotAfter")){
			    	//验证初始时间格式
	    			try{
	    				notBefore_test = Long.parseLong(getCADate(notBefore));
	    			}catch(Exception e1){
	    				log.error("", e1);
	    				this.addActionError(getText("act.beforetimevalid"));
	    				setCertCache(getText("act.beforetimevalid"),transactionId,getCertUrl);
	    		        long endTime = System.currentTimeMillis()-beginTime;
	    		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
	    				return ERROR;
	    			}
			    	//验证结束时间格式
	    			try{
	    				notAfter_test = Long.parseLong(getCADate(notAfter));
	    			}catch(Exception e1){
	    				log.error("", e1);
	    				this.addActionError(getText("act.erraftertimetype"));
	    				setCertCache(getText("act.erraftertimetype"),transactionId,getCertUrl);
	    		        long endTime = System.currentTimeMillis()-beginTime;
	    		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
	    				return ERROR;
	    			}
			    	// The end must not be in the past and must come after the start; both
			    	// comparisons use the 17-digit numbers built by getCADate.
			    	if(notAfter_test < curDate){
			    		this.addActionError(getText("act.aftertimeovertime"));
			    		setCertCache(getText("act.aftertimeovertime"),transactionId,getCertUrl);
			    		long endTime = System.currentTimeMillis()-beginTime;
			    		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
			    		return ERROR;
			    	}
			    	if(notAfter_test <= notBefore_test){
			    		this.addActionError(getText("act.aftertimenotmorethanbeforetime"));
			    		setCertCache(getText("act.aftertimenotmorethanbeforetime"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
			    		return ERROR;
			    	}
			    	// Both dates are re-stamped with the same HHmmssSSS taken at the start of
			    	// execute, so they differ only by their dates.
			    	notBefore = getyyyyMMdd(notBefore) + currentHHmmssSSS;
			    	notAfter = getyyyyMMdd(notAfter) + currentHHmmssSSS;
			    	// Validity is recomputed from the two re-stamped dates by RequestUtil and then
			    	// checked against the template maximum.
			    	validity = RequestUtil.getValidity(notBefore, notAfter)+ "";
	      			//有效期
	      			valid = Integer.parseInt(validity);
			    	//验证设置有效期是否小于策略有效期
	      			int maxvalidaty =getCtmlMaxValidate();
	      			if (valid > maxvalidaty) {
	      				this.addActionError(getText("act.validatenotmorethanctmlvalidate")+ maxvalidaty + getText("act.day"));
	      				setCertCache(getText("act.validatenotmorethanctmlvalidate")+ maxvalidaty + getText("act.day"),transactionId,getCertUrl);
	      		        long endTime = System.currentTimeMillis()-beginTime;
	      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
	      				return ERROR;
	      			}
		   }else{
			      //用户没有输入有效期时间验证有效期时间是否合法
      			try{
	      			// Any other setTime value sends notBefore as 0 with validity aanda and leaves
	      			// notAfter as posted.
	      			valid = aanda;
	      			validity = Integer.toString(aanda);
	      			//有效期为0
	      			if (valid <= 0) {
	      				this.addActionError(getText("act.validatemustlessthanzero"));
	      				setCertCache(getText("act.validatemustlessthanzero"),transactionId,getCertUrl);
	      		        long endTime = System.currentTimeMillis()-beginTime;
	      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
	      				return ERROR;
	      			}
      			}catch(Exception e1){
      				log.error("", e1);
      				this.addActionError(getText("act.validatemustmorethanzero"));
      				setCertCache(getText("act.validatemustmorethanzero"),transactionId,getCertUrl);
      		        long endTime = System.currentTimeMillis()-beginTime;
      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
      				return ERROR;
      			}
      			//验证设置有效期是否小于策略有效期
      			int maxvalidaty =getCtmlMaxValidate();
      			if (valid > maxvalidaty) {
      				this.addActionError(getText("act.validatenotmorethanctmlvalidate")+ maxvalidaty + getText("act.day"));
      				setCertCache(getText("act.validatenotmorethanctmlvalidate")+ maxvalidaty + getText("act.day"),transactionId,getCertUrl);
      		        long endTime = System.currentTimeMillis()-beginTime;
      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
      				return ERROR;
      			}
	    		// The literal 0 is what the request carries as notBefore in this mode.
	    		notBefore = "0";
		   }
      	}else if(updateValidatePolicy.equals("keep")){
      		//设置本次有效期调整策略
		    //获得系统当前时间
      		notBefore = curDate + "";
		    //获取原证书时间
		    long oldnotaf = certInfo.getNotAfter();
		    // In keep mode the new certificate starts now and ends when the old one does, so
		    // validity shrinks to the time left; a certificate already past its end is rejected.
		    // Example: an old end 40 days away gives a validity computed over those 40 days.
		    if(oldnotaf < curDate){
		    	this.addActionError(getText("act.certovertime"));
		    	setCertCache(getText("act.certovertime"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
	          return "error";
		    }
		    notAfter=oldnotaf+"";
		    validity =RequestUtil.getValidity(notBefore, notAfter)+"";
      	}else if(updateValidatePolicy.equals("extend")){
      		// In extend mode the new certificate starts now and the old end date moves forward by
      		// extendTime, which must be greater than zero.
      		int ext=0;
			//按照终止时间延长，验证输入的值
      		try{
      			ext=extendTime;
      			if(ext <= 0){
      				this.addActionError(getText("act.extendtimenotlessthanzero"));
      				setCertCache(getText("act.extendtimenotlessthanzero"),transactionId,getCertUrl);
      		        long endTime = System.currentTimeMillis()-beginTime;
      		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
      				return "error";
      			}
      		}catch(Exception e)
      		{
      			log.error("", e);
      			this.addActionError(getText("act.extendtimemustint"));
      			setCertCache(getText("act.extendtimemustint"),transactionId,getCertUrl);
	        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
      		}
			//增加以后的日期
			//给生效时间赋值
      		notBefore = curDate + "";
			//获取原证书时间
			long oldnotaf = certInfo.getNotAfter();
			// Example with validity in days: an old end 10 days away and extendTime 365 give a new
			// end about 375 days from now, which a template maximum of 365 rejects below.
			notAfter = getNotAfter(oldnotaf, ext) + "";
			//增加了有效期以后，倒计时
			if(getNotAfter(oldnotaf, ext)< curDate){
				this.addActionError(getText("act.newAfterIsOver"));
				setCertCache(getText("act.newAfterIsOver"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
	          return "error";
			}
			//验证设置有效期是否小于策略有效期
			valid = RequestUtil.getValidity(notBefore, notAfter);
			// The validity checked here runs from now to the new end, not from the old start, so
			// the extension plus the old remaining time must fit the maximum.
			int maxvalidaty =getCtmlMaxValidate();
			if (valid > maxvalidaty) {
				this.addActionError(getText("act.validatenotmorethanctmlvalidate")+ maxvalidaty + getText("act.day"));
				setCertCache(getText("act.validatenotmorethanctmlvalidate")+ maxvalidaty + getText("act.day"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			validity = valid + "";
      	}
	
		    
	    // All three timing values are sent; the mode decides which of them were computed here and
	    // which were taken from the form. If updateValidatePolicy matches none of set, keep and
	    // extend, the posted values go out unchanged.
	    certUPDRequest.setNotBefore(notBefore);
		certUPDRequest.setNotAfter(notAfter);
		certUPDRequest.setValidity(validity);
		certUPDRequest.setUpdateNotAfter(updateNotAfter);
		certUPDRequest.setUpdateRetainKey(updateRetainKey);

		
	//用户不允许修改DN，将用户原证书DN作为新证书DN
		if(!isupdateDN){
				certDN = certInfo.getSubject();
		}
		    	//处理策略限制扩展项
		    	policyConstraintsPolicy = (PolicyConstraintsPolicy)ctml
					.getPolicy("PolicyConstraintsPolicy");
			// Policy constraints: when the template marks them mandatory, both require and inhibit
			// must be present; when both are present they must parse as int and become one
			// extension. With no such policy in the template the posted values are ignored.
			if (policyConstraintsPolicy != null) {
				if (policyConstraintsPolicy.isMustSpecify()
						&& (this.require.equalsIgnoreCase("") || this.inhibit
								.equalsIgnoreCase(""))) {
					this.addActionError(getText("act.constraintspolicymust"));
					setCertCache(getText("act.constraintspolicymust"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
				// Shadowing ints hold the parsed values so the String fields keep the posted text.
				if (!this.require.equalsIgnoreCase("")
						&& !this.inhibit.equalsIgnoreCase("")) {
					int require = 0;
					int inhibit = 0;
					try {
						require = Integer.parseInt(this.require);
						inhibit = Integer.parseInt(this.inhibit);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(getText("act.constraintspolicymustint"));
						setCertCache(getText("act.constraintspolicymustint"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
					this.policyConstraintsExtImpl = new PolicyConstraintsExtImpl(
							require, inhibit);
					extenSet.addExten(this.policyConstraintsExtImpl);
				} else {
					// Exactly one of the two values present is rejected, since the extension needs
					// both.
					if (!this.require.equalsIgnoreCase("")
							|| !this.inhibit.equalsIgnoreCase("")) {
						this.addActionError(getText("act.constraintspolicyCoexistence"));
						setCertCache(getText("act.constraintspolicyCoexistence"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
				}
			}
	        //处理策略映射扩展项
			if ((this.issuerDomainPolicy != null) && (!this.issuerDomainPolicy.equals(""))
					&& (this.issuerDomainPolicy.getBytes().length > 128)) {
				this.addActionError(getText("act.issuerDomainPolicy128"));
				setCertCache(getText("act.issuerDomainPolicy128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			if ((this.subjectDomainPolicy != null)
					&& (!this.subjectDomainPolicy.equals(""))
					&& (this.subjectDomainPolicy.getBytes().length > 128)) {
				this.addActionError(getText("act.subjectDomainPolicy128"));
				setCertCache(getText("act.subjectDomainPolicy128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			// Both mapping halves were length-checked in bytes above even when the template has no
			// mapping policy; the policy then decides whether a pair is mandatory.
			this.policyMappingsPolicy = ((PolicyMappingsPolicy) ctml
					.getPolicy("PolicyMappingsPolicy"));
			// A mapping is accepted only as a pair of valid dotted identifiers and becomes one
			// PolicyMappingsExtImpl; a lone half is rejected.
			if (this.policyMappingsPolicy != null) {
				if ((this.policyMappingsPolicy.isMustSpecify())
						&& ((this.issuerDomainPolicy.equalsIgnoreCase("")) || (this.subjectDomainPolicy
								.equalsIgnoreCase("")))) {
					this.addActionError(getText("act.mappingspolicymust"));
					setCertCache(getText("act.mappingspolicymust"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
				if ((!this.issuerDomainPolicy.equalsIgnoreCase(""))
						&& (!this.subjectDomainPolicy.equalsIgnoreCase(""))) {
					// Each half must match the pattern in checkMappingPolicyFormat, e.g.
					// 2.5.29.32.
					if ((!checkMappingPolicyFormat(this.issuerDomainPolicy))
							|| (!checkMappingPolicyFormat(this.subjectDomainPolicy))) {
						this.addActionError(getText("act.mappingspolicymustint"));
						setCertCache(getText("act.mappingspolicymustint"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
					this.policyMappingsExtImpl = new PolicyMappingsExtImpl();
					this.policyMappingsExtImpl.addPolicyMapping(
							this.issuerDomainPolicy, this.subjectDomainPolicy);
					extenSet.addExten(this.policyMappingsExtImpl);
				} else if ((!this.issuerDomainPolicy.equalsIgnoreCase(""))
						|| (!this.subjectDomainPolicy.equalsIgnoreCase(""))) {
					this.addActionError(getText("act.mappingspolicyCoexistence"));
					setCertCache(getText("act.mappingspolicyCoexistence"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
			}

			//check the variable value
			if ((this.idCardNum != null) && (!this.idCardNum.equals("")))
			{
				// Identity numbers are length-checked in bytes of the platform default charset
				// before the policy is consulted, so a value is checked even if the template does
				// not ask for it.
				if ((this.idCardNum.getBytes().length != 15)
						&& (this.idCardNum.getBytes().length != 18)) {
					this.addActionError(getText("act.idcardnum15or18"));
					setCertCache(getText("act.idcardnum15or18"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
			}

			// The military officer card number must be exactly 7 bytes and the passport number at
			// most 128.
			if ((this.miliOfficerCardNum != null)
					&& (!this.miliOfficerCardNum.equals(""))
					&& (this.miliOfficerCardNum.getBytes().length != 7)) {
				this.addActionError(getText("act.miliofficercardnum7"));
				setCertCache(getText("act.miliofficercardnum7"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			if ((this.passportNum != null) && (!this.passportNum.equals(""))
					&& (this.passportNum.getBytes().length > 128)) {
				this.addActionError(getText("act.passportnum128"));
				setCertCache(getText("act.passportnum128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			// The identity extension gets only the number types the template lists, and a listed
			// mandatory type with an empty value stops the request. The extension is added to the
			// set even when every listed value is empty.
			this.identifyCodePolicy = ((IdentifyCodePolicy) ctml
					.getPolicy("IdentifyCodePolicy"));
			if (this.identifyCodePolicy != null) {
				this.identifyCodeExImpl = new IdentifyCodeExtImpl();
				//身份证号码
				if (this.identifyCodePolicy.hasIdType("ResidenterCard")) {
					if ((this.identifyCodePolicy
							.isMustSpecify("ResidenterCard"))
							&& (this.idCardNum.equalsIgnoreCase(""))) {
						this.addActionError(getText("act.identifycodepolicymust"));
						setCertCache(getText("act.identifycodepolicymust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}

					this.identifyCodeExImpl.setIdCardNum(this.idCardNum);
				}
				//军官证
				if (this.identifyCodePolicy
						.hasIdType("MilitaryOfficerCard")) {
					if ((this.identifyCodePolicy
							.isMustSpecify("MilitaryOfficerCard"))
							&& (this.miliOfficerCardNum
									.equalsIgnoreCase(""))) {
						this.addActionError(getText("act.miliofficercardnummust"));
						setCertCache(getText("act.miliofficercardnummust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}

					this.identifyCodeExImpl
							.setMiliOfficerCardNum(this.miliOfficerCardNum);
				}
				//护照号码
				if (this.identifyCodePolicy.hasIdType("Passport")) {
					if ((this.identifyCodePolicy.isMustSpecify("Passport"))
							&& (this.passportNum.equalsIgnoreCase(""))) {
						this.addActionError(getText("act.passportnummust"));
						setCertCache(getText("act.passportnummust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}

					this.identifyCodeExImpl.setPassportNum(this.passportNum);
				}

				// The identity extension is added once, after all listed types are copied into it.
				extenSet.addExten(this.identifyCodeExImpl);
			}

			// Subject alternative name parts are limited in bytes: dnName 512, ipAddress 15, and
			// dnsName, email, otherNameOid and uriName 128 each.
			if ((this.dnName != null) && (!this.dnName.equals(""))
					&& (this.dnName.getBytes().length > 512)) {
				this.addActionError(getText("act.dnName512"));
				setCertCache(getText("act.dnName512"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			if ((this.dnsName != null) && (!this.dnsName.equals(""))
					&& (this.dnsName.getBytes().length > 128)) {
				this.addActionError(getText("act.dnsName128"));
				setCertCache(getText("act.dnsName128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			if ((this.email != null) && (!this.email.equals(""))
					&& (this.email.getBytes().length > 128)) {
				this.addActionError(getText("act.email128"));
				setCertCache(getText("act.email128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			// Like the other limits, this counts bytes of the platform default charset, not
			// characters.
			if ((this.ipAddress != null) && (!this.ipAddress.equals(""))
					&& (this.ipAddress.getBytes().length > 15)) {
				this.addActionError(getText("act.ipAddress15"));
				setCertCache(getText("act.ipAddress15"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			if ((this.otherNameOid != null) && (!this.otherNameOid.equals(""))
					&& (this.otherNameOid.getBytes().length > 128)) {
				this.addActionError(getText("act.otherNameOid128"));
				setCertCache(getText("act.otherNameOid128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			if ((this.uriName != null) && (!this.uriName.equals(""))
					&& (this.uriName.getBytes().length > 128)) {
				this.addActionError(getText("act.uriName128"));
				setCertCache(getText("act.uriName128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}

			// Each name type the template lists is copied into one SubjectAltNameExtImpl;
			// setDnName, setIpAddress and setOtherName can throw on badly formed input, which is
			// reported as a format error for that field.
			this.subjectAltNameExtPolicy = ((SubjectAltNameExtPolicy) ctml
					.getPolicy("SubjectAltNameExtPolicy"));
			if (this.subjectAltNameExtPolicy != null) {
				this.subjectAltNameExtImpl = new SubjectAltNameExtImpl();
				if (this.subjectAltNameExtPolicy.hasIdType("dnName")) {
					if ((this.subjectAltNameExtPolicy
							.isMustSpecify("dnName"))
							&& (this.dnName.equalsIgnoreCase(""))) {
						this.addActionError(getText("act.dnnamemust"));
						setCertCache(getText("act.dnnamemust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
					// A dnName that the extension cannot accept ends the request with its own
					// message rather than the generic one.
					try {
						this.subjectAltNameExtImpl.setDnName(this.dnName);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(getText("act.notdnnametype"));
						setCertCache(getText("act.notdnnametype"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
				}
				if (this.subjectAltNameExtPolicy.hasIdType("dnsName")) {
					if ((this.subjectAltNameExtPolicy
							.isMustSpecify("dnsName"))
							&& (this.dnsName.equalsIgnoreCase(""))) {
						this.addActionError(getText("act.dnsnamemust"));
						setCertCache(getText("act.dnsnamemust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
					this.subjectAltNameExtImpl.setDnsName(this.dnsName);
				}
				if (this.subjectAltNameExtPolicy.hasIdType("email")) {
					if ((this.subjectAltNameExtPolicy.isMustSpecify("email"))
							&& (this.email.equalsIgnoreCase(""))) {
						this.addActionError(getText("act.emailmust"));
						setCertCache(getText("act.emailmust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
					this.subjectAltNameExtImpl.setEmail(this.email);
				}
				if (this.subjectAltNameExtPolicy.hasIdType("ipAddress")) {
					if ((this.subjectAltNameExtPolicy
							.isMustSpecify("ipAddress"))
							&& (this.ipAddress.equalsIgnoreCase(""))) {
						this.addActionError(getText("act.ipaddressmust"));
						setCertCache(getText("act.ipaddressmust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}

					try {
						this.subjectAltNameExtImpl.setIpAddress(this.ipAddress);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(getText("act.erripaddress"));
						setCertCache(getText("act.erripaddress"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
				}
				if (this.subjectAltNameExtPolicy.hasIdType("otherName")) {
					if (this.subjectAltNameExtPolicy
							.isMustSpecify("otherName")) {
						if (this.otherName.equalsIgnoreCase("")) {
							this.addActionError(getText("act.othernnamemust"));
							setCertCache(getText("act.othernnamemust"),transactionId,getCertUrl);
					        long endTime = System.currentTimeMillis()-beginTime;
					    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
							return "error";
						}
						this.otherNameOid.equalsIgnoreCase("GUID");
					}

					// otherNameOid chooses the OID: the label GUID maps to the first literal and
					// any other value, including UPN, to the second.
					if (this.otherNameOid.equalsIgnoreCase("GUID")) {
						this.subjectAltNameExtImpl
								.setOtherNameOid("1.3.6.1.4.1.311.25.1");
					} else {
						this.subjectAltNameExtImpl
								.setOtherNameOid("1.3.6.1.4.1.311.20.2.3");
					}
					try {
						this.subjectAltNameExtImpl.setOtherName(this.otherName);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(getText("act.errothernname"));
						setCertCache(getText("act.errothernname"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
				}
				if (this.subjectAltNameExtPolicy.hasIdType("uriName")) {
					if ((this.subjectAltNameExtPolicy
							.isMustSpecify("uriName"))
							&& (this.uriName.equalsIgnoreCase(""))) {
						this.addActionError(getText("act.urinamemust"));
						setCertCache(getText("act.urinamemust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
					this.subjectAltNameExtImpl.setUriName(this.uriName);
				}
				// The alternative name extension is added whenever the template defines the
				// policy, whatever name types were filled.
				extenSet.addExten(this.subjectAltNameExtImpl);
			}

			// The remaining single-value extensions follow one pattern: at most 128 bytes whenever
			// present, mandatory when the template says so, and added to the set whenever the
			// template defines the policy, even with an empty value.
			if ((this.insuranceNum != null) && (!this.insuranceNum.equals(""))
					&& (this.insuranceNum.getBytes().length > 128)) {
				this.addActionError(getText("act.insurancenum128"));
				setCertCache(getText("act.insurancenum128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			// Insurance number: the byte check above runs first, then the mandatory check and the
			// extension.
			this.insuranceNumPolicy = ((InsuranceNumPolicy) ctml
					.getPolicy("InsuranceNumPolicy"));
			if (this.insuranceNumPolicy != null) {
				if ((this.insuranceNumPolicy.getMustSpecify())
						&& (this.insuranceNum.equalsIgnoreCase(""))) {
					this.addActionError(getText("act.insurancenummust"));
					setCertCache(getText("act.insurancenummust"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
				// The extension is built with the posted text as is, which may be empty when the
				// policy is optional.
				this.insuranceNumExtImpl = new InsuranceNumExtImpl(
						this.insuranceNum);
				extenSet.addExten(this.insuranceNumExtImpl);
			}

			if ((this.organCode != null) && (!this.organCode.equals(""))
					&& (this.organCode.getBytes().length > 128)) {
				this.addActionError(getText("act.organcode128"));
				setCertCache(getText("act.organcode128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			this.organCodePolicy = ((OrganCodePolicy) ctml
					.getPolicy("OrganCodePolicy"));
			if (this.organCodePolicy != null) {
				if ((this.organCodePolicy.isMustSpecify())
						&& (this.organCode.equalsIgnoreCase(""))) {
					this.addActionError(getText("act.organcodemust"));
					setCertCache(getText("act.organcodemust"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
				this.organCodeExtImpl = new OrganCodeExtImpl(this.organCode);
				extenSet.addExten(this.organCodeExtImpl);
			}

			if ((this.icRegNum != null) && (!this.icRegNum.equals(""))
					&& (this.icRegNum.getBytes().length > 128)) {
				this.addActionError(getText("act.icregnum128"));
				setCertCache(getText("act.icregnum128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			this.iCRegNumPolicy = ((ICRegNumPolicy) ctml
					.getPolicy("ICRegNumPolicy"));
			if (this.iCRegNumPolicy != null) {
				if ((this.iCRegNumPolicy.isMustSpecify())
						&& (this.icRegNum.equalsIgnoreCase(""))) {
					this.addActionError(getText("act.icregnummust"));
					setCertCache(getText("act.icregnummust"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
				this.iCRegNumberExtImpl = new ICRegNumberExtImpl(this.icRegNum);
				extenSet.addExten(this.iCRegNumberExtImpl);
			}

			if ((this.taxationNum != null) && (!this.taxationNum.equals(""))
					&& (this.taxationNum.getBytes().length > 128)) {
				this.addActionError(getText("act.taxationnum128"));
				setCertCache(getText("act.taxationnum128"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			this.taxationNumPolicy = ((TaxationNumPolicy) ctml
					.getPolicy("TaxationNumPolicy"));
			if (this.taxationNumPolicy != null) {
				if ((this.taxationNumPolicy.isMustSpecify())
						&& (this.taxationNum.equalsIgnoreCase(""))) {
					this.addActionError(getText("act.taxationnummust"));
					setCertCache(getText("act.taxationnummust"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
				this.taxationNumExtImpl = new TaxationNumExtImpl(this.taxationNum);
				extenSet.addExten(this.taxationNumExtImpl);
			}

		    // Each self-defined policy is handled by its mode: serverSet adds the template default
		    // value, allow adds the form entry with the same name when its value is non-empty, and
		    // must requires a named entry with a non-empty value. Names match case-insensitively
		    // and the OID always comes from the policy.
		    this.selfExtPolicy = ctml.getSelfExtenPolicy();
			if ((this.selfExtPolicy != null) && (this.selfExtPolicy.length > 0)) {
				SelfDefPolicy policy;
				SelfDefExtImpl selfExt;
				int index = 0;
				int j = 0;
				for (int i = 0; i < this.selfExtPolicy.length; i++) {
					policy = (SelfDefPolicy) this.selfExtPolicy[i];

					// serverSet entries ignore the form entirely; the name, value and OID all come
					// from the template.
					if (policy.getMustSpecify().equalsIgnoreCase("serverSet")) {
						selfExt = new SelfDefExtImpl();
						selfExt.setName(policy.getName());
						selfExt.setExtensionValue(policy.getDefValue());
						selfExt.setOID(policy.getOID());
						extenSet.addExten(selfExt);
					}

					// For allow, each form entry whose name matches gets the policy OID, and only
					// entries with non-empty values are added.
					if (policy.getMustSpecify().equalsIgnoreCase("allow")) {
						for (j = 0; j < selfExtList.size(); j++) {
							if (!policy.getName().equalsIgnoreCase(((SelfDefExtImpl)selfExtList.get(j)).getName())){
								continue;
							}
							((SelfDefExtImpl)selfExtList.get(j)).setOID(policy.getOID());
							if ((((SelfDefExtImpl)selfExtList.get(j)).getExtensionValue() != null)
								&& (!((SelfDefExtImpl)selfExtList.get(j)).getExtensionValue()
										.equalsIgnoreCase(""))) {
								extenSet.addExten((SelfDefExtImpl)selfExtList.get(j));
							}
						}

					}

					// Policies that are neither serverSet nor allow nor must add nothing.
					if (!policy.getMustSpecify().equalsIgnoreCase("must")) {
						continue;
					}
					// The search loop leaves j equal to the list size when no entry has the
					// policy's name, which is the not-found test below; index tracks j so the
					// value checks read the same entry.
					for (j = 0; j < selfExtList.size(); j++) {
						index = j;
						if (policy.getName().equalsIgnoreCase(((SelfDefExtImpl)selfExtList.get(j)).getName())) {
							break;
						}
					}
					// With an empty selfExtList j stays 0, which equals the size, so a must policy
					// is reported as missing.
					if (j == selfExtList.size()) {
						this.addActionError(getText("act.selfextnamemust"));
						setCertCache(getText("act.selfextnamemust"),transactionId,getCertUrl);
				        long endTime = System.currentTimeMillis()-beginTime;
				    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
						return "error";
					}
					if (((SelfDefExtImpl)selfExtList.get(index)).getExtensionValue() != null)
					{
						if (((SelfDefExtImpl)selfExtList.get(index)).getExtensionValue().equalsIgnoreCase("")) {
							this.addActionError(getText("act.selfextnamemust"));
							setCertCache(getText("act.selfextnamemust"),transactionId,getCertUrl);
					        long endTime = System.currentTimeMillis()-beginTime;
					    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
							return "error";
						}
					}
					// The found entry receives the policy OID before it joins the extension set.
					selfExt = (SelfDefExtImpl) selfExtList.get(j);
					selfExt.setOID(policy.getOID());
					extenSet.addExten(selfExt);
				}
			}
			// isupdateDN is always true at this point because execute sets it on entry.
			certUPDRequest.setUpdateDN(isupdateDN);
			if (isupdateDN) {
				// The subject is formatted, then converted; a conversion failure is only logged,
				// so validation runs on the formatted DN.
				certDN = X509NameParser.getFormatedName(certDN);
				try {
					certDN = new DNTool().DNConvert(certDN);
				} catch (Exception e) {
					log.error("", e);
				}

				// X509NameParser.validate decides whether the final DN is acceptable; a rejected
				// DN ends the request before the CA call.
				boolean f = X509NameParser.validate(certDN);

				if (!f) {
					this.addActionError(getText("act.errsubjectinnewcert"));
					setCertCache(getText("act.errsubjectinnewcert"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
			}
			// Any field or action error left from earlier steps stops the request here.
			if (hasErrors()) {
		        long endTime1 = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime1 +" OUTPARAM:String=error");
				return "error";
			}
			certUPDRequest.setCertDN(certDN);
			// The same extension set is used for both the signing and the encryption certificate.
			certUPDRequest.setSigExtenSet(extenSet);
			certUPDRequest.setEncExtenSet(extenSet);
			certUPDRequest.setCtmlName(certInfo.getCtmlName());
			// containerNum is refreshed from configuration on each execute, overriding any posted
			// value.
			containerNum = internalConfig.getValue("R60");
			String P10 = null;
			// pfx, csp and keyType all read cspP10; csp and keyType reject an empty value and pfx
			// does not check it. Any other mode reads custP10 and becomes p.
			if (certradio.trim().equals("pfx")) {
				P10 = cspP10.trim();
				certradio = "pfx";
			} else if (certradio.trim().equals("csp")) {
				if ((cspP10 == null) || (cspP10.trim().equals(""))) {
					this.addActionError(getText("jsp.genp10err"));
					setCertCache(getText("jsp.genp10err"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
				P10 = cspP10.trim();
				certradio = "csp";
			} else if (certradio.trim().equals("keyType")) {
				if ((cspP10 == null) || (cspP10.trim().equals(""))) {
					this.addActionError(getText("jsp.genp10err"));
					setCertCache(getText("jsp.genp10err"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
				P10 = cspP10.trim();
				certradio = "keyType";
			} else {
				// The p mode trims custP10 before its empty check, so a value of spaces alone is
				// rejected.
				P10 = this.custP10.trim();
				if ((P10 == null) || ("".equals(P10))) {
					this.addActionError(getText("act.p10notnull"));
					setCertCache(getText("act.p10notnull"),transactionId,getCertUrl);
			        long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
					return "error";
				}
		         certradio = "p";
			}
		        //从session中获取证书序列号
			installSN = String.valueOf(getSession().get("certDownOfcertSn"));
			// installSN was just read from the HTTP session, where String.valueOf turns a missing
			// attribute into the text null. A request equal to the literal -1046 is rejected as a
			// field error on cspP10.
			if ("-1046".equals(P10)) {
				this.addFieldError("cspP10", getText("v.errinfo"));
				setCertCache(getText("v.errinfo"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			// The crypto library is initialized before a session is taken from the pool.
			KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
			Session session1 = null;
			JCrypto.getInstance();
			try {
				// RSA templates use the SOFT session and every other key type the SM2 session.
				if (keyPolicy.getKeyType().equals("RSA")) {
					session1 = SessionPool.getInstance().getSession("SOFT");
				} else {
					session1 = SessionPool.getInstance().getSession("SM2");
				}
			} catch (Exception ex) {
				log.error("", ex);
				setCertCache(ex.getMessage(),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			JKeyPair tempKeyPair = null;
			    
			new PKCS10(session1);
			try {
				// For an SM2 double-certificate template the same PKCS#10 request is sent as the
				// encryption request too.
				if ((keyPolicy.getKeyType().equals("SM2")) && (this.doubleCert)) {
					this.doubleP10 = this.cspP10;
				}

			} catch (Exception e) {
				log.error("", e);
				this.addActionError(getText("act.analysep10fail"));
				setCertCache(getText("act.analysep10fail"),transactionId,getCertUrl);
		        long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			certUPDRequest.setP10(P10);
			// installEncSN records the encryption certificate serial of the certificate being
			// renewed for the audit log.
			if (this.doubleCert) {
				certUPDRequest.setDoubleP10(this.doubleP10);
	            //审计日志使用
				this.installEncSN = certInfo.getDoublecertsn();
			}
			// transactionId and the cached user data are checked again just before the CA call;
			// these two exits return without calling setCertCache.
			if (transactionId == null || transactionId.equalsIgnoreCase("")){
				addActionError(getText("act.nulltransactionId"));
	        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			//判断在缓存中是否获取到有用户信息
			CacheUserInfoBean cacheUserInfoBean = UserInfoCache.getUserInfo(transactionId);
			if (cacheUserInfoBean == null) {
				addActionError(getText("act.getnulluserinfo"));
	        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			// The update request is sent only after every check above has passed.
			Response response = (Response) connector.doBusiness(certUPDRequest);
			Map<String, String> params = new HashMap<String, String>();
			// A non-zero error code ends the request after setCertCache; nothing has been revoked
			// at this point.
			if (!response.getErr().equals("0")) {
				String[] errMsg = new String[2];
				errMsg[0] = response.getErr();
				errMsg[1] = response.getMsg();
				addActionError(getText("errMsgFormat", errMsg));
				errList = getErr(response);
				setCertCache(getText("errMsgFormat", errMsg),transactionId,getCertUrl);
				params.put("error",response.getErr());
				params.put("certFlag", "0");
	        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			{
				//如果在缓存中获取到有用户信息
				if (cacheUserInfoBean.getOldCertSN() != null && !cacheUserInfoBean.getOldCertSN().equalsIgnoreCase("")) {
					//判断是否新旧证书是同一证书
					if(!certSN.equalsIgnoreCase(cacheUserInfoBean.getOldCertSN())){
						//定义注销证书请求
						CertRevokeRequest certRevokeRequest = new CertRevokeRequest();
						//定义注销证书返回响应
						CertRevokeResponse certRevokeResponse = null;
						// When the cached user data names an older certificate that differs from
						// certSN, it is revoked after the new one is issued; the revoke result is
						// not inspected, so a failed revocation does not stop the download.
						certRevokeRequest.setCertSN(cacheUserInfoBean.getOldCertSN()); // 要注销的证书(更新前的证书)
						certRevokeRequest.setRevokeREASON("4"); // 证书注销类型为4(证书更新)
						certRevokeRequest.setRevokeDESC(getText("act.pmiRevokeCert"));//注销描述信息
						Response response1 = (Response) connector
								.doBusiness(certRevokeRequest);

						certRevokeResponse = new CertRevokeResponse(response1);
						response1.getErr().equals("0");
					}
				}
			}
			// The success cache entry starts here and is completed with the certificate text
			// below.
			CacheCertInfoBean cacheCertInfo = new CacheCertInfoBean();
			cacheCertInfo.setTransactionId(transactionId);
			params.put("transactionId", transactionId);
			// The cached user data is dropped here, before the bundle is parsed, so every later
			// step runs without it.
			UserInfoCache.removeUnserInfo(transactionId);
			CertUpdateDownResponse res = (CertUpdateDownResponse) response;
			// p7b and the session key algorithm are always copied; the encrypted keys only when
			// the response reports useKMC as TRUE.
			this.p7b = res.getP7b();
			String useKMC = res.getUseKMC();
			this.sessionKeyType = res.getSessionKeyAlg();
			// For SM2 keys the returned session key is reprocessed by SM2privaKeyManager with the
			// pooled session before it is exposed.
			if ("TRUE".equalsIgnoreCase(useKMC)) {
				this.encryptedSessionKey = res.getEncryptedSessionKey();
				this.encryptedPrivateKey = res.getEncryptedPrivateKey();
				if (keyPolicy.getKeyType().equals("SM2")) {
					this.encryptedSessionKey = SM2privaKeyManager(session1,
							tempKeyPair, this.encryptedSessionKey);
				}
			}
			// For double certificates the encryption bundle and its encrypted keys come from the
			// same response, with the same SM2 handling of the session key.
			if (this.doubleCert) {
				this.doubleP7b  = res.getDoubleP7b();
				this.doubleEncryptedSessionKey = res.getDoubleEncryptedSessionKey();
				this.doubleEncryptedPrivateKey = res.getDoubleEncryptedPrivateKey();
				if (keyPolicy.getKeyType().equals("SM2"))
					this.doubleEncryptedSessionKey = SM2privaKeyManager(session1,
							tempKeyPair, this.doubleEncryptedSessionKey);
			}
			try {
				    // The bundle text is turned into bytes with the platform default charset and
				    // parsed; a parse failure is only logged at this step.
				    byte[] p7pbyte = this.p7b.getBytes();//转化未p7b格式
					 P7B p7bObject = new P7B ();
					 X509Cert[] newarr = null;
					 try {
						    newarr =p7bObject.parseP7b(p7pbyte);
					 } catch (Exception e) {
						log.error("", e);
					 }
					 int userFlag =0;
					 // certSN is replaced here by the new certificate's serial from the response.
					 certSN = res.getCertSN();
					 // The user certificate is the one whose serial, printed as lowercase hex
					 // without leading zeros, equals the response serial ignoring case. Example:
					 // serial 255 prints as ff and matches FF. If nothing matches, index 0 is
					 // used.
					 for (int i = 0; i < newarr.length; i++) {
							if (certSN.equalsIgnoreCase(newarr[i].getSerialNumber().toString(16))) {
								userFlag = i;
								break;
							}	     
					 }
				    // The chosen certificate's encoding is Base64 text in certEntity, sent to the
				    // callback and stored in the cache entry.
				    String certEntity = new String(Base64.encode(newarr[userFlag].getEncoded()));	
				    params.put("certEntity", certEntity);
				    cacheCertInfo.setCertEntity(certEntity);
				    if (this.doubleCert) {
					    	byte[] p7pdoubltbyte = this.doubleP7b.getBytes();//转化未p7b格式
							 P7B doublep7b = new P7B ();
							 X509Cert[] doublearr = null;
							 try {
								    doublearr =doublep7b.parseP7b(p7pdoubltbyte);
							 } catch (PKIException  e) {
								 log.error("", e);
							 }
						    // The encryption certificate is taken from the same index in the
						    // second bundle, so both bundles must list their certificates in the
						    // same order.
						    String encCertEntity = new String(Base64.encode(doublearr[userFlag].getEncoded()));	 
						    params.put("encCertEntity", encCertEntity);
						    cacheCertInfo.setEncCertEntity(encCertEntity);
				   }
				   // Success is posted to the callback with an empty error and certFlag 1 before
				   // the cache entry is written; a posting failure goes to the outer catch, which
				   // records the error instead.
				   params.put("error", "");
				   params.put("certFlag", "1");
				   HttpTookit.doPost(getCertUrl, params, "UTF-8", true);
				   cacheCertInfo.setError("");
				   cacheCertInfo.setCertFlag("1"); //成功
				   try {
				   		CertInfoCache.addCertInfo(transactionId, cacheCertInfo);
				   } catch (Exception e) {
				   		log.error("", e);
				   		addActionError(getText("act.makecertErrorbutAddCertCacheError"));
				   }
			} catch (Exception e) {
				// Any failure while extracting or posting is reported through setCertCache even
				// though the CA has already issued the certificate.
				log.error("", e);
				addActionError(e.getMessage());
				setCertCache(e.getMessage(),transactionId,getCertUrl);
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=error");
				return "error";
			}
			if(certradio=="p"){
	    			 // 记录日志
	    		 long endTime = System.currentTimeMillis()-beginTime;
			    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=p10");
	       		return "p10";
	       	}
	       	if(certradio=="pfx"){
	      // 记录日志
		       long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=pfx");
	       		return "pfx";
	       	}
	       	
	       	// Modes other than p and pfx end with a success message and a link to apply for
	       	// another certificate.
	       	setSuccessMsg(getText("downSuccess"));
	       	otherMsgMap.put(getText("applyAnotherCert"), "/certApplyActionInput.action?actionType=apply");
	 	 long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + "success");
	       return SUCCESS;
	       
	    }
		
    // Returns the subject's first RDN, the text before the first comma, or null for a null or
    // empty subject. Example: CN=a,O=b gives CN=a. The subject needs at least one comma, since
    // with none indexOf gives -1 and substring(0, -1) throws.
    public String getOldCertDn() {
    		//获取原证书DN
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String dn = certInfo.getSubject();
		if((dn==null)||dn.equals("")){
	        long endTime1 = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime1 +" OUTPARAM:String=" + null);
	    		return null;
	    }
	    // The split uses the first comma in the string, whether or not it sits inside an escaped
	    // value.
	    int pos = dn.indexOf(",");
	    String returnString = dn.substring(0,pos);
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + returnString);
	    return returnString;
    }
   
    // Returns everything after the first comma, or null for a null or empty subject. Example:
    // CN=a,O=b,C=x gives O=b,C=x; a subject without a comma is returned whole because indexOf
    // gives -1 and substring starts at 0.
    public String getBaseDn(){
    //获取原证书baseDN
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
    	 String dn = certInfo.getSubject();
		if((dn==null)||dn.equals("")){
	        long endTime1 = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime1 +" OUTPARAM:String=" + null);
	    		return null;
	    }
	    int pos = dn.indexOf(",");
	    // pos+1 skips the comma itself, so the base DN never starts with a separator.
	    String returnString = dn.substring(pos+1,dn.length());
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + returnString);
    	 return returnString;
 }
  
  /**
   * 获取两个日期之间的差值，单位为天
   * @param time1 大的时间
   * @param time2 小的时间
   * @return
   */
  public static long getQuot(String time1, String time2) {
      // Parses both yyyy/MM/dd strings at local midnight and divides the millisecond gap by
      // 86,400,000, truncating toward zero, so a daylight-saving hour can turn a span of days into
      // one day less. On a parse failure the result is 0. Example: dates ten days apart give 10,
      // and the reverse order gives -10.
      long beginTime = System.currentTimeMillis();
	    	log.info("BEGIN INPARAM:String time1=" + time1 + ", String time2=" + time2);
      long quot = 0;
      SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd");
      try {
          Date date1 = ft.parse(time1);
          Date date2 = ft.parse(time2);
          // The subtraction order makes the result positive when time1 is the later date.
          quot = date1.getTime() - date2.getTime();
          quot = quot / 1000 / 60 / 60 / 24;
      } catch (ParseException e) {
        log.error("", e);
      }
      long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:long="+ quot);
      return quot;
  }

  /**
   * 将页面上输入的初始时间转换成CA要求的格式，并验证其合法性
   * @param strDate
   * @return
   */
  public String getCADate(String strDate) throws Exception {
      // Converts a yyyy/MM/dd date into the 17-digit yyyyMMddHHmmssSSS form by appending the
      // current time of day. SimpleDateFormat is lenient and parse(String) ignores trailing text,
      // so an out-of-range month rolls into the next year and extra characters are accepted; a
      // null or unparseable string throws, which execute() reports as a format error.
      long beginTime = System.currentTimeMillis();
	    	log.info("BEGIN INPARAM:String strDate=" + strDate);
      //将输入的日期字符串格式化成CA要求的格式
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
      Date tempDate = sdf.parse(strDate);
      sdf = new SimpleDateFormat("yyyyMMdd");
      String yyyyMMdd = sdf.format(tempDate);
      sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
      Date date = new Date();
      // substring(8) keeps the HHmmssSSS digits of the current time; taking them from a fresh Date
      // means two calls can differ by a few milliseconds.
      String HHmmssSSS = sdf.format(date).substring(8);
      String returnString = yyyyMMdd + HHmmssSSS;
      long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String="+ returnString);
      return returnString;
  }
	    

  /**
   * 取得时间的显示方式
   * @param lTime
   * @return
   */
	public String getFormatDate(long lTime) {
      // Formats a long time value as yyyy/MM/dd, the same form that getCADate and getyyyyMMdd
      // parse.
      long beginTime = System.currentTimeMillis();
	    	log.info("BEGIN INPARAM:long lTime=" + lTime );
		String returnString = JITTime.getFormattedTime(lTime, "yyyy/MM/dd");
      long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String="+ returnString);
		return returnString;
		
	}

  /**
	 * 查询证书模板
	 * @return
	 * @throws Exception
	 */
	private Ctml searchCtml() throws Exception {
        // Queries the template named by certInfo, so certInfo must be set first. A non-zero error
        // code becomes both an action error and an exception; on success the first template in the
        // returned list is used.
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
        IConnector connector = this.getConnector();
        CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
        ctmlQueryReq.setName(certInfo.getCtmlName());
        ctmlQueryReq.setOperator(this.getOperator());
        Response response = (Response) connector.doBusiness(ctmlQueryReq);
        if (!response.getErr().equals("0")) {
        	String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
            addActionError(getText("errMsgFormat",errMsg));
            throw new Exception(getText("errMsgFormat",errMsg));
        }
        CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;    
        // Only the first entry of the list is read, so a query returning several templates
        // resolves to whichever comes first.
        Ctml ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:Ctml="+ ctml);
	    return ctml;
	}

  /**
	 * 验证策略映射扩展项数字的格式
	 * @param mappingPolicy 
	 * @return 验证不通过则返回false
	 */
	public boolean checkMappingPolicyFormat(String mappingPolicy) {
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String mappingPolicy=" + mappingPolicy );
		// The second-arc alternation covers 30 to 38, 20 to 29, 10 to 19 and 0 to 9; 39 fails
		// because a lone 3 must then be followed by a dot.
		String regex = "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
	    Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(mappingPolicy);
	    boolean match = m.matches();
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ match);

		return match;
	}


  /**
	 * 取得系统要证书生效时是日期（格式有：yyyy-mm-dd）
	 * @return 
	 */
  	public String getToday() {
        // Returns today as yyyy-MM-dd, with dashes unlike the slash form used by the other date
        // helpers here.
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime, "yyyy-MM-dd");
        long endTime = System.currentTimeMillis()-beginTime;
	    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String="+ returnString);
		return returnString;
  	}

  /**
	  * 返回格式化后的时间
	  * @param ltime long型时间
	  * @return String型返回值
	  */
	public String getFormattedTime(long ltime){   
        // Delegates to the library's default time format.
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime=" + ltime);
		String returnString = JITTime.getFormattedTime(ltime);
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String="+ returnString);
	    return returnString;
	   }
  /**
	 * 获得证书模板的默认有效期(天数)
	 * @return 
	 */
	public String getCtmlValidate() {
        // Runs a new template query on every call and returns the template default validity as
        // text. A query failure is logged, not rethrown, and the template must define a
        // ValidatePolicy.
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
			Ctml ctml = null;
			try {
	        	ctml = searchCtml();
	         } catch (Exception e ) {
	         	log.error("", e);
	      	}
	      	ValidatePolicy validatePolicy = null;
	      	validatePolicy = (ValidatePolicy)ctml.getPolicy("ValidatePolicy");
			String valida = validatePolicy.getDefValidate()+"";
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String="+ valida);
			return valida;
	}
//增加扩展项，可以通过ctml获策略，也可以通过CERTINFO获现有值 
  /**
	 * 获取ctml模板的最大的有效期
	 * @return 
	 */
  	public int getCtmlMaxValidate() {
        // Same query as getCtmlValidate but returns the maximum validity; execute() calls it in
        // each mode that checks a maximum, each time as a fresh CA request.
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
			Ctml ctml = null;
			try {
	        	ctml = searchCtml();
	         } catch (Exception e ) {
	         	log.error("", e);
	      	}
	      	ValidatePolicy validatePolicy = null;
	      	validatePolicy = (ValidatePolicy)ctml.getPolicy("ValidatePolicy");
          	int maxValidate = validatePolicy.getMaxValidate();
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:int="+ maxValidate);
			return maxValidate;
  	}
  	// 获取标准扩展项中是否包含标准扩展项
	private boolean standardExtensionISNull(){
        // Returns true when at least one of the eight standard extension flags set by
        // getPolicyInfo is true, and false when none is. It must run after getPolicyInfo or it
        // only sees the false defaults.
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
			if (isPolicyConstraintsPolicyBool()) {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ true);
				return true;
			}
			if (isPolicyMappingsPolicyBool()) {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ true);
				return true;
			}
			if (isIdentifyCodePolicyBool()) {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ true);
				return true;
			}
			if (isInsuranceNumPolicyBool()) {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ true);
				return true;
			}
			if (isOrganCodePolicyBool()) {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ true);
				return true;
			}
			if (isICRegNumPolicyBool()) {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ true);
				return true;
			}
			if (isTaxationNumPolicyBool()) {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ true);
				return true;
			}
			if (isSubjectAltNameExtPolicyBool()) {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:boolean="+ true);
				return true;
			}
        long endTime1 = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime1 +" OUTPARAM:boolean="+ false);
			return false;
	
  	}
  	// 获取BaseDN信息
  	private void getBaseDN(Operator operator, String ctmlName)
    {
        // Fills baseDNList for the form. An operator whose serial differs from the super
        // administrator certificate's serial gets the base DNs granted to it for this template;
        // the super administrator gets the configured CA base DN plus an empty choice. It also
        // recomputes standardExtension, so getPolicyInfo should have run first.
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operator operator=" + operator + ", String ctmlName=" + ctmlName );
        //获取系统超级管理员证书信息
        ISystemCertManager manager = SystemCertManagerFactory.newInstance();
        SystemCert superAdmin = manager.getSuperAdminCert();
        List baseDNList = null;
        //非超级管理员，按权限查询BaseDN信息
        if(!superAdmin.getCertSN().equals(operator.getOperatorSN()))
        {
            ApplicationContext context = CAApplicationContext.getInstance();
            ICertRightsDAO certRightsDAO = (ICertRightsDAO)context.getBean("certRightsDAO");
            // Base DNs are looked up by operator serial and template name through the
            // Spring-managed rights DAO.
            List<CertRights> certRightsList = certRightsDAO.getBaseDNList(operator.getOperatorSN(), ctmlName);
            baseDNList = new ArrayList();
            for(CertRights certRights : certRightsList)
            {
                baseDNList.add(new SelectBean(certRights.getBasedn()));
            }
            this.setBaseDNList(baseDNList);
        }
        else
        {
            // The empty SelectBean lets the super administrator leave the base DN unspecified.
            baseDNList = new ArrayList(1);
            CAConfigBean caConfigBean = CAConfigBean.getInstance();
            baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
            baseDNList.add(new SelectBean("", getText("不指定BaseDN")));
            this.setBaseDNList(baseDNList);
        }
        // standardExtension is recomputed here from the flags already set, so this call reflects
        // whatever getPolicyInfo has recorded so far.
        setStandardExtension(standardExtensionISNull());
        long endTime1 = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime1 +" ");
    }
   // Reads template policies into form state: the default validity, a presence flag and a
   // mandatory flag for each standard extension, and for self-defined extensions an empty entry
   // per non-serverSet policy with a matching true or false in selfExtMustSpecify. selfExtList is
   // cleared first while selfExtMustSpecify and selfExtenPolicy are only appended to, so a second
   // call leaves those two lists longer than selfExtList.
   private void getPolicyInfo(Ctml ctml)
    {     
        long beginTime = System.currentTimeMillis();
 		log.info("BEGIN INPARAM:Ctml ctml=" + ctml );
 		ValidatePolicy validatePolicy = (ValidatePolicy)ctml.getPolicy("ValidatePolicy");
 		// validity starts at the template default so the form shows it before any date choice.
 		this.setValidity(String.valueOf(validatePolicy.getDefValidate()));
 		
        PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy)ctml.getPolicy("PolicyConstraintsPolicy");
        if(policyConstraints != null)
        {
            this.setPolicyConstraintsPolicyBool(true);
            if(policyConstraints.isMustSpecify())
            {
                this.setPolicyConstraintsMustSpecify(true);
            }
        }
        
        PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy)ctml.getPolicy("PolicyMappingsPolicy");
        if(policyMappings != null)
        {
            this.setPolicyMappingsPolicyBool(true);
            if(policyMappings.isMustSpecify())
            {
                this.setPolicyMappingsMustSpecify(true);
            }
        }
        
        IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy)ctml.getPolicy("IdentifyCodePolicy");
        this.setIdentifyCodePolicy(identifyCodePolicy);
        if(identifyCodePolicy != null)
        {
            this.setIdentifyCodePolicyBool(true);
            if(identifyCodePolicy.hasIdType("ResidenterCard"))
            {
                this.setIdCardNumBool(true);
                if(identifyCodePolicy.isMustSpecify("ResidenterCard"))
                {
                    this.setIdCardNumMustSpecify(true);
                }
            }
            
            if(identifyCodePolicy.hasIdType("MilitaryOfficerCard"))
            {
                this.setMiliOfficerCardNumBool(true);
                if(identifyCodePolicy.isMustSpecify("MilitaryOfficerCard"))
                {
                    this.setMiliOfficerCardMustSpecify(true);
                }
            }
            
            if(identifyCodePolicy.hasIdType("Passport"))
            {
                this.setPassportNumBool(true);
                if(identifyCodePolicy.isMustSpecify("Passport"))
                {
                    this.setPassportNumMustSpecify(true);
                }
            }
        }
        
        SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy)ctml.getPolicy("SubjectAltNameExtPolicy");
        this.setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
        if(subjectAltNameExtPolicy != null)
        {
            this.setSubjectAltNameExtPolicyBool(true);
            if(subjectAltNameExtPolicy.hasIdType("otherName"))
            {
                this.setOtherNameBool(true);
                if(subjectAltNameExtPolicy.isMustSpecify("otherName"))
                {
                    this.setOtherNameMustSpecify(true);
                }
            }
            
            if(subjectAltNameExtPolicy.hasIdType("dnsName"))
            {
                this.setDnsNameBool(true);
                if(subjectAltNameExtPolicy.isMustSpecify("dnsName"))
                {
                    this.setDnsNameMustSpecify(true);
                }
            }

            if(subjectAltNameExtPolicy.hasIdType("uriName"))
            {
                this.setUriNameBool(true);
                if(subjectAltNameExtPolicy.isMustSpecify("uriName"))
                {
                    this.setUriNameMustSpecify(true);
                }
            }
            
            if(subjectAltNameExtPolicy.hasIdType("dnName"))
            {
                this.setDnNameBool(true);
                if(subjectAltNameExtPolicy.isMustSpecify("dnName"))
                {
                    this.setDnNameMustSpecify(true);
                }
            }
            
            if(subjectAltNameExtPolicy.hasIdType("ipAddress"))
            {
                this.setIpAddressBool(true);
                if(subjectAltNameExtPolicy.isMustSpecify("ipAddress"))
                {
                    this.setIpAddressMustSpecify(true);
                }
            }
            
            if(subjectAltNameExtPolicy.hasIdType("email"))
            {
                this.setEmailBool(true);
                if(subjectAltNameExtPolicy.isMustSpecify("email"))
                {
                    this.setEmailMustSpecify(true);
                }
            }
        }
        
        InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy)ctml.getPolicy("InsuranceNumPolicy");
        if(insuranceNumPolicy != null)
        {
            this.setInsuranceNumPolicyBool(true);
            if(insuranceNumPolicy.getMustSpecify())
            {
                this.setInsuranceNumPolicyMustSpecify(true);
            }
        }
        
        OrganCodePolicy organCodePolicy = (OrganCodePolicy)ctml.getPolicy("OrganCodePolicy");
        if(organCodePolicy != null)
        {
            this.setOrganCodePolicyBool(true);
            if(organCodePolicy.isMustSpecify())
            {
                this.setOrganCodePolicyMustSpecify(true);
            }
        }
        
        ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy)ctml.getPolicy("ICRegNumPolicy");
        if(iCRegNumPolicy != null)
        {
            this.setICRegNumPolicyBool(true);
            if(iCRegNumPolicy.isMustSpecify())
            {
                this.setICRegNumPolicyMustSpecify(true);
            }
        }
        
        TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy)ctml.getPolicy("TaxationNumPolicy");
        if(taxationNumPolicy != null)
        {
            this.setTaxationNumPolicyBool(true);
            if(taxationNumPolicy.isMustSpecify())
            {
                this.setTaxationNumPolicyMustSpecify(true);
            }
        }
        
        IPolicy[] policys = ctml.getSelfExtenPolicy();
        if ((policys != null) && (policys.length>0))
		{
		    this.setSelfExtension(true);
		    SelfDefPolicy policy;
		    SelfDefExtImpl selfExt;
		    // selfExtList is cleared so repeated template reads do not duplicate entries in it.
		    this.selfExtList.clear();
		    
		    for (int i=0; i< policys.length; i++)
		    {
		        policy = (SelfDefPolicy)policys[i];
		        this.selfExtenPolicy.add(policy);
		        
		        // serverSet values are fixed by the template, so they get no form entry and no
		        // must flag.
		        if (!policy.getMustSpecify().equalsIgnoreCase("serverSet"))
		        {
		            selfExt = new SelfDefExtImpl();
		            selfExt.setName(policy.getName());
		            this.selfExtList.add(selfExt);
		            
		            if (policy.getMustSpecify().equalsIgnoreCase("must"))
		            {
		                this.selfExtMustSpecify.add("true");
		            }
		            else
		            {
		                this.selfExtMustSpecify.add("false");
		            }
		        }
		    }
		}
        long endTime = System.currentTimeMillis()-beginTime;
 		log.info("END TOTALTIME:"+ endTime +" "  );
    }
   /**
     * 查询证书模板
     * @param operator
     * @param ctmlName
     * @return
     * @throws Exception
     */
    private Ctml searchCtml(Operator operator, String ctmlName) throws Exception
    {  
        // Variant that opens its own connector to caController with the given operator and returns
        // null, not an exception, when the query fails.
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operator operator=" + operator + ", String ctmlName=" + ctmlName );
        //建立和CA控制器的连接
        cn.com.talvevo.pki.toolkit.Configuration config = new cn.com.talvevo.pki.toolkit.Configuration();
        config.setControllerName("caController");
        IConnector connector = ConnectorFactory.getConnector(config);
        
        connector.setOperator(operator);
        CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
        ctmlQueryReq.setName(ctmlName);
        Response response = (Response)connector.doBusiness(ctmlQueryReq);
        if(!response.getErr().equals("0"))
        {
            long endTime1 = System.currentTimeMillis()-beginTime;
            log.info("END TOTALTIME:"+ endTime1 +" OUTPARAM:Ctml="+ null  );
            return null;
        }
        CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse)response;
        Ctml returnCtml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:Ctml="+ returnCtml  );
        return returnCtml;
    }

  /**
     * 给各个扩展项字段显示赋值
     * @param ctml
     * @throws Exception
     */
    protected void getExtValue(Ctml ctml) throws Exception
    {
        // Copies values from the current certificate's signing extensions into the form fields so
        // the renewal starts from them. Standard extensions are matched by type. Self-defined ones
        // are kept only when a template policy has the same name, each other policy gets an empty
        // placeholder, and selfExtMustSpecify is rebuilt to align with selfExtList. It returns
        // early, leaving getPolicyInfo's lists untouched, when certInfo or its extension set is
        // missing or when the certificate or template has no self-defined entries.
        long beginTime = System.currentTimeMillis();        
		log.info("BEGIN INPARAM:Ctml ctml=" + ctml );        
        CertInfo temp = this.getCertInfo();
        if(temp == null)
        {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" "  );
            return;
        }
        ExtenSet temp1 = temp.getSigExtenSet();
        if(temp1 == null)
        {
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" "  );
            return;
        }
//        标准扩展项
        IExtension[] stdExts = this.getCertInfo().getSigExtenSet().getStandardExtens();
        // Each extension is tested against every type, so the order of the standard extensions
        // does not matter.
        if(stdExts!=null&&stdExts.length!=0){
            for(IExtension extension:stdExts){
                //策略限制扩展项
                if(extension instanceof PolicyConstraintsExtImpl){
                    PolicyConstraintsExtImpl policyConstraintsExtImpl = (PolicyConstraintsExtImpl)extension;
                    this.setRequire(Integer.toString(policyConstraintsExtImpl.getRequire()));
                    this.setInhibit(Integer.toString(policyConstraintsExtImpl.getInhibit()));
                }
                //策略映射扩展项
                if(extension instanceof PolicyMappingsExtImpl){
                    PolicyMappingsExtImpl policyMappingsExtImpl = (PolicyMappingsExtImpl)extension;
                    // 获得多个扩展项
                    Hashtable mappings = policyMappingsExtImpl.getMappings();
                    // Only one pair fits in the form: with several mappings the last key the
                    // Hashtable iterator returns wins, and that order is not defined.
                    Iterator iter = mappings.keySet().iterator();
                    while (iter.hasNext()) {
                        this.issuerDomainPolicy = (String) iter.next();
                        this.subjectDomainPolicy = (String)mappings.get(issuerDomainPolicy);
                    }
                }
                //其他证件号扩展项
                if(extension instanceof IdentifyCodeExtImpl){
                    IdentifyCodeExtImpl identifyCodeExtImpl = (IdentifyCodeExtImpl)extension;
                    this.setIdCardNum(identifyCodeExtImpl.getIdCardNum());
                    this.setMiliOfficerCardNum(identifyCodeExtImpl.getMiliOfficerCardNum());
                    this.setPassportNum(identifyCodeExtImpl.getPassportNum());    
                }
                //主体替代名扩展项
                if(extension instanceof SubjectAltNameExtImpl){
                    SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl)extension;
                    this.setDnName(subjectAltNameExtImpl.getDnName());
                    this.setDnsName(subjectAltNameExtImpl.getDnsName());
                    this.setOtherName(subjectAltNameExtImpl.getOtherName());
                    String oid = subjectAltNameExtImpl.getOtherNameOid();
                    // Mirrors the mapping in execute(): the GUID OID gives the label GUID and any
                    // other OID gives UPN; a null OID leaves the field unchanged.
                    if (oid != null)
                    {
                        if (oid.equalsIgnoreCase("1.3.6.1.4.1.311.25.1"))
                        {
                            this.setOtherNameOid("GUID");
                        }
                        else
                        {
                            this.setOtherNameOid("UPN");
                        }
                    }
                    this.setEmail(subjectAltNameExtImpl.getEmail());
                    this.setUriName(subjectAltNameExtImpl.getUriName());
                    this.setIpAddress(subjectAltNameExtImpl.getIpAddress());
                }
                //保险号扩展项
                if(extension instanceof InsuranceNumExtImpl){
                    InsuranceNumExtImpl insuranceNumExtImpl = (InsuranceNumExtImpl)extension;
                    this.setInsuranceNum(insuranceNumExtImpl.getInsuranceNum());
                }
                //组织机构代码扩展项
                if(extension instanceof OrganCodeExtImpl){
                    OrganCodeExtImpl organCodeExtImpl = (OrganCodeExtImpl)extension;
                    this.setOrganCode(organCodeExtImpl.getOrganCode());
                }
                //工商登记号扩展项
                if(extension instanceof ICRegNumberExtImpl){
                    ICRegNumberExtImpl iCRegNumberExtImpl = (ICRegNumberExtImpl)extension;
                    this.setIcRegNum(iCRegNumberExtImpl.getIcRegNum());
                }
                //纳税人识别号扩展项
                if(extension instanceof TaxationNumExtImpl){
                    TaxationNumExtImpl taxationNumExtImpl = (TaxationNumExtImpl)extension;
                    this.setTaxationNum(taxationNumExtImpl.getTaxationNum());
                }
            }
        }
//        自定义扩展项
        IExtension[] selfExts = this.getCertInfo().getSigExtenSet().getSelfExtens();
        // Without self-defined values in the certificate, the lists built by getPolicyInfo are
        // kept as they are.
        if ((selfExts == null)||(selfExts.length==0))
        {
//          证书中没有自定义扩展项
            return;
        }
        //策略没有，直接返回
        IPolicy[] policys = ctml.getSelfExtenPolicy();
        if ((policys == null)||(policys.length == 0))
        {
            return;
        }
        
        // Both lists are cleared together so their indexes stay aligned after the rebuild.
        this.selfExtList.clear();
        this.selfExtMustSpecify.clear();
        SelfDefExtImpl selfExt;
        for (IExtension extension : selfExts)
        {
            // A certificate extension whose name matches no policy is dropped; the cast needs each
            // self extension to be a SelfDefExtImpl.
            SelfDefExtImpl selfDefExt = (SelfDefExtImpl)extension;
            for (int i = 0; i < policys.length; i++)
            {
                SelfDefPolicy policy = (SelfDefPolicy)policys[i];
                if (policy.getName().equalsIgnoreCase(selfDefExt.getName()))
                {
                    selfExtList.add(selfDefExt);
                    break;
                }
            }
        }
        
        //如果扩展项列表中没有此策略对应的扩展项，则new出一个
        for (int i = 0; i < policys.length; i++)
        {
            // Placeholders are added for every policy without a matching entry, serverSet ones
            // included; execute() ignores those because serverSet values come from the template
            // default.
            SelfDefPolicy policy = (SelfDefPolicy)policys[i];
            int isContain = 0;
            for (int j=0; j<selfExtList.size(); j++)
            {
            	SelfDefExtImpl selfDefExt = (SelfDefExtImpl)selfExtList.get(j);
                if (policy.getName().equalsIgnoreCase(selfDefExt.getName()))
                {
                    isContain = 1;
                    break;
                }
            }
            
            if (isContain == 0)
            {
                selfExt = new SelfDefExtImpl();
                selfExt.setName(policy.getName());
                this.selfExtList.add(selfExt);
            }
        }
        
        //判定新生成的扩展项列表中，是否还必须要手动输入
        for(int j=0; j<selfExtList.size(); j++)
        {
        	// A flag is true only for a must policy; serverSet, allow and unmatched names give
        	// false.
        	SelfDefExtImpl selfDefExt = (SelfDefExtImpl)selfExtList.get(j);
            
            int isMust = 0;
            for( int i=0; i<policys.length; i++)
            {
                SelfDefPolicy policy = (SelfDefPolicy)policys[i];
                if (policy.getName().equalsIgnoreCase(selfDefExt.getName()))
                {
                    if (!policy.getMustSpecify().equalsIgnoreCase("serverSet"))
                    {
                        if (policy.getMustSpecify().equalsIgnoreCase("must"))
                        {
                            isMust = 1;
                            break;
                        }
                    }
                }
            }

            if (isMust == 1)
            {
                this.selfExtMustSpecify.add("true");
            }
            else
            {
                this.selfExtMustSpecify.add("false");
            }
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" "  );
    }

	// cert is the download stream filled by P7BDownLoad or PfxDownLoad.
	public InputStream getCert() {
		return cert;
	}

	public void setCert(InputStream cert) {
		this.cert = cert;
	}

	// Exposes the stored bundle text as the cert stream for a download result; with no bundle it
	// returns null instead of a result name.
	public String P7BDownLoad() throws Exception {
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if(p7b == null || p7b.equals("")){
			long endTime1 = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+ endTime1 +" OUTPARAM:String="+ null);
			return null;
		}else{
			cert =new ByteArrayInputStream(p7b.getBytes());
			long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + "success");
			return "success";
		}
	}
	
	// Like P7BDownLoad but decodes pfxValue from Base64 first, so the stream carries the binary
	// pfx data.
	public String PfxDownLoad() throws Exception{
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if(pfxValue == null || pfxValue.equals("")){
			long endTime1 = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+ endTime1 +" OUTPARAM:String="+ null);
			return null;
		}else{
			cert =new ByteArrayInputStream(Base64.decode(pfxValue.getBytes()));
			long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String=" + "success");
			return "success";
		}
	}
	/** 
	 * 将输入的日期字符串格式化成yyyyMMdd格式
	 * @param strDate 
	 * @return yyyyMMdd
	 * @throws Exception 
	 */ 
	private  String getyyyyMMdd(String strDate) throws Exception{
         // Reformats a yyyy/MM/dd date as yyyyMMdd with no time part, using the same lenient
         // parsing as getCADate; a null or unparseable input throws.
         long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String strDate=" + strDate );
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date tempDate = sdf.parse(strDate);
        sdf = new SimpleDateFormat("yyyyMMdd");
		String yyyyMMdd = sdf.format(tempDate);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String="+ yyyyMMdd  );
		return yyyyMMdd;
	}
	
	// Today as yyyy/MM/dd, the default notBefore shown by input().
	public  String getStartDate() {   
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
        Date d = new Date();   
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");   
        String str = sdf.format(d);   
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String="+ str  );
        return str;   
    }   
	
	// Today plus the template default validity in calendar days, as yyyy/MM/dd. It queries the
	// template through getCtmlValidate, so certInfo must be set. Example: a default of 30 gives
	// the date 30 days from today.
	public  String getEndDate() {
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
        Calendar cal = Calendar.getInstance();   
        cal.setTime(new Date());   
        cal.add(Calendar.DATE, Integer.parseInt(getCtmlValidate()));  
        Date startDate = cal.getTime();   
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");   
        String str = sdf.format(startDate);  
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:String="+ str  );
        return str;   
    }   
	 
	/**
	 * 通过validity算得notAfter
	 * @param notbefore
	 * @param validity
	 * @return
	 */
	protected Long getNotAfter(String notbefore, int validity){
         // Parses a notBefore value with SCAUtil, adjusts it by validity and returns the result
         // reformatted as a number; any failure is logged and yields null.
         long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String notbefore=" + notbefore + ", int validity=" + validity  );
	    try
        {
	    		Date notAfter = SCAUtil.getAdjustedDate(SCAUtil.parseNormalDate(notbefore), validity);
	    		Long returnLong = Long.parseLong(SCAUtil.formatNormalDate(notAfter));
		    	long endTime = System.currentTimeMillis()-beginTime;
		    	log.info("END TOTALTIME:"+ endTime +" OUTPARAM:Long="  + returnLong);
	        return returnLong;
        }
        catch(Exception e)
        {
        	 log.error("", e);
        	 long endTime = System.currentTimeMillis()-beginTime;
		     log.info("END TOTALTIME:"+ endTime +" OUTPARAM:Long="  + null);
	     	 return null;
	    }
	}

	public  String getCertDN() {
		return certDN;
	}

	public  void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	public  String getCertSN() {
		return certSN;
	}

	public  void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public  String getOldSN() {
		return oldSN;
	}

	public  void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}

	public  String getNotBefore() {
		return notBefore;
	}

	public  void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public  boolean isStandardExtension() {
		return standardExtension;
	}

	public  void setStandardExtension(boolean standardExtension) {
		this.standardExtension = standardExtension;
	}

  public String getValidity() {
    return validity;
  }

  public void setValidity(String validity) {
    this.validity = validity;
  }

  public String getAuthcode() {
    return authcode;
  }

  public void setAuthcode(String authcode) {
    this.authcode = authcode;
  }

  public String getRefcode() {
    return refcode;
  }
  public void setRefcode(String refcode) {
    this.refcode = refcode;
  }

  public boolean isIsupdateDN() {
    return isupdateDN;
  }

  public void setIsupdateDN(boolean isupdateDN) {
    this.isupdateDN = isupdateDN;
  }

  public String getUpdateDN() {
    return updateDN;
  }

  public void setUpdateDN(String updateDN) {
    this.updateDN = updateDN;
  }

  public boolean isUpdateNotAfter() {
    return updateNotAfter;
  }

  public void setUpdateNotAfter(boolean updateNotAfter) {
    this.updateNotAfter = updateNotAfter;
  }

  // Accepts set, keep or extend; execute() compares exact lowercase spellings, and any other value
  // skips every validity branch and sends the posted dates as they are.
  public String getUpdateValidatePolicy() {
    return updateValidatePolicy;
  }
  public void setUpdateValidatePolicy(String updateValidatePolicy) {
    this.updateValidatePolicy = updateValidatePolicy;
  }
  public boolean isDownValidate() {
    return downValidate;
  }
  public void setDownValidate(boolean downValidate) {
    this.downValidate = downValidate;
  }
  public String getSelectTime() {
    return selectTime;
  }
  public void setSelectTime(String selectTime) {
    this.selectTime = selectTime;
  }
  // Used only by the extend policy, where it must be greater than zero; input() starts it at the
  // template default validity.
  public int getExtendTime() {
    return extendTime;
  }
  public void setExtendTime(int extendTime) {
    this.extendTime = extendTime;
  }

  public String getNotAfter() {
    return notAfter;
  }
  public void setNotAfter(String notAfter) {
    this.notAfter = notAfter;
  }

  public boolean isDoubleCert() {
    return doubleCert;
  }
  public void setDoubleCert(boolean doubleCert) {
    this.doubleCert = doubleCert;
  }

  public String getGenKeyPlace() {
    return genKeyPlace;
  }
  public void setGenKeyPlace(String genKeyPlace) {
    this.genKeyPlace = genKeyPlace;
  }

  public int getKeySpec() {
    return keySpec;
  }
  public void setKeySpec(int keySpec) {
    this.keySpec = keySpec;
  }

  public String getKeyLength() {
    return keyLength;
  }
  public void setKeyLength(String keyLength) {
    this.keyLength = keyLength;
  }

  public String getUpdateReplace() {
    return updateReplace;
  }
  public void setUpdateReplace(String updateReplace) {
    this.updateReplace = updateReplace;
  }

  // input() sets keyType or csp; execute() may rewrite it to p when the value matches none of pfx,
  // csp and keyType.
  public String getCertradio() {
    return certradio;
  }

  public void setCertradio(String certradio) {
    this.certradio = certradio;
  }
  public List getIsUpdateDNList() {
    return isUpdateDNList;
  }
  public void setIsUpdateDNList(List isUpdateDNList) {
    this.isUpdateDNList = isUpdateDNList;
  }
  public String getAppointNotBefore() {
    return appointNotBefore;
  }
  public void setAppointNotBefore(String appointNotBefore) {
    this.appointNotBefore = appointNotBefore;
  }
  public String getAppointNotAfter() {
    return appointNotAfter;
  }
  public void setAppointNotAfter(String appointNotAfter) {
    this.appointNotAfter = appointNotAfter;
  }

  public String getNewCertSn() {
    return newCertSn;
  }
  public void setNewCertSn(String newCertSn) {
    this.newCertSn = newCertSn;
  }
  public String getSetTime() {
    return setTime;
  }
  public void setSetTime(String setTime) {
    this.setTime = setTime;
  }


  public int getValid() {
    return valid;
  }
  public void setValid(int valid) {
    this.valid = valid;
  }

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

  // The setter replaces the whole list, which breaks its index alignment with selfExtMustSpecify
  // unless both are replaced together.
  public List getSelfExtList() {
      return selfExtList;
  }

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

  public InsuranceNumPolicy getInsuranceNumPolicy() {
      return insuranceNumPolicy;
  }

  public void setInsuranceNumPolicy(InsuranceNumPolicy insuranceNumPolicy) {
      this.insuranceNumPolicy = insuranceNumPolicy;
  }

  public InsuranceNumExtImpl getInsuranceNumExtImpl() {
      return insuranceNumExtImpl;
  }

  public void setInsuranceNumExtImpl(InsuranceNumExtImpl insuranceNumExtImpl) {
      this.insuranceNumExtImpl = insuranceNumExtImpl;
  }

  public boolean isInsuranceNumPolicyBool() {
      return insuranceNumPolicyBool;
  }

  public void setInsuranceNumPolicyBool(boolean insuranceNumPolicyBool) {
      this.insuranceNumPolicyBool = insuranceNumPolicyBool;
  }

  public String getInsuranceNum() {
      return insuranceNum;
  }

  public void setInsuranceNum(String insuranceNum) {
      this.insuranceNum = insuranceNum;
  }

  public OrganCodePolicy getOrganCodePolicy() {
      return organCodePolicy;
  }

  public void setOrganCodePolicy(OrganCodePolicy organCodePolicy) {
      this.organCodePolicy = organCodePolicy;
  }

  public OrganCodeExtImpl getOrganCodeExtImpl() {
      return organCodeExtImpl;
  }

  public void setOrganCodeExtImpl(OrganCodeExtImpl organCodeExtImpl) {
      this.organCodeExtImpl = organCodeExtImpl;
  }

  public boolean isOrganCodePolicyBool() {
      return organCodePolicyBool;
  }

  public void setOrganCodePolicyBool(boolean organCodePolicyBool) {
      this.organCodePolicyBool = organCodePolicyBool;
  }

  public String getOrganCode() {
      return organCode;
  }

  public void setOrganCode(String organCode) {
      this.organCode = organCode;
  }

  // Same fields as the lowercase-i accessors near the top of the class.
  public ICRegNumPolicy getICRegNumPolicy() {
      return this.iCRegNumPolicy;
  }

  public void setICRegNumPolicy(ICRegNumPolicy regNumPolicy) {
      this.iCRegNumPolicy = regNumPolicy;
  }

  public ICRegNumberExtImpl getICRegNumberExtImpl() {
      return this.iCRegNumberExtImpl;
  }

  public void setICRegNumberExtImpl(ICRegNumberExtImpl regNumberExtImpl) {
      this.iCRegNumberExtImpl = regNumberExtImpl;
  }

  public boolean isICRegNumPolicyBool() {
      return this.iCRegNumPolicyBool;
  }

  public void setICRegNumPolicyBool(boolean regNumPolicyBool) {
      this.iCRegNumPolicyBool = regNumPolicyBool;
  }

  public String getIcRegNum() {
      return icRegNum;
  }

  public void setIcRegNum(String icRegNum) {
      this.icRegNum = icRegNum;
  }

  public TaxationNumPolicy getTaxationNumPolicy() {
      return taxationNumPolicy;
  }

  public void setTaxationNumPolicy(TaxationNumPolicy taxationNumPolicy) {
      this.taxationNumPolicy = taxationNumPolicy;
  }

  public TaxationNumExtImpl getTaxationNumExtImpl() {
      return taxationNumExtImpl;
  }

  public void setTaxationNumExtImpl(TaxationNumExtImpl taxationNumExtImpl) {
      this.taxationNumExtImpl = taxationNumExtImpl;
  }

  public boolean isTaxationNumPolicyBool() {
      return taxationNumPolicyBool;
  }

  public void setTaxationNumPolicyBool(boolean taxationNumPolicyBool) {
      this.taxationNumPolicyBool = taxationNumPolicyBool;
  }

  public String getTaxationNum() {
      return taxationNum;
  }

  public void setTaxationNum(String taxationNum) {
      this.taxationNum = taxationNum;
  }

  public List getBaseDNList() {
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
	 * 通过validity算得notAfter
	 * @param notbefore
	 * @param validity
	 * @return
	 */
  protected Long getNotAfter(Long notbefore, int validity) 
  {
      // Turns the numeric time into its decimal text and delegates to the String overload, so a
      // 17-digit yyyyMMddHHmmssSSS value passes through unchanged.
      long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long notbefore=" + notbefore + ", int validity=" + validity  );
		Long returnLong = this.getNotAfter(String.valueOf(notbefore), validity);
      long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime +" OUTPARAM:Long="  + returnLong);
		return returnLong;
  }
  
  // Holds the template default validity that input() read, as text.
  public String getCtmlDefValidate() {
      return ctmlDefValidate;
  }
  public void setCtmlDefValidate(String ctmlDefValidate) {
      this.ctmlDefValidate = ctmlDefValidate;
  }

  public SubjectAltNameExtPolicy getSubjectAltNameExtPolicy() {
      return subjectAltNameExtPolicy;
  }
  public void setSubjectAltNameExtPolicy(SubjectAltNameExtPolicy subjectAltNameExtPolicy) {
      this.subjectAltNameExtPolicy = subjectAltNameExtPolicy;
  }
  public SubjectAltNameExtImpl getSubjectAltNameExtImpl() {
      return subjectAltNameExtImpl;
  }
  public void setSubjectAltNameExtImpl(SubjectAltNameExtImpl subjectAltNameExtImpl) {
      this.subjectAltNameExtImpl = subjectAltNameExtImpl;
  }
  public boolean isSubjectAltNameExtPolicyBool() {
      return subjectAltNameExtPolicyBool;
  }
  public void setSubjectAltNameExtPolicyBool(boolean subjectAltNameExtPolicyBool) {
      this.subjectAltNameExtPolicyBool = subjectAltNameExtPolicyBool;
  }

  public String getEmail() {
      return email;
  }

  public void setEmail(String email) {
      this.email = email;
  }

  public boolean isEmailBool() {
      return emailBool;
  }

  public void setEmailBool(boolean emailBool) {
      this.emailBool = emailBool;
  }

  public String getIpAddress() {
      return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
      this.ipAddress = ipAddress;
  }

  public boolean isIpAddressBool() {
      return ipAddressBool;
  }

  public void setIpAddressBool(boolean ipAddressBool) {
      this.ipAddressBool = ipAddressBool;
  }

  public String getDnName() {
      return dnName;
  }

  public void setDnName(String dnName) {
      this.dnName = dnName;
  }

  public boolean isDnNameBool() {
      return dnNameBool;
  }

  public void setDnNameBool(boolean dnNameBool) {
      this.dnNameBool = dnNameBool;
  }

  public String getUriName() {
      return uriName;
  }

  public void setUriName(String uriName) {
      this.uriName = uriName;
  }

  public boolean isUriNameBool() {
      return uriNameBool;
  }

  public void setUriNameBool(boolean uriNameBool) {
      this.uriNameBool = uriNameBool;
  }

  public String getDnsName() {
      return dnsName;
  }

  public void setDnsName(String dnsName) {
      this.dnsName = dnsName;
  }

  public boolean isDnsNameBool() {
      return dnsNameBool;
  }

  public void setDnsNameBool(boolean dnsNameBool) {
      this.dnsNameBool = dnsNameBool;
  }

  public String getOtherName() {
      return otherName;
  }

  public void setOtherName(String otherName) {
      this.otherName = otherName;
  }

  public boolean isOtherNameBool() {
      return otherNameBool;
  }

  public void setOtherNameBool(boolean otherNameBool) {
      this.otherNameBool = otherNameBool;
  }

  public String getOtherNameOid() {
      return otherNameOid;
  }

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
      return this.iCRegNumPolicyMustSpecify;
  }

  public void setICRegNumPolicyMustSpecify(boolean regNumPolicyMustSpecify) {
      this.iCRegNumPolicyMustSpecify = regNumPolicyMustSpecify;
  }

  public boolean isTaxationNumPolicyMustSpecify() {
      return taxationNumPolicyMustSpecify;
  }

  public void setTaxationNumPolicyMustSpecify(boolean taxationNumPolicyMustSpecify) {
      this.taxationNumPolicyMustSpecify = taxationNumPolicyMustSpecify;
  }

  public IPolicy[] getSelfExtPolicy() {
      return selfExtPolicy;
  }

  public void setSelfExtPolicy(IPolicy[] selfExtPolicy) {
      this.selfExtPolicy = selfExtPolicy;
  }

  // Entries are the strings true and false, one per selfExtList entry at the same index.
  public List getSelfExtMustSpecify() {
      return selfExtMustSpecify;
  }

  public void setSelfExtMustSpecify(List selfExtMustSpecify) {
      this.selfExtMustSpecify = selfExtMustSpecify;
  }
  
  // Grows by one entry per self-defined policy each time getPolicyInfo runs.
  public List getSelfExtenPolicy() {
      return selfExtenPolicy;
  }
  public void setSelfExtenPolicy(List selfExtenPolicy) {
      this.selfExtenPolicy = selfExtenPolicy;
  }

public String getDoubleRefCode() {
	return doubleRefCode;
}

public void setDoubleRefCode(String doubleRefCode) {
	this.doubleRefCode = doubleRefCode;
}

// aandv and aanda both start at the template default validity set by input().
public int getAandv() {
	return aandv;
}

public void setAandv(int aandv) {
	this.aandv = aandv;
}

public int getAanda() {
	return aanda;
}

public void setAanda(int aanda) {
	this.aanda = aanda;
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


}
