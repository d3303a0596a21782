package cn.com.talvevo.pki.ca.cert;

import cn.com.talvevo.pki.ca.CaTestHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.BatchCertUpdateRequest;
import cn.com.talvevo.pki.ca.cert.request.CertDelayAndDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUndownUpdateRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertApplyResponse;
import cn.com.talvevo.pki.ca.cert.response.BatchCertUpdateResponse;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.cert.response.CertDelayAndDownResponse;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.ca.cert.response.CertUndownUpdateResponse;
import cn.com.talvevo.pki.ca.cert.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.ca.cert.response.CertUpdateResponse;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.cert.devcertupdate.DevCertUpdateAction;

import java.lang.reflect.Proxy;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Update (CERTUPDATE, CERTUPDATEDOWN, CERTUNDOWNUPDATE), validity extension (CERTDELAYANDDOWN) and
 * the batch forms of apply and update (CERTBATCHREQUEST, CERTBATCHUPDATE). The issuing requests go
 * to their handlers without the licence advice (CertJobs.issue), the others through the LOCAL
 * connector to caController.
 */
public class CertUpdateJobsTest {

	private static CertJobs jobs;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
	}

	private static CertInfo info(String sn) throws Exception {
		CertQuerySingleRequest single = new CertQuerySingleRequest();
		single.setCertSN(sn);
		return ((CertQuerySingleResponse) CertJobs.ok(jobs.send(single))).getCertInfo();
	}

	private static X509Certificate cert(String p7b, String sn) throws Exception {
		for (X509Certificate c : CertJobs.p7b(p7b))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(sn))
				return c;
		throw new AssertionError("no certificate " + sn + " in the P7B");
	}

	private static CertUpdateRequest update(String sn) {
		CertUpdateRequest update = new CertUpdateRequest();
		update.setCertSN(sn);
		update.setNotBefore("0");
		update.setValidity("365");
		return update;
	}

	@Test
	public void updateRevokesTheOldCertificateAndGivesCodesForTheNewOne() throws Exception {
		String subject = CertJobs.subject("update");
		String old = jobs.issued(subject);
		CertUpdateResponse updated = (CertUpdateResponse) CertJobs.ok(jobs.issue(update(old)));
		assertEquals("Revoke", info(old).getCertStatus());
		CertInfo fresh = info(updated.getRefcode());
		assertEquals("Undown", fresh.getCertStatus());
		assertEquals(subject, fresh.getSubject());
		CertApplyResponse codes = new CertApplyResponse();
		codes.setRefcode(updated.getRefcode());
		codes.setAuthcode(updated.getAuthcode());
		jobs.download(codes, subject);
		assertEquals("Use", info(updated.getRefcode()).getCertStatus());
	}

	@Test
	public void updateAndDownloadGivesTheNewCertificateAtOnce() throws Exception {
		String subject = CertJobs.subject("update down");
		String old = jobs.issued(subject);
		CertUpdateDownRequest request = new CertUpdateDownRequest();
		request.setCertSN(old);
		request.setNotBefore("0");
		request.setValidity("365");
		request.setP10(CertJobs.p10(subject));
		CertUpdateDownResponse made = (CertUpdateDownResponse) CertJobs.ok(jobs.issue(request));
		assertFalse(old.equals(made.getCertSN()));
		assertEquals(subject, info(made.getCertSN()).getSubject());
		assertEquals("Use", info(made.getCertSN()).getCertStatus());
		assertEquals("Revoke", info(old).getCertStatus());
		cert(made.getP7b(), made.getCertSN());
	}

	@Test
	public void delayExtendsTheValidityOfTheCertificate() throws Exception {
		String subject = CertJobs.subject("delay");
		String old = jobs.issued(subject);
		CertInfo before = info(old);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Calendar end = Calendar.getInstance();
		end.setTime(format.parse(String.valueOf(before.getNotAfter())));
		end.add(Calendar.DATE, 30);
		CertDelayAndDownRequest delay = new CertDelayAndDownRequest();
		delay.setCertSN(old);
		delay.setNotBefore(String.valueOf(before.getNotBefore()));
		delay.setNotAfter(format.format(end.getTime()));
		delay.setValidity("395");
		delay.setP10(CertJobs.p10(subject));
		CertDelayAndDownResponse made = (CertDelayAndDownResponse) CertJobs.ok(jobs.issue(delay));
		X509Certificate extended = cert(made.getP7b(), made.getCertSN());
		assertEquals(end.getTimeInMillis() / 1000, extended.getNotAfter().getTime() / 1000);
		assertEquals("Revoke", info(old).getCertStatus());
	}

	@Test
	public void undownUpdateReplacesACertificateNotYetDownloaded() throws Exception {
		CertApplyResponse applied = jobs.apply(CertJobs.subject("undown update"));
		CertUndownUpdateRequest request = new CertUndownUpdateRequest();
		request.setCertSN(applied.getRefcode());
		request.setNotBefore("0");
		request.setNotAfter("0");
		request.setValidity("100");
		CertUndownUpdateResponse updated = (CertUndownUpdateResponse) CertJobs.ok(jobs.issue(request));
		assertEquals("UndownRevoke", info(applied.getRefcode()).getCertStatus());
		assertEquals("Undown", info(updated.getRefcode()).getCertStatus());
		assertEquals(100, info(updated.getRefcode()).getValidity());
	}

	/** The device update page, its start date left empty in the start-and-validity mode: the form comes back. */
	@Test
	public void deviceUpdatePageWithoutStartDateReturnsTheForm() throws Exception {
		String subject = CertJobs.subject("device update");
		String sn = jobs.issued(subject);
		CaTestHome.actionContext();
		DevCertUpdateAction page = new DevCertUpdateAction();
		page.setConnector((IConnector) Proxy.newProxyInstance(IConnector.class.getClassLoader(), new Class<?>[] { IConnector.class },
				(p, m, a) -> m.getName().equals("doBusiness") ? jobs.home.sendPastLicence(jobs.home.superAdmin, (Request) a[0]) : null));
		page.setCertSN(sn);
		page.setCertInfo(info(sn));
		page.setCustP10(CertJobs.p10(subject));
		page.setUpdateValidatePolicy("set");
		page.setSetTime("notBeforeAndValidity");
		page.setAandv(30);
		page.setNotBefore("");
		assertEquals("input", page.execute());
		assertTrue(page.hasActionErrors());
	}

	/** StatusCheckAdvice: update needs Use, undown update needs Undown. */
	@Test
	public void updatesOfTheWrongStatusAnswerTheCodesOwnError() throws Exception {
		String held = jobs.issued(CertJobs.subject("held update"));
		CertHoldRequest hold = new CertHoldRequest();
		hold.setCertSN(held);
		CertJobs.ok(jobs.send(hold));
		assertEquals("80090401", jobs.issue(update(held)).getErr());
		CertUndownUpdateRequest undown = new CertUndownUpdateRequest();
		undown.setCertSN(held);
		undown.setNotBefore("0");
		undown.setNotAfter("0");
		undown.setValidity("100");
		assertEquals("80180401", jobs.issue(undown).getErr());
	}

	private static BatchCertInfo item(String sn, String subject, String ctml, int validity) {
		CertInfo info = new CertInfo();
		info.setCertSN(sn);
		info.setSubject(subject);
		info.setCtmlName(ctml);
		info.setNotBefore(0);
		info.setValidity(validity);
		BatchCertInfo item = new BatchCertInfo();
		item.setCertInfo(info);
		return item;
	}

	@Test
	public void batchApplyAndUpdateListEachCertificateAndTheRefusedOnes() throws Exception {
		String a = CertJobs.subject("batch apply a");
		String b = CertJobs.subject("batch apply b");
		List<BatchCertInfo> items = new ArrayList<BatchCertInfo>();
		items.add(item(null, a, CertJobs.USER_CTML, 365));
		items.add(item(null, b, CertJobs.USER_CTML, 365));
		items.add(item(null, CertJobs.subject("batch too long"), CertJobs.USER_CTML, 1826));
		BatchCertApplyRequest apply = new BatchCertApplyRequest();
		apply.setCertInfoList(items);
		BatchCertApplyResponse applied = (BatchCertApplyResponse) CertJobs.ok(jobs.issue(apply));
		assertEquals(2, applied.getSuccessList().size());
		assertEquals(1, applied.getErrorList().size());
		assertTrue(applied.getErrorList().get(0).getError().getMessage().contains("81150502"));
		CertInfo first = applied.getSuccessList().get(0).getCertInfo();
		assertEquals("Undown", info(first.getCertSN()).getCertStatus());
		CertApplyResponse codes = new CertApplyResponse();
		codes.setRefcode(first.getCertSN());
		codes.setAuthcode(first.getAuthCode());
		jobs.download(codes, first.getSubject());

		String undown = applied.getSuccessList().get(1).getCertInfo().getCertSN();
		List<BatchCertInfo> updates = new ArrayList<BatchCertInfo>();
		updates.add(item(first.getCertSN(), first.getSubject(), CertJobs.USER_CTML, 200));
		updates.add(item(undown, b, CertJobs.USER_CTML, 200));
		BatchCertUpdateRequest update = new BatchCertUpdateRequest();
		update.setCertInfoList(updates);
		BatchCertUpdateResponse updated = (BatchCertUpdateResponse) CertJobs.ok(jobs.send(update));
		assertEquals(1, updated.getSuccessList().size());
		assertEquals(1, updated.getErrorList().size());
		assertTrue(updated.getErrorList().get(0).getError().getMessage().contains("81190401"));
		String renewed = updated.getSuccessList().get(0).getCertInfo().getCertSN();
		assertEquals("Revoke", info(first.getCertSN()).getCertStatus());
		assertEquals("Undown", info(renewed).getCertStatus());
		assertEquals(200, info(renewed).getValidity());
	}

	@Test
	public void batchUpdateListsAnItemWhoseStartDateDoesNotParseAsRefused() throws Exception {
		String subject = CertJobs.subject("batch bad start");
		String sn = jobs.issued(subject);
		BatchCertInfo bad = item(sn, subject, CertJobs.USER_CTML, 200);
		bad.getCertInfo().setNotBefore(5);
		List<BatchCertInfo> updates = new ArrayList<BatchCertInfo>();
		updates.add(bad);
		BatchCertUpdateRequest update = new BatchCertUpdateRequest();
		update.setCertInfoList(updates);
		BatchCertUpdateResponse updated = (BatchCertUpdateResponse) CertJobs.ok(jobs.send(update));
		assertEquals(0, updated.getSuccessList().size());
		assertTrue(updated.getErrorList().get(0).getError().getMessage().contains("81190209"));
		assertEquals("Use", info(sn).getCertStatus());
	}
}
