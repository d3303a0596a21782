/*
 * Holds the data of a certificate-information update request: the target certificate's serial
 * number and DN, its validity fields, the key-retention flag and the extension data. The
 * no-argument constructor tags the request type as "CERTUPDATE". Most members are plain setters
 * and getters, and some setters trim their input. setStandardExtensions reads a Hashtable that
 * maps an extension name to a Vector of StandardExtension entries. It turns each recognised name
 * into a matching extension object, collects those objects in one ExtenSet, and stores that set as
 * both the signature and the encryption extension set. The nested classes supply the table keys
 * and child names that this conversion looks up.
 */
package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.ca.cert.ratk.StandardExtension;
import cn.com.talvevo.pki.core.Request;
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
import java.util.Properties;
import java.util.Vector;

/**
 * <b>功能：</b>证书生命周期服务接口 证书信息更新请求
 */
public class CertUPDRequest extends Request {
	/**
	 * Keys for the policy-constraints entry: NAME is the Hashtable key that setStandardExtensions
	 * tests, and the two child-name constants are compared case-insensitively with each entry's
	 * child name to choose which integer it sets.
	 */
	public class POLICY_CONSTRANTS {
		public static final String NAME = "PolicyConstrants";
		public static final String POLICY_CONSTRANTS_LABEL = "\u7B56\u7565\u9650\u5236";
		public static final String REQUIRE_EXPLICIT_POLICY = "requireExplicitPolicy";
		public static final String REQUIRE_EXPLICIT_POLICY_LABLE = "\u53EF\u4EE5\u63A5\u53D7\u7684\u7B56\u7565";
		public static final String INHIBIT_POLICY_MAPPING = "inhibitPolicyMapping";
		public static final String INHIBIT_POLICY_MAPPING_LABLE = "\u7981\u6B62\u7684\u7B56\u7565\u6620\u5C04";
	}

	/**
	 * Keys for the policy-mappings entry: NAME selects the Vector, and the issuer and subject
	 * domain child names pick which of the two strings passed to addPolicyMapping an entry fills.
	 */
	public class POLICY_MAPPINGS {
		public static final String NAME = "PolicyMappings";
		public static final String POLICY_MAPPINGS_LABEL = "\u7B56\u7565\u6620\u5C04";
		public static final String ISSUER_DOMAIN_POLICY = "issuerDomainPolicy";
		public static final String ISSUER_DOMAIN_POLICY_LABLE = "\u9881\u53D1\u8005\u57DF\u7B56\u7565";
		public static final String SUBJECT_DOMAIN_POLICY = "subjectDomainPolicy";
		public static final String SUBJECT_DOMAIN_POLICY_LABLE = "\u4E3B\u4F53\u57DF\u7B56\u7565";
	}

	/**
	 * NAME selects the taxation-number Vector, but child names in that Vector are matched against
	 * TAXATION_NUMBER_LABEL rather than against an English key; OID is not read anywhere in this
	 * class.
	 */
	public class TAXATION_NUMBER {
		public static final String NAME = "TaxationNumber";
		public static final String OID = "1.2.86.11.7.5";
		public static final String TAXATION_NUMBER_LABEL = "\u4F01\u4E1A\u7A0E\u53F7";
	}

	/**
	 * 主题备用名称
	 */
	public class SUBJECTALTNAMEEXT {

		/**
		 * 标准扩展项名称
		 */
		public static final String NAME = "SubjectAltNameExt";

		/**
		 * 主题备用名称
		 */
		public static final String NAME_LABLE = "\u4E3B\u9898\u5907\u7528\u540D\u79F0";

		/**
		 * 其他名称
		 */
		public static final String OTHERNAME = "otherName";

		/**
		 * 域名
		 */
		public static final String DNSNAME = "dnsName";

		/**
		 * 资源定位符 URIName : uri
		 */
		public static final String URINAME = "uriName";

		/**
		 * DNName: 是Issuer和Subject中的Distinguished Name
		 */
		public static final String DNNAME = "dnName";

		/**
		 * IP Address
		 */
		public static final String IPADDRESS = "ip";

		/**
		 * 电子邮件地址
		 */
		public static final String EMAILADDRESS = "email";

		/**
		 * 其他名称标签
		 */
		public static final String OTHERNAMELABEL = "\u5176\u4ED6\u540D\u79F0";

		/**
		 * 域名标签
		 */
		public static final String DNSNAMELABEL = "\u57DF\u540D";

		/**
		 * 统一资源定位符 标签
		 */
		public static final String URINAMELABEL = "\u7EDF\u4E00\u8D44\u6E90\u5B9A\u4F4D\u7B26";

		/**
		 * 用户甄别名 标签
		 */
		public static final String DNNAMELABEL = "\u7528\u6237\u7504\u522B\u540D";

		/**
		 * ip地址
		 */
		public static final String IPADDRESSLABEL = "IP\u5730\u5740";

		/**
		 * 电子邮件地址
		 */
		public static final String EMAILADDRESSLABEL = "\u7535\u5B50\u90AE\u4EF6\u5730\u5740";
	}

	/**
	 * Keys for the identity-code entry; each of the three child-name constants routes a value to
	 * one of the three setters called on IdentifyCodeExtImpl.
	 */
	public class IDENTIFY_CODE {
		public static final String NAME = "IdentifyCode";
		public static final String NAME_LABLE = "\u8EAB\u4EFD\u6807\u8BC6\u7801";
		public static final String OID = "1.2.86.11.7.1";
		public static final String RESIDENTER_CARD_NUMBER = "residenterCardNumber";
		public static final String RESIDENTER_CARD_NUMBER_LABEL = "\u5C45\u6C11\u8EAB\u4EFD\u8BC1\u53F7\u7801";
		public static final String MILITARY_OFFICER_CARD_NUMBER = "militaryOfficerCardNumber";
		public static final String MILITARY_OFFICER_CARD_NUMBER_LABEL = "\u519B\u5B98\u8BC1\u53F7\u7801";
		public static final String PASSPORT_NUMBER = "passportNumber";
		public static final String PASSPORT_NUMBER_LABEL = "\u62A4\u7167\u53F7\u7801";
	}

	public class INSURANCE_NUMBER {
		public static final String NAME = "InsuranceNumber";
		public static final String OID = "1.2.86.11.7.2";
		public static final String INSURANCE_NUMBER_LABEL = "\u4E2A\u4EBA\u793E\u4F1A\u4FDD\u9669\u53F7";
	}

	public class ORGANIZATION_CODE {
		public static final String NAME = "OrganizationCode";
		public static final String OID = "1.2.86.11.7.3";
		public static final String ORGANIZATION_CODE_LABEL = "\u4F01\u4E1A\u7EC4\u7EC7\u673A\u6784\u4EE3\u7801";
	}

	public class IC_REGISTRATION_NUMBER {
		public static final String NAME = "ICRegistrationNumber";
		public static final String OID = "1.2.86.11.7.4";
		public static final String IC_REGISTRATION_NUMBER_LABEL = "\u4F01\u4E1A\u5DE5\u5546\u6CE8\u518C\u53F7";
	}

	/** 证书序列号 */
	private String certSN = null;

	/** 有效期开始时间 */
	private String notBefore = null;

	/** 有效期 */
	private String validity = null;

	/** 证书DN */
	private String certDN = null;

	/** CTML名称 */
	private String ctmlName = null;

	/** 是否保留密钥标识 */
	private boolean isRetainKey = false;

	/**
	 * Extension set for the signature certificate; setStandardExtensions overwrites it and
	 * encExtenSet with the same ExtenSet object.
	 */
	private ExtenSet sigExtenSet = null;

	private ExtenSet encExtenSet = null;
	/**
	 * 扩展项
	 * <p>
	 * 其中的key-value对为该扩展项的相关属性键值对
	 */
	private Properties extensions = null;

	/**
	 * Maps an extension name (a nested class's NAME) to a Vector of StandardExtension entries; it
	 * is kept as passed in and also returned by getStandardExtensions.
	 */
	private Hashtable standardExtensions = null;

	/**
	 * Defaults to true and is only stored and returned by this class.
	 */
	private boolean ifCheckValidate = true;

	/**
	 * 构造方法
	 */
	public CertUPDRequest() {
		super();
		// Only this constructor sets the request type; the other two constructors leave the base
		// Request as its own constructor made it.
		super.setReqType("CERTUPDATE");
	}

	/**
	 * 构造方法
	 * 
	 * @param data
	 *            请求数据包
	 */
	public CertUPDRequest(byte[] data) {
	}

	/**
	 * 构造方法
	 * 
	 * @param request
	 *            请求对象
	 */
	public CertUPDRequest(Request request) {
	}

	/**
	 * 获取证书DN名称
	 * 
	 * @return String 返回证书DN名称
	 */
	public String getCertDN() {
		return this.certDN;
	}

	/**
	 * 获取证书序列号
	 * 
	 * @return String 返回证书序列号
	 */
	public String getCertSN() {
		return this.certSN;
	}

	/**
	 * 获取证书申请CTML名称
	 * 
	 * @return String 返回证书申请CTML名称
	 */
	public String getCtmlName() {
		return this.ctmlName;
	}

	/**
	 * 获取有效期开始时间
	 * 
	 * @return String 返回有效期开始时间
	 */
	public String getNotBefore() {
		return this.notBefore;
	}

	/**
	 * 获取有效期
	 * 
	 * @return String 返回有效期
	 */
	public String getValidity() {
		return this.validity;
	}

	/**
	 * 设置有效期
	 * 
	 * @param validity
	 *            有效期
	 */
	public void setValidity(String validity) {
		// The argument must be non-null, since it is trimmed with no null check, so a null throws
		// NullPointerException.
		this.validity = validity.trim();
	}

	/**
	 * 设置有效期开始时间
	 * 
	 * @param notBefore
	 *            有效期开始时间
	 */
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore.trim();
	}

	/**
	 * 设置证书申请CTML名称
	 * 
	 * @param ctmlName
	 *            证书申请CTML名称
	 */
	public void setCtmlName(String ctmlName) {
		// A null argument is ignored and the previous value is kept, unlike setCertDN, which
		// stores null as given.
		if (ctmlName != null)
			this.ctmlName = ctmlName.trim();
	}

	/**
	 * 设置证书序列号
	 * 
	 * @param certSN
	 *            证书序列号
	 */
	public void setCertSN(String certSN) {
		if (certSN != null)
			this.certSN = certSN.trim();
	}

	/**
	 * 设置证书DN
	 * 
	 * @param certDN
	 *            证书DN
	 */
	public void setCertDN(String certDN) {
		// Stored exactly as given, with no trim and no null check.
		this.certDN = certDN;
	}

	/**
	 * 返回是否保留密钥标识
	 * 
	 * @return boolean 是否保留密钥标识
	 */
	public boolean getIsRetainKey() {
		return isRetainKey;
	}

	/**
	 * 设置是否保留密钥标识
	 * 
	 * @param isRetainKey
	 *            是否保留密钥标识
	 */
	public void setIsRetainKey(boolean isRetainKey) {
		// Writes the same field as setRetainKey, so either setter can be used.
		this.isRetainKey = isRetainKey;
	}

	/**
	 * 返回扩展项名称构成的属性集
	 * 
	 * @return Properties 扩展项名称构成的属性集
	 */
	public Properties getExtensions() {
		return extensions;
	}

	public Hashtable getStandardExtensions() {
		return standardExtensions;
	}

	/**
	 * 设置扩展项
	 * 
	 * @param extensions
	 *            扩展项名称构成的属性集
	 */
	public void setExtensions(Properties extensions) {
		this.extensions = extensions;
	}

	/**
	 * Each call rebuilds both extension sets from the table alone, so any set given earlier
	 * through setSigExtenSet or setEncExtenSet is discarded. standardExtensions must be non-null,
	 * or the first get throws NullPointerException.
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
		SubjectAltNameExtImpl subjectAltNameExtImpl = null;
		// Starts from a new empty ExtenSet; names missing from the table add nothing, so an empty
		// table leaves both sets empty but non-null.
		ExtenSet extenSet = new ExtenSet();
		if (standardExtensions.get(POLICY_CONSTRANTS.NAME) != null) {
			int require = 0;
			int inhibit = 0;
			// The value under each recognised key must be a Vector of StandardExtension objects,
			// or the casts throw ClassCastException.
			Vector pmExten = (Vector) standardExtensions
					.get(POLICY_CONSTRANTS.NAME);
			Enumeration eu = pmExten.elements();
			while (eu.hasMoreElements()) {
				StandardExtension standardExtension = (StandardExtension) eu
						.nextElement();
				String strChildName = "";
				standardExtension.getParentName();
				strChildName = standardExtension.getChildName();
				String strValue = standardExtension.getStandardValue();
				standardExtension.getAllowNull();
				// Each entry is checked against every child name, so when a child name repeats,
				// the last entry in the Vector wins.
				if (strChildName
						.equalsIgnoreCase(POLICY_CONSTRANTS.REQUIRE_EXPLICIT_POLICY))
					require = Integer.parseInt(strValue);
				if (strChildName
						.equalsIgnoreCase(POLICY_CONSTRANTS.INHIBIT_POLICY_MAPPING))
					inhibit = Integer.parseInt(strValue);
			}
			// A missing child keeps its default of 0; for example, a Vector holding only
			// requireExplicitPolicy with value "2" yields PolicyConstraintsExtImpl(2, 0).
			policyConstraintsExtImpl = new PolicyConstraintsExtImpl(require,
					inhibit);
			extenSet.addExten(policyConstraintsExtImpl);
		}
		if (standardExtensions.get(POLICY_MAPPINGS.NAME) != null) {
			String issuerDomainPolicy = null;
			String subjectDomainPolicy = null;
			Vector pmExten = (Vector) standardExtensions
					.get(POLICY_MAPPINGS.NAME);
			Enumeration eu = pmExten.elements();
			while (eu.hasMoreElements()) {
				StandardExtension standardExtension = (StandardExtension) eu
						.nextElement();
				String strChildName = "";
				standardExtension.getParentName();
				strChildName = standardExtension.getChildName();
				String strValue = standardExtension.getStandardValue();
				standardExtension.getAllowNull();
				if (strChildName
						.equalsIgnoreCase(POLICY_MAPPINGS.ISSUER_DOMAIN_POLICY))
					issuerDomainPolicy = strValue;
				if (strChildName
						.equalsIgnoreCase(POLICY_MAPPINGS.SUBJECT_DOMAIN_POLICY))
					subjectDomainPolicy = strValue;
			}
			// Only one issuer/subject pair is added; a child that never appears is passed to
			// addPolicyMapping as null.
			policyMappingsExtImpl = new PolicyMappingsExtImpl();
			policyMappingsExtImpl.addPolicyMapping(issuerDomainPolicy,
					subjectDomainPolicy);
			extenSet.addExten(policyMappingsExtImpl);
		}
		if (standardExtensions.get(TAXATION_NUMBER.NAME) != null) {
			String taxationNum = null;
			Vector pmExten = (Vector) standardExtensions
					.get(TAXATION_NUMBER.NAME);
			Enumeration eu = pmExten.elements();
			while (eu.hasMoreElements()) {
				StandardExtension standardExtension = (StandardExtension) eu
						.nextElement();
				String strChildName = "";
				standardExtension.getParentName();
				strChildName = standardExtension.getChildName();
				String strValue = standardExtension.getStandardValue();
				standardExtension.getAllowNull();
				// Here, and in the organization-code, registration-number and insurance-number
				// blocks, the child name is compared with the label constant of that nested class.
				if (strChildName
						.equalsIgnoreCase(TAXATION_NUMBER.TAXATION_NUMBER_LABEL)) {
					taxationNum = strValue;
				}
			}
			// taxationNum stays null when no entry matches, and the extension is still built and
			// added.
			taxationNumExtImpl = new TaxationNumExtImpl(taxationNum);
			extenSet.addExten(taxationNumExtImpl);
		}
		if (standardExtensions.get(ORGANIZATION_CODE.NAME) != null) {
			String organCode = null;
			Vector pmExten = (Vector) standardExtensions
					.get(ORGANIZATION_CODE.NAME);
			Enumeration eu = pmExten.elements();
			while (eu.hasMoreElements()) {
				StandardExtension standardExtension = (StandardExtension) eu
						.nextElement();
				String strChildName = "";
				standardExtension.getParentName();
				strChildName = standardExtension.getChildName();
				String strValue = standardExtension.getStandardValue();
				standardExtension.getAllowNull();
				if (strChildName
						.equalsIgnoreCase(ORGANIZATION_CODE.ORGANIZATION_CODE_LABEL)) {
					organCode = strValue;
				}
			}
			organCodeExtImpl = new OrganCodeExtImpl(organCode);
			extenSet.addExten(organCodeExtImpl);
		}
		if (standardExtensions.get(IC_REGISTRATION_NUMBER.NAME) != null) {
			String icRegNum = null;
			Vector pmExten = (Vector) standardExtensions
					.get(IC_REGISTRATION_NUMBER.NAME);
			Enumeration eu = pmExten.elements();
			while (eu.hasMoreElements()) {
				StandardExtension standardExtension = (StandardExtension) eu
						.nextElement();
				String strChildName = "";
				standardExtension.getParentName();
				strChildName = standardExtension.getChildName();
				String strValue = standardExtension.getStandardValue();
				standardExtension.getAllowNull();
				if (strChildName
						.equalsIgnoreCase(IC_REGISTRATION_NUMBER.IC_REGISTRATION_NUMBER_LABEL)) {
					icRegNum = strValue;
				}
			}
			iCRegNumberExtImpl = new ICRegNumberExtImpl(icRegNum);
			extenSet.addExten(iCRegNumberExtImpl);
		}
		if (standardExtensions.get(INSURANCE_NUMBER.NAME) != null) {
			String insuranceNum = null;
			Vector pmExten = (Vector) standardExtensions
					.get(INSURANCE_NUMBER.NAME);
			Enumeration eu = pmExten.elements();
			while (eu.hasMoreElements()) {
				StandardExtension standardExtension = (StandardExtension) eu
						.nextElement();
				String strChildName = "";
				standardExtension.getParentName();
				strChildName = standardExtension.getChildName();
				String strValue = standardExtension.getStandardValue();
				standardExtension.getAllowNull();
				if (strChildName
						.equalsIgnoreCase(INSURANCE_NUMBER.INSURANCE_NUMBER_LABEL)) {
					insuranceNum = strValue;
				}
			}
			insuranceNumExtImpl = new InsuranceNumExtImpl(insuranceNum);
			extenSet.addExten(insuranceNumExtImpl);
		}
		if (standardExtensions.get(IDENTIFY_CODE.NAME) != null) {
			String idCardNum = null;
			String miliOfficerCardNum = null;
			String passportNum = null;
			Vector pmExten = (Vector) standardExtensions
					.get(IDENTIFY_CODE.NAME);
			Enumeration eu = pmExten.elements();
			while (eu.hasMoreElements()) {
				StandardExtension standardExtension = (StandardExtension) eu
						.nextElement();
				String strChildName = "";
				standardExtension.getParentName();
				strChildName = standardExtension.getChildName();
				String strValue = standardExtension.getStandardValue();
				standardExtension.getAllowNull();
				if (strChildName
						.equalsIgnoreCase(IDENTIFY_CODE.RESIDENTER_CARD_NUMBER))
					idCardNum = strValue;
				if (strChildName
						.equalsIgnoreCase(IDENTIFY_CODE.MILITARY_OFFICER_CARD_NUMBER))
					miliOfficerCardNum = strValue;
				if (strChildName
						.equalsIgnoreCase(IDENTIFY_CODE.PASSPORT_NUMBER)) {
					passportNum = strValue;
				}
			}
			// All three setters are called even for values that stayed null because their child
			// name never appeared.
			identifyCodeExtImpl = new IdentifyCodeExtImpl();
			identifyCodeExtImpl.setIdCardNum(idCardNum);
			identifyCodeExtImpl.setMiliOfficerCardNum(miliOfficerCardNum);
			identifyCodeExtImpl.setPassportNum(passportNum);
			extenSet.addExten(identifyCodeExtImpl);
		}
		if (standardExtensions.get(SUBJECTALTNAMEEXT.NAME) != null) {
			String email = null;
			String ipAddress = null;
			String dnName = null;
			String uriName = null;
			String dnsName = null;
			String otherName = null;
			String otherNameOid = null;
			Vector pmExten = (Vector) standardExtensions
					.get(SUBJECTALTNAMEEXT.NAME);
			Enumeration eu = pmExten.elements();
			while (eu.hasMoreElements()) {
				StandardExtension standardExtension = (StandardExtension) eu
						.nextElement();
				String strChildName = "";
				standardExtension.getParentName();
				strChildName = standardExtension.getChildName();
				String strValue = standardExtension.getStandardValue();
				standardExtension.getAllowNull();
				// Each of the six child names sets one string, and an entry whose child name
				// matches none of them is skipped.
				if (strChildName.equalsIgnoreCase(SUBJECTALTNAMEEXT.EMAILADDRESS))
					email = strValue;
				if (strChildName.equalsIgnoreCase(SUBJECTALTNAMEEXT.IPADDRESS))
					ipAddress = strValue;
				if (strChildName.equalsIgnoreCase(SUBJECTALTNAMEEXT.DNNAME))
					dnName = strValue;
				if (strChildName.equalsIgnoreCase(SUBJECTALTNAMEEXT.URINAME))
					uriName = strValue;
				if (strChildName.equalsIgnoreCase(SUBJECTALTNAMEEXT.DNSNAME))
					dnsName = strValue;
				if (strChildName.equalsIgnoreCase(SUBJECTALTNAMEEXT.OTHERNAME))
					otherName = strValue;
			}
			// Every setter is called, so address kinds absent from the Vector are set to null.
			subjectAltNameExtImpl = new SubjectAltNameExtImpl();
			subjectAltNameExtImpl.setDnName(dnName);
			subjectAltNameExtImpl.setDnsName(dnsName);
			subjectAltNameExtImpl.setEmail(email);
			subjectAltNameExtImpl.setIpAddress(ipAddress);
			subjectAltNameExtImpl.setOtherName(otherName);
			subjectAltNameExtImpl.setUriName(uriName);
			extenSet.addExten(subjectAltNameExtImpl);
		}
		// Both fields point to the same ExtenSet object, so a change made through getSigExtenSet
		// is also seen through getEncExtenSet.
		sigExtenSet = extenSet;
		encExtenSet = extenSet;
	}

	public void setIfCheckValidate(boolean ifCheckValidate) {
		this.ifCheckValidate = ifCheckValidate;
	}

	public boolean getIfCheckValidate() {
		return this.ifCheckValidate;
	}

	/**
	 * 返回证书数字签名扩展项
	 * 
	 * @return 证书数字签名扩展项
	 */
	public ExtenSet getSigExtenSet() {
		return sigExtenSet;
	}

	/**
	 * 设置证书数字签名扩展项
	 * 
	 * @param sigExtenSet
	 *            证书数字签名扩展项
	 */
	public void setSigExtenSet(ExtenSet sigExtenSet) {
		// Replacing this set after setStandardExtensions gives the signature side its own object,
		// while encExtenSet keeps the shared one.
		this.sigExtenSet = sigExtenSet;
	}

	/**
	 * 返回证书加密签名扩展项
	 * 
	 * @return 证书加密签名扩展项
	 */
	public ExtenSet getEncExtenSet() {
		return encExtenSet;
	}

	/**
	 * 设置证书加密签名扩展项
	 * 
	 * @param encExtenSet
	 *            证书加密签名扩展项
	 */
	public void setEncExtenSet(ExtenSet encExtenSet) {
		this.encExtenSet = encExtenSet;
	}

	/**
	 * 设置isRetainKey变量
	 * @param isRetainKey 保留密钥标识
	 */
	public void setRetainKey(boolean isRetainKey) {
		// Writes the same field as setIsRetainKey.
		this.isRetainKey = isRetainKey;
	}

	@Override
	public String toString() {
		// Null fields print as "null", and the extension sets and tables appear through their own
		// toString.
		return "CertUPDRequest [certDN=" + certDN + ", certSN=" + certSN
				+ ", ctmlName=" + ctmlName + ", encExtenSet=" + encExtenSet
				+ ", extensions=" + extensions + ", ifCheckValidate="
				+ ifCheckValidate + ", isRetainKey=" + isRetainKey
				+ ", notBefore=" + notBefore + ", sigExtenSet=" + sigExtenSet
				+ ", standardExtensions=" + standardExtensions + ", validity="
				+ validity + "]";
	}

}
