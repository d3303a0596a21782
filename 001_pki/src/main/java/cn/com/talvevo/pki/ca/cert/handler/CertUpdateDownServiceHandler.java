/*
 * Handles a request to renew a certificate and hand the new one out in one step. prepare turns the
 * input, either a request object or XML bytes, into a CertUpdateDownRequest and passes it with its
 * certificate serial to the base class. doService builds a new certificate record from the
 * inherited certInfo of the old certificate and checks that its end date stays within the issuing
 * root's lifetime. It then obtains keys and signs a signing certificate, plus an encryption
 * certificate for dual-certificate records, and bundles each with the root chain as Base64 PKCS#7.
 * Only after all of that does it store the update and the download.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertUpdateDownServiceHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CertUpdateDownServiceHandler.class);
	/**
	 * 准备服务,组装请求
	 * 
	 * @throws IDAException
	 */
	public Request prepare(Object obj, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + obj + ", BSession session=" + session);
		CertUpdateDownRequest req = null;
		// An IRequest input is cast straight to CertUpdateDownRequest, so any other IRequest type
		// fails here with a ClassCastException.
		if (obj instanceof IRequest) {
			req = (CertUpdateDownRequest) obj;
		} else if (obj instanceof byte[]) {
			// Raw bytes are taken as an XML-encoded request and decoded with a fresh XmlCoderImpl.
			byte[] reqByte = (byte[]) obj;
			req = new CertUpdateDownRequest();
			req.setCoder(new XmlCoderImpl());
			req.decode(reqByte);
		}
		// Common preparation is delegated to the base class, keyed by the serial of the
		// certificate being replaced.
		Request returnRequest = super.preapreInfos(req, req.getCertSN(), session);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Request=" + returnRequest);
		return returnRequest;
	}

	/**
	 * 处理请求
	 * 
	 * @throws IDAException
	 */
	public Response doService(Request iRequest, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + iRequest + ", BSession session=" + session);
		CertUpdateDownRequest req = (CertUpdateDownRequest) iRequest;
		CertUpdateDownResponse response = new CertUpdateDownResponse();
		
		String tempP10 = null;
		CertInfo newCertInfo = new CertInfo();
		InternalConfig internalConfig = InternalConfig.getInstance();
		// This value is used only when the encryption key pair is fetched for dual-certificate
		// records.
		String keyAlg_default = internalConfig.getValue("R69"); //加密证书密钥类型
		Ctml ctml = getCtmlBizz().getCtmlByName(certInfo.getCtmlName());
		newCertInfo.setCtml(ctml);
		String[] codes = new String[2];
		// The generated pair is used as follows: element 0 becomes the new serial and element 1
		// the new authorization code.
		codes = CodeGenerator.generateCodes();
		newCertInfo.setCertSN(codes[0]);
		newCertInfo.setAuthCode(codes[1]);
		newCertInfo.setCa_id(certInfo.getCa_id());
		newCertInfo.setCatype(certInfo.getCatype());
		// A dual record gets a fresh relation code, whose generation mode is read from config key
		// R35, and keeps the old relation code for reference.
		if (certInfo.isDouble()) {
			int mode = Integer.parseInt(InternalConfig.getInstance().getValue("R35"));
			//如果是双证则需要生成一个双证关联码
			newCertInfo.setDoublecertsn(CodeGenerator.generateRefCode(mode));
			newCertInfo.setOlddoublecertsn(certInfo.getDoublecertsn());
		} 
		
		newCertInfo.setOldSN(certInfo.getCertSN());
		String strValidity = req.getValidity();
		String strNotBefore = req.getNotBefore();
		String strNotAfter = req.getNotAfter();
		// The request's dates and validity are parsed as numbers, so a non-numeric value throws
		// NumberFormatException before any work is done.
		newCertInfo.setNotBefore(Long.parseLong(strNotBefore));
		newCertInfo.setValidity(Integer.parseInt(strValidity));
		// A notBefore of "0" means "start now". The start becomes the current formatted date, and
		// the end is derived from the old certificate's validity rather than the validity sent in
		// the request.
		if (strNotBefore.equals("0")) {
			String notBefore = SCAUtil.formatNormalDate(new Date());
			newCertInfo.setNotBefore(Long.parseLong(notBefore));
			strNotAfter = RequestUtil.getNotAfter(notBefore, String.valueOf(certInfo.getValidity()));
			newCertInfo.setNotAfter(Long.parseLong(strNotAfter));
			ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
			// The issuing root is picked by CA type: "PRI" selects the main root, "EXT" the
			// external root, and any other value is used as the name of an additional root.
			SystemCert rootCert = systemCertManager.getRootCert();
			if ("PRI".equals(certInfo.getCatype())) {
				rootCert = systemCertManager.getRootCert();
			} else if ("EXT".equals(certInfo.getCatype())) {
				rootCert = systemCertManager.getExtrootCert();
			} else {
				rootCert = systemCertManager.getAddrootCert(certInfo.getCatype());
			}
			long rcNotBefore = rootCert.getNotBefore();
			int rcValidity = rootCert.getValidity();
			// The root's end is its start plus its validity in days. A new certificate ending
			// after that is rejected with CERT_NOTAFTER_ERR.
			long rcNotAfter = JITTime.addDays(rcNotBefore, rcValidity);
			if (rcNotAfter < newCertInfo.getNotAfter()) {
				throw new IDAException(CertException.CERT_NOTAFTER_ERR);
			}
		} else {
			// With an explicit start, the request's notAfter is used as given and goes through the
			// same root lifetime check.
			newCertInfo.setNotAfter(Long.parseLong(strNotAfter));
			ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
			SystemCert rootCert = systemCertManager.getRootCert();
			if ("PRI".equals(certInfo.getCatype())) {
				rootCert = systemCertManager.getRootCert();
			} else if ("EXT".equals(certInfo.getCatype())) {
				rootCert = systemCertManager.getExtrootCert();
			} else {
				rootCert = systemCertManager.getAddrootCert(certInfo.getCatype());
			}
			long rcNotBefore = rootCert.getNotBefore();
			int rcValidity = rootCert.getValidity();
			long rcNotAfter = JITTime.addDays(rcNotBefore, rcValidity);
			if (rcNotAfter < newCertInfo.getNotAfter()) { 
				throw new IDAException(CertException.CERT_NOTAFTER_ERR);
			}
		}
		newCertInfo.setCtmlName(certInfo.getCtmlName());

		// The subject DN is replaced only when the request asks for it; otherwise the old subject
		// carries over.
		if (req.isUpdateDN()) {
			newCertInfo.setSubject(req.getCertDN());
		} else {
			newCertInfo.setSubject(certInfo.getSubject());
		}

		CrlPolicy crlPolicy = (CrlPolicy) ctml.getPolicy("CrlPolicy");
		long cdpId ;
		// The CRL distribution point id comes from the template's CrlPolicy string when that
		// policy exists and is switched on. Otherwise the default for the CA type is used.
		if (crlPolicy != null) {
			if (crlPolicy.getUseCrl()) {
				cdpId = Long.parseLong((crlPolicy.getCrl()));
				newCertInfo.setCdpid(cdpId);
			} else {
				cdpId = CertOptTools.getCDPID(certInfo.getCatype());
				newCertInfo.setCdpid(cdpId);
			}
		} else {
			cdpId = CertOptTools.getCDPID(certInfo.getCatype());
			newCertInfo.setCdpid(cdpId);
		}
		newCertInfo.setCertStatus("Use");
		// The applicant recorded on the new certificate is the DN of the operator stored in the
		// session.
		Operator operator = (Operator) session.getAttribute("operator");
		newCertInfo.setApplicant(operator.getOperatorDN());
		// The retain-key choice is stored as the string "1" or "0".
		if (req.isUpdateRetainKey()) {
			newCertInfo.setIsRetainKey("1");
		} else {
			newCertInfo.setIsRetainKey("0");
		}
		
		/** 扩展项设置 */
		//设置从请求中获取到的加密证书和签名证书的扩展
		newCertInfo.setEncExtenSet(req.getEncExtenSet());
		newCertInfo.setSigExtenSet(req.getSigExtenSet());
		
		ISelfExtManager selfBizz = (ISelfExtManager) CAApplicationContext.getInstance().getBean("selfExtBizz");
		// Each self-defined signing extension gets its encoding type from the configured extension
		// of the same name. A lookup failure is only logged, so that extension keeps its current
		// encoding and the loop goes on.
		if (newCertInfo.getSigExtenSet() != null) {
			IExtension[] selfExtensions = newCertInfo.getSigExtenSet().getSelfExtens();
			for (int i = 0; (selfExtensions != null && i < selfExtensions.length); i++) {
				SelfDefExtImpl selfDefExtImpl = (SelfDefExtImpl) selfExtensions[i];
				try {
					String encodeType = selfBizz.getSelfExtenByName(selfDefExtImpl.getName()).getSelfextEncodetype();
					selfDefExtImpl.setEncoding(encodeType);
				} catch (Exception ex) {
					log.error("", ex);
				}
			}
		}
		
		KeyInfo keyInfo = null;
		try {
			// The false flag and the request's P10 obtain the signing key pair. Any failure
			// becomes GEN_KEYPAIR_ERR.
			keyInfo = getCertManager().getKeyInfo(newCertInfo, req.getP10(), false, null, null);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(CertException.GEN_KEYPAIR_ERR, e);
		}
		JKey pubKey = new JKey("RSA_Public", keyInfo.getPubKeyData());
		newCertInfo.setPubKey(pubKey);
		X509Cert userCert = null;
		try {
			// For a dual record the signing certificate is made from a cloned template without
			// EncKeyUsagePolicy, and the record is pointed at that clone before makeCert.
			if (newCertInfo.isDouble()) {
				Ctml ctmlClone = (Ctml) ctml.clone();
				PolicySet policySet = ctmlClone.getPolicySet();
				policySet.removePolicy("EncKeyUsagePolicy");
				ctmlClone.setPolicySet(policySet);
				newCertInfo.setCtml(ctmlClone);
			}
			userCert = getCertManager().makeCert(newCertInfo, false);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(CertException.GEN_CERT_ERR, e);
		}
		try {
			// An encoding failure is reported in the response instead of being thrown, and the
			// method returns before anything is stored.
			newCertInfo.setCertEntity(userCert.getEncoded());
		} catch (PKIException e) {
			log.error("",e );
			response.setErr(e.getErrCode());
			response.setMsg(e.getErrDesc());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
			return response;
		}
		// set p7b
		X509Cert[] rootCerts = null;
		// The chain comes from the main root config for "PRI"; for any other type it comes from
		// the external root config keyed by the CA type.
		if (certInfo.getCatype().equalsIgnoreCase("PRI")) {
			RootCertConfig rootCertConfig = RootCertConfig.getInstance();
			rootCerts = rootCertConfig.getRootCerts();
		} else {
			ExtRootCertConfig extRootCertConfig = ExtRootCertConfig.getInstance(certInfo.getCatype());
			rootCerts = extRootCertConfig.getRootCerts();
		}
		// The new certificate is appended after the roots, and the whole set is ordered. For
		// example, two roots give a three-element array with the user certificate at index 2
		// before ordering.
		X509Cert[] certs = new X509Cert[rootCerts.length + 1];
		System.arraycopy(rootCerts, 0, certs, 0, rootCerts.length);
		certs[certs.length - 1] = userCert;
		X509Cert[] tempCerts = CertOptTools.orderCert(certs);
		P7B p7 = new P7B();
		byte[] p7Content = null;
		try {
			p7Content = p7.generateP7bData_B64(tempCerts);
		} catch (PKIException e) {
			log.error("",e);
			response.setErr(e.getErrCode());
			response.setMsg(e.getErrDesc());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
			return response;
		}
		String p7b = new String(p7Content);
		response.setP7b(p7b);
		response.setCertSN(newCertInfo.getCertSN());
		// When the key policy is not local, the key pair came from a key management centre. Its
		// encrypted private key and session key are returned Base64-encoded, together with the
		// session key algorithm and padding.
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		if (!keyPolicy.isLocal()) {
			response.setUseKMC("TRUE");
			response.setEncryptedPrivateKey(new String(Base64.encode(keyInfo.getPrivKeyData())));
			response.setEncryptedSessionKey(new String(Base64.encode(keyInfo.getSymmKey())));
			response.setSessionKeyAlg(keyInfo.getSymmAlg());
			response.setSessionKeyPad(keyInfo.getSymmPad());
		} else {
			response.setUseKMC("FALSE");
		}
		if (newCertInfo.isDouble()) {

 
			KeyInfo encKeyInfo = null;
			try {

				// The true flag obtains the encryption key pair from the double P10, the requested
				// key structure type and the R69 algorithm.
				encKeyInfo = getCertManager().getKeyInfo(newCertInfo, req.getDoubleP10(), true, req.getKeyStructType(), keyAlg_default);
			} catch (Exception e) {
				log.error("",e);
				throw new IDAException(CertException.GEN_KEYPAIR_ERR, e);
			}
			JKey encPubKey = new JKey("RSA_Public", encKeyInfo.getPubKeyData());
			newCertInfo.setDoublePubKey(encPubKey);
			
			X509Cert doubleUserCert = null;
			try {
				// A new clone of the original template is used, this time without KeyUsagePolicy,
				// so the encryption certificate carries the encryption key usage only.
				Ctml ctmlClone = (Ctml) ctml.clone();
				PolicySet policySet = ctmlClone.getPolicySet();
				policySet.removePolicy("KeyUsagePolicy");
				ctmlClone.setPolicySet(policySet);
				newCertInfo.setCtml(ctmlClone);
				doubleUserCert = getCertManager().makeCert(newCertInfo, true);
			} catch (Exception e) {
				log.error("",e);
				throw new IDAException(CertException.GEN_CERT_ERR, e);
			}
			try {
				newCertInfo.setDoubleCertEntity(doubleUserCert.getEncoded());
			} catch (PKIException e) {
				log.error("",e);
				response.setErr(e.getErrCode());
				response.setMsg(e.getErrDesc());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
				return response;
			}
			// The encryption certificate gets its own chain bundle, built the same way as the
			// signing one.
			X509Cert[] doubleCerts = new X509Cert[rootCerts.length + 1];
			System.arraycopy(rootCerts, 0, doubleCerts, 0, rootCerts.length);
			doubleCerts[doubleCerts.length - 1] = doubleUserCert;
			X509Cert[] tempDoubleCerts = CertOptTools.orderCert(doubleCerts);
			try {
				P7B dp7 = new P7B();
				byte[] dp7Content = dp7.generateP7bData_B64(tempDoubleCerts);
				response.setDoubleP7b(new String(dp7Content));

				// For a non-local encryption key policy, the session key algorithm and padding set
				// earlier for the signing key are overwritten with the encryption key's values.
				KeyPolicy encKeyPolicy = (KeyPolicy) ctml.getPolicy("EncryptKeyPolicy");
				if (!encKeyPolicy.isLocal()) {
					response.setDoubleEncryptedPrivateKey(new String(Base64.encode(encKeyInfo.getPrivKeyData())));

					response.setDoubleEncryptedSessionKey(new String(Base64.encode(encKeyInfo.getSymmKey())));

					response.setSessionKeyAlg(encKeyInfo.getSymmAlg());
					response.setSessionKeyPad(encKeyInfo.getSymmPad());
				}
			} catch (PKIException e) {
				log.error("",e);
				response.setErr(e.getErrCode());
				response.setMsg(e.getErrDesc());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
				return response;
			}
		}
		// The creation and authorization-code times are the current time as a 17-digit
		// yyyyMMddHHmmssSSS number, which fits in a long.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String strNow = sdf.format(new Date());
		newCertInfo.setCreateTime(Long.valueOf(strNow));
		newCertInfo.setAuthCodeUpdateTime(Long.valueOf(strNow));
		try {
			// Storing runs last, first the update that links the new record to the old one and
			// then the download. A failure here throws NO_CERT_UPDDOWN, and the prepared response
			// is never returned.
			certManager.update(newCertInfo, certInfo, new Date());
			certManager.download(newCertInfo);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(CertException.NO_CERT_UPDDOWN, e);
		}
		// For dual records this is the relation code generated earlier.
		response.setDoubleCertSN(newCertInfo.getDoublecertsn());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
		return response;
	}
	
	/**
	 * 返回证书操作对应的编号
	 */
	public String getErrCode() {
		// Returns the operation code for update-and-download, used as this handler's error
		// identifier.
		return CertException.CERT_UPDDOWN;
	}
}
