package cn.com.talvevo.pki.ca.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.BatchCertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.request.BatchCertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertHoldResponse;
import cn.com.talvevo.pki.ca.cert.response.BatchCertRevokeResponse;
import cn.com.talvevo.pki.ca.cert.response.BatchCertUnHoldResponse;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hold, unhold and revoke (CERTHOLD, CERTUNHOLD, CERTREVOKE and the batch forms CERTBATCHHOLD,
 * CERTBATCHUNHOLD, CERTBATCHREVOKE) through the LOCAL connector to caController, and the status and
 * policy checks they rest on. That a revoked certificate is listed by the next CRL is shown by
 * issue.CrlJobsTest.
 */
public class CertStatusJobsTest {

	private static CertJobs jobs;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
	}

	private static String status(String sn) throws Exception {
		CertQuerySingleRequest single = new CertQuerySingleRequest();
		single.setCertSN(sn);
		return ((CertQuerySingleResponse) CertJobs.ok(jobs.send(single))).getCertInfo().getCertStatus();
	}

	private static CertHoldRequest hold(String sn) {
		CertHoldRequest hold = new CertHoldRequest();
		hold.setCertSN(sn);
		hold.setHoldDESC("held by a test");
		return hold;
	}

	private static CertUnHoldRequest unhold(String sn) {
		CertUnHoldRequest unhold = new CertUnHoldRequest();
		unhold.setCertSN(sn);
		return unhold;
	}

	private static CertRevokeRequest revoke(String sn) {
		CertRevokeRequest revoke = new CertRevokeRequest();
		revoke.setCertSN(sn);
		revoke.setRevokeREASON("1");
		revoke.setRevokeDESC("key compromise");
		return revoke;
	}

	private static List<BatchCertInfo> batch(String... sns) {
		List<BatchCertInfo> list = new ArrayList<BatchCertInfo>();
		for (String sn : sns) {
			CertInfo info = new CertInfo();
			info.setCertSN(sn);
			BatchCertInfo item = new BatchCertInfo();
			item.setCertInfo(info);
			list.add(item);
		}
		return list;
	}

	private static String sn(List<BatchCertInfo> items, int i) {
		return items.get(i).getCertInfo().getCertSN();
	}

	@Test
	public void holdUnholdAndRevokeChangeTheStatus() throws Exception {
		String sn = jobs.issued(CertJobs.subject("status"));
		CertJobs.ok(jobs.send(hold(sn)));
		assertEquals("Hold", status(sn));
		CertJobs.ok(jobs.send(unhold(sn)));
		assertEquals("Use", status(sn));
		CertJobs.ok(jobs.send(revoke(sn)));
		assertEquals("Revoke", status(sn));
	}

	/** StatusCheckAdvice: each operation only on the statuses it allows; an unknown serial. */
	@Test
	public void wrongStatusAnswersTheCodesOwnError() throws Exception {
		String used = jobs.issued(CertJobs.subject("wrong status"));
		assertEquals("80060401", jobs.send(unhold(used)).getErr());
		String undown = jobs.apply(CertJobs.subject("undown")).getRefcode();
		assertEquals("80050401", jobs.send(hold(undown)).getErr());
		CertJobs.ok(jobs.send(revoke(used)));
		// BaseBusinessHandler: "80" + the service's code + the check's code, described by the message bundle
		Response again = jobs.send(revoke(used));
		assertEquals("80040401", again.getErr());
		assertEquals("注销证书：证书状态不允许此操作", again.getMsg());
		assertEquals("[错误码：80040401]注销证书：证书状态不允许此操作", again.getError().getMessage());
		assertEquals("80050631", jobs.send(hold("00AC")).getErr());
	}

	/**
	 * PolicyCheckAdvice: the audit administrator has no certificate rights (0301); no administrator
	 * handles his own certificate (0302).
	 */
	@Test
	public void operatorWithoutRightsIsRefused() throws Exception {
		String sn = jobs.issued(CertJobs.subject("rights"));
		assertEquals("80050301", jobs.home.send(jobs.home.auditAdmin, hold(sn)).getErr());
		assertEquals("Use", status(sn));
		String own = jobs.home.superAdmin.getOperatorSN();
		assertEquals("80020302", jobs.send(CertJobs.downloadRequest(own, "X", "CN=x")).getErr());
	}

	@Test
	public void batchFormsChangeEachCertificateAndListTheRefusedOnes() throws Exception {
		String a = jobs.issued(CertJobs.subject("batch a"));
		String b = jobs.issued(CertJobs.subject("batch b"));
		String undown = jobs.apply(CertJobs.subject("batch undown")).getRefcode();

		BatchCertHoldRequest hold = new BatchCertHoldRequest();
		hold.setCertInfoList(batch(a, b, undown));
		BatchCertHoldResponse held = (BatchCertHoldResponse) CertJobs.ok(jobs.send(hold));
		assertEquals(2, held.getSuccessList().size());
		assertEquals(1, held.getErrorList().size());
		assertEquals(undown, sn(held.getErrorList(), 0));
		assertTrue(held.getErrorList().get(0).getError().getMessage().contains("81160401"));
		assertEquals("Hold", status(a));
		assertEquals("Hold", status(b));

		BatchCertUnHoldRequest unhold = new BatchCertUnHoldRequest();
		unhold.setCertInfoList(batch(a));
		BatchCertUnHoldResponse unheld = (BatchCertUnHoldResponse) CertJobs.ok(jobs.send(unhold));
		assertEquals(1, unheld.getSuccessList().size());
		assertEquals("Use", status(a));

		BatchCertRevokeRequest revoke = new BatchCertRevokeRequest();
		revoke.setCertInfoList(batch(a, b));
		BatchCertRevokeResponse revoked = (BatchCertRevokeResponse) CertJobs.ok(jobs.send(revoke));
		assertEquals(2, revoked.getSuccessList().size());
		assertEquals("Revoke", status(a));
		assertEquals("Revoke", status(b));
	}
}
