package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.util.SCAUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Issues a certificate of this CA (or of the additional CA named by caKey) for a PKCS#10 request
 * under a certificate template, the way the CA's own jobs do: applied, made and downloaded through
 * the certificate manager, so the certificate is recorded like any other. Used for the system
 * certificates (administrators, communication certificate). The result is the chain as a P7B.
 */
public class GenCertFromP10 {
	private static final Logger log = LoggerFactory.getLogger(GenCertFromP10.class);

	private String p7bString;

	private P7Bxp p7bXp;

	/**
	 * 由本CA签发.
	 * 
	 * @param dn 证书主题
	 * @param p10 Base64编码的证书请求
	 * @param ctmlName 证书模板名称
	 * @param validity 有效期(天)
	 * @param ext "true" 时在证书中加入配置的DNS名称(主题替换名称)
	 */
	public GenCertFromP10(String dn, String p10, String ctmlName, String validity, String ext)
			throws IDAException {
		this("PRI", dn, p10, ctmlName, validity, ext);
	}

	/**
	 * 由 caKey 指定的CA("PRI", "EXT" 或 "ADDn")签发.
	 */
	public GenCertFromP10(String caKey, String dn, String p10, String ctmlName, String validity, String ext)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caKey=" + caKey + ", String dn=" + dn + ", String ctmlName=" + ctmlName
				+ ", String validity=" + validity + ", String ext=" + ext);
		// A null or empty caKey means "PRI", which also selects RootCertConfig for the chain
		// below.
		String caType = (caKey == null || caKey.length() == 0) ? "PRI" : caKey;
		ApplicationContext context = CAApplicationContext.getInstance();
		ICertManager certManager = (ICertManager) context.getBean("certManager");
		ICtmlManager ctmlBizz = (ICtmlManager) context.getBean("ctmlBizz");

		// The template is checked before anything is built, so an unknown name fails with "0201"
		// and nothing is issued.
		Ctml ctml = ctmlBizz.getCtmlByName(ctmlName);
		if (ctml == null) {
			throw new IDAException("0201", "证书模板不存在:" + ctmlName);
		}

		CertInfo certInfo = new CertInfo();
		// CodeGenerator returns the serial number first and the authorization code second.
		String[] codes = CodeGenerator.generateCodes();
		certInfo.setCertSN(codes[0]);
		certInfo.setAuthCode(codes[1]);
		certInfo.setSubject(dn);
		certInfo.setApplicant(dn);
		certInfo.setCtmlName(ctmlName);
		certInfo.setCtml(ctml);
		certInfo.setCatype(caType);
		certInfo.setCdpid(CertOptTools.getCDPID(caType));
		certInfo.setIsRetainKey("false");

		// All times come from one "now" string, parsed as a long, so notBefore, createTime and
		// authCodeUpdateTime are equal.
		String strNow = SCAUtil.formatNormalDate(new Date());
		String strNotAfter = RequestUtil.getNotAfter(strNow, validity);
		// A null notAfter means RequestUtil rejected the validity; nothing has been issued yet.
		if (strNotAfter == null) {
			throw new IDAException("0244", "有效期错误:" + validity);
		}
		certInfo.setNotBefore(Long.parseLong(strNow));
		certInfo.setNotAfter(Long.parseLong(strNotAfter));
		// The validity is stored as whole days, trimmed.
		certInfo.setValidity(Integer.parseInt(validity.trim()));
		certInfo.setCreateTime(Long.valueOf(strNow));
		certInfo.setAuthCodeUpdateTime(Long.valueOf(strNow));

		// The subject alternative name is added only when ext is "true" (in any case) and a
		// non-blank DNS name is configured.
		if ("true".equalsIgnoreCase(ext)) {
			String dnsName = CAKeyStoreConfigBean.getInstance().getDnsName();
			if (dnsName != null && dnsName.trim().length() > 0) {
				SubjectAltNameExtImpl san = new SubjectAltNameExtImpl();
				san.setDnsName(dnsName.trim());
				ExtenSet extenSet = new ExtenSet();
				extenSet.addExten(san);
				certInfo.setSigExtenSet(extenSet);
			}
		}

		// Only the public key is taken from the request; the subject comes from dn, not from the
		// PKCS#10.
		try {
			// The "SOFT" session must already be in the pool; InitCA.init puts it there before any
			// certificate is issued.
			PKCS10 pkcs10 = new PKCS10(SessionPool.getInstance().getSession("SOFT"));
			pkcs10.load(p10.getBytes());
			certInfo.setPubKey(pkcs10.getPubKey());
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("0612", e);
		}

		// Same sequence as a regular issue: apply, make, then download once the encoded
		// certificate is set on certInfo.
		certManager.apply(certInfo, false);
		X509Cert userCert = certManager.makeCert(certInfo, false);
		X509Cert[] rootCerts;
		try {
			certInfo.setCertEntity(userCert.getEncoded());
			if ("PRI".equalsIgnoreCase(caType)) {
				rootCerts = RootCertConfig.getInstance().getRootCerts();
			} else {
				rootCerts = ExtRootCertConfig.getInstance(caType).getRootCerts();
			}
			// With no configured root certificates, the chain holds only the new certificate.
			if (rootCerts == null) {
				rootCerts = new X509Cert[0];
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("0614", e);
		}
		certManager.download(certInfo);

		// The new certificate comes first, then the roots in configured order; for example, two
		// roots give three entries.
		X509Cert[] certs = new X509Cert[rootCerts.length + 1];
		certs[0] = userCert;
		System.arraycopy(rootCerts, 0, certs, 1, rootCerts.length);
		try {
			p7bString = new String(new P7B().generateP7bData_B64(certs));
			// P7Bxp parses the P7B again and orders the chain by issuer.
			p7bXp = new P7Bxp(p7bString);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("0614", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:certSN=" + certInfo.getCertSN());
	}

	public String getP7BString() {
		return p7bString;
	}

	public P7Bxp getP7bXp() {
		return p7bXp;
	}
}
