/*
 * Handles a 502 certificate update request by parsing it into CertUPDDownRequest and loading the
 * named certificate template through the connector. It then checks the request's standard and
 * self-defined extension values against that template's policies and forwards a 506
 * CertUpdateRequest through the same connector. doService drives the flow, and getExtenSet builds
 * the ExtenSet with one builder per extension policy, each reading a key map made by
 * constructStandardExtMap. Builder failures are IDAException codes that doService copies into the
 * 502 response; a successful server reply supplies refcode and authcode. The connector and em
 * fields are set at the start of each doService call and read by the helpers afterwards.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CertUPDDownRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CertUpdateResponse;
import cn.com.talvevo.ida.ca.ctml.x509v3.extension.StandardExtension;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.IDAException;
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
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds per-call state in instance fields, so the helpers see the connector and exception manager
 * passed to or fetched by the most recent doService call.
 */
public class CertUpdateService implements IRA502Service {
	// 日志
	private final static Logger log = LoggerFactory
			.getLogger(CertUpdateService.class);
	// 连接器
	private IConnector connector;

	/**
	 * Set in doService before getExtenSet runs, because selfExt reads it to build the message for
	 * a missing required self-defined extension.
	 */
	ExceptionManager em;

	/**
	 * Returns a CertUpdateResponse on every handled path: format errors, extension validation
	 * errors, server errors and connector exceptions are all written into res502 rather than
	 * thrown. The template lookup in the body sits outside any try, so an IDAException from
	 * searchCtml leaves this method, as does a failure of Integer.parseInt on the validity. The
	 * template is queried twice, once here for its KeyPolicy and again inside getExtenSet. When
	 * the template's key policy is local, the retain-key flag from the request is forced to false.
	 */
	@Override
	public Response doService(Request request, IConnector connector)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", IConnector connector=" + connector);
		// Must run before the first searchCtml call, since searchCtml and getExtenSet send their
		// queries through this field rather than through the parameter.
		this.connector = connector;

		// 502请求,应答包
		CertUPDDownRequest req502 = null;
		// Created before parsing so that every early return, including the parse failure below,
		// has a response object to fill in.
		CertUpdateResponse res502 = new CertUpdateResponse();

		// 获取异常处理器
		em = ExceptionManager.getInstance();

		// 解析请求包
		try {
			// Any exception while decoding the incoming Request ends the call with the format
			// error code, its description from em, and the exception appended as detail.
			req502 = new CertUPDDownRequest(request);
		} catch (Exception ex) {
			log.error("", ex);
			// 错误码和错误信息
			res502.setErr(ErrorCodeConstant.CERT_UPDATE_FORMAT_ERROR);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_UPDATE_FORMAT_ERROR));
			res502.appendDetail(ex);
			return res502;
		}

		// 获取502请求中得所有信息
		// 标准扩展项信息
		Hashtable standardExtensions = req502.getStandardExtensions();

		// 自定义扩展项
		Properties extensions = req502.getExtensions();

		// 扩展项集合
		ExtenSet extenSet = null;

		// 证书序列号
		String certSN = req502.getCertSN();

		// 更新起始时间
		String notBefore = req502.getNotBefore();

		// 根据起始时间和有效期计算截止时间
		Date notBeforeDate = JITTime.parseDate(req502.getNotBefore(), "yyyyMMddHHmmssSSS");
		// The end time is derived, not read from the request: notBefore is parsed with pattern
		// yyyyMMddHHmmssSSS and validity is parsed as a day count. For validity "365" the result
		// is notBefore plus 365 days. A non-numeric validity throws NumberFormatException out of
		// doService before any response is built.
		long notAfterLong = JITTime.addDays(notBeforeDate, Integer.parseInt(req502.getValidity()));
		// The long returned by JITTime.addDays is sent as its decimal string, so notAfter is not
		// in the yyyyMMddHHmmssSSS form that notBefore uses.
		String notAfter = String.valueOf(notAfterLong);
		
		// 更新有效期
		String validity = req502.getValidity();

		// 是否更新证书起始时间和有效期
		boolean updateNotAfter = true;

		// 是否更新保留密钥更新
		boolean updateRetainKey = req502.getIsRetainKey();

		// 是否更新证书DN
		boolean isupdateDN = true;

		// 证书使用者DN
		String certDN = req502.getCertDN();

		// 是否更新扩展项
		boolean updateExten = true;

		// 证数模板名称
		String ctmlName = req502.getCtmlName();
		
		//根据证数模板名称查询证书模板
		Ctml ctml = searchCtml(ctmlName);
		
		// 获取密钥策略
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		// 如果密钥策略为本地则updateRetainKey为false
		if (keyPolicy.isLocal())
			updateRetainKey = false;

		// 根据模板信息组装扩展项
		try {
			// 调用内部方法生成ExtenSet
			extenSet = getExtenSet(standardExtensions, extensions, ctmlName);
		} catch (IDAException ex) {
			// 当应用过程中抛出异常时组装返回包返回给客户端
			res502.setErr(ex.getErrCode());
			// 完善错误信息
			if (ex.getErrDesc() != null && !"".equals(ex.getErrDesc())) {
				// A description carried by the exception takes precedence; only when it is null or
				// empty is the text looked up in em by error code.
				res502.setMsg(ex.getErrDesc());
			} else {
				res502.setMsg(em.getErrDesc(ex.getErrCode()));
			}
			// The exception's history goes into the detail, and no 506 request is sent when any
			// extension fails validation.
			res502.appendDetail(ex.getHistory());
			return res502;
		}

		// 封装506请求包
		CertUpdateRequest req506 = new CertUpdateRequest();
		// The DN-update and extension-update flags are always true here, so the server is asked to
		// apply the request's DN and extensions on every update.
		req506.setCertSN(certSN);
		req506.setNotBefore(notBefore);
		req506.setNotAfter(notAfter);
		req506.setValidity(validity);
		req506.setUpdateRetainKey(updateRetainKey);
		req506.setUpdateDN(isupdateDN);
		req506.setCertDN(certDN);
		req506.setUpdateExten(updateExten);
		req506.setCtmlName(ctmlName);
		req506.setValidity(validity);
		// The same ExtenSet instance is passed for both the signature and the encryption
		// certificate.
		req506.setSigExtenSet(extenSet);
		req506.setEncExtenSet(extenSet);
		req506.setUpdateExten(true);

		// 向服务器发送506请求包并接收服务器返回包
		try {
			// The connector reply is cast to the core Response type, and an error value of "0"
			// counts as success; any other value is copied with its message into the 502 response.
			cn.com.talvevo.pki.core.Response response1 = (cn.com.talvevo.pki.core.Response) connector.doBusiness(req506);
			// 判断服务器返回包是否正确
			if (!"0".equals(response1.getErr())) {
				// 服务器返回包不正确的处理方式
				res502.setErr(response1.getErr());
				res502.setMsg(response1.getMsg());
			} else {
				// 服务器返回包是正确的处理方式
				cn.com.talvevo.pki.ca.cert.response.CertUpdateResponse res506 = (cn.com.talvevo.pki.ca.cert.response.CertUpdateResponse) response1;
				// 获取506应答包中的信息
				res502.setRefcode(res506.getRefcode());
				// Only on success is the reply cast to the 506 response type, and only its refcode
				// and authcode are carried back to the caller.
				res502.setAuthcode(res506.getAuthcode());

			}
		} catch (Exception ex) {
			// A connector failure or a failed cast is reported with the business-catch code and
			// the exception as detail, and the method still returns normally.
			log.error("", ex);
			// 错误码和错误信息
			res502.setErr(ErrorCodeConstant.CERT_UPDATE_BUSINESS_CATCH);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_UPDATE_BUSINESS_CATCH));
			res502.appendDetail(ex);
		}
		// 返回包
		long endTime = System.currentTimeMillis() - beginTime;
		// The elapsed time is measured from the start of doService, so it includes both template
		// queries and the 506 round trip.
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
				+ "cn.com.talvevo.ida.Response=" + res502);
		return res502;
	}

	/**
	 * 根据标准扩展、自定义扩展组装ExtenSet
	 * 
	 * @param standardExtensions
	 * @param extensions
	 * @param ctmlName
	 * @return
	 * @throws IDAException
	 */
	ExtenSet getExtenSet(Hashtable standardExtensions, Properties extensions,
			String ctmlName) throws IDAException {
		// 根据ctml名查询相关联的ctml
		Ctml ctml = searchCtml(ctmlName);
		// ExtenSet
		ExtenSet extenSet = new ExtenSet();
		// 构建标准扩展项数据到Map
		Map<String, String> standardExtMap = constructStandardExtMap(standardExtensions);
		// 封装PolicyConstraintsExtImpl
		PolicyConstraintsExtImpl policyConstraintsExtImpl = policyConstraintsExt(
				ctml, standardExtMap);
		// Extensions are added in a fixed order: policy constraints, policy mappings, identify
		// code, subject alternative name, insurance number, organization code, IC registration
		// number, taxation number, then self-defined ones. Each builder returns null when the
		// template has no matching policy or the request gives no value, and that extension is
		// skipped. The first builder that throws aborts the whole set.
		if (policyConstraintsExtImpl != null)
			extenSet.addExten(policyConstraintsExtImpl);
		// 封装PolicyMappingsExtImpl
		PolicyMappingsExtImpl policyMappingsExtImpl = policyMappingsExt(ctml,
				standardExtMap);
		if (policyMappingsExtImpl != null)
			extenSet.addExten(policyMappingsExtImpl);
		// 封装IdentifyCodeExImpl
		IdentifyCodeExtImpl identifyCodeExImpl = identifyCodeExt(ctml,
				standardExtMap);
		if (identifyCodeExImpl != null)
			extenSet.addExten(identifyCodeExImpl);
		// 封装SubjectAltNameExtImpl
		SubjectAltNameExtImpl subjectAltNameExtImpl = subjectAltNameExt(ctml,
				standardExtMap);
		if (subjectAltNameExtImpl != null)
			extenSet.addExten(subjectAltNameExtImpl);
		// 封装InsuranceNumExtImpl
		InsuranceNumExtImpl insuranceNumExtImpl = insuranceNumExt(ctml,
				standardExtMap);
		if (insuranceNumExtImpl != null)
			extenSet.addExten(insuranceNumExtImpl);
		// 封装OrganCodeExtImpl
		OrganCodeExtImpl organCodeExtImpl = organCodeExt(ctml, standardExtMap);
		if (organCodeExtImpl != null)
			extenSet.addExten(organCodeExtImpl);
		// 封装ICRegNumberExtImpl
		ICRegNumberExtImpl iCRegNumberExtImpl = icRegNumExt(ctml,
				standardExtMap);
		if (iCRegNumberExtImpl != null)
			extenSet.addExten(iCRegNumberExtImpl);
		// 封装TaxationNumExtImpl
		TaxationNumExtImpl taxationNumExtImpl = taxationNumExt(ctml,
				standardExtMap);
		if (taxationNumExtImpl != null)
			extenSet.addExten(taxationNumExtImpl);
		// 封装自定义扩展项列表
		List<SelfDefExtImpl> selfDefExtImplList = selfExt(ctml, extensions);
		// 判断是否存在自定义扩展项
		if (selfDefExtImplList != null && selfDefExtImplList.size() > 0) {
			// 存在自定义扩展项,将自定义扩展项添加至扩展项集合
			for (int i = 0; i < selfDefExtImplList.size(); i++) {
				// Self-defined extensions are appended after all standard ones, in the order the
				// template lists their policies.
				extenSet.addExten(selfDefExtImplList.get(i));
			}
			// Both branches return the same set, so an empty self-defined list leaves only the
			// standard extensions.
			return extenSet;
		} else {
			// 不存在自定义扩展项,直接返回扩展项集合
			return extenSet;
		}
	}

	/**
	 * 构建标准扩展项数据到Map
	 * 
	 * @param standardExtensions
	 * @return
	 */
	private Map<String, String> constructStandardExtMap(
			Hashtable standardExtensions) {
		// Flattens the request's standard extensions into one String map that every builder below
		// reads by a fixed key.
		Map<String, String> standardExtMap = new HashMap<String, String>();
		// 判断哈希表是否为空
		if (standardExtensions == null) {
			// A missing table gives an empty map, so every builder sees null values, turns them
			// into "" and treats the extension as absent unless its policy requires it.
			return standardExtMap;
		}
		// 获取哈希表的值集合
		Enumeration enumVector = standardExtensions.elements();
		// Each value in the Hashtable is expected to be a Vector of StandardExtension items, and
		// all of them are merged into one list before keying.
		Vector vAllStandardExt = new Vector();
		// 获取vector类型扩展项的值
		while (enumVector.hasMoreElements()) {
			Vector vStandardExt = (Vector) enumVector.nextElement();
			vAllStandardExt.addAll(vStandardExt);
		}
		// 标准扩展项数量
		int standardExtSize = vAllStandardExt.size();
		// 遍历标准扩展项数据将其存入HashMap
		for (int k = 0; k < standardExtSize; k++) {
			// 获取每一条扩展项
			StandardExtension standardExtItem = (StandardExtension) vAllStandardExt
					.get(k);
			// 对于每一条扩展项获取其扩展项值
			String itemValue = standardExtItem.getStandardValue();
			// 父名
			String parentName = standardExtItem.getParentName();
			// 孩子名
			String childName = standardExtItem.getChildName();
			// 判断孩子名是否为otherName
			if (childName.equalsIgnoreCase("otherName")) {
				// 为otherName时取其oid为键
				String otherNameOid = standardExtItem.getOtherNameOid();
				// 将0ID存入Map
				standardExtMap.put("otherNameOid", otherNameOid);
				// 使用otherName为value值
				standardExtMap.put(otherNameOid + "@" + parentName, itemValue);
			} else {
				// 非otherName时以孩子名@父名为key
				standardExtMap.put(childName + "@" + parentName, itemValue);
			}
		}
		// Keys are childName@parentName; for example, child "email" under parent
		// "SubjectAltNameExt" gives "email@SubjectAltNameExt". An otherName item is keyed by its
		// OID instead of its child name, and its OID is also stored under "otherNameOid", so with
		// several otherName items only the last one visited remains there. Duplicate keys keep the
		// last value visited, in the Hashtable's enumeration order.
		return standardExtMap;
	}

	/**
	 * 生成TaxationNumExtImpl
	 * 
	 * @param ctml
	 * @param standardExtMap
	 * @return
	 * @throws IDAException
	 */
	private TaxationNumExtImpl taxationNumExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		// 获取TaxationNum策略
		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml
				.getPolicy("TaxationNumPolicy");
		// 判断是否存在TaxationNum策略
		if (taxationNumPolicy != null) {
			// 获取纳税人识别号
			String taxationNum = standardExtMap
					.get("TaxationNumber@TaxationNumber");
			// Null is turned into "" so the later equalsIgnoreCase calls cannot fail and absent
			// and empty values are handled alike.
			if (taxationNum == null) {
				taxationNum = "";
			}
			// 纳税人识别号的值不能大于128字节
			if (taxationNum != null && !taxationNum.equals("")
					&& (taxationNum.getBytes().length > 128)) {
				// The limit counts bytes in the platform default charset, not characters; with
				// UTF-8 as default, 43 characters of three bytes each give 129 bytes and are
				// rejected.
				throw new IDAException("80015133");
			}
			// 纳税人识别号是否必填
			if (taxationNumPolicy.isMustSpecify()) {
				// 纳税人识别号为空时抛出异常
				if (taxationNum.equalsIgnoreCase(""))
					throw new IDAException("80015125");
			}
			// 生成TaxationNumExtImpl
			TaxationNumExtImpl taxationNumExtImpl = new TaxationNumExtImpl(
					taxationNum);
			// 返回TaxationNumExtImpl
			if (taxationNum != null && !taxationNum.equals(""))
				return taxationNumExtImpl;
			else
				return null;
		} else {
			// No TaxationNumPolicy in the template means the extension is left out even if the
			// request supplied a value.
			return null;
		}
	}

	/**
	 * 生成ICRegNumExtImpl
	 * 
	 * @param ctml
	 * @param standardExtMap
	 * @return
	 * @throws IDAException
	 */
	private ICRegNumberExtImpl icRegNumExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		// 获取ICRegNum策略
		ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml
				.getPolicy("ICRegNumPolicy");
		// 判断是否存在ICRegNum策略
		if (iCRegNumPolicy != null) {
			// 获取工商注册号
			String icRegNum = standardExtMap
					.get("ICRegistrationNumber@ICRegistrationNumber");
			// Same pattern as the taxation builder: 128-byte limit, must-specify check, and null
			// result for an empty value.
			if (icRegNum == null) {
				icRegNum = "";
			}
			// 工商注册号的值不能大于128字节
			if (icRegNum != null && !icRegNum.equals("")
					&& (icRegNum.getBytes().length > 128)) {
				// The byte limit is checked before the must-specify rule, so an oversized value
				// reports this code even when it is required.
				throw new IDAException("80015132");
			}
			// 工商注册号是否必填
			if (iCRegNumPolicy.isMustSpecify()) {
				// 工商注册号为空时抛出异常
				if (icRegNum.equalsIgnoreCase(""))
					throw new IDAException("80015124");
			}
			// 生成ICREgNumberExtImpl
			ICRegNumberExtImpl iCRegNumberExtImpl = new ICRegNumberExtImpl(
					icRegNum);
			// 返回ICREgNumberExtImpl
			if (icRegNum != null && !icRegNum.equals(""))
				return iCRegNumberExtImpl;
			else
				return null;
		} else {
			// No ICRegNumPolicy means any supplied registration number is ignored.
			return null;
		}
	}

	/**
	 * 生成OrganCodeExtImpl
	 * 
	 * @param ctml
	 * @param standardExtMap
	 * @return
	 * @throws IDAException
	 */
	private OrganCodeExtImpl organCodeExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		// 获取OrganCode策略
		OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml
				.getPolicy("OrganCodePolicy");
		// 判断是否存在OrganCode策略
		if (organCodePolicy != null) {
			// 获取组织机构代码
			String organCode = standardExtMap
					.get("OrganizationCode@OrganizationCode");
			// Same shape as the other single-value builders, keyed on
			// "OrganizationCode@OrganizationCode".
			if (organCode == null) {
				organCode = "";
			}
			// 组织机构代码的值不能大于128字节
			if (organCode != null && !organCode.equals("")
					&& (organCode.getBytes().length > 128)) {
				// Applies the 128-byte limit in the platform default charset.
				throw new IDAException("80015131");
			}
			// 组织机构代码是否必填
			if (organCodePolicy.isMustSpecify()) {
				// 组织机构代码为空时抛出异常
				if (organCode.equalsIgnoreCase(""))
					throw new IDAException("80015123");
			}
			// 生成OrganCodeExtImpl
			OrganCodeExtImpl organCodeExtImpl = new OrganCodeExtImpl(organCode);
			// 返回OrganCodeExtImpl
			if (organCode != null && !organCode.equals(""))
				return organCodeExtImpl;
			else
				return null;
		} else {
			// No OrganCodePolicy means any supplied organization code is ignored.
			return null;
		}
	}

	/**
	 * 生成InsuranceNumExtImpl
	 * 
	 * @param ctml
	 * @param standardExtMap
	 * @return
	 * @throws IDAException
	 */
	private InsuranceNumExtImpl insuranceNumExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		// 获取InsuranceNum策略
		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml
				.getPolicy("InsuranceNumPolicy");
		// 判断是否存在InsuranceNum策略
		if (insuranceNumPolicy != null) {
			// 获取社会保险号
			String insuranceNum = standardExtMap
					.get("InsuranceNumber@InsuranceNumber");
			// This builder reads its policy flag through getMustSpecify rather than isMustSpecify;
			// the empty-value rules are otherwise the same.
			if (insuranceNum == null) {
				insuranceNum = "";
			}
			// 社会保险号的值不能大于128字节
			if (insuranceNum != null && !insuranceNum.equals("")
					&& (insuranceNum.getBytes().length > 128)) {
				// Applies the 128-byte limit before the must-specify check.
				throw new IDAException("80015130");
			}
			// 社会保险号是否必填
			if (insuranceNumPolicy.getMustSpecify()) {
				// 社会保险号为空时抛出异常
				if (insuranceNum.equalsIgnoreCase(""))
					throw new IDAException("80015122");
			}
			// 生成InsuranceNumExtImpl
			InsuranceNumExtImpl insuranceNumExtImpl = new InsuranceNumExtImpl(
					insuranceNum);
			// 返回InsuranceNumExtImpl
			if (insuranceNum != null && !"".equals(insuranceNum))
				return insuranceNumExtImpl;
			else
				return null;
		} else {
			// No InsuranceNumPolicy means any supplied insurance number is ignored.
			return null;
		}
	}

	/**
	 * 生成SubjectAltNameExtImpl
	 * 
	 * @param ctml
	 * @param standardExtMap
	 * @return
	 * @throws IDAException
	 */
	private SubjectAltNameExtImpl subjectAltNameExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		// 获取SubjectAltName策略
		SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml
				.getPolicy("SubjectAltNameExtPolicy");
		// 判断是否存在SubjectAltName策略
		if (subjectAltNameExtPolicy != null) {
			// 获得otherName的Oid
			String otherNameOid = standardExtMap.get("otherNameOid");
			// When no otherName item was in the request, the OID is "" and the otherName lookup
			// below uses the key "@SubjectAltNameExt".
			if (otherNameOid == null) {
				otherNameOid = "";
			}
			// 获取dnName
			String dnName = standardExtMap.get("dnName@SubjectAltNameExt");
			if (dnName == null) {
				dnName = "";
			}
			// 获取dnsName
			String dnsName = standardExtMap.get("dnsName@SubjectAltNameExt");
			if (dnsName == null) {
				dnsName = "";
			}
			// 获取email
			String email = standardExtMap.get("email@SubjectAltNameExt");
			if (email == null) {
				email = "";
			}
			// 获取ipAddress
			String ipAddress = standardExtMap.get("ip@SubjectAltNameExt");
			if (ipAddress == null) {
				ipAddress = "";
			}
			// 获取uriName
			String uriName = standardExtMap.get("uriName@SubjectAltNameExt");
			if (uriName == null) {
				uriName = "";
			}
			// 获取otherName
			String otherName = standardExtMap.get(otherNameOid
					+ "@SubjectAltNameExt");
			if (otherName == null) {
				otherName = "";
			}
			// dnName的值不能大于512字节
			if (dnName != null && !dnName.equals("")
					&& (dnName.getBytes().length > 512)) {
				// All six length limits are checked before the policy is consulted, so a value for
				// a type the policy does not list can still cause a rejection here.
				throw new IDAException("80015134");
			}
			// dnsName的值不能大于128字节
			if (dnsName != null && !dnsName.equals("")
					&& (dnsName.getBytes().length > 128)) {
				throw new IDAException("80015135");
			}
			// email的值不能大于128字节
			if (email != null && !email.equals("")
					&& (email.getBytes().length > 128)) {
				throw new IDAException("80015136");
			}
			// ipAddress的值不能大于15字节(最大IP4)
			if (ipAddress != null && !ipAddress.equals("")
					&& (ipAddress.getBytes().length > 15)) {
				throw new IDAException("80015137");
			}
			// uriName的值不能大于128字节
			if (uriName != null && !uriName.equals("")
					&& (uriName.getBytes().length > 128)) {
				throw new IDAException("80015139");
			}
			// otherNameOid的值不能大于128字节
			if (otherNameOid != null && !otherNameOid.equals("")
					&& (otherNameOid.getBytes().length > 128)) {
				throw new IDAException("80015138");
			}
			// 生成SubjectAltNameExtImpl
			SubjectAltNameExtImpl subjectAltNameExtImpl = new SubjectAltNameExtImpl();
			// 封装dnName
			if (subjectAltNameExtPolicy.hasIdType("dnName")) {
				// 判断dnName是否必填
				if (subjectAltNameExtPolicy.isMustSpecify("dnName")) {
					// dnName是必填的,检查dnName的值是否为空
					if (dnName.equalsIgnoreCase("")) {
						// dnName的值为空,将抛出异常
						throw new IDAException("80015113");
					}
				}
				// 将dnName封装进subjectAltNameExtImpl
				try {
					// A failure inside setDnName is logged and reported as 80015114, so a
					// malformed DN is told apart from a missing one.
					subjectAltNameExtImpl.setDnName(dnName);
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException("80015114");
				}
			}
			// 封装dnsName
			if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
				// 判断dnsName是否必填
				if (subjectAltNameExtPolicy.isMustSpecify("dnsName")) {
					// dnsName是必填的,检查dnsName的值是否为空
					if (dnsName.equalsIgnoreCase("")) {
						// dnsName的值为空,将抛出异常
						throw new IDAException("80015115");
					}
				}
				// 将dnsName封装进subjectAltNameExtImpl
				subjectAltNameExtImpl.setDnsName(dnsName);
			}
			// 封装email
			if (subjectAltNameExtPolicy.hasIdType("email")) {
				// 判断email是否必填
				if (subjectAltNameExtPolicy.isMustSpecify("email")) {
					// email是必填的,检查email的值是否为空
					if (email.equalsIgnoreCase("")) {
						// email的值为空,将抛出异常
						throw new IDAException("80015116");
					}
				}
				// 将email封装进subjectAltNameExtImpl
				subjectAltNameExtImpl.setEmail(email);
			}
			// 封装ipAddress
			if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
				// 判断ipAddress是否必填
				if (subjectAltNameExtPolicy.isMustSpecify("ipAddress")) {
					// ipAddress是必填的,检查ipAddress的值是否为空
					if (ipAddress.equalsIgnoreCase("")) {
						// ipAddress的值为空,将抛出异常
						throw new IDAException("80015117");
					}
				}
				// 将ipAddress封装进subjectAltNameExtImpl
				try {
					// A failure inside setIpAddress is logged and reported as 80015118.
					subjectAltNameExtImpl.setIpAddress(ipAddress);
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException("80015118");
				}
			}
			// 封装otherName
			if (subjectAltNameExtPolicy.hasIdType("otherName")) {
				// 判断otherName是否必填
				if (subjectAltNameExtPolicy.isMustSpecify("otherName")) {
					// otherName是必填的,检查otherName的值是否为空
					if (otherName.equalsIgnoreCase("")) {
						// otherName的值为空,将抛出异常
						throw new IDAException("80015119");
					}
				}
				// 将otherName封装进subjectAltNameExtImpl
				subjectAltNameExtImpl.setOtherNameOid(otherNameOid);
				// The OID is set even when otherName is empty, as long as the policy lists the
				// otherName type.
				try {
					// A failure inside setOtherName is reported as 80015120 without logging the
					// cause.
					subjectAltNameExtImpl.setOtherName(otherName);
				} catch (Exception e) {
					throw new IDAException("80015120");
				}
			}
			// 封装uriName
			if (subjectAltNameExtPolicy.hasIdType("uriName")) {
				// 判断uriName是否必填
				if (subjectAltNameExtPolicy.isMustSpecify("uriName")) {
					// uriName是必填的,检查uriName的值是否为空
					if (uriName.equalsIgnoreCase("")) {
						// uriName的值为空,将抛出异常
						throw new IDAException("80015121");
					}
				}
				// 将uriName封装进subjectAltNameExtImpl
				subjectAltNameExtImpl.setUriName(uriName);
			}
			// 判断当subjectAltNameExtImpl各参数均为空或""时,返回null
			if (!(dnName == null || "".equals(dnName))
					|| !(dnsName == null || "".equals(dnsName))
					|| !(email == null || "".equals(email))
					|| !(ipAddress == null || "".equals(ipAddress))
					|| !(otherName == null || "".equals(otherName))
					|| !(uriName == null || "".equals(uriName))) {
				// 将subjectAltNameExtImpl返回
				return subjectAltNameExtImpl;
			} else {
				// The result is dropped only when all six raw values are empty; otherwise the
				// extension is returned with whichever types the policy allowed set on it.
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 生成IdentifyCodeExImpl
	 * 
	 * @param ctml
	 * @param standardExtMap
	 * @return
	 * @throws IDAException
	 */
	private IdentifyCodeExtImpl identifyCodeExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		// 获取IdentifyCode策略
		IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml
				.getPolicy("IdentifyCodePolicy");
		// 判断是否存在IdentifyCode策略
		if (identifyCodePolicy != null) {
			// 身份证件号
			String idCardNum = standardExtMap
					.get("residenterCardNumber@IdentifyCode");
			// The three identity numbers are read from the "IdentifyCode" parent; any missing one
			// becomes "".
			if (idCardNum == null) {
				idCardNum = "";
			}
			// 军官证件号
			String miliOfficerCardNum = standardExtMap
					.get("militaryOfficerCardNumber@IdentifyCode");
			if (miliOfficerCardNum == null) {
				miliOfficerCardNum = "";
			}
			// 护照号
			String passportNum = standardExtMap
					.get("passportNumber@IdentifyCode");
			if (passportNum == null) {
				passportNum = "";
			}
			// 身份证件号的值应该为15位或18位
			if (idCardNum != null && !idCardNum.equals("")
					&& !((idCardNum.getBytes().length == 15) || (idCardNum
							.getBytes().length == 18))) {
				// An identity card number must be exactly 15 or 18 bytes; for example, 17 ASCII
				// digits are rejected.
				throw new IDAException("80015127");
			}
			// 军官证件号的值应该为7位
			if (miliOfficerCardNum != null && !miliOfficerCardNum.equals("")
					&& !(miliOfficerCardNum.getBytes().length == 7)) {
				// A military officer card number must be exactly 7 bytes.
				throw new IDAException("80015128");
			}
			// 护照的值不应该超过128字节
			if (passportNum != null && !passportNum.equals("")
					&& passportNum.getBytes().length > 128) {
				throw new IDAException("80015129");
			}
			// 生成IdentifyCodeExImpl实例
			IdentifyCodeExtImpl identifyCodeExImpl = new IdentifyCodeExtImpl();
			// 封装身份证件号
			if (identifyCodePolicy.hasIdType("ResidenterCard")) {
				// 判断身份证件号是否必填
				if (identifyCodePolicy.isMustSpecify("ResidenterCard")) {
					// 身份证件号是必填的,检查身份证件号的值是否为空
					if (idCardNum.equalsIgnoreCase("")) {
						// 身份证件号的值为空,将抛出异常
						throw new IDAException("80015110");
					}
				}
				// 将身份证件号封装进identifyCodeExImpl
				identifyCodeExImpl.setIdCardNum(idCardNum);
			}
			// 封装军官证件号
			if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
				// 判断军官证件号是否必填
				if (identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")) {
					// 军官证件号是必填的,检查军官证件号的值是否为空
					if (miliOfficerCardNum.equalsIgnoreCase("")) {
						// 军官证件号的值为空,将抛出异常
						throw new IDAException("80015111");
					}
				}
				// 将军官证件号封装进identifyCodeExImpl
				identifyCodeExImpl.setMiliOfficerCardNum(miliOfficerCardNum);
			}
			// 封装护照号
			if (identifyCodePolicy.hasIdType("Passport")) {
				// 判断护照号是否必填
				if (identifyCodePolicy.isMustSpecify("Passport")) {
					// 护照号是必填的,检查护照号的值是否为空
					if (passportNum.equalsIgnoreCase("")) {
						// 护照号的值为空,将抛出异常
						throw new IDAException("80015112");
					}
				}
				// 将护照号封装进identifyCodeExImpl
				identifyCodeExImpl.setPassportNum(passportNum);
			}
			// 判断当identifyCodeExImpl各参数均为空或""时,identifyCodeExImpl返回null
			if (!((idCardNum == null || "".equals(idCardNum))
					&& (miliOfficerCardNum == null || "".equals(miliOfficerCardNum)) && (passportNum == null || "".equals(passportNum)))) {
				// 将IdentifyCodeExtImpl返回
				return identifyCodeExImpl;
			} else {
				// Null is returned only when all three numbers are empty; otherwise the filled-in
				// instance is returned.
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 生成PolicyMappingsExtImpl
	 * 
	 * @param ctml
	 * @param standardExtMap
	 * @return
	 * @throws IDAException
	 */
	private PolicyMappingsExtImpl policyMappingsExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		// 获取PolicyMapping策略
		PolicyMappingsPolicy policyMappingsPolicy = (PolicyMappingsPolicy) ctml
				.getPolicy("PolicyMappingsPolicy");
		// 判断是否存在PolicyMapping策略
		if (policyMappingsPolicy != null) {
			// 颁发者域策略
			String issuerDomainPolicy = standardExtMap
					.get("issuerDomainPolicy@PolicyMappings");
			// Issuer and subject domain policies form one mapping, so they are validated as a
			// pair.
			if (issuerDomainPolicy == null) {
				issuerDomainPolicy = "";
			}
			// 使用者域策略
			String subjectDomainPolicy = standardExtMap
					.get("subjectDomainPolicy@PolicyMappings");
			if (subjectDomainPolicy == null) {
				subjectDomainPolicy = "";
			}
			// 颁发者域策略的值不能大于128字节
			if (issuerDomainPolicy != null && !issuerDomainPolicy.equals("")
					&& issuerDomainPolicy.getBytes().length > 128) {
				throw new IDAException("80015140");
			}
			// 使用者域策略的值不能大于128字节
			if (subjectDomainPolicy != null && !subjectDomainPolicy.equals("")
					&& subjectDomainPolicy.getBytes().length > 128) {
				throw new IDAException("80015141");
			}
			// 是否必填(必填的时候两个值都不能为空)
			if (policyMappingsPolicy.isMustSpecify()) {
				// 颁发者域策略和使用者域策略有一个为空时抛出异常
				if (issuerDomainPolicy.equalsIgnoreCase("")
						|| subjectDomainPolicy.equalsIgnoreCase("")) {
					throw new IDAException("80015108");
				}
			}
			// 判断颁发者域策略和使用者域策略是否均不为空
			if (!issuerDomainPolicy.equalsIgnoreCase("")
					&& !subjectDomainPolicy.equalsIgnoreCase("")) {
				// 颁发者域策略和使用者域策略格式检验
				if (checkMappingPolicyFormat(issuerDomainPolicy)
						&& checkMappingPolicyFormat(subjectDomainPolicy)) {
					// 生成PolicyMappingsExtImlp
					PolicyMappingsExtImpl policyMappingsExtImpl = new PolicyMappingsExtImpl();
					// 封装PolicyMapping
					policyMappingsExtImpl.addPolicyMapping(issuerDomainPolicy,
							subjectDomainPolicy);
					return policyMappingsExtImpl;
				} else {
					// 颁发者域策略和使用者域策略格式检验失败时抛出异常
					throw new IDAException("80015109");
				}
			} else if (issuerDomainPolicy.equalsIgnoreCase("")
					&& subjectDomainPolicy.equalsIgnoreCase("")) {
				// Both empty means no mapping; exactly one empty is rejected with 80015143 even
				// when the policy does not require the extension.
				return null;
			} else {
				// 颁发者域策略和使用者域策略有一个为空时抛出异常
				throw new IDAException("80015143");
			}
		} else {
			return null;
		}
	}

	/**
	 * 生成PolicyConstraintsExtImpl
	 * 
	 * @param ctml
	 * @param standardExtMap
	 * @return
	 * @throws IDAException
	 */
	private PolicyConstraintsExtImpl policyConstraintsExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		// 获取PolicyConstraints策略
		PolicyConstraintsPolicy policyConstraintsPolicy = (PolicyConstraintsPolicy) ctml
				.getPolicy("PolicyConstraintsPolicy");
		// 判断是否存在PolicyConstraints策略
		if (policyConstraintsPolicy != null) {
			// 获取requireExplicitPolicy的值
			String requireStr = standardExtMap.get("requireExplicitPolicy@PolicyConstrants");
			// Both constraint values are read as strings under the "PolicyConstrants" parent key
			// and must be given together or not at all.
			if (requireStr == null) {
				requireStr = "";
			}
			// 获取inhibitPolicyMapping的值
			String inhibitStr = standardExtMap.get("inhibitPolicyMapping@PolicyConstrants");
			if (inhibitStr == null) {
				inhibitStr = "";
			}
			// 是否必填(必填的时候两个值都不能为空)
			if (policyConstraintsPolicy.isMustSpecify()) {
				// requireStr或inhibitStr为空
				if (requireStr.equalsIgnoreCase("")
						|| inhibitStr.equalsIgnoreCase("")) {
					throw new IDAException("80015105");
				}
			}
			// 判断requireStr和inhibitStr是否均不为空
			if (!requireStr.equalsIgnoreCase("")
					&& !inhibitStr.equalsIgnoreCase("")) {
				// 封装PolicyConstraints
				int require = 0;
				int inhibit = 0;
				try {
					// Each value must parse as an int, and each has its own error code: a
					// non-numeric require value gives 80015106, a non-numeric inhibit value gives
					// 80015107.
					require = Integer.parseInt(requireStr);
				} catch (Exception e) {
					throw new IDAException("80015106");
				}
				try {
					inhibit = Integer.parseInt(inhibitStr);
				} catch (Exception e) {
					throw new IDAException("80015107");
				}
				// For example, "0" and "1" produce new PolicyConstraintsExtImpl(0, 1); negative
				// numbers pass this parse unchanged.
				return new PolicyConstraintsExtImpl(require, inhibit);
			} else if (requireStr.equalsIgnoreCase("")
					&& inhibitStr.equalsIgnoreCase("")) {
				// Both empty means no constraints extension; exactly one empty is rejected with
				// 80015142.
				return null;
			} else {
				// requireStr或inhibitStr有一个为空
				throw new IDAException("80015142");
			}
		} else {
			return null;
		}
	}

	/**
	 * 判断自定义扩展项信息是否合法并且返回List<SelfDefExtImpl>数据
	 * 
	 * @param ctml
	 * @param extensions
	 * @return List<SelfDefExtImpl>
	 * @throws IDAException
	 */
	private List<SelfDefExtImpl> selfExt(Ctml ctml, Properties extensions)
			throws IDAException {
		// 判断是否存在自定义扩展项
		if (extensions == null)
			// 无自定义扩展项，使用空集合
			extensions = new Properties();
		// 自定义扩展项封装类列表
		List<SelfDefExtImpl> selfDefExtImplList = new ArrayList<SelfDefExtImpl>();
		// 获取自定义扩展项策略
		IPolicy[] selfExtPolicy = ctml.getSelfExtenPolicy();
		// 判断是否存在自定义扩展项策略
		if (selfExtPolicy != null && selfExtPolicy.length > 0) {
			// 自定义扩展项策略循环遍历
			for (int i = 0; i < selfExtPolicy.length; i++) {
				// 每条自定义扩展项策略
				SelfDefPolicy policy = (SelfDefPolicy) selfExtPolicy[i];
				// 判断策略标识是否为serverSet
				if (policy.getMustSpecify().equalsIgnoreCase("serverSet")) {
					// 取出自定义扩展项并且转成SelfDefExImpl
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					// 设置自定义扩展项名字
					selfExt.setName(policy.getName());
					// 设置自定义扩展项值
					selfExt.setExtensionValue(policy.getDefValue());
					// 设置自定义扩展项oid
					selfExt.setOID(policy.getOID());
					// 将签发自定义扩展项加入列表
					selfDefExtImplList.add(selfExt);
				}
				// 判断策略标识是否为allow
				if (policy.getMustSpecify().equalsIgnoreCase("allow")) {
					// 取出自定义扩展项并且转成SelfDefExImpl
					String value = (String) extensions.get(policy.getName());
					// In "allow" mode the value comes from the request as is, so a name missing
					// from the Properties still yields an extension whose value is null.
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					// 设置自定义扩展项名字
					selfExt.setName(policy.getName());
					// 设置自定义扩展项值
					selfExt.setExtensionValue(value);
					// 设置自定义扩展项oid
					selfExt.setOID(policy.getOID());
					// 将签发自定义扩展项加入列表
					selfDefExtImplList.add(selfExt);
				}
				// 判断策略标识是否为must
				if (policy.getMustSpecify().equalsIgnoreCase("must")) {
					// 取出自定义扩展项并且转成SelfDefExImpl
					String value = (String) extensions.get(policy.getName());
					// 必填的自定义扩展项值为空时抛出异常
					if (value == null || "".equals(value)) {
						// In "must" mode a missing or empty value aborts with the
						// self-defined-name code, and em formats the description with the policy
						// name.
						throw new IDAException(ErrorCodeConstant.CERT_UPDATE_SELFEXTNAMEMUST, em.getErrDesc(ErrorCodeConstant.CERT_UPDATE_SELFEXTNAMEMUST, policy.getName()));
					}
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					// 设置自定义扩展项名字
					selfExt.setName(policy.getName());
					// 设置自定义扩展项值
					selfExt.setExtensionValue(value);
					// 设置自定义扩展项oid
					selfExt.setOID(policy.getOID());
					// 将签发自定义扩展项加入列表
					selfDefExtImplList.add(selfExt);
				}
			}
			// Policies whose mode is none of "serverSet", "allow" or "must" contribute nothing,
			// and a "serverSet" policy ignores any value the request sends.
			return selfDefExtImplList;
		} else {
			// Without self-defined policies, request values in the Properties are not used at all.
			return selfDefExtImplList;
		}
	}

	/**
	 * Looks up the template by name through the connector field, so doService must have set that
	 * field first.
	 */
	private Ctml searchCtml(String ctmlName) throws IDAException {
		// 查询证书模板
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(ctmlName);
		// The status filter string is passed through as is, selecting templates in either the
		// UNUSED or the USING state.
		ctmlQueryReq.setStatus("UNUSED|USING");
		Ctml ctml = null;
		try {
			// Any exception from the connector call or from the response cast is rethrown below as
			// 80015103 with the cause attached.
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response) connector.doBusiness(ctmlQueryReq);

			// A non-"0" error value from the server becomes an IDAException carrying the server's
			// code and message.
			if (!response.getErr().equals("0"))
				throw new IDAException(response.getErr(), response.getMsg());

			CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;

			if (ctmlQueryRep.getCtmlList() != null
					&& ctmlQueryRep.getCtmlList().size() > 0) {
				// If several templates match, only the first in the returned list is used; an
				// empty or null list leaves ctml null and yields 80015104.
				ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
			}
			if (ctml == null)
				throw new IDAException("80015104");

			return ctml;
		} catch (Exception ex) {
			throw new IDAException("80015103", ex);
		}

	}

	/**
	 * Checks a dotted OID-style value: the first arc is 0 to 3, the second is 0 to 38, and at
	 * least one more numeric arc follows.
	 */
	public boolean checkMappingPolicyFormat(String mappingPolicy) {
		long beginTime = System.currentTimeMillis();
		log
				.info("BEGIN INPARAM:String mappingPolicy=" + mappingPolicy + "");
		// 检验颁发者域策略和使用者域策略格式是否正确
		String regex = "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
		// 创建 Pattern 对象
		Pattern p = Pattern.compile(regex);
		// 创建 matcher 对象
		Matcher m = p.matcher(mappingPolicy);
		boolean match = m.matches();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
				+ "boolean=" + match);
		// The pattern is compiled again on each call, and both the input and the result are
		// logged.
		return match;
	}
}
