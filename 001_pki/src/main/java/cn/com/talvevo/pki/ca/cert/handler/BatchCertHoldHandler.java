/*
 * Suspends a batch of certificates in two passes. checkCertInfoList runs the inherited status and
 * policy checks on each BatchCertInfo in the request. doService then loads each passing
 * certificate by serial number and calls the cert manager's holdCert with the current time. Items
 * that fail a check or the hold get an Error whose code joins this handler's getErrCode prefix
 * with the exception's code, and they go to failCertList; held items go to successCertInfoList.
 * Both lists are instance fields shared by the two methods and are not reset per call. prepare
 * casts or decodes the request that doService expects and attaches the session's operator to it.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertHoldResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批量挂起handler
 */
public class BatchCertHoldHandler extends BaseCertServiceHandler implements
		IService {
	private static final Logger log = LoggerFactory
			.getLogger(BatchCertHoldHandler.class);
	/**
	 * Items rejected by checkCertInfoList or by holdCert, each carrying its formatted Error; this
	 * same list object is handed to the response.
	 */
	private List<BatchCertInfo> failCertList;
	/**
	 * Raw list of held BatchCertInfo items; setSuccessCertInfoList may replace it with plain
	 * CertInfo elements, which is why the getter accepts both element types.
	 */
	private List successCertInfoList;
	/**
	 * Error log that receives the full stack trace text of each per-item failure, alongside the
	 * slf4j error entry.
	 */
	private JITLogger logger = JITLogManager.getErrorLogger("CA");

	public BatchCertHoldHandler(){
		failCertList = new ArrayList<BatchCertInfo>();
		successCertInfoList = new ArrayList();
	}
	/**
	 * Builds a new list, so changes to the result do not reach the field; a BatchCertInfo is
	 * unwrapped to its CertInfo, and any other element is cast to CertInfo, so an element of
	 * another type throws ClassCastException.
	 */
	public List<CertInfo> getSuccessCertInfoList() {
		List<CertInfo> result = new ArrayList<CertInfo>();
		for (Object item : successCertInfoList) {
			result.add(item instanceof BatchCertInfo ? ((BatchCertInfo) item).getCertInfo() : (CertInfo) item);
		}
		return result;
	}

	/**
	 * Keeps the caller's list itself; later doService calls append to it and put it in the
	 * response.
	 */
	public void setSuccessCertInfoList(List<CertInfo> successCertInfoList) {
		this.successCertInfoList = successCertInfoList;
	}
	
	@Override
	public Response doService(Request request, BSession session)
			throws IDAException {
		//记录开始时间
		long beginTime=System.currentTimeMillis();
		//请求参数入日志
		log.info(new StringBuilder("BEGIN INPARAM:").append("Request request=")
				.append(request).append(", BSession session=").append(session)
				.toString());
		//转为批量证书挂起请求
		BatchCertHoldRequest batchCertHoldRequest = (BatchCertHoldRequest) request;
		//验证批量证书信息请求列表并返回合格的列表
		List certInfoList = checkCertInfoList(batchCertHoldRequest
				.getCertInfoList(), batchCertHoldRequest.getReqType(), session);
		//遍历合格的列表
		for (int i = 0; certInfoList != null && i < certInfoList.size(); i++) {
			//获取批量证书对象
			BatchCertInfo batchCertInfo = (BatchCertInfo) certInfoList.get(i);
			//从批量证书对象获取证书对象
			CertInfo certInfo = batchCertInfo.getCertInfo();
			//从session获取操作者对象
			Operator operator = (Operator) session
					.getAttribute("operator");
			// The session must hold an Operator under "operator", read again for every item; its
			// DN goes onto the request's CertInfo, the object that ends up in the result lists,
			// not onto the loaded certificate passed to holdCert.
			certInfo.setApplicant(operator.getOperatorDN());
			//定义证书临时对象
			CertInfo certInfo_temp = null;
			try {
				//根据证书序列号加载证书
				certInfo_temp =certManager.load(certInfo.getCertSN());
			} catch (Exception e) {
				// A load failure aborts the whole batch with CERT_QUERY_FAILURE rather than
				// marking one item; entries already added to the field lists stay there, but no
				// response is returned.
				log.error("", e);
				throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
			}
			// Only an IDAException from holdCert counts as a per-item failure; the loop then moves
			// on to the next certificate.
			try {
				//把证书信息传入管理接口，进行挂起处理
				getCertManager().holdCert(certInfo_temp, new Date());	
			} catch (IDAException ex) {
				//挂起失败，记录日志
				log.error("", ex);
				// The stack trace is rendered into a string so the CA error logger gets the full
				// text.
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				//处理错误信息
				cn.com.talvevo.pki.core.Error error =cn.com.talvevo.pki.core.Error.valueOf(ex);
				
				//错误信息格式为[错误码：错误码]描述，描述根据错误码从错误码表获取
				String errorCode = getErrCode()+ex.getErrCode();
				
				// The lookup key is the two codes concatenated: prefix P and exception code C give
				// key PC and a message "[错误码：PC]" followed by the looked-up description.
				String errorDesc =ExceptionManager.getInstance().getErrDesc(errorCode);
				error.setMessage("[错误码："+errorCode+"]"+errorDesc);
				
				batchCertInfo.setError(error);
				//失败则加入失败列表，失败列表为证书信息对象及错误信息列表
				failCertList.add(batchCertInfo);
				continue;
			}
			//成功则加入成功列表
			successCertInfoList.add(batchCertInfo);
		}
		//成功返回
		BatchCertHoldResponse batchResponse = new BatchCertHoldResponse();
		// The response gets the live field lists, so it also carries items left from earlier calls
		// on this handler.
		batchResponse.setErrorList(failCertList);
		batchResponse.setSuccessList(successCertInfoList);
		//记录结束时间
		long endTime = System.currentTimeMillis() - beginTime;
		//结果入日志
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("Response=").append(batchResponse)
				.toString());
		//返回信息
		return batchResponse;
	}

	/**
	 * 验证证书信息列表是否正确
	 * 
	 * @param certInfoLis
	 * @param requestType
	 * @param session
	 * @return 验证通过的证书信息列表
	 */
	private List checkCertInfoList(List certInfoLis, String requestType,
			BSession session) {	
		//进入方法时间
		long beginTime = System.currentTimeMillis();
		//入参入日志
		log.info(new StringBuilder("BEGIN INPARAM:").append("List certInfoLis=")
				.append(certInfoLis).append(", String requestType=").append(
						requestType).append(", BSession session=")
				.append(session).toString());
		// Receives only items that pass both checks; certInfoLis must not be null, since size() is
		// called on it in the loop.
		List applyInfoList = new ArrayList();
		//遍历列表
		for (int i = 0; i < certInfoLis.size(); i++) {
			//获取挂起的批量证书列表
			BatchCertInfo certInfo = (BatchCertInfo) certInfoLis.get(i);
			// Status is checked before policy, so an item failing status is recorded once and
			// never reaches certPolicyCheck.
			try {
				//证书状态验证（父类方法）
				certStatusCheck(certInfo, requestType);
			} catch (IDAException e) {
				log.error("", e);
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				cn.com.talvevo.pki.core.Error error =cn.com.talvevo.pki.core.Error.valueOf(e);
				//与doservice方法处理格式相同
				String errorCode = getErrCode()+e.getErrCode();
				String errorDesc =ExceptionManager.getInstance().getErrDesc(errorCode);
				error.setMessage("[错误码："+errorCode+"]"+errorDesc);
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			// A policy failure is formatted with the same prefix as a status failure, so both look
			// alike in the response.
			try {
				//证书策略验证（父类方法）
				certPolicyCheck(requestType, certInfo, session);
			} catch (IDAException e) {
				log.error("", e);
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				cn.com.talvevo.pki.core.Error error =cn.com.talvevo.pki.core.Error.valueOf(e);
				//与doservice方法处理格式相同
				String errorCode = getErrCode()+e.getErrCode();
				String errorDesc =ExceptionManager.getInstance().getErrDesc(errorCode);
				error.setMessage("[错误码："+errorCode+"]"+errorDesc);
				certInfo.setError(error);
				failCertList.add(certInfo);
				continue;
			}
			// Reached only when both checks passed.
			applyInfoList.add(certInfo);
		}
		//方法结束时间
		long endTime = System.currentTimeMillis() - beginTime;
		//结果入日志
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("List=").append(applyInfoList).toString());
		//返回信息
		return applyInfoList;
	}

	/**
	 * requestData must be a BatchCertHoldRequest or its encoded bytes; any other IRequest fails
	 * the cast, and any other type leaves the request null.
	 */
	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		//请求参数入日志
		log.info(new StringBuilder("BEGIN INPARAM:").append("Object requestData=").append(requestData)
        .append(", BSession session=").append(session).toString());
		BatchCertHoldRequest certHoldRequest = null;

		if (requestData instanceof IRequest) {
			certHoldRequest = (BatchCertHoldRequest) requestData;

		} else if (requestData instanceof byte[]) {
			
			byte[] reqByte = (byte[]) requestData;
			
			certHoldRequest = new BatchCertHoldRequest();
			certHoldRequest.decode(reqByte);
		}

		Operator operator = null;
		
		// The session's operator is attached to the request here, which the revoke and unhold
		// handlers' prepare do not do.
		operator = (Operator) session.getAttribute("operator");
		
		certHoldRequest.setOperator(operator);
		//记录结束时间
		long endTime = System.currentTimeMillis() - beginTime;
		//结果入日志
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:")
				.append("Request=").append(certHoldRequest).toString()); 
		return certHoldRequest;
	}

	/**
	 * 错误码
	 */
	public String getErrCode() {
		// Prefix put before every exception code to form the error-table key for this batch hold.
		return CertException.RATK_BATCH_CERT_HOLD;
	}
}
