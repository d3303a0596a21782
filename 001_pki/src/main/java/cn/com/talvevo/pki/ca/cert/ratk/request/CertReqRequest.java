/*
 * Carries a certificate application: subject DN, template name, validity fields and separate
 * extension sets for the signing and encryption certificates. The fields come from a decoded
 * message body (decodeBody), a CertInfo (setCertInfo) or the setters. Extensions can also be built
 * from a table of StandardExtension lists (setStandardExtensions). encodeBody writes the fields
 * back under the same PROTOCOL_ keys that decodeBody reads. Extension sets travel through the
 * coder as strings made from their encoded bytes, and the nested constant classes supply the keys
 * and child names that setStandardExtensions looks up.
 */
package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.ca.cert.ratk.StandardExtension;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ICRegNumberExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IdentifyCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.InsuranceNumExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.OrganCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyMappingsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.TaxationNumExtImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 申请证书请求类
 */
public class CertReqRequest extends Request {

	/**
	 * Table given to setStandardExtensions, keyed by the nested classes' NAME values, each mapped
	 * to a Vector of StandardExtension entries; here it is only kept for the getter and toString.
	 */
	private Hashtable standardExtensions = null;
	/**
	 * Body keys shared by decodeBody and encodeBody, so a request encoded here decodes back into
	 * the same fields.
	 */
	protected static final String PROTOCOL_CERTDN = "certDN";
	protected static final String PROTOCOL_CTMLNAME = "ctmlName";
	protected static final String PROTOCOL_NOTbEFORE = "notBefore";
	protected static final String PROTOCOL_NOTAFTER = "notAfter";
	protected static final String PROTOCOL_VALIDITY = "validity";
	protected static final String PROTOCOL_VALUE = "value";
	protected static final String PROTOCOL_NAME = "name";
	protected static final String PROTOCOL_PARENT_NAME = "parentName";
	
	/**
	 * Body keys for the two extension sets; each value is the string form of the bytes from
	 * ExtenSet.encode().
	 */
	protected static final String PROTOCOL_SIGEXTENSET = "sigExtenSet";
	protected static final String PROTOCOL_ENCEXTENSET = "encExtenSet";
	/**
	 * Child names for the policy constraints entry; setStandardExtensions parses both child values
	 * as integers, while the _LABEL and _LABLE strings are display labels.
	 */
	public class POLICY_CONSTRANTS{
		public static final String NAME="PolicyConstrants";
		public static final String POLICY_CONSTRANTS_LABEL = "策略限制";
		public static final String REQUIRE_EXPLICIT_POLICY="requireExplicitPolicy";
		public static final String REQUIRE_EXPLICIT_POLICY_LABLE = "可以接受的策略";
		public static final String INHIBIT_POLICY_MAPPING="inhibitPolicyMapping";
		public static final String INHIBIT_POLICY_MAPPING_LABLE = "禁止的策略映射";
	}
	public class POLICY_MAPPINGS{
		public static final String NAME="PolicyMappings";
		public static final String POLICY_MAPPINGS_LABEL = "策略映射";
		public static final String ISSUER_DOMAIN_POLICY = "issuerDomainPolicy";
		public static final String ISSUER_DOMAIN_POLICY_LABLE = "颁发者域策略";
		public static final String SUBJECT_DOMAIN_POLICY = "subjectDomainPolicy";
		public static final String SUBJECT_DOMAIN_POLICY_LABLE = "主体域策略";
	}
	public class TAXATION_NUMBER{
		public static final String NAME="TaxationNumber";
		public final static String OID = "1.2.86.11.7.5";
		public static final String TAXATION_NUMBER_LABEL = "企业税号";
	}
	/**
	 * Child names recognised for the subject alternative name entry, each one feeding one setter
	 * on SubjectAltNameExtImpl.
	 */
	public class SUBJECTALTNAMEEXT{
		public static final String NAME = "SubjectAltNameExt" ;
		public static final String NAME_LABLE = "主题备用名称" ;
		
		public static final String OTHERNAME = "otherName";
		public static final String DNSNAME = "dnsName";
		public static final String URINAME = "uriName";
		public static final String DNNAME = "dnName";
		public static final String IPADDRESS = "ip";
		public static final String EMAILADDRESS = "email";
		
		public static final String OTHERNAMELABEL = "其他名称";
		public static final String DNSNAMELABEL = "域名";
		public static final String URINAMELABEL = "统一资源定位符";
		public static final String DNNAMELABEL = "用户甄别名";
		public static final String IPADDRESSLABEL = "IP地址";
		public static final String EMAILADDRESSLABEL = "电子邮件地址";
	}
	
	/**
	 * Up to three identity numbers may be given; each one found is set on IdentifyCodeExtImpl and
	 * the others stay null.
	 */
	public class IDENTIFY_CODE{
		public static final String NAME="IdentifyCode";
		public static final String NAME_LABLE = "身份标识码";
		
		public final static String OID = "1.2.86.11.7.1";
		public static final String RESIDENTER_CARD_NUMBER = "residenterCardNumber";
		public static final String RESIDENTER_CARD_NUMBER_LABEL = "居民身份证号码";
		public static final String MILITARY_OFFICER_CARD_NUMBER = "militaryOfficerCardNumber";
		public static final String MILITARY_OFFICER_CARD_NUMBER_LABEL = "军官证号码";
		public static final String PASSPORT_NUMBER = "passportNumber";
		public static final String PASSPORT_NUMBER_LABEL = "护照号码";
	}
	
	public class INSURANCE_NUMBER{
		public static final String NAME="InsuranceNumber";
		public final static String OID = "1.2.86.11.7.2";
		public static final String INSURANCE_NUMBER_LABEL = "个人社会保险号";
	}
	
	public class ORGANIZATION_CODE{
		public static final String NAME="OrganizationCode";
		public final static String OID = "1.2.86.11.7.3";
		public static final String ORGANIZATION_CODE_LABEL = "企业组织机构代码";
	}
	
	public class IC_REGISTRATION_NUMBER{
		public static final String NAME="ICRegistrationNumber";
		public final static String OID = "1.2.86.11.7.4";
		public static final String IC_REGISTRATION_NUMBER_LABEL = "企业工商注册号";
	}

	/**
	 * Validity fields are kept as strings; setCertInfo fills them with the decimal text of
	 * CertInfo's long values.
	 */
	protected String certDN =null;
	protected String ctmlName = null;
	protected String notBefore = null;
	protected String validity = null;
	protected String validate = null;//入参时用来赋值validity，通过setValidity(validate)赋值
	protected String notAfter = null;

	//签名证书扩展内容
	private ExtenSet sigExtenSet = null;

	//加密证书扩展内容
	private ExtenSet encExtenSet = null;

	/**
	 * 申请证书请求构造函数
	 */
	public CertReqRequest() {
		// Tags every instance with this request type in the base Request.
		super.setReqType("CERTREQUST");
	}

	/**
	 * 解析请求报文
	 * @param coder ICoder
	 */
	public void decodeBody(ICoder coder) {
		// Each scalar field is overwritten with whatever the coder holds for its key, so a second
		// decode replaces earlier values.
		certDN = coder.getBody(PROTOCOL_CERTDN);
		ctmlName = coder.getBody(PROTOCOL_CTMLNAME);
		notBefore = coder.getBody(PROTOCOL_NOTbEFORE);
		notAfter = coder.getBody(PROTOCOL_NOTAFTER);
		validity = coder.getBody(PROTOCOL_VALIDITY);

		// An extension set is decoded only when its key is present, and an existing ExtenSet is
		// reused rather than replaced; getBytes uses the platform default charset, the same one
		// new String(...) uses in encodeBody.
		if (coder.getBody(PROTOCOL_SIGEXTENSET) != null) {
			if (sigExtenSet == null) {
				sigExtenSet = new ExtenSet();
			}
			sigExtenSet.decode(coder.getBody(PROTOCOL_SIGEXTENSET).getBytes());
		}
		if (coder.getBody(PROTOCOL_ENCEXTENSET) != null) {
			if (encExtenSet == null) {
				encExtenSet = new ExtenSet();
			}
			encExtenSet.decode(coder.getBody(PROTOCOL_ENCEXTENSET).getBytes());
		}
	}

	/**
	 * 封装报文体
	 * @param coder ICoder
	 */
	public void encodeBody(ICoder coder) {
		// Scalar fields are written even when null; validate is not written, only validity, which
		// setValidate keeps in step.
		coder.putBody(PROTOCOL_CERTDN, certDN);
		coder.putBody(PROTOCOL_CTMLNAME, ctmlName);
		coder.putBody(PROTOCOL_NOTbEFORE, notBefore);
		coder.putBody(PROTOCOL_NOTAFTER, notAfter);
		coder.putBody(PROTOCOL_VALIDITY, validity);

		// Null extension sets are skipped, so a decodeBody on the receiving side leaves its own
		// sets as they were.
		if (sigExtenSet != null) {
			coder.putBody(PROTOCOL_SIGEXTENSET, new String(sigExtenSet
					.encode()));
		}
		if (encExtenSet != null) {
			coder.putBody(PROTOCOL_ENCEXTENSET, new String(encExtenSet
					.encode()));
		}
	}

	/**
	 * 证书信息请求对象设置<code>CertInfo</code>对象
	 * @param certInfo <code>CertInfo</code>对象
	 */
	public void setCertInfo(CertInfo certInfo) {
		// Long values become decimal strings, e.g. a validity of 365 becomes "365". The two
		// extension fields take the objects CertInfo returns, replacing any sets held before.
		certDN = certInfo.getSubject();
		ctmlName = certInfo.getCtmlName();
		notBefore = Long.toString(certInfo.getNotBefore());
		notAfter = Long.toString(certInfo.getNotAfter());
		validity = Long.toString(certInfo.getValidity());

		encExtenSet = certInfo.getEncExtenSet();
		sigExtenSet = certInfo.getSigExtenSet();
	}

	/**
	 * 获取请求证书DN
	 * @return 请求证书DN
	 */
	public String getCertDN() {
		return certDN;
	}

	/**
	 * 设置请求证书DN
	 * @param certDN 证书DN
	 */
	public void setCertDN(String certDN) throws IDAException{
		// Stored as given, without the trimming the other setters apply.
		this.certDN = certDN;
	}

	/**
	 * 获取模板名称
	 * @return 模板名称
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * 设置模板名称
	 * @param ctmlName 模板名称
	 */
	public void setCtmlName(String ctmlName) throws IDAException{
		// trim() throws NullPointerException on a null name; setNotBefore and setValidate behave
		// the same.
		this.ctmlName = ctmlName.trim();
	}

	/**
	 * 获取证书有效起始时间
	 * @return 证书有效起始时间
	 */
	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) throws IDAException{
		this.notBefore = notBefore.trim();
	}

	/**
	 * 获取证书有效期时间
	 * @return 证书有效期时间
	 */
	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) throws IDAException{
		// Also copies the trimmed value into validity, so getValidity and encodeBody see it; e.g.
		// " 12 " makes both fields "12".
		this.validate = validate.trim();
		setValidity(this.validate);
	}
	
	public Hashtable getStandardExtensions() {
		return standardExtensions;
	}

	/**
	 * Builds one new ExtenSet from the table and puts it in both the signing and encryption
	 * fields, replacing any sets already there. Each group whose NAME key is present adds one
	 * extension; absent groups add none, so an empty table gives an empty set. A null table throws
	 * NullPointerException at the first lookup.
	 */
	public void setStandardExtensions(Hashtable standardExtensions) {
		this.standardExtensions = standardExtensions;
		
		PolicyConstraintsExtImpl policyConstraintsExtImpl = null;
		PolicyMappingsExtImpl policyMappingsExtImpl = null;
		TaxationNumExtImpl taxationNumExtImpl = null;
		OrganCodeExtImpl organCodeExtImpl = null;
		ICRegNumberExtImpl iCRegNumberExtImpl = null;
		InsuranceNumExtImpl insuranceNumExtImpl = null;
		IdentifyCodeExtImpl identifyCodeExtImpl = null;
		SubjectAltNameExtImpl subjectAltNameExtImpl=null;
		
		ExtenSet extenSet = new ExtenSet();
		
		// Within each group, entries are scanned in Vector order and names are compared ignoring
		// case; a later entry with the same child name overwrites an earlier one.
		if (standardExtensions.get(CertReqRequest.POLICY_CONSTRANTS.NAME) != null) {
			// Missing children leave these at 0. A non-numeric value makes Integer.parseInt throw
			// NumberFormatException; the extension sets then stay as they were, though
			// standardExtensions has already been replaced.
			int requireExplicitPolicy=0;
			int inhibitPolicyMapping=0;
			Vector pmExten=(Vector)standardExtensions.get(CertReqRequest.POLICY_CONSTRANTS.NAME);
			Enumeration eu=pmExten.elements();
			while (eu.hasMoreElements()){
				StandardExtension stdExten=(StandardExtension)eu.nextElement();
				stdExten.getParentName();
				String strChildName=stdExten.getChildName();
				String strValue=stdExten.getStandardValue();
				stdExten.getAllowNull();
				if(strChildName.equalsIgnoreCase(CertReqRequest.POLICY_CONSTRANTS.REQUIRE_EXPLICIT_POLICY)){
					requireExplicitPolicy=Integer.parseInt(strValue);
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.POLICY_CONSTRANTS.INHIBIT_POLICY_MAPPING)){
					inhibitPolicyMapping=Integer.parseInt(strValue);
				}
			}
			// Created even when no child matched, then with both values 0.
			policyConstraintsExtImpl  = new PolicyConstraintsExtImpl(requireExplicitPolicy, inhibitPolicyMapping);
			extenSet.addExten(policyConstraintsExtImpl);
		}
		
		if (standardExtensions.get(CertReqRequest.POLICY_MAPPINGS.NAME) != null) {
			String issuerDomainPolicy=null;
			String subjectDomainPolicy=null;
			Vector pmExten=(Vector)standardExtensions.get(CertReqRequest.POLICY_MAPPINGS.NAME);
			Enumeration eu=pmExten.elements();
			while (eu.hasMoreElements()){
				StandardExtension stdExten=(StandardExtension)eu.nextElement();
				stdExten.getParentName();
				String strChildName=stdExten.getChildName();
				String strValue=stdExten.getStandardValue();
				stdExten.getAllowNull();
				if(strChildName.equalsIgnoreCase(CertReqRequest.POLICY_MAPPINGS.ISSUER_DOMAIN_POLICY)){
					issuerDomainPolicy=strValue;
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.POLICY_MAPPINGS.SUBJECT_DOMAIN_POLICY)){
					subjectDomainPolicy=strValue;
				}
			}
			// Only one issuer and subject pair is added, taken from the last matching entries;
			// either side stays null if its child is absent.
			policyMappingsExtImpl  = new PolicyMappingsExtImpl();
			policyMappingsExtImpl.addPolicyMapping(issuerDomainPolicy, subjectDomainPolicy);
			extenSet.addExten(policyMappingsExtImpl);
		}
		
		if (standardExtensions.get(CertReqRequest.TAXATION_NUMBER.NAME) != null) {
			String taxationNum=null;
			Vector pmExten=(Vector)standardExtensions.get(CertReqRequest.TAXATION_NUMBER.NAME);
			Enumeration eu=pmExten.elements();
			while (eu.hasMoreElements()){
				StandardExtension stdExten=(StandardExtension)eu.nextElement();
				stdExten.getParentName();
				String strChildName=stdExten.getChildName();
				String strValue=stdExten.getStandardValue();
				stdExten.getAllowNull();
				// Here, and in the organization code, registration and insurance groups, the child
				// name is compared with the label text, so an entry must carry that label as its
				// child name to set the value.
				if(strChildName.equalsIgnoreCase(CertReqRequest.TAXATION_NUMBER.TAXATION_NUMBER_LABEL)){
					taxationNum = strValue;
				}
			}
			// Created even when no entry matched, then with a null number.
			taxationNumExtImpl = new TaxationNumExtImpl(taxationNum);
			extenSet.addExten(taxationNumExtImpl);
		}
		
		if (standardExtensions.get(CertReqRequest.ORGANIZATION_CODE.NAME) != null) {
			String organCode=null;
			Vector pmExten=(Vector)standardExtensions.get(CertReqRequest.ORGANIZATION_CODE.NAME);
			Enumeration eu=pmExten.elements();
			while (eu.hasMoreElements()){
				StandardExtension stdExten=(StandardExtension)eu.nextElement();
				stdExten.getParentName();
				String strChildName=stdExten.getChildName();
				String strValue=stdExten.getStandardValue();
				stdExten.getAllowNull();
				if(strChildName.equalsIgnoreCase(CertReqRequest.ORGANIZATION_CODE.ORGANIZATION_CODE_LABEL)){
					organCode = strValue;
				}
			}
			organCodeExtImpl = new OrganCodeExtImpl(organCode);
			extenSet.addExten(organCodeExtImpl);
		}
		
		if (standardExtensions.get(CertReqRequest.IC_REGISTRATION_NUMBER.NAME) != null) {
			String icRegNum=null;
			Vector pmExten=(Vector)standardExtensions.get(CertReqRequest.IC_REGISTRATION_NUMBER.NAME);
			Enumeration eu=pmExten.elements();
			while (eu.hasMoreElements()){
				StandardExtension stdExten=(StandardExtension)eu.nextElement();
				stdExten.getParentName();
				String strChildName=stdExten.getChildName();
				String strValue=stdExten.getStandardValue();
				stdExten.getAllowNull();
				if(strChildName.equalsIgnoreCase(CertReqRequest.IC_REGISTRATION_NUMBER.IC_REGISTRATION_NUMBER_LABEL)){
					icRegNum = strValue;
				}
			}
			iCRegNumberExtImpl = new ICRegNumberExtImpl(icRegNum);
			extenSet.addExten(iCRegNumberExtImpl);
		}
		
		if (standardExtensions.get(CertReqRequest.INSURANCE_NUMBER.NAME) != null) {
			String insuranceNum=null;
			Vector pmExten=(Vector)standardExtensions.get(CertReqRequest.INSURANCE_NUMBER.NAME);
			Enumeration eu=pmExten.elements();
			while (eu.hasMoreElements()){
				StandardExtension stdExten=(StandardExtension)eu.nextElement();
				stdExten.getParentName();
				String strChildName=stdExten.getChildName();
				String strValue=stdExten.getStandardValue();
				stdExten.getAllowNull();
				if(strChildName.equalsIgnoreCase(CertReqRequest.INSURANCE_NUMBER.INSURANCE_NUMBER_LABEL)){
					insuranceNum = strValue;
				}
			}
			insuranceNumExtImpl = new InsuranceNumExtImpl(insuranceNum);
			extenSet.addExten(insuranceNumExtImpl);
		}
		
		if (standardExtensions.get(CertReqRequest.IDENTIFY_CODE.NAME) != null) {
			String idCardNum=null;
			String miliOfficerCardNum=null;
			String passportNum=null;
			Vector pmExten=(Vector)standardExtensions.get(CertReqRequest.IDENTIFY_CODE.NAME);
			Enumeration eu=pmExten.elements();
			while (eu.hasMoreElements()){
				StandardExtension stdExten=(StandardExtension)eu.nextElement();
				stdExten.getParentName();
				String strChildName=stdExten.getChildName();
				String strValue=stdExten.getStandardValue();
				stdExten.getAllowNull();
				if(strChildName.equalsIgnoreCase(CertReqRequest.IDENTIFY_CODE.RESIDENTER_CARD_NUMBER)){
					idCardNum = strValue;
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.IDENTIFY_CODE.MILITARY_OFFICER_CARD_NUMBER)){
					miliOfficerCardNum = strValue;
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.IDENTIFY_CODE.PASSPORT_NUMBER)){
					passportNum = strValue;
				}
			}
			// All three numbers are set, so kinds not present in the table are passed to the
			// extension as null.
			identifyCodeExtImpl = new IdentifyCodeExtImpl();
			identifyCodeExtImpl.setIdCardNum(idCardNum);
			identifyCodeExtImpl.setMiliOfficerCardNum(miliOfficerCardNum);
			identifyCodeExtImpl.setPassportNum(passportNum);
			extenSet.addExten(identifyCodeExtImpl);
		}
		
		if (standardExtensions.get(CertReqRequest.SUBJECTALTNAMEEXT.NAME) != null) {
			String email=null;
			String ipAddress=null;
			String dnName=null;
			String uriName=null;
			String dnsName=null;
			String otherName=null;
			String otherNameOid=null;
			Vector pmExten=(Vector)standardExtensions.get(CertReqRequest.SUBJECTALTNAMEEXT.NAME);
			Enumeration eu=pmExten.elements();
			while (eu.hasMoreElements()){
				StandardExtension stdExten=(StandardExtension)eu.nextElement();
				stdExten.getParentName();
				String strChildName=stdExten.getChildName();
				String strValue=stdExten.getStandardValue();
				stdExten.getAllowNull();
				if(strChildName.equalsIgnoreCase(CertReqRequest.SUBJECTALTNAMEEXT.EMAILADDRESS)){
					email = strValue;
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.SUBJECTALTNAMEEXT.IPADDRESS)){
					ipAddress = strValue;
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.SUBJECTALTNAMEEXT.DNNAME)){
					dnName = strValue;
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.SUBJECTALTNAMEEXT.URINAME)){
					uriName = strValue;
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.SUBJECTALTNAMEEXT.DNSNAME)){
					dnsName = strValue;
				}
				if(strChildName.equalsIgnoreCase(CertReqRequest.SUBJECTALTNAMEEXT.OTHERNAME)){
					otherName = strValue;
				}
			}
			// otherNameOid is declared but never set: the table's entries carry no OID.
			subjectAltNameExtImpl = new SubjectAltNameExtImpl();
			// All six setters are called, and absent names pass null.
			subjectAltNameExtImpl.setDnName(dnName);
			subjectAltNameExtImpl.setDnsName(dnsName);
			subjectAltNameExtImpl.setEmail(email);
			subjectAltNameExtImpl.setIpAddress(ipAddress);
			subjectAltNameExtImpl.setOtherName(otherName);
			subjectAltNameExtImpl.setUriName(uriName);
			extenSet.addExten(subjectAltNameExtImpl);
		}
		
		// Both fields refer to one ExtenSet, so adding an extension through getSigExtenSet also
		// changes getEncExtenSet and both encodeBody entries.
		this.sigExtenSet = extenSet;
		this.encExtenSet = extenSet;
	}
	
	/**
	 * 获取签名证书扩展集
	 * @return 签名证书扩展集<code>ExtenSet</code>
	 */
	public ExtenSet getSigExtenSet() {
		return sigExtenSet;
	}

	/**
	 * 设置签名证书扩展集
	 * @param sigExtenSet 签名证书扩展集<code>ExtenSet</code>
	 */
	public void setSigExtenSet(ExtenSet sigExtenSet) {
		// Replaces only the signing set; after setStandardExtensions this ends its sharing with
		// the encryption set.
		this.sigExtenSet = sigExtenSet;
	}

	/**
	 * 获取加密证书扩展集
	 * @return 加密证书扩展集<code>ExtenSet</code>
	 */
	public ExtenSet getEncExtenSet() {
		return encExtenSet;
	}

	/**
	 * 设置加密证书扩展集
	 * @param encExtenSet 加密证书扩展集<code>ExtenSet</code>
	 */
	public void setEncExtenSet(ExtenSet encExtenSet) {
		this.encExtenSet = encExtenSet;
	}

	/**
	 * 获取证书有效期时间
	 * @return 证书有效期时间
	 */
	public String getValidity() {
		return validity;
	}

	/**
	 * Sets validity directly, untrimmed, and leaves validate unchanged.
	 */
	public void setValidity(String validity) {
		this.validity = validity;
	}

	@Override
	public String toString() {
		return "CertReqRequest [certDN=" + certDN + ", ctmlName=" + ctmlName
				+ ", encExtenSet=" + encExtenSet + ", notAfter=" + notAfter
				+ ", notBefore=" + notBefore + ", sigExtenSet=" + sigExtenSet
				+ ", standardExtensions=" + standardExtensions + ", validate="
				+ validate + ", validity=" + validity + "]";
	}

	
}
