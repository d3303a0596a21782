/*
 * Looks up one certificate by serial number through the connector, then fetches its certificate
 * template by the template name the certificate carries, and copies what the view needs into
 * fields that the page reads back through getters. After the certificate query, execute makes a
 * second connector call for the template. It sets the issue flags and the double-certificate
 * marker. It then calls getPolicyInfo, which marks which extension types the template allows, then
 * getExtValue, which copies the certificate's actual extension values. standardExtensionISNull
 * reads the flags getPolicyInfo set, so it must run after it. A non-zero error code from either
 * call returns "input"; otherwise the result name comes from the form's actionType.
 */
package cn.com.talvevo.pki.web.ca.cert.singlequery;

import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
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
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.IssuePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.ca.cert.query.QueryParam;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most extension groups below share one pattern: a Bool flag that getPolicyInfo sets from the
 * template, and plain value fields that getExtValue fills from the certificate. The page reads the
 * flag to decide whether to show the group and the values to fill it.
 */
public class SingleQueryAction extends CertBaseAction {

	private static final Logger log = LoggerFactory.getLogger(SingleQueryAction.class);

	private static final long serialVersionUID = -6612756260511602418L;
	/**
	 * Holds "true" when the certificate's notAfter is not later than now and "false" otherwise;
	 * execute sets it only when actionType is "query", so on other actions it keeps whatever value
	 * it had.
	 */
	private String overNow;
	private String notBefore;
	/**
	 * Set only for the "download" action, to the decimal text of the certificate's notBefore long
	 * value.
	 */
	private String temp_notBefore;
	private String doubleRefCode;
	private String validity = null;
	private boolean updateRetainKey;
	/**
	 * execute sets it to "true" when the template's cert type is "Double" in any letter case; in
	 * every other case execute does not touch it.
	 */
	private String isdouble;
	/**
	 * Must be bound before execute runs, since execute reads the serial number and the actionType
	 * from it without a null check.
	 */
	private QueryParam queryParam;
	private boolean toFile;
	private boolean toLDAP;
	/**
	 * False for certificates in the Undown or UndownRevoke status; otherwise true when the
	 * template's IssuePolicy allows file or LDAP issuing.
	 */
	private boolean issue;
	/**
	 * Copy of the certificate subject, taken after the template step even when no template was
	 * found.
	 */
	private String tempSubject;
	private String newCertSn;
	private String submitSrc;
	//证书模板名称
	private String ctmlName = null;
	
	//分别判断标准扩展和自定义扩展类型，jsp中会使用这个判断去显示扩展标签。--------start 
	private ExtenSet extenSet = new ExtenSet();
	/**
	 * Result of standardExtensionISNull, which is true when the template allows at least one of
	 * the eight standard extension groups; the page uses it to decide whether to show the
	 * standard-extension section.
	 */
	private boolean standardExtension = false;
	
	////基础限制
	private PolicyConstraintsPolicy policyConstraintsPolicy = null;
	/**
	 * getPolicyInfo only ever sets this and the other policy flags to true and nothing here clears
	 * them, so they rely on their false starting values.
	 */
	private boolean policyConstraintsPolicyBool = false;
	private PolicyConstraintsExtImpl policyConstraintsExtImpl = null;
	/**
	 * require and inhibit hold the decimal text of the int values read from the certificate's
	 * policy constraints extension, for example 0 becomes "0".
	 */
	private String require;
	private String inhibit; 
	 
	////策略映射
	private PolicyMappingsPolicy policyMappingsPolicy = null;
	private boolean policyMappingsPolicyBool = false;
	private PolicyMappingsExtImpl policyMappingsExtImpl = null;
	/**
	 * Filled from the certificate's policy mappings table. With several mappings each pass of the
	 * loop overwrites this pair, so only the last key and value the Hashtable iterator visits are
	 * kept.
	 */
	private String issuerDomainPolicy;
	private String subjectDomainPolicy; 
	
	////身份标示
	private IdentifyCodePolicy identifyCodePolicy = null;
	private IdentifyCodeExtImpl identifyCodeExImpl = null;
	private boolean identifyCodePolicyBool = false;
	private String idCardNum;
	/**
	 * This flag and the other two identity-type flags are set when the template's
	 * IdentifyCodePolicy lists the matching id type. The number fields beside them come from the
	 * certificate, so a flag can be true while its number is null.
	 */
	private boolean idCardNumBool = false;
	private String miliOfficerCardNum;
	private boolean miliOfficerCardNumBool = false;
	private String passportNum;
	private boolean passportNumBool = false;
	
	////主体备用名称
	private SubjectAltNameExtPolicy subjectAltNameExtPolicy = null;
	private SubjectAltNameExtImpl subjectAltNameExtImpl = null;
	/**
	 * The six name-type flags in this group follow the template's SubjectAltNameExtPolicy entries,
	 * while the name values come from the certificate's extension.
	 */
	private boolean subjectAltNameExtPolicyBool = false;
	private String email;
	private boolean emailBool = false;
	private String ipAddress;
	private boolean ipAddressBool = false;
	private String dnName;
	private boolean dnNameBool = false;
	private String uriName;
	private boolean uriNameBool = false;
	private String dnsName;
	private boolean dnsNameBool = false;
	private String otherName;
	private boolean otherNameBool = false;
	/**
	 * Not the raw OID. getExtValue stores "GUID" when the certificate's otherName OID matches one
	 * fixed value and "UPN" otherwise, including when the OID is null.
	 */
	private String otherNameOid;
	
	////保险号
	private InsuranceNumPolicy insuranceNumPolicy = null;
	private InsuranceNumExtImpl insuranceNumExtImpl = null;
	private boolean insuranceNumPolicyBool = false;
	private String insuranceNum;
	
	////组织机构代码
	private OrganCodePolicy organCodePolicy = null;
	private OrganCodeExtImpl organCodeExtImpl = null;
	private boolean organCodePolicyBool = false;
	private String organCode;
	
	////工商注册号
	private ICRegNumPolicy iCRegNumPolicy = null;
	private ICRegNumberExtImpl iCRegNumberExtImpl = null;
	private boolean iCRegNumPolicyBool = false;
	private String icRegNum;
	
	////税号
	private TaxationNumPolicy taxationNumPolicy = null;
	private TaxationNumExtImpl taxationNumExtImpl = null;
	private boolean taxationNumPolicyBool = false;
	private String taxationNum;
	 
	//判断是否自定义扩展类型
	private boolean selfExtension = false;
	/**
	 * Receives every self-defined extension of the certificate in the order the extension set
	 * returns them. getExtValue appends and never clears, so a second call on the same instance
	 * would add duplicates.
	 */
	private List selfExtList = new ArrayList();
	////分别判断标准扩展和自定义扩展类型，jsp中会使用这个判断去显示扩展标签。--------end
	public boolean isToFile() {
		return toFile;
	}

	public void setToFile(boolean toFile) {
		this.toFile = toFile;
	}

	public boolean isToLDAP() {
		return toLDAP;
	}

	public void setToLDAP(boolean toLDAP) {
		this.toLDAP = toLDAP;
	}

	public boolean isIssue() {
		return issue;
	}

	public void setIssue(boolean issue) {
		this.issue = issue;
	}

	public ExtenSet getExtenSet() {
		return extenSet;
	}

	public void setExtenSet(ExtenSet extenSet) {
		this.extenSet = extenSet;
	}

	public boolean isStandardExtension() {
		return standardExtension;
	}

	public void setStandardExtension(boolean standardExtension) {
		this.standardExtension = standardExtension;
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

	public boolean isSelfExtension() {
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

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Each failing branch records an action error, fills errList and returns "input". On success
	 * the result is the form's actionType, or "query" when actionType is null. Timing is logged at
	 * start and end.
	 */
	public String execute() throws Exception {
		// Start time for the elapsed milliseconds written in the END log lines on every return
		// path.
		long beginTime = System.currentTimeMillis();
	    if(log.isInfoEnabled()) {
	      log.info((new StringBuilder(256)).append("BEGIN INPARAM:").toString());
	    } 
		
		IConnector connector = getConnector();
		CertQuerySingleRequest certQuerySingleRequest = new CertQuerySingleRequest();
		// The serial number from the form is the only search key, so a single certificate is
		// expected back.
		certQuerySingleRequest.setCertSN(queryParam.getSn());
		Response response = (Response) connector
				.doBusiness(certQuerySingleRequest);
		// 不正确,返回input并显示错误信息
		if (!"0".equals(response.getErr())) {
			// The code and message fill the two arguments of the errMsgFormat text.
			String[] errMsg = new String[]{response.getErr(),response.getMsg()};
			this.addActionError(getText("errMsgFormat", errMsg));
			// errList is an inherited field that getErr builds from the failed response, so the
			// input page can show details beyond the single action error.
			this.errList = getErr(response);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder(256).append("END TOTALTIME:")
					.append(endTime).append(" OUTPARAM:String=")
					.append("input").toString());
			return "input";
		}

		// 正常情况,显示证书信息
		else {
			// On success the connector is expected to return the single-query response type; any
			// other type would fail this cast.
			CertQuerySingleResponse certQuerySigleResponse = (CertQuerySingleResponse) response;
			// 从响应中得到证书信息
			certInfo = certQuerySigleResponse.getCertInfo();

			// 创建请求对象
			CtmlQueryRequest ctmlQueryRequest = new CtmlQueryRequest();
			// 将CTML名称保存到请求对象
			ctmlQueryRequest.setName(certInfo.getCtmlName());
			// The operator is attached to the template query, while the certificate query above is
			// sent without it.
			ctmlQueryRequest.setOperator(getOperator());
			// 进行CTML查询业务，同时返回结果
			Response responseCTML = (Response) connector
					.doBusiness(ctmlQueryRequest);

			// Same success rule as the certificate query: anything but "0" returns "input", and
			// certInfo has already been set by then.
			if (!"0".equals(responseCTML.getErr())) {
				// 不正确,返回input并显示错误信息
				String [] errMsg = new String[]{responseCTML.getErr(),responseCTML.getMsg()};

				this.addActionError(getText("errMsgFormat", errMsg));
				this.errList = getErr(responseCTML);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder(256).append("END TOTALTIME:")
						.append(endTime).append(" OUTPARAM:String=")
						.append("input").toString());
				return "input";
			} else {
				// 取得返回的对象
				CtmlQueryResponse ctmlQueryResponse = (CtmlQueryResponse) responseCTML;
				// Only the first template in this list is used below; more than one match is not
				// checked.
				List ctmlList = ctmlQueryResponse.getCtmlList();

				// An empty list records an action error but does not return early. Execution goes
				// on to the subject, path and session steps and returns the actionType result,
				// with the template-derived fields left at their defaults.
				if (ctmlList.size() == 0) {
					// 出错处理
					this.addActionError(getText("errMsgFormat", getText("act.cantgetdetailbyname")));
				} else {
					// 取第一个CTML
					Ctml ctml = (Ctml) ctmlList.get(0);
					//设置模板名称
					ctmlName = ctml.getName();

					// 未下载状态的证书不下发；否则按IssuePolicy设置toFile和toLDAP
					// 查询CTML中的IssuePolicy策略
					IssuePolicy issuePolicy = (IssuePolicy) ctml
							.getPolicy("IssuePolicy");
					// For certificates that were never downloaded, issue is forced to false and
					// toFile and toLDAP keep their earlier values; the IssuePolicy is not
					// consulted.
					if (certInfo.getCertStatus().equals("Undown")
							|| certInfo.getCertStatus().equals("UndownRevoke")) {
						issue = false;
					} else {
						// Both branches copy the two policy flags, so the only difference is
						// issue. For example, file true and LDAP false gives toFile true, toLDAP
						// false, issue true, while both false gives issue false.
						if (issuePolicy.isFileIssue()
								|| issuePolicy.isLdapIssue()) {
							toFile = issuePolicy.isFileIssue();
							toLDAP = issuePolicy.isLdapIssue();
							issue = true;
						} else {
							toFile = issuePolicy.isFileIssue();
							toLDAP = issuePolicy.isLdapIssue();
							issue = false;
						}
					}
					
					//获得证书类型 单证 双证
			
					CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy)ctml.getPolicy("CtmlAttributePolicy");
					// The template is assumed to carry a CtmlAttributePolicy; if getPolicy
					// returned null this call would throw.
					String certtype = ctmlAttributePolicy.getCertType();
					
					// The comparison ignores case, so "double" or "DOUBLE" also mark the
					// certificate as a double certificate.
					if ("Double".equalsIgnoreCase(certtype)) {
						isdouble = "true";
					}
					
					//设置扩展策略和扩展值
					getPolicyInfo(ctml);
					// Policy flags are read from the template first, then values from the
					// certificate. standardExtensionISNull must come last because it only reads
					// the flags getPolicyInfo set.
					getExtValue();
					setStandardExtension(standardExtensionISNull());//判断是否设置了标准扩展策略，用于jsp判断是否显示标准扩展的标签
				}
				
				// Runs whether or not a template was found, so the subject is always available to
				// the page on the success path.
				tempSubject = certInfo.getSubject();
				
				// 得到表单里隐含的action值
				String actionType = queryParam.getActionType();

				// 保存curPath
				if (actionType!=null && actionType.equals("query")) {
					// The breadcrumb path and the expiry check are only prepared for the "query"
					// action.
					curPath = getText("CERTMANAGER")
							+ ">>" + getText("CERTQUERY");
					// 判断证书是否已过期
					long lNotAfter = certInfo.getNotAfter();
					long lnow = JITTime.getLongSysCurDateTime();
					// Both values are longs from the same time utility. A notAfter equal to now
					// counts as expired: notAfter 1000 and now 1000 gives overNow "true".
					if (lNotAfter > lnow) {
						overNow = "false";
					} else {
						overNow = "true";
					}
				}
				// The serial number is stored in the session for every successful action type, so
				// a later request can find the certificate without it being posted again.
				this.getSession().put("certDownOfcertSn", certInfo.getCertSN());
				// 将毫秒值转换为字符串
				if ("download".equals(actionType))
					temp_notBefore = Long.toString(certInfo.getNotBefore());

				// 按actionType返回，默认为query
				String returnString=(null != actionType) ? actionType : "query";
				long endTime = System.currentTimeMillis()-beginTime;
			    if(log.isInfoEnabled()) {
			      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
			    }
				// A null actionType becomes "query"; any other string is returned unchanged and
				// used as the result name, so the form must send a name the action's configuration
				// knows.
				return returnString;
			}
		}
	}
	
	/**
	 * Returns true as soon as any of the eight standard-extension policy flags is set, checking
	 * them in a fixed order, and false when none is set. The self-defined extension flag is not
	 * part of this check.
	 */
	private boolean standardExtensionISNull() {
		long beginTime = System.currentTimeMillis();
	    if(log.isInfoEnabled()) {
	      log.info((new StringBuilder(256)).append("BEGIN INPARAM:").toString());
	    } 
		////基础限制
		if(isPolicyConstraintsPolicyBool()){
			long endTime = System.currentTimeMillis()-beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		    }
			return true;
		}
		////策略映射
		if(isPolicyMappingsPolicyBool()){
			long endTime = System.currentTimeMillis()-beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		    }
			return true;
		}
		////身份标示
		if(isIdentifyCodePolicyBool()){
			long endTime = System.currentTimeMillis()-beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		    }
			return true;
		}
		////保险号
		if(isInsuranceNumPolicyBool()){
			long endTime = System.currentTimeMillis()-beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		    }
			return true;
		}
		////组织机构代码
		if(isOrganCodePolicyBool()){
			long endTime = System.currentTimeMillis()-beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		    }
			return true;
		}
		////工商注册号
		if(isICRegNumPolicyBool()){
			long endTime = System.currentTimeMillis()-beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		    }
			return true;
		}
		////税号
		if(isTaxationNumPolicyBool()){
			long endTime = System.currentTimeMillis()-beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		    }
			return true;
		}
		////主体备用名称
		if(isSubjectAltNameExtPolicyBool()){
			long endTime = System.currentTimeMillis()-beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		    }
			return true;
		}	
		// Reached only when every standard flag is still false, for example for a template that
		// allows only self-defined extensions.
		long endTime = System.currentTimeMillis()-beginTime;
	    if(log.isInfoEnabled()) {
	      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false).toString());
	    }
		return false;
	}
	
	/**
	 * Reads each extension policy from the template by its name and turns its presence into a
	 * flag. For the identity and alternative-name policies, it also stores the policy and sets one
	 * flag for each id type the policy lists. A policy missing from the template leaves its flag
	 * false.
	 */
	private void getPolicyInfo(Ctml ctml){
		long beginTime = System.currentTimeMillis();
	    if(log.isInfoEnabled()) {
	      log.info((new StringBuilder(256)).append("BEGIN INPARAM:").append("Ctml ctml=").append(ctml).toString());
	    } 
		ValidatePolicy validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
		
		//得到Ctml中设置的扩展项的策略及相关信息
		//得到CTML中的PolicyConstraintsPolicy策略
		PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml.getPolicy("PolicyConstraintsPolicy");
		
		// Only presence matters here; the policy object itself is not stored, so its getter stays
		// null after this method.
		if(policyConstraints != null){
			setPolicyConstraintsPolicyBool(true);
		}
		
		//得到CTML中的PolicyMappingsPolicy策略
		PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml.getPolicy("PolicyMappingsPolicy");
		
		if(policyMappings != null){
			setPolicyMappingsPolicyBool(true);
		}
		//得到CTML中的IdentifyCodePolicy策略		
		IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
		// Stored even when null, so the page can read this policy directly as well as through the
		// flags.
		setIdentifyCodePolicy(identifyCodePolicy);
		if(identifyCodePolicy != null){
			setIdentifyCodePolicyBool(true);
			// The three id type names are checked independently, so a template can enable any
			// subset of the three fields.
			if(identifyCodePolicy.hasIdType("ResidenterCard")){
				setIdCardNumBool(true);
			}
			if(identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
				setMiliOfficerCardNumBool(true);
			}
			if(identifyCodePolicy.hasIdType("Passport")){
				setPassportNumBool(true);
			}
		}
		
		//得到CTML中的SubjectAltNameExtPolicy策略
		SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
		// Stored even when null, as with the identity policy, and the six name types below are
		// then checked one by one.
		setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);	
		if(subjectAltNameExtPolicy != null){
			setSubjectAltNameExtPolicyBool(true);
			// Each name type is tested separately, so the template decides which of the six
			// alternative-name inputs the page shows.
			if(subjectAltNameExtPolicy.hasIdType("otherName")){
				setOtherNameBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("dnsName")){
				setDnsNameBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("uriName")){
				setUriNameBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("dnName")){
				setDnNameBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("ipAddress")){
				setIpAddressBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("email")){
				setEmailBool(true);
			}
		}
		
		//得到CTML中的InsuranceNumPolicy策略
		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml.getPolicy("InsuranceNumPolicy");
		if(insuranceNumPolicy != null){
			setInsuranceNumPolicyBool(true);
		}
		
		//得到CTML中的OrganCodePolicy策略
		OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml.getPolicy("OrganCodePolicy");
		if(organCodePolicy != null){
			setOrganCodePolicyBool(true);
		}
				
		//得到CTML中的ICRegNumPolicy策略
		ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml.getPolicy("ICRegNumPolicy");
		if(iCRegNumPolicy != null){
			setICRegNumPolicyBool(true);
		}
		
		//得到CTML中的TaxationNumPolicy策略
		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml.getPolicy("TaxationNumPolicy");
		if(taxationNumPolicy != null){
			setTaxationNumPolicyBool(true);
		}	
		
		//得到CTML中的SelfExtenPolicy策略
		IPolicy[] policys = ctml.getSelfExtenPolicy();
		// Self-defined extensions count as enabled only when the template returns a non-null,
		// non-empty array of such policies.
		if(policys != null && policys.length > 0){
			setSelfExtension(true);
		}
		long endTime = System.currentTimeMillis() - beginTime;
	    if (log.isInfoEnabled()) {
	      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" ").toString());
	    }

	}
	
	/**
	 * Copies values from the certificate's signing extension set into the page fields. Standard
	 * extensions are matched by their class and self-defined ones are collected into selfExtList.
	 * It returns early, with no values set, when there is no certificate or no signing extension
	 * set.
	 */
	protected void getExtValue() throws Exception{
		long beginTime = System.currentTimeMillis();
	    if(log.isInfoEnabled()) {
	      log.info((new StringBuilder(256)).append("BEGIN INPARAM:").toString());
	    } 
		
    	CertInfo temp = getCertInfo();
    	// A missing certificate is not an error here; the method just logs and leaves every value
    	// field unset.
    	if (temp == null){
    		long endTime = System.currentTimeMillis() - beginTime;
    	    if(log.isInfoEnabled()) {
    	      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" ").toString());
    	    }
    		return;
    	}
    	ExtenSet temp1 = getCertInfo().getSigExtenSet();
    	// A certificate without a signing extension set is handled the same way: nothing is
    	// copied, including no self-defined extensions.
    	if (temp1 == null){
    		long endTime = System.currentTimeMillis() - beginTime;
    	    if(log.isInfoEnabled()) {
    	      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" ").toString());
    	    }
    		return;
    	}
		// Reads the extension set again through getCertInfo rather than reusing temp1, so it
		// relies on getCertInfo returning the same data on each call.
		IExtension[] stdExts = getCertInfo().getSigExtenSet().getStandardExtens();
		// An empty or null array skips the standard loop, but the self-defined extensions below
		// are still processed.
		if (stdExts != null && stdExts.length != 0){
			// The type tests are independent ifs, not an else chain. An extension that matches
			// none of the classes is ignored, and a later extension of the same class overwrites
			// values copied from an earlier one.
			for(IExtension extension : stdExts){
				//标准扩展域

				////基础限制
				if (extension instanceof PolicyConstraintsExtImpl){
					PolicyConstraintsExtImpl policyConstraintsExtImpl = (PolicyConstraintsExtImpl)extension;
					// Both counters are converted with Integer.toString, so the page receives text
					// such as "3" rather than numbers.
					setRequire(Integer.toString(policyConstraintsExtImpl.getRequire()));
					setInhibit(Integer.toString(policyConstraintsExtImpl.getInhibit()));
				}
				
				////策略映射
				if (extension instanceof PolicyMappingsExtImpl){
					PolicyMappingsExtImpl policyMappingsExtImpl = (PolicyMappingsExtImpl)extension;
					// The mapping table is iterated only to pull out one issuer and subject domain
					// pair for the page.
					Hashtable mappings = policyMappingsExtImpl.getMappings();
					Iterator iter = mappings.keySet().iterator();
					while(iter.hasNext()){
						issuerDomainPolicy = (String)iter.next();
						subjectDomainPolicy = (String)mappings.get(issuerDomainPolicy);
					}
				}
				
				////身份标示
				if (extension instanceof IdentifyCodeExtImpl){
					IdentifyCodeExtImpl identifyCodeExtImpl = (IdentifyCodeExtImpl)extension;
					setIdCardNum(identifyCodeExtImpl.getIdCardNum());
					setMiliOfficerCardNum(identifyCodeExtImpl.getMiliOfficerCardNum());
					setPassportNum(identifyCodeExtImpl.getPassportNum());
				}
				
				////主体备用名称
				if (extension instanceof SubjectAltNameExtImpl){
					SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl)extension;
					setDnName(subjectAltNameExtImpl.getDnName());
					setDnsName(subjectAltNameExtImpl.getDnsName());
					setOtherName(subjectAltNameExtImpl.getOtherName());
					String oid = subjectAltNameExtImpl.getOtherNameOid();
					// The OID is compared ignoring case, and a null OID goes to the "UPN" branch.
					if(oid != null && oid.equalsIgnoreCase("1.3.6.1.4.1.311.25.1")){
						setOtherNameOid("GUID");
					}else{
						setOtherNameOid("UPN");
					}
					setEmail(subjectAltNameExtImpl.getEmail());
					setUriName(subjectAltNameExtImpl.getUriName());
					setIpAddress(subjectAltNameExtImpl.getIpAddress());
				}			
				
				////保险号
				if (extension instanceof InsuranceNumExtImpl){
					InsuranceNumExtImpl insuranceNumExtImpl = (InsuranceNumExtImpl)extension;
					setInsuranceNum(insuranceNumExtImpl.getInsuranceNum());
				}
				////组织机构代码
				if (extension instanceof OrganCodeExtImpl){
					OrganCodeExtImpl organCodeExtImpl = (OrganCodeExtImpl)extension;
					setOrganCode(organCodeExtImpl.getOrganCode());
				}	
				
				////工商注册号
				if (extension instanceof ICRegNumberExtImpl){
					ICRegNumberExtImpl iCRegNumberExtImpl = (ICRegNumberExtImpl)extension;
					setIcRegNum(iCRegNumberExtImpl.getIcRegNum());
				}	
				
				////税号
				if (extension instanceof TaxationNumExtImpl){
					TaxationNumExtImpl taxationNumExtImpl = (TaxationNumExtImpl)extension;
					setTaxationNum(taxationNumExtImpl.getTaxationNum());
				}				
				
			}
		
		}
		
		//自定义扩展
		IExtension[] selfExts = getCertInfo().getSigExtenSet().getSelfExtens();
		// Both the null and the empty case end the method here, leaving selfExtList unchanged.
		if (selfExts == null || selfExts.length == 0){
			long endTime = System.currentTimeMillis() - beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" ").toString());
		    }
			return;
		}
		else{
			for(IExtension extension : selfExts){
				// Every self-defined extension is cast to SelfDefExtImpl, so an extension of any
				// other class here would throw a ClassCastException and end execute with that
				// exception.
				SelfDefExtImpl selfDefExt = (SelfDefExtImpl)extension;
				selfExtList.add(selfDefExt);
			}
			long endTime = System.currentTimeMillis() - beginTime;
		    if(log.isInfoEnabled()) {
		      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" ").toString());
		    }
			return;			
		}			
		
	}

	public QueryParam getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(QueryParam queryParam) {
		this.queryParam = queryParam;
	}
		
	/**
	 * Public so the page can format the certificate's long time values, such as notBefore and
	 * notAfter, through JITTime; it also logs the input and the formatted result.
	 */
	public String getFormattedTime(long ltime){
		long beginTime = System.currentTimeMillis();
	    if(log.isInfoEnabled()) {
	      log.info((new StringBuilder(256)).append("BEGIN INPARAM:").append("long ltime=").append(ltime).toString());
	    } 
		String returnString=JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis()-beginTime;
	    if(log.isInfoEnabled()) {
	      log.info((new StringBuilder(256)).append("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
	    }
		return returnString;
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

	public String getIsdouble() {
		return isdouble;
	}

	public void setIsdouble(String isdouble) {
		this.isdouble = isdouble;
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

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getOverNow() {
		return overNow;
	}

	public void setOverNow(String overNow) {
		this.overNow = overNow;
	}

	public String getTemp_notBefore() {
		return temp_notBefore;
	}

	public void setTemp_notBefore(String temp_notBefore) {
		this.temp_notBefore = temp_notBefore;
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
}
