package cn.com.talvevo.pki.ca.privilege;

import cn.com.talvevo.pki.ca.cert.CertJobs;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.privilege.request.AdminAuthorizeRequest;
import cn.com.talvevo.pki.ca.privilege.request.ImportAdminRequest;
import cn.com.talvevo.pki.core.Operator;

import java.security.cert.X509Certificate;

/**
 * Administrators as the console makes them: a certificate of the administrator template (R13)
 * applied for and downloaded, imported (PRIVILEGEIMPORTADMIN) and authorized
 * (PRIVILEGEADMINAUTHORIZE) by the super administrator.
 */
public final class AdminJobs {

	public static final String ADMIN_CTML = "本系统管理员证书模板";

	private AdminJobs() {
	}

	/** An issued certificate of the administrator template for the subject; its operator. */
	public static Operator adminCert(CertJobs jobs, String subject) throws Exception {
		CertApplyResponse applied = (CertApplyResponse) CertJobs
				.ok(jobs.issue(CertJobs.applyRequest(subject, ADMIN_CTML, "365")));
		CertMakeResponse made = jobs.download(applied, subject);
		Operator operator = new Operator();
		operator.setOperatorSN(made.getCertSN());
		operator.setOperatorDN(subject);
		// Matches the serial as hex, ignoring case. If no certificate matches, operatorCert stays
		// unset.
		for (X509Certificate c : CertJobs.p7b(made.getP7b()))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(made.getCertSN()))
				operator.setOperatorCert(c.getEncoded());
		return operator;
	}

	/**
	 * ctmls and dns may both be null, giving roles without a template.
	 */
	public static AdminAuthorizeRequest authorize(String sn, String[] roles, String[] ctmls, String[] dns) {
		AdminAuthorizeRequest authorize = new AdminAuthorizeRequest();
		authorize.setAdminSn(sn);
		authorize.setRoleIDArray(roles);
		authorize.setCtmlNameArray(ctmls);
		authorize.setCtmlDnArray(dns);
		return authorize;
	}

	/**
	 * A new administrator with the roles and the personal template for subjects under
	 * O=Talvevo,C=CN, imported and authorized by the super administrator.
	 */
	public static Operator authorized(CertJobs jobs, String cn, String... roles) throws Exception {
		Operator admin = adminCert(jobs, CertJobs.subject(cn));
		// Imported before it is authorized, as the console does.
		ImportAdminRequest imp = new ImportAdminRequest();
		imp.setAdminSn(admin.getOperatorSN());
		CertJobs.ok(jobs.send(imp));
		CertJobs.ok(jobs.send(authorize(admin.getOperatorSN(), roles, new String[] { CertJobs.USER_CTML },
				new String[] { "O=Talvevo,C=CN" })));
		return admin;
	}
}
