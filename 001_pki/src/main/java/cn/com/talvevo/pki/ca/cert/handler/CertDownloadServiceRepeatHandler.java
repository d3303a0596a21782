/*
 * Issues or reissues a user certificate for a stored certificate record, and packs it with the
 * configured root certificates as PKCS#7 chains for the caller. prepare decodes or casts the
 * request, attaches the session operator, and loads the record by reference code into the
 * inherited certInfo field. doService then reads and changes that field, so prepare must run first
 * on the same instance. doService fills in validity dates, gets key material, and builds the
 * signing certificate; for dual-certificate records it also builds an encryption certificate. It
 * records the download unless the record is already in use, while getKeyType and convertBase64
 * read the key type from a PKCS#10 request for the encryption-key path.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRepeatRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertMakeRepeatResponse;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CertDownloadServiceRepeatHandler extends BaseCertServiceHandler
		implements IService {
	
	private static final Logger  log=   LoggerFactory
			.getLogger(CertDownloadServiceRepeatHandler.class);
	
	/**
	 * Shared ExceptionManager that getKeyType uses to turn message keys into error descriptions.
	 */
	ExceptionManager em = ExceptionManager.getInstance();

	public String getErrCode() {
		return CertException.CERT_DOWNLOAD;
	};

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		
		long beginTime = System.currentTimeMillis();  		
		 log.info("BEGIN INPARAM:Object requestData="+requestData+", BSession session="+session);
		
		CertMakeRepeatRequest certDownloadRequest = null;
		// Raw bytes are decoded into a new request; any other object is cast, so it must already
		// be a CertMakeRepeatRequest.
		if (requestData instanceof byte[]) {
			certDownloadRequest = new CertMakeRepeatRequest();
			certDownloadRequest.decode((byte[]) requestData);
		} else {
			certDownloadRequest = (CertMakeRepeatRequest) requestData;
		}
		Operator operator = null;
		// With a session, the operator stored under the "operator" attribute replaces any operator
		// the request carried; without a session the request's own operator is kept.
		if (session != null) {
			operator = (Operator) session
					.getAttribute("operator");
			certDownloadRequest.setOperator(operator);
		} else {
			operator = (Operator) certDownloadRequest.getOperator();
		}

		try {
			// The loaded record goes into the inherited certInfo field, where doService expects to
			// find it; any load failure is wrapped as CERT_QUERY_FAILURE.
			certInfo = getCertManager().load(certDownloadRequest.getRefCode());
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Request="+certDownloadRequest);
		
		return certDownloadRequest;
	}

	public Response doService(Request request, BSession session)
			throws IDAException {
		
		long beginTime = System.currentTimeMillis();  		
		 log.info("BEGIN INPARAM:Request request="+request+", BSession session="+session);
		
		CertMakeRepeatRequest certDownRequest = (CertMakeRepeatRequest) request;

		CertMakeRepeatResponse response = new CertMakeRepeatResponse();

		// 请求中未指定对称密钥算法时使用内部配置R69
		InternalConfig internalConfig = InternalConfig.getInstance();
		String keyAlg_default = internalConfig.getValue("R69");
		String symmAlg = certDownRequest.getSymmAlg();
		if(symmAlg==null || "".equals(symmAlg)){
			certDownRequest.setSymmAlg(keyAlg_default);
		}
		
		// 如果还未起始有效期则使用当前时间,并判断证书的有效期是否在ca证书有效期以内
		if (0 == certInfo.getNotBefore()) {
			// A zero notBefore takes the current date, formatted as a digit string, and notAfter
			// is derived from it plus the record's validity through RequestUtil.getNotAfter; both
			// are stored as longs.
			String notBefore = SCAUtil.formatNormalDate(new Date());
			certInfo.setNotBefore(Long.parseLong(notBefore));

			String strNotAfter = RequestUtil.getNotAfter(notBefore, String
					.valueOf(certInfo.getValidity()));
			certInfo.setNotAfter(Long.parseLong(strNotAfter));
			
			// 获取根CA系统证书
			ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
			// Picks the issuing root by CA type: "PRI" selects the private root, "EXT" the
			// external root, and any other value is passed as the key to getAddrootCert.
			SystemCert rootCert = systemCertManager.getRootCert();
			if("PRI".equals(certInfo.getCatype())){
				rootCert = systemCertManager.getRootCert();
			}else if("EXT".equals(certInfo.getCatype())){
				rootCert = systemCertManager.getExtrootCert();
			}else{
				rootCert = systemCertManager.getAddrootCert(certInfo.getCatype());
			}
			
			// 判断用户证书的有效期得到在改ca证书有效期以内
			long rcNotBefore = rootCert.getNotBefore();
			int rcValidity = rootCert.getValidity();
			// The root ends at its notBefore plus its validity in days; for example, a root with
			// validity 3650 ends 3650 days after its start. A user notAfter later than that throws
			// CERT_NOTAFTER_ERR before any key or certificate is made.
			long rcNotAfter = JITTime.addDays(rcNotBefore, rcValidity);
			if(rcNotAfter < certInfo.getNotAfter()){
				throw new IDAException(CertException.CERT_NOTAFTER_ERR);
			}
		}

		String mutiRootCert = internalConfig.getValue("R31");
		// When internal setting R31 is "true" in any case, the record's CDP id is set to the
		// current CA id that the rootCertManager bean returns for the record's CA type.
		if(mutiRootCert.equalsIgnoreCase("true")){

			ApplicationContext context = CAApplicationContext.getInstance();
			IRootCertManager rootCertManager = (IRootCertManager) context
					.getBean("rootCertManager");
			long cdpId = rootCertManager
					.getExtOrRootCurrentCaId(certInfo.getCatype());
			certInfo.setCdpid(cdpId);
		}
		
		// For RA502 requests against a certificate already in "Use" status, the current serial is
		// kept as the old serial and the retain-key flag is set, before certInfo is handed to
		// getKeyInfo and makeCert.
		if(certDownRequest.isRA502() && certInfo.getCertStatus().equalsIgnoreCase("Use")){
			certInfo.setOldSN(certInfo.getCertSN());
			certInfo.setIsRetainKey("1");
		}
		
		// 获取密钥信息
		KeyInfo keyInfo;
		try {
			// Signing key material comes from the request's P10 with the flag false and no key
			// structure or algorithm, unlike the encryption-key call below, which passes true with
			// the request's values.
			keyInfo = getCertManager().getKeyInfo(certInfo,
					certDownRequest.getP10(), false, null, null);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(CertException.GEN_KEYPAIR_ERR, e);
		}

		Ctml ctml = certInfo.getCtml();
		KeyPolicy keyPolicy = (KeyPolicy) ctml
				.getPolicy("KeyPolicy");

		JKey pubKey = null;
		// The public key wrapper type follows the template's KeyPolicy, matching "rsa" or "sm2" in
		// any case; any other type leaves pubKey null.
		if (keyPolicy.getKeyType().equalsIgnoreCase(
				"rsa")) {
			pubKey = new JKey("RSA_Public", keyInfo.getPubKeyData());
		} else if (keyPolicy.getKeyType().equalsIgnoreCase(
				"sm2")) {
			pubKey = new JKey("SM2_Public", keyInfo.getPubKeyData());
		}
		certInfo.setPubKey(pubKey);

		// 生成公钥/签名证书
		X509Cert userCert;
		try {
			// For dual certificates the signing certificate is made from a clone of the template
			// without EncKeyUsagePolicy, so the original ctml stays whole for the encryption
			// certificate's own clone later.
			if (certInfo.isDouble()) {
				Ctml ctmlClone = (Ctml) ctml.clone();
				PolicySet policySet = ctmlClone.getPolicySet();
				policySet
						.removePolicy("EncKeyUsagePolicy");
				ctmlClone.setPolicySet(policySet);
				certInfo.setCtml(ctmlClone);
			}
			userCert = getCertManager().makeCert(certInfo, false);
		} catch (Exception e1) {
			log.error("",e1);
			throw new IDAException(CertException.GEN_CERT_ERR, e1);
		}
		try {
			// An encoding failure is put into the response's error fields and returns early, which
			// skips the chain, the encryption certificate and the download step; the failures
			// above throw instead.
			certInfo.setCertEntity(userCert.getEncoded());
		} catch (PKIException e) {
			log.error("",e);
			response.setErr(e.getErrCode());
			response.setMsg(e.getErrDesc());
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Response="+response);
			return response;
		}

		// 生成证书链
		X509Cert[] rootCerts = null;
		// "PRI" in any case takes the chain from RootCertConfig; every other CA type uses the
		// ExtRootCertConfig instance for that type.
		if (certInfo.getCatype().equalsIgnoreCase("PRI")) {
			RootCertConfig rootCertConfig = RootCertConfig.getInstance();
			rootCerts = rootCertConfig.getRootCerts();
		} else {
			ExtRootCertConfig extRootCertConfig = ExtRootCertConfig
					.getInstance(certInfo.getCatype());
			rootCerts = extRootCertConfig.getRootCerts();
		}

		// 根证书与用户证书合并后排序
		X509Cert[] certs = new X509Cert[rootCerts.length + 1];
		// With two root certificates, certs has length 3: the roots sit at indexes 0 and 1 and the
		// user certificate at 2, and orderCert then arranges them before PKCS#7 encoding.
		System.arraycopy(rootCerts, 0, certs, 0, rootCerts.length);
		certs[certs.length - 1] = userCert;
		X509Cert[] tempCerts = CertOptTools.orderCert(certs);

		P7B p7 = new P7B();
		byte[] p7Content = null;
		try {
			p7Content = p7.generateP7bData_B64(tempCerts);
		} catch (PKIException ex2) {
			log.error("",ex2);
			response.setErr(ex2.getErrCode());
			response.setMsg(ex2.getErrDesc());
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Response="+response);
			return response;
		}
		// generateP7bData_B64 returns Base64 text as bytes, which becomes the P7B string in the
		// response.
		String p7b = new String(p7Content);

		response.setP7b(p7b);
		response.setCertSN(certInfo.getCertSN());

		// Keys not generated locally come back encrypted: the private key and the session key are
		// Base64-encoded, along with the session key's algorithm and padding. Local keys only set
		// the flag to FALSE.
		if (!keyPolicy.isLocal()) {
			response.setUseKMC("TRUE");
			response
					.setEncryptedPrivateKey(new String(Base64.encode(keyInfo
							.getPrivKeyData())));
			response.setEncryptedSessionKey(new String(Base64.encode(keyInfo
					.getSymmKey())));
			response.setSessionKeyAlg(keyInfo.getSymmAlg());
			response.setSessionKeyPad(keyInfo.getSymmPad());
		} else {
			response.setUseKMC("FALSE");
		}

		// 生成加密证书
		if (certInfo.isDouble()) {
			KeyInfo encKeyInfo;
			try {
				// The encryption key pair is requested with the dual P10, the true flag, and the
				// request's key structure type and symmetric algorithm; the algorithm was
				// defaulted from R69 above if it was absent.
				encKeyInfo = getCertManager().getKeyInfo(certInfo,
						certDownRequest.getDoubleP10(), true,
						certDownRequest.getKeyStructType(),
						certDownRequest.getSymmAlg());
			} catch (Exception e) {
				log.error("",e);
				throw new IDAException(CertException.GEN_KEYPAIR_ERR, e);
			}
			// The encryption public key's type is read from the dual P10 itself through
			// getKeyType, not taken from the template's key type.
			JKey encPubKey = new JKey(this.getKeyType(certDownRequest
					.getDoubleP10(), keyPolicy.getKeyType()), encKeyInfo
					.getPubKeyData());
			certInfo.setDoublePubKey(encPubKey);
			// 生成加密证书
			X509Cert doubleUserCert;
			try {
				// Cloned from the original ctml captured before the signing certificate, so only
				// KeyUsagePolicy is removed here; certInfo keeps this clone as its template
				// afterwards.
				Ctml ctmlClone = (Ctml) ctml.clone();
				PolicySet policySet = ctmlClone.getPolicySet();
				policySet.removePolicy("KeyUsagePolicy");
				ctmlClone.setPolicySet(policySet);
				certInfo.setCtml(ctmlClone);
				doubleUserCert = getCertManager().makeCert(certInfo, true);
			} catch (Exception e1) {
				log.error("",e1);
				throw new IDAException(CertException.GEN_CERT_ERR, e1);
			}
			try {
				certInfo.setDoubleCertEntity(doubleUserCert.getEncoded());
			} catch (PKIException e) {
				log.error("",e);
				response.setErr(e.getErrCode());
				response.setMsg(e.getErrDesc());
				
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:Response="+response);
				return response;
			}

			// 根证书与加密证书合并后排序
			X509Cert[] doubleCerts = new X509Cert[rootCerts.length + 1];
			System.arraycopy(rootCerts, 0, doubleCerts, 0, rootCerts.length);
			doubleCerts[doubleCerts.length - 1] = doubleUserCert;
			X509Cert[] tempDoubleCerts = CertOptTools.orderCert(doubleCerts);

			try {
				P7B dp7 = new P7B();
				byte[] dp7Content = dp7.generateP7bData_B64(tempDoubleCerts);
				response.setDoubleP7b(new String(dp7Content));

				// Locality is read from EncryptKeyPolicy in the original template; when the key is
				// not local, the session key algorithm and padding set for the signing key are
				// overwritten with the encryption key's values.
				KeyPolicy encKeyPolicy = (KeyPolicy) ctml
						.getPolicy("EncryptKeyPolicy");
				if (!encKeyPolicy.isLocal()) {
					response.setDoubleEncryptedPrivateKey(new String(Base64
							.encode(encKeyInfo.getPrivKeyData())));
					response
							.setDoubleEncryptedSessionKey(new String(Base64
									.encode(encKeyInfo.getSymmKey())));
					response.setSessionKeyAlg(encKeyInfo.getSymmAlg());
					response.setSessionKeyPad(encKeyInfo.getSymmPad());
				}
			} catch (PKIException ex2) {
				log.error("",ex2);
				response.setErr(ex2.getErrCode());
				response.setMsg(ex2.getErrDesc());
				
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:Response="+response);
				return response;
			}
		}

		// 如果证书尚未处于使用状态则执行下载
		if (!certInfo.getCertStatus().equalsIgnoreCase(
				"Use")) {
			// Runs only when the status is not "Use" in any case, and only after both certificates
			// are stored in certInfo; a failure throws NO_CERT_DOWNLOAD even though the
			// certificates were already built.
			try {
				getCertManager().download(certInfo);
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException(CertException.NO_CERT_DOWNLOAD, ex);
			}
		}

		// The dates returned are those on certInfo, including any set in the zero-notBefore
		// branch.
		response.setNotBefore(String.valueOf(certInfo.getNotBefore()));
		response.setNotAfter(String.valueOf(certInfo.getNotAfter()));
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Response="+response);
		return response;
	}

	/**
	 * Copies the bytes and drops line feeds, carriage returns and spaces, so wrapped Base64 such
	 * as "AB\r\nCD" becomes "ABCD"; tabs and all other characters pass through.
	 */
	public static byte[] convertBase64(byte[] data) {
		
		long beginTime = System.currentTimeMillis();  		
		 log.info("BEGIN INPARAM:byte[] data="+data);
		
		byte[] returnbyteArray;
		
		int tmp;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((tmp = (byte) bis.read()) != -1) {
			if (tmp == '\n' || tmp == '\r' || tmp == ' ')
				continue;
			bos.write(tmp);
		}
		returnbyteArray = bos.toByteArray();


		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:byte[]="+returnbyteArray);
		
		return returnbyteArray;
	}

	/**
	 * The keyType argument only chooses the crypto session: exactly "SM2" gets the SM2 session and
	 * anything else the SOFT one. The returned type comes from the public key in the P10 after
	 * whitespace is stripped, and failures to open the session or parse the P10 become
	 * IDAException with a description from the ExceptionManager.
	 */
	public String getKeyType(String p10, String keyType) throws IDAException {
		
		long beginTime = System.currentTimeMillis();  		
		 log.info("BEGIN INPARAM:String p10="+p10+", String keyType="+keyType);
		
		String returnString;
		
		Session session = null;
		try {
			if (keyType.equals("SM2")) {
				session = SessionPool.getInstance().getSession("SM2");
			} else {
				session = SessionPool.getInstance().getSession("SOFT");
			}
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(em.getErrDesc("m.certmanager.openencriptsessionerror"), ex);
		}
		JKey pubKey;
		try {
			byte[] tempRes = null;
			tempRes = convertBase64(p10.getBytes());
			PKCS10 pkcs10 = new PKCS10(session);
			pkcs10.load(tempRes);
			pubKey = pkcs10.getPubKey();
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.parstP10rror"),e);
		}
		returnString = pubKey.getKeyType();
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		
		return returnString;
	}
}
