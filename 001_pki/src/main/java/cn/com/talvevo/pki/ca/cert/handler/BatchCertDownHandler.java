/*
 * Handles a batch certificate download: prepare turns raw XML bytes or a ready request into a
 * BatchCertDownRequest and attaches the operator, then doService issues a certificate for each
 * CertInfo in the request's list. Each entry goes through makeUserCert (one certificate, or a
 * signing and an encryption certificate when a double-cert serial is present), is persisted by
 * saveCertDownInfo, and is then bundled with the configured root certificates into a base64 P7B.
 * The certInfo instance state is shared: doService assigns it per entry and makeUserCert reads and
 * updates it, so makeUserCert only works after that assignment. Counts and the failure list live
 * in fields and are copied into the response at the end.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.dao.ICertTransactionDAO;
import cn.com.talvevo.pki.ca.cert.request.BatchCertDownRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.BatchCertDownResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批量证书下载处理类
 *
 */
public class BatchCertDownHandler extends BaseCertServiceHandler implements
		IService {

	private static final Logger log = LoggerFactory
			.getLogger(BatchCertDownHandler.class);

	// 证书服务交易dao
	private ICertTransactionDAO certDownDAO;

	public ICertTransactionDAO getCertDownDAO() {
		return certDownDAO;
	}

	/**
	 * The DAO that saveCertDownInfo uses to persist each downloaded entry; it has to be set before
	 * doService runs.
	 */
	public void setCertDownDAO(ICertTransactionDAO certDownDAO) {
		this.certDownDAO = certDownDAO;
	}
	
	//总计
	private int total = 0;
	//批量证书下载成功个数
	private int successDownNum = 0;
	//批量证书下载失败个数
	private int failDownNum = 0;
	//批量下载证书失败列表
	private List failDownCertList = null;
	
	
	/**
	 * Identifies failures of this service as certificate download errors.
	 */
	@Override
	public String getErrCode() {
		return CertException.CERT_DOWNLOAD;
	}

	@Override
	public Request prepare(Object requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData + ", "
				+ "BSession session=" + session);

		BatchCertDownRequest batchCertDownRequest = null;
		// An IRequest is cast directly, so it must already be a BatchCertDownRequest; byte input
		// is decoded with the XML coder.
		if (requestData instanceof IRequest) {
			batchCertDownRequest = (BatchCertDownRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			batchCertDownRequest = new BatchCertDownRequest();
			batchCertDownRequest.setCoder(new XmlCoderImpl());
			batchCertDownRequest.decode(reqByte);
		}

		Operator operator = null;
		// An operator from the session takes precedence; without a session the operator already
		// carried in the request is kept.
		if(session != null) {
			operator = (Operator) session.getAttribute("operator");
		    batchCertDownRequest.setOperator(operator);
		}else {
			
			operator = (Operator) batchCertDownRequest.getOperator();
		}
		
		batchCertDownRequest.setOperator(operator);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Request="
				+ batchCertDownRequest);
		return batchCertDownRequest;
	}

	@Override
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", "
				+ "BSession session=" + session);

		BatchCertDownRequest batchCertDownRequest = null;
		batchCertDownRequest = (BatchCertDownRequest) request;
        //批量证书下载返回
		BatchCertDownResponse batchCertDownResponse = new BatchCertDownResponse();
		//下载证书个数
		this.total = batchCertDownRequest.getCertInfoList().size();
		//已下载的用户证书, 每次都和根证书一起放入同一个p7b
		List userCerts = new ArrayList();
		//循环处理每个下载证书
		for(int i=0;i<this.total;i++){
			// certInfo is instance state rather than a local because makeUserCert reads and
			// changes the same object.
			certInfo = (CertInfo)batchCertDownRequest.getCertInfoList().get(i);
			X509Cert userCert = null;
			X509Cert doubleUserCert = null;
			// 设置下载证书的起止时间
			if (0 == certInfo.getNotBefore()) {
				// A zero notBefore means no period was supplied, so the start becomes now and
				// notAfter is derived from it and the entry's validity.
				String notBefore = SCAUtil.formatNormalDate(new Date());
				certInfo.setNotBefore(Long.parseLong(notBefore));
				String strNotAfter = RequestUtil.getNotAfter(notBefore,
						String.valueOf(certInfo.getValidity()));
				certInfo.setNotAfter(Long.parseLong(strNotAfter));
			}
			// A non-null, non-empty double-cert serial selects the dual path, which issues both a
			// signing and an encryption certificate.
			if (null != certInfo.getDoublecertsn()
					&& !"".equals(certInfo.getDoublecertsn())) {
				try {
					// The template is read once before both calls because makeUserCert may replace
					// certInfo's template with a clone lacking one usage policy; both certificates
					// are thus built from the unstripped template.
					Ctml ctml = certInfo.getCtml();
					// Every entry uses the batch request's single P10 and double P10 rather than a
					// request of its own.
					userCert = makeUserCert(ctml, batchCertDownRequest.getP10(), false);
					doubleUserCert = makeUserCert(ctml, batchCertDownRequest.getDoubleP10(), true);
					certInfo.setCertEntity(userCert.getEncoded());
					certInfo.setDoubleCertEntity(doubleUserCert.getEncoded());
				} catch (PKIException pkiEx) {
					// A certificate generation failure aborts the whole batch: the response then
					// carries only the error, without totals or failure list.
					log.error("", pkiEx);
					batchCertDownResponse.setErr(pkiEx.getErrCode());
					batchCertDownResponse.setMsg(pkiEx.getErrDesc());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Response="
							+ batchCertDownResponse);
					return batchCertDownResponse;
				}
			} else {
				try {
					userCert = makeUserCert(certInfo.getCtml(), batchCertDownRequest.getP10(), false);
					certInfo.setCertEntity(userCert.getEncoded());
				} catch (PKIException pkiEx) {
					log.error("", pkiEx);
					batchCertDownResponse.setErr(pkiEx.getErrCode());
					batchCertDownResponse.setMsg(pkiEx.getErrDesc());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Response="
							+ batchCertDownResponse);
					return batchCertDownResponse;
				}
			}
			
			// A storage failure only skips this entry: it is counted and listed, and its error
			// code stays on the response even if later entries succeed.
			try {
				this.saveCertDownInfo(certInfo);
				this.successDownNum++;	
			} catch (IDAException certException) {
				log.error("", certException);
				batchCertDownResponse.setErr(certException.getErrCode());
				batchCertDownResponse.setMsg(certException.getErrDesc());
				this.failDownNum++;
				//批量证书下载失败列表
				if (this.failDownCertList == null) {
					this.failDownCertList = new ArrayList();
				}
				this.failDownCertList.add(certInfo);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Response="
						+ batchCertDownResponse);
				continue;
			}
			RootCertConfig rootCertConfig = RootCertConfig.getInstance();
			X509Cert rootCerts[] = rootCertConfig.getRootCerts();
			// Only stored certificates reach the bundle. Each pass rebuilds the P7B from the roots
			// plus every user cert so far, e.g. with 2 roots the third success gives an array of
			// 5, and setP7b keeps only the last bundle built.
			userCerts.add(userCert);
			X509Cert certs[] = new X509Cert[rootCerts.length + userCerts.size()];
			System.arraycopy(rootCerts, 0, certs, 0, rootCerts.length);
			System.arraycopy(userCerts.toArray(), 0, certs, rootCerts.length, userCerts.size());
			P7B p7 = new P7B();
			byte[] p7Content = null;
			try {
				p7Content = p7.generateP7bData_B64(certs);
			} catch (PKIException ex2) {
				log.error("", ex2);
				batchCertDownResponse.setErr(ex2.getErrCode());
				batchCertDownResponse.setMsg(ex2.getErrDesc());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Response="
						+ batchCertDownResponse);
				return batchCertDownResponse;
			}
			String p7b = new String(p7Content);
			batchCertDownResponse.setP7b(p7b);
		}
		//总个数
		batchCertDownResponse.setTotal(this.total);
		//设置批量证书下载成功个数
		batchCertDownResponse.setSuccessDownNum(this.successDownNum);
		//设置批量证书下载失败个数
		batchCertDownResponse.setFailDownNum(this.failDownNum);
		//设置批量证书下载失败列表
		batchCertDownResponse.setFailDownCertList(this.failDownCertList);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Response="
				+ batchCertDownResponse);
		return batchCertDownResponse;
	}

	/**
	 * 按单证下载的方式由证书请求制作证书: 取公钥, 双证时从模板的策略集中删除另一证书的密钥用途策略
	 * @param ctml 证书模板
	 * @param p10 证书请求
	 * @param isDouble true 加密证书, false 签名证书
	 */
	private X509Cert makeUserCert(Ctml ctml, String p10, boolean isDouble) throws IDAException {
		// Key data for the signing or encryption slot is taken from the given P10; the configured
		// "R69" value is passed through unchanged.
		KeyInfo keyInfo = getCertManager().getKeyInfo(certInfo, p10, isDouble, null,
				InternalConfig.getInstance().getValue("R69"));
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		// The key type follows the template's KeyPolicy: "sm2" in any letter case gives an SM2
		// key, any other value an RSA key.
		JKey pubKey = new JKey("sm2".equalsIgnoreCase(keyPolicy.getKeyType()) ? "SM2_Public" : "RSA_Public",
				keyInfo.getPubKeyData());
		if (isDouble) {
			certInfo.setDoublePubKey(pubKey);
		} else {
			certInfo.setPubKey(pubKey);
		}
		// For dual certificates the template is cloned and the other certificate's usage policy
		// removed: the encryption cert drops KeyUsagePolicy, the signing cert drops
		// EncKeyUsagePolicy.
		if (certInfo.isDouble()) {
			Ctml ctml2 = (Ctml) ctml.clone();
			PolicySet policySet = ctml2.getPolicySet();
			policySet.removePolicy(isDouble ? "KeyUsagePolicy" : "EncKeyUsagePolicy");
			ctml2.setPolicySet(policySet);
			certInfo.setCtml(ctml2);
		}
		// makeCert works from the public key and template just stored on certInfo.
		return getCertManager().makeCert(certInfo, isDouble);
	}

	/**
     * 下载证书信息 
     * @param certInfo 证书信息
     * @throws IDAException 
     */
	private void saveCertDownInfo(CertInfo certInfo) throws IDAException {	
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);
		// 将证书实体(双证时连同加密证书实体)保存到数据库, 证书状态改为使用
		try {
			// Any exception from the DAO is wrapped as NO_CERT_DOWNLOAD so doService can count the
			// entry as failed and carry on.
			certDownDAO.download(certInfo);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.NO_CERT_DOWNLOAD, ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "");
	}

	
	/**
	 * 获得批量证书下载的总个数
	 * @return
	 */
	public int getTotal() {
		// doService sets this from the size of the request's list, overwriting any value given
		// through the setter.
		return total;
	}
	
	/**设置批量证书下载的总个数
	 * @param total
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	
	/**
	 * 获得批量证书下载失败列表
	 * @return
	 */
	public List getFailDownCertList() {
		// Stays null until a storage failure adds the first entry, so callers must handle null
		// when no entry has failed.
		return failDownCertList;
	}
	
	
	/**
	 * 设置批量证书下载失败列表
	 * @param failDownCertList
	 */
	public void setFailDownCertList(List failDownCertList) {
		this.failDownCertList = failDownCertList;
	}
	
	/**
	 * 获得批量证书下载失败个数
	 * @return
	 */
	public int getFailDownNum() {
		return failDownNum;
	}
	
	/**设置批量证书下载失败个数
	 * @param failDownNum
	 */
	public void setFailDownNum(int failDownNum) {
		this.failDownNum = failDownNum;
	}
	
	/**
	 * 获得批量证书下载成功个数
	 * @return
	 */
	public int getSuccessDownNum() {
		return successDownNum;
	}
	
	/**设置批量证书下载成功个数
	 * @param successDownNum
	 */
	public void setSuccessDownNum(int successDownNum) {
		this.successDownNum = successDownNum;
	}
}
