package cn.com.talvevo.pki.ca.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.request.ArchCertQueryRequest;
import cn.com.talvevo.pki.ca.cert.request.ArchCertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.request.CertArcEntityDownloadRequest;
import cn.com.talvevo.pki.ca.cert.request.CertArchRequest;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.ArchCertQueryResponse;
import cn.com.talvevo.pki.ca.cert.response.ArchCertQuerySingleResponse;
import cn.com.talvevo.pki.ca.cert.response.CertArcEntityQueryResponse;
import cn.com.talvevo.pki.ca.cert.response.CertArchResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ca.CaTestHome;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.web.ca.cert.archquery.ArchCertQueryAction;

import com.opensymphony.xwork2.ActionContext;

import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Archiving (CERTARCHIVE: certificates whose end lies before the archive day move to the archive
 * tables) and the archived-certificate queries (ARCHCERTQUERY, ARCHCERTQUERYSINGLE,
 * CERTARCENTITYQUERY), through the LOCAL connector to caController. Certificates are applied for
 * (past the licence check) and downloaded; as the CA accepts no start date in the past, their end
 * is then moved to 2020 in the cert table, which stands for the time that passes until they expire.
 */
public class CertArchiveJobsTest {

	private static CertJobs jobs;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** An issued certificate of the subject whose end is set back to 11 January 2020. */
	private static CertMakeResponse expired(String subject) throws Exception {
		CertMakeResponse made = jobs.download(jobs.apply(subject), subject);
		Connection c = jobs.home.connection();
		try {
			PreparedStatement st = c.prepareStatement("UPDATE cert SET notafter = ? WHERE certsn = ?");
			st.setLong(1, 20200111000000000L);
			st.setString(2, made.getCertSN());
			assertEquals(1, st.executeUpdate());
		} finally {
			c.close();
		}
		return made;
	}

	private static CertArchRequest archive(String status, String ctml) {
		CertArchRequest arch = new CertArchRequest();
		arch.setArchDay(now());
		arch.setCertStatus(status);
		arch.setCtmlName(ctml);
		return arch;
	}

	private static CertInfo archived(String sn) throws Exception {
		ArchCertQuerySingleRequest single = new ArchCertQuerySingleRequest();
		single.setCertSN(sn);
		return ((ArchCertQuerySingleResponse) jobs.send(single)).getCertInfo();
	}

	private static boolean current(String sn) throws Exception {
		CertQuerySingleRequest single = new CertQuerySingleRequest();
		single.setCertSN(sn);
		return jobs.send(single).isSuccess();
	}

	@Test
	public void expiredCertificateIsArchivedAndFoundByTheArchiveQueries() throws Exception {
		String subject = CertJobs.subject("archived");
		CertMakeResponse expired = expired(subject);
		String live = jobs.issued(CertJobs.subject("live"));

		CertArchResponse arch = (CertArchResponse) CertJobs.ok(jobs.send(archive("AllStatus", null)));

		assertTrue(arch.getArchCount() >= 1);
		assertFalse(current(expired.getCertSN()));
		assertTrue(current(live));
		assertEquals(null, archived(live));
		CertInfo info = archived(expired.getCertSN());
		assertEquals(subject, info.getSubject());
		assertEquals("Use", info.getCertStatus());
		assertEquals(20200111000000000L, info.getNotAfter());

		ArchCertQueryRequest query = new ArchCertQueryRequest();
		query.setSubject(subject);
		query.setFromIndex("1");
		query.setRowCount("10");
		ArchCertQueryResponse list = (ArchCertQueryResponse) CertJobs.ok(jobs.send(query));
		assertEquals("1", list.getTotalRowCount());
		assertEquals(expired.getCertSN(), list.getCertInfo()[0].getCertSN());
		query.setCertStatus("Use");
		ArchCertQueryRequest decoded = new ArchCertQueryRequest();
		decoded.decode(query.encode());
		list = (ArchCertQueryResponse) CertJobs.ok(jobs.send(decoded));
		assertEquals("1", list.getTotalRowCount());

		CertArcEntityDownloadRequest entity = new CertArcEntityDownloadRequest();
		entity.setCertSN(expired.getCertSN());
		byte[] der = ((CertArcEntityQueryResponse) CertJobs.ok(jobs.send(entity))).getCertEntity();
		X509Certificate issued = null;
		for (X509Certificate c : CertJobs.p7b(expired.getP7b()))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(expired.getCertSN()))
				issued = c;
		assertArrayEquals(issued.getEncoded(), der);
	}

	@Test
	public void archiveKeepsCertificatesOfAnotherStatusOrTemplate() throws Exception {
		String used = expired(CertJobs.subject("used")).getCertSN();
		String held = expired(CertJobs.subject("held")).getCertSN();
		CertHoldRequest hold = new CertHoldRequest();
		hold.setCertSN(held);
		CertJobs.ok(jobs.send(hold));

		CertJobs.ok(jobs.send(archive("Hold", null)));
		assertTrue(current(used));
		assertEquals("Hold", archived(held).getCertStatus());

		CertJobs.ok(jobs.send(archive("AllStatus", "本系统管理员证书模板")));
		assertTrue(current(used));
		CertJobs.ok(jobs.send(archive("Use", CertJobs.USER_CTML)));
		assertFalse(current(used));
		assertEquals(CertJobs.USER_CTML, archived(used).getCtmlName());
	}

	@Test
	public void unknownArchivedCertificateAnswersTheQueryError() throws Exception {
		CertArcEntityDownloadRequest entity = new CertArcEntityDownloadRequest();
		entity.setCertSN("00AA");
		Response response = jobs.send(entity);
		assertEquals("80160643", response.getErr());
	}

	/**
	 * The console's archive query page (archCertQueryAction) asked for its table data, then for the
	 * export, with a subject over 512 bytes: the page comes back with the error, not an empty table
	 * or "nothing to export".
	 */
	@Test
	public void archiveQueryPageShowsTheErrorOfAFailedSearch() throws Exception {
		CaTestHome.actionContext();
		ActionContext.getContext().setSession(new HashMap<String, Object>());
		try {
			for (boolean export : new boolean[] { false, true }) {
				ArchCertQueryAction page = new ArchCertQueryAction();
				page.setSession(ActionContext.getContext().getSession());
				page.setConnector(jobs.home.connector(jobs.home.superAdmin));
				page.setIsLoadData("true");
				page.setImpExcel(export);
				char[] cn = new char[600];
				Arrays.fill(cn, 'a');
				page.getQueryParam().setSubject("CN=" + new String(cn) + ",O=Talvevo,C=CN");
				assertEquals("input", page.execute());
				assertEquals(1, page.getActionErrors().size());
				assertNull(page.getExcelNull());
			}
		} finally {
			ActionContext.setContext(null);
		}
	}
}
