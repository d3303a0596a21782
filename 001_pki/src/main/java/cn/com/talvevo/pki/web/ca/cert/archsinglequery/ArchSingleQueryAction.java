/*
 * Looks up one archived certificate by serial number, then loads the certificate template (Ctml)
 * named in that certificate, and copies what both hold into fields of this action for the result
 * page to read. execute drives the flow: a single-certificate request goes through the connector,
 * and any non-"0" error code ends the flow with "input". Otherwise a template query follows, and
 * the issuing flags and the double-certificate marker are derived from it. getPolicyInfo then sets
 * a presence flag for each extension policy in the template, and getExtValue copies the matching
 * values out of the certificate's signature extension set. standardExtensionISNull condenses the
 * flags, so it must run after getPolicyInfo, and getExtValue depends on execute having stored
 * certInfo first.
 */
package cn.com.talvevo.pki.web.ca.cert.archsinglequery;

import cn.com.talvevo.pki.ca.cert.request.ArchCertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.ArchCertQuerySingleResponse;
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

public class ArchSingleQueryAction extends CertBaseAction {
	private static final Logger log = LoggerFactory.getLogger(ArchSingleQueryAction.class);
    private static final long serialVersionUID = -6612756260511602418L;

    private boolean updateRetainKey;
    /**
     * Holds the text "true" when the template's certificate type equals "Double", ignoring case;
     * otherwise execute leaves it unchanged, which is null by default.
     */
    private String isdouble;

    /**
     * Supplies the serial number and the result name to execute; it must be set before execute
     * runs, since execute dereferences it without a null check.
     */
    private QueryParam queryParam;
    /**
     * toFile, toLDAP and issue are derived in execute from the template's IssuePolicy; for
     * certificates in status "Undown" or "UndownRevoke" only issue is forced to false and the
     * other two keep their previous values.
     */
    private boolean toFile;
    private boolean toLDAP;
    private boolean issue;
    /**
     * Filled by execute with the certificate subject once both queries succeed, even when the
     * template list comes back empty.
     */
    private String tempSubject;//暂时存储临时subject
    private String newCertSn;
    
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

    private ExtenSet extenSet = new ExtenSet();
    /**
     * Set by execute from standardExtensionISNull, so true means at least one of the eight
     * standard-extension policy flags below was set by getPolicyInfo.
     */
    private boolean standardExtension = false;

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

    private PolicyConstraintsPolicy policyConstraintsPolicy = null;
    /**
     * Set to true by getPolicyInfo when the template carries a PolicyConstraintsPolicy; only ever
     * switched on, never back to false.
     */
    private boolean policyConstraintsPolicyBool = false;
    private PolicyConstraintsExtImpl policyConstraintsExtImpl = null;
    /**
     * require and inhibit are the decimal text of the integer fields of the certificate's
     * policy-constraints extension, for example 0 becomes "0" and -1 becomes "-1".
     */
    private String require;
    private String inhibit;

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

    private PolicyMappingsPolicy policyMappingsPolicy = null;
    /**
     * Set to true when the template carries a PolicyMappingsPolicy; only ever switched on.
     */
    private boolean policyMappingsPolicyBool = false;
    private PolicyMappingsExtImpl policyMappingsExtImpl = null;
    /**
     * issuerDomainPolicy and subjectDomainPolicy hold a single key/value pair of the certificate's
     * policy mappings; with several mappings, getExtValue keeps whichever pair the Hashtable
     * iteration yields last, and that order is not defined.
     */
    private String issuerDomainPolicy;
    private String subjectDomainPolicy;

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

    private IdentifyCodePolicy identifyCodePolicy = null;
    /**
     * The policy object itself is stored by getPolicyInfo, unlike most other policies in this
     * class, which only record a flag.
     */
    private IdentifyCodeExtImpl identifyCodeExImpl = null;
    private boolean identifyCodePolicyBool = false;
    private String idCardNum;
    /**
     * idCardNumBool, miliOfficerCardNumBool and passportNumBool turn on when the identify-code
     * policy lists the ID types "ResidenterCard", "MilitaryOfficerCard" and "Passport"
     * respectively; the matching number fields come from the certificate's extension.
     */
    private boolean idCardNumBool = false;
    private String miliOfficerCardNum;
    private boolean miliOfficerCardNumBool = false;
    private String passportNum;
    private boolean passportNumBool = false;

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

    private SubjectAltNameExtPolicy subjectAltNameExtPolicy = null;
    /**
     * Each of the xxxBool flags that follow turns on when the subject-alternative-name policy
     * lists an ID type with the same name; the string values come from the certificate's
     * extension.
     */
    private SubjectAltNameExtImpl subjectAltNameExtImpl = null;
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
     * Holds the label "GUID" or "UPN" chosen in getExtValue, not the raw OID read from the
     * extension.
     */
    private String otherNameOid;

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

    private InsuranceNumPolicy insuranceNumPolicy = null;
    private InsuranceNumExtImpl insuranceNumExtImpl = null;
    /**
     * Set to true when the template carries an InsuranceNumPolicy; insuranceNum is copied from the
     * certificate's matching extension.
     */
    private boolean insuranceNumPolicyBool = false;
    private String insuranceNum;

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

    private OrganCodePolicy organCodePolicy = null;
    private OrganCodeExtImpl organCodeExtImpl = null;
    /**
     * Set to true when the template carries an OrganCodePolicy; organCode is copied from the
     * certificate's matching extension.
     */
    private boolean organCodePolicyBool = false;
    private String organCode;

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

    private ICRegNumPolicy iCRegNumPolicy = null;
    private ICRegNumberExtImpl iCRegNumberExtImpl = null;
    /**
     * Set to true when the template carries an ICRegNumPolicy; icRegNum is copied from the
     * certificate's matching extension.
     */
    private boolean iCRegNumPolicyBool = false;
    private String icRegNum;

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

    private TaxationNumPolicy taxationNumPolicy = null;
    private TaxationNumExtImpl taxationNumExtImpl = null;
    /**
     * Set to true when the template carries a TaxationNumPolicy; taxationNum is copied from the
     * certificate's matching extension.
     */
    private boolean taxationNumPolicyBool = false;
    private String taxationNum;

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

    /**
     * True when the template holds at least one self-defined extension policy;
     * standardExtensionISNull does not look at it.
     */
    private boolean selfExtension = false;

    public boolean isSelfExtension() {
        return selfExtension;
    }

    public void setSelfExtension(boolean selfExtension) {
        this.selfExtension = selfExtension;
    }

    /**
     * getExtValue appends every self-defined extension of the certificate here without clearing
     * the list first, so each call adds to what is already present.
     */
    private List selfExtList = new ArrayList();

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
     * Returns "input" when either backend query reports an error; otherwise it returns the
     * requested action type, or "queryArc" when none is given. A template query that finds nothing
     * adds an error but still returns the normal result.
     */
    public String execute() throws Exception {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        // The connector from the base class carries both requests; each call returns a generic
        // Response whose error code is checked before it is cast.
        IConnector connector = getConnector();
        ArchCertQuerySingleRequest certQuerySingleRequest = new ArchCertQuerySingleRequest();
        certQuerySingleRequest.setCertSN(queryParam.getSn());
        Response response = (Response) connector.doBusiness(certQuerySingleRequest);
        // Only the exact code "0" counts as success; any other code, including a null one, takes
        // the error branch.
        if (!"0".equals(response.getErr())) {
            String errMsgArray[] = new String[] { response.getErr(),
                    response.getMsg() };
            // The message is built from the "errMsgFormat" resource with the code and message as
            // arguments, and errList receives the base class's breakdown of the same response.
            addActionError(getText("errMsgFormat", errMsgArray));
            errList = getErr(response);
            String returnString = "input";
            long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
            return "input";

        } else {
            // The cast assumes a successful reply is an ArchCertQuerySingleResponse; certInfo is
            // an inherited field, and getExtValue reads it back through getCertInfo later on.
            ArchCertQuerySingleResponse certQuerySigleResponse = (ArchCertQuerySingleResponse) response;
            certInfo = certQuerySigleResponse.getCertInfo();
        }
        // The template is looked up by the name stored in the archived certificate, and the query
        // carries the current operator.
        CtmlQueryRequest ctmlQueryRequest = new CtmlQueryRequest();
        ctmlQueryRequest.setName(certInfo.getCtmlName());
        ctmlQueryRequest.setOperator(getOperator());
        Response responseCTML = (Response) connector.doBusiness(ctmlQueryRequest);

        if (!"0".equals(responseCTML.getErr())) {
            String errMsgArray[] = new String[] { responseCTML.getErr(),
                    responseCTML.getMsg() };
            addActionError(getText("errMsgFormat", errMsgArray));
            errList = getErr(responseCTML);
            String returnString = "input";
            long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
            return "input";
        } else {
            CtmlQueryResponse ctmlQueryResponse = (CtmlQueryResponse) responseCTML;
            List ctmlList = ctmlQueryResponse.getCtmlList();
            // An empty result records an error but does not return, so the method falls through,
            // sets tempSubject and the session entry, and returns the normal result name with
            // every policy flag left unset.
            if (ctmlList.size() == 0) {
                addActionError(getText("errMsgFormat", getText("act.cantgetctmldetailbyctmlname")) );
            } else {
                // Only the first template in the list is used; getPolicy is then asked for
                // policies by name, and its results are cast to the expected policy classes.
                Ctml ctml = (Ctml) ctmlList.get(0);
                IssuePolicy issuePolicy = (IssuePolicy) ctml.getPolicy("IssuePolicy");
                // getCertStatus must not return null here, because equals is called on it; a null
                // status would throw a NullPointerException.
                if(certInfo.getCertStatus().equals("Undown") || certInfo.getCertStatus().equals("UndownRevoke") ){
                	issue = false;
                }else{
                	// Both branches copy the two issue flags; issue ends up true exactly when file
                	// issuing or LDAP issuing is enabled. For example, file true and LDAP false
                	// give toFile true, toLDAP false and issue true, while both false give issue
                	// false.
                	if(issuePolicy.isFileIssue() || issuePolicy.isLdapIssue()){
                		toFile = issuePolicy.isFileIssue();
                		toLDAP = issuePolicy.isLdapIssue();
                		issue = true;
                	}else{
                		toFile = issuePolicy.isFileIssue();
                		toLDAP = issuePolicy.isLdapIssue();
                		issue = false;
                	}
                }
                // The CtmlAttributePolicy is used without a null check, so a template that lacks
                // one would throw here.
                CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy)ctml.getPolicy("CtmlAttributePolicy");
            	String certtype = ctmlAttributePolicy.getCertType();
            	if ("Double".equalsIgnoreCase(certtype)) {
            		isdouble = "true";
            	}
            	
            	
                // Order matters: getPolicyInfo sets the presence flags, getExtValue fills the
                // values from the certificate, and standardExtension is computed last from the
                // flags the first call set.
                getPolicyInfo(ctml);
                getExtValue();
                setStandardExtension(standardExtensionISNull());
            }

        }
        tempSubject = certInfo.getSubject();

        String actionType = queryParam.getActionType();
        // Only the "queryArc" action type sets the breadcrumb path, built from two resource texts
        // joined by ">>"; other action types keep whatever curPath already held.
        if (actionType != null && actionType.equals("queryArc")) {
            curPath = getText("CERTMANAGER") + ">>"+getText("CERTARCQUERY");
        }
        // The serial number is stored in the session under "certDownOfcertSn", so later requests
        // in the same session can read it.
        getSession().put("certDownOfcertSn", certInfo.getCertSN());
        // The result name follows the caller's action type and falls back to "queryArc" when none
        // is given.
        String returnString  = actionType != null ? actionType : "queryArc";
        long endTime = System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
        return returnString;
    }

    /**
     * Checks the eight standard-extension presence flags in a fixed order and returns true at the
     * first one that is set, logging the elapsed time on each exit. It returns false only when all
     * eight are unset; the self-extension flag is not part of this test.
     */
    private boolean standardExtensionISNull() {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        if (isPolicyConstraintsPolicyBool()) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
            return true;
        }
        if (isPolicyMappingsPolicyBool()) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
            return true;
        }
        if (isIdentifyCodePolicyBool()) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
            return true;
        }
        if (isInsuranceNumPolicyBool()) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
            return true;
        }
        if (isOrganCodePolicyBool()) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
            return true;
        }
        if (isICRegNumPolicyBool()) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
            return true;
        }
        if (isTaxationNumPolicyBool()) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
            return true;
        }
        if (isSubjectAltNameExtPolicyBool()) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);
            return true;
        }
        long endTime = System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+false);
        return false;
    }

    /**
     * Reads each extension policy from the template by name and turns on the matching flag when it
     * is present. For the identify-code and subject-alternative-name policies it also turns on a
     * flag for each ID type the policy lists. Flags are only ever set to true and never cleared,
     * so results from different templates would add up on the same instance.
     */
    private void getPolicyInfo(Ctml ctml) {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:Ctml ctml="+ctml);
        // The validity policy is read here but is not stored in any field of this class.
        ValidatePolicy validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
        PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml.getPolicy("PolicyConstraintsPolicy");
        if (policyConstraints != null) {
            setPolicyConstraintsPolicyBool(true);
        }
        PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml.getPolicy("PolicyMappingsPolicy");
        if (policyMappings != null) {
            setPolicyMappingsPolicyBool(true);
        }
        IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
        // Stored even when null, so a template without this policy clears any earlier value of the
        // field, though identifyCodePolicyBool keeps whatever it held.
        setIdentifyCodePolicy(identifyCodePolicy);
        if (identifyCodePolicy != null) {
            setIdentifyCodePolicyBool(true);
            // Each ID type is checked on its own, so a policy that lists several types turns on
            // several flags at once.
            if (identifyCodePolicy.hasIdType("ResidenterCard")) {
                setIdCardNumBool(true);
            }
            if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
                setMiliOfficerCardNumBool(true);
            }
            if (identifyCodePolicy.hasIdType("Passport")) {
                setPassportNumBool(true);
            }
        }
        SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
        // As with the identify-code policy, the object is stored even when null, and the ID-type
        // checks below run only when it is present.
        setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
        if (subjectAltNameExtPolicy != null) {
            setSubjectAltNameExtPolicyBool(true);
            if (subjectAltNameExtPolicy.hasIdType("otherName")) {
                setOtherNameBool(true);
            }
            if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
                setDnsNameBool(true);
            }
            if (subjectAltNameExtPolicy.hasIdType("uriName")) {
                setUriNameBool(true);
            }
            if (subjectAltNameExtPolicy.hasIdType("dnName")) {
                setDnNameBool(true);
            }
            if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
                setIpAddressBool(true);
            }
            if (subjectAltNameExtPolicy.hasIdType("email")) {
                setEmailBool(true);
            }
        }

        InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml
                .getPolicy("InsuranceNumPolicy");
        if (insuranceNumPolicy != null) {
            setInsuranceNumPolicyBool(true);
        }
        OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml
                .getPolicy("OrganCodePolicy");
        if (organCodePolicy != null) {
            setOrganCodePolicyBool(true);
        }
        ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml
                .getPolicy("ICRegNumPolicy");
        if (iCRegNumPolicy != null) {
            setICRegNumPolicyBool(true);
        }
        TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml
                .getPolicy("TaxationNumPolicy");
        if (taxationNumPolicy != null) {
            setTaxationNumPolicyBool(true);
        }
        // A null array and a zero-length array are treated alike: selfExtension stays as it was.
        IPolicy[] policys = ctml.getSelfExtenPolicy();
        if (policys != null && policys.length > 0) {
            setSelfExtension(true);
        }
        long endTime = System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
    }

    /**
     * Copies values out of the standard extensions of certInfo's signature extension set into the
     * matching fields, then appends the self-defined extensions to selfExtList. It returns early,
     * with nothing set, when certInfo, the signature set or the standard-extension array is null,
     * or when that array is empty.
     */
    protected void getExtValue() throws Exception {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        CertInfo currentCertInfo = getCertInfo();
        if (currentCertInfo == null) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" ");
            return;
        }
        ExtenSet sigExtenSet = getCertInfo().getSigExtenSet();
        if (sigExtenSet == null) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" ");
            return;
        }
        IExtension[] stdExts = getCertInfo().getSigExtenSet().getStandardExtens();
        // This early return also skips the self-defined extensions below, so a certificate with
        // self-defined extensions but no standard ones leaves selfExtList unchanged.
        if (stdExts == null || stdExts.length == 0) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" ");
            return;
        }
        // The instanceof tests are independent of each other, so if the array holds two extensions
        // of the same kind, the later one overwrites the fields set by the earlier one.
        for (IExtension extension : stdExts) {
            if (extension instanceof PolicyConstraintsExtImpl) {
                PolicyConstraintsExtImpl policyConstraintsExtImpl = (PolicyConstraintsExtImpl) extension;
                setRequire(Integer.toString(policyConstraintsExtImpl.getRequire()));
                setInhibit(Integer.toString(policyConstraintsExtImpl.getInhibit()));
            }
            if (extension instanceof PolicyMappingsExtImpl) {
                PolicyMappingsExtImpl policyMappingsExtImpl = (PolicyMappingsExtImpl) extension;
                Hashtable mappings = policyMappingsExtImpl.getMappings();
                // Every pair is assigned in turn, so after the loop only the last key in iteration
                // order and its value remain; an empty table leaves both fields unchanged.
                Iterator iter = mappings.keySet().iterator();
                while (iter.hasNext()) {
                    issuerDomainPolicy = (String) iter.next();
                    subjectDomainPolicy = (String) mappings
                            .get(issuerDomainPolicy);
                }
            }
            if (extension instanceof IdentifyCodeExtImpl) {
                IdentifyCodeExtImpl identifyCodeExtImpl = (IdentifyCodeExtImpl) extension;
                setIdCardNum(identifyCodeExtImpl.getIdCardNum());
                setMiliOfficerCardNum(identifyCodeExtImpl.getMiliOfficerCardNum());
                setPassportNum(identifyCodeExtImpl.getPassportNum());
            }

            if (extension instanceof SubjectAltNameExtImpl) {
                SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl) extension;
                setDnName(subjectAltNameExtImpl.getDnName());
                setDnsName(subjectAltNameExtImpl.getDnsName());
                setOtherName(subjectAltNameExtImpl.getOtherName());
                String oid = subjectAltNameExtImpl.getOtherNameOid();
                // The OID is compared ignoring case; a null OID or any value other than this one
                // is labelled "UPN", and only an exact match is labelled "GUID".
                if(oid != null && oid.equalsIgnoreCase("1.3.6.1.4.1.311.25.1")){
                    setOtherNameOid("GUID");
                }else{
                    setOtherNameOid("UPN");
                }
                setEmail(subjectAltNameExtImpl.getEmail());
                setUriName(subjectAltNameExtImpl.getUriName());
                setIpAddress(subjectAltNameExtImpl.getIpAddress());
            }

            if (extension instanceof InsuranceNumExtImpl) {
                InsuranceNumExtImpl insuranceNumExtImpl = (InsuranceNumExtImpl) extension;
                setInsuranceNum(insuranceNumExtImpl.getInsuranceNum());
            }
            if (extension instanceof OrganCodeExtImpl) {
                OrganCodeExtImpl organCodeExtImpl = (OrganCodeExtImpl) extension;
                setOrganCode(organCodeExtImpl.getOrganCode());
            }
            if (extension instanceof ICRegNumberExtImpl) {
                ICRegNumberExtImpl iCRegNumberExtImpl = (ICRegNumberExtImpl) extension;
                setIcRegNum(iCRegNumberExtImpl.getIcRegNum());
            }
            if (extension instanceof TaxationNumExtImpl) {
                TaxationNumExtImpl taxationNumExtImpl = (TaxationNumExtImpl) extension;
                setTaxationNum(taxationNumExtImpl.getTaxationNum());
            }
        }

        // The certificate's set is looked up again here rather than reused from sigExtenSet, which
        // was already checked to be non-null.
        IExtension[] selfExts = getCertInfo().getSigExtenSet().getSelfExtens();

        if (selfExts == null || selfExts.length == 0) {
        	long endTime = System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" ");
            return;
        }
        for (IExtension extension : selfExts) {
            // The cast assumes every self-defined extension is a SelfDefExtImpl; any other type
            // would throw a ClassCastException partway through the loop, after some entries were
            // already added.
            SelfDefExtImpl selfDefExt = (SelfDefExtImpl) extension;
            selfExtList.add(selfDefExt);
        }
        long endTime = System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
    }
    
    public QueryParam getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(QueryParam queryParam) {
        this.queryParam = queryParam;
    }
    
    /**
     * Delegates formatting of the given millisecond time to JITTime and logs both the input value
     * and the result.
     */
    public String getFormattedTime(long ltime) {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:long ltime="+ltime);
    	String returnString = JITTime.getFormattedTime(ltime);
    	long endTime = System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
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
}
