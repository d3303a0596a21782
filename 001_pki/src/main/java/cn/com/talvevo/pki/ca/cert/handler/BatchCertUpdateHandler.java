/*
 * Updates certificates in batch: doService first screens each submitted item through the inherited
 * apply, status and policy checks in checkCertInfoList, then runs update on each survivor to build
 * and store a replacement record with a new serial, auth code and validity window. An item that
 * fails at any stage gets an Error whose message holds the handler code joined to the exception
 * code, and it is gathered in failCertList. Items updated without error go to successCertInfoList,
 * and both lists become the response. Both lists are instance state filled by the two methods in
 * turn. update relies on preapreInfos loading the original certificate into the inherited certInfo
 * field before that field is read.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertUpdateRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertUpdateResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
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
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class BatchCertUpdateHandler extends BaseCertServiceHandler implements
		IService {
	private static final Logger log=LoggerFactory
	.getLogger(BatchCertUpdateHandler.class);
	/**
	 * Items rejected at either stage, each carrying its Error; created only in the constructor and
	 * never cleared by the methods here, so one instance keeps collecting across calls.
	 */
	private List<BatchCertInfo> failCertList;
	/**
	 * Raw list of BatchCertInfo items whose update finished without exception; by then each item
	 * holds the new CertInfo that update put there.
	 */
	private List successCertInfoList;
    /**
     * Receives the full stack trace text of every failure, alongside the slf4j error entry.
     */
    private JITLogger logger = JITLogManager.getErrorLogger("CA");

	public BatchCertUpdateHandler() {
		failCertList = new ArrayList<BatchCertInfo>();
		successCertInfoList = new ArrayList();
	}

	public Response doService(Request request, BSession session)
			throws IDAException {
		// Elapsed milliseconds go into the END log line, the same timing pattern every method here
		// follows.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(", BSession session=").append(session).toString());
		BatchCertUpdateRequest batchCertUpdateRequest = (BatchCertUpdateRequest) request;
		// Only items passing all three checks come back; the rejected ones are already in
		// failCertList with their Error set.
		List certInfoList = checkCertInfoList(batchCertUpdateRequest
				.getCertInfoList(), batchCertUpdateRequest.getReqType(),
				session);
		// checkCertInfoList always returns a list, so the loop covers exactly the items that
		// passed the checks.
		for (int i = 0; certInfoList != null && i < certInfoList.size(); i++) {
			BatchCertInfo batchCertInfo = (BatchCertInfo) certInfoList.get(i);
			try {
				update(batchCertInfo, session);
			} catch (IDAException ex) {
				log.error("", ex);
				StringWriter sw = new StringWriter();
	            ex.printStackTrace(new PrintWriter(sw));
	            String cause = sw.toString();
	            logger.log(cause);
				cn.com.talvevo.pki.core.Error error = cn.com.talvevo.pki.core.Error.valueOf(ex);
				// The lookup key is the handler prefix followed by the exception's own code, for
				// example the prefix then 0209 when getNewCert cannot parse a start date.
				String errorCode = new StringBuilder(String.valueOf(getErrCode())).append(ex.getErrCode()).toString();
				String errorDesc = ExceptionManager.getInstance()
						.getErrDesc(errorCode);
				error.setMessage(new StringBuilder("[错误码：").append(errorCode).append("]").append(errorDesc).toString());
				batchCertInfo.setError(error);
				failCertList.add(batchCertInfo);
				// Skipping the success add keeps each item in exactly one of the two lists.
				continue;
			}
			successCertInfoList.add(batchCertInfo);
		}
		BatchCertUpdateResponse batchResponse = new BatchCertUpdateResponse();
		// Check failures come first, then update failures, each in input order.
		batchResponse.setErrorList(failCertList);
		batchResponse.setSuccessList(successCertInfoList);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=").append(batchResponse).toString());
		return batchResponse;
	}

	/**
	 * Prefix for every error code this handler builds and looks up in ExceptionManager.
	 */
	public String getErrCode() {
		return CertException.RATK_BATCH_CERT_UPDATE;
	}

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Object requestData=").append(requestData).append(", BSession session=").append(session).toString());
		// Yields null for any input; only the input and the elapsed time are logged.
		Request batchCertUpdateRequest = null;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Request=").append(batchCertUpdateRequest).toString());
		return batchCertUpdateRequest;
	}

	/**
	 * Runs applyCheck, certStatusCheck and certPolicyCheck in that order; the first check that
	 * throws records the error and skips the later ones, so an item enters failCertList at most
	 * once here. Empty input gives an empty result.
	 */
	private List checkCertInfoList(List certInfoLis, String requestType,
			BSession session) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:List certInfoLis=").append(certInfoLis).append(", String requestType=").append(requestType).append(", BSession session=").append(session).toString());
		List applyInfoList = new ArrayList();
		for (int i = 0; i < certInfoLis.size(); i++) {
			BatchCertInfo certInfo = (BatchCertInfo) certInfoLis.get(i);
			try {
				applyCheck(certInfo);
			}
			catch (IDAException e) {
				log.error("", e);
				StringWriter sw = new StringWriter();
	            e.printStackTrace(new PrintWriter(sw));
	            String cause = sw.toString();
	            logger.log(cause);
				cn.com.talvevo.pki.core.Error error = cn.com.talvevo.pki.core.Error.valueOf(e);
				String errorCode = new StringBuilder(String.valueOf(getErrCode())).append(e.getErrCode()).toString();
				String errorDesc = ExceptionManager.getInstance()
						.getErrDesc(errorCode);
				error.setMessage(new StringBuilder("[错误码：").append(errorCode).append("]").append(errorDesc).toString());
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			// The request type decides which status and policy rules the inherited checks apply.
			try {
				certStatusCheck(certInfo, requestType);
			} catch (IDAException e) {
				log.error("", e);
				StringWriter sw = new StringWriter();
	            e.printStackTrace(new PrintWriter(sw));
	            String cause = sw.toString();
	            logger.log(cause);
				cn.com.talvevo.pki.core.Error error = cn.com.talvevo.pki.core.Error.valueOf(e);
				String errorCode = new StringBuilder(String.valueOf(getErrCode())).append(e.getErrCode()).toString();
				String errorDesc = ExceptionManager.getInstance()
						.getErrDesc(errorCode);
				error.setMessage(new StringBuilder("[错误码：").append(errorCode).append("]").append(errorDesc).toString());
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			try {
				certPolicyCheck(requestType, certInfo, session);
			} catch (IDAException e) {
				log.error("", e);
				StringWriter sw = new StringWriter();
	            e.printStackTrace(new PrintWriter(sw));
	            String cause = sw.toString();
	            logger.log(cause);
				cn.com.talvevo.pki.core.Error error = cn.com.talvevo.pki.core.Error.valueOf(e);
				String errorCode = new StringBuilder(String.valueOf(getErrCode())).append(e.getErrCode()).toString();
				String errorDesc = ExceptionManager.getInstance()
						.getErrDesc(errorCode);
				error.setMessage(new StringBuilder("[错误码：").append(errorCode).append("]").append(errorDesc).toString());
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			applyInfoList.add(certInfo);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(applyInfoList).toString());
		return applyInfoList;
	}

	/***
	 * @param notbefore 开始时间
	 * @param validity  有效期
	 * @return 截止时间
	 */
	protected Long getNotAfter(String notbefore, int validity) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String notbefore=").append(notbefore).append(", int validity=").append(validity).toString());
		// Parses the start string, shifts it by the validity through SCAUtil.getAdjustedDate,
		// formats it back and reads the digits as a Long. Any failure, such as a start value that
		// does not parse, is logged and gives null, which callers have to handle.
		try {
			java.util.Date notAfter = SCAUtil.getAdjustedDate(SCAUtil
					.parseNormalDate(notbefore), validity);
			Long returnLong = Long.parseLong(SCAUtil.formatNormalDate(notAfter));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Long=").append(returnLong).toString());
			return returnLong;
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Long=").append((Object) null).toString());
			return null;
		}
	}

	/**
	 * 当更新一个CertInfo的时候：
	 * notBefore==1：开始时间为系统当前时间，有效期为请求提交的有效期，结束时间为开始时间加有效期
	 * notBefore==0：ca不修改
	 * notAfter==0：结束时间为提交的开始时间加有效期
	 * 其他：开始时间、结束时间由用户提交的开始、结束时间确定
	 * 
	 * @param certInfo
	 * @return
	 * @throws IDAException 
	 */
	private CertInfo getNewCert(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:CertInfo certInfo=").append(certInfo).toString());
		// Only the start, end and validity are set on this fresh object; update copies them onto
		// the real new record.
		CertInfo cert = new CertInfo();
		/** notBefore==1 */
		if (certInfo.getNotBefore() == 1l) {
			String strNow = SCAUtil.formatNormalDate(new Date());
			cert.setNotBefore(new Long(strNow));
			cert.setValidity(certInfo.getValidity());
			String newNotAfter = String.valueOf(getNotAfter(strNow, certInfo
					.getValidity()));
			cert.setNotAfter(new Long(newNotAfter));
		} else if (certInfo.getNotBefore() == 0l) {
			// The 0 is passed on unchanged as the start, along with the submitted end.
			cert.setNotBefore(certInfo.getNotBefore());
			cert.setNotAfter(certInfo.getNotAfter());
			cert.setValidity(certInfo.getValidity());
		} else if (certInfo.getNotAfter() == 0l) {
			cert.setNotBefore(certInfo.getNotBefore());
			Long notAfter = getNotAfter(String
					.valueOf(certInfo.getNotBefore()), certInfo.getValidity());
			// A start date that does not parse gives no end date: the item fails with 0209.
			if (notAfter == null) {
				throw new IDAException("0209");
			}
			cert.setNotAfter(notAfter);
			cert.setValidity(certInfo.getValidity());
		}
		else {
			// Both dates come straight from the request; the submitted validity is not checked
			// against them.
			cert.setNotBefore(certInfo.getNotBefore());
			cert.setNotAfter(certInfo.getNotAfter());
			cert.setValidity(certInfo.getValidity());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:CertInfo=").append(cert).toString());
		return cert;
	}

	private void update(BatchCertInfo batchCertInfo, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:BatchCertInfo batchCertInfo=").append(batchCertInfo).append(", BSession session=").append(session).toString());
		CertInfo certParam = batchCertInfo.getCertInfo();
		// 加载原证书信息到继承的certInfo
		preapreInfos(certParam.getCertSN());
		CertInfo newCertInfo = new CertInfo();
		// generateCodes replaces this array; index 0 becomes the new serial and index 1 the auth
		// code.
		String[] codes = new String[2];
		codes = CodeGenerator.generateCodes();
		newCertInfo.setCertSN(codes[0]);
		newCertInfo.setAuthCode(codes[1]);
		// certInfo is the inherited original loaded by preapreInfos, while certParam is the
		// submitted item.
		if (certInfo.isDouble()) {
			// 更新双证时需要新增双证流水号字段（主证与子证都需要）
			int mode = Integer.parseInt(InternalConfig.getInstance().getValue(
					"R35"));
			// The generation mode is internal config value R35 read as an int.
			newCertInfo.setDoublecertsn(CodeGenerator.generateRefCode(mode));// 新的双证流水号
			newCertInfo.setOlddoublecertsn(certInfo.getDoublecertsn());// 老的双证流水号
		}
		// Dates are worked out from the submitted values, not the original certificate's.
		CertInfo newCertInfo1 = getNewCert(certParam);
		newCertInfo.setOldSN(certInfo.getCertSN());
		newCertInfo.setNotBefore(newCertInfo1.getNotBefore());
		newCertInfo.setValidity(newCertInfo1.getValidity());
		newCertInfo.setNotAfter(newCertInfo1.getNotAfter());
		// 校验更新证书的有效期是否超过根有效期
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// This first value is replaced by whichever branch below matches the original CA type.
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
		// The root's end is its start plus its validity in days; the new end may equal it but not
		// pass it, as a plain comparison of the two long values.
		long rcNotAfter = JITTime.addDays(rcNotBefore, rcValidity);
		if (rcNotAfter < newCertInfo.getNotAfter()) {
			throw new IDAException(CertException.CERT_NOTAFTER_ERR);
		}
		// Template, CA id, type and extension sets come from the original certificate; only the
		// subject comes from the request.
		newCertInfo.setCtmlName(certInfo.getCtmlName());
		newCertInfo.setSubject(certParam.getSubject());
		newCertInfo.setCertStatus("Undown");
		newCertInfo.setCa_id(certInfo.getCa_id());
		newCertInfo.setCatype(certInfo.getCatype());
		Ctml ctml = getCtmlBizz().getCtmlByName(certInfo.getCtmlName());
		// Three sources set the CDP id in turn and the last applicable one wins: the CA type
		// default, then the template's CRL policy when it uses a CRL, then the current CA id when
		// multi-root is on.
		long cdpId = CertOptTools.getCDPID(certInfo.getCatype());
		newCertInfo.setCdpid(cdpId);
		CrlPolicy crlPolicy = (CrlPolicy) ctml
				.getPolicy("CrlPolicy");
		if (crlPolicy != null && crlPolicy.getUseCrl()) {
			cdpId = Long.parseLong(crlPolicy.getCrl());
			newCertInfo.setCdpid(cdpId);
		}

		// 如果使用多根，则cdpid取当前CA标识
		InternalConfig internalConfig = InternalConfig.getInstance();
		String mutiRootCert = internalConfig
				.getValue("R31");
		// Multi-root is on when config R31 equals true in any letter case.
		if (mutiRootCert.equalsIgnoreCase("true")) {
			ApplicationContext context = CAApplicationContext.getInstance();
			IRootCertManager rootCertManager = (IRootCertManager) context
					.getBean("rootCertManager");
			cdpId = rootCertManager.getCurrentCaId();
			newCertInfo.setCdpid(cdpId);
		}
		// The session has to carry an Operator under the key operator; its DN is recorded as the
		// applicant.
		Operator operator = (Operator) session.getAttribute("operator");

		/** 待语义判断是否应该设置为operator.getOperatorName()********************* */
		newCertInfo.setApplicant(operator.getOperatorDN());
		newCertInfo.setIsRetainKey("0");
		newCertInfo.setEncExtenSet(certInfo.getEncExtenSet());
		newCertInfo.setSigExtenSet(certInfo.getSigExtenSet());
		try {
			// Any exception from the manager becomes NO_CERT_UPDATE, while IDAExceptions thrown
			// earlier in this method, such as CERT_NOTAFTER_ERR, reach doService with their own
			// codes.
			getCertManager().update(newCertInfo, certInfo, new java.util.Date());
			// The dates from getNewCert are set again after the manager call, so the returned
			// record carries them whatever that call did to these fields.
			newCertInfo.setNotBefore(newCertInfo1.getNotBefore());
			newCertInfo.setValidity(newCertInfo1.getValidity());
			newCertInfo.setNotAfter(newCertInfo1.getNotAfter());

			// Replacing the item's CertInfo makes the success list report the new record instead
			// of the submitted one.
			batchCertInfo.setCertInfo(newCertInfo);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.NO_CERT_UPDATE, ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
}
