/*
 * Issues X.509 certificates for a certificate apply-and-download request. prepare turns raw bytes
 * or a request object into a CertApplyDownRequest, attaches the session operator, and stamps the
 * CA id and certificate type taken from the named CTML. doService reads that certificate type to
 * pick the root for its validity check. It then signs one certificate, or a signature and
 * encryption pair, and wraps each with the root chain into a Base64 PKCS#7 bundle, adding key
 * material when the key policy is not local. It saves through the injected DAO, records admin or
 * RA server certificates through AdminManager, and queues an IssUserCert task on WorkQueue.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.BaseBusinessHandler;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.dao.ICertTransactionDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.cert.request.CertApplyDownRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyDownResponse;
import cn.com.talvevo.pki.ca.config.CABusinessConfig;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.scheduler.IssUserCert;
import cn.com.talvevo.pki.ca.scheduler.WorkQueue;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 功能：证书申请下载
 * */
public class CertApplyDownloadServiceHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(CertApplyDownloadServiceHandler.class);
	/**
	 * Set through setCertApplyDownloadDAO; saveCertApplyDownloadInfo calls it on every successful
	 * issuance, so it must be injected before the first request reaches the save step.
	 */
	private ICertTransactionDAO certApplyDownloadDAO;// 证书文件的存储处理器	
	/**
	 * Injected through setAdminManager and used only when the issued CTML name matches the admin
	 * name or one of the RA server names.
	 */
	private AdminManager adminManager;
	/**
	 * Supplies the localized descriptions for the admin-record and CTML-status failures, which are
	 * thrown as IDAException messages.
	 */
	ExceptionManager em = ExceptionManager.getInstance();
	
	/**
	 * 功能：证书申请下载的处理逻辑实现。
	 * @param 	request		证书申请下载请求
	 * @param 	session		BSession类型的参数，包含的是会话信息
	 * @return 	CertApplyDownResponse 返回申请下载响应               
	 */
	@Override
	public Response doService(Request request, BSession session) throws IDAException {
		// Each return path, normal or early error, logs the elapsed milliseconds measured from
		// here.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(", BSession session=").append(session).toString());
		KeyInfo keyInfo = null;
		X509Cert userCert = null;
		X509Cert doubleUserCert = null;
		String tempP10 = null;
		// Looked up once per request; used only to find the registered encoding type of each
		// self-defined signature extension.
		ISelfExtManager selfBizz = (ISelfExtManager) CAApplicationContext.getInstance().getBean("selfExtBizz");
		CertApplyDownRequest applyDownloadRequest = (CertApplyDownRequest) request;
		CertApplyDownResponse response = new CertApplyDownResponse(); 
		//由证书申请下载请求取得证书信息
		CertInfo certInfo = CertOptTools.getApplyCertInfo(applyDownloadRequest, true);
		//取得默认密钥算法
		InternalConfig internalConfig = InternalConfig.getInstance();
		// Used only for the encryption key in double-certificate mode; the signature key lookups
		// pass null instead.
		String keyAlg_default = internalConfig.getValue("R69");
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		//根据证书类型获取对应根证书
		SystemCert rootCert=systemCertManager.getRootCert();
		// The root for the validity check follows the request catype, normally set by prepare.
		// "PRI" selects the default root and "EXT" the extended root. Any other value, including
		// null, is passed as a name to getAddrootCert.
		if("PRI".equals(applyDownloadRequest.getCatype())){
			rootCert=systemCertManager.getRootCert();
		}else if("EXT".equals(applyDownloadRequest.getCatype())){
			rootCert=systemCertManager.getExtrootCert();
		}else  {			
			rootCert=systemCertManager.getAddrootCert(applyDownloadRequest.getCatype());
		}
			
		// Root expiry is notBefore plus validity in days. With validity 3650, a requested notAfter
		// even one day past that limit fails here, before any key lookup or signing work starts.
		long rcNotBefore=rootCert.getNotBefore();																										
		int rcValidity = rootCert.getValidity();
		long rcNotAfter = JITTime.addDays(rcNotBefore, rcValidity);
		//如果证书的失效时间大于根证书的失效时间，不允许签名
		if(rcNotAfter<certInfo.getNotAfter()){
			throw new IDAException(CertException.CERT_NOTAFTER_ERR);
		}
		//设置参数
		certInfo.setSigExtenSet(applyDownloadRequest.getSigExtenSet());
		certInfo.setEncExtenSet(applyDownloadRequest.getEncExtenSet());
		Ctml ctml=this.getCtmlBizz().getCtmlByName(certInfo.getCtmlName());
		if(certInfo.getSigExtenSet()!=null){
			//获得证书扩展项
			IExtension extensions[]=certInfo.getSigExtenSet().getSelfExtens();
			// Every self-defined signature extension takes the encoding type registered under its
			// name. A failed lookup is only logged, so that extension keeps whatever encoding it
			// already had and issuance continues.
			for(int i=0;extensions!=null && i<extensions.length;i++){
				// Assumes every self-defined entry is a SelfDefExtImpl; any other implementation
				// throws ClassCastException outside the try block.
				SelfDefExtImpl selfExt=(SelfDefExtImpl)extensions[i];
				try{
					String encodetype=selfBizz.getSelfExtenByName(selfExt.getName()).getSelfextEncodetype();
					selfExt.setEncoding(encodetype);
				}catch(Exception exception){
					log.error("",exception);
				}
			}
		}
		//CtmlAttributePolicy策略信息中取得isDouble字段，获取双证相关信息
		CtmlAttributePolicy attributePolicy=(CtmlAttributePolicy)ctml.getPolicy("CtmlAttributePolicy");
		// A non-empty doublecertsn generated here is what later selects the double-certificate
		// branch and the second CertEntity in saveCertApplyDownloadInfo.
		if(attributePolicy.isDouble()){
			// The configured generation mode must be numeric, otherwise parseInt throws
			// NumberFormatException.
			int mode = Integer.parseInt(InternalConfig.getInstance().getValue("R35"));
			certInfo.setDoublecertsn(CodeGenerator.generateRefCode(mode));
		}
		//根据CTML名称从数据库中取得CTML
		certInfo.setCtml(this.getCtmlBizz().getCtmlByName(certInfo.getCtmlName()));
		//取得CTML中的ca_id
		int ca_id = ctml.getCa_id();
		certInfo.setCa_id(ca_id);
		//设置证书类型
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
						.getBean("rootCertManager");
		// The certificate type looked up through the CTML's ca_id overwrites certInfo's catype,
		// and it decides which root chain is loaded below.
		RootCertInfo rootCertInfo = rootCertManager.getRootCertInfo(Integer.toString(ca_id));
		certInfo.setCatype(rootCertInfo.getCertType());
		//取得颁发者证书的唯一标识CDPID
		long cdpId = CertOptTools.getCDPID(rootCertInfo.getCertType());
		// The CDP id is decided in up to three steps, and each later step overrides the earlier
		// one. The default comes from the certificate type, then the CRL policy's number when
		// useCrl is set, then the current CA id when multi-root is "true". Example: a CRL value of
		// "5" with multi-root off gives 5.
		certInfo.setCdpid(cdpId);
		//判断CTML中策略是否使用CRL,如果使用则获取CRL
		CrlPolicy crlPolicy = (CrlPolicy)ctml.getPolicy("CrlPolicy");
		if(crlPolicy!=null && crlPolicy.getUseCrl()){
			// The CRL policy value must parse as a long, otherwise NumberFormatException aborts
			// the request.
			cdpId = Long.parseLong(crlPolicy.getCrl());   //获取CDPID
			certInfo.setCdpid(cdpId);
		}
		
		String mutiRootCert = internalConfig.getValue("R31");
		if(mutiRootCert.equalsIgnoreCase("true")){
			cdpId= rootCertManager.getExtOrRootCurrentCaId(rootCertInfo.getCertType());
			certInfo.setCdpid(cdpId);
		}
		
		X509Cert rootCerts[] = null;
		//CTML名字
		String adminCtmlName = internalConfig.getValue("R13");
		//RA服务证书CTML名字
		String raServerCtmlName = internalConfig.getValue("R70");
		String raServerCtmlName1 = "";
		// The RA setting may hold two names separated by ';'. "A;B" yields A and B, while "A;A"
		// and a single "A" leave the second name empty. Entries after the second are ignored.
		String[] raServerCtmlNameArray = raServerCtmlName.split(";");
		if(raServerCtmlNameArray.length >= 2){
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = raServerCtmlNameArray[1];
			if(raServerCtmlName.equals(raServerCtmlName1)){
				raServerCtmlName1 = "";
			}
		}else{
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = "";
		}
		
		//取得用户证书链
		if(certInfo.getCatype().equalsIgnoreCase("PRI")){
			RootCertConfig rootCertConfig = RootCertConfig.getInstance();
			rootCerts = rootCertConfig.getRootCerts();
		}
		else{
			ExtRootCertConfig extRootCertConfig = ExtRootCertConfig.getInstance(certInfo.getCatype());
			rootCerts = extRootCertConfig.getRootCerts();
		}
		// Double mode: sign a signature certificate from P10 first, then an encryption certificate
		// from DoubleP10, both with the same certInfo.
		if(certInfo.getDoublecertsn()!=null&&!"".equals(certInfo.getDoublecertsn())){
			//采用双证书申请模式
			//取得签名用途密钥信息
			keyInfo = getCertManager().getKeyInfo(
					certInfo, applyDownloadRequest.getP10(), false, null,
					null);
			//生成签名用途证书
			JKey pubKey=new JKey("RSA_Public",keyInfo.getPubKeyData());
			certInfo.setPubKey(pubKey);
			try {
				// Works on a clone with EncKeyUsagePolicy removed. The encryption certificate
				// below repeats this on a fresh clone of ctml, removing KeyUsagePolicy instead.
				Ctml copyCtml = (Ctml)ctml.clone();
				//拷贝之后的Ctml 去掉特定的Policy
				PolicySet policySet = copyCtml.getPolicySet();
				// 双证模式下删除EncKeyUsagePolicy
				policySet.removePolicy("EncKeyUsagePolicy");
				copyCtml.setPolicySet(policySet);
				certInfo.setCtml(copyCtml);
				
				// makeCert takes false here and true for the encryption certificate. Any failure
				// becomes GEN_CERT_ERR and nothing is saved.
				userCert = this.getCertManager().makeCert(certInfo,false);
				//把签名用途的证书放到数据库中
				certInfo.setCertEntity(userCert.getEncoded());
			} catch (Exception e) {
				log.error("",e);
				throw new IDAException(CertException.GEN_CERT_ERR,e);
			}
			
			//取得加密用途密钥信息
			KeyInfo encKeyInfo;
			// The encryption key comes from the second P10, the requested key structure type and
			// the default algorithm. Failure maps to GEN_KEYPAIR_ERR rather than GEN_CERT_ERR.
			try{
				encKeyInfo = getCertManager().getKeyInfo(certInfo,
						applyDownloadRequest.getDoubleP10(), true, applyDownloadRequest.getKeyStructType(),keyAlg_default);
			}catch(Exception e){
				log.error("",e);
				throw new IDAException(CertException.GEN_KEYPAIR_ERR,e);
			}
			//生成双用途证书
			JKey encPubKey=new JKey("RSA_Public",encKeyInfo.getPubKeyData());
			// Stored as the double public key so the makeCert call with true keeps the signature
			// key on certInfo.
			certInfo.setDoublePubKey(encPubKey);
			try {
				Ctml copyCtml = (Ctml)ctml.clone();
				//拷贝之后的Ctml 去掉特定的Policy
				PolicySet policySet = copyCtml.getPolicySet();
				// 删除KeyUsagePolicy
				policySet.removePolicy("KeyUsagePolicy");
				copyCtml.setPolicySet(policySet);
				certInfo.setCtml(copyCtml);
				
				doubleUserCert = this.getCertManager().makeCert(certInfo,true);
			} catch (Exception e) {
				log.error("",e);
				throw new IDAException(CertException.GEN_CERT_ERR,e);
			}
			
			//组装签名证书链
			X509Cert[] newUserCertChain = new X509Cert[rootCerts.length+1];
			System.arraycopy(rootCerts, 0, newUserCertChain, 0, rootCerts.length);
			newUserCertChain[newUserCertChain.length-1] = userCert;
			//将证书链进行排序
			X509Cert[] tempCerts = CertOptTools.orderCert(newUserCertChain);
			
			//组装加密证书链
			X509Cert[] newDoubleUserCertChain = new X509Cert[rootCerts.length+1];
			System.arraycopy(rootCerts, 0, newDoubleUserCertChain, 0, rootCerts.length);
			newDoubleUserCertChain[newDoubleUserCertChain.length-1] = doubleUserCert;
			//将证书链进行排序
			X509Cert[] tempDoubleCerts = CertOptTools.orderCert(newDoubleUserCertChain);
			// A PKIException while encoding either bundle is returned as an error response, not
			// thrown, which skips the save, the admin record and the queued task.
			try{
				P7B p7 = new P7B();
				byte[] p7Content = p7.generateP7bData_B64(tempCerts);
				String p7b = new String(p7Content);
				response.setP7b(p7b);
				
				P7B dp7 = new P7B();
				byte[] dp7Content = dp7.generateP7bData_B64(tempDoubleCerts);
				response.setDoubleP7b(new String(dp7Content));
				
				// Both DER encodings are stored here so that saveCertApplyDownloadInfo can build
				// both CertEntity rows.
				certInfo.setCertEntity(userCert.getEncoded());
				certInfo.setDoubleCertEntity(doubleUserCert.getEncoded());
				//KMC相关返回
				KeyPolicy encKeyPolicy = (KeyPolicy)ctml.getPolicy("EncryptKeyPolicy");
				// Only EncryptKeyPolicy is checked in double mode. When it is not local, the
				// encryption private and session keys go back Base64-encoded with their algorithm
				// and padding, and useKMC is left unset.
				if(!encKeyPolicy.isLocal()){
					// 返回加密用途私钥
					response.setDoubleEncryptedPrivateKey(new String(Base64.encode(encKeyInfo.getPrivKeyData())));
					//返回加密用途会话密钥
					response.setDoubleEncryptedSessionKey(new String(Base64.encode(encKeyInfo.getSymmKey())));
					//返回加密用途对称加密算法信息
					response.setSessionKeyAlg(encKeyInfo.getSymmAlg());
					//返回加密用途对称加密是否需要填充信息
					response.setSessionKeyPad(encKeyInfo.getSymmPad());
				}
			}catch(PKIException exception){
				log.error("",exception);
				response.setErr(exception.getErrCode());
				response.setMsg(exception.getErrDesc());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=").append(response).toString());
				return response;
			}
		}else{
			// 单证书签发
			//取得密钥信息
			keyInfo = getCertManager().getKeyInfo(certInfo,
					applyDownloadRequest.getP10(), false, null, null);
			//生成证书
			JKey pubKey=new JKey("RSA_Public",keyInfo.getPubKeyData());
			certInfo.setPubKey(pubKey);
			try {
				userCert = this.getCertManager().makeCert(certInfo,false);
			} catch (Exception e) {
				log.error("",e);
				throw new IDAException(CertException.GEN_CERT_ERR,e);
			}
			//设置证书内容
			try{
				certInfo.setCertEntity(userCert.getEncoded());
			}catch(PKIException exception){
				log.error("",exception);
				response.setErr(exception.getErrCode());
				response.setMsg(exception.getErrDesc());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=").append(response).toString());
				return response;
			}
			
			//组装证书链
			X509Cert[] newUserCertChain = new X509Cert[rootCerts.length+1];
			System.arraycopy(rootCerts, 0, newUserCertChain, 0, rootCerts.length);
			newUserCertChain[newUserCertChain.length-1] = userCert;
			//将证书链进行排序
			X509Cert[] tempCerts = CertOptTools.orderCert(newUserCertChain);
			//设置证书	
			P7B p7 = new P7B();
			byte[] p7Content = null;
			try{
				p7Content = p7.generateP7bData_B64(tempCerts);
			}catch(PKIException exception){
				log.error("",exception);
				response.setErr(exception.getErrCode());
				response.setMsg(exception.getErrDesc());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=").append(response).toString());
				return response;
			}
			String p7b = new String(p7Content);
			response.setP7b(p7b);
			//KMC相关返回
			KeyPolicy keyPolicy = (KeyPolicy)ctml.getPolicy("KeyPolicy");
			// A non-local KeyPolicy returns useKMC "TRUE" with the signature key's encrypted
			// private key, session key, algorithm and padding. A local one returns only "FALSE".
			if(!keyPolicy.isLocal()){
				response.setUseKMC("TRUE");
				// 返回签名用途私钥
				response.setEncryptedPrivateKey(new String(Base64.encode(keyInfo.getPrivKeyData())));
				//返回签名用途会话密钥
				response.setEncryptedSessionKey(new String(Base64.encode(keyInfo.getSymmKey())));
				//返回签名用途对称加密算法信息
				response.setSessionKeyAlg(keyInfo.getSymmAlg());
				//返回签名用途对称加密是否需要填充信息
				response.setSessionKeyPad(keyInfo.getSymmPad());
			}else{
				response.setUseKMC("FALSE");
			}
		}
		
		//保存证书和用户等信息到CA的数据库中
		saveCertApplyDownloadInfo(certInfo);
		//证书信息转化为证书对象
		Cert cert = CertOptTools.certInfo2Cert(certInfo);
		//如果申请的是管理员或RA服务证书，记录到ADMIN表中
		if(adminCtmlName.equals(certInfo.getCtmlName())||raServerCtmlName.equals(certInfo.getCtmlName())
		|| raServerCtmlName1.equals(certInfo.getCtmlName()))
		{
			try {
				AdminCert adminCert = CertOptTools.Cert2AdminCert(cert);
				adminManager.addAdmin(adminCert);
			} catch (Exception e) {
				log.error("",e);
				// The certificate is already saved at this point, so this failure leaves the saved
				// record without an admin entry.
				throw new IDAException(em.getErrDesc("m.certmanager.holdadmincerterror"),e);
			}
		}
		
		//启动异步工作过程，处理复杂信息
		WorkQueue workQueue = WorkQueue.getInstance();
		IssUserCert issUserCert = new IssUserCert(certInfo);
		workQueue.execute(issUserCert);
		//返回证书申请下载响应
		response.setCertSN(certInfo.getCertSN());
		response.setDoubleCertSN(certInfo.getDoublecertsn());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=").append(response).toString());
		return response;
	}
	
	@Override
	public String getErrCode() {
		// Error code this handler reports for the certificate request-download operation.
		return CertException.CERT_REQDOWN;
	}
	
	/**
	 * 功能：证书申请下载的准备处理实现
	 * @param 	requestData	用ASN1编码后的byte数组或CertApplyDownRequest对象
	 * @param 	session		会话信息，包含操作员信息
	 * @return	 CertApplyDownRequest   对用户证书申请下载请求信息进行封装处理
	 */
	@Override
	public CertApplyDownRequest prepare(Object requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Object requestData=").append(requestData).append(", BSession session=").append(session).toString());
		CertApplyDownRequest certReqDownRequest = null;
		// A byte array is decoded into a new request, and any other object is cast directly. A
		// different type throws ClassCastException.
		if(requestData instanceof byte[]){
			certReqDownRequest =new CertApplyDownRequest();
			certReqDownRequest.decode((byte[])requestData);
		}else{
			certReqDownRequest =(CertApplyDownRequest)requestData;
		}
		//获得session中的用户信息
		Operator operator=null;
		// A session operator replaces the one in the request. Without a session, the request's own
		// operator is kept.
		if(session!=null){
			operator=(Operator)session.getAttribute("operator");
			//把用户信息存到certReqDownRequest中
			certReqDownRequest.setOperator(operator);
		}else{
			operator=(Operator)certReqDownRequest.getOperator();
		}
		//根据CTML名称，查询CTML
		Ctml ctml=this.getCtmlBizz().getCtmlByName(certReqDownRequest.getCtmlName());
		//取得CA标识
		int ca_id = ctml.getCa_id();
		//在请求包中设置ca_id
		certReqDownRequest.setCa_id(new Integer(ca_id));
		//取得证书类型
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
						.getBean("rootCertManager");
		RootCertInfo rootCertInfo = rootCertManager.getRootCertInfo(Integer.toString(ca_id));
		certReqDownRequest.setCatype(rootCertInfo.getCertType());
		//保存申请者信息
		certReqDownRequest.setOperator(operator);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:CertApplyDownRequest=").append(certReqDownRequest).toString());
		return certReqDownRequest;
	}
	

	/**
	 * 功能：保存证书申请下载生成的信息
	 * 包括：证书本身和Certificate表的证书信息
	 * @param 	certInfo		CertInfo 	证书信息                
	 */
	private void saveCertApplyDownloadInfo(CertInfo certInfo) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:CertInfo certInfo=").append(certInfo).toString());
		// 证书信息转化为证书对象
		Cert cert = CertOptTools.certInfo2Cert(certInfo);
		// 构造证书实体CertEntity
		CertEntity certEntity = new CertEntity();
		certEntity.setCertSN(certInfo.getCertSN());
		certEntity.setEntity(certInfo.getCertEntity());
		//判断是否生成双证
		CertEntity doubleCertEntity=null;
		// The second entity exists only when a non-empty double serial was generated; in single
		// mode null is passed to the DAO.
		if(certInfo.getDoublecertsn()!=null&&!"".equals(certInfo.getDoublecertsn())){
			// 构造证书实体CertEntity
			doubleCertEntity = new CertEntity();
			doubleCertEntity.setCertSN(certInfo.getDoublecertsn());
			doubleCertEntity.setEntity(certInfo.getDoubleCertEntity());
		}
		try{
			// The certificate record and both entities go to the DAO in one saveCert call. Any
			// failure becomes SAVE_CERT_APPLY_ERR.
			certApplyDownloadDAO.saveCert(cert, certEntity, doubleCertEntity, certInfo);
		}catch(Exception ex2){
			log.error("",ex2);
			throw new IDAException(CertException.SAVE_CERT_APPLY_ERR,ex2);
		}
		//修改CTML使用状态
		try{
			// Runs only after a successful save. An "UNUSED" CTML becomes "USING" once, and other
			// statuses are left alone. The reloaded CTML is put back on certInfo, which the queued
			// IssUserCert then receives.
			Ctml ctml = this.getCtmlBizz().getCtmlByName(cert.getCtmlName());
			if("UNUSED".equals(ctml.getStatus())){
				ctml.setStatus("USING");
				this.getCtmlBizz().updateCtml(ctml);
			}
			certInfo.setCtml(ctml);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.updatecrmlstateerror"),e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	

	public ICertTransactionDAO getCertApplyDownloadDAO() {
		return certApplyDownloadDAO;
	}


	public void setCertApplyDownloadDAO(ICertTransactionDAO certApplyDownloadDAO) {
		this.certApplyDownloadDAO = certApplyDownloadDAO;
	}
	
	/**
	 * Standalone driver: it loads logging and business configuration, fetches the "CERTREQDOWN"
	 * handler bean and submits one sample request. Initialization failures are only logged, so the
	 * run continues with whatever configuration loaded.
	 */
	public static void main(String[] args){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String[] args=").append(args).toString());
		BaseBusinessHandler handler=null;
		try {
			JITLogManager.initialize("./config/ca/logConfig.xml");
		} catch (Exception e2) {
			log.error("",e2);
		}
		CABusinessConfig bConfig = new CABusinessConfig();
		try {
			bConfig.initBusinessConfig();
		} catch (Exception e2) {
			log.error("",e2);
		}
		handler = (BaseBusinessHandler)CAApplicationContext.getInstance().getBean("CERTREQDOWN");
		try{
			
	
			String P10="MIIBXDCBxgIBADAfMQswCQYDVQQGEwJjbjEQMA4GA1UEAxMHTUQyX1JTQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAkx/w03Le3vFFvv+Jf2rafOq/IAHrwwRG4JueAtEL3xAK7K9sosDlEt3274R9B0FeTenq6zMLqsHJ7Uxk930AfIP5vNKxe0c+TIvAo292IngNyeRa3ycvBnva6iBW2EsMovpU74iTEMBqGksB5NXpJYXvAKimsMwVlIjeNmk8xD0CAwEAATANBgkqhkiG9w0BAQIFAAOBgQBfVwu6jITbBgY5A/Bg44wAkErUKlvYi0LpHQ3IlB8GTh0lwjj7Ih3yn57jkX8TUmJv63qIhfQeFfZMa7e1ehI5obbEKhxf0y8OiEq9+TptvT0W1m+AnPYqWkOMjIEwknalanEAIIHUVg9F8pqEjBV/cXAuIeEvUNen0hE3sFzZmA==";
			 // The pattern yields the 17-digit notBefore string used in the request.
			 SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			CertApplyDownRequest request = new CertApplyDownRequest();
			request.setCertDN("CN=TE03,O=ExampleOrg,C=CN");
			request.setCtmlName("LDAP");
			request.setNotBefore( FORMATTER.format(new Date()));
			request.setValidity("365");
			request.setP10(P10);
			// The same P10 text serves as both the request's P10 and its temporary public key.
			request.setTempPubKey(P10);
			BSession bsession =new BSession();
			bsession.setAttribute("requestType", "CERTREQDOWN");
			Operator operator =new Operator();
			operator.setOperatorSN("12345678");
			operator.setOperatorDN("cn=testadmin");
	
			// The operator is placed in the session so that prepare copies it into the request.
			bsession.setAttribute("operator", operator);
			
			// Goes through the base handler's dealRequest entry point rather than calling prepare
			// or doService directly.
			CertApplyDownResponse response = (CertApplyDownResponse) handler.dealRequest(request, bsession);
			String certSN=response.getCertSN();
			System.out.println(certSN);
		}catch (Exception e) {
			log.error("",e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}


	public AdminManager getAdminManager() {
		return adminManager;
	}


	/**
	 * Injection point for the manager that doService uses to record admin and RA server
	 * certificates.
	 */
	public void setAdminManager(AdminManager adminManager) {
		this.adminManager = adminManager;
	}


}
