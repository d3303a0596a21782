package cn.com.talvevo.pki.ca.cert;

import cn.com.talvevo.pki.ca.CaTestHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.ca.pmi.CacheUserInfoAction;
import cn.com.talvevo.pki.web.ca.pmi.CertApplyDownAction;
import cn.com.talvevo.pki.web.ca.pmi.CertUpdateDownAction;
import cn.com.talvevo.pki.web.ca.pmi.vo.PMIConstant;
import cn.com.talvevo.pki.web.ca.pmi.vo.PollGetCertAction;

import com.opensymphony.xwork2.ActionContext;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hold, unhold and revoke (CERTHOLD, CERTUNHOLD, CERTREVOKE and the batch forms CERTBATCHHOLD,
 * CERTBATCHUNHOLD, CERTBATCHREVOKE) through the LOCAL connector to caController, and the status and
 * policy checks they rest on; the PMI operator's jobs and pages. That a revoked certificate is listed by the next CRL is shown by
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

	/**
	 * The Struts context of a page request from 127.0.0.1 in a new session, its response written to
	 * out. Its parameters all read "1": isinit given, the apply page keeps the PMI application's
	 * template (the shipped PMIDnRule list is empty).
	 */
	private static void page(StringWriter out) {
		CaTestHome.actionContext();
		ActionContext.getContext().setSession(new HashMap<String, Object>());
		final PrintWriter writer = new PrintWriter(out);
		ServletActionContext.setRequest((HttpServletRequest) Proxy.newProxyInstance(
				HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getRemoteAddr") ? "127.0.0.1" : m.getName().equals("getParameter") ? "1" : null));
		ServletActionContext.setResponse((HttpServletResponse) Proxy.newProxyInstance(
				HttpServletResponse.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(p, m, a) -> m.getName().equals("getWriter") ? writer : null));
	}

	/**
	 * The connector RATKInterceptor gives the pages, of the session's operator (the super
	 * administrator), its requests sent past the licence check.
	 */
	private static IConnector pastLicence() {
		final Operator[] operator = { jobs.home.superAdmin };
		return (IConnector) Proxy.newProxyInstance(IConnector.class.getClassLoader(), new Class<?>[] { IConnector.class },
				(p, m, a) -> {
					if (m.getName().equals("setOperator"))
						operator[0] = (Operator) a[0];
					return m.getName().equals("doBusiness") ? jobs.home.sendPastLicence(operator[0], (Request) a[0]) : null;
				});
	}

	/** The PMI application hands over the user (cacheUserInfoAction); its answer. */
	private static String userInfo(String transactionId, String subject) {
		StringWriter out = new StringWriter();
		page(out);
		CacheUserInfoAction cache = new CacheUserInfoAction();
		cache.setTransactionId(transactionId);
		cache.setSubject(subject);
		cache.setCtmlName(CertJobs.USER_CTML);
		cache.setUserinfo("{\"attrlist\":[]}");
		cache.execute();
		return out.toString().trim();
	}

	/**
	 * The PMI apply-down and update-down pages as the program joins them (cacheUserInfoAction, the
	 * page's input, then its form sent back with the browser's PKCS#10), behind the licence check:
	 * each sends the issued certificate over HTTPS to the PMI application's getCertUrl (here a local
	 * receiver), and the poll for the transaction returns it.
	 */
	@Test
	public void pmiPagesDeliverTheCertificate() throws Exception {
		final List<String> received = new CopyOnWriteArrayList<String>();
		HttpsServer receiver = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(new FileInputStream("keystore/comm.jks"), "11111111".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(store, "11111111".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		receiver.setHttpsConfigurator(new HttpsConfigurator(tls));
		receiver.createContext("/getCert", exchange -> {
			received.add(URLDecoder.decode(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		receiver.start();
		String url = "https://127.0.0.1:" + receiver.getAddress().getPort() + "/getCert";
		try {
			String subject = CertJobs.subject("pmi apply");
			assertEquals("{\"errorCode\":\"0\"}", userInfo("apply-" + subject, subject));
			page(new StringWriter());
			CertApplyDownAction apply = new CertApplyDownAction();
			apply.setServletRequest(ServletActionContext.getRequest());
			apply.setSession(ActionContext.getContext().getSession());
			apply.setConnector(pastLicence());
			apply.setTransactionId("apply-" + subject);
			apply.setGetCertUrl(url);
			assertEquals("input", apply.input());
			apply.setCspP10(CertJobs.p10(subject));
			assertEquals("success", apply.execute());
			delivered("apply-" + subject, received);

			String sn = jobs.issued(subject = CertJobs.subject("pmi update"));
			assertEquals("{\"errorCode\":\"0\"}", userInfo("update-" + subject, subject));
			page(new StringWriter());
			CertUpdateDownAction update = new CertUpdateDownAction();
			update.setServletRequest(ServletActionContext.getRequest());
			update.setSession(ActionContext.getContext().getSession());
			update.setConnector(pastLicence());
			update.setTransactionId("update-" + subject);
			update.setGetCertUrl(url);
			update.setCertSN(sn);
			assertEquals("input", update.input());
			update.setCspP10(CertJobs.p10(subject));
			assertEquals("success", update.execute());
			delivered("update-" + subject, received);

			new CertBaseAction().setCertCache("refused", "refused-" + subject, url);
			String last = received.get(received.size() - 1);
			assertTrue(last, last.contains("error=refused") && last.contains("certFlag=0"));
		} finally {
			receiver.stop(0);
			ActionContext.setContext(null);
		}
	}

	/** The PMI hold and unhold of a subject that has no certificate of the template answer an error. */
	@Test
	public void pmiHoldAndUnholdOfASubjectWithoutCertificateAnswerAnError() throws Exception {
		String subject = CertJobs.subject("pmi nobody");
		try {
			StringWriter out = new StringWriter();
			page(out);
			cn.com.talvevo.pki.web.ca.pmi.CertHoldAction hold = new cn.com.talvevo.pki.web.ca.pmi.CertHoldAction();
			hold.setServletRequest(ServletActionContext.getRequest());
			hold.setConnector(pastLicence());
			hold.setCtmlName(CertJobs.USER_CTML);
			hold.setSubject(subject);
			hold.execute();
			assertTrue(out.toString(), out.toString().startsWith("{\"errorCode\":\"80050606\""));
			out = new StringWriter();
			page(out);
			cn.com.talvevo.pki.web.ca.pmi.CertUnHoldAction unhold = new cn.com.talvevo.pki.web.ca.pmi.CertUnHoldAction();
			unhold.setServletRequest(ServletActionContext.getRequest());
			unhold.setConnector(pastLicence());
			unhold.setCtmlName(CertJobs.USER_CTML);
			unhold.setSubject(subject);
			unhold.execute();
			assertTrue(out.toString(), out.toString().startsWith("{\"errorCode\":\"80060604\""));
		} finally {
			ActionContext.setContext(null);
		}
	}

	private static void delivered(String transactionId, List<String> received) {
		PollGetCertAction poll = new PollGetCertAction();
		poll.setTransactionId(transactionId);
		Matcher cert = Pattern.compile("\"certEntity\":\"([^\"]+)\".*\"certFlag\":\"1\"").matcher(poll.pollGetCert());
		assertTrue(poll.pollGetCert(), cert.find());
		String last = received.get(received.size() - 1);
		assertTrue(last, last.contains("transactionId=" + transactionId) && last.contains("certEntity=" + cert.group(1))
				&& last.contains("certFlag=1"));
	}
}
