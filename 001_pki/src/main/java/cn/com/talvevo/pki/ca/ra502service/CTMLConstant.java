package cn.com.talvevo.pki.ca.ra502service;

import java.util.HashMap;
import java.util.Map;

/**
 * 502规范下发给RA的证书模板常量: 标准扩展各子项的值编码方式, 键为 "子项名@扩展名".
 * 编码方式的名称与 ReqValidator.checkExtValue 校验的名称一致.
 */
public class CTMLConstant {

	/**
	 * Shared, mutable map. Keys must match callers' "subitem@extension" names exactly, including
	 * case and spelling as written here.
	 */
	public static final Map standardExtAndEncodeType = new HashMap();

	static {
		// 主题替换名称
		standardExtAndEncodeType.put("otherName@SubjectAltNameExt", "UTF-8 String");
		standardExtAndEncodeType.put("email@SubjectAltNameExt", "email");
		standardExtAndEncodeType.put("ip@SubjectAltNameExt", "ipAddress");
		standardExtAndEncodeType.put("dnName@SubjectAltNameExt", "X500Name");
		standardExtAndEncodeType.put("dnsName@SubjectAltNameExt", "IA5 String");
		standardExtAndEncodeType.put("uriName@SubjectAltNameExt", "IA5 String");
		// 策略限制
		standardExtAndEncodeType.put("requireExplicitPolicy@PolicyConstrants", "Integer");
		standardExtAndEncodeType.put("inhibitPolicyMapping@PolicyConstrants", "Integer");
		// 策略映射(OID)
		standardExtAndEncodeType.put("issuerDomainPolicy@PolicyMappings", "Printable String");
		standardExtAndEncodeType.put("subjectDomainPolicy@PolicyMappings", "Printable String");
		// 个人身份标识码
		standardExtAndEncodeType.put("residenterCardNumber@IdentifyCode", "Printable String");
		standardExtAndEncodeType.put("militaryOfficerCardNumber@IdentifyCode", "Printable String");
		standardExtAndEncodeType.put("passportNumber@IdentifyCode", "Printable String");
		// 个人社会保险号, 企业工商注册号, 组织机构代码, 企业税号
		standardExtAndEncodeType.put("InsuranceNumber@InsuranceNumber", "Printable String");
		// For single-value extensions the subitem name repeats the extension name.
		standardExtAndEncodeType.put("ICRegistrationNumber@ICRegistrationNumber", "Printable String");
		standardExtAndEncodeType.put("OrganizationCode@OrganizationCode", "Printable String");
		standardExtAndEncodeType.put("TaxationNumber@TaxationNumber", "Printable String");
	}
}
