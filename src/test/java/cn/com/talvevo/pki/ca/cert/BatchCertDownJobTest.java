package cn.com.talvevo.pki.ca.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.request.BatchCertDownRequest;
import cn.com.talvevo.pki.ca.cert.response.BatchCertDownResponse;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Batch download (BATCHCERTDOWNLOAD) of applied certificates, through caController. */
public class BatchCertDownJobTest {

	private static CertJobs jobs;
	private static ICertManager certManager;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
		certManager = (ICertManager) CAApplicationContext.getInstance().getBean("certManager");
	}

	/** A batch download request of two newly applied certificates. */
	private static BatchCertDownRequest batchOfTwo(String cn) throws Exception {
		List<CertInfo> certInfos = new ArrayList<CertInfo>();
		for (int i = 0; i < 2; i++) {
			CertApplyResponse applied = jobs.apply(CertJobs.subject(cn));
			certInfos.add(certManager.load(applied.getRefcode()));
		}
		BatchCertDownRequest request = new BatchCertDownRequest();
		request.setCertInfoList(certInfos);
		request.setP10(CertJobs.p10(CertJobs.subject(cn)));
		return request;
	}

	/** The response's p7b holds the root and every downloaded certificate of the batch. */
	@Test
	public void batchDownloadMakesEveryCertificateSignedByRootAndPutsItInUse() throws Exception {
		BatchCertDownRequest request = batchOfTwo("batch down");
		BatchCertDownResponse response = (BatchCertDownResponse) CertJobs.ok(jobs.send(request));
		assertEquals(2, response.getTotal());
		assertEquals(2, response.getSuccessDownNum());
		X509Certificate root = x509(SystemCertManagerFactory.newInstance().getRootCert().getCertEntity());
		List<X509Certificate> p7b = CertJobs.p7b(response.getP7b());
		for (Object o : request.getCertInfoList()) {
			CertInfo stored = certManager.load(((CertInfo) o).getCertSN());
			assertEquals("Use", stored.getCertStatus());
			X509Certificate user = x509(stored.getCertEntity());
			user.verify(root.getPublicKey());
			assertEquals(stored.getCertSN().toUpperCase(), user.getSerialNumber().toString(16).toUpperCase());
			assertTrue(p7b.contains(user));
		}
		assertTrue(p7b.contains(root));
	}

	/** The operator's rights (policy check of the download) and a request without a usable P10. */
	@Test
	public void batchDownloadAnswersTheCodesOwnErrors() throws Exception {
		BatchCertDownRequest request = batchOfTwo("bad batch down");
		assertEquals("80020301", jobs.home.send(jobs.home.auditAdmin, request).getErr());
		request.setP10("not a p10");
		assertEquals("80020612", jobs.send(request).getErr());
		CertInfo first = (CertInfo) request.getCertInfoList().get(0);
		assertEquals("Undown", certManager.load(first.getCertSN()).getCertStatus());
	}

	private static X509Certificate x509(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
	}
}
