package cn.com.talvevo.pki.ca.userself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.CertJobs;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.OperatorBean;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.UserselfConfigBeanSetter;
import cn.com.talvevo.pki.ca.privilege.AdminJobs;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.userself.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.userself.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.userself.request.QuerySingleUserCertRequest;
import cn.com.talvevo.pki.ca.userself.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.userself.response.QuerySingleUserCertResponse;
import cn.com.talvevo.pki.ca.userself.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * User self-service through caController as the self-service pages send it: QUERYSINGLEUSERCERT
 * and USERSELFCERTDOWNLOAD (LOCAL connector) and USERSELFCERTUPDATEDOWN, which the licence advice
 * advises, past the licence check. The pages ask no client certificate and act as
 * OperatorBean.operator: the administrator that selfOperator of config/ca/uca/UserselfConfig.xml
 * names, which UserselfConfigBeanSetter.load (run at the CA's start) takes with its subject from
 * the administrator records. Here selfOperator names an administrator authorized on the personal
 * template, the settings are loaded again, and every request goes as OperatorBean.operator (update
 * allowed within 30 days of the end).
 */
public class UserSelfJobsTest {

	/**
	 * The shipped settings file is edited in place and put back after the class; every test here
	 * shares the edit.
	 */
	private static final File SETTINGS = new File(UserselfConfigBeanSetter.USERSELFCONFIG_FILE_PATH);

	private static CertJobs jobs;
	private static String shipped;
	private static Operator selfAdmin;
	private static X509Certificate root;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
		root = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(SystemCertManagerFactory.newInstance().getRootCert().getCertEntity()));
		// template rights on the personal template; role 1004 because the download's privilege check
		// asks for the request type USERSELFCERTDOWNLOAD, which no other role holds
		selfAdmin = AdminJobs.authorized(jobs, "self-service operator", "1004");
		// The shipped text is kept so restore can write it back.
		shipped = new String(Files.readAllBytes(SETTINGS.toPath()), StandardCharsets.UTF_8);
		// The shipped file has an empty selfOperator; if that exact text is missing, the replace
		// changes nothing and the next assertion fails.
		String named = shipped.replace("<property name=\"selfOperator\"></property>",
				"<property name=\"selfOperator\">" + selfAdmin.getOperatorSN() + "</property>");
		assertFalse(named.equals(shipped));
		Files.write(SETTINGS.toPath(), named.getBytes(StandardCharsets.UTF_8));
		// Reloading is what moves the named administrator into OperatorBean.operator.
		new UserselfConfigBeanSetter().load();
	}

	@AfterClass
	public static void restore() throws Exception {
		// Only the file is restored; OperatorBean keeps the administrator until it is loaded
		// again.
		Files.write(SETTINGS.toPath(), shipped.getBytes(StandardCharsets.UTF_8));
	}

	/** The request as the pages send it: through a connector and in the request, as OperatorBean.operator. */
	private static Response page(cn.com.talvevo.pki.core.Request request) throws Exception {
		// The operator goes both in the request and to the connector, as the pages send it.
		request.setOperator(OperatorBean.operator);
		return jobs.home.send(OperatorBean.operator, request);
	}

	/** The same for a request the licence advice advises, past the licence check. */
	private static Response pagePastLicence(cn.com.talvevo.pki.core.Request request) throws Exception {
		request.setOperator(OperatorBean.operator);
		return jobs.home.sendPastLicence(OperatorBean.operator, request);
	}

	/** The public key of a Base64 PKCS#10. */
	private static PublicKey keyOf(String p10) throws Exception {
		// Plain Base64 without line breaks is expected here.
		return new JcaPKCS10CertificationRequest(Base64.getDecoder().decode(p10)).getPublicKey();
	}

	private static CertInfo query(String sn, String authCode) throws Exception {
		QuerySingleUserCertRequest query = new QuerySingleUserCertRequest();
		query.setCertSN(sn);
		query.setAuthcode(authCode);
		return ((QuerySingleUserCertResponse) CertJobs.ok(page(query))).getCertInfo();
	}

	/** An issued certificate of the subject valid for the days; its serial number. */
	private static String issued(String subject, String days) throws Exception {
		CertApplyResponse applied = (CertApplyResponse) CertJobs
				.ok(jobs.issue(CertJobs.applyRequest(subject, CertJobs.USER_CTML, days)));
		return jobs.download(applied, subject).getCertSN();
	}

	private static CertUpdateDownRequest update(String sn, String subject) throws Exception {
		CertUpdateDownRequest update = new CertUpdateDownRequest();
		update.setCertSN(sn);
		update.setNotBefore(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		update.setValidity("365");
		update.setP10(CertJobs.p10(subject));
		return update;
	}

	@Test
	public void userQueriesTheCertificateAndUpdatesItNearItsEnd() throws Exception {
		String subject = CertJobs.subject("self");
		// Ten days is within the 30-day update window; see the 365-day refusal below.
		String old = issued(subject, "10");
		CertInfo info = query(old, null);
		assertEquals(subject, info.getSubject());
		assertEquals("Use", info.getCertStatus());

		CertUpdateDownResponse updated = (CertUpdateDownResponse) CertJobs
				.ok(pagePastLicence(update(old, subject)));

		assertFalse(old.equals(updated.getCertSN()));
		X509Certificate cert = null;
		for (X509Certificate c : CertJobs.p7b(updated.getP7b()))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(updated.getCertSN()))
				cert = c;
		// Only the subject up to its first comma is compared.
		assertTrue(cert.getSubjectX500Principal().getName().contains(subject.substring(0, subject.indexOf(','))));
		cert.verify(root.getPublicKey());
		assertEquals(keyOf(CertJobs.p10(subject)), cert.getPublicKey());
		// At least 364 × 86 400 000 = 31 449 600 000 ms between notBefore and notAfter.
		assertTrue(cert.getNotAfter().getTime() - cert.getNotBefore().getTime() >= 364L * 86400000L);
		CertInfo renewed = query(updated.getCertSN(), null);
		assertEquals("Use", renewed.getCertStatus());
		assertEquals(subject, renewed.getSubject());
		assertEquals(old, renewed.getOldSN());
		assertEquals(selfAdmin.getOperatorDN(), renewed.getApplicant());
		// An update takes the old certificate out of Use.
		assertFalse("Use".equals(query(old, null).getCertStatus()));
	}

	@Test
	public void updateFarFromTheEndOrOfAHeldCertificateIsRefused() throws Exception {
		String subject = CertJobs.subject("early");
		// A certificate valid for 365 days is far from its end, so the update is refused.
		String early = issued(subject, "365");
		Response refused = pagePastLicence(update(early, subject));
		assertEquals("80580401", refused.getErr());
		// the self-service pages read every answer as this type
		assertTrue(refused instanceof CertUpdateDownResponse);

		// This certificate is near its end and is refused only because it is held; the error code
		// is the same.
		String held = issued(subject, "10");
		CertHoldRequest hold = new CertHoldRequest();
		hold.setCertSN(held);
		CertJobs.ok(jobs.send(hold));
		assertEquals("80580401", pagePastLicence(update(held, subject)).getErr());
		// A refused update leaves the earlier certificate untouched.
		assertEquals("Use", query(early, null).getCertStatus());
	}

	/**
	 * USERSELFCERTDOWNLOAD of a certificate applied for past the licence check, answered in the
	 * page's type: the certificate carries the key of the PKCS#10 and is signed by the root.
	 */
	@Test
	public void userDownloadsAnAppliedCertificate() throws Exception {
		String subject = CertJobs.subject("self download");
		CertApplyResponse applied = (CertApplyResponse) CertJobs
				.ok(jobs.issue(CertJobs.applyRequest(subject, CertJobs.USER_CTML, "365")));
		CertMakeRequest down = new CertMakeRequest();
		down.setRefCode(applied.getRefcode());
		// A wrong authorization code must answer this code before the right one is tried.
		down.setAuthCode("WRONGCODE");
		down.setKeyStructType("2");
		down.setIsRetainKey("0");
		down.setP10(CertJobs.p10(subject));
		assertEquals("80020223", page(down).getErr());
		down.setAuthCode(applied.getAuthcode());
		CertMakeResponse made = (CertMakeResponse) CertJobs.ok(page(down));
		// The downloaded certificate's serial number is the reference code of the apply.
		assertEquals(made.getCertSN(), applied.getRefcode());
		X509Certificate cert = null;
		for (X509Certificate c : CertJobs.p7b(made.getP7b()))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(made.getCertSN()))
				cert = c;
		assertNotNull(cert);
		cert.verify(root.getPublicKey());
		assertEquals(keyOf(down.getP10()), cert.getPublicKey());
		CertInfo info = query(made.getCertSN(), null);
		assertEquals("Use", info.getCertStatus());
		assertEquals(subject, info.getSubject());
	}

	@Test
	public void clearedSelfOperatorIsDroppedOnReload() throws Exception {
		// The named settings are saved and reloaded in finally, so the other tests still act as
		// the administrator.
		byte[] named = Files.readAllBytes(SETTINGS.toPath());
		try {
			Files.write(SETTINGS.toPath(), shipped.getBytes(StandardCharsets.UTF_8));
			new UserselfConfigBeanSetter().load();
			// With selfOperator empty again, the reload leaves the operator without a serial
			// number.
			assertEquals(null, OperatorBean.operator.getOperatorSN());
		} finally {
			Files.write(SETTINGS.toPath(), named);
			new UserselfConfigBeanSetter().load();
		}
	}

	@Test
	public void unknownCertificateAnswersTheQueryError() throws Exception {
		QuerySingleUserCertRequest query = new QuerySingleUserCertRequest();
		query.setCertSN("00AA");
		// An unknown serial number answers this code.
		assertEquals("80070631", page(query).getErr());
	}
}
