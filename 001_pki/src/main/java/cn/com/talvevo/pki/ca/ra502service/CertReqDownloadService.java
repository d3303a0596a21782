/*
 * Handles a request to issue a certificate and return it for download. It parses the incoming
 * request, checks each requested extension value against the policies of the named certificate
 * template, and builds an ExtenSet from them. It then revokes a matching certificate that is still
 * "Undown" if the same operator applied for it. Next it sends an apply-and-download request
 * through the connector and copies the returned P7B, serial number and KMC flag into the reply.
 * The connector and ExceptionManager are kept in fields by doService, and every helper reads them
 * from there. Helpers report problems by throwing IDAException with a specific code, and doService
 * turns that into the reply's error code and message.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CertReqDownRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CertReqDownResponse;
import cn.com.talvevo.ida.ca.ctml.x509v3.extension.StandardExtension;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertApplyDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyDownResponse;
import cn.com.talvevo.pki.ca.cert.response.CertQueryResponse;
import cn.com.talvevo.pki.ca.cert.response.CertRevokeResponse;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.IDAException;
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

import java.util.ArrayList;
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

public class CertReqDownloadService implements IRA502Service {
	private static final Logger log = LoggerFactory
			.getLogger(CertReqDownloadService.class);
	/**
	 * Replaced at the start of each doService call and read by checkCert, revokeSameCert and
	 * searchCtml; getExtenSet reaches it through searchCtml, so it needs doService to have set
	 * this first.
	 */
	private IConnector connector;
	/**
	 * Looked up in doService before getExtenSet runs, because selfExt reads it through this field
	 * to build the per-name message for a missing required extension.
	 */
	ExceptionManager em;

	/**
	 * Failures in request parsing, extension validation, the lookup, the revocation or the apply
	 * step are all written onto the returned CertReqDownResponse as an error code and message
	 * rather than thrown. Only the apply step's success fills the certificate fields.
	 */
	@Override
	public Response doService(Request request, IConnector connector)
			throws IDAException {
		// Start time for the END TOTALTIME log line; the elapsed value is in milliseconds.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(
				request).append(", IConnector connector=").append(connector)
				.toString());
		// Stored so the private helpers send their queries over the same connector this call was
		// given.
		this.connector = connector;
		CertReqDownRequest req502 = null;
		CertReqDownResponse res502 = new CertReqDownResponse();
		// Must be assigned before getExtenSet, since selfExt uses this.em when a required
		// self-defined extension is missing.
		em = ExceptionManager.getInstance();
		try {
			// Any exception while parsing the raw request is reported as
			// CERT_REQUEST_FORMAT_ERROR, with the exception attached as detail. The method returns
			// at once, so the connector is never called.
			req502 = new CertReqDownRequest(request);
		} catch (Exception ex) {
			log.error("", ex);
			res502.setErr(ErrorCodeConstant.CERT_REQUEST_FORMAT_ERROR);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_REQUEST_FORMAT_ERROR));
			res502.appendDetail(ex);
			return res502;
		}
		String certDN = req502.getCertDN();
		String ctmlName = req502.getCtmlName();
		String notBefore = req502.getNotBefore();
		String validity = req502.getValidity();
		Hashtable standardExtensions = req502.getStandardExtensions();
		Properties extensions = req502.getExtensions();
		ExtenSet extenSet = null;
		try {
			// The extension set is built and validated before any certificate lookup. A bad value
			// therefore returns an error without touching an existing certificate.
			extenSet = getExtenSet(standardExtensions, extensions, ctmlName);
		} catch (IDAException ex) {
			res502.setErr(ex.getErrCode());
			// The reply prefers the exception's own description, such as the text selfExt builds
			// naming the missing extension. Only when that description is null or empty is the
			// message looked up by error code.
			if ((ex.getErrDesc() == null) || ("".equals(ex.getErrDesc()))) {
				res502.setMsg(em.getErrDesc(ex.getErrCode())); // get Msg from
																// Globalconfig
																// according to
																// errcode
			} else {
				res502.setMsg(ex.getErrDesc());
			}
			// The exception's history is attached as detail so the reply carries the chain behind
			// the code.
			res502.appendDetail(ex.getHistory());
			return res502;
		}
		try {
			// 申请前按DN和证书模版查询证书是否存在
			CertInfo certinfos[] = checkCert(certDN, ctmlName);
			// 如果证书存在且状态为未下载,则吊销证书
			if ((certinfos != null) && (certinfos.length > 0)) {
				// Only the first returned certificate is examined. It is revoked only when its
				// status is "Undown" and its applicant equals the operator DN of the incoming
				// request. If the result is null or empty, or either condition fails, nothing is
				// revoked and the apply step still runs.
				if ((certinfos[0].getCertStatus().equals("Undown"))
						&& (certinfos[0].getApplicant().equals(
								request.getOperator().getOperatorDN()))) { // 状态为未下载
					CertRevokeRequest revoke506 = new CertRevokeRequest();
					revoke506.setCertSN(certinfos[0].getCertSN());
					// The revocation reason is sent as the string "4", exactly as given.
					revoke506.setRevokeREASON("4");
					// A failed revocation throws IDAException. The catch below turns it into
					// CERT_REQUEST_BUSINESS_CATCH, so no new certificate is requested in that
					// case.
					revokeSameCert(revoke506);
				}
			} else if ((certinfos != null) && (certinfos.length > 1)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_QUERYSAMECERT);
			}

			CertApplyDownRequest req506 = new CertApplyDownRequest();
			req506.setCertDN(certDN);
			req506.setCtmlName(ctmlName);
			req506.setNotBefore(notBefore);
			req506.setValidity(validity);
			// The same ExtenSet instance is given as both the signing and the encryption extension
			// set.
			req506.setSigExtenSet(extenSet);
			req506.setEncExtenSet(extenSet);
			// The PKCS#10 data from the parsed request is passed on as parsed.
			req506.setP10(req502.getP10());
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response) this.connector
					.doBusiness(req506);
			// "0" is the success code. Any other code and message from the connector are copied
			// into the reply without detail.
			if (!"0".equals(response.getErr())) {
				res502.setErr(response.getErr());
				res502.setMsg(response.getMsg());
			} else {
				// The cast assumes the connector answers this request type with a
				// CertApplyDownResponse. Any other type raises ClassCastException, which the catch
				// below reports.
				CertApplyDownResponse res506 = (CertApplyDownResponse) response;
				res502.setP7b(res506.getP7b());
				res502.setCertSN(res506.getCertSN());
				res502.setUseKMC(res506.getUseKMC());
			}
		} catch (Exception ex) {
			// Every exception from the lookup, revocation, apply or cast ends up here, including
			// IDAExceptions carrying their own codes. All of them replace the code with
			// CERT_REQUEST_BUSINESS_CATCH, and the original is kept only as appended detail.
			log.error("", ex);
			res502.setErr(ErrorCodeConstant.CERT_REQUEST_BUSINESS_CATCH);
			res502.setMsg(em.getErrDesc(ErrorCodeConstant.CERT_REQUEST_BUSINESS_CATCH));
			res502.appendDetail(ex);
		}
		// Elapsed time in milliseconds since beginTime, logged with the final reply on both the
		// success and error paths that reach here.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:cn.com.talvevo.ida.Response=").append(res502)
				.toString());
		return res502;
	}

	/**
	 * Asks the connector for certificates with the given subject and template whose status is
	 * "Undown", using exact matching. Returns whatever array the query response holds.
	 */
	private CertInfo[] checkCert(String subject, String ctmlName)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:<no args>");
		CertQueryParams cert = new CertQueryParams();
		// Exact matching is set both on the query parameters and on the request, so the subject
		// and template name are not treated as partial patterns.
		cert.setCertStatus("Undown");
		cert.setCtmlName(ctmlName);
		cert.setSubject(subject);
		cert.setExactQuery(true);

		CertQueryRequest certQueryRequest = new CertQueryRequest();
		certQueryRequest.setCert(cert);
		// Requests one page from index 0 with up to 10 rows. Any further matches are not seen by
		// doService.
		certQueryRequest.setFromIndex("0");
		certQueryRequest.setRowCount("10");
		certQueryRequest.setExactQuery("true");

		try {
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response) connector
					.doBusiness(certQueryRequest);
			// A non-"0" code is thrown here, but the catch below rewraps it, so the caller never
			// sees the remote code directly.
			if (!"0".equals(response.getErr())) {
				throw new IDAException(response.getErr(), response.getMsg());
			}
			CertQueryResponse certQueryResponse = (CertQueryResponse) response;
			// May be null or empty; doService checks both before reading the first element.
			CertInfo[] UndownCerts = certQueryResponse.getCertInfos();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:UndownCerts").toString());
			return UndownCerts;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(ErrorCodeConstant.CERT_REQUEST_QUERYSAMECERT, ex);
		}
	}

	/**
	 * Sends the prepared revocation request through the connector. It throws on a missing response
	 * or a non-"0" code and otherwise returns the CertRevokeResponse.
	 */
	private cn.com.talvevo.pki.core.Response revokeSameCert(
			CertRevokeRequest revoke506) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:<no args>");
		cn.com.talvevo.pki.core.Response response;
		try {
			response = (cn.com.talvevo.pki.core.Response) this.connector
					.doBusiness(revoke506);
			// A null response is turned into an exception inside the try, so it is reported as
			// CERT_REQUEST_REVOKESAMECERT, the same as a connector failure.
			if (response == null) {
				throw new IDAException("response is null");
			}
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(ErrorCodeConstant.CERT_REQUEST_REVOKESAMECERT, ex);
		}
		// This check sits outside the try, so the remote error code and message propagate
		// unchanged instead of being rewrapped.
		if (!"0".equals(response.getErr())) {
			throw new IDAException(response.getErr(), response.getMsg());
		}
		CertRevokeResponse res506 = (CertRevokeResponse) response;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:cn.com.talvevo.ida.Response=").append(res506)
				.toString());
		return res506;
	}

	/**
	 * Loads the named template, flattens the requested standard extension values into one map, and
	 * runs one builder per extension type in a fixed order. The first builder that rejects a value
	 * throws, and the later ones do not run. A builder returns null when the template has no
	 * policy for its type or the request gives no value, and nothing is added then. Self-defined
	 * extensions come last.
	 */
	ExtenSet getExtenSet(Hashtable standardExtensions, Properties extensions,
			String ctmlName) throws IDAException {
		// searchCtml throws if no template with this name is found, so ctml is never null below.
		Ctml ctml = searchCtml(ctmlName); // 根据名字查询CTML

		ExtenSet extenSet = new ExtenSet();

		// Built once and shared by all the standard-extension builders. Each builder reads its
		// values by "child@parent" key.
		Map<String, String> standardExtMap = constructStandardExtMap(standardExtensions);

		PolicyConstraintsExtImpl policyConstraintsExtImpl = policyConstraintsExt(
				ctml, standardExtMap);
		if (policyConstraintsExtImpl != null) {
			extenSet.addExten(policyConstraintsExtImpl);
		}

		PolicyMappingsExtImpl policyMappingsExtImpl = policyMappingsExt(ctml,
				standardExtMap);
		if (policyMappingsExtImpl != null) {
			extenSet.addExten(policyMappingsExtImpl);
		}

		IdentifyCodeExtImpl identifyCodeExImpl = identifyCodeExt(ctml,
				standardExtMap);
		if (identifyCodeExImpl != null) {
			extenSet.addExten(identifyCodeExImpl);
		}

		SubjectAltNameExtImpl subjectAltNameExtImpl = subjectAltNameExt(ctml,
				standardExtMap);
		if (subjectAltNameExtImpl != null) {
			extenSet.addExten(subjectAltNameExtImpl);
		}

		InsuranceNumExtImpl insuranceNumExtImpl = insuranceNumExt(ctml,
				standardExtMap);
		if (insuranceNumExtImpl != null) {
			extenSet.addExten(insuranceNumExtImpl);
		}

		OrganCodeExtImpl organCodeExtImpl = organCodeExt(ctml, standardExtMap);
		if (organCodeExtImpl != null) {
			extenSet.addExten(organCodeExtImpl);
		}

		ICRegNumberExtImpl iCRegNumberExtImpl = icRegNumExt(ctml,
				standardExtMap);
		if (iCRegNumberExtImpl != null) {
			extenSet.addExten(iCRegNumberExtImpl);
		}

		TaxationNumExtImpl taxationNumExtImpl = taxationNumExt(ctml,
				standardExtMap);
		if (taxationNumExtImpl != null) {
			extenSet.addExten(taxationNumExtImpl);
		}

		// selfExt returns a list on every path, possibly empty. Its entries keep the order of the
		// template's self-defined policies.
		List<SelfDefExtImpl> selfDefExtImplList = selfExt(ctml, extensions);
		if ((selfDefExtImplList != null) && (selfDefExtImplList.size() > 0)) {
			for (int i = 0; i < selfDefExtImplList.size(); i++) {
				extenSet.addExten(selfDefExtImplList.get(i));
			}
		}
		return extenSet;
	}

	/**
	 * The Hashtable's values are Vectors of StandardExtension; its keys are ignored. All vectors
	 * are merged, and each item is stored under "childName@parentName". For example, parent
	 * "IdentifyCode" with child "passportNumber" gives the key "passportNumber@IdentifyCode". A
	 * later item with the same key overwrites an earlier one, and Hashtable enumeration order is
	 * not defined.
	 */
	private Map<String, String> constructStandardExtMap(
			Hashtable standardExtensions) {
		Map<String, String> standardExtMap = new HashMap();
		// A null table gives an empty map, so every builder finds no values and treats them as
		// empty strings.
		if (standardExtensions == null) {
			return standardExtMap;
		}
		Enumeration enumVector = standardExtensions.elements();
		Vector vAllStandardExt = new Vector();
		while (enumVector.hasMoreElements()) {
			Vector vStandardExt = (Vector) enumVector.nextElement();
			vAllStandardExt.addAll(vStandardExt);
		}
		int standardExtSize = vAllStandardExt.size();
		for (int k = 0; k < standardExtSize; k++) {
			StandardExtension standardExtItem = (StandardExtension) vAllStandardExt
					.get(k);
			String itemValue = standardExtItem.getStandardValue();
			String parentName = standardExtItem.getParentName();
			String childName = standardExtItem.getChildName();
			// An otherName item is keyed by its OID instead of its child name. The OID is also
			// stored under "otherNameOid" so subjectAltNameExt can rebuild the key. For example,
			// OID "1.2.3" under parent SubjectAltNameExt stores "otherNameOid" → "1.2.3" and
			// "1.2.3@SubjectAltNameExt" → the value. With several otherName items, the last one's
			// OID is kept.
			if (childName.equalsIgnoreCase("otherName")) {
				String otherNameOid = standardExtItem.getOtherNameOid();
				standardExtMap.put("otherNameOid", otherNameOid);
				standardExtMap.put(otherNameOid + "@" + parentName, itemValue);
			} else {
				standardExtMap.put(childName + "@" + parentName, itemValue);
			}
		}
		return standardExtMap;
	}

	/**
	 * Applies only if the template has a TaxationNumPolicy. A missing value becomes "" first. The
	 * value is rejected if over 128 bytes, then rejected if the policy requires it and it is
	 * empty. Otherwise an extension is returned for a non-empty value and null for an empty one.
	 * The next three builders follow the same steps with their own keys and error codes.
	 */
	private TaxationNumExtImpl taxationNumExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml
				.getPolicy("TaxationNumPolicy");
		if (taxationNumPolicy != null) {
			// Read from the key whose child and parent names are both TaxationNumber.
			String taxationNum = standardExtMap
					.get("TaxationNumber@TaxationNumber");
			if (taxationNum == null) {
				taxationNum = "";
			}

			// getBytes() encodes with the platform default charset, so the limit counts encoded
			// bytes, not characters. Under UTF-8, 43 three-byte characters make 129 bytes and are
			// rejected.
			if ((taxationNum != null) && (!taxationNum.equals(""))
					&& (taxationNum.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_TAXATIONNUM128);
			}

			// The length check runs before the required check, so an oversized value reports
			// TAXATIONNUM128 even on a template where the value is required.
			if ((taxationNumPolicy.isMustSpecify())
					&& (taxationNum.equalsIgnoreCase(""))) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_TAXATIONNUMMUST);
			}
			TaxationNumExtImpl taxationNumExtImpl = new TaxationNumExtImpl(
					taxationNum);
			// An empty value that the policy does not require gives null, so the extension is left
			// out even though the template has this policy.
			if ((taxationNum == null) || (taxationNum.equals(""))) {
				taxationNumExtImpl = null;
			}
			return taxationNumExtImpl;
		}
		return null;
	}

	/**
	 * Same steps as taxationNumExt, using the ICRegistrationNumber key, a 128-byte limit and the
	 * ICREGNUM error codes.
	 */
	private ICRegNumberExtImpl icRegNumExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml
				.getPolicy("ICRegNumPolicy");
		if (iCRegNumPolicy != null) {
			String icRegNum = standardExtMap
					.get("ICRegistrationNumber@ICRegistrationNumber");
			if (icRegNum == null) {
				icRegNum = "";
			}

			if ((icRegNum != null) && (!icRegNum.equals(""))
					&& (icRegNum.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ICREGNUM128);
			}

			if ((iCRegNumPolicy.isMustSpecify())
					&& (icRegNum.equalsIgnoreCase(""))) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ICREGNUMMUST);
			}
			ICRegNumberExtImpl iCRegNumberExtImpl = new ICRegNumberExtImpl(
					icRegNum);
			if ((icRegNum == null) || (icRegNum.equals(""))) {
				iCRegNumberExtImpl = null;
			}
			return iCRegNumberExtImpl;
		}
		return null;
	}

	/**
	 * Same steps as taxationNumExt, using the OrganizationCode key, a 128-byte limit and the
	 * ORGANCODE error codes.
	 */
	private OrganCodeExtImpl organCodeExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml
				.getPolicy("OrganCodePolicy");
		if (organCodePolicy != null) {
			String organCode = standardExtMap
					.get("OrganizationCode@OrganizationCode");
			if (organCode == null) {
				organCode = "";
			}

			if ((organCode != null) && (!organCode.equals(""))
					&& (organCode.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ORGANCODE128);
			}

			if ((organCodePolicy.isMustSpecify())
					&& (organCode.equalsIgnoreCase(""))) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ORGANCODEMUST);
			}
			OrganCodeExtImpl organCodeExtImpl = new OrganCodeExtImpl(organCode);
			if ((organCode == null) || (organCode.equals(""))) {
				organCodeExtImpl = null;
			}
			return organCodeExtImpl;
		}
		return null;
	}

	/**
	 * Same steps as taxationNumExt, using the InsuranceNumber key and a 128-byte limit. The
	 * required flag is read through getMustSpecify.
	 */
	private InsuranceNumExtImpl insuranceNumExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml
				.getPolicy("InsuranceNumPolicy");
		if (insuranceNumPolicy != null) {
			String insuranceNum = standardExtMap
					.get("InsuranceNumber@InsuranceNumber");
			if (insuranceNum == null) {
				insuranceNum = "";
			}

			if ((insuranceNum != null) && (!insuranceNum.equals(""))
					&& (insuranceNum.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_INSURANCENUM128);
			}

			if ((insuranceNumPolicy.getMustSpecify())
					&& (insuranceNum.equalsIgnoreCase(""))) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_INSURANCENUMMUST);
			}
			InsuranceNumExtImpl insuranceNumExtImpl = new InsuranceNumExtImpl(
					insuranceNum);
			if ((insuranceNum == null) || ("".equals(insuranceNum))) {
				insuranceNumExtImpl = null;
			}
			return insuranceNumExtImpl;
		}
		return null;
	}

	/**
	 * Applies only if the template has a SubjectAltNameExtPolicy. It reads six alternative-name
	 * values, each defaulting to "", and rejects any that exceed its byte limit. Then, for each
	 * name type the policy lists, it enforces the required flag and copies the value onto one
	 * SubjectAltNameExtImpl.
	 */
	private SubjectAltNameExtImpl subjectAltNameExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml
				.getPolicy("SubjectAltNameExtPolicy");
		if (subjectAltNameExtPolicy != null) {

			String otherNameOid = standardExtMap.get("otherNameOid");
			if (otherNameOid == null) {
				otherNameOid = "";
			}
			String dnName = standardExtMap.get("dnName@SubjectAltNameExt");
			if (dnName == null) {
				dnName = "";
			}
			String dnsName = standardExtMap.get("dnsName@SubjectAltNameExt");
			if (dnsName == null) {
				dnsName = "";
			}
			String email = standardExtMap.get("email@SubjectAltNameExt");
			if (email == null) {
				email = "";
			}
			String ipAddress = standardExtMap.get("ip@SubjectAltNameExt");
			if (ipAddress == null) {
				ipAddress = "";
			}
			String uriName = standardExtMap.get("uriName@SubjectAltNameExt");
			if (uriName == null) {
				uriName = "";
			}
			// The otherName value's key is rebuilt from the OID that constructStandardExtMap
			// stored under "otherNameOid".
			String otherName = standardExtMap.get(otherNameOid
					+ "@SubjectAltNameExt");
			if (otherName == null) {
				otherName = "";
			}

			if ((dnName != null) && (!dnName.equals(""))
					&& (dnName.getBytes().length > 512)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_DNNAME512);
			}

			if ((dnsName != null) && (!dnsName.equals(""))
					&& (dnsName.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_DNSNAME128);
			}

			if ((email != null) && (!email.equals(""))
					&& (email.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_EMAIL128);
			}

			if ((ipAddress != null) && (!ipAddress.equals(""))
					&& (ipAddress.getBytes().length > 15)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_IPADDRESS15);
			}

			if ((uriName != null) && (!uriName.equals(""))
					&& (uriName.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_URINAME128);
			}

			if ((otherNameOid != null) && (!otherNameOid.equals(""))
					&& (otherNameOid.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_OTHERNAMEOID128);
			}

			SubjectAltNameExtImpl subjectAltNameExtImpl = new SubjectAltNameExtImpl();

			// do check
			if (subjectAltNameExtPolicy.hasIdType("dnName")) {
				if ((subjectAltNameExtPolicy.isMustSpecify("dnName"))
						&& (dnName.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_DNNAMEMUST);
				}
				// setDnName can reject a string it cannot use as a DN. That failure is logged and
				// reported as CERT_REQUEST_NOTDNNAMETYPE.
				try {
					subjectAltNameExtImpl.setDnName(dnName);
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_NOTDNNAMETYPE);
				}
			}

			if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
				if ((subjectAltNameExtPolicy.isMustSpecify("dnsName"))
						&& (dnsName.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_DNSNAMEMUST);
				}
				subjectAltNameExtImpl.setDnsName(dnsName);
			}

			if (subjectAltNameExtPolicy.hasIdType("email")) {
				if ((subjectAltNameExtPolicy.isMustSpecify("email"))
						&& (email.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_EMAILMUST);
				}
				subjectAltNameExtImpl.setEmail(email);
			}

			if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
				if ((subjectAltNameExtPolicy.isMustSpecify("ipAddress"))
						&& (ipAddress.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_IPADDRESSMUST);
				}
				// A value setIpAddress cannot accept is logged and reported as
				// CERT_REQUEST_ERRIPADDRESS.
				try {
					subjectAltNameExtImpl.setIpAddress(ipAddress);
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ERRIPADDRESS);
				}
			}

			if (subjectAltNameExtPolicy.hasIdType("otherName")) {
				if ((subjectAltNameExtPolicy.isMustSpecify("otherName"))
						&& (otherName.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_OTHERNNAMEMUST);
				}
				// The OID is set before the value. A failure in setOtherName becomes
				// CERT_REQUEST_ERROTHERNNAME without being logged.
				subjectAltNameExtImpl.setOtherNameOid(otherNameOid);
				try {
					subjectAltNameExtImpl.setOtherName(otherName);
				} catch (Exception e) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ERROTHERNNAME);
				}
			}

			if (subjectAltNameExtPolicy.hasIdType("uriName")) {
				if ((subjectAltNameExtPolicy.isMustSpecify("uriName"))
						&& (uriName.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_URINAMEMUST);
				}
				subjectAltNameExtImpl.setUriName(uriName);
			}

			// The extension is dropped only when all six values are empty. Any non-empty value
			// keeps the built object.
			if (((dnName == null) || ("".equals(dnName)))
					&& ((dnsName == null) || ("".equals(dnsName)))
					&& ((email == null) || ("".equals(email)))
					&& ((ipAddress == null) || ("".equals(ipAddress)))
					&& ((otherName == null) || ("".equals(otherName)))
					&& ((uriName == null) || ("".equals(uriName)))) {
				subjectAltNameExtImpl = null;
			}
			return subjectAltNameExtImpl;
		}
		return null;
	}

	/**
	 * Applies only if the template has an IdentifyCodePolicy. It reads three identity numbers,
	 * each defaulting to "", and checks their byte lengths. Then, for each card type the policy
	 * lists, it enforces the required flag and copies the number onto one IdentifyCodeExtImpl.
	 */
	private IdentifyCodeExtImpl identifyCodeExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml
				.getPolicy("IdentifyCodePolicy");
		if (identifyCodePolicy != null) {
			String idCardNum = standardExtMap
					.get("residenterCardNumber@IdentifyCode");
			if (idCardNum == null) {
				idCardNum = "";
			}
			String miliOfficerCardNum = standardExtMap
					.get("militaryOfficerCardNumber@IdentifyCode");
			if (miliOfficerCardNum == null) {
				miliOfficerCardNum = "";
			}
			String passportNum = standardExtMap
					.get("passportNumber@IdentifyCode");
			if (passportNum == null) {
				passportNum = "";
			}

			// The residenter card number must be exactly 15 or 18 bytes, so a 17-byte value is
			// rejected. The military officer card number must be exactly 7 bytes, and the passport
			// number at most 128. Empty values skip these checks.
			if ((idCardNum != null) && (!idCardNum.equals(""))
					&& (idCardNum.getBytes().length != 15)
					&& (idCardNum.getBytes().length != 18)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_IDCARDNUM15OR18);
			}
			if ((miliOfficerCardNum != null)
					&& (!miliOfficerCardNum.equals(""))
					&& (miliOfficerCardNum.getBytes().length != 7)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MILIOFFICERCARDNUM7);
			}
			if ((passportNum != null) && (!passportNum.equals(""))
					&& (passportNum.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_PASSPORTNUM128);
			}

			IdentifyCodeExtImpl identifyCodeExImpl = new IdentifyCodeExtImpl();
			// The policy's type names ("ResidenterCard", "MilitaryOfficerCard", "Passport") differ
			// from the map child names used above.
			if (identifyCodePolicy.hasIdType("ResidenterCard")) {
				if ((identifyCodePolicy.isMustSpecify("ResidenterCard"))
						&& (idCardNum.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_IDENTIFYCODEPOLICYMUST);
				}
				identifyCodeExImpl.setIdCardNum(idCardNum);
			}
			if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
				if ((identifyCodePolicy.isMustSpecify("MilitaryOfficerCard"))
						&& (miliOfficerCardNum.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MILIOFFICERCARDNUMMUST);
				}
				identifyCodeExImpl.setMiliOfficerCardNum(miliOfficerCardNum);
			}
			if (identifyCodePolicy.hasIdType("Passport")) {
				if ((identifyCodePolicy.isMustSpecify("Passport"))
						&& (passportNum.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_PASSPORTNUMMUST);
				}
				identifyCodeExImpl.setPassportNum(passportNum);
			}

			// Null only when all three numbers are empty; otherwise the object built above is
			// returned.
			if (((idCardNum == null) || (idCardNum.equals("")))
					&& ((miliOfficerCardNum == null) || (miliOfficerCardNum
							.equals("")))
					&& ((passportNum == null) || (passportNum.equals("")))) {
				identifyCodeExImpl = null;
			}
			return identifyCodeExImpl;
		}
		return null;
	}

	/**
	 * Applies only if the template has a PolicyMappingsPolicy. The issuer and subject domain
	 * policies must be given together or not at all, each within 128 bytes and in the dotted form
	 * checkMappingPolicyFormat accepts. The result is one mapping pair.
	 */
	private PolicyMappingsExtImpl policyMappingsExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		PolicyMappingsPolicy policyMappingsPolicy = (PolicyMappingsPolicy) ctml
				.getPolicy("PolicyMappingsPolicy");
		if (policyMappingsPolicy != null) {
			String issuerDomainPolicy = standardExtMap
					.get("issuerDomainPolicy@PolicyMappings");
			if (issuerDomainPolicy == null) {
				issuerDomainPolicy = "";
			}
			String subjectDomainPolicy = standardExtMap
					.get("subjectDomainPolicy@PolicyMappings");
			if (subjectDomainPolicy == null) {
				subjectDomainPolicy = "";
			}

			if ((issuerDomainPolicy != null)
					&& (!issuerDomainPolicy.equals(""))
					&& (issuerDomainPolicy.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ISSUERDOMAINPOLICY128);
			}

			if ((subjectDomainPolicy != null)
					&& (!subjectDomainPolicy.equals(""))
					&& (subjectDomainPolicy.getBytes().length > 128)) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_SUBJECTDOMAINPOLICY128);
			}

			// When required, both values must be non-empty; one alone fails here with
			// MAPPINGSPOLICYMUST.
			if (policyMappingsPolicy.isMustSpecify()) {
				if ((issuerDomainPolicy.equalsIgnoreCase(""))
						|| (subjectDomainPolicy.equalsIgnoreCase(""))) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MAPPINGSPOLICYMUST);
				}
			}

			// Both empty gives null and no extension. Exactly one given fails with
			// MAPPINGSPOLICYCOEXISTENCE.
			if ((issuerDomainPolicy.equalsIgnoreCase(""))
					|| (subjectDomainPolicy.equalsIgnoreCase(""))) {
				if ((issuerDomainPolicy.equalsIgnoreCase(""))
						&& (subjectDomainPolicy.equalsIgnoreCase(""))) {
					return null;
				}
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MAPPINGSPOLICYCOEXISTENCE);
			}
			// For example, "2.5.29" passes, while "4.1.1" fails because the first component is
			// above 3. The error is reported as MAPPINGSPOLICYMUSTINT.
			if ((!checkMappingPolicyFormat(issuerDomainPolicy))
					|| (!checkMappingPolicyFormat(subjectDomainPolicy))) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MAPPINGSPOLICYMUSTINT);
			}
			PolicyMappingsExtImpl policyMappingsExtImpl = new PolicyMappingsExtImpl();
			policyMappingsExtImpl.addPolicyMapping(issuerDomainPolicy,
					subjectDomainPolicy);
			return policyMappingsExtImpl;
		}
		return null;
	}

	/**
	 * Applies only if the template has a PolicyConstraintsPolicy. requireExplicitPolicy and
	 * inhibitPolicyMapping must be given together or not at all, and both must parse as int.
	 */
	private PolicyConstraintsExtImpl policyConstraintsExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		PolicyConstraintsPolicy policyConstraintsPolicy = (PolicyConstraintsPolicy) ctml
				.getPolicy("PolicyConstraintsPolicy");
		if (policyConstraintsPolicy != null) {
			String requireStr = standardExtMap
					.get("requireExplicitPolicy@PolicyConstrants");
			if (requireStr == null) {
				requireStr = "";
			}
			String inhibitStr = standardExtMap
					.get("inhibitPolicyMapping@PolicyConstrants");
			if (inhibitStr == null) {
				inhibitStr = "";
			}

			if (policyConstraintsPolicy.isMustSpecify()
					&& ((requireStr.equalsIgnoreCase("")) || (inhibitStr
							.equalsIgnoreCase("")))) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_CONSTRAINTSPOLICYMUST);
			}
			// Both empty gives null and no extension. Exactly one given fails with
			// CONSTRAINTSPOLICYCOEXISTENCE.
			if ((requireStr.equalsIgnoreCase(""))
					|| (inhibitStr.equalsIgnoreCase(""))) {
				if ((requireStr.equalsIgnoreCase(""))
						&& (inhibitStr.equalsIgnoreCase(""))) {
					return null;
				}
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_CONSTRAINTSPOLICYCOEXISTENCE);
			}
			int require = 0;
			int inhibit = 0;
			// Integer.parseInt rejects "2147483648" (above int range) and " 3" (leading space);
			// those map to the REQUIREMUSTINT or INHIBITMUSTINT code. A negative value such as
			// "-1" parses and is passed through.
			try {
				require = Integer.parseInt(requireStr);
			} catch (Exception e) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_CONSTRAINTSPOLICYREQUIREMUSTINT);
			}
			try {
				inhibit = Integer.parseInt(inhibitStr);
			} catch (Exception e) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_CONSTRAINTSPOLICYINHIBITMUSTINT);
			}
			return new PolicyConstraintsExtImpl(require, inhibit);
		}
		return null;
	}

	/**
	 * Builds one SelfDefExtImpl per template self-defined policy, according to that policy's mode.
	 * Name and OID come from the policy. The value comes from the template default or from the
	 * request's extensions, keyed by policy name.
	 */
	private List<SelfDefExtImpl> selfExt(Ctml ctml, Properties extensions)
			throws IDAException {
		// A null Properties is replaced by an empty one, so lookups return null instead of
		// failing.
		if (extensions == null) {
			extensions = new Properties();
		}

		List<SelfDefExtImpl> selfDefExtImplList = new ArrayList();
		IPolicy[] selfExtPolicy = ctml.getSelfExtenPolicy();
		if ((selfExtPolicy != null) && (selfExtPolicy.length > 0)) {
			// Modes other than the three handled below add nothing. Each test compares with a
			// different word, so a policy adds at most one entry.
			for (int i = 0; i < selfExtPolicy.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy) selfExtPolicy[i];
				String value;
				// The mode is compared ignoring case. "serverSet" takes the template's default
				// value, and any request value for that name is not read.
				if (policy.getMustSpecify().equalsIgnoreCase("serverSet")) {
					// value comes from the template's default
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExt.setExtensionValue(policy.getDefValue());
					selfExt.setOID(policy.getOID());
					selfDefExtImplList.add(selfExt);
				}

				// An optional value is taken from the request as is. If it is absent, the
				// extension is still added, with a null value.
				if (policy.getMustSpecify().equalsIgnoreCase("allow")) {
					value = (String) extensions.get(policy.getName());
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExt.setExtensionValue(value);
					selfExt.setOID(policy.getOID());
					selfDefExtImplList.add(selfExt);
				}

				// A missing or empty required value stops the whole build. The message comes from
				// em, filled with the policy name.
				if (policy.getMustSpecify().equalsIgnoreCase("must")) {
					value = (String) extensions.get(policy.getName());
					if ((value == null) || ("".equals(value))) {
						throw new IDAException(ErrorCodeConstant.CERT_REQUEST_SELFEXTNAMEMUST, this.em
								.getErrDesc(ErrorCodeConstant.CERT_REQUEST_SELFEXTNAMEMUST, policy.getName()));
					}
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExt.setExtensionValue(value);
					selfExt.setOID(policy.getOID());
					selfDefExtImplList.add(selfExt);
				}
			}
			return selfDefExtImplList;
		}
		return selfDefExtImplList;
	}

	/**
	 * Looks up the template by name through the connector and returns the first match. Failures of
	 * any kind, including no match, surface as CERT_REQUEST_QUERYCTML_BUSINESS_CATCH.
	 */
	private Ctml searchCtml(String ctmlName) throws IDAException {
		// 调用ctml_query得到与ctmlName同名的ctml
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(ctmlName);
		// The status filter is passed as the literal "UNUSED|USING".
		ctmlQueryReq.setStatus("UNUSED|USING");
		try {
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response) this.connector
					.doBusiness(ctmlQueryReq);

			if (!response.getErr().equals("0")) {
				throw new IDAException(response.getErr(), response.getMsg());
			}
			CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;

			// 如果查询结果为空，抛IDAException
			Ctml ctml = null;
			// Only the first entry is used; further entries with the same name are ignored.
			if ((ctmlQueryRep.getCtmlList() != null)
					&& (ctmlQueryRep.getCtmlList().size() > 0)) {
				ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
			}
			if (ctml == null) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_QUERYCTML_ISNOTEXIST);
			}
			return ctml;
		} catch (Exception ex) {
			throw new IDAException(ErrorCodeConstant.CERT_REQUEST_QUERYCTML_BUSINESS_CATCH, ex);
		}
	}

	/**
	 * <pre>
	 * 函数实现：检查策略映射的字符串符合指定的格式 
	 * eg: 2.23.12.12.12
	 * 第一个分量只能为0,1,2,3
	 * 第二个分量只能为0-9, 10-19, 20-29 或 30-38
	 * 其余分量为任意数字
	 * </pre>
	 * 
	 * @param mappingPolicy
	 * @return
	 */
	public boolean checkMappingPolicyFormat(String mappingPolicy) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String mappingPolicy=")
				.append(mappingPolicy).toString());

		// At least three components are required, so "1.5" fails. "2.23.12.12.12" matches, with 23
		// taken by the 2\d branch. "1.39.5" fails: 39 fits none of the second-component branches,
		// and a lone 3 followed by 9 leaves no dot to match.
		String regex = "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mappingPolicy);
		// matches() requires the whole string to fit, so trailing text such as "1.2.3a" fails.
		// policyMappingsExt calls this only with non-empty strings.
		boolean match = m.matches();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:boolean=").append(match).toString());
		return match;
	}
}
