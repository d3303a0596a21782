/*
 * Issues a certificate for a transaction whose user data was cached earlier, then hands the result
 * back to the caller and to a download. input() reads the cached user data by transactionId and
 * fixes the template name and subject, taking the subject from the cache or rendering it from a
 * FreeMarker DN rule. It then loads the template's policies to decide which extension fields the
 * page shows and which are mandatory, and sets the dates and key settings. execute() validates the
 * posted form against the same template, sends a CertApplyDownRequest through the connector, can
 * revoke an older certificate, and posts the Base64 certificates to getCertUrl and CertInfoCache.
 * Every failure is recorded as an action error and usually also posted with certFlag 0, while
 * success posts certFlag 1. P7BDownLoad and PfxDownLoad turn the stored p7b or pfxValue into the
 * cert stream, and all state passes between these steps through the action's fields and the static
 * ctmlList.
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
import cn.com.talvevo.pki.ca.cert.request.CertApplyDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertApplyDownResponse;
import cn.com.talvevo.pki.ca.cert.response.CertRevokeResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.OperatorBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Holds the form state of one apply-and-download exchange. Its ctmlList field is static, so every
 * instance reads the list last assigned by input() or setCtmlList, while all other fields belong
 * to the single instance.
 */
@SuppressWarnings("unchecked")
public class CertApplyDownAction extends CertBaseAction implements ServletRequestAware,
		ServletResponseAware, SessionAware {
	/**
	 * Most non-trivial methods write a BEGIN line with their inputs and an END line with the
	 * elapsed milliseconds and the output through this logger.
	 */
	private static final Logger log = LoggerFactory.getLogger(CertApplyDownAction.class);

	private static final long serialVersionUID = -2669770129236298730L;
	/**
	 * Key into UserInfoCache and CertInfoCache. input() and execute() both return "error" when it
	 * is null or empty, and only input() still writes a failure record in that case.
	 */
	private String transactionId;
	protected HttpServletRequest servletRequest;
	protected HttpServletResponse servletResponse;
	

	public HttpServletRequest getServletRequest() {
		return this.servletRequest;
	}

	public void setServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}

	public HttpServletResponse getServletResponse() {
		return this.servletResponse;
	}

	public void setServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}
	/**
	 * Receives the result parameters through HttpTookit.doPost: transactionId, error and certFlag,
	 * plus certEntity and encCertEntity on success.
	 */
	private String getCertUrl = null;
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
	private String actionType;//是申请证书还是更新证书
	/**
	 * Static and therefore shared by all instances. input() first assigns the default list from
	 * DefaultConfig and then replaces it with a one-element list holding the cached template name.
	 */
	private static List ctmlList;
	private String baseDN;//该用户可以申请证书的域
	private String certCN;//用户的CN
	private List baseDNList;//用户可以申请证书的域
	//申请证书下载时
	private String notBeforeType;
	private List notBeforeTypeList;
	private String notAfterType;
	private List notAfterTypeList;
	private String notBefore;
	private String validate;
	/**
	 * Template default validity in days, parsed by input() from getCtmlValidate(). execute() turns
	 * it back into validate in the notBeforeAndValidate branch.
	 */
	private int aandv;
	/**
	 * Starts equal to aandv. It is the day count of the downloadEffect branch, where the
	 * certificate starts at the moment of the request.
	 */
	private int dandv;
	private String notAfter;
	/**
	 * Request text used when certradio is none of pfx, csp or keyType. execute() then switches the
	 * mode to p, and the action returns p10.
	 */
	private String custP10 = null;
	/**
	 * Bundle returned by the CA in execute(). P7BDownLoad streams its raw bytes.
	 */
	private String p7b = null;
	/**
	 * Stream that P7BDownLoad or PfxDownLoad fill for the download result.
	 */
	private InputStream cert;
	private String viewSubject = "1";
	/**
	 * Collects every extension execute() builds. The same set goes into certInfo and is given to
	 * the request as both the signing and the encryption extension set.
	 */
	private ExtenSet extenSet = new ExtenSet();
	//标准扩展 start
	private boolean standardExtension = false;
	//按照WEB约束条件判断时候需要显示扩展信息,该标记控制是否要显示
	
	//pe 约束条件 start
	private PolicyConstraintsPolicy policyConstraintsPolicy = null;
	/**
	 * Set true by getPolicyInfo when the template carries this policy. The ...Bool flags tell the
	 * page which inputs to show, and the ...MustSpecify flags which are mandatory. Neither kind is
	 * ever reset to false in this class.
	 */
	private boolean policyConstraintsPolicyBool = false;
	private boolean policyConstraintsMustSpecify = false;
	
	/**
	 * Built in execute() only when both require and inhibit hold integers.
	 */
	private PolicyConstraintsExtImpl policyConstraintsExtImpl = null;
	/**
	 * require and inhibit come from the form as text. execute() accepts both of them or neither,
	 * parses both as int and compares them without null checks, so the form must post both.
	 */
	private String require;
	private String inhibit;
	//pe 约束条件 end
	
	//policy mappings 约束条件 start
	private PolicyMappingsPolicy policyMappingsPolicy = null;
	/**
	 * Shown-flag for the policy mapping inputs. It is set from PolicyMappingsPolicy in
	 * getPolicyInfo.
	 */
	private boolean policyMappingsPolicyBool = false;
	private boolean policyMappingsMustSpecify = false;
	private PolicyMappingsExtImpl policyMappingsExtImpl = null;
	/**
	 * Issuer side of the single mapping pair. Like subjectDomainPolicy, it is limited to 128 bytes
	 * and must pass checkMappingPolicyFormat before execute() adds the extension.
	 */
	private String issuerDomainPolicy;
	private String subjectDomainPolicy;
	//policy mappings 约束条件 end
	
	//IdentifyCode 约束条件 start
	private IdentifyCodePolicy identifyCodePolicy = null;
	/**
	 * Created fresh by execute() whenever the template has an IdentifyCodePolicy. It is added to
	 * extenSet only if at least one identity number was entered.
	 */
	private IdentifyCodeExtImpl identifyCodeExImpl = null;
	private boolean identifyCodePolicyBool = false;
	/**
	 * Resident card number. When it is entered, execute() requires exactly 15 or 18 bytes in the
	 * platform charset.
	 */
	private String idCardNum;
	private boolean idCardNumBool = false;
	private boolean idCardNumMustSpecify = false;

	/**
	 * When entered, execute() requires exactly 7 bytes.
	 */
	private String miliOfficerCardNum;
	private boolean miliOfficerCardNumBool = false;
	private boolean miliOfficerCardMustSpecify = false;
	
	/**
	 * When entered, execute() allows at most 128 bytes.
	 */
	private String passportNum;
	private boolean passportNumBool = false;
	  private boolean passportNumMustSpecify = false;
	
	//IdentifyCode 约束条件 end
	
	//SubjectAltName 约束条件 start
	private SubjectAltNameExtPolicy subjectAltNameExtPolicy = null;
	/**
	 * Created by execute() when the template has a SubjectAltNameExtPolicy. It receives each
	 * alternative name the template permits.
	 */
	private SubjectAltNameExtImpl subjectAltNameExtImpl = null;
	private boolean subjectAltNameExtPolicyBool = false;
	
	/**
	 * Alternative-name email, at most 128 bytes.
	 */
	private String email;
	private boolean emailBool = false;
	   private boolean emailMustSpecify = false;
	
	/**
	 * Alternative-name IP address, at most 15 bytes, which is the length of 255.255.255.255.
	 */
	private String ipAddress;
	private boolean ipAddressBool = false;
	   private boolean ipAddressMustSpecify = false;
	
	/**
	 * Alternative-name directory name, at most 512 bytes, which is the largest limit among the
	 * alternative names.
	 */
	private String dnName;
	private boolean dnNameBool = false;
	   private boolean dnNameMustSpecify = false;
	
	/**
	 * Alternative-name URI, at most 128 bytes.
	 */
	private String uriName;
	private boolean uriNameBool = false;
	   private boolean uriNameMustSpecify = false;
	
	/**
	 * Alternative-name DNS name, at most 128 bytes.
	 */
	private String dnsName;
	private boolean dnsNameBool = false;
	   private boolean dnsNameMustSpecify = false;
	
	/**
	 * Alternative-name other name, at most 128 bytes. Its OID comes from otherNameOid.
	 */
	private String otherName;
	private boolean otherNameBool = false;
	   private boolean otherNameMustSpecify = false;
	
	/**
	 * The value GUID, in any case, makes execute() attach the first of its two fixed OIDs to the
	 * other name, and any other value attaches the second. It is read with equalsIgnoreCase, so it
	 * must be non-null whenever the template allows otherName.
	 */
	private String otherNameOid;
	//SubjectAltName 约束条件 end

	private InsuranceNumPolicy insuranceNumPolicy = null;
	/**
	 * The extension object is built whenever the template has an InsuranceNumPolicy, but it is
	 * added only when insuranceNum was entered.
	 */
	private InsuranceNumExtImpl insuranceNumExtImpl = null;
	private boolean insuranceNumPolicyBool = false;
	private boolean insuranceNumPolicyMustSpecify = false;
	/**
	 * Insurance number, at most 128 bytes when entered.
	 */
	private String insuranceNum;
	/**
	 * Organisation code policy, re-read from the template in execute(). It has the same
	 * both-built, added-only-if-entered rule as the insurance number.
	 */
	private OrganCodePolicy organCodePolicy = null;
	private OrganCodeExtImpl organCodeExtImpl = null;
	private boolean organCodePolicyBool = false;
	   private boolean organCodePolicyMustSpecify = false;
	/**
	 * Organisation code, at most 128 bytes when entered.
	 */
	private String organCode;
	
	/**
	 * Registration number policy. getICRegNumPolicy and getiCRegNumPolicy both read this field.
	 */
	private ICRegNumPolicy iCRegNumPolicy = null;
	private ICRegNumberExtImpl iCRegNumberExtImpl = null;
	private boolean iCRegNumPolicyBool = false;
	private boolean iCRegNumPolicyMustSpecify = false;
	/**
	 * Registration number, at most 128 bytes when entered.
	 */
	private String icRegNum;
	
	/**
	 * Taxation number policy, read from the template in execute().
	 */
	private TaxationNumPolicy taxationNumPolicy = null;
	private TaxationNumExtImpl taxationNumExtImpl = null;
	private boolean taxationNumPolicyBool = false;
	private boolean taxationNumPolicyMustSpecify = false;
	/**
	 * Taxation number, at most 128 bytes when entered.
	 */
	private String taxationNum;
	/**
	 * Self-defined extension policies of the template. Each has a mustSpecify of serverSet, allow
	 * or must, which execute() handles separately.
	 */
	IPolicy[] selfExtPolicy = null;//扩展策略
	private boolean selfExtension = false;//是否有自定义扩展
	/**
	 * One SelfDefExtImpl per non-serverSet policy, which getPolicyInfo creates holding only the
	 * name. The form fills in the values, and execute() matches entries back to policies by name,
	 * ignoring case.
	 */
	private List selfExtList = new ArrayList();//自扩展列表
	/**
	 * Parallel to selfExtList: "true" for must policies and "false" otherwise, so index i
	 * describes entry i. input() clears it before getPolicyInfo refills it.
	 */
	private List selfExtMustSpecify = new ArrayList();
	/**
	 * Every self-defined policy of the template, serverSet ones included, in template order.
	 * getPolicyInfo appends to it on each call.
	 */
	private List selfExtenPolicy = new ArrayList();


	// 算好的终止日期
	private String enddate_web = null;
	/**
	 * Exposed to the page through getValidaty_web and setValidaty_web. This class never assigns
	 * it.
	 */
	private String validaty_web = null;
	// 原证书的证书序列号
	private String installSN = null;
	// 原加密证书证书序列号
	private String installEncSN = null;
	
	/**
	 * Form-bound start date text, read and written only through its accessors.
	 */
	private String temp_notBefore;
	private String validity;
	private String doubleRefCode;

	/**
	 * Form-bound subject text, exposed through getCertDN.
	 */
	private String certDN = null;// 证书DN
	private String P10Err = null;
	/**
	 * Serial number of the new certificate, copied from the CA response in execute(). It is used
	 * to pick the user's certificate out of the returned bundle.
	 */
	private String certSN = null;// 证书S/N

	private String authcode = null;
	/**
	 * Copied by input() from the template's CtmlAttributePolicy. When it is true, execute() sends
	 * doubleP10 and reads doubleP7b and the double key fields from the response.
	 */
	private boolean doubleCert; // 是否下载双证书
	/**
	 * Request text for the pfx, csp and keyType modes. For SM2 double certificates it also becomes
	 * doubleP10.
	 */
	private String cspP10 = null;// P10
	private String doubleP10 = null;// 双证书P10
	/**
	 * Download mode. input() sets keyType for SM2 templates and csp otherwise. execute() leaves it
	 * as pfx, csp or keyType, or sets it to p for custom request text, and that value picks the
	 * result name.
	 */
	private String certradio = "csp";// 采用何种方式下载
	private String cspName = null;// CSP名称
	private String doubleP7b = null;// 双证书P7b
	private String pass = null;// 保护口令
	/**
	 * Base64 text posted by the client. PfxDownLoad decodes it into cert.
	 */
	private String pfxValue = null;// 证书Pfx

	/**
	 * Copied from ServerConfigBean by input() for the page.
	 */
	private String CSPAdminShowType;// CSP管理中是否显示
	private String CSPAdminSpecify;// CSP管理默认显示
	/**
	 * Key generation place, read from KeyPolicy by input().
	 */
	private String genKeyPlace = null;// 产生密钥对位
	/**
	 * Key type from KeyPolicy. The exact value SM2 makes input() pick the keyType download mode.
	 */
	private String requireKeyType = null;// 产生密钥对选择的密钥类型
	/**
	 * Key spec and key length come from the template's KeySpecPolicy and KeyPolicy during input().
	 */
	private int keySpec;
	private int keyLength;
	/**
	 * Filled from the response only when useKMC is TRUE. For SM2 templates the value passes
	 * through SM2privaKeyManager before it reaches the page.
	 */
	private String encryptedSessionKey = null;// 客户端产生密钥信息，客户端生成的会话密钥密文
	private String encryptedPrivateKey = null;// 客户端产生密钥信息，客户端生成的私钥密文
	private String sessionKeyType = null;// 客户端产生密钥信息，会话密钥类型
	// Start双证书：客户端产生的密钥信息
	private String doubleEncryptedSessionKey = null;// 双证书：客户端产生的会话密钥密文
	/**
	 * Filled from the double-certificate part of the response, only when doubleCert is true and
	 * the response used KMC keys.
	 */
	private String doubleEncryptedPrivateKey = null;// 双证书：客户端产生的私钥密文
	private String doubleSessionKeyType = null;// 双证书：会话密钥类型
	// End 双证书：客户端产生的密钥信息
	private String tempSubject;
	private String newCertSn;
	
	/**
	 * Starts as configuration value R62. input() replaces it with the SM2Policy application name
	 * when the template has one.
	 */
	private String appName=InternalConfig.getInstance().getValue("R62");
	// 密钥对
	private String keyTypeName = null; // 密钥名称
	/**
	 * Set from configuration value R60 in execute(), after all validation has passed.
	 */
	private String containerNum;
	/**
	 * Copied from ServerConfigBean by input().
	 */
	private boolean checkSpecifyContainerName;//添加密钥容器名称流水号是否不指定
	
	/**
	 * Display value. It starts as configuration value R62 and falls back to a constant when that
	 * is null. An SM2Policy in the template overrides it.
	 */
	private String sm2EnrollAppName;//sm2签名的enrollAppName做显示
	
	/**
	 * Parallel to keyAPINameList: index i of both arrays describes the same key type from
	 * SM2KeyConfig.
	 */
	private String[] keyTypeNameList;
	private String[] keyAPINameList;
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

	/**
	 * 根据DN规则生成DN串
	 * 
	 * @param rule
	 * @param is_forcegen
	 * @param props
	 * @return
	 * @throws Exception
	 */
	public String getDNStringByRule(String rule, String is_forcegen,
			Map<String, String> props) throws Exception {
		// Splits the rule on commas and each item on '=' into an attribute name and a template.
		// Each template is rendered with props by generateDNItemByRule, and only non-empty results
		// are joined back as name=value with commas. Example: the rule CN=${name},OU=${dept} with
		// props {name=Li} renders the OU item empty, drops it, and returns CN=Li.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String rule=").append(rule).append(", ").append("String is_forcegen=").append(is_forcegen).append(", ").append("Map<String,String> props=").append(props).toString());
		
		String localSplitor = ",";
		String ruleStringTmp = "";
		// The split is plain text, so a template must itself hold no comma; a comma would cut the
		// item in two.
		String[] ruleStringItems = rule.split(localSplitor);
		for (int i = 0; i < ruleStringItems.length; i++) {
			String[] dnItems = ruleStringItems[i].split("=");
			// Every item must split into exactly two parts. "OU", "CN=" and "O=a=b" each give a
			// different part count and abort the whole rule with an action error and an exception.
			if (dnItems == null || dnItems.length != 2) {
				addActionError("DN项拆分失败【" + ruleStringItems[i] + "】");
				throw new Exception("DN项拆分失败【" + ruleStringItems[i] + "】");
			}

			// The template text serves as both the template name and its source.
			String cDNItem = generateDNItemByRule(dnItems[1], dnItems[1], props);
			// An item whose template renders empty is left out entirely, so no dangling "OU="
			// appears in the result.
			if (!"".equals(cDNItem)) {
				if ("".equals(ruleStringTmp)) {
					ruleStringTmp = dnItems[0] + "=" + cDNItem;
				} else {
					ruleStringTmp = ruleStringTmp + localSplitor + dnItems[0]
							+ "=" + cDNItem;
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(ruleStringTmp).toString());
		return ruleStringTmp;
	}

	/**
	 * 根据规则表达式，使用用户属性替换规则字符串中的属性标示串，并生成相应的字符串
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	protected String generateDNItemByRule(String ruleName, String ruleString,
			Map<String, String> props) throws Exception {
		// Renders one FreeMarker template held in a StringTemplateLoader. It collects the keys
		// written in braces, fills a Hashtable with their values from props, and processes the
		// template into a byte buffer. An empty name, an empty template or an empty props map each
		// return "" without rendering.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String ruleName=").append(ruleName).append(", ").append("String ruleString=").append(ruleString).append(", ").append("Map<String,String> props=").append(props).toString());
		
		String retValue = "";
		if (ruleName == null || "".equals(ruleName)) {
			return retValue;
		}
		if (ruleString == null || "".equals(ruleString)) {
			return retValue;
		}
		// Without user attributes no item can be filled, so every item renders empty and
		// getDNStringByRule returns an empty subject.
		if (props == null || props.size() == 0) {
			return retValue;
		}

		// A new loader and Configuration are built on every call, so nothing cached from an
		// earlier rule affects this one.
		StringTemplateLoader stringLoader = new StringTemplateLoader();
		Configuration cfg = new Configuration();

		// Keys are gathered from the template text before it is registered, and only these keys
		// are copied from props into the model.
		ArrayList<String> userInfoPropsNeeded = this
				.getByRuleUserInfoProps(ruleString);

		stringLoader.putTemplate(ruleName, ruleString);
		cfg.setTemplateLoader(stringLoader);
		// Classic-compatible mode makes FreeMarker print null or missing values as empty text
		// instead of failing.
		cfg.setClassicCompatible(true);
		cfg.setObjectWrapper(new DefaultObjectWrapper());

		Template template = null;
		// getTemplate throws IOException when the registered text cannot be loaded or parsed.
		try {
			template = cfg.getTemplate(ruleName);
		} catch (IOException e1) {
			// On a template that fails to load or parse, the keys found in the rule name are
			// listed in the action error and in the thrown message.
			log.error("", e1);

			ArrayList<String> userInfoPropsNeededEx = this
					.getByRuleUserInfoProps(ruleName);
			String ruleNameItem = "";
			if ((null != userInfoPropsNeededEx)
					&& (userInfoPropsNeededEx.size() > 0)) {
				for (Object obj : userInfoPropsNeededEx) {
					if ("".equals(ruleNameItem)) {
						ruleNameItem = (String) obj;
					} else {
						ruleNameItem = ruleNameItem + "," + obj;
					}
				}
				addActionError(getText("act.ruleNameItem") + " : " +ruleNameItem);
			}
			throw new Exception(
					getText("act.ruleName")+ ":" +ruleNameItem);
		}

		// Hashtable rejects null values, so a key missing from props is stored as an empty string
		// and renders as nothing.
		Hashtable<String, String> values = new Hashtable<String, String>();
		for (Object obj : userInfoPropsNeeded) {
			try {
				String tmpValue = props.get((String) obj);
				if (tmpValue == null) {
					values.put((String) obj, "");
					continue;
				}
				values.put((String) obj, props.get((String) obj));
			} catch (Exception ex) {
				log.error("", ex);
				addActionError(
						getText("act.rulepropsex"));
				addActionError((String) obj + "    " + ex.getMessage());
				throw new Exception(ex.getMessage());
			}
		}

		Writer writter = null;

		// Output flows through an OutputStreamWriter and a BufferedOutputStream into bout, and
		// toString() decodes it with the platform charset.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		BufferedOutputStream bufStream = new BufferedOutputStream(bout);
		writter = new OutputStreamWriter(bufStream);

		try {
			template.process(values, writter);
			retValue = bout.toString();

			writter.flush();
			writter.close();

			bufStream.close();
			bout.close();
		} catch (TemplateException e) {
			// A TemplateException becomes an action error plus field errors naming the rule and
			// the FreeMarker message, and is then rethrown as a plain Exception.
			log.error("", e);
			addActionError(getText("act.dnruleerrmemo"));
			addFieldError(getText("act.ruleName"), ruleName);
			addFieldError(getText("act.TemplateException"), e.getMessage());
			throw new Exception(e.getMessage());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(retValue).toString());
		return retValue;
	}

	/**
	 * 解析规则字符串
	 * 
	 * @return
	 */
	protected ArrayList<String> getByRuleUserInfoProps(String rule) {
		// Returns each distinct key written inside braces, in order of first appearance, with any
		// trailing [...] alias removed. Example: "${org}-${name[cn]}" gives [org, name].
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String rule=").append(rule).toString());
		
		// The reluctant quantifier stops at the first closing brace, so "{a}x{b}" yields a and b
		// rather than one key "a}x{b".
		Pattern p = Pattern.compile("\\{(.+?)\\}");
		Matcher m = p.matcher(rule);
		String findKey = "";
		ArrayList<String> userInfoProps = new ArrayList<String>();
		while (m.find()) {
			findKey = m.group(1);
			// The duplicate check compares the raw key before alias removal, so "name" appearing
			// twice is kept once.
			if (userInfoProps.contains(findKey)) {
				continue;
			}
			findKey = this.removeConstrans(findKey);
			userInfoProps.add(findKey);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("ArrayList<String>=").append(userInfoProps).toString());
		return userInfoProps;
	}

	/**
	 * 移除属性别名
	 * 
	 * @param String
	 *            key 名字
	 * @return String
	 */
	protected String removeConstrans(String key) {
		// Cuts the key at its last '[': "name[cn]" becomes "name", and "a[b][c]" becomes "a[b]".
		// Null or empty gives "". A key without '[' comes back unchanged, and that path returns
		// before the END log line.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String key=").append(key).toString());
		
		if (key == null || "".equals(key)) {
			return "";
		}
		int pos = key.lastIndexOf('[');
		if (pos < 0) {
			return key;
		}

		key = key.substring(0, pos);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(key).toString());
		return key;
	}

	public String input() {
		// Prepares the apply page for transactionId. It fills the SM2 key type arrays, takes the
		// template and subject from the cached user data, loads the template's policies into page
		// flags, and sets dates, key settings and certradio. Each failure records an action error,
		// usually posts a certFlag 0 record through setCertCache or HttpTookit, and returns
		// "error". Success returns INPUT.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
			
		
		
		    // Both arrays are sized from the same list, so keyTypeNameList[i] and
		    // keyAPINameList[i] always describe the same key type.
		    List<SM2KeyTypeInfo> keyTypeInfoList = null;
		    //公钥加密密钥配置文件解析
		    keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
		    keyTypeNameList = new String[keyTypeInfoList.size()];
		    keyAPINameList = new String[keyTypeInfoList.size()];
		    SM2KeyTypeInfo keyTypeInfo = null;
	        for (int i = 0; i < keyTypeInfoList.size(); i++) {
	        	keyTypeInfo = keyTypeInfoList.get(i);
	        	keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
	        	keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
	        }
		
		
		
		InternalConfig.getInstance();
		// Clearing here keeps selfExtMustSpecify aligned with the selfExtList that getPolicyInfo
		// rebuilds below.
		selfExtMustSpecify.clear();
		HttpServletRequest httpServletRequest = ServletActionContext
				.getRequest();
		String isinit = httpServletRequest.getParameter("isinit");
		// A failure to obtain the manager is only logged, and the next line uses the manager
		// directly.
		DefaultConfigManager manager = null;
		try {
			manager = DefaultConfigManager.getInstance();
		} catch (Exception e) {
			log.error("", e);
		}
		// 如果每次都从缓存读取，就不需要在这里做缓存
		DefaultConfig defaultConfig = manager.getDefaultConfig();
		ctmlList = defaultConfig.getCtmllist();
		// Without an isinit parameter, the first default template becomes the template name, and
		// an empty default list ends with "error". The cached template name replaces this choice
		// further down.
		if (isinit == null) {
			if (ctmlList != null && ctmlList.size() > 0) {
				SelectBean selectBean = (SelectBean) ctmlList.get(0);
				getCertInfo().setCtmlName(selectBean.getValue());
			} else {
				addActionError(getText("act.nullruleCtmls"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}

		}
		
		// A missing transactionId is still written to CertInfoCache and posted to getCertUrl with
		// certFlag 0, so the caller receives a failure record even without a key.
		if (transactionId == null || transactionId.equalsIgnoreCase("")) {
			addActionError(getText("act.nulltransactionId"));
			CacheCertInfoBean cacheCertInfo = new CacheCertInfoBean();
			cacheCertInfo.setTransactionId(transactionId);
			cacheCertInfo.setError(getText("act.nulltransactionId"));
			cacheCertInfo.setCertFlag("0");
			try {
				CertInfoCache.addCertInfo(transactionId, cacheCertInfo);
			} catch (Exception e) {
				log.error("",e);
				addActionError(getText("act.nulltransactionId") + getText("act.addcertCacheError"));
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("transactionId", transactionId);
			params.put("error", getText("act.nulltransactionId"));
			params.put("certFlag", "0");
			try {
				// Posting failures are only logged. The method still returns "error".
				HttpTookit.doPost(getCertUrl, params, "UTF-8", true);
			} catch (Exception e) {
				log.error("", e);
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		// The user data cached under this transactionId supplies the template, the subject, the
		// dates, the old serial and the attributes for the DN rule.
		CacheUserInfoBean cacheUserInfoBean = UserInfoCache
				.getUserInfo(transactionId);
		if (cacheUserInfoBean == null) {
			addActionError(getText("act.getnulluserinfo"));
			CacheCertInfoBean cacheCertInfo = new CacheCertInfoBean();
			cacheCertInfo.setTransactionId(transactionId);
			cacheCertInfo.setError(getText("act.getnulluserinfo"));
			cacheCertInfo.setCertFlag("0");
			try {
				CertInfoCache.addCertInfo(transactionId, cacheCertInfo);
			} catch (Exception e) {
				log.error("",e);
				addActionError(getText("act.getnulluserinfo") + getText("act.addcertCacheError"));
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
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		} else {
			/*
			 * 以验证接口传来的模板为准，为空则报错
			 */
			String ctmlname = cacheUserInfoBean.getCtmlName();
			// The template must come from the cached user data. It then replaces the static
			// ctmlList with a single entry, so the page offers only this template.
			if (ctmlname == null || ctmlname.equalsIgnoreCase("")) {
				addActionError(getText("act.getnullctmlinfo"));
				setCertCache(getText("act.getnullctmlinfo"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			} else {
				// This value is overwritten with notBeforeAndNotAfter further down, and that later
				// value is what the page receives.
				notBeforeType = "notBeforeAndValidate";
				if (ctmlname != null && !ctmlname.equalsIgnoreCase("")) {
					ctmlList = new ArrayList(); 
					SelectBean selectBean = new SelectBean(ctmlname, ctmlname);
					ctmlList.add(selectBean);
					getCertInfo().setCtmlName(ctmlname);					
				}

			}

			/*
			 * 优先以验证接口传来的主题为准
			 * 如果为空则还是以模板规则中生成
			 */
			if (cacheUserInfoBean.getSubject() == null
					|| cacheUserInfoBean.getSubject().equalsIgnoreCase("")) {
				// With no cached subject, the subject is rendered from the DN rule that
				// DefaultConfig stores for the template, using the cached user attributes as
				// props. A missing rule, an empty rule or a rendering failure each end with
				// "error".
				if (getCertInfo().getCtmlName() != null
						&& !getCertInfo().getCtmlName().equalsIgnoreCase("")) {
					Map<String, String> userinfoMap = new HashMap<String, String>();
					userinfoMap = cacheUserInfoBean.getUserinfoMap();
					DNRuleInfo dnRuleInfo = defaultConfig
							.getDNRuleInfo(getCertInfo().getCtmlName());
					if (dnRuleInfo == null) {
						addActionError(getText("act.subjectruleisNull"));
						setCertCache(getText("act.subjectruleisNull"),
								transactionId, getCertUrl);
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(
								endTime).append(" OUTPARAM:").append("String=")
								.append("error").toString());
						return "error";
					}
					String rule = dnRuleInfo.getDn_rule();

					if (rule == null || rule.equalsIgnoreCase("")) {
						addActionError(getText("act.subjectruleisNull"));
						setCertCache(getText("act.subjectruleisNull"),
								transactionId, getCertUrl);
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(
								endTime).append(" OUTPARAM:").append("String=")
								.append("error").toString());
						return "error";
					}

					try {
						// The "false" argument is passed to getDNStringByRule, whose result
						// depends only on the rule and the user attributes.
						tempSubject = getDNStringByRule(rule, "false",
								userinfoMap);
					} catch (Exception e) {
						log.error("", e);
						addActionError(getText("act.gensubjectbyruleerr"));
						setCertCache(getText("act.gensubjectbyruleerr"),
								transactionId, getCertUrl);
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(
								endTime).append(" OUTPARAM:").append("String=")
								.append("error").toString());
						return "error";
					}
					getCertInfo().setSubject(tempSubject);
				} else {
					getCertInfo().setSubject(null);
				}

			} else {
				// A cached subject is used as given, and the DN conversion below then applies to
				// it.
				getCertInfo().setSubject(cacheUserInfoBean.getSubject());
			}
			//处理证书主题DN串
			String newsub=getCertInfo().getSubject();
			// DNTool.DNConvert rewrites the subject. If it throws, the unconverted subject is kept
			// and the failure is only logged.
			try {
				newsub= new DNTool().DNConvert(newsub);
				getCertInfo().setSubject(newsub);
			} catch (Exception e) {
				log.error("",e);
			}
			// The operator is fixed to a constant system DN and serial number instead of being
			// taken from a login.
			operator = new Operator();
			operator.setOperatorDN("CN=PMISYSTEM,O=JIT,C=CN");
			operator.setOperatorSN("123456789");
			notBeforeType = "notBeforeAndNotAfter";
			ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
			// CSP display settings and the container-name flag are copied from the server
			// configuration for the page.
			CSPAdminShowType = serverConfigBean.getCspAdminShowType();
			CSPAdminSpecify = serverConfigBean.getCspAdminSpecify();
			// 使用密钥容器名称流水号是否不指定
			checkSpecifyContainerName = serverConfigBean
					.isCheckSpecifyContainerName();
			// A null configuration value is replaced by a constant, so the page never shows the
			// text "null".
			sm2EnrollAppName = InternalConfig.getInstance().getValue("R62");
			if(sm2EnrollAppName==null){
				sm2EnrollAppName = "JITAPPLICATION_SM2";//获取配置值失败时赋默认值，防止出现null字符串
			}
			Ctml ctml;
			// searchCtml looks up certInfo's template name, and an exception from that lookup is
			// reported with its own message.
			try {
				ctml = searchCtml();
			} catch (Exception e) {
				log.error("", e);
				addActionError(e.getMessage());
				setCertCache(e.getMessage(), transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			// Dates in the cached user data take precedence. Otherwise notBefore is today and
			// notAfter is today plus the default validity, both in the yyyy/MM/dd form that
			// getCADate parses.
			String pmiNotBefore = cacheUserInfoBean.getNotBefore();
			String pmiNotAfter = cacheUserInfoBean.getNotAfter();
			
			if (ctml != null) {
				// getEndDate asks getCtmlValidate for the day count. The template lookup there
				// runs only while validate is still empty.
				enddate_web = getEndDate();
				// Example: a default validity of 365 sets aandv and dandv to 365, and when the
				// cache has no notAfter, notAfter becomes 365 days from today.
				aandv = Integer.parseInt(getCtmlValidate());
				dandv = aandv;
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
				// 得到模板中标准扩展等数据
				getPolicyInfo(ctml);// 设置需要显示的扩展项
				// The template must carry KeyPolicy, KeySpecPolicy and CtmlAttributePolicy,
				// because their values are read below without null checks.
				KeyPolicy keyPolicy = (KeyPolicy) ctml
						.getPolicy("KeyPolicy");
				KeySpecPolicy keySpecPolicy = (KeySpecPolicy) ctml
						.getPolicy("KeySpecPolicy");
				CertUpdatePolicy certUpdatePolicy = (CertUpdatePolicy) ctml
						.getPolicy("CertUpdatePolicy");
				CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml
						.getPolicy("CtmlAttributePolicy");
				genKeyPlace = keyPolicy.getKeyGenPlace();// 产生密钥对位置；本地：CSP、Java；远程
				doubleCert = ctmlAttributePolicy.isDouble();// 是否双证书
				requireKeyType = keyPolicy.getKeyType();// 密钥类型
				keyLength = keyPolicy.getKeyLength();
				keySpec = keySpecPolicy.getKeySpec();
				//签名密钥：获取签名密钥的appName
		        SM2Policy sm2Policy = (SM2Policy) ctml.getPolicy("SM2Policy");
		        // An SM2Policy overrides both the displayed SM2 application name and appName with
		        // its own application name.
		        if (sm2Policy != null) {
		             sm2EnrollAppName = sm2Policy.getSm2ApplicationName();
		             setAppName(sm2Policy.getSm2ApplicationName());
		        }
			} else {
				// A missing template is reported only as a field error on certInfo.ctmlName, with
				// no post to getCertUrl.
				addFieldError("certInfo.ctmlName",
						getText("act.ctmlnullordistroy"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			// 计算是否有扩展策略
			setStandardExtension(standardExtensionISNull());
			// 根据模板中密钥类型确定使用证书方式
			if( requireKeyType.equals("SM2")){
				certradio = "keyType";
			}else
			{
				certradio = "csp";	
			}

		}
		long  endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append("input").toString());
		return INPUT;
	}

	/**
	 * 根据提交的信息申请并下载证书，并回传结果
	 * 
	 * @throws Exception
	 */
	public String execute() throws Exception {
		// Validates the posted form against the template, builds a CertApplyDownRequest and sends
		// it through the connector. The checks run in order: template, crypto session, validity,
		// policy constraints, policy mappings, identity numbers, alternative names, the four
		// number extensions, self-defined extensions, subject syntax, request text and cached user
		// data. Each failing check adds an action error, normally posts a failure record, and
		// returns "error" before anything reaches the CA.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		IConnector connector = getConnector();
		CertApplyDownRequest certReqRequest = new CertApplyDownRequest();
		certReqRequest.setKeyStructType("2");
		operator = new Operator();
		operator.setOperatorDN("CN=PMISYSTEM,O=JIT,C=CN");
		operator.setOperatorSN("123456789");
		//增加客户端ip地址
		operator.setOptclientip(servletRequest.getRemoteAddr());
		connector.setOperator(operator);
		certReqRequest.setOperator(operator);
		// getCADate parses the formatted time as yyyy/MM/dd and appends the current time of day.
		// curDate is therefore now as a 17-digit yyyyMMddHHmmssSSS number, directly comparable
		// with the other parsed dates.
		Long l = JITTime.getDateTime();
		String s = JITTime.getFormattedDate(l);
		Long curDate = Long.parseLong(getCADate(s));
		Long notBefore_1 = 0L;
		Long notAfter_1 = 0L;
		int validate_1 = 0;
		viewSubject = "1";
		// 根据模板名查询模板
		Ctml ctml = null;
		try {
			ctml = searchCtml();
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("act.ctmlnullordistroy"));
			setCertCache(getText("act.ctmlnullordistroy"), transactionId,
					getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		if (ctml == null) {
			addActionError(getText("act.ctmlnullordistroy"));
			setCertCache(getText("act.ctmlnullordistroy"), transactionId,
					getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}

		// The template must carry a KeyPolicy, because its key type is read without a null check.
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		Session session = null;
		JCrypto.getInstance();
		try {
			// The key type picks the pooled session: RSA uses SOFT, and every other type uses SM2.
			if (keyPolicy.getKeyType().equals("RSA"))
			{
				session = SessionPool.getInstance().getSession("SOFT");
			}
			else{
				session = SessionPool.getInstance().getSession("SM2");
			}
		} catch (Exception ex) {
			log.error("", ex);
			setCertCache(ex.getMessage(), transactionId, getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml
				.getPolicy("CtmlAttributePolicy");
		// 业务层策略判断
		// notBefore和有效期 必须而且合法
		if ("notBeforeAndValidate".equals(notBeforeType)) {
			// Start date plus day count. validate is overwritten from aandv, so a posted validate
			// value has no effect. The count must be a positive integer no larger than the
			// template maximum. Example: aandv 365 with a maximum of 730 passes and stores
			// validity 365.
			validate = Integer.toString(aandv);
			try {
				// A notBefore that does not parse as yyyy/MM/dd lands in the catch and ends with
				// "error".
				notBefore_1 = Long.parseLong(getCADate(notBefore));
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.beforetimevalidate"));
				setCertCache(getText("act.beforetimevalidate"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			if (validate == null || "".equals(validate)) {
				addActionError(getText("act.validatenotnull"));
				setCertCache(getText("act.validatenotnull"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			try {
				validate_1 = Integer.parseInt(validate);
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.validatemustint"));
				setCertCache(getText("act.validatemustint"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			// Negative and zero counts fail separately, so each gets its own message.
			if (validate_1 < 0) {
				addActionError(getText("act.validatenotnegative"));
				setCertCache(getText("act.validatenotnegative"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			if (validate_1 == 0) {
				addActionError(getText("act.validatenotzero"));
				setCertCache(getText("act.validatenotzero"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			// getCtmlMaxValidate performs a new template lookup on each call.
			int maxvalidaty = getCtmlMaxValidate();
			if (validate_1 > maxvalidaty) {
				addActionError(getText("act.validatenotmorethanctmlvalidate")
						+ maxvalidaty + getText("act.day"));
				setCertCache(getText("act.validatenotmorethanctmlvalidate")
						+ maxvalidaty + getText("act.day"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			// The stored start is the chosen day combined with the current clock time, because
			// getCADate appends the time of day.
			certInfo.setNotBefore(Long.parseLong(getCADate(notBefore)));
			certInfo.setValidity(Integer.parseInt(validate));
		} else if ("notBeforeAndNotAfter".equals(notBeforeType)) {
			// Start and end dates. The end must not lie before now and must lie after the start,
			// and the day span from RequestUtil.getValidity must not exceed the template maximum.
			try {
				notBefore_1 = Long.parseLong(getCADate(notBefore));
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.beforetimevalid"));
				setCertCache(getText("act.beforetimevalid"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}

			try {
				notAfter_1 = Long.parseLong(getCADate(notAfter));
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.erraftertimetype"));
				setCertCache(getText("act.erraftertimetype"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			// Every operand has the yyyyMMddHHmmssSSS form, so plain numeric comparison orders
			// them in time.
			if (notAfter_1 < curDate) {
				addActionError(getText("act.cantapplyaftertimemorethancurrtime"));
				setCertCache(
						getText("act.cantapplyaftertimemorethancurrtime"),
						transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			} else if (notAfter_1 <= notBefore_1) {
				// The checks run in order, so an end date in the past reports that error even when
				// it is also before the start.
				addActionError(getText("act.aftertimenotmorethanbeforetime"));
				setCertCache(getText("act.aftertimenotmorethanbeforetime"),
						transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			} else {
				// The span is computed from the same two dates again when it is stored below.
				int validy = RequestUtil.getValidity(getCADate(notBefore),
						getCADate(notAfter));
				int maxvalidaty = getCtmlMaxValidate();
				if (validy > maxvalidaty) {
					addActionError(getText("act.validatenotmorethanctmlvalidate")
							+ maxvalidaty + getText("act.day"));
					setCertCache(getText("act.validatenotmorethanctmlvalidate")
							+ maxvalidaty + getText("act.day"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:").append("String=").append("error").toString());
					return "error";
				}
				// Validity is stored as the day span between the two dates instead of the end date
				// itself.
				certInfo.setNotBefore(Long.parseLong(getCADate(notBefore)));
				certInfo.setValidity(RequestUtil.getValidity(
						getCADate(notBefore), getCADate(notAfter)));
			}
		} else if ("downloadEffect".equals(notBeforeType)) {
			// Start at the moment of the request. The certificate begins at curDate and lasts
			// dandv days, with the same positive and maximum checks as the first branch.
			validate = Integer.toString(dandv);
			if (validate == null || "".equals(validate)) {
				addActionError(getText("act.validatenotnull"));
				setCertCache(getText("act.validatenotnull"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}

			try {
				validate_1 = Integer.parseInt(validate);
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.validatemustint"));
				setCertCache(getText("act.validatemustint"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			if (validate_1 < 0) {
				addActionError(getText("act.validatenotnegative"));
				setCertCache(getText("act.validatenotnegative"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			if (validate_1 == 0) {
				addActionError(getText("act.validatenotzero"));
				setCertCache(getText("act.validatenotzero"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			int maxvalidaty = getCtmlMaxValidate();
			if (validate_1 > maxvalidaty) {
				addActionError(getText("act.validatenotmorethanctmlvalidate")
						+ maxvalidaty + getText("act.day"));
				setCertCache(getText("act.validatenotmorethanctmlvalidate")
						+ maxvalidaty + getText("act.day"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			// curDate already holds today with the current time, so no start date from the form is
			// used here.
			certInfo.setNotBefore(curDate);
			certInfo.setValidity(Integer.parseInt(validate));
		}
		// 以下：限制条件、身份证号等 start----------------------
		// 限制条件
		policyConstraintsPolicy = (PolicyConstraintsPolicy) ctml
				.getPolicy("PolicyConstraintsPolicy");
		// Policy constraints apply only when the template has the policy. A mandatory policy needs
		// both values, two values are parsed into the extension, and exactly one value is
		// rejected. Two empty values on an optional policy add nothing.
		if (policyConstraintsPolicy != null) {
			if (policyConstraintsPolicy.isMustSpecify()
					&& (require.equalsIgnoreCase("") || inhibit
							.equalsIgnoreCase(""))) {
				addActionError(getText("act.constraintspolicymust"));
				setCertCache(getText("act.constraintspolicymust"),
						transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			} else if (!require.equalsIgnoreCase("")
					&& !inhibit.equalsIgnoreCase("")) {
				// These local ints shadow the string fields, which is why the parse reads
				// this.require and this.inhibit.
				int require = 0;
				int inhibit = 0;
				try {
					require = Integer.parseInt(this.require);
					inhibit = Integer.parseInt(this.inhibit);
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.constraintspolicymustint"));
					setCertCache(getText("act.constraintspolicymustint"),
							transactionId, getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:").append("String=").append("error").toString());
					return "error";
				}
				// Example: require "2" and inhibit "0" add a constraints extension built from the
				// ints 2 and 0.
				policyConstraintsExtImpl = new PolicyConstraintsExtImpl(
						require, inhibit);
				extenSet.addExten(policyConstraintsExtImpl);
			} else if (!require.equalsIgnoreCase("")
					|| !inhibit.equalsIgnoreCase("")) {
				// Reached only when exactly one of the two values is filled, because the
				// both-filled case was handled above.
				addActionError(getText("act.constraintspolicyCoexistence"));
				setCertCache(getText("act.constraintspolicyCoexistence"),
						transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
		}
		// policy mappings 约束条件 start
		if (issuerDomainPolicy != null && !issuerDomainPolicy.equals("")
				&& issuerDomainPolicy.getBytes().length > 128) {
			// The 128-byte limits on both mapping OIDs are checked before the template is
			// consulted, so they apply even without a mapping policy.
			addActionError(getText("act.issuerDomainPolicy128"));
			setCertCache(getText("act.issuerDomainPolicy128"), transactionId,
					getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		if (subjectDomainPolicy != null && !subjectDomainPolicy.equals("")
				&& subjectDomainPolicy.getBytes().length > 128) {
			addActionError(getText("act.subjectDomainPolicy128"));
			setCertCache(getText("act.subjectDomainPolicy128"), transactionId,
					getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		// With a mapping policy, the same both-or-neither rule as for the constraints applies.
		// Both OIDs must also pass checkMappingPolicyFormat before one pair is added.
		policyMappingsPolicy = (PolicyMappingsPolicy) ctml
				.getPolicy("PolicyMappingsPolicy");
		if (policyMappingsPolicy != null) {
			if (policyMappingsPolicy.isMustSpecify()
					&& (issuerDomainPolicy.equalsIgnoreCase("") || subjectDomainPolicy
							.equalsIgnoreCase(""))) {
				addActionError(getText("act.mappingspolicymust"));
				setCertCache(getText("act.mappingspolicymust"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			} else if (!issuerDomainPolicy.equalsIgnoreCase("")
					&& !subjectDomainPolicy.equalsIgnoreCase("")) {
				if (!checkMappingPolicyFormat(issuerDomainPolicy)
						|| !checkMappingPolicyFormat(subjectDomainPolicy)) {
					addActionError(getText("act.mappingspolicymustint"));
					setCertCache(getText("act.mappingspolicymustint"),
							transactionId, getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:").append("String=").append("error").toString());
					return "error";
				}
				policyMappingsExtImpl = new PolicyMappingsExtImpl();
				policyMappingsExtImpl.addPolicyMapping(issuerDomainPolicy,
						subjectDomainPolicy);
				extenSet.addExten(policyMappingsExtImpl);
			} else if (!issuerDomainPolicy.equalsIgnoreCase("")
					|| !subjectDomainPolicy.equalsIgnoreCase("")) {
				// Exactly one filled OID is rejected, so a mapping always has both sides.
				addActionError(getText("act.mappingspolicyCoexistence"));
				setCertCache(getText("act.mappingspolicyCoexistence"),
						transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
		}
		// policy mappings 约束条件 end

		boolean isValue = false;// 是否填写了扩展值
		// isValue records whether any identity number was entered. The identity extension is added
		// only then, and the flag is reset before each later extension group.
		if (idCardNum != null && !idCardNum.equals("")) {
			// 验证身份证号
			if (idCardNum.getBytes().length != 15
					&& idCardNum.getBytes().length != 18) {

				// Length is counted in bytes of the platform charset, so an 18-character ASCII
				// number passes and a 16-byte one fails.
				addActionError(getText("act.idcardnum15or18"));
				setCertCache(getText("act.idcardnum15or18"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		// 验证军官证号
		if (miliOfficerCardNum != null && !miliOfficerCardNum.equals("")) {

			if (miliOfficerCardNum.getBytes().length != 7) {
				addActionError(getText("act.miliofficercardnum7"));
				setCertCache(getText("act.miliofficercardnum7"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		// 验证护照号
		if (passportNum != null && !passportNum.equals("")) {

			if (passportNum.getBytes().length > 128) {
				addActionError(getText("act.passportnum128"));
				setCertCache(getText("act.passportnum128"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		// 身份证约束条件
		identifyCodePolicy = (IdentifyCodePolicy) ctml
				.getPolicy("IdentifyCodePolicy");
		// Each identity type the template lists may be mandatory. A mandatory empty value is
		// rejected, and the entered value is copied into the extension even when it is empty.
		if (identifyCodePolicy != null) {
			identifyCodeExImpl = new IdentifyCodeExtImpl();
			// Types the template does not list are never copied, even if the form sent a value for
			// them.
			if (identifyCodePolicy.hasIdType("ResidenterCard")) {
				if (identifyCodePolicy.isMustSpecify("ResidenterCard")
						&& idCardNum.equalsIgnoreCase("")) {
					addActionError(getText("act.identifycodepolicymust"));
					setCertCache(getText("act.identifycodepolicymust"),
							transactionId, getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
				identifyCodeExImpl.setIdCardNum(idCardNum);
			}
			if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
				if (identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")
						&& miliOfficerCardNum.equalsIgnoreCase("")) {
					addActionError(getText("act.miliofficercardnummust"));
					setCertCache(getText("act.miliofficercardnummust"),
							transactionId, getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
				identifyCodeExImpl.setMiliOfficerCardNum(miliOfficerCardNum);
			}
			if (identifyCodePolicy.hasIdType("Passport")) {
				if (identifyCodePolicy.isMustSpecify("Passport")
						&& passportNum.equalsIgnoreCase("")) {
					addActionError(getText("act.passportnummust"));
					setCertCache(getText("act.passportnummust"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
				identifyCodeExImpl.setPassportNum(passportNum);
			}
			// A template policy alone adds nothing. At least one identity number has to be
			// entered.
			if (isValue) {
				extenSet.addExten(identifyCodeExImpl);
			}
		}
		// The flag is cleared so the alternative-name group decides its own extension.
		isValue = false;

		// 主体替代名称
		if (dnName != null && !dnName.equals("")) {
			// Each alternative name is length-checked only when it is entered, and any entered
			// value sets isValue.
			if (dnName.getBytes().length > 512) {
				addActionError(getText("act.dnName512"));
				setCertCache(getText("act.dnName512"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		if (dnsName != null && !dnsName.equals("")) {
			if (dnsName.getBytes().length > 128) {
				addActionError(getText("act.dnsName128"));
				setCertCache(getText("act.dnsName128"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		if (email != null && !email.equals("")) {
			if (email.getBytes().length > 128) {
				addActionError(getText("act.email128"));
				setCertCache(getText("act.email128"), transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		if (ipAddress != null && !ipAddress.equals("")) {
			if (ipAddress.getBytes().length > 15) {
				addActionError(getText("act.ipAddress15"));
				setCertCache(getText("act.ipAddress15"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		if (otherName != null && !otherName.equals("")) {
			if (otherName.getBytes().length > 128) {
				addActionError(getText("act.otherNameOid128"));
				setCertCache(getText("act.otherNameOid128"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		if (uriName != null && !uriName.equals("")) {
			if (uriName.getBytes().length > 128) {
				addActionError(getText("act.uriName128"));
				setCertCache(getText("act.uriName128"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		// SubjectAltName约束条件
		subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml
				.getPolicy("SubjectAltNameExtPolicy");
		// Each alternative-name type the template lists is checked for mandatory presence and then
		// set on the extension. setDnName, setIpAddress and setOtherName can throw on malformed
		// input, which ends with a type-specific error.
		if (subjectAltNameExtPolicy != null) {
			subjectAltNameExtImpl = new SubjectAltNameExtImpl();
			if (subjectAltNameExtPolicy.hasIdType("dnName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("dnName")
						&& dnName.equalsIgnoreCase("")) {
					addActionError(getText("act.dnnamemust"));
					setCertCache(getText("act.dnnamemust"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
				// An entered dnName that the extension cannot accept as a directory name is
				// reported as a wrong DN type.
				try {
					subjectAltNameExtImpl.setDnName(dnName);
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.notdnnametype"));
					setCertCache(getText("act.notdnnametype"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
			}
			if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("dnsName")
						&& dnsName.equalsIgnoreCase("")) {
					addActionError(getText("act.dnsnamemust"));
					setCertCache(getText("act.dnsnamemust"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
				subjectAltNameExtImpl.setDnsName(dnsName);
			}
			if (subjectAltNameExtPolicy.hasIdType("email")) {
				if (subjectAltNameExtPolicy.isMustSpecify("email")
						&& email.equalsIgnoreCase("")) {
					addActionError(getText("act.emailmust"));
					setCertCache(getText("act.emailmust"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
				subjectAltNameExtImpl.setEmail(email);
			}
			if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
				if (subjectAltNameExtPolicy.isMustSpecify("ipAddress")
						&& ipAddress.equalsIgnoreCase("")) {
					addActionError(getText("act.ipaddressmust"));
					setCertCache(getText("act.ipaddressmust"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
				// Text that the extension cannot read as an IP address fails here, after the
				// 15-byte length check passed.
				try {
					subjectAltNameExtImpl.setIpAddress(ipAddress);
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.erripaddress"));
					setCertCache(getText("act.erripaddress"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}

			}
			// When the template allows otherName, the OID is always set before the value: GUID in
			// any case selects the first constant, and every other otherNameOid selects the
			// second.
			if (subjectAltNameExtPolicy.hasIdType("otherName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("otherName")) {
					if (otherName.equalsIgnoreCase("")) {
						addActionError(getText("act.othernnamemust"));
						setCertCache(getText("act.othernnamemust"),
								transactionId, getCertUrl);
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(
								endTime).append(" OUTPARAM:").append(
								"String=").append("error").toString());
						return "error";
					}
					if (otherNameOid.equalsIgnoreCase("GUID")) {
					}
				}
				if (otherNameOid.equalsIgnoreCase("GUID")) {
					subjectAltNameExtImpl
							.setOtherNameOid("1.3.6.1.4.1.311.25.1");
				} else {
					subjectAltNameExtImpl
							.setOtherNameOid("1.3.6.1.4.1.311.20.2.3");

				}
				// setOtherName can throw for a value the chosen OID cannot hold, which ends with
				// the other-name error.
				try {
					subjectAltNameExtImpl.setOtherName(otherName);
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.errothernname"));
					setCertCache(getText("act.errothernname"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}

			}
			if (subjectAltNameExtPolicy.hasIdType("uriName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("uriName")
						&& uriName.equalsIgnoreCase("")) {
					addActionError(getText("act.urinamemust"));
					setCertCache(getText("act.urinamemust"), transactionId,
							getCertUrl);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:")
							.append(endTime).append(" OUTPARAM:")
							.append("String=").append("error").toString());
					return "error";
				}
				subjectAltNameExtImpl.setUriName(uriName);
			}
			// The alternative-name extension is added only when at least one of its six values was
			// entered.
			if (isValue) {
				extenSet.addExten(subjectAltNameExtImpl);
			}
		}
		// SubjectAltName约束条件 end
		isValue = false;
		// Insurance number: an entered value over 128 bytes is rejected before the template is
		// consulted.
		if (insuranceNum != null && !insuranceNum.equals("")) {
			// 判断是否多余128个字符给出提示
			if (insuranceNum.getBytes().length > 128) {
				addActionError(getText("act.insurancenum128"));
				setCertCache(getText("act.insurancenum128"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		// The policy is re-read from the template on every execute, instead of coming from the
		// flags that getPolicyInfo set.
		insuranceNumPolicy = (InsuranceNumPolicy) ctml
				.getPolicy("InsuranceNumPolicy");
		if (insuranceNumPolicy != null) {
			if (insuranceNumPolicy.getMustSpecify()
					&& insuranceNum.equalsIgnoreCase("")) {
				addActionError(getText("act.insurancenummust"));
				setCertCache(getText("act.insurancenummust"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			// The object is built even for an empty value, but only an entered value puts it into
			// extenSet.
			insuranceNumExtImpl = new InsuranceNumExtImpl(insuranceNum);
			if (isValue) {
				extenSet.addExten(insuranceNumExtImpl);
			}
		}
		// Reset so the organisation code decides its own extension.
		isValue = false;
		if (organCode != null && !organCode.equals("")) {
			if (organCode.getBytes().length > 128) {
				addActionError(getText("act.organcode128"));
				setCertCache(getText("act.organcode128"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		// Organisation code follows the same pattern: a mandatory empty value is rejected, and an
		// entered value is added.
		organCodePolicy = (OrganCodePolicy) ctml.getPolicy("OrganCodePolicy");
		if (organCodePolicy != null) {
			if (organCodePolicy.isMustSpecify()
					&& organCode.equalsIgnoreCase("")) {
				addActionError(getText("act.organcodemust"));
				setCertCache(getText("act.organcodemust"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			organCodeExtImpl = new OrganCodeExtImpl(organCode);
			if (isValue) {
				extenSet.addExten(organCodeExtImpl);
			}
		}

		isValue = false;
		// Registration number: over 128 bytes is rejected, and the mandatory and
		// added-only-if-entered rules follow as above.
		if (icRegNum != null && !icRegNum.equals("")) {
			if (icRegNum.getBytes().length > 128) {
				addActionError(getText("act.icregnum128"));
				setCertCache(getText("act.icregnum128"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}

		iCRegNumPolicy = (ICRegNumPolicy) ctml.getPolicy("ICRegNumPolicy");
		if (iCRegNumPolicy != null) {
			if (iCRegNumPolicy.isMustSpecify()
					&& icRegNum.equalsIgnoreCase("")) {
				addActionError(getText("act.icregnummust"));
				setCertCache(getText("act.icregnummust"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			iCRegNumberExtImpl = new ICRegNumberExtImpl(icRegNum);
			if (isValue) {
				extenSet.addExten(iCRegNumberExtImpl);
			}
		}
		isValue = false;
		// Taxation number: same 128-byte limit and the same two rules.
		if (taxationNum != null && !taxationNum.equals("")) {
			if (taxationNum.getBytes().length > 128) {
				addActionError(getText("act.taxationnum128"));
				setCertCache(getText("act.taxationnum128"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			isValue = true;
		}
		taxationNumPolicy = (TaxationNumPolicy) ctml
				.getPolicy("TaxationNumPolicy");
		if (taxationNumPolicy != null) {
			if (taxationNumPolicy.isMustSpecify()
					&& taxationNum.equalsIgnoreCase("")) {
				addActionError(getText("act.taxationnummust"));
				setCertCache(getText("act.taxationnummust"), transactionId,
						getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			taxationNumExtImpl = new TaxationNumExtImpl(taxationNum);
			if (isValue) {
				extenSet.addExten(taxationNumExtImpl);
			}
		}
		// 自定义扩展
		selfExtPolicy = ctml.getSelfExtenPolicy();
		// Self-defined extensions, handled by mustSpecify. serverSet adds the template default
		// under the policy OID. allow adds every posted entry whose name matches, stamped with the
		// policy OID. must requires a matching entry with a non-empty value and adds it. Name
		// matching ignores case.
		if (selfExtPolicy != null && selfExtPolicy.length > 0) {
			int index = 0;
			int j = 0;
			for (int i = 0; i < selfExtPolicy.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy) selfExtPolicy[i];
				// serverSet values never come from the form, because getPolicyInfo gives these
				// policies no entry in selfExtList.
				if (policy.getMustSpecify().equalsIgnoreCase("serverSet")) {
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExt.setExtensionValue(policy.getDefValue());
					selfExt.setOID(policy.getOID());
					extenSet.addExten(selfExt);
				}
				// Under allow, several posted entries with the same name would each be added.
				if (policy.getMustSpecify().equalsIgnoreCase("allow")) {
					for (j = 0; j < selfExtList.size(); j++) {
						if (policy.getName().equalsIgnoreCase(
								((SelfDefExtImpl) selfExtList.get(j)).getName())) {
							((SelfDefExtImpl) selfExtList.get(j)).setOID(policy
									.getOID());
							extenSet.addExten((SelfDefExtImpl) selfExtList
									.get(j));
						}

					}
				}
				if (policy.getMustSpecify().equalsIgnoreCase("must")) {
					for (j = 0; j < selfExtList.size(); j++) {
						// index follows j, so after a break both point at the matching entry. With
						// no match, j ends equal to the list size and the check below fails.
						index = j;
						if (policy.getName().equalsIgnoreCase(
								((SelfDefExtImpl) selfExtList.get(j)).getName())) {
							break;
						}
					}
					// 循环未中断说明没有找到必填的扩展项
					if (j == selfExtList.size()) {
						// Example: a must policy named X with entries named Y and Z leaves j at 2,
						// the size of the list, and returns "error".
						addActionError(getText("act.selfextnamemust"));
						setCertCache(getText("act.selfextnamemust"),
								transactionId, getCertUrl);
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(
								endTime).append(" OUTPARAM:").append("String=")
								.append("error").toString());
						return "error";
					}
					// A null value passes this check, and only an empty string is rejected.
					if (((SelfDefExtImpl) selfExtList.get(index))
							.getExtensionValue() != null) {
						if (((SelfDefExtImpl) selfExtList.get(index))
								.getExtensionValue().equalsIgnoreCase("")) {
							addActionError(getText("act.selfextnamemust"));
							setCertCache(getText("act.selfextnamemust"),
									transactionId, getCertUrl);
							long endTime = System.currentTimeMillis() - beginTime;
							log.info(new StringBuilder("END TOTALTIME:").append(
									endTime).append(" OUTPARAM:").append("String=")
									.append("error").toString());
							return "error";
						}
					}
					// j still points at the matched entry because the loop broke there. The entry
					// receives the policy OID before it is added.
					SelfDefExtImpl selfExt = (SelfDefExtImpl) selfExtList
							.get(j);
					selfExt.setOID(policy.getOID());
					extenSet.addExten(selfExt);
				}
			}
		}
		// All extensions are final from here on, and the same set is reused for both request
		// extension sets below.
		certInfo.setSigExtenSet(extenSet);
		// 验证录入主题合法性
		boolean f = X509NameParser.validate(certInfo.getSubject());
		// The subject set by input() or posted by the form must parse as an X.509 name.
		if (!f) {
			addActionError(getText("act.subjecterr"));
			setCertCache(getText("act.subjecterr"), transactionId, getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		// Any field or action error already recorded on the action also stops here, and this path
		// posts no failure record.
		if (hasErrors()){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		
		// The applicant is the same fixed system DN as the operator.
		certInfo.setApplicant("CN=PMISYSTEM,O=JIT,C=CN");
		certReqRequest.setCertInfo(certInfo);
		certReqRequest.setSigExtenSet(extenSet);
		certReqRequest.setEncExtenSet(extenSet);
		InternalConfig internalConfig = InternalConfig.getInstance();
		// The container number is read only once validation has passed.
		containerNum = internalConfig.getValue("R60");
		String P10 = null;
		// certradio decides where the request text comes from: pfx, csp and keyType use cspP10,
		// and the last two reject an empty value. Anything else uses custP10 and switches the mode
		// to p.
		if (certradio.trim().equals("pfx")) {
			P10 = cspP10.trim();
			certradio = "pfx";
		} else if (certradio.trim().equals("csp")) {
			if (cspP10 == null || cspP10.trim().equals("")) {
				addActionError(getText("jsp.genp10err"));
				setCertCache(getText("jsp.genp10err"), transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			P10 = cspP10.trim();
			certradio = "csp";

		} else if (certradio.trim().equals("keyType")) {
			if (cspP10 == null || cspP10.trim().equals("")) {
				addActionError(getText("jsp.genp10err"));
				setCertCache(getText("jsp.genp10err"), transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			P10 = cspP10.trim();
			certradio = "keyType";
		} else {
			// Custom request text: an empty value after trimming is rejected, and the mode becomes
			// p, which later returns p10.
			P10 = custP10.trim();
			if (P10 == null || "".equals(P10)) {
				addActionError(getText("act.p10notnull"));
				setCertCache(getText("act.p10notnull"), transactionId, getCertUrl);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("String=").append("error").toString());
				return "error";
			}
			certradio = "p";
		}
		// 原证书证书序列号
		installSN = String.valueOf(getSession().get("certDownOfcertSn"));
		// A request text equal to this fixed code is rejected as a field error on cspP10 instead
		// of being sent to the CA.
		if ("-1046".equals(P10)) {
			addFieldError("cspP10", getText("v.errinfo"));
			setCertCache(getText("v.errinfo"), transactionId, getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		JKeyPair tempKeyPair = null;
		new PKCS10(session);
		try {
			// For an SM2 double certificate the same request text is reused as the double request.
			if ( keyPolicy.getKeyType().equals("SM2") && doubleCert) {
				doubleP10 = cspP10;
			}
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("act.analysep10fail"));
			setCertCache(getText("act.analysep10fail"), transactionId,
					getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}

		certReqRequest.setP10(P10);
		// installEncSN takes the double certificate serial from certInfo.
		if (doubleCert) {
			certReqRequest.setDoubleP10(doubleP10);
			installEncSN = certInfo.getDoublecertsn();
		}

		// The transaction and its cached user data are checked again just before the CA call.
		// These failures return "error" without posting a failure record.
		if (transactionId == null || transactionId.equalsIgnoreCase("")) {
			addActionError(getText("act.nulltransactionId"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		CacheUserInfoBean cacheUserInfoBean = UserInfoCache.getUserInfo(transactionId);
		if (cacheUserInfoBean == null) {
			addActionError(getText("act.getnulluserinfo"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		// The request goes to the CA here. A response err other than "0" is reported with its code
		// and message, and the method stops before any certificate is handled.
		Response response = (Response) connector.doBusiness(certReqRequest);
		Map<String, String> params = new HashMap<String, String>();
		if (!"0".equals(response.getErr())) {
			addActionError(getText("errMsgFormat", new String[] {
					response.getErr(), response.getMsg() }));
			setCertCache(getText("errMsgFormat", new String[] {
					response.getErr(), response.getMsg() }), transactionId,
					getCertUrl);
			// errList collects the details of the failed response for the page. params is filled
			// but is not posted on this path.
			errList = getErr(response);
			params.put("error", response.getErr());
			params.put("certFlag", "0");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}
		//当制发成功后释放缓存
		if (cacheUserInfoBean.getOldCertSN() != null
				&& !cacheUserInfoBean.getOldCertSN().equalsIgnoreCase(
						"") && !cacheUserInfoBean.getOldCertSN().equalsIgnoreCase(((CertApplyDownResponse) response).getCertSN())) {
			//吊销证书
			CertRevokeRequest certRevokeRequest = new CertRevokeRequest();
			CertRevokeResponse certRevokeResponse = null;
			// Runs only when the cache names an old serial that differs from the new one. The old
			// certificate is revoked with reason code 4, and a failed revocation does not stop the
			// download.
			certRevokeRequest.setCertSN(cacheUserInfoBean.getOldCertSN());
			certRevokeRequest.setRevokeREASON("4");
			certRevokeRequest.setRevokeDESC(getText("act.pmiRevokeCert"));
			Response response1 = (Response) connector
					.doBusiness(certRevokeRequest);
			certRevokeResponse = new CertRevokeResponse(
					response1);
			if (!response1.getErr().equals("0")) {
				//不影响制证下证流程，无需报错
			} 
		}
		// The success record is assembled across the following steps and stored only after the
		// post to getCertUrl.
		CacheCertInfoBean cacheCertInfo = new CacheCertInfoBean();
		cacheCertInfo.setTransactionId(transactionId);
		params.put("transactionId", transactionId);
		// The cached user data is removed once the CA has issued, so input() fails with the
		// missing-user-info error for this transaction afterwards.
		UserInfoCache.removeUnserInfo(transactionId);

		// The response is treated as a CertApplyDownResponse, and its bundle and key fields feed
		// the page and the download actions.
		CertApplyDownResponse res = (CertApplyDownResponse) response;
		p7b = res.getP7b();
		String useKMC = res.getUseKMC();
		sessionKeyType = res.getSessionKeyAlg();
		// Server-side key material is returned only when useKMC is TRUE, in any case. For SM2
		// templates the session-key ciphertext then passes through SM2privaKeyManager.
		if ("TRUE".equalsIgnoreCase(useKMC)) {
			encryptedSessionKey = res.getEncryptedSessionKey();
			encryptedPrivateKey = res.getEncryptedPrivateKey();

			if ( keyPolicy.getKeyType().equals("SM2")) {
				encryptedSessionKey = SM2privaKeyManager(
						session, tempKeyPair, encryptedSessionKey);
			}

		}
		// 双证书
		if (doubleCert) {
			// The double bundle and its key ciphertexts are read only for double certificates.
			doubleP7b = res.getDoubleP7b();
			doubleEncryptedSessionKey = res.getDoubleEncryptedSessionKey();
			doubleEncryptedPrivateKey = res.getDoubleEncryptedPrivateKey();

			if ( keyPolicy.getKeyType().equals(
					"SM2")) {
				doubleEncryptedSessionKey = SM2privaKeyManager(
						session, tempKeyPair, doubleEncryptedSessionKey);
			}

		}
		try {
			// Any exception from here to the cache write, parsing or posting included, is reported
			// through setCertCache and returns "error".
			byte[] p7pbyte = p7b.getBytes();
			P7B p7bObject = new P7B();
			X509Cert newarr[] = null;
			try {
				// A parse failure is only logged here and leaves newarr null.
				newarr = p7bObject.parseP7b(p7pbyte);
			} catch (Exception e) {
				log.error("", e);
			}
			int userFlag = 0;
			certSN = res.getCertSN();
			// The bundle can hold several certificates. The loop picks the one whose serial, as
			// lowercase hexadecimal, matches certSN ignoring case. With no match userFlag stays 0
			// and the first certificate is used.
			for (int i = 0; i < newarr.length; i++) {
				if (certSN.equalsIgnoreCase(newarr[i].getSerialNumber().toString(16))) {
					userFlag = i;
					break;
				}
			}
			// The chosen certificate's DER bytes are Base64-encoded for both the post and the
			// cache.
			String certEntity = new String(Base64.encode(newarr[userFlag]
					.getEncoded()));
			params.put("certEntity", certEntity);
			cacheCertInfo.setCertEntity(certEntity);
			// 双证书
			if (doubleCert) {
				byte[] p7pdoubltbyte = doubleP7b.getBytes();
				P7B doublep7b = new P7B();
				X509Cert doublearr[] = null;
				try {
					doublearr = doublep7b.parseP7b(p7pdoubltbyte);
				} catch (PKIException e) {
					log.error("", e);
				}
				// The encryption certificate is taken from the double bundle at the same index as
				// the signing certificate.
				String encCertEntity = new String(Base64.encode(doublearr[userFlag]
										.getEncoded()));
				params.put("encCertEntity", encCertEntity);
				cacheCertInfo.setEncCertEntity(encCertEntity);
			}
			// On success the post carries an empty error, certFlag 1, the transactionId and the
			// Base64 certificates, and the same values go into CertInfoCache.
			params.put("error", "");
			params.put("certFlag", "1");
			HttpTookit.doPost(getCertUrl,
					params, "UTF-8", true);
			cacheCertInfo.setError("");
			cacheCertInfo.setCertFlag("1");
			// A failed cache write after a successful issue is only recorded as an action error,
			// and the download still succeeds.
			try{
				CertInfoCache.addCertInfo(transactionId, cacheCertInfo);
			}catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.makecertErrorbutAddCertCacheError"));
			}
		} catch (Exception e) {
			log.error("", e);
			addActionError(e.getMessage());
			setCertCache(e.getMessage(), transactionId, getCertUrl);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("error").toString());
			return "error";
		}

		// pkcs10 方式下载
		if (certradio == "p") {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("p10").toString());
			return "p10";
		} else if (certradio == "pfx") {
			// 执行成功后返回的值为pfx
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("pfx").toString());
			return "pfx";
		}
		
		// The p mode returns p10 and the pfx mode returns pfx just above. Only the csp and keyType
		// modes reach this point, which adds a success message and a link for another application.
		setSuccessMsg(getText("downSuccess"));
		otherMsgMap.put(getText("applyAnotherCert"), "/certApplyActionInput.action?actionType=apply");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("String=").append("success").toString());
		return "success";
	}

	/**
	 * 增加客户端申请pfx格式证书和私钥
	 * 
	 * @return
	 * @throws Exception
	 */
	public String PfxDownLoad() throws Exception {
		// Decodes Base64 pfxValue into the cert stream and returns success. A null or empty value
		// returns null, which leaves Struts without a result to render.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (pfxValue != null && !pfxValue.equals("")) {
			this.cert = new ByteArrayInputStream(Base64.decode(pfxValue
					.getBytes()));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("success").toString());
			return "success";
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append((String) null).toString());
			return null;
		}
	}

	/**
	 * Looks up the template named in certInfo through the ctmlBizz bean from CAApplicationContext
	 * and returns the result as given, which may be null.
	 */
	private Ctml searchCtml() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ICtmlManager ctmlBizz = (ICtmlManager) CAApplicationContext
				.getInstance().getBean("ctmlBizz");
		Ctml ctml = ctmlBizz.getCtmlByName(getCertInfo().getCtmlName());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("Ctml=").append(ctml).toString());
		return ctml;
	}

	/**
	 * Queries templates by name over a connector for caController. A non-zero err returns null, an
	 * empty list throws, and otherwise the first entry is returned. Only get() calls this
	 * overload.
	 */
	private Ctml searchCtml(String ctmlName) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String ctmlName=")
				.append(ctmlName).toString());
		cn.com.talvevo.pki.toolkit.Configuration config = new cn.com.talvevo.pki.toolkit.Configuration();
		config.setControllerName("caController");
		IConnector connector = ConnectorFactory.getConnector(config);
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();

		ctmlQueryReq.setName(ctmlName);
		Response response = (Response) connector.doBusiness(ctmlQueryReq);
		//查询模板出错
		if (!response.getErr().equals("0")) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("Ctml=").append((Ctml) null).toString());
			return null;
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		List temp = ctmlQueryRep.getCtmlList();
		//没查出结果
		if (temp.size() == 0) {
			throw new Exception("取不到相关的模板信息");
		}
		Ctml returnCtml = (Ctml) temp.get(0);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("Ctml=").append(returnCtml).toString());
		return returnCtml;
	}

	/**
	 * 根据模板获得策略信息
	 * 
	 * @param ctml
	 */
	private void getPolicyInfo(Ctml ctml) {
		// Copies the template's policies into page state. validate gets the default validity, each
		// standard extension policy sets its shown flag and, when mandatory, its must-specify
		// flag, and the self-defined policies rebuild selfExtList. Flags are only ever set to true
		// here, never back to false.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("Ctml ctml=").append(
				ctml).toString());
		ValidatePolicy validatePolicy = (ValidatePolicy) ctml
				.getPolicy("ValidatePolicy");
		// The template must carry a ValidatePolicy, because it is read without a null check.
		setValidate(String.valueOf(validatePolicy.getDefValidate()));
		PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml
				.getPolicy("PolicyConstraintsPolicy");
		if (policyConstraints != null) {
			setPolicyConstraintsPolicyBool(true);	
			if (policyConstraints.isMustSpecify()) {
  			    setPolicyConstraintsMustSpecify(true);
			}
		}

		PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml
				.getPolicy("PolicyMappingsPolicy");
		if (policyMappings != null) {
			setPolicyMappingsPolicyBool(true);
			if (policyMappings.isMustSpecify()) {
				setPolicyMappingsMustSpecify(true);
			}
		}
		IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml
				.getPolicy("IdentifyCodePolicy");
		// The identity and alternative-name policies are stored on the action as well as reflected
		// in flags, so the page can read them directly.
		setIdentifyCodePolicy(identifyCodePolicy);
		if (identifyCodePolicy != null) {
			setIdentifyCodePolicyBool(true);
			if (identifyCodePolicy.hasIdType("ResidenterCard")) {
				setIdCardNumBool(true);
				if (identifyCodePolicy.isMustSpecify("ResidenterCard")) {
					setIdCardNumMustSpecify(true);
				}
			}
			if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
				setMiliOfficerCardNumBool(true);
				if (identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")) {
					setMiliOfficerCardMustSpecify(true);
				}
			}
			if (identifyCodePolicy.hasIdType("Passport")) {
				setPassportNumBool(true);
				if (identifyCodePolicy.isMustSpecify("Passport")) {
					setPassportNumMustSpecify(true);
				}
			}
		}

		SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml
				.getPolicy("SubjectAltNameExtPolicy");
		setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
		if (subjectAltNameExtPolicy != null) {
			setSubjectAltNameExtPolicyBool(true);
			if (subjectAltNameExtPolicy.hasIdType("otherName")) {
				setOtherNameBool(true);
					if (subjectAltNameExtPolicy.isMustSpecify("otherName")) {
						setOtherNameMustSpecify(true);
								}
			}
			if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
				setDnsNameBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("dnsName")) {
					setDnsNameMustSpecify(true);	
                 			}
			}
			if (subjectAltNameExtPolicy.hasIdType("uriName")) {
				setUriNameBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("uriName")) {
					setUriNameMustSpecify(true);	
				}			
			}
			if (subjectAltNameExtPolicy.hasIdType("dnName")) {
				setDnNameBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("dnName")) {
					setDnNameMustSpecify(true);	
				}		
			}
			if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
				setIpAddressBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("ipAddress")) {
					setIpAddressMustSpecify(true);
				}			
			}
			if (subjectAltNameExtPolicy.hasIdType("email")) {
				setEmailBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("email")) {
					setEmailMustSpecify(true);
				}		
			}
		}

		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml
		.getPolicy("InsuranceNumPolicy");
		if (insuranceNumPolicy != null) {
			setInsuranceNumPolicyBool(true);
			if (insuranceNumPolicy.getMustSpecify()) {
				setInsuranceNumPolicyMustSpecify(true);
			}
		}

		OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml
		.getPolicy("OrganCodePolicy");
		if (organCodePolicy != null) {
			setOrganCodePolicyBool(true);
			if (organCodePolicy.isMustSpecify()) {
				setOrganCodePolicyMustSpecify(true);
			}
		}

		ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml.getPolicy("ICRegNumPolicy");
		if (iCRegNumPolicy != null) {
			setICRegNumPolicyBool(true);
			if (iCRegNumPolicy.isMustSpecify()) {
				setICRegNumPolicyMustSpecify(true);
			}
		}


		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml
		.getPolicy("TaxationNumPolicy");
		if (taxationNumPolicy != null) {
			setTaxationNumPolicyBool(true);
			if (taxationNumPolicy.isMustSpecify()) {
				setTaxationNumPolicyMustSpecify(true);
			}
		}
		// 自定义扩展
		IPolicy[] policys = ctml.getSelfExtenPolicy();
		// Self-defined policies set selfExtension and rebuild the form entries. serverSet policies
		// get no entry, because execute() fills them from the template default.
		if (policys != null && policys.length > 0) {
			setSelfExtension(true);
			// selfExtList starts empty. input() clears selfExtMustSpecify before calling here, so
			// the two lists stay index-aligned.
			selfExtList.clear();
			for (int i = 0; i < policys.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy) policys[i];
				selfExtenPolicy.add(policy);
				if (!policy.getMustSpecify().equalsIgnoreCase("serverSet")) {
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExtList.add(selfExt);
					if (policy.getMustSpecify().equalsIgnoreCase("must")) {
						selfExtMustSpecify.add("true");
					} else {
						selfExtMustSpecify.add("false");
					}
				}

			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 判断是否有扩展信息
	 * 
	 * @return
	 */
	private boolean standardExtensionISNull()  {
		// Returns true as soon as any standard extension flag is set, and false when none is. True
		// therefore means there are standard extensions to show. Self-defined extensions are not
		// counted.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
			
		if (isPolicyConstraintsPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("boolean=").append(true).toString());
			return true;
		}
		if (isPolicyMappingsPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("boolean=").append(true).toString());
			return true;
		}
		if (isIdentifyCodePolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("boolean=").append(true).toString());
			return true;
		}
		
		if (isInsuranceNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("boolean=").append(true).toString());
			return true;
		}
		if (isOrganCodePolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("boolean=").append(true).toString());
			return true;
		}
		if (isICRegNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("boolean=").append(true).toString());
			return true;
		}
		if (isTaxationNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("boolean=").append(true).toString());
			return true;
		}
		if (isSubjectAltNameExtPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("boolean=").append(true).toString());
			return true;
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("boolean=").append(false).toString());
		return false;
	}

	/**
	 * 获得BaseDNList
	 * 
	 */
	private void getBaseDN(Operator operator, String ctmlName)  {
		// Builds the base DN choices. An operator other than the super administrator gets the base
		// DNs that certRightsDAO grants for this template. The super administrator gets the CA's
		// base DN plus an entry with an empty value. It also recomputes standardExtension.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("Operator operator=").append(operator).append(", ").append("String ctmlName=").append(ctmlName).toString());
		
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		SystemCert superAdmin = manager.getSuperAdminCert();
		List baseDNList = null;
		// The super administrator is recognised by comparing the operator serial with the stored
		// super-admin certificate serial.
		if (!(superAdmin.getCertSN().equals(operator.getOperatorSN()))) {
			// 查询相应的baseDN
			ApplicationContext context = CAApplicationContext.getInstance();
			ICertRightsDAO certRightsDAO = (ICertRightsDAO) context
					.getBean("certRightsDAO");
			List<CertRights> certRightsList = certRightsDAO.getBaseDNList(operator.getOperatorSN(), ctmlName);
			
			baseDNList = new ArrayList();
			for (CertRights certRights : certRightsList) {
				baseDNList.add(new SelectBean(certRights.getBasedn()));
			}
			setBaseDNList(baseDNList);
		
		} else {
			// The empty value lets the super administrator leave the base DN unspecified.
			baseDNList = new ArrayList(1);
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
			baseDNList.add(new SelectBean("", getText("不指定BaseDN")));
			setBaseDNList(baseDNList);
		}
		setStandardExtension(standardExtensionISNull());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * Uses the template name in certInfo. The fixed no-template label throws, and a name that is
	 * non-empty and not N/A is looked up over the connector and passed to getPolicyInfo. A null
	 * certInfo does nothing.
	 */
	protected void get() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Operator operator = OperatorBean.operator;

		CertInfo cert = getCertInfo();
		/**
		 * getCertInfo() 为了判断是否有扩展
		 */
		if (cert != null) {
			String ctmlName = cert.getCtmlName();
			if (ctmlName.equalsIgnoreCase("没有可用模板")) {
				throw new Exception("用户没有证书管理权限");
			} else {
				if (ctmlName != null && !ctmlName.trim().equals("")
						&& !ctmlName.trim().equals("N/A")) {
					Ctml ctml = searchCtml(ctmlName);
					getPolicyInfo(ctml);
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	/**
	 * Today as yyyy/MM/dd in the default time zone, which is the form getCADate parses.
	 */
	public String getStartDate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// 得到当前日期
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String str = sdf.format(d);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(str).toString());
		return str;
	}

	/**
	 * Today plus getCtmlValidate() days, as yyyy/MM/dd. Calendar rolls over month and year ends:
	 * 30 days after the 15th of a 31-day month lands on the 14th of the next month.
	 */
	public String getEndDate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
			
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DATE, Integer.parseInt(getCtmlValidate()));
		Date startDate = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String str = sdf.format(startDate);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(str).toString());
		return str;
	}

	/**
	 * 计算证书失效时间
	 * 
	 * @param notbefore
	 *            证书生效时间yyyyMMdd 0000
	 * @param validity
	 *            证书有效期天数
	 * @return notafter的Long值 yyyyMMddHHmmssSSS
	 */
	protected Long getNotAfter(String notbefore, int validity) { // validity in
																	// day
		long beginTime = System.currentTimeMillis();
		// Parses notbefore with SCAUtil, shifts it by validity days, and formats the result back
		// into a Long. Any failure is logged and returns null.
		log.info(new StringBuilder("BEGIN INPARAM:").append("String notbefore=").append(notbefore).append(", ").append("int validity=").append(validity).toString());
		
		try {
			Date notAfter = SCAUtil.getAdjustedDate(SCAUtil
					.parseNormalDate(notbefore), validity);
			Long returnLong = Long.parseLong(SCAUtil.formatNormalDate(notAfter));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Long=").append(returnLong).toString());
			return returnLong;
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Long=").append((Long) null).toString());
			return null;
		}
	}
	/**
	 * 格式化时间
	 * 
	 * @param strDate
	 * @return
	 * @throws Exception
	 */
	private String getCADate(String strDate) throws Exception {
		// Turns a yyyy/MM/dd day into that day as yyyyMMdd followed by the current HHmmssSSS, 17
		// digits in all. Example: day D at the clock time 09:05:03.007 gives D's yyyyMMdd followed
		// by 090503007. Text that does not parse throws, and execute() reports that as a date
		// error.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String strDate=").append(strDate).toString());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// SimpleDateFormat is lenient by default, so a month of 13 rolls into January of the
		// following year instead of failing.
		Date tempDate = sdf.parse(strDate);
		sdf = new SimpleDateFormat("yyyyMMdd");
		String yyyyMMdd = sdf.format(tempDate);
		sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		// Dropping the first eight characters removes today's yyyyMMdd and keeps only the time of
		// day.
		String HHmmssSSS = sdf.format(date).substring(8);
		String returnString = yyyyMMdd + HHmmssSSS;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(returnString).toString());
		return returnString;
	}
	/**
	 * Today as yyyy-MM-dd, from JITTime's system clock.
	 */
	public String getToday() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime, "yyyy-MM-dd");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * 获得模板默认有效期
	 * 
	 * @return
	 */
	public String getCtmlValidate() {
		// Returns validate when it is set. Otherwise it looks up the template and returns its
		// default validity as text. getPolicyInfo fills validate, so after input() no lookup
		// happens here.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		if(validate != null && !"".equals(validate)){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append(validate).toString());
			return validate;
		}else{
			Ctml ctml = null;
			try {
				ctml = searchCtml();
			} catch (Exception e) {
				log.error("", e);
			}
			ValidatePolicy validatePolicy = null;
			validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
			String valida = "" + validatePolicy.getDefValidate();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append(valida).toString());
			return valida;
		}
	}

	/**
	 * 获得模板最大有效期
	 * 
	 * @return
	 */
	public int getCtmlMaxValidate() {
		// Looks up the template on every call and returns its maximum validity in days, the upper
		// bound that execute() applies in all three validity branches.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Ctml ctml = null;
		try {
			ctml = searchCtml();
		} catch (Exception e) {
			log.error("", e);
		}
		ValidatePolicy validatePolicy = null;
		validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
		int maxValidate = validatePolicy.getMaxValidate();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("int=").append(maxValidate).toString());
		return maxValidate;
	}

	/**
	 * 检验mappingpolicy的格式是否正确 如2.16.211.19.19.19.19.19
	 * 
	 * @param mappingPolicy
	 * @return
	 */
	public boolean checkMappingPolicyFormat(String mappingPolicy) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String mappingPolicy=").append(mappingPolicy).toString());

		// The second arc accepts a single digit or 10 to 38, so a leading zero such as 1.05.3
		// fails the full match.
		String regex = "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mappingPolicy);
		boolean match = m.matches();
		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:").append("boolean=").append(match).toString());
		return match;
	}

	/**
	 * 将P7B作为下载流输出
	 * 
	 * @return
	 * @throws Exception
	 */
	public String P7BDownLoad() throws Exception {
		// Streams the stored p7b bytes as cert and returns success. A null or empty p7b returns
		// null, which leaves Struts without a result to render.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (p7b != null && !p7b.equals("")) {

			this.cert = new ByteArrayInputStream(p7b.getBytes());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append("success").toString());
			return "success";
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:").append("String=").append((String) null).toString());
			return null;
		}
	}
	
	/**
	 * certInfo is the inherited field. input() fills its template and subject, and execute() adds
	 * dates and extensions before sending it.
	 */
	public CertInfo getCertInfo() {
		return this.certInfo;
	}
	
	
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}

	public List getBaseDNList() {
		return baseDNList;
	}

	public void setBaseDNList(List baseDNList) {
		this.baseDNList = baseDNList;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	// 标准扩展 start
	public boolean getStandardExtension() {
		// True when any standard extension policy was found, as computed by
		// standardExtensionISNull.
		return standardExtension;
	}

	public void setStandardExtension(boolean standardExtension) {
		this.standardExtension = standardExtension;
	}

	// 标准扩展 end

	// pe 约束条件 start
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

	public boolean isPolicyConstraintsPolicyBool() {
		return policyConstraintsPolicyBool;
	}

	public void setPolicyConstraintsPolicyBool(
			boolean policyConstraintsPolicyBool) {
		this.policyConstraintsPolicyBool = policyConstraintsPolicyBool;
	}

	// pe 约束条件 end
	// policy mappings 约束条件 start
	public boolean isPolicyMappingsPolicyBool() {
		return policyMappingsPolicyBool;
	}

	public void setPolicyMappingsPolicyBool(boolean policyMappingsPolicyBool) {
		this.policyMappingsPolicyBool = policyMappingsPolicyBool;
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

	// policy mappings 约束条件 end

	// IdentifyCode 约束条件 start
	public boolean isIdentifyCodePolicyBool() {
		return identifyCodePolicyBool;
	}

	public void setIdentifyCodePolicyBool(boolean identifyCodePolicyBool) {
		this.identifyCodePolicyBool = identifyCodePolicyBool;
	}

	public IdentifyCodePolicy getIdentifyCodePolicy() {
		return identifyCodePolicy;
	}

	public void setIdentifyCodePolicy(IdentifyCodePolicy identifyCodePolicy) {
		this.identifyCodePolicy = identifyCodePolicy;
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

	// IdentifyCode 约束条件 end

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

	public boolean isICRegNumPolicyBool() {
		return iCRegNumPolicyBool;
	}

	public void setICRegNumPolicyBool(boolean regNumPolicyBool) {
		iCRegNumPolicyBool = regNumPolicyBool;
	}

	public String getIcRegNum() {
		return icRegNum;
	}

	public void setIcRegNum(String icRegNum) {
		this.icRegNum = icRegNum;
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

	public String getNotBeforeType() {
		return notBeforeType;
	}

	/**
	 * The page posts the chosen validity mode back here, and execute() branches on it.
	 */
	public void setNotBeforeType(String takeEffect) {
		this.notBeforeType = takeEffect;
	}

	public String getNotAfterType() {
		return notAfterType;
	}

	public void setNotAfterType(String ofnoEffect) {
		this.notAfterType = ofnoEffect;
	}

	public List getCtmlList() {
		return ctmlList;
	}

	public void setCtmlList(List ctmlList) {
		// This setter writes the static field, so the new list is seen by every instance.
		CertApplyDownAction.ctmlList = ctmlList;
	}

	public List getNotAfterTypeList() {
		return notAfterTypeList;
	}

	public void setNotAfterTypeList(List notAfterTypeList) {
		this.notAfterTypeList = notAfterTypeList;
	}

	public List getNotBeforeTypeList() {
		return notBeforeTypeList;
	}

	/**
	 * Writes the same field as setNotBeforeTypeList.
	 */
	public void setNotBeforeTypeMap(List notBeforeTypeList) {
		this.notBeforeTypeList = notBeforeTypeList;
	}

	public boolean getSelfExtension() {
		return selfExtension;
	}

	public void setSelfExtension(boolean selfExtension) {
		this.selfExtension = selfExtension;
	}

	public List getSelfExtList() {
		return selfExtList;
	}

	public void setSelfExtList(List selfExtList) {
		this.selfExtList = selfExtList;
	}

	public String getEnddate_web() {
		return enddate_web;
	}

	public void setEnddate_web(String enddate_web) {
		this.enddate_web = enddate_web;
	}

	public String getValidaty_web() {
		return validaty_web;
	}

	public void setValidaty_web(String validaty_web) {
		this.validaty_web = validaty_web;
	}

	public List getSelfExtenPolicy() {
		return selfExtenPolicy;
	}

	public void setSelfExtenPolicy(List selfExtenPolicy) {
		this.selfExtenPolicy = selfExtenPolicy;
	}

	protected Long getNotAfter(Long notbefore, int validity) {
		/**
		 * Get notAfter of a cert notbefore: notBefore validity : valid time in
		 * day
		 */
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("Long notbefore=").append(notbefore).append(", ").append("int validity=").append(validity).toString());
		// Delegates to the String overload through String.valueOf, so a null notbefore becomes the
		// text "null", which fails to parse and gives null.
		Long returnLong = getNotAfter(String.valueOf(notbefore), validity);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Long=").append(returnLong).toString());
		return returnLong;
	}

	public SubjectAltNameExtPolicy getSubjectAltNameExtPolicy() {
		return subjectAltNameExtPolicy;
	}

	public void setSubjectAltNameExtPolicy(
			SubjectAltNameExtPolicy subjectAltNameExtPolicy) {
		this.subjectAltNameExtPolicy = subjectAltNameExtPolicy;
	}

	public SubjectAltNameExtImpl getSubjectAltNameExtImpl() {
		return subjectAltNameExtImpl;
	}

	public void setSubjectAltNameExtImpl(
			SubjectAltNameExtImpl subjectAltNameExtImpl) {
		this.subjectAltNameExtImpl = subjectAltNameExtImpl;
	}

	public boolean isSubjectAltNameExtPolicyBool() {
		return subjectAltNameExtPolicyBool;
	}

	public void setSubjectAltNameExtPolicyBool(
			boolean subjectAltNameExtPolicyBool) {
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

	public boolean isIpAddressBool() {
		return ipAddressBool;
	}

	public void setIpAddressBool(boolean ipAddressBool) {
		this.ipAddressBool = ipAddressBool;
	}

	public String getOtherNameOid() {
		return otherNameOid;
	}

	public void setOtherNameOid(String otherNameOid) {
		this.otherNameOid = otherNameOid;
	}

	public PolicyConstraintsPolicy getPolicyConstraintsPolicy() {
		return policyConstraintsPolicy;
	}

	public void setPolicyConstraintsPolicy(
			PolicyConstraintsPolicy policyConstraintsPolicy) {
		this.policyConstraintsPolicy = policyConstraintsPolicy;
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

	public void setPolicyMappingsPolicy(
			PolicyMappingsPolicy policyMappingsPolicy) {
		this.policyMappingsPolicy = policyMappingsPolicy;
	}

	public PolicyMappingsExtImpl getPolicyMappingsExtImpl() {
		return policyMappingsExtImpl;
	}

	public void setPolicyMappingsExtImpl(
			PolicyMappingsExtImpl policyMappingsExtImpl) {
		this.policyMappingsExtImpl = policyMappingsExtImpl;
	}

	public IdentifyCodeExtImpl getIdentifyCodeExImpl() {
		return identifyCodeExImpl;
	}

	public void setIdentifyCodeExImpl(IdentifyCodeExtImpl identifyCodeExImpl) {
		this.identifyCodeExImpl = identifyCodeExImpl;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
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

	public void setInsuranceNumExtImpl(
			InsuranceNumExtImpl insuranceNumExtImpl) {
		this.insuranceNumExtImpl = insuranceNumExtImpl;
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

	public ICRegNumPolicy getICRegNumPolicy() {
		return iCRegNumPolicy;
	}

	public void setICRegNumPolicy(ICRegNumPolicy regNumPolicy) {
		iCRegNumPolicy = regNumPolicy;
	}

	public ICRegNumberExtImpl getICRegNumberExtImpl() {
		return iCRegNumberExtImpl;
	}

	public void setICRegNumberExtImpl(ICRegNumberExtImpl regNumberExtImpl) {
		iCRegNumberExtImpl = regNumberExtImpl;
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

	public IPolicy[] getSelfExtPolicy() {
		return selfExtPolicy;
	}

	public void setSelfExtPolicy(IPolicy[] selfExtPolicy) {
		this.selfExtPolicy = selfExtPolicy;
	}

	/**
	 * Same effect as setNotBeforeTypeMap. Both setters write notBeforeTypeList.
	 */
	public void setNotBeforeTypeList(List notBeforeTypeList) {
		this.notBeforeTypeList = notBeforeTypeList;
	}

	public String getCertCN() {
		return certCN;
	}

	public void setCertCN(String certCN) {
		this.certCN = certCN;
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

	public List getSelfExtMustSpecify() {
		return selfExtMustSpecify;
	}

	public void setSelfExtMustSpecify(List selfExtMustSpecify) {
		this.selfExtMustSpecify = selfExtMustSpecify;
	}

	public int getAandv() {
		return aandv;
	}

	public void setAandv(int aandv) {
		this.aandv = aandv;
	}

	public int getDandv() {
		return dandv;
	}

	public void setDandv(int dandv) {
		this.dandv = dandv;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getCustP10() {
		return custP10;
	}

	public void setCustP10(String custP10) {
		this.custP10 = custP10;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public InputStream getCert() {
		return cert;
	}

	public void setCert(InputStream cert) {
		this.cert = cert;
	}

	public String getViewSubject() {
		return viewSubject;
	}

	public void setViewSubject(String viewSubject) {
		this.viewSubject = viewSubject;
	}

	public ExtenSet getExtenSet() {
		return extenSet;
	}

	public void setExtenSet(ExtenSet extenSet) {
		this.extenSet = extenSet;
	}

	/**
	 * These lowercase-i accessors read and write the same registration-number fields as
	 * getICRegNumPolicy and its siblings.
	 */
	public ICRegNumPolicy getiCRegNumPolicy() {
		return iCRegNumPolicy;
	}

	public void setiCRegNumPolicy(ICRegNumPolicy iCRegNumPolicy) {
		this.iCRegNumPolicy = iCRegNumPolicy;
	}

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

	public boolean isiCRegNumPolicyMustSpecify() {
		return iCRegNumPolicyMustSpecify;
	}

	public void setiCRegNumPolicyMustSpecify(boolean iCRegNumPolicyMustSpecify) {
		this.iCRegNumPolicyMustSpecify = iCRegNumPolicyMustSpecify;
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

	public String getTemp_notBefore() {
		return temp_notBefore;
	}

	public void setTemp_notBefore(String tempNotBefore) {
		temp_notBefore = tempNotBefore;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getDoubleRefCode() {
		return doubleRefCode;
	}

	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}

	public String getCertDN() {
		return certDN;
	}

	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	public String getP10Err() {
		return P10Err;
	}

	public void setP10Err(String p10Err) {
		P10Err = p10Err;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public boolean isDoubleCert() {
		return doubleCert;
	}

	public void setDoubleCert(boolean doubleCert) {
		this.doubleCert = doubleCert;
	}

	public String getCspP10() {
		return cspP10;
	}

	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}

	public String getDoubleP10() {
		return doubleP10;
	}

	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	public String getCertradio() {
		return certradio;
	}

	public void setCertradio(String certradio) {
		this.certradio = certradio;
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
	public int getKeySpec() {
		return keySpec;
	}
	public void setKeySpec(int keySpec) {
		this.keySpec = keySpec;
	}
	public int getKeyLength() {
		return keyLength;
	}
	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}
	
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

	public String getNewCertSn() {
		return newCertSn;
	}

	public void setNewCertSn(String newCertSn) {
		this.newCertSn = newCertSn;
	}

	public String getAppName() {
		return appName;
	}

	/**
	 * input() calls this with the SM2Policy application name, which replaces the R62 value set at
	 * construction.
	 */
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
	// 添加密钥容器名称流水号是否不指定
	public boolean isCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}
	/**
	 * Copied from ServerConfigBean by input() for the page.
	 */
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
