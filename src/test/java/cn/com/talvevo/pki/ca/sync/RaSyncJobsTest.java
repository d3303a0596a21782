package cn.com.talvevo.pki.ca.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.CertJobs;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.privilege.AdminJobs;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.sync.request.RACertBatchSyncRequest;
import cn.com.talvevo.pki.ca.sync.request.RACertSyncRequest;
import cn.com.talvevo.pki.ca.sync.response.RACertBatchSyncResponse;
import cn.com.talvevo.pki.ca.sync.response.RACertSyncResponse;
import cn.com.talvevo.pki.ca.system.request.RASystemInfoUpdateRequest;
import cn.com.talvevo.pki.ca.system.response.RASystemInfoUpdateResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;

import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The RA's synchronisation requests through the LOCAL connector to caController, sent by an
 * administrator with the certificate role on the personal template (the RA's operator):
 * RASYSTEMINFOUPDATE (the RA's templates), RACERTSYNC (one certificate), RACERTBATCHSYNC (a page of
 * certificates).
 */
public class RaSyncJobsTest {

	private static CertJobs jobs;
	private static Operator ra;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
		// Role 1001 on the personal template only, which is why exactly one template is expected
		// below.
		ra = AdminJobs.authorized(jobs, "ra operator", "1001");
	}

	@Test
	public void systemInfoUpdateListsTheTemplatesTheRaMayUse() throws Exception {
		RASystemInfoUpdateResponse response = (RASystemInfoUpdateResponse) CertJobs
				.ok(jobs.home.send(ra, new RASystemInfoUpdateRequest()));
		assertEquals(1, response.getAuthorizedTemplateList().size());
		assertEquals(CertJobs.USER_CTML, ((CertTemplateInfo) response.getAuthorizedTemplateList().get(0)).getCtmlname());
		Ctml ctml = (Ctml) response.getCtmlList().get(0);
		assertEquals(CertJobs.USER_CTML, ctml.getName());
		assertTrue(ctml.getPolicySet().getPolicyMap().containsKey("ValidatePolicy"));
	}

	@Test
	public void certSyncAnswersTheCertificateAndItsStatus() throws Exception {
		String subject = CertJobs.subject("synced");
		CertMakeResponse made = jobs.download(jobs.apply(subject), subject);
		RACertSyncRequest sync = new RACertSyncRequest();
		sync.setCertSn(made.getCertSN());
		RACertSyncResponse response = (RACertSyncResponse) CertJobs.ok(jobs.home.send(ra, sync));
		assertEquals(made.getCertSN(), response.getCertSn());
		assertEquals("Use", response.getCertStatus());
		byte[] issued = null;
		for (X509Certificate c : CertJobs.p7b(made.getP7b()))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(made.getCertSN()))
				issued = c.getEncoded();
		// Only the issued certificate is answered, not the chain the p7b carries.
		assertEquals(1, response.getCertEntityList().size());
		assertArrayEquals(issued, (byte[]) response.getCertEntityList().get(0));

		sync.setCertSn("00AA");
		// An unknown serial number answers this code.
		assertEquals("80360805", jobs.home.send(ra, sync).getErr());
	}

	@Test
	public void batchSyncAnswersAPageOfCertificatesWithTheirCount() throws Exception {
		String[] sns = new String[3];
		for (int i = 0; i < 3; i++)
			sns[i] = jobs.issued(CertJobs.subject("batch"));
		CertRevokeRequest revoke = new CertRevokeRequest();
		revoke.setCertSN(sns[2]);
		revoke.setRevokeREASON("1");
		revoke.setRevokeDESC("key compromise");
		CertJobs.ok(jobs.send(revoke));
		RACertBatchSyncRequest batch = new RACertBatchSyncRequest();
		// "1" asks for a page; "0" answers nothing, as the next test shows.
		batch.setIsBatchSync("1");
		// startNo 1 with batchNo 2 asks for the first page of two certificates.
		batch.setStartNo(1);
		batch.setBatchNo(2);
		// Statuses are joined with '|'.
		batch.setCertStatus("Use|Revoke");
		RACertBatchSyncResponse response = (RACertBatchSyncResponse) CertJobs.ok(jobs.home.send(ra, batch));
		Connection c = jobs.home.connection();
		try {
			// batchCount counts the whole table, not the page, so certificates from other tests
			// are included.
			PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM cert WHERE certstatus IN (?, ?)");
			st.setString(1, "Use");
			st.setString(2, "Revoke");
			ResultSet rs = st.executeQuery();
			rs.next();
			assertEquals(rs.getInt(1), response.getBatchCount());
		} finally {
			c.close();
		}
		// newest first (R23): the last two issued, as RACERTSYNC loads them
		assertEquals(2, response.getCertBatchSyncList().size());
		CertInfo revoked = (CertInfo) response.getCertBatchSyncList().get(0);
		assertEquals(sns[2], revoked.getCertSN());
		assertEquals("Revoke", revoked.getCertStatus());
		assertEquals("key compromise", revoked.getRevokeDesc());
		assertEquals(sns[1], ((CertInfo) response.getCertBatchSyncList().get(1)).getCertSN());
	}

	@Test
	public void batchSyncWithoutBatchAnswersNoCertificates() throws Exception {
		RACertBatchSyncRequest batch = new RACertBatchSyncRequest();
		batch.setIsBatchSync("0");
		RACertBatchSyncResponse response = (RACertBatchSyncResponse) CertJobs.ok(jobs.home.send(ra, batch));
		assertEquals(0, response.getBatchCount());
		assertTrue(response.getCertBatchSyncList().isEmpty());
	}
}
