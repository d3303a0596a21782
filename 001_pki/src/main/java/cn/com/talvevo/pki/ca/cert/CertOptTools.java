/*
 * Converts certificate records between the in-memory CertInfo model and the stored models (Cert,
 * CertArch, AdminCert, Revokedcert, CertEntity and the standard and self-defined extension rows),
 * and bundles a few issuing helpers. The storing direction flattens a CertInfo's signing ExtenSet
 * into rows keyed by serial number and sub-field name. The loading direction rebuilds those
 * extensions into a CertInfo, so the extension-name and child-name strings on both sides must
 * match exactly. Other helpers count certificates through the certDAO bean to pick a CRL
 * distribution point number, fill a new CertInfo from an apply request, write cross-certificate
 * files and reorder a CA chain. Every method times itself and logs its inputs and result.
 */
package cn.com.talvevo.pki.ca.cert;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.certpair.CertPairGenerator;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.dao.ICertDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.dao.model.CertArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfextId;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExtId;
import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ICRegNumberExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IdentifyCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.InsuranceNumExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.OrganCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyMappingsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.TaxationNumExtImpl;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Keeps no state besides the logger; each method works only on its arguments, the Spring
 * application context and the configuration singletons.
 */
public class CertOptTools {

	private static final Logger log = LoggerFactory.getLogger(CertOptTools.class);

	/**
	 * 证书表Cert、检索证书表AdminCert转换方法
	 * 
	 * @param cert
	 *            证书
	 * @return
	 */
	public static AdminCert Cert2AdminCert(Cert cert) {
		// Copies a stored Cert field by field into an AdminCert. Boxed numbers (notbefore,
		// notafter, validity, cdpid) are unboxed with longValue/intValue, and subject and
		// applicant are upper-cased, so a null in any of them throws NullPointerException. The CA
		// id, CA type and download time are not carried over, unlike in certInfo2Cert.
		long beginTime = System.currentTimeMillis();
		// Logs the whole input through its toString; the END line reports the elapsed
		// milliseconds, the same BEGIN/END pattern every method here follows.
		log.info("BEGIN INPARAM:Cert cert=" + cert);

		AdminCert adminCert = new AdminCert();
		adminCert.setCertsn(cert.getCertSN());
		adminCert.setCtmlname(cert.getCtmlName());
		adminCert.setSubject(cert.getSubject());
		// The uppercase copy is stored next to the subject as given, so the two must be updated
		// together whenever the subject changes.
		adminCert.setSubjectuppercase(cert.getSubject().toUpperCase());
		adminCert.setCommonname(cert.getCommonName());
		adminCert.setNotbefore(cert.getNotbefore().longValue());
		adminCert.setNotafter(cert.getNotafter().longValue());
		adminCert.setValidity(cert.getValidity().intValue());
		adminCert.setAuthcode(cert.getAuthCode());
		adminCert.setAuthcodeUpdatetime(cert.getAuthCodeUpdateTime());
		adminCert.setCreatetime(cert.getCreateTime());
		adminCert.setCdpid(cert.getCdpid().intValue());
		adminCert.setCertstatus(cert.getStatus());
		adminCert.setApplicant(cert.getApplicant());
		adminCert.setApplicantuppercase(cert.getApplicant().toUpperCase());
		adminCert.setIsretainkey(cert.getIsRetainKey());
		adminCert.setIswaiting(cert.getIsWaiting());
		adminCert.setOldsn(cert.getOldSN());
		adminCert.setDoublecertsn(cert.getDoubleCertSN());
		adminCert.setOlddoublecertsn(cert.getOldDoubleCertSN());
		adminCert.setSignServer(cert.getSignServer());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminCert=" + adminCert);
		return adminCert;
	}

	/**
	 * CertInfo转换成AdminCert
	 * 
	 * @param certInfo
	 *            CertInfo对象
	 * @return AdminCert 对象
	 */
	public static AdminCert CertInfo2AdminCert(CertInfo certInfo) {
		// Same mapping as Cert2AdminCert but from a CertInfo, whose notBefore, notAfter and
		// validity are read as primitives; cdpid is a long narrowed to int by a cast, which keeps
		// only the low 32 bits.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);

		AdminCert adminCert = new AdminCert();
		adminCert.setCertsn(certInfo.getCertSN());
		adminCert.setCtmlname(certInfo.getCtmlName());
		adminCert.setSubject(certInfo.getSubject());
		adminCert.setSubjectuppercase(certInfo.getSubject().toUpperCase());
		adminCert.setCommonname(certInfo.getCommonname());
		adminCert.setNotbefore(certInfo.getNotBefore());
		adminCert.setNotafter(certInfo.getNotAfter());
		adminCert.setValidity(certInfo.getValidity());
		adminCert.setAuthcode(certInfo.getAuthCode());
		adminCert.setAuthcodeUpdatetime(certInfo.getAuthCodeUpdateTime());
		adminCert.setCreatetime(certInfo.getCreateTime());
		adminCert.setCdpid((int) certInfo.getCdpid());
		adminCert.setCertstatus(certInfo.getCertStatus());
		adminCert.setApplicant(certInfo.getApplicant());
		adminCert.setApplicantuppercase(certInfo.getApplicant().toUpperCase());
		adminCert.setIsretainkey(certInfo.getIsRetainKey());
		// iswaiting is a string in CertInfo but a single char here; only its first character is
		// kept, and an empty string throws StringIndexOutOfBoundsException. cert2CertInfo rebuilds
		// the one-character string with "" + char.
		adminCert.setIswaiting(certInfo.getIswaiting().charAt(0));
		adminCert.setOldsn(certInfo.getOldSN());
		adminCert.setDoublecertsn(certInfo.getDoublecertsn());
		adminCert.setOlddoublecertsn(certInfo.getOlddoublecertsn());
		adminCert.setSignServer(certInfo.getSignServer());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminCert=" + adminCert);
		return adminCert;
	}

	/**
	 * CertInfo转换成Cert
	 * 
	 * @param certInfo
	 *            CertInfo对象
	 * @return Cert对象
	 */
	public static Cert certInfo2Cert(CertInfo certInfo) {
		// Builds the Cert row for a certificate from its CertInfo; unlike the AdminCert mapping it
		// also carries the CA id, CA type and download time, so for the shared fields it is the
		// inverse of cert2CertInfo.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);

		Cert cert = new Cert();
		cert.setCertSN(certInfo.getCertSN());
		cert.setCtmlName(certInfo.getCtmlName());
		cert.setSubject(certInfo.getSubject());
		// Subject and applicant both get upper-cased copies, so both must be non-null here.
		cert.setSubjectUpper(certInfo.getSubject().toUpperCase());
		cert.setCommonName(certInfo.getCommonname());
		cert.setNotbefore(certInfo.getNotBefore());
		cert.setNotafter(certInfo.getNotAfter());
		cert.setValidity(certInfo.getValidity());
		cert.setAuthCode(certInfo.getAuthCode());
		cert.setAuthCodeUpdateTime(certInfo.getAuthCodeUpdateTime());
		cert.setCreateTime(certInfo.getCreateTime());
		// cdpid is a long in CertInfo; the int cast keeps its low 32 bits.
		cert.setCdpid((int) certInfo.getCdpid());
		cert.setStatus(certInfo.getCertStatus());
		cert.setApplicant(certInfo.getApplicant());
		cert.setApplicantUpper(certInfo.getApplicant().toUpperCase());
		cert.setIsRetainKey(certInfo.getIsRetainKey());
		cert.setIsWaiting(certInfo.getIswaiting().charAt(0));
		cert.setOldSN(certInfo.getOldSN());
		cert.setDoubleCertSN(certInfo.getDoublecertsn());
		cert.setOldDoubleCertSN(certInfo.getOlddoublecertsn());
		cert.setSignServer(certInfo.getSignServer());
		cert.setCa_id(certInfo.getCa_id());
		cert.setCatype(certInfo.getCatype());
		cert.setDownTime(certInfo.getDownTime());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Cert=" + cert);
		return cert;
	}

	/**
	 * 从证书信息对象中获得待撤销证书对象
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @return 待撤销证书对象
	 */
	public static Revokedcert getRevokeInfoFromCertInfo(CertInfo certInfo) {
		// Builds the revocation row for the signing certificate from the revoke fields already set
		// on the CertInfo, together with its CDP id, expiry and CA id and type.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);

		Revokedcert rvkCert = new Revokedcert();
		rvkCert.setCertSN(certInfo.getCertSN());
		rvkCert.setCdpid((int) certInfo.getCdpid());
		// Byte.valueOf parses the reason as a decimal in -128..127, e.g. "1" gives 1; null or
		// non-numeric text throws NumberFormatException. setRevokeInfo2CertInfo turns the byte
		// back into text with toString.
		rvkCert.setReason(Byte.valueOf(certInfo.getRevokeReason()));
		rvkCert.setReasonDesc(certInfo.getRevokeDesc());
		rvkCert.setNotafter(certInfo.getNotAfter());
		rvkCert.setCa_id(certInfo.getCa_id());
		rvkCert.setCatype(certInfo.getCatype());
		// 撤销时间大于0时才赋值
		Long revokeTime = certInfo.getRevokeTime();
		// Null is tested before unboxing; a skipped time leaves the row's revoke time at
		// Revokedcert's own default rather than 0.
		if (revokeTime != null && revokeTime > 0)
			rvkCert.setRevokeTime(revokeTime);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Revokedcert=" + rvkCert);
		return rvkCert;
	}

	/**
	 * 从证书信息对象中获得待撤销双证书对象
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @return 待撤销证书对象
	 */
	public static Revokedcert getDoubleRevokeInfoFromCertInfo(CertInfo certInfo) {
		// Same as getRevokeInfoFromCertInfo but keyed by the paired double certificate's serial;
		// the reason, CDP id, expiry and CA fields still come from the signing certificate, so
		// both revocation rows share them.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);

		Revokedcert rvkCert = new Revokedcert();
		rvkCert.setCertSN(certInfo.getDoublecertsn());
		rvkCert.setCdpid((int) certInfo.getCdpid());
		rvkCert.setReason(Byte.valueOf(certInfo.getRevokeReason()));
		rvkCert.setReasonDesc(certInfo.getRevokeDesc());
		rvkCert.setNotafter(certInfo.getNotAfter());
		rvkCert.setCa_id(certInfo.getCa_id());
		rvkCert.setCatype(certInfo.getCatype());
		// 撤销时间大于0时才赋值
		Long revokeTime = certInfo.getRevokeTime();
		if (revokeTime != null && revokeTime > 0)
			rvkCert.setRevokeTime(revokeTime);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Revokedcert=" + rvkCert);
		return rvkCert;
	}

	/**
	 * 从证书信息对象获得证书实体对象
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @return 证书实体对象
	 */
	public static CertEntity getEntityFormCertInfo(CertInfo certInfo) {
		// Pairs the signing certificate's serial with its encoded entity for the entity table;
		// setCertEntity2Info performs the reverse step.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);

		CertEntity returnCertEntity = new CertEntity(certInfo.getCertSN(), certInfo.getCertEntity());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertEntity=" + returnCertEntity);
		return returnCertEntity;
	}

	/**
	 * 从证书信息对象获得双证书实体对象
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @return 双证书实体
	 */
	public static CertEntity getDoubleEntityFormCertInfo(CertInfo certInfo) {
		// Pairs the double certificate's serial with the double certificate's entity;
		// setDoubleCertEntity2CertInfo performs the reverse step.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);

		CertEntity returnCertEntity = new CertEntity(certInfo.getDoublecertsn(), certInfo.getDoubleCertEntity());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertEntity=" + returnCertEntity);
		return returnCertEntity;
	}

	/**
	 * 从证书信息对象获取标准扩展域列表
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @param certSN
	 *            证书序列号
	 * @return
	 */
	public static List getStdExts(CertInfo certInfo, String certSN) {
		// Flattens the standard extensions of the signing ExtenSet into CertStandardExt rows, one
		// row per sub-field, each keyed by the given certSN and a child name under a shared
		// extension name. Only the extension types tested below produce rows; any other standard
		// extension is skipped. setStdExts2CertInfo parses these rows back, so every name written
		// here must stay identical to the one it checks.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", String certSN=" + certSN);

		ExtenSet extenSet = certInfo.getSigExtenSet();
		if (extenSet == null) {

			long endTime = System.currentTimeMillis() - beginTime;
			// Collections.EMPTY_LIST is immutable, so callers must not add to the list returned on
			// either early-exit path.
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + Collections.EMPTY_LIST);
			return Collections.EMPTY_LIST;
		}

		IExtension[] stdExts = extenSet.getStandardExtens();
		if (stdExts == null || stdExts.length == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + Collections.EMPTY_LIST);
			return Collections.EMPTY_LIST;
		}
		// Sized to the number of extensions, but types that expand into several rows can make the
		// list grow past that size.
		List list = new ArrayList(stdExts.length);

		for (IExtension extension : stdExts) {
			CertStandardExtId id;
			CertStandardExt certStandardExt;

			// Policy constraints always give two rows, inhibitPolicyMapping and
			// requireExplicitPolicy, holding the numbers as decimal text; the reader parses them
			// back with Integer.valueOf.
			if (extension instanceof PolicyConstraintsExtImpl) {
				PolicyConstraintsExtImpl policyConstraintsExtImpl = (PolicyConstraintsExtImpl) extension;

				id = new CertStandardExtId();
				certStandardExt = new CertStandardExt();

				id.setCertSN(certSN);
				id.setChildName("inhibitPolicyMapping");

				// The extension name spelled "PolicyConstrants" is the exact key
				// setStdExts2CertInfo matches; changing it here alone would stop these values from
				// being restored.
				certStandardExt.setExtName("PolicyConstrants");
				certStandardExt.setId(id);
				certStandardExt.setOtherNameOid("");
				certStandardExt.setSignServer("");
				certStandardExt.setValue(String.valueOf(policyConstraintsExtImpl.getInhibit()));

				list.add(certStandardExt);

				id = new CertStandardExtId();
				certStandardExt = new CertStandardExt();

				id.setCertSN(certSN);
				id.setChildName("requireExplicitPolicy");

				certStandardExt.setExtName("PolicyConstrants");
				certStandardExt.setId(id);
				certStandardExt.setOtherNameOid("");
				certStandardExt.setSignServer("");
				certStandardExt.setValue(String.valueOf(policyConstraintsExtImpl.getRequire()));

				list.add(certStandardExt);
			}

			// Policy mappings are stored as two rows: all issuer-domain policies joined by ';' and
			// all subject-domain policies joined by ';'. For mappings {p1→q1, p2→q2} the rows hold
			// "p1;p2" and "q1;q2" in the table's iteration order.
			if (extension instanceof PolicyMappingsExtImpl) {
				PolicyMappingsExtImpl policyMappingsExtImpl = (PolicyMappingsExtImpl) extension;
				Hashtable<String, String> mappings = policyMappingsExtImpl.getMappings();

				id = new CertStandardExtId();
				certStandardExt = new CertStandardExt();

				id.setCertSN(certSN);
				id.setChildName("issuerDomainPolicy");

				certStandardExt.setExtName("PolicyMappings");
				certStandardExt.setId(id);
				certStandardExt.setOtherNameOid("");
				certStandardExt.setSignServer("");

				Set<String> keySet = mappings.keySet();
				Object[] obj = keySet.toArray();
				String issuer = SCAUtil.joinArray(obj, ";");
				certStandardExt.setValue(issuer);

				list.add(certStandardExt);

				id = new CertStandardExtId();
				certStandardExt = new CertStandardExt();

				id.setCertSN(certSN);
				id.setChildName("subjectDomainPolicy");

				certStandardExt.setExtName("PolicyMappings");
				certStandardExt.setId(id);
				certStandardExt.setOtherNameOid("");
				certStandardExt.setSignServer("");

				// Keys and values are read from the same unchanged Hashtable; the reload pairs the
				// nth issuer with the nth subject, so these two strings must keep matching order
				// and count.
				String subject = SCAUtil.joinArray(mappings.values().toArray(), ";");
				certStandardExt.setValue(subject);

				list.add(certStandardExt);
			}

			// Identity code writes a row only for each of its three numbers that is non-null and
			// non-empty, so one certificate has zero to three IdentifyCode rows.
			if (extension instanceof IdentifyCodeExtImpl) {
				IdentifyCodeExtImpl identifyCodeExtImpl = (IdentifyCodeExtImpl) extension;

				if (identifyCodeExtImpl.getIdCardNum() != null && !"".equals(identifyCodeExtImpl.getIdCardNum())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("residenterCardNumber");

					certStandardExt.setExtName("IdentifyCode");
					certStandardExt.setId(id);
					certStandardExt.setOtherNameOid("");
					certStandardExt.setSignServer("");
					certStandardExt.setValue(identifyCodeExtImpl.getIdCardNum());

					list.add(certStandardExt);
				}
				if (identifyCodeExtImpl.getMiliOfficerCardNum() != null
						&& !"".equals(identifyCodeExtImpl.getMiliOfficerCardNum())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("militaryOfficerCardNumber");

					certStandardExt.setExtName("IdentifyCode");
					certStandardExt.setId(id);
					certStandardExt.setOtherNameOid("");
					certStandardExt.setSignServer("");
					certStandardExt.setValue(identifyCodeExtImpl.getMiliOfficerCardNum());

					list.add(certStandardExt);
				}
				if (identifyCodeExtImpl.getPassportNum() != null && !"".equals(identifyCodeExtImpl.getPassportNum())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("passportNumber");

					certStandardExt.setExtName("IdentifyCode");
					certStandardExt.setId(id);
					certStandardExt.setOtherNameOid("");
					certStandardExt.setSignServer("");
					certStandardExt.setValue(identifyCodeExtImpl.getPassportNum());

					list.add(certStandardExt);
				}
			}

			// Subject alternative name follows the same rule: each of its six name forms gives a
			// row only when it is non-null and non-empty.
			if (extension instanceof SubjectAltNameExtImpl) {
				SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl) extension;

				if (subjectAltNameExtImpl.getDnName() != null && !"".equals(subjectAltNameExtImpl.getDnName())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("dnName");

					certStandardExt.setExtName("SubjectAltNameExt");
					certStandardExt.setId(id);
					certStandardExt.setOtherNameOid("");
					certStandardExt.setSignServer("");
					certStandardExt.setValue(subjectAltNameExtImpl.getDnName());

					list.add(certStandardExt);
				}

				if (subjectAltNameExtImpl.getDnsName() != null && !"".equals(subjectAltNameExtImpl.getDnsName())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("dnsName");

					certStandardExt.setExtName("SubjectAltNameExt");
					certStandardExt.setId(id);
					certStandardExt.setOtherNameOid("");
					certStandardExt.setSignServer("");
					certStandardExt.setValue(subjectAltNameExtImpl.getDnsName());

					list.add(certStandardExt);
				}

				if (subjectAltNameExtImpl.getUriName() != null && !"".equals(subjectAltNameExtImpl.getUriName())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("uriName");

					certStandardExt.setExtName("SubjectAltNameExt");
					certStandardExt.setId(id);
					certStandardExt.setOtherNameOid("");
					certStandardExt.setSignServer("");
					certStandardExt.setValue(subjectAltNameExtImpl.getUriName());

					list.add(certStandardExt);
				}

				if (subjectAltNameExtImpl.getEmail() != null && !"".equals(subjectAltNameExtImpl.getEmail())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("email");

					certStandardExt.setExtName("SubjectAltNameExt");
					certStandardExt.setId(id);
					certStandardExt.setOtherNameOid("");
					certStandardExt.setSignServer("");
					certStandardExt.setValue(subjectAltNameExtImpl.getEmail());

					list.add(certStandardExt);
				}

				if (subjectAltNameExtImpl.getOtherName() != null && !"".equals(subjectAltNameExtImpl.getOtherName())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("otherName");

					certStandardExt.setExtName("SubjectAltNameExt");
					certStandardExt.setId(id);
					// otherName is the only sub-field that also carries an OID, stored in
					// OtherNameOid; every other row here stores an empty string there.
					certStandardExt.setOtherNameOid(subjectAltNameExtImpl.getOtherNameOid());
					certStandardExt.setSignServer("");
					certStandardExt.setValue(subjectAltNameExtImpl.getOtherName());

					list.add(certStandardExt);
				}

				if (subjectAltNameExtImpl.getIpAddress() != null && !"".equals(subjectAltNameExtImpl.getIpAddress())) {
					id = new CertStandardExtId();
					certStandardExt = new CertStandardExt();

					id.setCertSN(certSN);
					id.setChildName("ipAddress");

					certStandardExt.setExtName("SubjectAltNameExt");
					certStandardExt.setId(id);
					certStandardExt.setOtherNameOid("");
					certStandardExt.setSignServer("");
					certStandardExt.setValue(subjectAltNameExtImpl.getIpAddress());

					list.add(certStandardExt);
				}
			}

			// The four single-value extensions (insurance number, organization code, IC
			// registration number, taxation number) always write one row each, even when the value
			// is null or empty, with the child name equal to the extension name.
			if (extension instanceof InsuranceNumExtImpl) {
				InsuranceNumExtImpl insuranceNumExtImpl = (InsuranceNumExtImpl) extension;

				id = new CertStandardExtId();
				certStandardExt = new CertStandardExt();

				id.setCertSN(certSN);
				id.setChildName("InsuranceNumber");

				certStandardExt.setExtName("InsuranceNumber");
				certStandardExt.setId(id);
				certStandardExt.setOtherNameOid("");
				certStandardExt.setSignServer("");
				certStandardExt.setValue(insuranceNumExtImpl.getInsuranceNum());

				list.add(certStandardExt);
			}

			if (extension instanceof OrganCodeExtImpl) {
				OrganCodeExtImpl organCodeExtImpl = (OrganCodeExtImpl) extension;

				id = new CertStandardExtId();
				certStandardExt = new CertStandardExt();

				id.setCertSN(certSN);
				id.setChildName("OrganCode");

				certStandardExt.setExtName("OrganCode");
				certStandardExt.setId(id);
				certStandardExt.setOtherNameOid("");
				certStandardExt.setSignServer("");
				certStandardExt.setValue(organCodeExtImpl.getOrganCode());

				list.add(certStandardExt);
			}

			if (extension instanceof ICRegNumberExtImpl) {
				ICRegNumberExtImpl iCRegNumberExtImpl = (ICRegNumberExtImpl) extension;

				id = new CertStandardExtId();
				certStandardExt = new CertStandardExt();

				id.setCertSN(certSN);
				id.setChildName("ICRegistrationNumber");

				certStandardExt.setExtName("ICRegistrationNumber");
				certStandardExt.setId(id);
				certStandardExt.setOtherNameOid("");
				certStandardExt.setSignServer("");
				certStandardExt.setValue(iCRegNumberExtImpl.getIcRegNum());

				list.add(certStandardExt);
			}

			if (extension instanceof TaxationNumExtImpl) {
				TaxationNumExtImpl taxationNumExtImpl = (TaxationNumExtImpl) extension;

				id = new CertStandardExtId();
				certStandardExt = new CertStandardExt();

				id.setCertSN(certSN);
				id.setChildName("TaxationNumber");

				certStandardExt.setExtName("TaxationNumber");
				certStandardExt.setId(id);
				certStandardExt.setOtherNameOid("");
				certStandardExt.setSignServer("");
				certStandardExt.setValue(taxationNumExtImpl.getTaxationNum());

				list.add(certStandardExt);
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + list);
		return list;
	}

	/**
	 * 从证书对象中获得自定义扩展域列表
	 * 
	 * @param certInfo
	 *            证书信息
	 * @param certSN
	 *            证书序列号
	 * @return 自定义扩展域列表
	 */
	public static List getSelfExts(CertInfo certInfo, String certSN) {
		// Turns each self-defined extension of the signing ExtenSet into a CertSelfext row keyed
		// by certSN and the extension name, holding its extension value. Only name and value are
		// kept; setSelfExts2CertInfo restores the OID and encoding on load from the certificate
		// template.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", String certSN=" + certSN);

		ExtenSet extenSet = certInfo.getSigExtenSet();
		if (extenSet == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + Collections.EMPTY_LIST);
			return Collections.EMPTY_LIST;
		}

		IExtension[] selfExts = extenSet.getSelfExtens();
		if (selfExts == null || selfExts.length == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + Collections.EMPTY_LIST);
			return Collections.EMPTY_LIST;
		}

		List list = new ArrayList(selfExts.length);
		for (IExtension ext : selfExts) {
			// Every entry from getSelfExtens is cast to SelfDefExtImpl; any other implementation
			// throws ClassCastException.
			SelfDefExtImpl selfDefExt = (SelfDefExtImpl) ext;
			// Two extensions sharing a name yield rows with equal ids.
			CertSelfextId id = new CertSelfextId(certSN, selfDefExt.getName());
			list.add(new CertSelfext(id, selfDefExt.getExtensionValue()));
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + list);
		return list;
	}

	/**
	 * 归档证书对象转换成证书信息对象
	 * 
	 * @param certArch
	 *            归档证书对象
	 * @return 证书信息对象
	 */
	public static CertInfo certArch2CertInfo(CertArch certArch) {
		// Rebuilds a CertInfo from an archived row, the archive counterpart of cert2CertInfo; it
		// copies the archive time where cert2CertInfo copies the download time. cdpid is unboxed
		// without a check, so a null cdpid throws NullPointerException.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertArch certArch=" + certArch);

		CertInfo certInfo = new CertInfo();
		certInfo.setApplicant(certArch.getApplicant());
		certInfo.setAuthCode(certArch.getAuthcode());
		certInfo.setAuthCodeUpdateTime(certArch.getAuthcodeUpdatetime());
		certInfo.setCdpid(certArch.getCdpid().longValue());
		certInfo.setCertSN(certArch.getCertsn());
		certInfo.setOldSN(certArch.getOldsn());
		certInfo.setDoublecertsn(certArch.getDoublecertsn());
		certInfo.setOlddoublecertsn(certArch.getOlddoublecertsn());
		certInfo.setCertStatus(certArch.getCertstatus());
		certInfo.setCreateTime(certArch.getCreatetime());
		certInfo.setCtmlName(certArch.getCtmlname());
		certInfo.setIsRetainKey(certArch.getIsretainkey());
		// Prefixing "" turns the single char into a one-character string, matching the charAt(0)
		// read in the reverse mappings.
		certInfo.setIswaiting("" + certArch.getIswaiting());
		certInfo.setCa_id(certArch.getCa_id());
		certInfo.setCatype(certArch.getCatype());

		// A null expiry, start time or validity is skipped, so the CertInfo keeps its own default
		// instead of failing on unboxing.
		if (certArch.getNotafter() != null) {
			certInfo.setNotAfter(certArch.getNotafter());
		}
		if (certArch.getNotbefore() != null) {
			certInfo.setNotBefore(certArch.getNotbefore());
		}
		certInfo.setSignServer(certArch.getSignServer());
		certInfo.setSubject(certArch.getSubject());
		certInfo.setCommonname(certArch.getCommonname());
		if (certArch.getValidity() != null) {
			certInfo.setValidity(certArch.getValidity());
		}
		certInfo.setArchivetime(certArch.getArchivetime());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo=" + certInfo);
		return certInfo;
	}

	/**
	 * 证书对象转换成证书信息对象
	 * 
	 * @param cert
	 *            证书对象
	 * @return 证书信息对象
	 */
	public static CertInfo cert2CertInfo(Cert cert) {
		// Inverse of certInfo2Cert for the stored fields: identity, dates, status and codes come
		// back, but no entity, extensions or revoke data; those are added separately with
		// setCertEntity2Info, setStdExts2CertInfo, setSelfExts2CertInfo and
		// setRevokeInfo2CertInfo.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cert cert=" + cert);

		CertInfo certInfo = new CertInfo();
		certInfo.setApplicant(cert.getApplicant());
		certInfo.setAuthCode(cert.getAuthCode());
		certInfo.setAuthCodeUpdateTime(cert.getAuthCodeUpdateTime());
		certInfo.setCdpid(cert.getCdpid().longValue());
		certInfo.setCertSN(cert.getCertSN());
		certInfo.setOldSN(cert.getOldSN());
		certInfo.setDoublecertsn(cert.getDoubleCertSN());
		certInfo.setOlddoublecertsn(cert.getOldDoubleCertSN());
		certInfo.setCertStatus(cert.getStatus());
		certInfo.setCreateTime(cert.getCreateTime());
		certInfo.setCtmlName(cert.getCtmlName());
		certInfo.setIsRetainKey(cert.getIsRetainKey());
		certInfo.setIswaiting("" + cert.getIsWaiting());
		certInfo.setCa_id(cert.getCa_id());
		certInfo.setCatype(cert.getCatype());

		if (cert.getNotafter() != null) {
			certInfo.setNotAfter(cert.getNotafter());
		}
		if (cert.getNotbefore() != null) {
			certInfo.setNotBefore(cert.getNotbefore());
		}
		certInfo.setSignServer(cert.getSignServer());
		certInfo.setSubject(cert.getSubject());
		certInfo.setCommonname(cert.getCommonName());
		if (cert.getValidity() != null) {
			certInfo.setValidity(cert.getValidity());
		}
		certInfo.setDownTime(cert.getDownTime());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo=" + certInfo);
		return certInfo;
	}

	/**
	 * 将撤销信息设置到证书信息对象中
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @param rvkCert
	 *            待撤销证书对象
	 */
	public static Revokedcert setRevokeInfo2CertInfo(CertInfo certInfo, Revokedcert rvkCert) {
		// Copies the reason, description and revoke time from a revocation row onto the CertInfo
		// in place and returns the row unchanged. The byte reason becomes its decimal text, e.g. 1
		// becomes "1", which getRevokeInfoFromCertInfo parses back; a null reason throws
		// NullPointerException.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", Revokedcert rvkCert=" + rvkCert);

		certInfo.setRevokeReason(rvkCert.getReason().toString());
		certInfo.setRevokeDesc(rvkCert.getReasonDesc());
		certInfo.setRevokeTime(rvkCert.getRevokeTime());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Revokedcert=" + rvkCert);
		return rvkCert;
	}

	/**
	 * 将证书实体设置到证书信息对象中
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @param entity
	 *            证书实体对象
	 */
	public static void setCertEntity2Info(CertInfo certInfo, CertEntity entity) {
		// Changes certInfo in place; the serial held by the entity is not compared with the
		// CertInfo's serial.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", CertEntity entity=" + entity);

		certInfo.setCertEntity(entity.getEntity());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 将双证书实体设置到证书信息对象中
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @param doubleEntity
	 *            证书实体对象
	 */
	public static void setDoubleCertEntity2CertInfo(CertInfo certInfo, CertEntity doubleEntity) {
		// Stores only the entity; the double serial on certInfo comes from the converted Cert row
		// and is not read from doubleEntity.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", CertEntity doubleEntity=" + doubleEntity);

		certInfo.setDoubleCertEntity(doubleEntity.getEntity());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 将标准扩展设置到证书信息对象中
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @param stdExtList
	 *            标准扩展列表
	 * @return 证书信息对象
	 */
	public static CertInfo setStdExts2CertInfo(CertInfo certInfo, List stdExtList) {
		// Reverses getStdExts: walks the rows, dispatches on extension name and child name, and
		// writes each value into an extension of the CertInfo's signing ExtenSet, which is created
		// and attached when missing. Policy constraints, identity code and subject alternative
		// name are looked up by OID and reused, so their several rows merge into one object each.
		// Rows with an unknown extension name are ignored.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", List stdExtList=" + stdExtList);

		ExtenSet extenSet = certInfo.getSigExtenSet();
		if (extenSet == null) {
			extenSet = new ExtenSet();
			certInfo.setSigExtenSet(extenSet);
		}
		// Policy mapping halves are gathered across the whole loop and applied after it, because
		// both rows are needed to form the pairs and they may arrive in either order.
		String issuerDomainPolicy = null;
		String subjectDomainPolicy = null;
		for (int i = 0; i < stdExtList.size(); i++) {
			CertStandardExt certStdext = (CertStandardExt) stdExtList.get(i);

			if ("PolicyConstrants".equals(certStdext.getExtName())) {
				PolicyConstraintsExtImpl policyConstraintsExt = (PolicyConstraintsExtImpl) extenSet
						.getExten(X509Extensions.PolicyConstraints.getId());
				if (policyConstraintsExt == null) {
					policyConstraintsExt = new PolicyConstraintsExtImpl();
					extenSet.addExten(policyConstraintsExt);
				}
				if ("inhibitPolicyMapping".equals(certStdext.getId().getChildName())) {
					// Integer.valueOf throws NumberFormatException for non-numeric text; rows
					// written by getStdExts hold decimal numbers here.
					policyConstraintsExt.setInhibit(Integer.valueOf(certStdext.getValue()));
				}
				if ("requireExplicitPolicy".equals(certStdext.getId().getChildName())) {
					policyConstraintsExt.setRequire(Integer.valueOf(certStdext.getValue()));
				}
			}

			if ("PolicyMappings".equals(certStdext.getExtName())) {
				if ("issuerDomainPolicy".equals(certStdext.getId().getChildName())) {
					issuerDomainPolicy = certStdext.getValue();
				}
				if ("subjectDomainPolicy".equals(certStdext.getId().getChildName())) {
					subjectDomainPolicy = certStdext.getValue();
				}
			}

			if ("IdentifyCode".equals(certStdext.getExtName())) {
				IdentifyCodeExtImpl identifyCodeExtImpl = (IdentifyCodeExtImpl) extenSet
						.getExten(X509Extensions.JIT_IdentifyCode.getId());

				if (identifyCodeExtImpl == null) {
					identifyCodeExtImpl = new IdentifyCodeExtImpl();
					extenSet.addExten(identifyCodeExtImpl);
				}

				if ("residenterCardNumber".equals(certStdext.getId().getChildName())) {
					identifyCodeExtImpl.setIdCardNum(certStdext.getValue());
				}
				if ("militaryOfficerCardNumber".equals(certStdext.getId().getChildName())) {
					identifyCodeExtImpl.setMiliOfficerCardNum(certStdext.getValue());
				}
				if ("passportNumber".equals(certStdext.getId().getChildName())) {
					identifyCodeExtImpl.setPassportNum(certStdext.getValue());
				}
			}

			if ("SubjectAltNameExt".equals(certStdext.getExtName())) {
				SubjectAltNameExtImpl subjectAltNameExtImpl = (SubjectAltNameExtImpl) extenSet
						.getExten(X509Extensions.SubjectAlternativeName.getId());

				if (subjectAltNameExtImpl == null) {
					subjectAltNameExtImpl = new SubjectAltNameExtImpl();
					extenSet.addExten(subjectAltNameExtImpl);
				}

				if ("dnName".equals(certStdext.getId().getChildName())) {
					subjectAltNameExtImpl.setDnName(certStdext.getValue());
				}
				if ("dnsName".equals(certStdext.getId().getChildName())) {
					subjectAltNameExtImpl.setDnsName(certStdext.getValue());
				}
				if ("email".equals(certStdext.getId().getChildName())) {
					subjectAltNameExtImpl.setEmail(certStdext.getValue());
				}
				if ("ipAddress".equals(certStdext.getId().getChildName())) {
					subjectAltNameExtImpl.setIpAddress(certStdext.getValue());
				}
				if ("otherName".equals(certStdext.getId().getChildName())) {
					subjectAltNameExtImpl.setOtherNameOid(certStdext.getOtherNameOid());
					subjectAltNameExtImpl.setOtherName(certStdext.getValue());
				}
				if ("uriName".equals(certStdext.getId().getChildName())) {
					subjectAltNameExtImpl.setUriName(certStdext.getValue());
				}
			}

			// These four types get a fresh object for every row instead of a lookup, so each row
			// adds its own extension object to the set.
			if ("InsuranceNumber".equals(certStdext.getExtName())) {
				InsuranceNumExtImpl insuranceNumExtImpl = new InsuranceNumExtImpl();
				insuranceNumExtImpl.setInsuranceNum(certStdext.getValue());
				extenSet.addExten(insuranceNumExtImpl);
			}

			if ("OrganCode".equals(certStdext.getExtName())) {
				OrganCodeExtImpl organCodeExtImpl = new OrganCodeExtImpl();
				organCodeExtImpl.setOrganCode(certStdext.getValue());
				extenSet.addExten(organCodeExtImpl);
			}

			if ("ICRegistrationNumber".equals(certStdext.getExtName())) {
				ICRegNumberExtImpl regNumberExtImpl = new ICRegNumberExtImpl();
				regNumberExtImpl.setIcRegNum(certStdext.getValue());
				extenSet.addExten(regNumberExtImpl);
			}

			if ("TaxationNumber".equals(certStdext.getExtName())) {
				TaxationNumExtImpl taxationNumExtImpl = new TaxationNumExtImpl();
				taxationNumExtImpl.setTaxationNum(certStdext.getValue());
				extenSet.addExten(taxationNumExtImpl);
			}

		}
		// 特殊处理PolicyMapping
		if (issuerDomainPolicy == null || issuerDomainPolicy.equals("") || subjectDomainPolicy == null
				|| subjectDomainPolicy.equals("")) {
		} else {
			// Both strings are non-empty here. Splitting "p1;p2" and "q1;q2" gives the pairs
			// (p1,q1) and (p2,q2); the loop runs over the issuer count, so a subject string with
			// fewer entries throws ArrayIndexOutOfBoundsException and surplus subject entries are
			// ignored.
			String[] issuerPolicys = issuerDomainPolicy.split(";");
			String[] subjectPolicys = subjectDomainPolicy.split(";");
			// An existing policy mappings extension is fetched by the name "PolicyMappings" and
			// extended; otherwise a new one is created and added.
			PolicyMappingsExtImpl policyMappingsExt = (PolicyMappingsExtImpl) extenSet.getExten("PolicyMappings");
			if (policyMappingsExt == null) {
				policyMappingsExt = new PolicyMappingsExtImpl();
				extenSet.addExten(policyMappingsExt);
			}

			for (int i = 0; i < issuerPolicys.length; i++) {
				policyMappingsExt.addPolicyMapping(issuerPolicys[i], subjectPolicys[i]);
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo=" + certInfo);
		return certInfo;
	}

	/**
	 * 将自定义扩展域设置到证书信息对象中
	 * 
	 * @param certInfo
	 *            证书信息对象
	 * @param selfExtList
	 *            自定义扩展域
	 * @return 证书信息
	 */
	public static CertInfo setSelfExts2CertInfo(CertInfo certInfo, List selfExtList, ISelfExtManager selfExtManager) {
		// Rebuilds self-defined extensions from CertSelfext rows, restoring each OID from the
		// certificate template's self-extension policies and each encoding type from
		// selfExtManager. certInfo must already carry its template through getCtml, and every
		// policy in it must be a SelfDefPolicy or the cast throws. Every row is added to the
		// signing ExtenSet even when no policy matches; such an extension then has only its name
		// and value.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", List selfExtList=" + selfExtList
				+ ", ISelfExtManager selfExtManager=" + selfExtManager);

		IPolicy[] selfExtPolicy = certInfo.getCtml().getSelfExtenPolicy();
		ExtenSet extenSet = certInfo.getSigExtenSet();
		if (extenSet == null) {
			extenSet = new ExtenSet();
			certInfo.setSigExtenSet(extenSet);
		}

		for (int i = 0; i < selfExtList.size(); i++) {
			CertSelfext certSelfExt = (CertSelfext) selfExtList.get(i);

			SelfDefExtImpl selfDefExt = new SelfDefExtImpl();
			selfDefExt.setName(certSelfExt.getId().getName());
			selfDefExt.setExtensionValue(certSelfExt.getValue());

			for (int j = 0; j < selfExtPolicy.length; j++) {
				SelfDefPolicy policy = (SelfDefPolicy) selfExtPolicy[j];

				// Names match ignoring case; if several policies match, the last match's OID and
				// encoding win.
				if (policy.getName().equalsIgnoreCase(certSelfExt.getId().getName())) {
					// A failed encoding lookup is logged and skipped; the OID below is still set,
					// leaving the encoding unset or as an earlier match left it.
					try {
						String encodeType = selfExtManager.getSelfExtenByName(policy.getName()).getSelfextEncodetype();

						selfDefExt.setEncoding(encodeType);
					} catch (Exception ex) {
						log.error("", ex);
					}

					selfDefExt.setOID(policy.getOID());
				}
			}

			extenSet.addExten(selfDefExt);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo=" + certInfo);
		return certInfo;
	}

	/**
	 * Reads the total number of certificates through the certDAO bean from the CA application
	 * context. cleanCertCount is called first, before the count is read; the caType overload
	 * leaves out that step.
	 */
	public static long getCertCount() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ApplicationContext context = CAApplicationContext.getInstance();
		ICertDAO dao = (ICertDAO) context.getBean("certDAO");
		dao.cleanCertCount();
		long certCount = dao.getCertCount();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + certCount);
		return certCount;
	}

	/**
	 * Counts certificates of one CA type through the same DAO without the cleanCertCount step;
	 * getCDPID builds on this count.
	 */
	public static long getCertCount(String caType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);
		ApplicationContext context = CAApplicationContext.getInstance();
		ICertDAO dao = (ICertDAO) context.getBean("certDAO");
		long certCount = dao.getCertCount(caType);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + certCount);
		return certCount;
	}

	/**
	 * Picks the CRL distribution point number for the next certificate of a CA type by dividing
	 * the current count by the number of certificates per CRL and adding a configured start
	 * number. Example: 2500 certificates, 1000 per CRL and a start of 1 give 2500 / 1000 + 1 = 3.
	 * Integer division makes the id step up once every distcount certificates.
	 */
	public static long getCDPID(String caType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);
		long certCount = getCertCount(caType);

		// 主CRL包含的证书数
		long distcount = 0;
		// "PRI" in any case reads the per-CRL count from the main distribution config; every other
		// type reads it from that type's extended config.
		if (caType.equalsIgnoreCase("PRI")) {
			DistributeConfigBean distributeConfigBean = DistributeConfigBean.getInstance();
			distcount = distributeConfigBean.getCertCountInCrl();
		} else {
			ExtDistributeConfigBean extDistributeConfigBean = ExtDistributeConfigBean.getInstance(caType);
			distcount = extDistributeConfigBean.getExtCertCountInCrl();
		}
		InternalConfig internalConfig = InternalConfig.getInstance();

		// 开始发布编号
		int cdpid_num = 0;
		// The start number comes from the R37 internal config entry; if it is missing or not an
		// integer, the error is logged and 0 is used.
		try {
			cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));
		} catch (Exception e) {
			log.error("", e);
		}
		// distcount must be positive: zero throws ArithmeticException and a negative value yields
		// a negative id.
		long cdpid = (certCount / distcount) + cdpid_num;

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + cdpid);
		return cdpid;
	}

	/**
	 * Builds the CertInfo for a new certificate from an apply request: fresh serial and auth code,
	 * validity window, template, subject DN, CA id and type, applicant DN and both extension sets.
	 * download picks the initial status, "Use" when true and "Undown" otherwise. The request's
	 * operator must be an Operator, or the cast throws ClassCastException.
	 */
	public static CertInfo getApplyCertInfo(CertApplyRequest request, boolean download) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertApplyRequest request=" + request + ", boolean download=" + download);

		// 生成证书序列号和授权码
		String[] codes = new String[2];
		// generateCodes returns the serial at index 0 and the authorization code at index 1; the
		// array allocated on the line above is replaced.
		codes = CodeGenerator.generateCodes();
		CertInfo certInfo = new CertInfo();
		certInfo.setCertSN(codes[0]);
		certInfo.setAuthCode(codes[1]);

		// 证书的颁发时间和有效期
		String strNotBefore = request.getNotBefore();
		String strValidity = request.getValidity();
		// A start time of "0" starts the certificate now, as for CERTREQUST.
		if ("0".equals(strNotBefore)) {
			strNotBefore = String.valueOf(JITTime.getLongSysCurDateTime());
		}
		// RequestUtil derives notAfter from the start time and validity; all three strings must
		// parse as numbers, or Long.parseLong / Integer.parseInt throws NumberFormatException.
		String strNotAfter = RequestUtil.getNotAfter(strNotBefore, strValidity);
		certInfo.setNotBefore(Long.parseLong(strNotBefore));
		certInfo.setValidity(Integer.parseInt(strValidity));
		certInfo.setNotAfter(Long.parseLong(strNotAfter));

		certInfo.setCtmlName(request.getCtmlName());
		certInfo.setSubject(request.getCertDN());
		certInfo.setCa_id(request.getCa_id());
		certInfo.setCatype(request.getCatype());
		certInfo.setApplicant(((Operator) request.getOperator()).getOperatorDN());
		if (download) {
			certInfo.setCertStatus("Use");
		} else {
			certInfo.setCertStatus("Undown");
		}

		// Only the template named "双证书模板" gets a double-certificate serial; the generation mode
		// comes from the R35 config entry, which must be an integer because no exception is caught
		// here.
		if (request.getCtmlName().equals("双证书模板")) {
			int mode = Integer.parseInt(InternalConfig.getInstance().getValue("R35"));
			certInfo.setDoublecertsn(CodeGenerator.generateRefCode(mode));
		}

		certInfo.setEncExtenSet(request.getEncExtenSet());
		certInfo.setSigExtenSet(request.getSigExtenSet());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo=" + certInfo);
		return certInfo;
	}

	/**
	 * 生成交叉证书
	 * 
	 * @param userCert
	 * @throws IDAException
	 */
	public static void saveAcrossCert(X509Cert userCert) throws IDAException {
		// Writes two files for a cross certificate under ./crosscert/<name>, relative to the
		// working directory: reverse.cer holding the certificate's encoding and crosscert.dat
		// holding the output of a CertPairGenerator built from it. Any failure, including the
		// directory check, is logged and rethrown as IDAException with SAVE_CROSS_CERT_ERR.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert userCert=" + userCert);

		FileOutputStream fos;
		try {
			String path = "./crosscert";
			String subject = userCert.getSubject();
			// The directory name is the text between the first '=' and the first ',' of the
			// subject DN: "CN=Root CA,O=Org" gives "Root CA", and without a comma "CN=Root" gives
			// "Root". A subject without '=' starts the name at its first character.
			int indexOfEqual = subject.indexOf("=");
			int indexOfComma = subject.indexOf(",");
			String caName = "CA Name";
			if (indexOfComma != -1) {
				caName = subject.substring(indexOfEqual + 1, indexOfComma);
			} else {
				caName = subject.substring(indexOfEqual + 1);
			}
			File allCrossCertPath = new File(path);
			if (!allCrossCertPath.exists()) {
				// mkdir creates a single level, so the parent of ./crosscert must already exist.
				allCrossCertPath.mkdir();
			}
			String crossCertPath = path + File.separator + caName;
			File crossCertFile = new File(crossCertPath);
			// Both paths are resolved canonically and the target must lie under ./crosscert, which
			// rejects names such as ".." that would leave it; the IOException is wrapped by the
			// catch below.
			if (!crossCertFile.getCanonicalFile().toPath().startsWith(allCrossCertPath.getCanonicalFile().toPath())) {
				throw new IOException("Invalid cross certificate directory: " + caName);
			}
			if (!crossCertFile.exists()) {
				crossCertFile.mkdir();
			}

			// An existing reverse.cer in the directory is overwritten, as is crosscert.dat below.
			fos = new FileOutputStream(crossCertPath + File.separator + "reverse.cer");
			// 生成反证书
			fos.write(userCert.getEncoded());
			fos.flush();
			fos.close();
			// CertPairGenerator gets null as its first argument and the user certificate as its
			// second; its byte result is written unchanged.
			CertPairGenerator certPairCen = new CertPairGenerator(null, userCert);
			byte[] crossCertData = certPairCen.generateCertPair();
			fos = new FileOutputStream(crossCertPath + File.separator + "crosscert.dat");
			// 生成证书对象
			fos.write(crossCertData);
			fos.flush();
			fos.close();

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(CertException.SAVE_CROSS_CERT_ERR, ex);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 对交叉根CA证书进行排序
	 * 
	 * @param certs
	 */
	public static X509Cert[] orderCert(X509Cert[] certs) {
		// Reorders CA certificates into a chain with the self-signed root last and each
		// certificate placed just before its issuer. When the R28 config entry is "false" in any
		// case, the input array itself is returned untouched.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert[] certs=" + certs);

		X509Cert[] newCerts = new X509Cert[certs.length];
		InternalConfig internalConfig = InternalConfig.getInstance();
		String orderCert = internalConfig.getValue("R28");
		if (orderCert.equalsIgnoreCase("false")) {

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:X509Cert[]=" + certs);
			return certs;
		}

		// The first self-signed certificate, whose subject equals its issuer ignoring case, fixes
		// the root DN. If there is none, DN stays null, no comparison below matches, and every
		// slot of the result stays null.
		String DN = null;
		for (int i = 0; i < newCerts.length; i++) {
			if (certs[i].getSubject().equalsIgnoreCase(certs[i].getIssuer())) {
				DN = certs[i].getSubject();
				break;
			}
		}
		// Slots fill from the end: pass 0 takes the root, and each later pass takes a certificate
		// issued by the previous DN with a different subject, then follows its subject. Input [B
		// by A, A by A, C by B] gives [C, B, A]. Only the first match per level is taken, and
		// slots left unmatched stay null.
		for (int i = 0; i < newCerts.length; i++) {
			for (int j = 0; j < newCerts.length; j++) {
				if (i == 0) {
					if (certs[j].getIssuer().equalsIgnoreCase(DN) && certs[j].getSubject().equalsIgnoreCase(DN)) {
						newCerts[newCerts.length - i - 1] = certs[j];
						DN = certs[j].getSubject();
						break;
					}
				} else {

					if (certs[j].getIssuer().equalsIgnoreCase(DN) && !certs[j].getSubject().equalsIgnoreCase(DN)) {
						newCerts[newCerts.length - i - 1] = certs[j];
						DN = certs[j].getSubject();
						break;
					}
				}

			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:X509Cert[]=" + newCerts);
		return newCerts;
	}
}
