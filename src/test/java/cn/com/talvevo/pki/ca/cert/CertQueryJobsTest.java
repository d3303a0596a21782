package cn.com.talvevo.pki.ca.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.talvevo.pki.ca.cert.request.CertEntityDownloadRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.CertEntityQueryResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.cert.response.CertQueryResponse;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.ca.CaTestHome;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.web.ca.cert.query.CertQueryAction;

import com.opensymphony.xwork2.ActionContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The certificate queries of the console (CERTQUERY paged, CERTSINGLEQUERY, CERTENTITYQUERY) through
 * the LOCAL connector to caController. The archived-certificate queries are in CertArchiveJobsTest.
 */
public class CertQueryJobsTest {

	private static CertJobs jobs;
	/** Three certificates whose subjects share a tag no other test uses: two downloaded, one not. */
	private static String tag;
	private static CertMakeResponse made;
	private static String undown;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
		tag = "query" + System.nanoTime();
		String subject = "CN=" + tag + " a,O=Talvevo,C=CN";
		made = jobs.download(jobs.apply(subject), subject);
		jobs.issued("CN=" + tag + " b,O=Talvevo,C=CN");
		undown = jobs.apply("CN=" + tag + " c,O=Talvevo,C=CN").getRefcode();
	}

	/** CERTQUERY by subject part, one-based fromIndex as the console sends it. */
	private static CertQueryResponse page(String fromIndex, String rowCount) throws Exception {
		CertQueryRequest query = new CertQueryRequest();
		query.getCert().setSubject(tag);
		query.getCert().setCertStatus("Use|Undown");
		query.setFromIndex(fromIndex);
		query.setRowCount(rowCount);
		return (CertQueryResponse) jobs.send(query);
	}

	@Test
	public void pagedQueryGivesTotalAndTheRowsOfEachPage() throws Exception {
		CertQueryResponse first = (CertQueryResponse) CertJobs.ok(page("1", "2"));
		CertQueryResponse second = (CertQueryResponse) CertJobs.ok(page("3", "2"));
		assertEquals("3", first.getTotalRowCount());
		assertEquals(2, first.getCertInfos().length);
		assertEquals(1, second.getCertInfos().length);
		Set<String> sns = new TreeSet<String>();
		for (CertInfo info : first.getCertInfos())
			sns.add(info.getCertSN());
		sns.add(second.getCertInfos()[0].getCertSN());
		assertEquals(3, sns.size());
	}

	@Test
	public void singleQueryGivesTheCertificateAndEntityQueryItsDer() throws Exception {
		CertQuerySingleRequest single = new CertQuerySingleRequest();
		single.setCertSN(made.getCertSN());
		CertInfo info = ((CertQuerySingleResponse) CertJobs.ok(jobs.send(single))).getCertInfo();
		assertEquals("CN=" + tag + " a,O=Talvevo,C=CN", info.getSubject());
		assertEquals("Use", info.getCertStatus());
		assertEquals(CertJobs.USER_CTML, info.getCtmlName());

		CertEntityDownloadRequest entity = new CertEntityDownloadRequest();
		entity.setCertSN(made.getCertSN());
		byte[] der = ((CertEntityQueryResponse) CertJobs.ok(jobs.send(entity))).getCertEntity();
		X509Certificate issued = null;
		for (X509Certificate c : CertJobs.p7b(made.getP7b()))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(made.getCertSN()))
				issued = c;
		assertArrayEquals(issued.getEncoded(), der);
	}

	/** Paging fields checked by ReqValidateAdvice, unknown serial, and the entity of an Undown certificate. */
	@Test
	public void queriesAnswerTheCodesOwnErrors() throws Exception {
		assertEquals("80070232", page("", "2").getErr());
		CertQuerySingleRequest single = new CertQuerySingleRequest();
		single.setCertSN("00AB");
		assertEquals("80070631", jobs.send(single).getErr());
		CertEntityDownloadRequest entity = new CertEntityDownloadRequest();
		entity.setCertSN(undown);
		assertEquals("80080401", jobs.send(entity).getErr());
	}

	/**
	 * The console's query page (certQueryAction) asked for its table data, then for the export, with
	 * a subject over 512 bytes: the page comes back with the error, not an empty table or "nothing to
	 * export".
	 */
	@Test
	public void queryPageShowsTheErrorOfAFailedSearch() throws Exception {
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		CaTestHome.actionContext();
		ServletActionContext.setResponse((HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? writer : null));
		try {
			for (boolean export : new boolean[] { false, true }) {
				CertQueryAction page = new CertQueryAction();
				page.setSession(new HashMap<String, Object>());
				page.setConnector(jobs.home.connector(jobs.home.superAdmin));
				page.setIsLoadData("true");
				page.setImpExcel(export);
				page.getQueryParam().setActionType("query");
				char[] cn = new char[600];
				Arrays.fill(cn, 'a');
				page.getQueryParam().setSubject("CN=" + new String(cn) + ",O=Talvevo,C=CN");
				assertEquals("input", page.execute());
				assertEquals(1, page.getActionErrors().size());
				assertNull(page.getExcelNull());
			}
			assertEquals("", out.toString());
		} finally {
			ActionContext.setContext(null);
		}
	}
}
