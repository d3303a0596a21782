/*
 * Handles a batch certificate application by screening each entry, preparing the ones that pass
 * and storing them as applications through the transaction DAO. prepare turns the incoming data
 * into a BatchCertApplyRequest, either from a request object or by decoding bytes, and attaches
 * the session operator. doService passes the entry list through checkCertInfoList, which runs four
 * checks in a fixed order. For each entry that passes, it sets the applicant and the expiry, fills
 * in codes and issuer data in dealCertInfo, then persists the entry with saveCertApplyInfo. Failed
 * and successful entries build up in fields of the handler, not in locals, and both lists are
 * placed on the response.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.dao.ICertTransactionDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertApplyRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertApplyResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.core.Error;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 批量证书申请处理类
 *
 */
public class BatchCertApplyHandler extends BaseCertServiceHandler implements IService{
	
	/**
	 * SLF4J logger used for the timing and parameter trace at the start and end of each method.
	 */
	private static final Logger log = LoggerFactory
    .getLogger(BatchCertApplyHandler.class);
	
	/**
	 * Maps a full error code, meaning the module prefix plus the exception's own code, to the
	 * description shown in an entry's error message.
	 */
	private static ExceptionManager em = ExceptionManager.getInstance();
	
	/**
	 * Error log for the CA; every caught IDAException writes its full stack trace here as text.
	 */
	private JITLogger logger = JITLogManager
	.getErrorLogger("CA");
	
	//证书服务交易dao,用于申请证书
	private ICertTransactionDAO certApplyDAO;
	//总计
	private int total = 0;
	//批量证书申请成功个数
	private int applySuccessNum = 0;
	//批量证书申请失败个数
	private int applyFailNum = 0;
	//申请的证书信息
	private List certInfoLis = new ArrayList();
	//申请失败的证书信息(包含错误信息)
	private List failCertList = new ArrayList();
	//申请成功的证书信息列表
	private List successCertList = new ArrayList();
	

	@Override
	public Request prepare(Object requestData, BSession session)throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData + ", "
				+ "BSession session=" + session);
		
		BatchCertApplyRequest batchCertApplyRequest = null;
		if(requestData instanceof IRequest)
		{
			// Any IRequest is cast straight to BatchCertApplyRequest, so a different IRequest type
			// fails with a ClassCastException.
			batchCertApplyRequest = (BatchCertApplyRequest)requestData;
		}
		else if (requestData instanceof byte[])
		{
			byte[] reqByte = (byte[])requestData;
			batchCertApplyRequest = new BatchCertApplyRequest();
			batchCertApplyRequest.decode(reqByte);	
		}
		// The operator comes from the session attribute "operator", not from the request payload.
		Operator operator = (Operator)session.getAttribute("operator");
		batchCertApplyRequest.setOperator(operator);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime +" "+"OUTPARAM:Request=" + batchCertApplyRequest);
		return batchCertApplyRequest;
	}

	@Override
	public Response doService(Request requestData, BSession session){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request requestData=" + requestData + ", "
				+ "BSession session=" + session);
		
        BatchCertApplyRequest batchCertApplyRequest = null;
        batchCertApplyRequest = (BatchCertApplyRequest)requestData;
        BatchCertApplyResponse batchCertApplyResponse = new BatchCertApplyResponse();
       
		// Entries that fail screening are already in failCertList when this returns, so the loop
		// only sees entries that passed every check.
		List certInfoList = this.checkCertInfoList(batchCertApplyRequest.getCertInfoList(), batchCertApplyRequest.getReqType(),session);
		
        for (int i = 0; certInfoList != null&&(i < certInfoList.size());i++)
        {
        	BatchCertInfo batchCertInfo = (BatchCertInfo)certInfoList.get(i);
        	CertInfo certInfo = batchCertInfo.getCertInfo();
        	Operator operator = (Operator)session.getAttribute("operator");
        	// Overwrites any applicant in the entry with the DN of the session operator.
        	certInfo.setApplicant(operator.getOperatorDN());
        	// 得到证书有效期
        	int validity = certInfo.getValidity();
        	// 得到证书生效日期
        	Long notBefore = certInfo.getNotBefore();
        	// The expiry is derived only when notBefore is non-null and is neither 0 nor 1. For
        	// example, a validity of 365 gives notAfter = JITTime.addDays(notBefore, 365);
        	// otherwise notAfter keeps whatever the request supplied.
        	if (notBefore != null && notBefore != 0 && notBefore != 1) {
        		// 根据证书生效日期和有效期，计算证书失效日期
        		certInfo.setNotAfter(JITTime.addDays(notBefore, validity));
        	} 
        	// Must run before the save because it fills in the serial number, auth code, CA id,
        	// issuer type and CDP id that the stored application carries.
        	this.dealCertInfo(certInfo);
        	
        	//对象持久化存储证书申请信息
        	try {
				saveCertApplyInfo(certInfo);
				// applyFailNum and applySuccessNum count only storage outcomes; entries rejected
				// during screening are not counted.
				this.applySuccessNum++;
				batchCertInfo.setCertInfo(certInfo);
				this.successCertList.add(batchCertInfo);			
			}
			catch(IDAException e)
			{
				log.error("",e);
				//记录意外错误日志
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				this.applyFailNum++;
				Error error = Error.valueOf(e);
				// Error codes are built by string concatenation: the module prefix from getErrCode
				// followed by the exception's code. The combined code is then used to look up the
				// description.
				String errorCode = this.getErrCode() + e.getErrCode();
				String errorDesc = em.getErrDesc(errorCode);
				error.setMessage("[错误码："+errorCode+"]"+ errorDesc);
				batchCertInfo.setError(error);
				failCertList.add(batchCertInfo);
			}
        }
        
        //将失败的证书列表加入response
        batchCertApplyResponse.setErrorList(this.failCertList);
        //将成功的证书列表加入response
        batchCertApplyResponse.setSuccessList(this.successCertList);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime +" "+"OUTPARAM:Response=" + batchCertApplyResponse);
		return batchCertApplyResponse;
	}

	/*
	 * 返回模块错误码
	 */
	@Override
	public String getErrCode() {
		// Module prefix placed in front of every exception code reported by this handler.
		return CertException.RATK_BATCH_CERT_REQUEST;
	}
	
	
    /**
     * 保存证书申请信息
     * @param certInfo
     * @throws IDAException
     */
	private void saveCertApplyInfo(CertInfo certInfo)throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);
		// 将证书的信息转换成证书持久对象
		Cert cert = CertOptTools.certInfo2Cert(certInfo);

		certInfo.getSigExtenSet();
		// 向证书申请表中申请证书
		try {
			boolean isDouble = false;
			// The double-certificate flag passed to the DAO comes from the CtmlAttributePolicy of
			// the entry's template.
			Ctml ctml = getCtmlBizz().getCtmlByName(certInfo.getCtmlName());
			CtmlAttributePolicy attributePolicy = (CtmlAttributePolicy) ctml
					.getPolicy("CtmlAttributePolicy");
			if (attributePolicy.isDouble()) {
				isDouble = true;
			}
			certApplyDAO.apply(certInfo, isDouble); // 申请签名证书
			certInfo.setAuthCode(cert.getAuthCode());
		} catch (Exception ex) {
			log.error("", ex);
			// Any failure, including a failed template lookup, is wrapped as SAVE_CERT_APPLY_ERR.
			// doService catches it and marks the entry failed without stopping the rest of the
			// batch.
			throw new IDAException(CertException.SAVE_CERT_APPLY_ERR, ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime +" "+ "");
	}

	
	/**
	 * 检查批量证书申请策略
	 * @param certInfoLis
	 * @param requestType
	 * @param session
	 * @return
	 */
	private List checkCertInfoList(List certInfoLis, String requestType, BSession session)
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List certInfoLis=" + certInfoLis + ", "
				+ "String requestType=" + requestType + ", "
				+ "BSession session=" + session);
		// Holds only the entries that passed all four checks; an empty input list returns an empty
		// list.
		List applyInfoList = new ArrayList();
		for (int i = 0; i < certInfoLis.size(); i++)
		{	
			BatchCertInfo certInfo = (BatchCertInfo) certInfoLis.get(i);
			try {
				// The checks run in this order: applyCheck, certPolicyCheck, certApplyReqValidate,
				// then rootCertCheck. The first check that throws records the error on the entry,
				// adds it to failCertList and skips the remaining checks for that entry.
				applyCheck(certInfo);
			}catch(IDAException e)
			{
				log.error("",e);
				//记录意外错误日志
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				Error error = Error.valueOf(e);
				String errorCode = this.getErrCode() + e.getErrCode();
				String errorDesc = em.getErrDesc(errorCode);
				error.setMessage("[错误码："+errorCode+"]"+ errorDesc);
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			try
			{
				// The request type from the batch request is passed to the policy check for every
				// entry.
				certPolicyCheck(requestType,certInfo,session);
			}catch(IDAException e)
			{
				log.error("",e);
				//记录意外错误日志
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				Error error = Error.valueOf(e);
				String errorCode = this.getErrCode() + e.getErrCode();
				String errorDesc = em.getErrDesc(errorCode);
				error.setMessage("[错误码："+errorCode+"]"+ errorDesc);
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			try
			{
			certApplyReqValidate(certInfo, session);
			}catch(IDAException e)
			{
				log.error("",e);
				//记录意外错误日志
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				Error error = Error.valueOf(e);
				String errorCode = this.getErrCode() + e.getErrCode();
				String errorDesc = em.getErrDesc(errorCode);
				error.setMessage("[错误码："+errorCode+"]"+ errorDesc);
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			try
			{
				rootCertCheck(certInfo);
			}catch(IDAException e)
			{
				log.error("",e);
				//记录意外错误日志
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				Error error = Error.valueOf(e);
				String errorCode = this.getErrCode() + e.getErrCode();
				String errorDesc = em.getErrDesc(errorCode);
				error.setMessage("[错误码："+errorCode+"]"+ errorDesc);
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			// Reached only when none of the four checks threw.
			applyInfoList.add(certInfo);
			
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime +" "+"OUTPARAM:List=" + applyInfoList);
		return applyInfoList;
	}
	
	
	
	/**
     * 处理证书信息 
     * 1.生成证书序列号<br>
     * 2.生成证书授权码<br>
     * 3.设置证书颁发机构信息及CRL发布点<br>
     */    
	private void dealCertInfo(CertInfo certInfo) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);
		// 生成序列号
		// 生成授权码,用于证书下载
		String[] codes = new String[2];
		// generateCodes returns two values: index 0 is the serial number and index 1 is the auth
		// code.
		codes = CodeGenerator.generateCodes();
		certInfo.setCertSN(codes[0]); // 证书序列号
		certInfo.setAuthCode(codes[1]); // 证书授权码
		// 查找CTML名称
		Ctml ctml = null;
		try {
			// A failed lookup is only logged here, and ctml is used without a null check below.
			ctml = getCtmlBizz().getCtmlByName(certInfo.getCtmlName());
		} catch (IDAException e) {
			log.error("",e);
		}
		String refSN = "";
		long idnumber;
		CtmlAttributePolicy attributePolicy = (CtmlAttributePolicy) ctml
				.getPolicy("CtmlAttributePolicy");
		// For a double-certificate template, a reference serial is generated in the mode read from
		// internal config key "R35" and parsed as an int, then stored as the entry's doublecertsn.
		if (attributePolicy.isDouble()) {
			// 双证
			String mode = InternalConfig.getInstance().getValue("R35");
			refSN = CodeGenerator.generateRefCode(Integer.parseInt(mode));
			certInfo.setDoublecertsn(refSN);
		}
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");
		// Every prepared entry starts with status "Undown" before it is stored.
		certInfo.setCertStatus("Undown");
		int ca_id = ctml.getCa_id();
		certInfo.setCa_id(new Integer(ca_id));
		// The root certificate record is looked up by the template's CA id in string form, and its
		// cert type becomes the entry's catype.
		RootCertInfo rootCertInfo = rootCertManager.getRootCertInfo(Integer
				.toString(ca_id));
		// 设置证书颁发系统标识
		certInfo.setCatype(rootCertInfo.getCertType());
		// 根据证书发布对象选择不同的crl对应的数据库字段
		CrlPolicy crlPolicy = (CrlPolicy) ctml
				.getPolicy("CrlPolicy");
		// The CDP id comes from the template's CrlPolicy only when that policy exists and useCrl
		// is true; for example, a crl value of "3" gives cdpid 3. In every other case it is
		// derived from catype by CertOptTools.getCDPID.
		if (crlPolicy != null) {
			if (crlPolicy.getUseCrl()) {
				idnumber = Long.parseLong(crlPolicy.getCrl());
				certInfo.setCdpid(idnumber);
			} else {
				idnumber = CertOptTools.getCDPID(certInfo.getCatype());
				certInfo.setCdpid(idnumber);
			}
		} else {
			idnumber = CertOptTools.getCDPID(certInfo.getCatype());
			certInfo.setCdpid(idnumber);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime +" "+ "");
	}

	/**
	 * 获得证书服务交易dao
	 * @return 证书服务交易dao
	 */
	public ICertTransactionDAO getCertApplyDAO() {
		return certApplyDAO;
	}

	/**
	 * 设置证书服务交易dao
	 */
	public void setCertApplyDAO(ICertTransactionDAO certApplyDAO) {
		// Must be set before doService runs, because saveCertApplyInfo calls the DAO without a
		// null check.
		this.certApplyDAO = certApplyDAO;
	}
	
	/**
	 * 获得申请失败的证书个数
	 * @return
	 */
	public int getApplyFailNum() {
		return applyFailNum;
	}
	
	/**
	 * 设置批量申请失败的证书个数
	 * @param applyFailNum
	 */
	public void setApplyFailNum(int applyFailNum) {
		// Replaces the running count kept by doService.
		this.applyFailNum = applyFailNum;
	}
	
	/**
	 * 获得批量申请证书成功的个数
	 * @return
	 */
	public int getApplySuccessNum() {
		return applySuccessNum;
	}
	
	/**
	 * 设置批量申请证书成功的个数
	 * @param applySuccessNum
	 */
	public void setApplySuccessNum(int applySuccessNum) {
		this.applySuccessNum = applySuccessNum;
	}
	
	/**
	 * 获得批量申请证书的总个数
	 * @return
	 */
	public int getTotal() {
		return total;
	}
	
	/**
	 * 设置批量申请证书的总个数
	 * @param total
	 */
	public void setTotal(int total) {
		// total is changed only through this setter in this class.
		this.total = total;
	}
	
	/**
	 * 获得申请失败的证书列表
	 * @return
	 */
	public List getFailCertList() {
		// Returns the live list, which holds both screening failures and storage failures.
		return failCertList;
	}
	
	/**
	 * 设置申请失败的证书列表
	 * @param failCertList
	 */
	public void setFailCertList(List failCertList) {
		// Replaces the list that checkCertInfoList and doService append to and that doService puts
		// on the response.
		this.failCertList = failCertList;
	}
}
