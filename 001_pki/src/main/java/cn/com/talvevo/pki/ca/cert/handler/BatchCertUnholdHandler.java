/*
 * Releases a batch of held certificates. checkCertInfoList runs the inherited status and policy
 * checks on each BatchCertInfo. doService then loads each passing certificate by serial number and
 * hands it to the cert manager's unholdCert, which takes no date. Failures from either stage get
 * an Error keyed by this handler's getErrCode prefix plus the exception code and are collected in
 * failCertList; released items go to successCertInfoList. Both lists are instance fields shared by
 * the two methods and are never cleared between calls. prepare casts or decodes the request
 * without attaching the operator.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertUnHoldResponse;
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 批量解挂起处理handler
 */
public class BatchCertUnholdHandler extends BaseCertServiceHandler implements IService {

	private static final Logger log = LoggerFactory
			.getLogger(BatchCertUnholdHandler.class);
	
	/**
	 * Items rejected by a check or by unholdCert, each carrying its formatted Error.
	 */
	private List<BatchCertInfo> failCertList;
	/**
	 * Raw list of released BatchCertInfo items, appended to on every doService call.
	 */
	private List successCertInfoList;
	
	/**
	 * Error log that receives the full stack trace text of each per-item failure.
	 */
	private JITLogger logger = JITLogManager.getErrorLogger("CA");
	
	/**
	 * Starts both result lists empty; only the setters replace them afterwards.
	 */
	public BatchCertUnholdHandler() {
		failCertList = new ArrayList<BatchCertInfo>();
		successCertInfoList = new ArrayList();
	}
	
	public Response doService(Request request, BSession session)
			throws IDAException {
		//记录开始时间
		long beginTime=System.currentTimeMillis();
		//请求参数入日志
		log.info(new StringBuilder("BEGIN INPARAM:").append("Request request=")
				.append(request).append(", BSession session=").append(session)
				.toString());
		//转为批量解证书挂起请求
		BatchCertUnHoldRequest batchRequest = (BatchCertUnHoldRequest) request;
		//验证批量证书信息请求列表并返回合格的列表
		List certInfoList = checkCertInfoList(batchRequest.getCertInfoList(), batchRequest
				.getReqType(), session);
		//遍历合格的列表
		for (int i = 0; certInfoList != null && i < certInfoList.size(); i++) {
			//获取批量证书对象
			BatchCertInfo batchCertInfo = (BatchCertInfo) certInfoList.get(i);
			//从批量证书对象获取证书对象
			CertInfo certInfo = batchCertInfo.getCertInfo();
			//从session获取操作者对象
			Operator operator = (Operator) session.getAttribute("operator");
			// The session must hold an Operator under "operator"; its DN goes onto the request's
			// CertInfo, not onto the loaded certificate passed to unholdCert.
			certInfo.setApplicant(operator.getOperatorDN());
			//定义证书临时对象
			CertInfo certInfo_temp = null;
			// Only an IDAException here aborts the batch as CERT_QUERY_FAILURE; any runtime
			// exception from load propagates unchanged, and in both cases no response is returned.
			try {
				//根据证书序列号加载证书
				certInfo_temp = certManager.load(certInfo.getCertSN());
			} catch (IDAException e) {
				log.error("",e);
				throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
			}
			// An IDAException from unholdCert marks just this item as failed, and the loop
			// continues.
			try {
				//把证书信息传入管理接口，进行解挂起处理
				getCertManager().unholdCert(certInfo_temp);	
			} catch (IDAException e) {
				log.error("", e);
				// The stack trace is rendered into a string so the CA error logger gets the full
				// text.
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String cause = sw.toString();
				logger.log(cause);
				//处理错误信息
				cn.com.talvevo.pki.core.Error error =cn.com.talvevo.pki.core.Error.valueOf(e);
				
				//错误信息格式为[错误码：错误码]描述，描述根据错误码从错误码表获取
				String errorCode = getErrCode()+e.getErrCode();
				
				// The key is both codes concatenated: prefix P and code C give PC, and the message
				// reads "[错误码：PC]" followed by the table description.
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
		BatchCertUnHoldResponse batchResponse = new BatchCertUnHoldResponse();
		// The live field lists go into the response, so entries from earlier calls on this handler
		// are included too.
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
	 * requestData must be a BatchCertUnHoldRequest or its encoded bytes; any other IRequest fails
	 * the cast, and any other type returns null.
	 */
	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime=System.currentTimeMillis();
		//请求参数入日志
		log.info(new StringBuilder("BEGIN INPARAM:").append("Object requestData=").append(requestData)
        .append(", BSession session=").append(session).toString());
		//定义批量证书解挂起请求对象
		BatchCertUnHoldRequest certUnHoldRequest = null;
		//通过类型转化
		if (requestData instanceof IRequest) {
			certUnHoldRequest = (BatchCertUnHoldRequest) requestData;

		} else if (requestData instanceof byte[]) {
			
			byte[] reqByte = (byte[]) requestData;
			
			certUnHoldRequest = new BatchCertUnHoldRequest();
			// A fresh request is filled from the bytes, so its fields come only from the encoded
			// data.
			certUnHoldRequest.decode(reqByte);
		}
		//记录结束时间
		long endTime = System.currentTimeMillis() - beginTime;
		//结果入日志
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:")
				.append("Request=").append(certUnHoldRequest).toString());
		return certUnHoldRequest;
	}

	/**
	 * batchCertInfoList must not be null; each element must be a BatchCertInfo or the cast throws.
	 */
	private List checkCertInfoList(List batchCertInfoList, String requestType,
			BSession session) {
		//方法进入时间
		long beginTime=System.currentTimeMillis();
		//入参入日志
		log.info(new StringBuilder("BEGIN INPARAM:").append("List certInfoLis=")
				.append(batchCertInfoList).append(", String requestType=").append(
						requestType).append(", BSession session=")
				.append(session).toString());
		
		// Gets only items that pass both checks, in input order.
		List applyInfoList = new ArrayList();
		
		for(int i=0; i<batchCertInfoList.size(); i++){
			BatchCertInfo certInfo = (BatchCertInfo)batchCertInfoList.get(i);
			// Status comes before policy, so an item that fails status is recorded once and skips
			// certPolicyCheck.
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
			// Policy failures use the same prefix and format as status failures.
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
		//返回证书列表
		return applyInfoList;
	}
	
	/**
	 * 错误码
	 */
	public String getErrCode() {
		// Prefix put before every exception code to form the error-table key for a batch unhold.
		return CertException.RATK_BATCH_CERT_UNHOLD;
	}
	/**
	 * 失败证书信息列表
	 */
	public List<BatchCertInfo> getFailCertList() {
		// Returns the live list, so the caller sees later additions and its own changes reach the
		// next response.
		return failCertList;
	}
	/**
	 * 失败证书信息列表
	 * @param failCertList
	 */
	public void setFailCertList(List<BatchCertInfo> failCertList) {
		// Replaces the list that later failures are appended to; the caller's list is kept, not
		// copied.
		this.failCertList = failCertList;
	}
	/**
	 * 成功证书信息列表
	 */
	public List getSuccessCertInfoList() {
		// Returns the field itself, with BatchCertInfo elements, not unwrapped CertInfo.
		return successCertInfoList;
	}
	/**
	 * 成功证书信息列表
	 * @param successCertInfoList
	 */
	public void setSuccessCertInfoList(List successCertInfoList) {
		// Later doService calls append to this exact list and put it in the response.
		this.successCertInfoList = successCertInfoList;
	}

}
