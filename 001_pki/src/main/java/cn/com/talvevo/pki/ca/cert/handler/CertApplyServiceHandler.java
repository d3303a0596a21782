/*
 * Turns a certificate application into a stored pending certificate record and returns its
 * reference code and authorization code. prepare accepts either a built request or encoded bytes,
 * formats the subject DN, resolves the template by name to get the issuing CA id and that CA's
 * certificate type, and records the operator. doService expects the request prepare produced and
 * builds a CertInfo from it. It picks the serial number, the CRL distribution point id and the
 * validity window, checks the window against the issuing root, and rewrites placeholder extension
 * OIDs through reSetSelfExtByRatk50. It then hands the record to the cert manager. The template is
 * looked up by name again in doService rather than passed along.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 证书申请服务类
 * 
 */
public class CertApplyServiceHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CertApplyServiceHandler.class);
	/**
	 * 预处理方法，处理request消息并校验相关数据。
	 * 
	 * @param requestData 请求消息
	 * @param session bsession信息
	 * @return Request 
	 * @throws IDAException
	 */
	public CertApplyRequest prepare(Object requestData, BSession session) throws IDAException {
		// The start time is used only for the elapsed time logged at the end, a pattern repeated
		// in every method here.
		long beginTime = System.currentTimeMillis() ;
		log.info("BEGIN " + "INPARAM:" + "Object requestData=" + requestData  + ", " + "BSession session=" + session );
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
		CertApplyRequest certReqRequest = null;
		// An IRequest is cast straight to CertApplyRequest, and byte input is decoded into a new
		// request. Any other type leaves certReqRequest null, and its next use throws
		// NullPointerException.
		if (requestData instanceof IRequest) {
			certReqRequest = (CertApplyRequest) requestData;
		} else if (requestData instanceof byte[]) {
			certReqRequest = new CertApplyRequest();
			certReqRequest.decode((byte[]) requestData);
		}
		Operator operator = null;
		// The session's operator attribute takes precedence and overwrites the request's operator.
		// Without a session, the operator already carried in the request is used.
		if(session != null){
			operator = (Operator)session.getAttribute("operator");
			certReqRequest.setOperator(operator);
		}else{
			operator = (Operator)certReqRequest.getOperator();
		}
		// TODO 应在此处有身份认证的处理逻辑
		
		// 处理申请者的DN
		String dn = certReqRequest.getCertDN();
		// The formatted DN replaces the submitted one in the request, so doService stores this
		// form as the subject.
		dn = X509NameParser.getFormatedName(dn);
		certReqRequest.setCertDN(dn);
		// 取出ctml的信息
		Ctml ctml = this.getCtmlBizz().getCtmlByName(certReqRequest.getCtmlName());
		// An unknown template name aborts with CTML_NULL_ERR before any CA lookup, which lets
		// doService fetch the same template without checking it again.
		if (ctml == null)
			throw new IDAException(CertException.CTML_NULL_ERR);
		int ca_id = ctml.getCa_id();
		certReqRequest.setCa_id(new Integer(ca_id));
		// The template's CA id, turned into a string key, selects the root info. Its certificate
		// type is copied to the request as catype. doService later treats PRI, EXT or any other
		// value as the root, the external root or an additional root.
		RootCertInfo rootCertInfo = rootCertManager.getRootCertInfo(Integer.toString(ca_id));
		certReqRequest.setCatype(rootCertInfo.getCertType());
		// 为申请请求设置操作人信息
		certReqRequest.setOperator(operator);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"CertApplyRequest="+certReqRequest);
		return certReqRequest;
	}

	/**
	 * 服务处理方法，主要处理业务逻辑
	 * 
	 * @return Response
	 * @throws IDAException
	 */
	public Response doService(Request requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis() ;
		log.info("BEGIN " + "INPARAM:" + "Request requestData=" + requestData  + ", " + "BSession session=" + session );

		CertApplyRequest certReqRequest = null;
		CertApplyResponse certReqResponse = new CertApplyResponse();
		// The cast assumes the request came from prepare, which filled ca_id, catype and the
		// formatted DN.
		certReqRequest = (CertApplyRequest) requestData;
		CertInfo certInfo = new CertInfo();
		// 申请者提交的证书序列号
		String certsn = certReqRequest.getCertsn();
		certInfo.setIsRetainKey(certReqRequest.getIsRetainkey());
		certInfo.setOlddoublecertsn(certReqRequest.getOldDoubleCertsn());
		String[] codes = new String[2];// 参考证书序列号，证书授权码
		// Both codes are generated on every call. codes[0] becomes the serial only when the
		// submitted one is absent or belongs to a revoked certificate, while codes[1] always
		// becomes the authorization code.
		codes = CodeGenerator.generateCodes();
		if (certsn == null || "".equals(certsn)) {//用户在申请请求中未提交序列号
			certInfo.setCertSN(codes[0]);
		} else {//申请者在申请请求中提交了证书序列号
			certInfo.setCertSN(certsn);
			CertQueryParams cert = new CertQueryParams();
			cert.setCertSN(certsn);
			// Looks up stored certificates with the submitted serial. Element 1 of the result list
			// is read as a CertInfo array. If its first entry has status Revoke, the generated
			// serial replaces the submitted one; otherwise the submitted serial is kept.
			List existCerts = this.getCertManager().getCert(cert);
			if (existCerts != null && existCerts.size() > 0) {
				CertInfo[] existCertInfo = (CertInfo[]) existCerts.get(1);
				if (existCertInfo != null && existCertInfo.length > 0
						&& "Revoke".equals(existCertInfo[0].getCertStatus())) {
					certInfo.setCertSN(codes[0]);
				}
			}
		}

		certInfo.setAuthCode(codes[1]);
		certInfo.setCatype(certReqRequest.getCatype());
		certInfo.setCa_id(certReqRequest.getCa_id());
		
		// prepare has already rejected an unknown name, so ctml is expected to be non-null here.
		Ctml ctml = this.getCtmlBizz().getCtmlByName(certReqRequest.getCtmlName());
		CtmlAttributePolicy attributePolicy = (CtmlAttributePolicy) ctml.getPolicy("CtmlAttributePolicy");
		// 依据是否双证书发放策略，判断是否需要生成双证参考号
		if (attributePolicy.isDouble()) {
			InternalConfig config = InternalConfig.getInstance();
			// The R35 config value is parsed as an int mode for generateRefCode. A non-numeric
			// value throws NumberFormatException.
			int mode = Integer.parseInt(config.getValue("R35"));
			certInfo.setDoublecertsn(CodeGenerator.generateRefCode(mode));
		}
		// 设置证书状态为未下载
		certInfo.setCertStatus("Undown");

		// 设置由上级还是CA自己发布的CRL
		long cdpId = CertOptTools.getCDPID(certReqRequest.getCatype());
		// The CDP id is set in up to three steps, each overwriting the last. First comes the
		// CA-type default from CertOptTools, then the template's CRL value if its policy enables
		// CRL, then, when R31 is true, the root manager's current CA id for this type. With R31
		// on, that last step always wins.
		certInfo.setCdpid(cdpId);
		// 根据证书策略文件设置CDP
		CrlPolicy crlPolicy = (CrlPolicy) ctml.getPolicy("CrlPolicy");
		if (crlPolicy != null && crlPolicy.getUseCrl()) {
			// The policy's CRL value must be a numeric string, or Long.parseLong throws.
			cdpId = Long.parseLong(crlPolicy.getCrl());
			certInfo.setCdpid(cdpId);
		}
		
		InternalConfig internalConfig = InternalConfig.getInstance();
		String mutiRootCert = internalConfig.getValue("R31");
		// The comparison ignores case, so TRUE also enables the multi-root lookup.
		if (mutiRootCert.equalsIgnoreCase("true"))
		{
			ApplicationContext context = CAApplicationContext.getInstance();
			IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
			cdpId = rootCertManager.getExtOrRootCurrentCaId(certReqRequest.getCatype());
			certInfo.setCdpid(cdpId);
		}
		
		// Same precedence as in prepare: the session operator first, otherwise the request's. Its
		// DN becomes the applicant.
		Operator operator = session != null ? (Operator) session.getAttribute("operator") : (Operator) certReqRequest.getOperator();
		certInfo.setApplicant(operator.getOperatorDN());
		certInfo.setSubject(certReqRequest.getCertDN());

		certInfo.setCtmlName(certReqRequest.getCtmlName());
		// 处理证书信息中的证书有效期
		Date notBefore = new Date();
		String notBeforeString = certReqRequest.getNotBefore();
		// A null or "0" notBefore stores 0 for both bounds and keeps only the validity in days. In
		// that case no check against the issuer runs. Validity must be a numeric string.
		if (notBeforeString == null || notBeforeString.equals("0")){
			certInfo.setNotBefore(0);
			certInfo.setNotAfter(0);
			certInfo.setValidity(Integer.valueOf(certReqRequest.getValidity()));
		}else{
			// Example: if notBefore is set, notAfter is "0" and validity is 365, then notAfter =
			// addDays(notBefore, 365). If both bounds are set, validity is the day count calcDays
			// finds between them.
			long s_notBefore = Long.parseLong(notBeforeString);
			certInfo.setNotBefore(s_notBefore);
			String notAfterString = certReqRequest.getNotAfter();
			if (notAfterString == null || notAfterString.equals("0")) {
				int validity = Integer.valueOf(certReqRequest.getValidity());
				certInfo.setNotAfter(JITTime.addDays(s_notBefore, validity));
				certInfo.setValidity(validity);
			}else{
				long s_notAfter = Long.parseLong(notAfterString);
				certInfo.setNotAfter(s_notAfter);
				certInfo.setValidity(JITTime.calcDays(s_notBefore, s_notAfter));
			}
			
			ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
			// getRootCert is only a starting value, replaced by the branch below: PRI takes the
			// root, EXT the external root, and any other catype the additional root keyed by that
			// type.
			SystemCert cert = systemCertManager.getRootCert();
			if ("PRI".equals(certReqRequest.getCatype())) {
				cert = systemCertManager.getRootCert();
			} else if("EXT".equals(certReqRequest.getCatype())){
				cert = systemCertManager.getExtrootCert();
			}else{ // DEPUTY_CA
				cert = systemCertManager.getAddrootCert(certReqRequest.getCatype()) ;
			}
			
			
			// The issuer's end is its notBefore plus its validity in days. A requested notAfter
			// later than that is rejected with CERT_NOTAFTER_ERR, while an equal one passes.
			long rcNotBefore = cert.getNotBefore();
			int rcValidity = cert.getValidity();
			long rcNotAfter = JITTime.addDays(rcNotBefore, rcValidity);
			long notAfter = certInfo.getNotAfter();
			if(rcNotAfter < notAfter){
				// 有效期超出了颁发者的证书有效期
				throw new IDAException(CertException.CERT_NOTAFTER_ERR);
			}

		}
		//RATK50-60自定义扩展项OID设置
		this.reSetSelfExtByRatk50(certReqRequest.getSigExtenSet(),ctml); 
		// The signature and encryption extension sets are taken from the request. Only the
		// signature set went through the OID rewrite above.
		certInfo.setSigExtenSet(certReqRequest.getSigExtenSet());
		certInfo.setEncExtenSet(certReqRequest.getEncExtenSet());
		
		//处理签名证书中自定义扩展项中的实体唯一标识为序列号
		ExtenSet extenSet=certInfo.getSigExtenSet();
        
        // Only templates whose name contains this fixed text get the serial override below.
        if(extenSet!=null && ctml.getName().indexOf("卫生系统") != -1){
        	//签名证书
        	
            IExtension[] selfExts=extenSet.getSelfExtens();
            
            if(selfExts!=null&&selfExts.length>0){
                for(IExtension IExtension:selfExts){//签名证书的扩展项
                    //证书实体唯一标识对应扩展项oid为 "1.2.156.1001" 名称为"实体唯一标识"
                    SelfDefExtImpl selfDefExt=(SelfDefExtImpl)IExtension;
                    String tmpString=selfDefExt.getExtensionValue();
                    // The '@' must sit at index 26, so the prefix is exactly 26 characters. If
                    // that prefix parses as base-16, it replaces the serial chosen earlier;
                    // otherwise the exception is logged and the earlier serial stays. With several
                    // matching extensions, the last valid one wins.
                    if(selfDefExt.getOID().equals("1.2.156.1001") && selfDefExt.getName().equalsIgnoreCase("实体唯一标识") && tmpString.indexOf("@") == 26){
                        try{
                        // 校验@之前的部分为十六进制序列号
                        BigInteger eui=new BigInteger(tmpString.substring(0, tmpString.indexOf("@")),16);
                        certInfo.setCertSN(tmpString.substring(0, tmpString.indexOf("@")));
                        }catch(Exception e){
                        	log.error("",e);
                        }
                    }
                }
            }
        }
        
		try {
			// Any failure while saving is wrapped as SAVE_CERT_APPLY_ERR. The template's double
			// flag is passed along with the record.
			this.getCertManager().apply(certInfo, attributePolicy.isDouble());
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(CertException.SAVE_CERT_APPLY_ERR, ex);
		}
		// The returned refcode is the final serial, after the revoke and extension overrides.
		certReqResponse.setRefcode(certInfo.getCertSN());
		certReqResponse.setAuthcode(certInfo.getAuthCode());
		// 依据是否双证书发放策略，判断是否需要在返回消息中添加双证参考号
		if (attributePolicy.isDouble()) {
			certReqResponse.setDoubleRefCode(certInfo.getDoublecertsn());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"Response="+certReqResponse);
		return certReqResponse;
	}

	/**
	 * Returns null when the set is null, when it holds no custom extensions, or when the template
	 * has no custom extension policies. Otherwise it returns the same set it received. Every
	 * extension is cast to SelfDefExtImpl and every policy to SelfDefPolicy, so another type
	 * throws ClassCastException.
	 */
	public ExtenSet reSetSelfExtByRatk50(ExtenSet extenSet ,Ctml ctml){
		long beginTime = System.currentTimeMillis() ;
		log.info("BEGIN " + "INPARAM:" + "ExtenSet extenSet=" + extenSet  + ", " + "Ctml ctml=" + ctml );
		//将名称与模板自定义扩展策略一致的RATK 50-60扩展项的OID替换为策略中的OID
		if(extenSet == null){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"ExtenSet="+null);
			return null ;
		}
		IExtension[] selfExts = extenSet.getSelfExtens() ;
		if(selfExts == null || selfExts.length == 0){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"ExtenSet="+null);
			return null ;
		}
		IPolicy[] policys = ctml.getSelfExtenPolicy() ;
		if(policys == null || policys.length == 0){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"ExtenSet="+null);
			return null ;
		}
		for(IExtension selfExt : selfExts){
			IExtension e = selfExt ;
			SelfDefExtImpl selfExt1 = (SelfDefExtImpl)e ;
			for(int i=0;i<policys.length;i++){
				SelfDefPolicy policy = (SelfDefPolicy) policys[i] ;
				// Names are compared ignoring case, and only OIDs containing the placeholder text
				// RATK 50-60 are replaced.
				if(selfExt1.getName().equalsIgnoreCase(policy.getName()) &&
						selfExt1.getOID().contains("RATK 50-60")){
					selfExt1.setOID(policy.getOID()) ;
					// Stops at the first matching policy, so later policies with the same name are
					// ignored.
					break ;
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"ExtenSet="+extenSet);
		return extenSet ;
	}

	/**
	 * Error code this handler reports for the certificate request service.
	 */
	public String getErrCode() {
		return CertException.CERT_REQUEST;
	}

}
