package cn.com.talvevo.pki.ca.cert;

import static org.junit.Assert.assertEquals;

import cn.com.talvevo.pki.ca.cert.pojo.BatchCertInfo;
import cn.com.talvevo.pki.ca.cert.request.BatchCertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.BatchCertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.request.BatchCertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertApplyDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertHoldResponse;
import cn.com.talvevo.pki.ca.cert.response.BatchCertRevokeResponse;
import cn.com.talvevo.pki.ca.cert.response.BatchCertUnHoldResponse;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.web.ca.pmi.vo.PMIConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
		// the batch handlers: handler code + the check's code, described by the message bundle
		assertEquals("[错误码：81160401]批量冻结证书：证书状态不允许此操作",
				held.getErrorList().get(0).getError().getMessage());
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

	/**
	 * The PMI actions (web.ca.pmi) act as the operator PMIConstant.PMI_OPERSN, whom the policy check
	 * accepts while pmi.ini has OPEN_PMI=true: apply-down (behind the licence check, as CertJobs.issue
	 * sends it), hold, unhold, revoke and the batch forms.
	 */
	@Test
	public void pmiOperatorActs() throws Exception {
		Operator pmi = new Operator();
		pmi.setOperatorSN(PMIConstant.PMI_OPERSN);
		pmi.setOperatorDN(PMIConstant.PMI_OPERDN);
		String subject = CertJobs.subject("pmi");
		CertApplyDownRequest down = new CertApplyDownRequest();
		down.setCertDN(subject);
		down.setCtmlName(CertJobs.USER_CTML);
		down.setNotBefore(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		down.setValidity("365");
		down.setP10(CertJobs.p10(subject));
		CertJobs.ok(jobs.issue(pmi, down));
		String sn = jobs.issued(CertJobs.subject("pmi single"));
		CertJobs.ok(jobs.home.send(pmi, hold(sn)));
		CertJobs.ok(jobs.home.send(pmi, unhold(sn)));
		CertJobs.ok(jobs.home.send(pmi, revoke(sn)));
		assertEquals("Revoke", status(sn));
		String b = jobs.issued(CertJobs.subject("pmi batch"));
		BatchCertHoldRequest hold = new BatchCertHoldRequest();
		hold.setCertInfoList(batch(b));
		assertEquals(1, ((BatchCertHoldResponse) CertJobs.ok(jobs.home.send(pmi, hold))).getSuccessList().size());
		BatchCertUnHoldRequest unhold = new BatchCertUnHoldRequest();
		unhold.setCertInfoList(batch(b));
		assertEquals(1, ((BatchCertUnHoldResponse) CertJobs.ok(jobs.home.send(pmi, unhold))).getSuccessList().size());
		BatchCertRevokeRequest revoke = new BatchCertRevokeRequest();
		revoke.setCertInfoList(batch(b));
		assertEquals(1, ((BatchCertRevokeResponse) CertJobs.ok(jobs.home.send(pmi, revoke))).getSuccessList().size());
		assertEquals("Revoke", status(b));
	}
}
