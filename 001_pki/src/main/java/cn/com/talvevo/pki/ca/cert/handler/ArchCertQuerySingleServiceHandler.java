/*
 * Fetches one archived certificate by serial number. The lookup happens in prepare, which stores
 * the loaded record in this class's own certInfo field. doService only wraps that stored value in
 * the response, so prepare must run on the same instance before doService. Load failures surface
 * as IDAException with CERT_ARCH_QUERY_FAILURE.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.request.ArchCertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.ArchCertQuerySingleResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 归档证书查询处理程序
 */
public class ArchCertQuerySingleServiceHandler extends BaseCertServiceHandler implements IService {

	private static final Logger log = LoggerFactory.getLogger(ArchCertQuerySingleServiceHandler.class);

	/**
	 * This field hides the base class field of the same name. The base class's loading methods
	 * fill the other one, and the getCertInfo override below returns this one.
	 */
	protected CertInfo certInfo;

	@Override
	public Response doService(Request request, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("Request request=").append(request).append(", ")
				.append("BSession session=").append(session).toString());
		ArchCertQuerySingleResponse res = new ArchCertQuerySingleResponse();

		// Returns whatever prepare stored: null if prepare was not called on this instance or if
		// loadArch itself returned null.
		res.setCertInfo(this.getCertInfo());

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Response=")
				.append(res).toString());

		return res;
	}

	@Override
	public Request prepare(Object request, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("Object requestData=").append(request).append(", ")
				.append("BSession session=").append(session).toString());

		ArchCertQuerySingleRequest singleRequest = (ArchCertQuerySingleRequest) request;

		try {

			// The serial number is passed straight to loadArch; any exception it throws is logged
			// and wrapped, and certInfo keeps its previous value.
			certInfo = super.getCertManager().loadArch(singleRequest.getCertSN());

		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.CERT_ARCH_QUERY_FAILURE, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Request=")
				.append(singleRequest).toString());

		return singleRequest;

	}

	@Override
	public String getErrCode() {
		return CertException.ARCH_CERT_QUERY;
	}

	/**
	 * Overrides the base getter so callers see the archived record loaded here, not the base
	 * class's certInfo.
	 */
	@Override
	public CertInfo getCertInfo() {
		return certInfo;
	}

	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}

}
