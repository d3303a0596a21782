/*
 * Serves a web form for renewing a device certificate from a PKCS#10 request that the user pastes
 * in. input asks the CA for the current certificate's template (ctml) and turns its policies into
 * the flags, lists and prefilled values the page shows, then picks the page title. execute reads
 * the submitted fields and checks the request, the template, the chosen validity mode and every
 * extension the template allows. It sends one CertUpdateDownRequest through the connector only
 * when no error was recorded. The fields act both as form inputs and as state shared between these
 * steps. On success the reply's p7b is kept and the "p10" result is returned; every failure
 * returns the input view with messages.
 */
package cn.com.talvevo.pki.web.ca.cert.devcertupdate;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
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
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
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

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 设备证书更新的Action类
 */
public class DevCertUpdateAction extends CertBaseAction {

	/**
	 * Used by the static getQuot as well as by the instance methods. Each method logs BEGIN with
	 * its inputs and END with elapsed milliseconds and its result.
	 */
	private static final Logger log = LoggerFactory.getLogger(DevCertUpdateAction.class);
	
	// 序列号
	private static final long serialVersionUID = -1651644821049128357L;

	// 双证书参考号
	private String doubleRefCode;

	// 证书序列号
	private String certSN = null;

	// 证书模板名称
	private String ctmlName = null;

	// 旧证书的序列号
	private String oldSN = null;

	// 生效时间
	private String notBefore = null;

	// 有效期
	private String validity = null;

	// 失效时间
	private String notAfter = null;

	// 证书主题
	private String certDN = null;

	// 是否是双证书
	private boolean doubleCert;

	// 参考号
	private String refcode = null;

	// 授权码
	private String authcode = null;

	// 是否更新主题列表
	protected List isUpdateDNList = null;

	// 是否更新主题
	protected String updateDN = null;

	// 指定生效日期
	protected String appointNotBefore = null;

	// 指定失效日期
	protected String appointNotAfter = null;

	// 更新主题标识
	protected boolean isupdateDN = false;

	// 是否更新失效时间
	protected boolean updateNotAfter = true;

	// baseDN列表
	private List baseDNList;

	// 扩展项信息集，用以存放用户填写的扩展项适配器对象
	private ExtenSet extenSet = new ExtenSet();

	// 标准扩展项标志
	private boolean standardExtension = false;

	// 扩展项标识
	protected boolean updateExtensions = false;

	// 证书策略约束策略
	private PolicyConstraintsPolicy policyConstraintsPolicy = null;

	// 证书策略约束策略存在标志
	private boolean policyConstraintsPolicyBool = false;

	// 证书策略约束策略必传标志
	private boolean policyConstraintsMustSpecify = false;

	// 证书策略约束扩展项适配器
	private PolicyConstraintsExtImpl policyConstraintsExtImpl = null;

	// 证书策略约束策略中必备信任路径数
	private String require;

	// 证书策略约束策略中禁止映射等级数
	private String inhibit;

	// 证书策略映射策略
	private PolicyMappingsPolicy policyMappingsPolicy = null;

	// 证书策略映射策略存在标志
	private boolean policyMappingsPolicyBool = false;

	// 证书策略映射策略必传标志
	private boolean policyMappingsMustSpecify = false;

	// 证书策略映射扩展项适配器
	private PolicyMappingsExtImpl policyMappingsExtImpl = null;

	// 授权策略域
	private String issuerDomainPolicy;

	// 主体策略域
	private String subjectDomainPolicy;

	// 多证件约束策略
	private IdentifyCodePolicy identifyCodePolicy = null;

	// 多证件扩展项适配器
	private IdentifyCodeExtImpl identifyCodeExImpl = null;

	// 多证件策略标识
	private boolean identifyCodePolicyBool = false;

	// 居民身份证
	private String idCardNum;

	// 居民身份证公共标志
	private boolean idCardNumBool = false;

	// 居民身份证必传标志
	private boolean idCardNumMustSpecify = false;

	// 军官证
	private String miliOfficerCardNum;

	// 军官证公共标志
	private boolean miliOfficerCardNumBool = false;

	// 军官证必传标志
	private boolean miliOfficerCardMustSpecify = false;

	// 护照
	private String passportNum;

	// 护照公共标志
	private boolean passportNumBool = false;

	// 护照必传标志
	private boolean passportNumMustSpecify = false;

	// 主体可选名称策略
	private SubjectAltNameExtPolicy subjectAltNameExtPolicy = null;

	// 主题可选名称扩展项适配器
	private SubjectAltNameExtImpl subjectAltNameExtImpl = null;

	// 主体可选名称策略标志
	private boolean subjectAltNameExtPolicyBool = false;

	// RFC822 电子邮件地址
	private String email;

	// Email公共标志
	private boolean emailBool = false;

	// Email必传标志
	private boolean emailMustSpecify = false;

	// IP 地址
	private String ipAddress;

	// IP地址公共标志
	private boolean ipAddressBool = false;

	// IP地址必传标志
	private boolean ipAddressMustSpecify = false;

	// X.500 名称
	private String dnName;

	// X.500 名称公共标志
	private boolean dnNameBool = false;

	// X.500 名称必传标志
	private boolean dnNameMustSpecify = false;

	// 统一资源标识符
	private String uriName;

	// 统一资源标识符公共标志
	private boolean uriNameBool = false;

	// 统一资源标识符必传标志
	private boolean uriNameMustSpecify = false;

	// 域名
	private String dnsName;

	// 域名公共标志
	private boolean dnsNameBool = false;

	// 域名必传标志
	private boolean dnsNameMustSpecify = false;

	// 其他名称
	private String otherName;

	// 其他名称公共标志
	private boolean otherNameBool = false;

	// 其他名称必传标志
	private boolean otherNameMustSpecify = false;

	// 其他名称标识符
	private String otherNameOid;

	// 保险编号策略
	private InsuranceNumPolicy insuranceNumPolicy = null;

	// 保险编号扩展项适配器
	private InsuranceNumExtImpl insuranceNumExtImpl = null;

	// 保险编号策略标识
	private boolean insuranceNumPolicyBool = false;

	// 保险编号策略必传标志
	private boolean insuranceNumPolicyMustSpecify = false;

	/**
	 * Insurance number typed on the form or prefilled from the old certificate; execute limits it
	 * to 128 bytes and wraps the raw value in the extension when the template has the policy.
	 */
	private String insuranceNum;

	// 组织机构代码策略
	private OrganCodePolicy organCodePolicy = null;

	// 组织机构代码扩展项适配器
	private OrganCodeExtImpl organCodeExtImpl = null;

	// 组织机构代码策略标识
	private boolean organCodePolicyBool = false;

	// 组织机构代码策略必传标志
	private boolean organCodePolicyMustSpecify = false;

	/**
	 * Organization code from the form or the old certificate, handled in execute like the
	 * insurance number: 128-byte limit, a must-specify check, then the extension.
	 */
	private String organCode;

	// 工商注册号码策略
	private ICRegNumPolicy iCRegNumPolicy = null;

	// 工商注册号码扩展项适配器
	private ICRegNumberExtImpl iCRegNumberExtImpl = null;

	// 工商注册号码策略标识
	private boolean iCRegNumPolicyBool = false;

	// 工商注册号码策略必传标志
	private boolean iCRegNumPolicyMustSpecify = false;

	/**
	 * Business registration number from the form or the old certificate; the same 128-byte and
	 * must-specify rules apply before it becomes an extension.
	 */
	private String icRegNum;

	// 纳税人识别号策略
	private TaxationNumPolicy taxationNumPolicy = null;

	// 纳税人识别号扩展项适配器
	private TaxationNumExtImpl taxationNumExtImpl = null;

	// 纳税人识别号策略标识
	private boolean taxationNumPolicyBool = false;

	// 纳税人识别号策略必传标志
	private boolean taxationNumPolicyMustSpecify = false;

	/**
	 * Taxation number from the form or the old certificate; the same 128-byte and must-specify
	 * rules apply before it becomes an extension.
	 */
	private String taxationNum;

	// 自定义扩展项策略列表
	IPolicy[] selfExtPolicy = null;

	// 自定义扩展项
	private boolean selfExtension = false;

	// 自定义扩展项列表
	private List selfExtList = new ArrayList();

	// 自定义扩展项是否必传标志列表
	private List selfExtMustSpecify = new ArrayList();

	// 自定义扩展项策略列表
	private List selfExtenPolicy = new ArrayList();

	// 设置证书有效期的方式(set可更新,keep沿用原有,extend延期)
	protected String updateValidatePolicy = "set";

	// 下载证书链
	protected boolean downValidate = false;

	// 延期方式 notBefore生效时间 notAfter失效时间
	protected String selectTime = "notAfter";

	// 延期时长
	protected int extendTime;

	// 有效期(按生效时间和有效期设置时使用)
	private int aandv;

	// 有效期(其他设置方式时使用)
	private int aanda;

	// 密钥产生地点
	private String genKeyPlace;

	// 密钥长度
	private String keyLength;

	// 密钥算法
	private int keySpec;

	// 是否可覆盖更新
	private String updateReplace;

	// 重新申请证书
	private String certradio;

	// 保存原密钥
	private boolean updateRetainKey;

	// 双证书
	private String isdouble;

	// 新证书序列号
	private String newCertSn;

	// 修改生效时间和失效时间的方式
	private String setTime = "notBeforeAndValidity";

	/**
	 * Day count that execute computes for whichever validity mode ran; it is compared with the
	 * template maximum before the request is sent.
	 */
	int valid = 0;

	// BASE DN
	private String oldBaseDN;

	/**
	 * Template default validity as text from getCtmlValidate; input parses it into extendTime,
	 * aanda and aandv.
	 */
	private String ctmlDefValidate;

	// 请求来源页面
	private String submitSrc;
	
	// 管理员证书模板名称
	private String adminCtmlName = null;
	
	// 设备证书P10
	private String custP10 = null;
	
	// P7b
	private String p7b = null;
	
	// 证书
	private InputStream cert;
	
	// 证书主题,供web展示用
	private String viewSubject = "1";

    /**
     * 在input方法中完成数据展示
     */
	@Override
    public String input() throws Exception {
    	// Elapsed time is measured from here and logged on return, the same BEGIN/END pattern
    	// every non-trivial method here follows.
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 获取系统管理员证书ctml名称
		InternalConfig internalConfig = InternalConfig.getInstance();
		// The configured value under key R13 is used as the administrator certificate template
		// name. It decides the page title below, and execute also refuses it when the outside-CA
		// switch is on.
		adminCtmlName = internalConfig.getValue("R13");
		
		// 获取系统各种扩展项信息
		getExtInfo();

		// Page defaults before the user changes anything: the subject is not updated and both
		// dates are in the appoint mode.
		this.updateDN = "NO";
		this.appointNotBefore = "appoint";
		this.appointNotAfter = "appoint";

		// 获取ctml的默认有效期
		ctmlDefValidate = getCtmlValidate();
		// The template default validity seeds all three day counts the form offers, so each
		// validity mode starts from the same number. parseInt throws NumberFormatException if the
		// template value is not an integer.
		this.extendTime = Integer.parseInt(ctmlDefValidate);
		aanda = this.extendTime;
		aandv = this.extendTime;

		// 设置标题
		if (ctmlName.equals(adminCtmlName) && (submitSrc == null || "".equals(submitSrc))) {
			
			// An administrator template opened without a source page shows the system-manager
			// path. Any non-empty submitSrc shows the privileged RA admin list path, and
			// everything else is the ordinary device-certificate update path. ctmlName must be set
			// before input runs, since equals is called on it directly.
			this.curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINCERTMANAGER");
			
		} else if (submitSrc != null && !"".equals(submitSrc)) {
			
			this.curPath = getText("SYSTEMMANGER") + ">>" + getText("PRIVILEGERAADMINLISTQUERY");
			
		} else {
			
			this.curPath = getText("CERTMANAGER") + ">>" + getText("DEVCERTUPDATE");
			
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
		return INPUT;
    }

    /**
     * 在execute方法中完成数据处理
     */
    public String execute() throws Exception {
    	// Checks run in a fixed order: P10 present, template lookup, template type and key
    	// location, P10 parsing, outside-CA restriction, validity, extensions, then subject. Steps
    	// whose results later steps need return at once on failure. The rest only record an error,
    	// so one submission reports every remaining problem, and a single hasErrors check before
    	// the CA call decides whether anything is sent.
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// 获取连接器
		IConnector connector = getConnector();
		
		// One request object gathers every checked value below and is sent once, after validation.
		CertUpdateDownRequest certUPDRequest = new CertUpdateDownRequest();
		// Every request built here carries the same key structure type; no form field changes it.
		certUPDRequest.setKeyStructType("2");
		certUPDRequest.setCertSN(this.certSN);

		Long curDate = JITTime.getDateTime();
		// curDate serves as a comparable timestamp for the expiry checks and as the source of a
		// time-of-day suffix. Dropping its first eight characters leaves the part that is appended
		// after an eight-digit yyyyMMdd below, so a picked date keeps the current time of day.
		String currentHHmmssSSS = String.valueOf(curDate);
		currentHHmmssSSS = currentHHmmssSSS.substring(8);
		Long notBefore_test = 0l;
		Long notAfter_test = 0l;
		// Forced true for every submission, so the subject taken from the P10 is the one that is
		// validated, converted and sent, and the CA is told to update the DN.
		isupdateDN =true;
		
		/* 1.校验P10 */
		String temp = custP10.trim();
		// custP10 is trimmed before this test, so text made only of whitespace counts as empty.
		// The untrimmed text is what gets parsed and sent later.
		if(null == temp || "".equals(temp)){
			addActionError(getText("act.p10notnull"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
			return INPUT;
		}
		Ctml ctml;
		// 查询更新证书的ctml
		try {
			// The template is fetched from the CA again by the current certificate's template name
			// instead of being taken from the form. When the CA answers with an error code,
			// searchCtml has already recorded that message, and the catch adds the
			// template-unavailable message as well.
			ctml = searchCtml();
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("act.ctmlnullordistroy"));
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
			return INPUT;
		}
		if (null == ctml) {
			addActionError(getText("act.ctmlnullordistroy"));
		}
		// A template whose attribute policy gives the certificate type DOUBLE, in any case, is
		// rejected here, with the error attached to the template field.
		CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy)ctml.getPolicy("CtmlAttributePolicy");
		if(ctmlAttributePolicy.getCertType().equalsIgnoreCase("DOUBLE")){
			this.addFieldError("certInfo.ctmlName", getText("act.ctmlcantdouble"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
			return "input";
		}
		
		KeyPolicy keyPolicy = (KeyPolicy)ctml.getPolicy("KeyPolicy");
		// Only templates whose key policy is local are accepted, because the new public key comes
		// solely from the submitted P10.
		if(!keyPolicy.isLocal()){
			addFieldError("certInfo.ctmlName", getText("act.ctmlcantkm"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
			return "input";
		}
		//选择解析p10所需要的session
		Session session =null;
		// The crypto provider is initialised before a session is taken from the pool. RSA
		// templates parse the P10 with the SOFT session, and every other key type uses the SM2
		// session.
		JCrypto.getInstance();
		try {
			if(keyPolicy.getKeyType().equals("RSA")){
				session = SessionPool.getInstance().getSession("SOFT");
			}else{
				session = SessionPool.getInstance().getSession("SM2");
			}
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
			return "input";
		}
		
		//解析P10
		PKCS10 P10 = new PKCS10(session);
		try {
			// Parsing uses the untrimmed text converted with the platform default charset. A
			// failure stops here because the subject below is read from the parsed request.
			P10.load(custP10.getBytes());
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("act.analysep10fail"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
			return "input";
		}
		// 从P10中获取subject
		certDN = P10.getSubject();
		// 设置P10
        certUPDRequest.setP10(custP10);

        InternalConfig internalConfig = InternalConfig.getInstance();
        // Outside-CA mode is on when the R22 value equals "true", ignoring case. R70 then lists up
        // to two template names separated by ";": "a;b" gives a and b, "a" gives a and an empty
        // second name, and "a;a" also gives a and an empty second name. The template is refused if
        // it matches either name or the R13 administrator template. This error only takes effect
        // at the hasErrors check.
        String useOutsideCA = internalConfig.getValue("R22");
        if(useOutsideCA.equalsIgnoreCase("true")){
        	String raServerCtmlName = internalConfig.getValue("R70");
			String raServerCtmlName1 = "";
			String[] raServerCtmlNameArray = raServerCtmlName.split(";");
			if(raServerCtmlNameArray.length >= 2){
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1= raServerCtmlNameArray[1];
				if(raServerCtmlName.equals(raServerCtmlName1)){
					raServerCtmlName1 = "";
				}
			}else{
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1= "";
			}
        	if((ctml.getName().equalsIgnoreCase(internalConfig.getValue("R13")))
     			   ||(ctml.getName().equalsIgnoreCase(raServerCtmlName))
     			   ||(ctml.getName().equalsIgnoreCase(raServerCtmlName1))){
        		addActionError(getText("act.ctmlnotpermitupdate"));
     	   	}
        }
        
        /* 2.校验validate和notafter */
		// 设置 更新证书有效期方式
		if (updateValidatePolicy.equals("set")) {

			// In set mode, setTime decides which inputs define the period: a start date plus a day
			// count, a start date and an end date, or a day count alone.
			if (setTime.equals("notBeforeAndValidity")) {
				try {
					// aandv is the day count for the start-plus-validity form. It must be positive
					// and no larger than the template maximum. With a maximum of 730, 365 passes,
					// while 800 adds an error that names 730 days.
					valid = aandv;
					validity = Integer.toString(aandv);
					if (valid <= 0) {
						addActionError(getText("act.validatemustlessthanzero"));
					}
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.validatemustmorethanzero"));
				}
				// 判断有效期是否大于ctml最大有效期
				int maxvalidaty = getCtmlMaxValidate();
				if (valid > maxvalidaty) {
					addActionError(getText("act.validatenotmorethanctmlvalidate") + maxvalidaty + getText("act.day"));
				}

				try {
					// The getCADate call proves that the start date parses as yyyy/MM/dd; its
					// numeric result is not otherwise used in this sub-mode.
					notBefore_test = Long.parseLong(getCADate(notBefore));
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.beforetimevalid"));
				}
				if (this.notBefore == null || "".equals(this.notBefore)) {
					if (validity == null || "".equals(validity))
						addActionError(getText("act.beforetimeandvalidatenotnull"));
					else
						addActionError(getText("act.beforetimenotnull"));
				}
				try {
					// The stored start becomes the picked day plus the current time-of-day suffix,
					// and the end is that start moved forward by valid days through getNotAfter.
					// Failures here are only logged, because the parse error above already reports
					// a bad date.
					String yyyyMMdd = getyyyyMMdd(this.notBefore);
					this.notBefore = yyyyMMdd + currentHHmmssSSS;
					this.notAfter = getNotAfter(this.notBefore, valid) + "";
				} catch (Exception e) {
					log.error("", e);
				}

			} else if (setTime.equals("notbeforAndNotAfter")) {
				try {
					// Both dates become yyyyMMddHHmmssSSS numbers carrying the current time of
					// day, which makes them comparable with curDate and with each other.
					notBefore_test = Long.parseLong(getCADate(notBefore));
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.beforetimevalid"));
				}
				try {
					notAfter_test = Long.parseLong(getCADate(notAfter));
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.erraftertimetype"));
				}

				// The end date must not lie before now and must be strictly later than the start
				// date; each failure adds its own message.
				if (notAfter_test < curDate) {
					addActionError(getText("act.aftertimeovertime"));
				}

				if (notAfter_test <= notBefore_test) {
					addActionError(getText("act.aftertimenotmorethanbeforetime"));
				}

				try {
					// The validity is derived from the two normalized values by
					// RequestUtil.getValidity and is then checked against the template maximum, as
					// in the other sub-modes.
					this.notBefore = getyyyyMMdd(notBefore) + currentHHmmssSSS;
					this.notAfter = getyyyyMMdd(notAfter) + currentHHmmssSSS;
					validity = RequestUtil.getValidity(this.notBefore, this.notAfter) + "";
					valid = Integer.parseInt(validity);
				} catch (Exception e) {
					log.error("", e);
				}
				// 判断有效期是否大于ctml最大有效期
				int maxvalidaty = getCtmlMaxValidate();
				if (valid > maxvalidaty) {
					addActionError(getText("act.validatenotmorethanctmlvalidate") + maxvalidaty + getText("act.day"));
				}
			} else {
				try {
					// Any other setTime value uses aanda as the day count and sends notBefore as
					// "0", leaving notAfter as it was bound from the form.
					valid = aanda;
					validity = Integer.toString(aanda);
					if (valid <= 0) {
						addActionError(getText("act.validatemustlessthanzero"));
					}
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.validatemustmorethanzero"));
				}
				// 判断有效期是否大于ctml最大有效期
				int maxvalidaty = getCtmlMaxValidate();
				if (valid > maxvalidaty) {
					addActionError(getText("act.validatenotmorethanctmlvalidate") + maxvalidaty + getText("act.day"));
				}
				notBefore = 0 + "";

			}
		} else if (updateValidatePolicy.equals("keep")) {
			// 设置沿用原有方式
			this.notBefore = curDate + "";
			// Keep mode starts now and ends at the old certificate's notAfter. An already expired
			// certificate is refused, and the validity is whatever span remains.
			long oldnotaf = certInfo.getNotAfter();
			if (oldnotaf < curDate) {
				addActionError(getText("act.certovertime"));
			}
			this.notAfter = oldnotaf + "";
			this.validity = RequestUtil.getValidity(this.notBefore, this.notAfter) + "";

		} else if (updateValidatePolicy.equals("extend")) {
			// 设置延期方式
			int ext = 0;
			try {
				// Extend mode adds extendTime days to the old certificate's end date, not to
				// today, and the new certificate starts now.
				ext = this.extendTime;
				if (ext <= 0) {
					addActionError(getText("act.extendtimenotlessthanzero"));
				}
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.extendtimemustint"));
			}
			this.notBefore = curDate + "";
			long oldnotaf = certInfo.getNotAfter();

			// The new end date is computed here and again for the check below. If it still lies
			// before now, the extension is too short to reach the present.
			this.notAfter = getNotAfter(oldnotaf, ext) + "";
			if (getNotAfter(oldnotaf, ext) < curDate) {
				addActionError(getText("act.newAfterIsOver"));
			}
			// The checked validity runs from now to the new end date, so it includes the old
			// certificate's remaining time. An extension that fits the template maximum on its own
			// can therefore fail once those remaining days are added.
			valid = RequestUtil.getValidity(notBefore, notAfter);
			// 判断有效期是否大于ctml最大有效期
			int maxvalidaty = getCtmlMaxValidate();
			if (valid > maxvalidaty) {
				addActionError(getText("act.validatenotmorethanctmlvalidate") + maxvalidaty + getText("act.day"));
			}
			this.validity = Integer.toString(valid);
		}

		// Whatever mode ran, these values and the two flags go into the request now, even if
		// errors were recorded, because the request is only sent after the hasErrors check.
		certUPDRequest.setNotBefore(this.notBefore);
		certUPDRequest.setNotAfter(this.notAfter);
		certUPDRequest.setValidity(this.validity);
		certUPDRequest.setUpdateNotAfter(this.updateNotAfter);
		certUPDRequest.setUpdateRetainKey(this.updateRetainKey);
		
		/* 3.校验certDN */
		if (!isupdateDN) {
			// 如果不更新主题，使用旧证书的DN
			certDN = certInfo.getSubject();
		}
		
		/* 4.校验证书扩展项 */
		//证书策略约束策略
		policyConstraintsPolicy = (PolicyConstraintsPolicy) ctml
				.getPolicy("PolicyConstraintsPolicy");
		// The two numbers must be given together. A must-specify policy errors when either field
		// is empty, and exactly one filled field is a coexistence error. require and inhibit must
		// be non-null whenever the template has this policy, since equalsIgnoreCase is called on
		// them.
		if (policyConstraintsPolicy != null) {
			if (policyConstraintsPolicy.isMustSpecify()) {
				if (this.require.equalsIgnoreCase("")
						|| this.inhibit.equalsIgnoreCase("")) {
					addActionError(getText("act.constraintspolicymust"));
				}
			}
			if (!this.require.equalsIgnoreCase("")
					&& !this.inhibit.equalsIgnoreCase("")) {
				int require = 0;
				int inhibit = 0;
				// Non-numeric input records an error. The extension is still built from whatever
				// parsed, which may be zeros, but hasErrors stops it before sending.
				try {
					require = Integer.parseInt(this.require);
					inhibit = Integer.parseInt(this.inhibit);
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.constraintspolicymustint"));
				}
				policyConstraintsExtImpl = new PolicyConstraintsExtImpl(require,
						inhibit);
				extenSet.addExten(policyConstraintsExtImpl);
			} else if ((!this.require.equalsIgnoreCase(""))
					|| (!this.inhibit.equalsIgnoreCase(""))) {
				addActionError(getText("act.constraintspolicyCoexistence"));
			}
		}
		
		//checkPolicy
		if (this.issuerDomainPolicy != null && !this.issuerDomainPolicy.equals("")
				&& this.issuerDomainPolicy.getBytes().length > 128)
			addActionError(getText("act.issuerDomainPolicy128"));
		// Length limits here and below use getBytes, that is bytes in the platform default
		// charset, so a multi-byte character counts as several bytes toward a 128-byte limit. Null
		// or empty values skip the length checks.
		if (this.subjectDomainPolicy != null && !this.subjectDomainPolicy.equals("")
				&& this.subjectDomainPolicy.getBytes().length > 128)
			addActionError(getText("act.subjectDomainPolicy128"));
		
		// 证书策略映射策略
		policyMappingsPolicy = (PolicyMappingsPolicy) ctml.getPolicy("PolicyMappingsPolicy");
		// Policy mappings follow the same pair rule as the constraints. Each side must also pass
		// checkMappingPolicyFormat, and the extension holds the single issuer-to-subject pair
		// taken from the form.
		if (policyMappingsPolicy != null) {
			if (policyMappingsPolicy.isMustSpecify()) {
				if (this.issuerDomainPolicy.equalsIgnoreCase("")
						|| this.subjectDomainPolicy.equalsIgnoreCase("")) {
					addActionError(getText("act.mappingspolicymust"));
				}
			}
			if (!this.issuerDomainPolicy.equalsIgnoreCase("")
					&& !this.subjectDomainPolicy.equalsIgnoreCase("")) {
				if (!checkMappingPolicyFormat(this.issuerDomainPolicy)
						|| !checkMappingPolicyFormat(this.subjectDomainPolicy))
					addActionError(getText("act.mappingspolicymustint"));
				policyMappingsExtImpl = new PolicyMappingsExtImpl();
				policyMappingsExtImpl.addPolicyMapping(this.issuerDomainPolicy,
						this.subjectDomainPolicy);
				extenSet.addExten(policyMappingsExtImpl);
			} else if (!this.issuerDomainPolicy.equalsIgnoreCase("")
					|| !this.subjectDomainPolicy.equalsIgnoreCase("")) {
				addActionError(getText("act.mappingspolicyCoexistence"));
			}
		}
		
		//checkIdCardNum
		if (this.idCardNum != null && !this.idCardNum.equals("") 
				&& this.idCardNum.getBytes().length != 15 && this.idCardNum.getBytes().length != 18)
			addActionError(getText("act.idcardnum15or18"));
		// Identity numbers are checked by byte length only: an ID card number, checked just above,
		// must be 15 or 18 bytes, an officer card number exactly 7, and a passport number at most
		// 128.
		if (this.miliOfficerCardNum != null && !this.miliOfficerCardNum.equals("") &&
				this.miliOfficerCardNum.getBytes().length != 7)
			addActionError(getText("act.miliofficercardnum7"));
		if (this.passportNum != null && !this.passportNum.equals("") &&
				this.passportNum.getBytes().length > 128)
			addActionError(getText("act.passportnum128"));

		// The identity-code extension gets a value only for each id type the template lists. A
		// must-specify type with an empty value records an error, and the extension is added even
		// when every value is empty.
		identifyCodePolicy = (IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
		if (identifyCodePolicy != null) {
			this.identifyCodeExImpl = new IdentifyCodeExtImpl();
			if (identifyCodePolicy.hasIdType("ResidenterCard")) {
				if (identifyCodePolicy.isMustSpecify("ResidenterCard")) {

					if (this.idCardNum.equalsIgnoreCase("")) {
						addActionError(getText("act.identifycodepolicymust"));
					}
				}
				this.identifyCodeExImpl.setIdCardNum(this.idCardNum);
			}
			if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
				if (identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")) {
					if (this.miliOfficerCardNum.equalsIgnoreCase("")) {
						addActionError(getText("act.miliofficercardnummust"));
					}
				}
				this.identifyCodeExImpl.setMiliOfficerCardNum(this.miliOfficerCardNum);
			}
			if (identifyCodePolicy.hasIdType("Passport")) {
				if (identifyCodePolicy.isMustSpecify("Passport")) {
					if (this.passportNum.equalsIgnoreCase("")) {
						addActionError(getText("act.passportnummust"));
					}
				}
				this.identifyCodeExImpl.setPassportNum(this.passportNum);
			}
			extenSet.addExten(this.identifyCodeExImpl);
		}
		
		// checkSubjectAltNameExtPolicy
		if (this.dnName != null && !this.dnName.equals("") 
				&& this.dnName.getBytes().length > 512)
			addActionError(getText("act.dnName512"));
		// Alternative-name limits: the DN name allows 512 bytes (checked above), the IP address
		// 15, and the DNS name, email, other-name identifier and URI 128 each.
		if (this.dnsName != null && !this.dnsName.equals("") 
				&& this.dnsName.getBytes().length > 128)
			addActionError(getText("act.dnsName128"));
		if (this.email != null && !this.email.equals("") 
				&& this.email.getBytes().length > 128)
			addActionError(getText("act.email128"));
		if (this.ipAddress != null && !this.ipAddress.equals("") 
				&& this.ipAddress.getBytes().length > 15)
			addActionError(getText("act.ipAddress15"));
		if (this.otherNameOid != null && !this.otherNameOid.equals("") 
				&& this.otherNameOid.getBytes().length > 128)
			addActionError(getText("act.otherNameOid128"));
		if (this.uriName != null && !this.uriName.equals("") 
				&& this.uriName.getBytes().length > 128)
			addActionError(getText("act.uriName128"));

		subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
		// Each alternative-name type the template lists is copied into a new extension. setDnName,
		// setIpAddress and setOtherName can reject a badly formed value, and that becomes a form
		// error without stopping the remaining checks.
		if (subjectAltNameExtPolicy != null) {
			subjectAltNameExtImpl = new SubjectAltNameExtImpl();
			if (subjectAltNameExtPolicy.hasIdType("dnName")) {
				if (subjectAltNameExtPolicy
						.isMustSpecify("dnName")) {
					if (this.dnName.equalsIgnoreCase("")) {
						addActionError(getText("act.dnnamemust"));
					}
				}
				try {
					this.subjectAltNameExtImpl.setDnName(this.dnName);
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.notdnnametype"));
				}
			}
			if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("dnsName")) {
					if (this.dnsName.equalsIgnoreCase("")) {
						addActionError(getText("act.dnsnamemust"));
					}
				}
				this.subjectAltNameExtImpl.setDnsName(this.dnsName);
			}
			if (subjectAltNameExtPolicy.hasIdType("email")) {
				if (subjectAltNameExtPolicy.isMustSpecify("email")) {
					if (this.email.equalsIgnoreCase("")) {
						addActionError(getText("act.emailmust"));
					}
				}
				this.subjectAltNameExtImpl.setEmail(this.email);
			}
			if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
				if (subjectAltNameExtPolicy
						.isMustSpecify("ipAddress")) {
					if (this.ipAddress.equalsIgnoreCase("")) {
						addActionError(getText("act.ipaddressmust"));
					}
				}
				try {
					this.subjectAltNameExtImpl.setIpAddress(this.ipAddress);
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("act.erripaddress"));
				}
			}
			if (subjectAltNameExtPolicy.hasIdType("otherName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("otherName")) {
					if (this.otherName.equalsIgnoreCase("")) {
						addActionError(getText("act.othernnamemust"));
					}
					if (this.otherNameOid.equalsIgnoreCase("GUID")) {

					}
				}
				// An otherNameOid of "GUID", in any case, selects the first identifier, and any
				// other value, including an empty one, selects the second. getExtValue maps these
				// back to "GUID" and "UPN" when it prefills the form.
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
					addActionError(getText("act.errothernname"));
				}
			}
			if (subjectAltNameExtPolicy.hasIdType("uriName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("uriName")) {
					if (this.uriName.equalsIgnoreCase("")) {
						addActionError(getText("act.urinamemust"));
					}
				}
				this.subjectAltNameExtImpl.setUriName(this.uriName);
			}
			extenSet.addExten(this.subjectAltNameExtImpl);
		}
		
		// checkInsuranceNum
		if (this.insuranceNum != null && !this.insuranceNum.equals("") 
				&& this.insuranceNum.getBytes().length > 128)
			addActionError(getText("act.insurancenum128"));
		// Insurance number, organization code, business registration number and taxation number
		// all follow one pattern. Each has a 128-byte limit when filled and an error when the
		// template requires it and it is empty, and an extension is built from the raw value
		// whenever the template has the policy.
		insuranceNumPolicy = (InsuranceNumPolicy) ctml.getPolicy("InsuranceNumPolicy");
		if (insuranceNumPolicy != null) {
			if (insuranceNumPolicy.getMustSpecify()) {
				if (this.insuranceNum.equalsIgnoreCase("")) {
					addActionError(getText("act.insurancenummust"));
				}
			}
			insuranceNumExtImpl = new InsuranceNumExtImpl(this.insuranceNum);
			extenSet.addExten(insuranceNumExtImpl);
		}
		
		//checkOrganCode
		if (this.organCode != null && !this.organCode.equals("") 
				&& this.organCode.getBytes().length > 128)
			addActionError(getText("act.organcode128"));
		organCodePolicy = (OrganCodePolicy) ctml.getPolicy("OrganCodePolicy");
		if (organCodePolicy != null) {
			if (organCodePolicy.isMustSpecify()) {
				if (this.organCode.equalsIgnoreCase("")) {
					addActionError(getText("act.organcodemust"));
				}
			}
			organCodeExtImpl = new OrganCodeExtImpl(this.organCode);
			extenSet.addExten(organCodeExtImpl);
		}
		
		// checkICRegNum
		if (this.icRegNum != null && !this.icRegNum.equals("") 
				&& this.icRegNum.getBytes().length > 128)
			addActionError(getText("act.icregnum128"));
		iCRegNumPolicy = (ICRegNumPolicy) ctml.getPolicy("ICRegNumPolicy");
		if (iCRegNumPolicy != null) {
			if (iCRegNumPolicy.isMustSpecify()) {
				if (this.icRegNum.equalsIgnoreCase("")) {
					addActionError(getText("act.icregnummust"));
				}
			}
			iCRegNumberExtImpl = new ICRegNumberExtImpl(this.icRegNum);
			extenSet.addExten(iCRegNumberExtImpl);
		}
		
		//checkTaxationNumPolicy
		if (this.taxationNum != null && !this.taxationNum.equals("") 
				&& this.taxationNum.getBytes().length > 128)
			addActionError(getText("act.taxationnum128"));
		taxationNumPolicy = (TaxationNumPolicy) ctml
				.getPolicy("TaxationNumPolicy");
		if (taxationNumPolicy != null) {
			if (taxationNumPolicy.isMustSpecify())
				if (this.taxationNum.equalsIgnoreCase(""))
					addActionError(getText("act.taxationnummust"));
			taxationNumExtImpl = new TaxationNumExtImpl(this.taxationNum);
			extenSet.addExten(taxationNumExtImpl);
		}
		
		// 自定义扩展项
		selfExtPolicy = ctml.getSelfExtenPolicy();
		// Self-defined extensions depend on each policy's mustSpecify value. serverSet ones are
		// built from the template's default value and ignore the form. allow and must ones are
		// matched by name, ignoring case, against the entries the form posted into selfExtList,
		// and take their OID from the policy.
		if ((selfExtPolicy != null) && (selfExtPolicy.length > 0)) {
			SelfDefPolicy pol = null;
			int index = 0,j = 0;
			for (int i = 0; i < selfExtPolicy.length; i++) {
				pol = (SelfDefPolicy) (selfExtPolicy[i]);
				if (pol.getMustSpecify().equalsIgnoreCase("serverSet")) {
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(pol.getName());
					selfExt.setExtensionValue(pol.getDefValue());
					selfExt.setOID(pol.getOID());
					extenSet.addExten(selfExt);
				}
				// An allowed extension is added only when the user gave it a non-empty value. If
				// several posted entries share the policy name, each non-empty one is added.
				if (pol.getMustSpecify().equalsIgnoreCase("allow")) {
					for (j = 0; j < selfExtList.size(); j++) {
						if (pol.getName().equalsIgnoreCase(
								((SelfDefExtImpl) (selfExtList.get(j))).getName())) {
							
							((SelfDefExtImpl) (selfExtList.get(j)))
									.setOID(pol.getOID());
							
							if ((((SelfDefExtImpl) (selfExtList.get(j))).getExtensionValue() != null)
									&& (!((SelfDefExtImpl) (selfExtList.get(j)))
											.getExtensionValue()
											.equalsIgnoreCase(""))) {
								
								extenSet.addExten(((SelfDefExtImpl) (selfExtList
										.get(j))));
							}
						}
					}
				}

				// A "must" extension with a missing name or an empty value is reported.
				if (pol.getMustSpecify().equalsIgnoreCase("must")) {
					for (j = 0; j < selfExtList.size(); j++) {
						index = j;
						if (pol.getName().equalsIgnoreCase(
								((SelfDefExtImpl) (selfExtList.get(j))).getName())) {
							break;
						}
					}
					// When a name matches, the loop breaks with index equal to j. When nothing
					// matches, the loop ends with j equal to size, the error is recorded and the
					// policy is skipped.
					if (j == selfExtList.size()) {
						addActionError(getText("act.selfextnamemust"));
						continue;
					}
					if (((SelfDefExtImpl) (selfExtList.get(index)))
							.getExtensionValue() != null) {
						if (((SelfDefExtImpl) (selfExtList.get(index)))
								.getExtensionValue().equalsIgnoreCase("")) {
							addActionError(getText("act.selfextnamemust"));
						}
					}
					// After the break, j equals index, so this is the matched entry. It is added
					// with the policy OID even when the empty-value error was just recorded, since
					// hasErrors blocks sending.
					SelfDefExtImpl selfExt = (SelfDefExtImpl) selfExtList.get(j);
					selfExt.setOID(pol.getOID());
					extenSet.addExten(selfExt);
				}
			}
		}
		
		certUPDRequest.setUpdateDN(this.isupdateDN);
		if (this.isupdateDN) {
			try {
				// The P10 subject is reformatted by X509NameParser and validated, then converted
				// by DNTool. The converted form is what the request carries; a failure anywhere
				// gives the same subject error.
				String tempDN = X509NameParser.getFormatedName(certDN);
				boolean f = X509NameParser.validate(tempDN);
				if (!f) {
					addActionError(getText("act.errsubjectinnewcert"));
				} else {
					DNTool dntool = new DNTool();
					certDN = dntool.DNConvert(tempDN);
				}
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.errsubjectinnewcert"));
			}
		}
		// The single gate for every action and field error recorded above: nothing reaches the CA
		// unless all checks passed.
		if (hasErrors()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
			return "input";
		}
		certUPDRequest.setCertDN(certDN);
		// The same extension set object is given as both the signing and the encryption set.
		certUPDRequest.setSigExtenSet(extenSet);
		certUPDRequest.setEncExtenSet(extenSet);
		// The template name sent is the current certificate's, the same one used for the template
		// lookup and for the validity and extension checks, not the ctmlName field.
		certUPDRequest.setCtmlName(certInfo.getCtmlName());
		
		
		/* 5.与CA交互进行设备证书更新 */
		Response response = (Response) connector.doBusiness(certUPDRequest);
		// Any error code other than "0" is shown as a formatted message, together with the
		// detailed list from getErr, and the form is returned.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[] { response.getErr(), response.getMsg() };
			addActionError(getText("errMsgFormat", errMsg));
			errList = getErr(response);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=input");
			return INPUT;
		}
		CertUpdateDownResponse res = (CertUpdateDownResponse) response;
		// The reply's p7b is kept for the view reached through the "p10" result name.
		p7b = res.getP7b();
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=success");
		return "p10";
	}

	/**
	 * 获取证书当前证书的Dn
	 */
	public String getOldCertDn() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String dn = certInfo.getSubject();
		
		if ((dn == null) || (dn.equals(""))) {
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + (String) null);
			return null;
		}
		
		// Everything before the first comma of the old subject: "CN=dev1,O=org" gives "CN=dev1". A
		// null or empty subject returns null.
		String returnString = dn.substring(0, dn.indexOf(","));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;

	}

	/**
	 * 获取证书当前证书的BaseDn
	 */
	public String getBaseDn() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String dn = certInfo.getSubject();
		
		if ((dn == null) || (dn.equals(""))) {
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + (String) null);
			return null;
		}
		// Everything after the first comma: "CN=dev1,O=org,C=x" gives "O=org,C=x". Without a
		// comma, indexOf is -1 and the whole subject is returned.
		String returnString = dn.substring(dn.indexOf(",") + 1, dn.length());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;

	}

	/**
	 * 求两个日期的天数之差
	 * 
	 * @param time1
	 * @param time2
	 */
	public static long getQuot(String time1, String time2) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String time1=" + time1 + ", String time2=" + time2);
		long quot = 0;
		SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd");
		try {
			Date date1 = ft.parse(time1);
			Date date2 = ft.parse(time2);
			// Both dates parse to midnight of their day, so the millisecond difference divided
			// down gives whole days, truncated toward zero: 259200000 ms is 3 days. A time1
			// earlier than time2 gives a negative count, and a parse failure is logged and returns
			// 0.
			quot = date1.getTime() - date2.getTime();
			quot = quot / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + quot);
		return quot;
	}

	/**
	 * 将yyyy/MM/dd格式转换为yyyyMMddHHmmssSSS格式
	 * 
	 * @param strDate
	 * @throws Exception
	 */
	public String getCADate(String strDate) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String strDate=" + strDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// The default lenient parser rolls out-of-range fields over, so month 13 becomes January
		// of the next year instead of an error. Text that cannot be parsed at all throws
		// ParseException to the caller.
		Date tempDate = sdf.parse(strDate);
		sdf = new SimpleDateFormat("yyyyMMdd");
		String yyyyMMdd = sdf.format(tempDate);
		sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String HHmmssSSS = sdf.format(date);
		// The full pattern yields 17 characters. substring(8) drops the eight date digits and
		// keeps the nine HHmmssSSS digits of the current moment, so the result is the given day at
		// the current time of day.
		HHmmssSSS = HHmmssSSS.substring(8);
		String returnString = yyyyMMdd + HHmmssSSS;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * 将lTime转化为yyyy/MM/dd格式
	 * 
	 * @param lTime
	 */
	public String getFormatDate(long lTime) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long lTime=" + lTime);
		// JITTime formats the value with the same yyyy/MM/dd pattern that execute parses from the
		// date fields.
		String returnString = JITTime.getFormattedTime(lTime, "yyyy/MM/dd");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * 查询更新证书的ctml
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Ctml searchCtml() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 获取连接器
		IConnector connector = getConnector();

		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		// The template name comes from the current certificate, and the operator and connector
		// come from the base class.
		ctmlQueryReq.setName(this.certInfo.getCtmlName());
		ctmlQueryReq.setOperator(this.getOperator());
		// 与CA服务器交互查询当前证书的ctml
		Response response = (Response) connector.doBusiness(ctmlQueryReq);

		// On a CA error the message is both recorded for the page and thrown. execute relies on
		// the recorded message, while getCtmlValidate and getCtmlMaxValidate only log the
		// exception.
		if (!response.getErr().equals("0")) {
			String[] msg = new String[] { response.getErr(), response.getMsg() };
			// 1.通过addActionError方法将错误包装成国际化的资源并写入ActionError数组
			addActionError(getText("errMsgFormat", msg));
			// 2.直接抛出异常，截获异常更新错误信息并返回input页面
			throw new Exception(getText("errMsgFormat", msg));
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		// The first template in the returned list is taken as the match for the name.
		Ctml ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Ctml=" + ctml);
		return ctml;
	}

	/**
	 * 检验证书策略映射的证书策略标识符的格式是否合法
	 */
	public boolean checkMappingPolicyFormat(String mappingPolicy) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String mappingPolicy=" + mappingPolicy);
		String regex = "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mappingPolicy);
		boolean match = m.matches();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + match);
		return match;
	}

	/**
	 * 获取当前系统的时间
	 */
	public String getToday() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		long longTime = JITTime.getLongSysCurDateTime();
		// Uses the dash-separated yyyy-MM-dd form, unlike the slash form of getStartDate and of
		// the date fields that execute parses.
		String returnString = JITTime.getFormattedTime(longTime, "yyyy-MM-dd");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * 格式化给定的时间
	 * 
	 * @param ltime
	 */
	public String getFormattedTime(long ltime) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long ltime=" + ltime);
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * 获取证书模板默认有效期
	 */
	public String getCtmlValidate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Ctml ctml = null;
		try {
			// Every call asks the CA again through searchCtml and nothing is cached, so input and
			// getEndDate each cause their own query.
			ctml = searchCtml();
		} catch (Exception e) {
			log.error("", e);
		}
		ValidatePolicy validatePolicy = null;

		validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");

		// The default validity is returned as text; input parses it back into an int.
		String valida = validatePolicy.getDefValidate() + "";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + valida);
		return valida;
	}

	/**
	 * 获取证书模板最大有效期
	 */
	public int getCtmlMaxValidate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Ctml ctml = null;
		try {
			// Another CA round trip on every call; execute calls this once in each validity mode
			// that checks the maximum.
			ctml = searchCtml();
		} catch (Exception e) {
			log.error("", e);
		}
		ValidatePolicy validatePolicy = null;

		validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");

		int maxValidate = validatePolicy.getMaxValidate();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + maxValidate);
		return maxValidate;
	}

	/**
	 * Returns true as soon as any of the eight standard-extension presence flags set by
	 * getPolicyInfo is true, and false only when the template has none of them. getBaseDN stores
	 * the result in standardExtension, so this must run after getPolicyInfo.
	 */
	private boolean standardExtensionISNull() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		if (isPolicyConstraintsPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
			return true;
		}

		if (isPolicyMappingsPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
			return true;
		}
		if (isIdentifyCodePolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
			return true;
		}
		if (isInsuranceNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
			return true;
		}
		if (isOrganCodePolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
			return true;
		}
		if (isICRegNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
			return true;
		}
		if (isTaxationNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
			return true;
		}

		if (isSubjectAltNameExtPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
			return true;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=false");
		return false;
	}

	/**
	 * Builds the base DN choices and sets standardExtension. An operator whose serial number
	 * differs from the super administrator certificate's gets one SelectBean per CertRights row
	 * granted to that operator for this template. The super administrator gets the CA's configured
	 * base DN plus an entry with an empty value, meaning no base DN is chosen.
	 */
	@SuppressWarnings("unchecked")
	private void getBaseDN(Operator operator, String ctmlName) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operator operator=" + operator + ", String ctmlName=" + ctmlName);
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		SystemCert superAdmin = manager.getSuperAdminCert();
		List baseDNList = null;
		if (!superAdmin.getCertSN().equals(operator.getOperatorSN())) {
			ApplicationContext context = CAApplicationContext.getInstance();
			ICertRightsDAO certRightsDAO = (ICertRightsDAO) context.getBean("certRightsDAO");
			List<CertRights> certRightsList = certRightsDAO.getBaseDNList(operator.getOperatorSN(), ctmlName);
			baseDNList = new ArrayList();
			for (CertRights certRights : certRightsList) {
				baseDNList.add(new SelectBean(certRights.getBasedn()));
			}
			setBaseDNList(baseDNList);
		} else {
			baseDNList = new ArrayList(1);
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
			baseDNList.add(new SelectBean("", getText("不指定BaseDN")));
			setBaseDNList(baseDNList);
		}
		setStandardExtension(standardExtensionISNull());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Turns the template's policies into page state: the validity from the default, and a presence
	 * flag and a must-specify flag for each standard extension and each identity or
	 * alternative-name type. Flags are only ever set to true here, so a true value already in a
	 * field stays true.
	 */
	private void getPolicyInfo(Ctml ctml) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml=" + ctml);
		// 使用模板默认有效期作为有效期
		ValidatePolicy validatePolicy = (ValidatePolicy) ctml
				.getPolicy("ValidatePolicy");
		
		this.setValidity(String.valueOf(validatePolicy.getDefValidate()));
		PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml
				.getPolicy("PolicyConstraintsPolicy");
		if (policyConstraints != null) {
			setPolicyConstraintsPolicyBool(true);
			if (policyConstraints.isMustSpecify())
				setPolicyConstraintsMustSpecify(true);
		}

		PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml
				.getPolicy("PolicyMappingsPolicy");
		if (policyMappings != null) {
			setPolicyMappingsPolicyBool(true);
			if (policyMappings.isMustSpecify())
				setPolicyMappingsMustSpecify(true);
		}
		IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml
				.getPolicy("IdentifyCodePolicy");
		setIdentifyCodePolicy(identifyCodePolicy);
		if (identifyCodePolicy != null) {
			setIdentifyCodePolicyBool(true);
			if (identifyCodePolicy.hasIdType("ResidenterCard")) {
				setIdCardNumBool(true);
				if (identifyCodePolicy.isMustSpecify("ResidenterCard"))
					setIdCardNumMustSpecify(true);
			}
			if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
				setMiliOfficerCardNumBool(true);
				if (identifyCodePolicy.isMustSpecify("MilitaryOfficerCard"))
					setMiliOfficerCardMustSpecify(true);
			}
			if (identifyCodePolicy.hasIdType("Passport")) {
				setPassportNumBool(true);
				if (identifyCodePolicy.isMustSpecify("Passport"))
					setPassportNumMustSpecify(true);
			}
		}

		SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml
				.getPolicy("SubjectAltNameExtPolicy");
		setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);

		if (subjectAltNameExtPolicy != null) {
			setSubjectAltNameExtPolicyBool(true);
			if (subjectAltNameExtPolicy.hasIdType("otherName")) {
				setOtherNameBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("otherName"))
					setOtherNameMustSpecify(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
				setDnsNameBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("dnsName"))
					setDnsNameMustSpecify(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("uriName")) {
				setUriNameBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("uriName"))
					setUriNameMustSpecify(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("dnName")) {
				setDnNameBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("dnName"))
					setDnNameMustSpecify(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
				setIpAddressBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("ipAddress"))
					setIpAddressMustSpecify(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("email")) {
				setEmailBool(true);
				if (subjectAltNameExtPolicy.isMustSpecify("email"))
					setEmailMustSpecify(true);
			}
		}

		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml
				.getPolicy("InsuranceNumPolicy");
		if (insuranceNumPolicy != null) {
			setInsuranceNumPolicyBool(true);
			if (insuranceNumPolicy.getMustSpecify())
				setInsuranceNumPolicyMustSpecify(true);
		}
		OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml.getPolicy("OrganCodePolicy");
		if (organCodePolicy != null) {
			setOrganCodePolicyBool(true);
			if (organCodePolicy.isMustSpecify())
				setOrganCodePolicyMustSpecify(true);
		}
		ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml
				.getPolicy("ICRegNumPolicy");
		if (iCRegNumPolicy != null) {
			setICRegNumPolicyBool(true);
			if (iCRegNumPolicy.isMustSpecify())
				setICRegNumPolicyMustSpecify(true);
		}
		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml
				.getPolicy("TaxationNumPolicy");
		if (taxationNumPolicy != null) {
			setTaxationNumPolicyBool(true);
			if (taxationNumPolicy.isMustSpecify())
				setTaxationNumPolicyMustSpecify(true);
		}
		IPolicy[] policys = ctml.getSelfExtenPolicy();
		if ((policys != null) && (policys.length > 0)) {
			setSelfExtension(true);
			// selfExtList is rebuilt from blank entries, one per non-serverSet policy. Each entry
			// gets its flag, "true" for must and "false" otherwise, in selfExtMustSpecify at the
			// same step, so the two lists stay aligned for the page. selfExtenPolicy receives
			// every policy, serverSet ones included.
			selfExtList.clear();
			for (int i = 0; i < policys.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy) policys[i];
				selfExtenPolicy.add(policy);
				if (!(policy.getMustSpecify().equalsIgnoreCase("serverSet"))) {
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExtList.add(selfExt);
					if (policy.getMustSpecify().equalsIgnoreCase("must")) {
						selfExtMustSpecify.add("true");
						continue;
					}
					selfExtMustSpecify.add("false");
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Variant used by getExtInfo. It builds its own connector for caController with the session
	 * operator, and returns null instead of throwing when the CA reports an error.
	 */
	private Ctml searchCtml(Operator operator, String ctmlName) throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operator operator=" + operator + ", String ctmlName=" + ctmlName);
		Configuration config = new Configuration();
		config.setControllerName("caController");
		IConnector connector = ConnectorFactory.getConnector(config);
		connector.setOperator(operator);
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(ctmlName);
		// 与CA服务器交互, 查询模版
		Response response = (Response) connector.doBusiness(ctmlQueryReq);
		if (!response.getErr().equals("0")) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Ctml=" + (Ctml) null);
			return null;
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		Ctml returnCtml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Ctml=" + returnCtml);
		return returnCtml;
	}

	/**
	 * Prefills form fields from the old certificate's signing extension set, so an update starts
	 * from the current values. It returns early when there is no certificate or no signing set.
	 * For the self-defined part it also returns early when there are no self extensions or no self
	 * policies, leaving the blank list from getPolicyInfo in place.
	 */
	@SuppressWarnings("unchecked")
	protected void getExtValue(Ctml ctml) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml=" + ctml);
		CertInfo temp = this.getCertInfo();
		if (temp == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}

		ExtenSet temp1 = temp.getSigExtenSet();
		if (temp1 == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}

		IExtension[] stdExts = this.getCertInfo().getSigExtenSet()
				.getStandardExtens();

		if (stdExts != null && stdExts.length != 0) {
			for (IExtension extension : stdExts) {
				if (extension instanceof PolicyConstraintsExtImpl) {
					PolicyConstraintsExtImpl policyConstraintsExtImpl = (PolicyConstraintsExtImpl) extension;
					this.setRequire(Integer.toString(policyConstraintsExtImpl
							.getRequire()));
					this.setInhibit(Integer.toString(policyConstraintsExtImpl
							.getInhibit()));
				}
				if (extension instanceof PolicyMappingsExtImpl) {
					PolicyMappingsExtImpl policyMappingsExtImpl = (PolicyMappingsExtImpl) extension;
					Hashtable mappings = policyMappingsExtImpl.getMappings();
					// The form holds only one pair, so with several mappings the fields end with
					// whichever pair the hashtable's key iteration visits last.
					Iterator iter = mappings.keySet().iterator();
					while (iter.hasNext()) {
						this.issuerDomainPolicy = (String) iter.next();
						this.subjectDomainPolicy = (String) mappings
								.get(this.issuerDomainPolicy);
					}
				}
				if (extension instanceof IdentifyCodeExtImpl) {
					IdentifyCodeExtImpl identifyCodeExtImpl = (IdentifyCodeExtImpl) extension;
					this.setIdCardNum(identifyCodeExtImpl.getIdCardNum());
					this.setMiliOfficerCardNum(identifyCodeExtImpl
							.getMiliOfficerCardNum());
					this.setPassportNum(identifyCodeExtImpl.getPassportNum());
				}
				if (extension instanceof SubjectAltNameExtImpl) {
					SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl) extension;
					this.setDnName(subjectAltNameExtImpl.getDnName());
					this.setDnsName(subjectAltNameExtImpl.getDnsName());
					this.setOtherName(subjectAltNameExtImpl.getOtherName());
					String oid = subjectAltNameExtImpl.getOtherNameOid();
					// The stored identifier is shown as "GUID" when it equals the identifier
					// execute uses for "GUID", and as "UPN" for any other value. A null identifier
					// leaves otherNameOid unchanged.
					if (oid != null) {
						if (oid.equalsIgnoreCase("1.3.6.1.4.1.311.25.1")) {
							this.setOtherNameOid("GUID");
						} else {
							this.setOtherNameOid("UPN");
						}
					}
					this.setEmail(subjectAltNameExtImpl.getEmail());
					this.setUriName(subjectAltNameExtImpl.getUriName());
					this.setIpAddress(subjectAltNameExtImpl.getIpAddress());
				}
				if (extension instanceof InsuranceNumExtImpl) {
					InsuranceNumExtImpl insuranceNumExtImpl = (InsuranceNumExtImpl) extension;
					this.setInsuranceNum(insuranceNumExtImpl.getInsuranceNum());
				}
				if (extension instanceof OrganCodeExtImpl) {
					OrganCodeExtImpl organCodeExtImpl = (OrganCodeExtImpl) extension;
					this.setOrganCode(organCodeExtImpl.getOrganCode());
				}
				if (extension instanceof ICRegNumberExtImpl) {
					ICRegNumberExtImpl iCRegNumberExtImpl = (ICRegNumberExtImpl) extension;
					this.setIcRegNum(iCRegNumberExtImpl.getIcRegNum());
				}
				if (extension instanceof TaxationNumExtImpl) {
					TaxationNumExtImpl taxationNumExtImpl = (TaxationNumExtImpl) extension;
					this.setTaxationNum(taxationNumExtImpl.getTaxationNum());
				}
			}
		}
		IExtension[] selfExts = this.getCertInfo().getSigExtenSet()
				.getSelfExtens();
		if (selfExts == null || selfExts.length == 0) {
			return;
		}

		IPolicy[] policys = ctml.getSelfExtenPolicy();
		if (policys == null || policys.length == 0) {
			return;
		}

		// The list is rebuilt in three passes. First come the old extensions whose name matches
		// some policy, ignoring case, in the old certificate's order. Next comes a blank entry for
		// each policy not yet present, serverSet ones included. Last, one flag per entry is added,
		// "true" only for a matching policy marked must.
		selfExtList.clear();
		selfExtMustSpecify.clear();
		for (IExtension extension : selfExts) {
			SelfDefExtImpl selfDefExt = (SelfDefExtImpl) extension;
			for (int i = 0; i < policys.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy) policys[i];

				if (policy.getName().equalsIgnoreCase(selfDefExt.getName())) {
					selfExtList.add(selfDefExt);
					break;
				}
			}
		}

		for (int i = 0; i < policys.length; i++) {
			SelfDefPolicy policy = (SelfDefPolicy) policys[i];
			boolean isContain = false;
			for (int j = 0; j < selfExtList.size(); j++) {
				SelfDefExtImpl selfDefExt = (SelfDefExtImpl) selfExtList.get(j);
				if (policy.getName().equalsIgnoreCase(selfDefExt.getName())) {
					isContain = true;
					break;
				}
			}
			if (!isContain) {
				SelfDefExtImpl selfExt = new SelfDefExtImpl();
				selfExt.setName(policy.getName());
				selfExtList.add(selfExt);
			}
		}

		for (int j = 0; j < selfExtList.size(); j++) {
			SelfDefExtImpl selfDefExt = (SelfDefExtImpl) selfExtList.get(j);
			boolean isMust = false;
			for (int i = 0; i < policys.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy) policys[i];
				if (policy.getName().equalsIgnoreCase(selfDefExt.getName())
						&& !policy.getMustSpecify().equalsIgnoreCase("serverSet")
						&& policy.getMustSpecify().equalsIgnoreCase("must")) {
					isMust = true;
					break;
				}
			}
			if (isMust) {
				selfExtMustSpecify.add("true");
			} else {
				selfExtMustSpecify.add("false");
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Loads what the input page needs for the current certificate, reading the operator from the
	 * HTTP session attribute "operator". Nothing is loaded without a certificate or when the
	 * template name is blank or "N/A". The call order matters: getPolicyInfo sets the flags before
	 * getBaseDN derives standardExtension from them, and getExtValue follows so that old values
	 * replace the blank self-defined entries.
	 */
	protected void getExtInfo() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		HttpSession session = servletRequest.getSession();
		Operator operator = (Operator) session.getAttribute("operator");
		CertInfo cert = getCertInfo();
		if (cert != null) {
			String ctmlName = cert.getCtmlName();

			if ((ctmlName != null) && (!ctmlName.trim().equals(""))
					&& (!ctmlName.trim().equals("N/A"))) {
				Ctml ctml;
				ctml = this.searchCtml(operator, ctmlName);
				getPolicyInfo(ctml);
				getBaseDN(operator, ctmlName);
				getExtValue(ctml);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 将yyyy/MM/dd格式转换为yyyyMMdd格式
	 * 
	 * @param strDate
	 * @throws Exception
	 */
	private String getyyyyMMdd(String strDate) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String strDate=" + strDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// Parses with yyyy/MM/dd and reformats as the eight digits yyyyMMdd with no time part;
		// execute appends the time suffix itself. A malformed date throws ParseException.
		Date tempDate = sdf.parse(strDate);
		sdf = new SimpleDateFormat("yyyyMMdd");
		String yyyyMMdd = sdf.format(tempDate);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + yyyyMMdd);
		return yyyyMMdd;
	}

	/**
	 * 获取当前时间的Date格式，即：yyyy/MM/dd
	 */
	public String getStartDate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Date d = new Date();
		// Today's date in the same yyyy/MM/dd form that execute parses from the date fields.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String str = sdf.format(d);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + str);
		return str;
	}

	/**
	 * 根据证书模板默认有效期得到当前时间+默认有效期之后的时间的Date格式，即：yyyy/MM/dd
	 */
	public String getEndDate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Today plus the template default validity in days; with a default of 365 the result is
		// 365 calendar days later. Each call queries the CA for the template again.
		cal.add(Calendar.DATE, Integer.parseInt(getCtmlValidate()));
		Date startDate = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String str = sdf.format(startDate);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + str);
		return str;
	}

	/**
	 * 获取根据生效时间和有效期转化的失效时间
	 * 
	 * @param notbefore
	 * @param validity
	 */
	protected Long getNotAfter(String notbefore, int validity) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String notbefore=" + notbefore + ", int validity=" + validity);
		try {
			// SCAUtil parses the start, adjusts it by validity and formats it back, and the
			// formatted text is read as a Long. Any failure along the way is logged and null is
			// returned.
			Date notAfter = SCAUtil.getAdjustedDate(SCAUtil
					.parseNormalDate(notbefore), validity);
			Long returnLong = Long.parseLong(SCAUtil
					.formatNormalDate(notAfter));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + returnLong);
			return returnLong;
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis()
				- beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="
				+ (Long) null);
		return null;
	}

	public String getCertDN() {
		return certDN;
	}

	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getOldSN() {
		return oldSN;
	}

	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}

	public String getNotBefore() {
		return notBefore;
	}

	/**
	 * Bound from the form as a yyyy/MM/dd date; execute overwrites it with the normalized value
	 * that is sent.
	 */
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public boolean isStandardExtension() {
		return standardExtension;
	}

	public void setStandardExtension(boolean standardExtension) {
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

	/**
	 * A bound value has no effect on execute, which sets the flag to true itself.
	 */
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

	public String getUpdateValidatePolicy() {
		return updateValidatePolicy;
	}

	/**
	 * execute recognizes "set", "keep" and "extend"; any other value leaves the dates and validity
	 * as they were bound from the form.
	 */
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

	public int getExtendTime() {
		return extendTime;
	}

	/**
	 * Days added to the old end date in extend mode; execute requires it to be positive.
	 */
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

	/**
	 * In set mode, "notBeforeAndValidity" and "notbeforAndNotAfter" are matched exactly, including
	 * case; any other value falls to the branch that uses the day count alone.
	 */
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

	public List getSelfExtList() {
		return selfExtList;
	}

	/**
	 * execute matches the posted entries against the template's self-defined policies by name, so
	 * posted names must equal those policy names, ignoring case, to be used.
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

	public void setPolicyConstraintsPolicyBool(
			boolean policyConstraintsPolicyBool) {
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

	public void setPolicyMappingsPolicy(
			PolicyMappingsPolicy policyMappingsPolicy) {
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

	public void setPolicyMappingsExtImpl(
			PolicyMappingsExtImpl policyMappingsExtImpl) {
		this.policyMappingsExtImpl = policyMappingsExtImpl;
	}

	public String getIssuerDomainPolicy() {
		return issuerDomainPolicy;
	}

	public void setIssuerDomainPolicy(String issuerDomainPolicy) {
		// Must be non-null when the template has a policy mappings policy, because execute calls
		// equalsIgnoreCase on it; getExtValue fills it from the old certificate.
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

	public void setInsuranceNumExtImpl(
			InsuranceNumExtImpl insuranceNumExtImpl) {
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

	/**
	 * Must be non-null when the template has a policy constraints policy, because execute calls
	 * equalsIgnoreCase on it; an empty string means the value was not given.
	 */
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
	 * 获取根据生效时间和有效期转化的失效时间
	 * 
	 * @param notbefore
	 * @param validity
	 */
	protected Long getNotAfter(Long notbefore, int validity) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Long notbefore=" + notbefore + ", int validity=" + validity);
		// Converts the numeric start to its decimal digits and reuses the String version, so it
		// accepts the same layout; extend mode passes the old certificate's notAfter this way.
		Long returnLong = getNotAfter(String.valueOf(notbefore), validity);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long=" + returnLong);
		return returnLong;
	}

	/**
	 * 获取当前证书模板的默认有效期
	 */
	public String getCtmlDefValidate() {
		// Returns the text that input stored from getCtmlValidate; unlike getEndDate, it makes no
		// CA call.
		return ctmlDefValidate;
	}

	public void setCtmlDefValidate(String ctmlDefValidate) {
		this.ctmlDefValidate = ctmlDefValidate;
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
		// Holds "GUID" or "UPN" as shown on the page; execute maps "GUID" back to its identifier
		// and every other value to the second one.
		this.otherNameOid = otherNameOid;
	}

	public boolean isPolicyConstraintsMustSpecify() {
		return policyConstraintsMustSpecify;
	}

	public void setPolicyConstraintsMustSpecify(
			boolean policyConstraintsMustSpecify) {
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

	public void setTaxationNumPolicyMustSpecify(
			boolean taxationNumPolicyMustSpecify) {
		this.taxationNumPolicyMustSpecify = taxationNumPolicyMustSpecify;
	}

	public IPolicy[] getSelfExtPolicy() {
		return selfExtPolicy;
	}

	public void setSelfExtPolicy(IPolicy[] selfExtPolicy) {
		this.selfExtPolicy = selfExtPolicy;
	}

	public List getSelfExtMustSpecify() {
		return selfExtMustSpecify;
	}

	public void setSelfExtMustSpecify(List selfExtMustSpecify) {
		this.selfExtMustSpecify = selfExtMustSpecify;
	}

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

	public int getAandv() {
		return aandv;
	}

	/**
	 * Day count for the start-plus-validity sub-mode; input seeds it with the template default.
	 */
	public void setAandv(int aandv) {
		this.aandv = aandv;
	}

	public int getAanda() {
		return aanda;
	}

	/**
	 * Day count for the sub-mode that uses the day count alone; input seeds it with the template
	 * default.
	 */
	public void setAanda(int aanda) {
		this.aanda = aanda;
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

	/** 设备证书P10 */
	public String getCustP10() {
		return custP10;
	}

	/**
	 * The pasted request text; execute trims it for the empty check, so it must not be null.
	 */
	public void setCustP10(String custP10) {
		this.custP10 = custP10;
	}

	/** p7b */
	public String getP7b() {
		// Filled by execute from the CA reply, and only after a successful update.
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	/** cert */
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
}
