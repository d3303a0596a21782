/*
 * Publishes one stored certificate, chosen by serial number, to a file store, an LDAP store or
 * both. A caller first passes raw input to prepare, which yields an IssSingleCertRequest, then
 * passes that request to doService. doService loads the certificate through the injected
 * ICertManager, rejects two status values, and hands the record to the injected IssueCertManager
 * for each target the request enables. Every failure reaches the caller as an IDAException
 * carrying a code from IssSingleCertException.
 */
package cn.com.talvevo.pki.ca.issue.handler;

import cn.com.talvevo.pki.ca.AbstractBaseInfo;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.issue.IssSingleCertException;
import cn.com.talvevo.pki.ca.issue.manager.IssueCertManager;
import cn.com.talvevo.pki.ca.issue.request.IssSingleCertRequest;
import cn.com.talvevo.pki.ca.issue.response.IssSingleCertResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单个证书发布接口类
 *
 **/

public class IssSingleCertHandler extends AbstractBaseInfo implements IService {

	private static final Logger log = LoggerFactory
			.getLogger(IssSingleCertHandler.class);
	/**
	 * Looks certificates up by serial number; it is injected through setCertManager and must be
	 * set before doService runs.
	 */
	private ICertManager certManager;
	/**
	 * Does the actual file and LDAP publishing; it is injected through setIssueCertManager and is
	 * needed whenever either target is enabled.
	 */
	private IssueCertManager issueCertManager;
	
	/*
	 * (非 Javadoc) <p>名称：prepare </p>
	 * <p>描述：将requestData转换为IssSingleCertRequest </p>
	 * @param requestData
	 * @param session
	 * @return
	 * @throws IDAException
	 * @see cn.com.talvevo.pki.ca.IService#prepare(java.lang.Object,
	 *      cn.com.talvevo.sf.control.BSession)
	 */

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Object requestData=").append(
				requestData).append(", BSession session=").append(session)
				.toString());
		IssSingleCertRequest request = null;

		// Two input forms are accepted: a ready request object is reused as is, and a byte array
		// is parsed by the IssSingleCertRequest constructor. null and every other type fall to the
		// final else, because instanceof is false for null.
		if (requestData instanceof IssSingleCertRequest) {// 如果是为IssSingleCertRequest,则直接强转
			request = (IssSingleCertRequest) requestData;

		} else if (requestData instanceof byte[]) {

			try {
				request = new IssSingleCertRequest((byte[]) requestData);

			} catch (RuntimeException e) {
				// A RuntimeException from parsing is logged and rethrown as PARSE_REQUEST_ERR,
				// keeping the cause.
				log.error("", e);
				throw new IDAException(IssSingleCertException.PARSE_REQUEST_ERR, e);// 二进制XML数据转换失败
			}
		} else { // 不支持的转换方式
			throw new IDAException(IssSingleCertException.UNSUPPORT_REQUEST_DATA);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Request=").append(request).toString());
		return request;
	}

	/*
	 * (非 Javadoc)
	 * <p>名称：doService </p>
	 * @param request
	 * @param session
	 * @return
	 * @throws IDAException
	 * @see cn.com.talvevo.pki.ca.IService#doService(cn.com.talvevo.pki.core.Request,
	 *      cn.com.talvevo.sf.control.BSession)
	 */
	
	public Response doService(Request request, BSession session)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(
				request).append(", BSession session=").append(session)
				.toString());

		// 从request中取出证书SN
		IssSingleCertRequest issSigleCertRequest = (IssSingleCertRequest) request;
		IssSingleCertResponse issSigleCertResponse = new IssSingleCertResponse();

		CertInfo certInfo;
		try {
			// Any exception from the lookup becomes LOAD_CERT_FAILED. The steps after this expect
			// load to return a non-null record with a non-null status, since status.equals is
			// called on it directly.
			certInfo = certManager.load(issSigleCertRequest.getCertSN());
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(IssSingleCertException.LOAD_CERT_FAILED, e); // 证书查询失败
		}

		// Undown and UndownRevoke are rejected with their own codes before anything is published;
		// every other status goes on to publishing.
		String status = certInfo.getCertStatus();
		// 判断证书状态
		if (status.equals("Undown")) {
			throw new IDAException(IssSingleCertException.CERT_STATUS_UNDOWN); // 证书下载状态不正确
		}
		if (status.equals("UndownRevoke")) {
			throw new IDAException(IssSingleCertException.CERT_STATUS_UNDOWN_REVOKE); // 证书待撤销状态不正确
		}
		// 获取面向文件系统的发布策略
		boolean toFile = issSigleCertRequest.isToFile();
		// File publishing runs before LDAP publishing, so a file failure throws before LDAP is
		// tried. Only IDAException is wrapped here as ISSUEUSERCERTTOFILE_FAILED; any other
		// exception passes through unwrapped.
		if (toFile) {
			// 发布到文件系统
			try {
				issueCertManager.issueUserCertToFile(certInfo);
			} catch (IDAException e) {
				log.error("", e);
				throw new IDAException(IssSingleCertException.ISSUEUSERCERTTOFILE_FAILED, e);// 面向文件系统发布失败
			}
		}

		// 获取面向LDAP的发布策略
		boolean toLDAP = issSigleCertRequest.isToLDAP();
		if (toLDAP) {
			// 发布到LDAP数据库
			try {
				// Any exception becomes ISSUEUSERCERTTOLDAP_FAILED. The boolean returned by
				// issueUserCertToLdap is not checked, so a false result still ends in success.
				issueCertManager.issueUserCertToLdap(certInfo);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(IssSingleCertException.ISSUEUSERCERTTOLDAP_FAILED, e); // 面向ldap发布失败
			}
		}
		// Reached only when no enabled target threw; with both flags false nothing is published
		// and the result is still true.
		issSigleCertResponse.setResult(true);// 单个证书发布成功

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Response=").append(issSigleCertResponse).toString());
		return issSigleCertResponse;
	}

	/*
	 * (非 Javadoc) <p>名称：getErrCode </p>
	 * <p>描述：返回模块编号 </p>
	 * @return
	 * @see cn.com.talvevo.pki.ca.IService#getErrCode()
	 */
	
	public String getErrCode() {
		return IssSingleCertException.ISSSINGLECERT_SERVICE;
	}

	public ICertManager getCertManager() {
		return certManager;
	}

	public void setCertManager(ICertManager certManager) {
		this.certManager = certManager;
	}

	public IssueCertManager getIssueCertManager() {
		return issueCertManager;
	}

	public void setIssueCertManager(IssueCertManager issueCertManager) {
		this.issueCertManager = issueCertManager;
	}
}
