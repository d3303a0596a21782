/*
 * Turns an incoming certificate request into a certificate application sent through a connector,
 * and reports the failures it catches as an error code and message on a CertReqResponse. doService
 * parses the request. getExtenSet then loads the named template with searchCtml, flattens the
 * standard extensions into a map keyed "child@parent", and lets one builder per extension type
 * check the values against the template's policy and return an extension or null. Next, checkCert
 * looks up certificates in status "Undown" with the same subject and template; if the first one
 * was applied for by the requesting operator, revokeSameCert revokes it before the
 * CertApplyRequest is sent. The connector and em fields are set by doService and read by the
 * helpers, so the helpers depend on doService having stored them first.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.service.request.CertReqRequest;
import cn.com.talvevo.ida.ca.certmanager.service.response.CertReqResponse;
import cn.com.talvevo.ida.ca.ctml.x509v3.extension.StandardExtension;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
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

public class CertReqService implements IRA502Service {
	
	private static final Logger log = LoggerFactory.getLogger(CertReqService.class);
	/**
	 * Replaced on every doService call and used by checkCert, revokeSameCert and searchCtml for
	 * each remote request; because it is held on the instance, the most recent doService call
	 * decides which connector the helpers use.
	 */
	private IConnector connector;
	
	/**
	 * Obtained in doService; selfExt also reads it to format the message that names a missing
	 * self-defined extension.
	 */
	ExceptionManager em;
	
	@Override
	public Response doService(Request request,IConnector connector) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + 
        		"Request request=" + request + ", " +
        		"IConnector connector=" + connector );
		// Stored before any helper runs, since getExtenSet and checkCert reach the connector only
		// through this field.
		this.connector = connector;
		CertReqRequest req502 = null;
		CertReqResponse res502 = new CertReqResponse();
		em = ExceptionManager.getInstance() ;
		
		try{
			req502 = new CertReqRequest(request);
		}catch(Exception ex){
			log.error("",ex);
			// A request that cannot be parsed returns at once with the format error and the
			// exception as detail; no template lookup and no connector call happen.
			res502.setErr( ErrorCodeConstant.CERT_REQUEST_FORMAT_ERROR );
			res502.setMsg( em.getErrDesc(ErrorCodeConstant.CERT_REQUEST_FORMAT_ERROR));
			res502.appendDetail( ex );
			return res502;
		}

		String certDN = req502.getCertDN();
		String ctmlName = req502.getCtmlName();
		String notBefore = req502.getNotBefore();
		String validity = req502.getValidate();
		
		Hashtable standardExtensions = req502.getStandardExtensions();
		Properties extensions = req502.getExtensions();
		
		ExtenSet extenSet = null;
		try{
			// Template and extension checks run before the certificate query, so any policy
			// violation returns without querying, revoking or applying.
			extenSet = getExtenSet(standardExtensions,extensions,ctmlName);
		}catch(IDAException ex){
			res502.setErr(ex.getErrCode());
			
			// Builders that throw with only a code get their text from the ExceptionManager
			// catalog; selfExt supplies its own text naming the extension, and that text is kept
			// as is.
			if( ex.getErrDesc() != null && !"".equals( ex.getErrDesc())  )
				res502.setMsg(ex.getErrDesc());
			else
				res502.setMsg( em.getErrDesc(ex.getErrCode() ));
			
			res502.appendDetail( ex.getHistory() );
			return res502;
		}
		
		try{
			// A failed lookup throws and ends in the catch below, so nothing is applied.
			CertInfo[] certinfos = checkCert(certDN,ctmlName);
			if(certinfos != null && certinfos.length>0 ){
				// Only the first result is examined: it is revoked when its status is "Undown" and
				// its applicant equals the operator's DN; otherwise it is left alone and the new
				// application still goes ahead.
				if(  certinfos[0].getCertStatus().equals("Undown") && 
						certinfos[0].getApplicant().equals( request.getOperator().getOperatorDN() )){				
					CertRevokeRequest revoke506 = new CertRevokeRequest();
					revoke506.setCertSN( certinfos[0].getCertSN() );
					// The revocation reason is passed as the string "4"; revokeSameCert throws on
					// any failure, which lands in the catch below and stops the application.
					revoke506.setRevokeREASON("4");
					revokeSameCert(revoke506);
				}
			}else if( certinfos != null && certinfos.length>1 ){
				throw new IDAException( ErrorCodeConstant.CERT_REQUEST_QUERYSAMECERT );
			}
			
			CertApplyRequest req506 = new CertApplyRequest();
			req506.setCertDN( certDN );
			req506.setCtmlName( ctmlName );
			req506.setNotBefore( notBefore );
			req506.setValidity( validity );
			// The same ExtenSet object is given for both the signing and the encryption side, so
			// both carry identical extensions.
			req506.setSigExtenSet( extenSet );
			req506.setEncExtenSet( extenSet );
			
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response)this.connector.doBusiness( req506 );
			// "0" is the success code for connector responses throughout this class; any other
			// code and message are copied through unchanged.
			if (!"0".equals(response.getErr())) {
				res502.setErr( response.getErr() );
				res502.setMsg( response.getMsg() );
			} else {
				// The downcast relies on a successful apply returning a CertApplyResponse; its
				// refcode and authcode are what the caller receives.
				CertApplyResponse res506 = (CertApplyResponse)response;
				res502.setRefcode( res506.getRefcode() );
				res502.setAuthcode( res506.getAuthcode() );
			}	
		}catch(Exception ex){
			log.error("",ex);
			// Every exception reaching here, including IDAExceptions from checkCert or
			// revokeSameCert, becomes CERT_REQUEST_BUSINESS_CATCH; the specific cause survives
			// only in the appended detail.
			res502.setErr( ErrorCodeConstant.CERT_REQUEST_BUSINESS_CATCH );
			res502.setMsg( em.getErrDesc(ErrorCodeConstant.CERT_REQUEST_BUSINESS_CATCH ));
			res502.appendDetail( ex );
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:cn.com.talvevo.ida.Response=" + res502  );
		return res502;	
	}

	/**
	 * Runs an exact query for certificates in status "Undown" that match the subject and template,
	 * asking for the first page of at most 10 rows. A non-"0" reply is thrown inside the try, so
	 * the catch rewraps it, along with any other failure, as CERT_REQUEST_QUERYSAMECERT with the
	 * original exception attached.
	 */
	private CertInfo[] checkCert(String subject,String ctmlName) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + 
        		"<no args>" );
		CertQueryParams cert = new CertQueryParams();
		cert.setCertStatus("Undown");
		cert.setCtmlName(ctmlName);
		cert.setSubject(subject);
		cert.setExactQuery(true);
		
		CertQueryRequest certQueryRequest = new CertQueryRequest();
		certQueryRequest.setCert(cert);
		certQueryRequest.setFromIndex("0");
		certQueryRequest.setRowCount("10");
		certQueryRequest.setExactQuery("true");
		try {
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response)connector.doBusiness(certQueryRequest);
			if (!"0".equals(response.getErr())) {
				throw new IDAException(response.getErr(), response.getMsg());
			}
			CertQueryResponse certQueryResponse = (CertQueryResponse)response;
			CertInfo[] UndownCerts = certQueryResponse.getCertInfos();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:UndownCerts");
			return UndownCerts;
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_REQUEST_QUERYSAMECERT, ex);
		}
		
	}
	
	/**
	 * Sends the revocation and returns the reply as a CertRevokeResponse. A null reply or a
	 * transport failure is wrapped as CERT_REQUEST_REVOKESAMECERT, but a non-"0" reply is checked
	 * outside the try, so its own code and message reach the caller unchanged.
	 */
	private cn.com.talvevo.pki.core.Response revokeSameCert(CertRevokeRequest revoke506) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + 
        		"<no args>" );
		cn.com.talvevo.pki.core.Response response ;
		try {
			response = (cn.com.talvevo.pki.core.Response)connector.doBusiness(revoke506);
			if(response == null ){
				throw new IDAException("response is null");
			}
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(ErrorCodeConstant.CERT_REQUEST_REVOKESAMECERT, ex);
		}
		if (!"0".equals(response.getErr())) {
			throw new IDAException(response.getErr(), response.getMsg());
		}
		CertRevokeResponse res506 = (CertRevokeResponse)response;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:cn.com.talvevo.ida.Response=" + res506  );
		return res506;
	}
	
	/**
	 * Builds the extension set in a fixed order: PolicyConstraints, PolicyMappings, IdentifyCode,
	 * SubjectAltName, InsuranceNum, OrganCode, ICRegNumber, TaxationNum, then the self-defined
	 * ones. A builder returns null when its policy is absent from the template or no value was
	 * given, and the first builder that throws aborts the whole set. It reaches the connector
	 * through searchCtml, so the connector field must already be set.
	 */
	ExtenSet getExtenSet(Hashtable standardExtensions, Properties extensions, String ctmlName) throws IDAException {
		// The template is loaded first; a missing template or a failed query throws before any
		// value is checked.
		Ctml ctml = searchCtml(ctmlName);
		ExtenSet extenSet = new ExtenSet();

		Map<String, String> standardExtMap = constructStandardExtMap(standardExtensions);
		// 策略约束扩展
		PolicyConstraintsExtImpl policyConstraintsExtImpl = policyConstraintsExt(ctml, standardExtMap);
		if (policyConstraintsExtImpl != null)
			extenSet.addExten(policyConstraintsExtImpl);

		// 策略映射扩展
		PolicyMappingsExtImpl policyMappingsExtImpl = policyMappingsExt(ctml, standardExtMap);
		if (policyMappingsExtImpl != null)
			extenSet.addExten(policyMappingsExtImpl);

		// 身份码扩展
		IdentifyCodeExtImpl identifyCodeExImpl = identifyCodeExt(ctml, standardExtMap);
		if (identifyCodeExImpl != null) {
			extenSet.addExten(identifyCodeExImpl);
		}

		// 使用者可选名称扩展
		SubjectAltNameExtImpl subjectAltNameExtImpl = subjectAltNameExt(ctml,standardExtMap);
		if (subjectAltNameExtImpl != null) {
			extenSet.addExten(subjectAltNameExtImpl);
		}

		// 保险号扩展
		InsuranceNumExtImpl insuranceNumExtImpl = insuranceNumExt(ctml, standardExtMap);
		if (insuranceNumExtImpl != null) {
			extenSet.addExten(insuranceNumExtImpl);
		}

		// 组织结构代码
		OrganCodeExtImpl organCodeExtImpl = organCodeExt(ctml, standardExtMap);
		if (organCodeExtImpl != null) {
			extenSet.addExten(organCodeExtImpl);
		}

		// 工商注册号
		ICRegNumberExtImpl iCRegNumberExtImpl = icRegNumExt(ctml, standardExtMap);
		if (iCRegNumberExtImpl != null) {
			extenSet.addExten(iCRegNumberExtImpl);
		}

		// 税务登记号扩展
		TaxationNumExtImpl taxationNumExtImpl = taxationNumExt(ctml, standardExtMap);
		if (taxationNumExtImpl != null) {
			extenSet.addExten(taxationNumExtImpl);
		}
		// 自定义扩展
		List<SelfDefExtImpl> selfDefExtImplList = selfExt(ctml, extensions);
		// selfExt never returns null, so both branches return the same set; an empty list simply
		// adds nothing.
		if (selfDefExtImplList != null && selfDefExtImplList.size() > 0) {
			for (int i = 0; i < selfDefExtImplList.size(); i++) {
				extenSet.addExten(selfDefExtImplList.get(i));
			}
			return extenSet;
		} else {
			return extenSet;
		}
	}

	/**
	 * Flattens the Hashtable of Vectors of StandardExtension into one map keyed
	 * "childName@parentName"; for example, child "dnsName" under parent "SubjectAltNameExt" gives
	 * the key "dnsName@SubjectAltNameExt". A null table yields an empty map, so every builder then
	 * sees its values as missing.
	 */
	private Map<String, String> constructStandardExtMap(Hashtable standardExtensions) {
		Map<String, String> standardExtMap = new HashMap<String, String>();

		if(standardExtensions==null){
			return standardExtMap;			
		}
		
		// Later puts overwrite earlier ones and Hashtable enumeration order is unspecified, so
		// when two items produce the same key, which value survives is not fixed.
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

			// An otherName item is keyed by its OID instead of its child name; for example, OID
			// "1.2.3" under "SubjectAltNameExt" gives "1.2.3@SubjectAltNameExt". The OID itself is
			// stored under "otherNameOid" so subjectAltNameExt can rebuild the key, and with
			// several otherName items only the last OID is kept.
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
	 * Reads "TaxationNumber@TaxationNumber" and applies the rules shared with the other
	 * single-value builders: no policy gives null, a missing value is treated as "", more than 128
	 * bytes fails, and an empty value fails when the policy demands one and otherwise gives null.
	 */
	private TaxationNumExtImpl taxationNumExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml
				.getPolicy("TaxationNumPolicy");
		if (taxationNumPolicy != null) {
			String taxationNum = standardExtMap
					.get("TaxationNumber@TaxationNumber");
			if (taxationNum == null) {
				taxationNum = "";
			}

			// Length is counted in bytes of the platform default charset, not in characters: under
			// UTF-8, 43 three-byte characters make 129 bytes and fail.
			if (taxationNum != null && !taxationNum.equals("")
					&& taxationNum.getBytes().length > 128)
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_TAXATIONNUM128);
			
			if (taxationNumPolicy.isMustSpecify() && taxationNum.equalsIgnoreCase("")) {				
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_TAXATIONNUMMUST);
			} else {
				TaxationNumExtImpl taxationNumExtImpl = new TaxationNumExtImpl(
						taxationNum);
				// The extension is built before the emptiness check, but an optional value left
				// empty still yields null, not an empty extension.
				if (taxationNum == null || taxationNum.equals("")) {
					return null;
				}
				return taxationNumExtImpl;
			}

		} else {
			return null;
		}

	}

	/**
	 * Same rules as taxationNumExt, applied to "ICRegistrationNumber@ICRegistrationNumber" with
	 * its own 128-byte and must-specify error codes.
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
			if (icRegNum != null && !icRegNum.equals("")
					&& icRegNum.getBytes().length > 128)
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ICREGNUM128);
			
			if (iCRegNumPolicy.isMustSpecify() && icRegNum.equalsIgnoreCase("")) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ICREGNUMMUST);
			} else {
				ICRegNumberExtImpl iCRegNumberExtImpl = new ICRegNumberExtImpl(
						icRegNum);
				if (icRegNum == null || icRegNum.equals("")) {
					return null;
				}
				return iCRegNumberExtImpl;
			}

		} else {
			return null;
		}

	}

	/**
	 * Same rules again, for "OrganizationCode@OrganizationCode".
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
			if (organCode != null && !organCode.equals("")
					&& organCode.getBytes().length > 128) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ORGANCODE128);
			}
			
			if (organCodePolicy.isMustSpecify() && organCode.equalsIgnoreCase("")) {			
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ORGANCODEMUST);
			} else {
				OrganCodeExtImpl organCodeExtImpl = new OrganCodeExtImpl(
						organCode);
				if (organCode == null || organCode.equals("")) {
					return null;
				}
				return organCodeExtImpl;
			}

		} else {
			return null;
		}

	}

	/**
	 * Same rules for "InsuranceNumber@InsuranceNumber"; here the required-value check is a
	 * separate step rather than an if/else, with the same outcome.
	 */
	private InsuranceNumExtImpl insuranceNumExt(Ctml ctml,
			Map<String, String> standardExtMap) throws IDAException {
		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml
				.getPolicy("InsuranceNumPolicy");
		if (insuranceNumPolicy != null) {
			String insuranceNum = standardExtMap.get("InsuranceNumber@InsuranceNumber");
			if (insuranceNum == null) {
				insuranceNum = "";
			}
			if (insuranceNum != null && !insuranceNum.equals("")  && insuranceNum.getBytes().length > 128) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_INSURANCENUM128);
			}
			if (insuranceNumPolicy.getMustSpecify() && insuranceNum.equalsIgnoreCase("")) {	
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_INSURANCENUMMUST);
			}

			InsuranceNumExtImpl insuranceNumExtImpl = new InsuranceNumExtImpl(
					insuranceNum);
			if (insuranceNum == null || "".equals(insuranceNum)) {
				return null;
			}
			return insuranceNumExtImpl;

		} else {
			return null;
		}

	}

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
			// The otherName value is found through the OID recorded by constructStandardExtMap;
			// with no OID, the key looked up is just "@SubjectAltNameExt".
			String otherName = standardExtMap.get(otherNameOid
					+ "@SubjectAltNameExt");
			if (otherName == null) {
				otherName = "";
			}

			if (dnName != null && !dnName.equals("") && dnName.getBytes().length > 512) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_DNNAME512);
			}
			if (dnsName != null && !dnsName.equals("") && dnsName.getBytes().length > 128) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_DNSNAME128);
			}			
			if (email != null && !email.equals("") && email.getBytes().length > 128) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_EMAIL128);
			}
			//目前只验证IPV4地址
			if (ipAddress != null && !ipAddress.equals("") && ipAddress.getBytes().length > 15) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_IPADDRESS15);
			}
			if (uriName != null && !uriName.equals("") && uriName.getBytes().length > 128) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_URINAME128);
			}
			if (otherNameOid != null && !otherNameOid.equals("") && otherNameOid.getBytes().length > 128) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_OTHERNAMEOID128);
			}

			// A type the policy does not list is never set, even when the request supplied a value
			// for it.
			SubjectAltNameExtImpl subjectAltNameExtImpl = new SubjectAltNameExtImpl();
			if (subjectAltNameExtPolicy.hasIdType("dnName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("dnName")
						&& dnName.equalsIgnoreCase(""))
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_DNNAMEMUST);
				// If setDnName rejects the text, the failure becomes CERT_REQUEST_NOTDNNAMETYPE;
				// the IP and otherName setters are wrapped the same way with their own codes,
				// while the DNS, email and URI setters are not.
				try {
					subjectAltNameExtImpl.setDnName(dnName);
				} catch (Exception e) {
					log.error("",e);
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_NOTDNNAMETYPE);
				}
			}
			if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("dnsName")
						&& dnsName.equalsIgnoreCase(""))
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_DNSNAMEMUST);
				subjectAltNameExtImpl.setDnsName(dnsName);
			}
			if (subjectAltNameExtPolicy.hasIdType("email")) {
				if (subjectAltNameExtPolicy.isMustSpecify("email")
						&& email.equalsIgnoreCase(""))
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_EMAILMUST);
				subjectAltNameExtImpl.setEmail(email);
			}
			if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
				if (subjectAltNameExtPolicy.isMustSpecify("ipAddress")
						&& ipAddress.equalsIgnoreCase(""))
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_IPADDRESSMUST);
				try {
					subjectAltNameExtImpl.setIpAddress(ipAddress);
				} catch (Exception e) {
					log.error("",e);
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ERRIPADDRESS);
				}
			}
			if (subjectAltNameExtPolicy.hasIdType("otherName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("otherName")
						&& otherName.equalsIgnoreCase("")) {					
						throw new IDAException(ErrorCodeConstant.CERT_REQUEST_OTHERNNAMEMUST);
				} else {
					subjectAltNameExtImpl.setOtherNameOid(otherNameOid);
					try {
						subjectAltNameExtImpl.setOtherName(otherName);
					} catch (Exception e) {						
							throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ERROTHERNNAME);
					}
				}
			}
			if (subjectAltNameExtPolicy.hasIdType("uriName")) {
				if (subjectAltNameExtPolicy.isMustSpecify("uriName")
						&& uriName.equalsIgnoreCase("")) {					
						throw new IDAException(ErrorCodeConstant.CERT_REQUEST_URINAMEMUST);
				} else {
					subjectAltNameExtImpl.setUriName(uriName);
				}
			}
			// Returned when any of the six values is non-empty, whichever of them were actually
			// set; with none given, the extension is dropped even though the policy exists.
			if ((dnName != null && !"".equals(dnName))
					|| (dnsName != null && !"".equals(dnsName))
					|| (email != null && !"".equals(email))
					|| (ipAddress != null && !"".equals(ipAddress))
					|| (otherName != null && !"".equals(otherName))
					|| (uriName != null && !"".equals(uriName))) {
				return subjectAltNameExtImpl;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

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

			if (idCardNum != null && !idCardNum.equals("")
					&& idCardNum.getBytes().length != 15
					&& idCardNum.getBytes().length != 18) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_IDCARDNUM15OR18);
			}
			if (miliOfficerCardNum != null && !miliOfficerCardNum.equals("")
					&& miliOfficerCardNum.getBytes().length != 7) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MILIOFFICERCARDNUM7);
			}
			if (passportNum != null && !passportNum.equals("") && passportNum.getBytes().length > 128) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_PASSPORTNUM128);
			}

			IdentifyCodeExtImpl identifyCodeExImpl = new IdentifyCodeExtImpl();
			// Policy id types are named "ResidenterCard", "MilitaryOfficerCard" and "Passport",
			// unlike the map keys; a listed, optional type whose value is empty still has "" set.
			if (identifyCodePolicy.hasIdType("ResidenterCard")) {
				if (identifyCodePolicy.isMustSpecify("ResidenterCard")
						&& idCardNum.equalsIgnoreCase("")) {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_IDENTIFYCODEPOLICYMUST);
				}
				identifyCodeExImpl.setIdCardNum(idCardNum);
			}
			if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
				if (identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")
						&& miliOfficerCardNum.equalsIgnoreCase("")) {					
						throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MILIOFFICERCARDNUMMUST);
				}
				identifyCodeExImpl.setMiliOfficerCardNum(miliOfficerCardNum);
			}
			if (identifyCodePolicy.hasIdType("Passport")) {
				if (identifyCodePolicy.isMustSpecify("Passport")
						&& passportNum.equalsIgnoreCase("")) {					
						throw new IDAException(ErrorCodeConstant.CERT_REQUEST_PASSPORTNUMMUST);
				}
				identifyCodeExImpl.setPassportNum(passportNum);
			}
			// As with the alternative name, the extension is returned when any of the three
			// numbers is non-empty, and otherwise null.
			if ((idCardNum != null && !idCardNum.equals(""))
					|| (miliOfficerCardNum != null && !miliOfficerCardNum
							.equals(""))
					|| (passportNum != null && !passportNum.equals(""))) {
				return identifyCodeExImpl;
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Issuer and subject domain policies must come together. Each is first limited to 128 bytes;
	 * then a must-specify policy needs both; if both are present, each must pass
	 * checkMappingPolicyFormat; and exactly one present fails with
	 * CERT_REQUEST_MAPPINGSPOLICYCOEXISTENCE. For example, "2.16.156" with "1.2.3" passes, while
	 * "2.16.156" alone is a coexistence error, unless the policy is must-specify, which reports
	 * CERT_REQUEST_MAPPINGSPOLICYMUST first.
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

			if (issuerDomainPolicy != null && !issuerDomainPolicy.equals("")
					&& issuerDomainPolicy.getBytes().length > 128) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_ISSUERDOMAINPOLICY128);
			}
			if (subjectDomainPolicy != null && !subjectDomainPolicy.equals("")
					&& subjectDomainPolicy.getBytes().length > 128) {
				throw new IDAException(ErrorCodeConstant.CERT_REQUEST_SUBJECTDOMAINPOLICY128);
			}
			
			if (policyMappingsPolicy.isMustSpecify()
				&& (issuerDomainPolicy.equalsIgnoreCase("") || subjectDomainPolicy.equalsIgnoreCase(""))) {				
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MAPPINGSPOLICYMUST);
			}
			if (!issuerDomainPolicy.equalsIgnoreCase("")
					&& !subjectDomainPolicy.equalsIgnoreCase("")) {

				if (checkMappingPolicyFormat(issuerDomainPolicy)
						&& checkMappingPolicyFormat(subjectDomainPolicy)) {
					PolicyMappingsExtImpl policyMappingsExtImpl = new PolicyMappingsExtImpl();
					policyMappingsExtImpl.addPolicyMapping(issuerDomainPolicy,
							subjectDomainPolicy);
					return policyMappingsExtImpl;
				} else {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MAPPINGSPOLICYMUSTINT);
				}
			} else {
				if (issuerDomainPolicy.equalsIgnoreCase("")
						&& subjectDomainPolicy.equalsIgnoreCase("")) {
					return null;
				} else {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_MAPPINGSPOLICYCOEXISTENCE);
				}
			}
		}
		return null;
	}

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
				&& (requireStr.equalsIgnoreCase("") || inhibitStr.equalsIgnoreCase(""))) {					
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_CONSTRAINTSPOLICYMUST);
			}
			if (!requireStr.equalsIgnoreCase("") && !inhibitStr.equalsIgnoreCase("")) {
				int require = 0, inhibit = 0;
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
			} else {
				if (requireStr.equalsIgnoreCase("") && inhibitStr.equalsIgnoreCase("")) {
					return null;
				} else {
					throw new IDAException(ErrorCodeConstant.CERT_REQUEST_CONSTRAINTSPOLICYCOEXISTENCE);
				}
			}
		}
		return null;
	}

	/**
	 * Collects self-defined extensions from the template's policies according to each policy's
	 * mode, compared case-insensitively. "serverSet" uses the template's default value and ignores
	 * the request; "allow" takes the request value stored under the policy's name, which is null
	 * when absent; "must" requires a non-empty request value. Policies with any other mode add
	 * nothing, and the returned list is never null.
	 */
	private List<SelfDefExtImpl> selfExt(Ctml ctml, Properties extensions)
			throws IDAException {
		// A null map is replaced so that the lookups for "allow" and "must" return null instead of
		// throwing.
		if (extensions == null) {
			extensions = new Properties();
		}
		List<SelfDefExtImpl> selfDefExtImplList = new ArrayList<SelfDefExtImpl>();

		IPolicy[] selfExtPolicy = ctml.getSelfExtenPolicy();
		if (selfExtPolicy != null && selfExtPolicy.length > 0) {
			for (int i = 0; i < selfExtPolicy.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy) selfExtPolicy[i];
				if (policy.getMustSpecify().equalsIgnoreCase("serverSet")) {
					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExt.setExtensionValue(policy.getDefValue());
					selfExt.setOID(policy.getOID());
					selfDefExtImplList.add(selfExt);

				}
				if (policy.getMustSpecify().equalsIgnoreCase("allow")) {
					String value = (String) extensions.get(policy.getName());

					SelfDefExtImpl selfExt = new SelfDefExtImpl();
					selfExt.setName(policy.getName());
					selfExt.setExtensionValue(value);
					selfExt.setOID(policy.getOID());

					selfDefExtImplList.add(selfExt);
				}
				// The error text names the missing extension through em, which doService has set;
				// doService passes that text to the caller instead of the catalog description.
				if (policy.getMustSpecify().equalsIgnoreCase("must")) {
					String value = (String) extensions.get(policy.getName());
					if (value == null || "".equals(value))
						throw new IDAException(ErrorCodeConstant.CERT_REQUEST_SELFEXTNAMEMUST, 
								em.getErrDesc(ErrorCodeConstant.CERT_REQUEST_SELFEXTNAMEMUST, policy.getName()) );
					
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
	 * Looks up the template by name among those with status "UNUSED|USING" and returns the first
	 * entry of the list. Every failure, including a non-"0" reply and an empty list, is thrown
	 * inside the try and rewrapped as CERT_REQUEST_QUERYCTML_BUSINESS_CATCH, so the more specific
	 * code reaches the caller only inside the wrapped exception.
	 */
	private Ctml searchCtml(String ctmlName) throws IDAException {
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(ctmlName);
		ctmlQueryReq.setStatus("UNUSED|USING");		
		try {
			cn.com.talvevo.pki.core.Response response = (cn.com.talvevo.pki.core.Response)connector.doBusiness(ctmlQueryReq);
			if (!response.getErr().equals("0")) {
				throw new IDAException(response.getErr(), response.getMsg());
			}
			CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse)response;

			Ctml ctml = null;
			if (ctmlQueryRep.getCtmlList() != null && ctmlQueryRep.getCtmlList().size() > 0) {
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
	 * Accepts dotted OIDs. The first arc is 0–3 and the second arc is 0–38, using the alternatives
	 * 30–38, 20–29, 10–19 or a single digit. At least one more arc must follow. For example, "2.16.156"
	 * matches, while "2.39.1" and "2.5" do not. matches() requires the whole string, so the "^"
	 * anchor adds nothing.
	 */
	public boolean checkMappingPolicyFormat(String mappingPolicy) {
        long beginTime = System.currentTimeMillis();
        log.info(
                "BEGIN INPARAM:" +
                "String mappingPolicy=" + mappingPolicy );
        // Because the whole input must match, the engine backtracks through the second-arc
        // alternatives: "1.25.3" uses the 2-digit alternative, "1.3.7" falls to the single digit,
        // and "1.05.2" fails because the leading zero is taken as the single digit 0 and "5" is
        // not the required dot.
        String regex =
                "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
        // The pattern is compiled on each call, and policyMappingsExt calls this method twice for
        // each mapping it accepts.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mappingPolicy);
        boolean match = m.matches();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(
                "END TOTALTIME:" +
                endTime +
                " OUTPARAM:boolean=" + match);
        return match;
    }
	
}
