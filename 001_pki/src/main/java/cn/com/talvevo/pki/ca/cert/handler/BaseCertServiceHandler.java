/*
 * Shared base for certificate handlers. It holds the managers set through its setters and a
 * certInfo field that the preapreInfos methods fill for subclasses to read in doService. It also
 * provides the checks used by batch operations: status against operation type, template validity,
 * root certificate end time, operator policy and application fields. Each check throws
 * IDAException with a specific CertException code at the first rule that fails and otherwise
 * returns normally. Because certInfo is instance state, a loaded record stays on the handler until
 * the next load.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.pki.ca.AbstractBaseInfo;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.advice.ReqValidator;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 证书类操作服务Handler抽象类，预处理方法在这里实现
 */
public class BaseCertServiceHandler extends AbstractBaseInfo {

	private static final Logger log = LoggerFactory.getLogger(BaseCertServiceHandler.class);

	/**
	 * Holds the last certificate loaded by a preapreInfos method. Several methods take a parameter
	 * also named certInfo, so the code uses this.certInfo for the loaded record and the bare name
	 * for the batch item.
	 */
	protected CertInfo certInfo;
	/**
	 * Must be set before any load or query method runs; both preapreInfos variants and the
	 * duplicate check in certApplyReqValidate dereference it.
	 */
	protected ICertManager certManager;
	private ICtmlManager ctmlBizz;
	private AdminManager admin;

	protected Request preapreInfos(Request request, String certSN, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("Request request=").append(request).append(", ")
				.append("String certSN=").append(certSN).append(", ").append("BSession session=").append(session)
				.toString());
		try {

			// Any exception from the load is logged and rethrown as IDAException with
			// CERT_QUERY_FAILURE, and the request is returned unchanged on success.
			certInfo = certManager.load(certSN);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Request=")
				.append(request).toString());

		return request;
		
	}

	protected void preapreInfos(String certSN) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("String certSN=").append(certSN).toString());

		try {

			// Same load as the three-argument variant, for callers that only need the stored
			// record, such as certStatusCheck.
			this.certInfo = certManager.load(certSN);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
		
	}

	protected void certStatusCheck(BatchCertInfo certInfo, String reqType) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("BatchCertInfo certInfo=").append(certInfo)
				.append(", ").append("String reqType=").append(reqType).toString());

		String certSN = certInfo.getCertInfo().getCertSN();

		// Reloads the stored certificate by the batch item's serial and copies its template name
		// onto the batch item, so later checks use the template on record.
		preapreInfos(certSN);

		// 用于申请表取policy
		certInfo.getCertInfo().setCtmlName(this.certInfo.getCtmlName());

		// 撤销（申请状态为已撤销或已请求撤销）
		if (reqType.equals("CERTBATCHREVOKE")
				&& (this.certInfo.getCertStatus().equals("Revoke") || this.certInfo.getCertStatus().equals(
						"UndownRevoke")))
			throw new IDAException(CertException.CERT_STATUS_ERR);

		// 挂起或续期（申请状态不为已签发）
		if ((reqType.equals("CERTBATCHHOLD") || reqType.equals("CERTBATCHUPDATE"))
				&& !this.certInfo.getCertStatus().equals("Use"))
			throw new IDAException(CertException.CERT_STATUS_ERR);

		// 解挂（申请状态不为挂起）
		if (reqType.equals("CERTBATCHUNHOLD") && !this.certInfo.getCertStatus().equals("Hold"))
			throw new IDAException(CertException.CERT_STATUS_ERR);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());

	}

	// 申请校验
	protected void applyCheck(BatchCertInfo certInfo) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("BatchCertInfo certInfo=").append(certInfo)
				.toString());

		// The template checks run in order: empty name gives CTML_NULL_ERR, unknown name
		// CTML_NAME_ERR, status REVOKED CTML_STATUS_ERR and not available CTML_NOT_AVAILABE_ERR.
		// The requested validity is then checked against the template maximum.
		String ctmlName = certInfo.getCertInfo().getCtmlName();
		if (ReqValidator.isEmpty(ctmlName))
			throw new IDAException(CertException.CTML_NULL_ERR);
		Ctml ctml = null;
		ctml = this.ctmlBizz.getCtmlByName(ctmlName);
		if (ctml == null)
			throw new IDAException(CertException.CTML_NAME_ERR);
		if ("REVOKED".equals(ctml.getStatus()))
			throw new IDAException(CertException.CTML_STATUS_ERR);
		if (ctml == null)
			throw new IDAException(CertException.CTML_NULL_ERR);
		if (!ctml.isAvailable())
			throw new IDAException(CertException.CTML_NOT_AVAILABE_ERR);
		int ctmlValidate = ReqValidator.getCtmlOfMaxValidate(ctml);
		ReqValidator.validateValidity(certInfo.getCertInfo().getValidity(), ctmlValidate);
		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
		
	}

	// 申请执行时，校验证书的有效期是否在根证书的有效期的包含范围之内
	protected void rootCertCheck(BatchCertInfo certInfo) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("BatchCertInfo certInfo=").append(certInfo)
				.toString());

		// 根据CertInfo的模板名称找到对应的ctml，再根据ctml查询对应的RootCertInfo,从而获得根证书的有效期
		Ctml ctml = null;
		// The template's ca_id selects the root record, whose cert type picks the system root: PRI
		// uses getRootCert, EXT getExtrootCert, and any other type is passed to getAddrootCert.
		CertInfo caCertInfo = certInfo.getCertInfo();
		try {
			ctml = this.getCtmlBizz().getCtmlByName(caCertInfo.getCtmlName());
		} catch (IDAException e) {
			log.error("", e);
		}
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");
		int ca_id = ctml.getCa_id();

		RootCertInfo rootCertInfo = rootCertManager.getRootCertInfo(Integer.toString(ca_id));
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		SystemCert rootCert = systemCertManager.getRootCert();

		if ("PRI".equals(rootCertInfo.getCertType())) {
			rootCert = systemCertManager.getRootCert();
		}

		else if ("EXT".equals(rootCertInfo.getCertType())) {
			rootCert = systemCertManager.getExtrootCert();
		}

		else {
			rootCert = systemCertManager.getAddrootCert(rootCertInfo.getCertType());
		}

		long rcNotBefore = rootCert.getNotBefore();
		int rcValidity = rootCert.getValidity();
		// The root's end time is its notBefore plus its validity in days.
		long rcNotAfter = JITTime.addDays(rcNotBefore, rcValidity);

		// 申请生效时间是当前时间notBefer=0；
		long cNotBefore = certInfo.getCertInfo().getNotBefore();

		// A notBefore of 0 or 1 means the certificate takes effect immediately, so the current
		// time is used as its start for the end-time comparison.
		if (cNotBefore == 0 || cNotBefore == 1) {
			cNotBefore = JITTime.getDateTime();
		}

		// 申请证书的有效期
		int cValidity = certInfo.getCertInfo().getValidity();

		// 申请证书的终止时间
		long cNotAfter = JITTime.addDays(cNotBefore, cValidity);

		// Only a strictly later end is rejected. A root ending at notBefore+3650 days rejects a
		// certificate starting now and lasting longer, while equal end times pass.
		if (rcNotAfter < cNotAfter) {
			throw new IDAException(CertException.CERT_NOTAFTER_ERR);
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());

	}

	// 校验批量证书签发策略(批量用)
	protected void certPolicyCheck(String type, BatchCertInfo certInfo, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("String type=").append(type).append(", ")
				.append("BatchCertInfo certInfo=").append(certInfo).append(", ").append("BSession session=")
				.append(session).toString());

		// The session must carry an "operator" attribute. Its serial is upper-cased and checked
		// first against the operation type, then against the template and subject pair; either
		// refusal gives POLICY_CHECK_ERR.
		Operator operator = (Operator) session.getAttribute("operator");
		if (!admin.isPass(type, operator.getOperatorSN().toUpperCase()))
			throw new IDAException(CertException.POLICY_CHECK_ERR);
		if (!admin.isPass(certInfo.getCertInfo().getCtmlName(), certInfo.getCertInfo().getSubject(), operator
				.getOperatorSN().toUpperCase()))
			throw new IDAException(CertException.POLICY_CHECK_ERR);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());

	}

	// 校验证书申请信息
	protected void certApplyReqValidate(BatchCertInfo certInfo, BSession session) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder().append("BEGIN INPARAM:").append("BatchCertInfo certInfo=").append(certInfo)
				.append(", ").append("BSession session=").append(session).toString());

		Operator operator = (Operator) session.getAttribute("operator");

		// The operator's DN must be non-empty before the certificate's own fields are examined.
		String applicantDN = operator.getOperatorDN();

		if (ReqValidator.isEmpty(applicantDN)) {
			throw new IDAException(CertException.OPTOR_DN_NULL);
		}

		String subject = certInfo.getCertInfo().getSubject();
		if (ReqValidator.isEmpty(subject)) {
			throw new IDAException(CertException.DN_NULL_ERR);
		}
		byte[] subjectdata = subject.getBytes();
		// The limit counts bytes in the platform default charset, not characters; in UTF-8, 200
		// Chinese characters make 600 bytes and are rejected.
		if (subjectdata.length > 512) {
			throw new IDAException(CertException.DN_LENGTH_ERR);
		}
		if (!RequestUtil.checkSubject(subject)) {
			throw new IDAException(CertException.DN_FORMAT_ERR);
		}

		// 获取页面生效时间
		String notBefore = String.valueOf(certInfo.getCertInfo().getNotBefore());

		// 设置生效时间长度 notBefore == 0证书立即生效
		if (Long.valueOf(notBefore) != 0 && Long.valueOf(notBefore) != 1) {
			// Reached only for values other than 0 and 1, both of which mean an immediate start,
			// matching how rootCertCheck treats them.
			ReqValidator.validateNotBefore(notBefore);
		}

		// 获取申请的有效时长 天为单位
		String pageValidity = String.valueOf(certInfo.getCertInfo().getValidity());

		// 校验证书有效期
		Ctml ctml = this.ctmlBizz.getCtmlByName(certInfo.getCertInfo().getCtmlName());
		// The template is looked up by the batch item's name; an unknown name gives CTML_NULL_ERR
		// here and an unavailable one CTML_NOT_AVAILABE_ERR.
		if (ctml == null)
			throw new IDAException(CertException.CTML_NULL_ERR);
		if (!ctml.isAvailable())
			throw new IDAException(CertException.CTML_NOT_AVAILABE_ERR);
		int ctmlValidate = ReqValidator.getCtmlOfMaxValidate(ctml);
		ReqValidator.validateValidity(Integer.parseInt(pageValidity), ctmlValidate);

		// 是否允许待签发证书申请重复提交
		String flag = InternalConfig.getInstance().getValue("R4");

		// Only the exact value "0" for config key R4 turns on the duplicate check; any other value
		// skips it.
		if (flag.equals("0")) {
			// 非允许待签发证书申请重复提交时，进行重复申请校验 dn+ctml唯一
			long count = this.certManager.getCertApplyCount(subject, certInfo.getCertInfo().getCtmlName());
			// Any existing application with the same subject and template name makes the new one
			// fail with CERT_STATUS_ERR.
			if (count > 0) {
				throw new IDAException(CertException.CERT_STATUS_ERR);
			}

		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
		
	}

	/**
	 * Returns the record from the last preapreInfos call, or null before any load;
	 * ArchCertQuerySingleServiceHandler overrides this to return its own field.
	 */
	public CertInfo getCertInfo() {
		return certInfo;
		
	}

	public ICtmlManager getCtmlBizz() {
		return ctmlBizz;
		
	}

	public void setCtmlBizz(ICtmlManager ctmlBizz) {
		this.ctmlBizz = ctmlBizz;
		
	}

	public ICertManager getCertManager() {
		return certManager;
		
	}

	public void setCertManager(ICertManager certManager) {
		this.certManager = certManager;
		
	}

	public AdminManager getAdmin() {
		return admin;
		
	}

	public void setAdmin(AdminManager admin) {
		this.admin = admin;
	}
}
