package cn.com.talvevo.pki.ca.userself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.CertJobs;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.userself.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.userself.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.userself.request.QuerySingleUserCertRequest;
import cn.com.talvevo.pki.ca.userself.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.userself.response.QuerySingleUserCertResponse;
import cn.com.talvevo.pki.ca.userself.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * User self-service through caController as the self-service pages send it:
 * QUERYSINGLEUSERCERT and USERSELFCERTDOWNLOAD (LOCAL connector) and USERSELFCERTUPDATEDOWN, which
 * the licence advice advises, past the licence check. The self-service settings are those the CA
 * loads at start from config/ca/uca/UserselfConfig.xml (update allowed within 30 days of the end).
 */
public class UserSelfJobsTest {

	private static CertJobs jobs;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
	}

	private static CertInfo query(String sn, String authCode) throws Exception {
		QuerySingleUserCertRequest query = new QuerySingleUserCertRequest();
		query.setCertSN(sn);
		query.setAuthcode(authCode);
		return ((QuerySingleUserCertResponse) CertJobs.ok(jobs.send(query))).getCertInfo();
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
		update.setOperator(jobs.home.superAdmin);
		return update;
	}

	@Test
	public void userQueriesTheCertificateAndUpdatesItNearItsEnd() throws Exception {
		String subject = CertJobs.subject("self");
		String old = issued(subject, "10");
		CertInfo info = query(old, null);
		assertEquals(subject, info.getSubject());
		assertEquals("Use", info.getCertStatus());

		CertUpdateDownResponse updated = (CertUpdateDownResponse) CertJobs
				.ok(jobs.home.sendPastLicence(jobs.home.superAdmin, update(old, subject)));

		assertFalse(old.equals(updated.getCertSN()));
		X509Certificate cert = null;
		for (X509Certificate c : CertJobs.p7b(updated.getP7b()))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(updated.getCertSN()))
				cert = c;
		assertTrue(cert.getSubjectX500Principal().getName().contains(subject.substring(0, subject.indexOf(','))));
		assertTrue(cert.getNotAfter().getTime() - cert.getNotBefore().getTime() >= 364L * 86400000L);
		CertInfo renewed = query(updated.getCertSN(), null);
		assertEquals("Use", renewed.getCertStatus());
		assertEquals(subject, renewed.getSubject());
		assertEquals(old, renewed.getOldSN());
		assertFalse("Use".equals(query(old, null).getCertStatus()));
	}

	@Test
	public void updateFarFromTheEndOrOfAHeldCertificateIsRefused() throws Exception {
		String subject = CertJobs.subject("early");
		String early = issued(subject, "365");
		Response refused = jobs.home.sendPastLicence(jobs.home.superAdmin, update(early, subject));
		assertEquals("80580401", refused.getErr());
		// the self-service pages read every answer as this type
		assertTrue(refused instanceof CertUpdateDownResponse);

		String held = issued(subject, "10");
		CertHoldRequest hold = new CertHoldRequest();
		hold.setCertSN(held);
		CertJobs.ok(jobs.send(hold));
		assertEquals("80580401", jobs.home.sendPastLicence(jobs.home.superAdmin, update(held, subject)).getErr());
		assertEquals("Use", query(early, null).getCertStatus());
	}

	/** USERSELFCERTDOWNLOAD of a certificate applied for past the licence check, answered in the page's type. */
	@Test
	public void userDownloadsAnAppliedCertificate() throws Exception {
		String subject = CertJobs.subject("self download");
		CertApplyResponse applied = (CertApplyResponse) CertJobs
				.ok(jobs.issue(CertJobs.applyRequest(subject, CertJobs.USER_CTML, "365")));
		CertMakeRequest down = new CertMakeRequest();
		down.setRefCode(applied.getRefcode());
		down.setAuthCode("WRONGCODE");
		down.setKeyStructType("2");
		down.setIsRetainKey("0");
		down.setP10(CertJobs.p10(subject));
		assertEquals("80020223", jobs.send(down).getErr());
		down.setAuthCode(applied.getAuthcode());
		CertMakeResponse made = (CertMakeResponse) CertJobs.ok(jobs.send(down));
		assertEquals(made.getCertSN(), applied.getRefcode());
		assertEquals("Use", query(made.getCertSN(), null).getCertStatus());
	}

	@Test
	public void unknownCertificateAnswersTheQueryError() throws Exception {
		QuerySingleUserCertRequest query = new QuerySingleUserCertRequest();
		query.setCertSN("00AA");
		assertEquals("80070631", jobs.send(query).getErr());
	}
}
