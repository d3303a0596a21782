package cn.com.talvevo.pki.ca.issue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CertJobs;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;
import cn.com.talvevo.pki.ca.issue.manager.IssueDeltaCrlManager;
import cn.com.talvevo.pki.ca.issue.request.IssSingleCertRequest;
import cn.com.talvevo.pki.ca.issue.request.QueryCrlRequest;
import cn.com.talvevo.pki.ca.issue.response.QueryCrlResponse;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.impl.RootCertManager;
import cn.com.talvevo.pki.ca.scheduler.AutoIssCrlJob;
import cn.com.talvevo.pki.ca.scheduler.AutoIssDeltaCrlJob;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.CrlInfo;
import cn.com.talvevo.pki.web.ca.console.mgr.IssueMgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CRL issuing (the scheduled jobs AutoIssCrlJob and AutoIssDeltaCrlJob, which sign, store and
 * publish to files as config/ca/CAConfig.xml says), the CRL queries USERSELFQUERYCRL and
 * WSHQUERYCRL, and publishing one certificate (ISSSINGLECERT) or the CA certificate (the console's
 * IssueMgr) to files. Requests go through the LOCAL connector to caController.
 */
public class CrlJobsTest {

	private static CertJobs jobs;
	private static X509Certificate root;
	private static String revoked;
	private static String revokedAfterFullCrl;

	@BeforeClass
	public static void issueCrls() throws Exception {
		jobs = new CertJobs();
		SystemCert rootCert = SystemCertManagerFactory.newInstance().getRootCert();
		root = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(rootCert.getCertEntity()));
		revoked = revoked("revoked");
		revokedAfterFullCrl = jobs.issued(CertJobs.subject("revoked after"));
		// the scheduled jobs chain their runs (a run starts where the stored CRL's next update
		// lies): start, as a new CA does, with no CRL stored by an earlier test of this JVM
		Connection c = jobs.home.connection();
		try {
			c.createStatement().executeUpdate("DELETE FROM crl");
		} finally {
			c.close();
		}
		// the distribution settings: partition CRLs to files (CAConfig.xml) and the full CRL too
		DistributeConfigBean distribution = DistributeConfigBean.getInstance();
		boolean all = distribution.isAllCrlFilePublish();
		distribution.setAllCrlFilePublish(true);
		try {
			new AutoIssCrlJob().execute(null);
			revoke(revokedAfterFullCrl);
			new AutoIssDeltaCrlJob().execute(null);
		} finally {
			distribution.setAllCrlFilePublish(all);
		}
	}

	private static void revoke(String sn) throws Exception {
		CertRevokeRequest revoke = new CertRevokeRequest();
		revoke.setCertSN(sn);
		revoke.setRevokeREASON("1");
		CertJobs.ok(jobs.send(revoke));
	}

	/** An issued certificate of a new subject, revoked (CERTREVOKE); its serial number. */
	private static String revoked(String cn) throws Exception {
		String sn = jobs.issued(CertJobs.subject(cn));
		revoke(sn);
		return sn;
	}

	private static X509CRL crl(byte[] der) throws Exception {
		return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
	}

	private static List<CrlInfo> query(String crlType) throws Exception {
		QueryCrlRequest query = new QueryCrlRequest();
		query.setCaType("PRI");
		query.setCrlType(crlType);
		QueryCrlResponse response = (QueryCrlResponse) CertJobs.ok(jobs.send(query));
		return response.getCrlListBean().getPriCrlList();
	}

	private static CrlInfo named(List<CrlInfo> crls, String name) {
		for (CrlInfo crl : crls)
			if (crl.getCrlName().equals(name))
				return crl;
		return null;
	}

	private static boolean lists(X509CRL crl, String sn) {
		return crl.getRevokedCertificate(new BigInteger(sn, 16)) != null;
	}

	@Test
	public void issuedCrlsListTheRevokedCertificateAndArePublishedToFiles() throws Exception {
		List<CrlInfo> all = query("3");
		X509CRL full = crl(named(all, "crl").getCrlEntity());
		full.verify(root.getPublicKey());
		assertTrue(lists(full, revoked));
		assertFalse(lists(full, revokedAfterFullCrl));
		X509CRL part = crl(named(all, "crl0").getCrlEntity());
		assertTrue(lists(part, revoked));
		assertArrayEquals(part.getEncoded(), Files.readAllBytes(new File("./crl/crl0.crl").toPath()));
		assertArrayEquals(full.getEncoded(), Files.readAllBytes(new File("./crl/crl.crl").toPath()));

		X509CRL delta = crl(named(all, "deltacrl").getCrlEntity());
		delta.verify(root.getPublicKey());
		assertNotNull(delta.getExtensionValue("2.5.29.27"));
		assertTrue(lists(delta, revokedAfterFullCrl));
	}

	@Test
	public void crlTypeOneQueriesFullCrlsAndTwoThePartitions() throws Exception {
		List<String> full = new ArrayList<String>();
		for (CrlInfo crl : query("1"))
			full.add(crl.getCrlName());
		List<String> parts = new ArrayList<String>();
		for (CrlInfo crl : query("2"))
			parts.add(crl.getCrlName());
		assertTrue(full.contains("crl") && full.contains("deltacrl"));
		assertFalse(full.contains("crl0"));
		assertTrue(parts.contains("crl0") && parts.contains("deltacrl0"));
		assertFalse(parts.contains("crl"));
	}

	@Test
	public void wshQueryIssuesFreshCrlsWithoutStoringThem() throws Exception {
		String later = revoked("revoked later");

		cn.com.talvevo.pki.ca.wsh.response.QueryCrlResponse response = (cn.com.talvevo.pki.ca.wsh.response.QueryCrlResponse) CertJobs
				.ok(jobs.send(new cn.com.talvevo.pki.ca.wsh.request.QueryCrlRequest()));

		X509CRL fresh = crl(named(response.getCrlInfoList(), "crl").getCrlEntity());
		fresh.verify(root.getPublicKey());
		assertTrue(lists(fresh, later));
		assertFalse(lists(crl(named(query("1"), "crl").getCrlEntity()), later));
	}

	@Test
	public void singleCertificateAndCaCertificateArePublishedToFiles() throws Exception {
		String subject = CertJobs.subject("published");
		CertMakeResponse made = jobs.download(jobs.apply(subject), subject);
		IssSingleCertRequest publish = new IssSingleCertRequest();
		publish.setCertSN(made.getCertSN());
		publish.setToFile(true);
		CertJobs.ok(jobs.send(publish));
		byte[] file = Files.readAllBytes(new File("./cert/" + made.getCertSN() + ".cer").toPath());
		boolean same = false;
		for (X509Certificate c : CertJobs.p7b(made.getP7b()))
			same |= java.util.Arrays.equals(c.getEncoded(), file);
		assertTrue(same);

		CertInfo ca = new CertInfo();
		ca.setCertEntity(root.getEncoded());
		ca.setCertSN(root.getSerialNumber().toString(16).toUpperCase());
		ca.setSubject(SystemCertManagerFactory.newInstance().getRootCert().getSubject());
		ca.setCatype("PRI");
		IssueMgr.issueCaCertToFile(ca);
		assertArrayEquals(root.getEncoded(), Files.readAllBytes(new File("./cert/" + ca.getCertSN() + ".cer").toPath()));
	}

	/** Multi-root mode (R31): an expired older root does not keep the newer root from its delta CRL. */
	@Test
	public void deltaCrlOfTheNewerRootIsSignedThoughAnOlderRootHasExpired() throws Exception {
		Field field = RootCertManager.class.getDeclaredField("container");
		field.setAccessible(true);
		Map<String, RootCertInfo> roots = (Map<String, RootCertInfo>) field.get(CAApplicationContext.getInstance().getBean("rootCertManager"));
		RootCertInfo current = roots.get("1");
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name("CN=Expired Root,O=Talvevo,C=CN");
		RootCertInfo expired = new RootCertInfo();
		expired.setCaId("1");
		expired.setCertType("PRI");
		expired.setCertStatus("OLD_USING");
		expired.setX509Cert(new X509Cert(new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(0), new Date(86400000L),
				name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded()));
		InternalConfig config = InternalConfig.getInstance();
		String multiRoot = config.getValue("R31");
		Connection c = jobs.home.connection();
		try {
			config.setValue("R31", "true");
			current.setCaId("2");
			roots.put("1", expired);
			roots.put("2", current);
			((IssueDeltaCrlManager) CAApplicationContext.getInstance().getBean("issueDeltaCrlManager"))
					.issueCrl(false, false, false, false, true, false, "PRI");
			ResultSet rs = c.createStatement().executeQuery("SELECT crlentity FROM crl WHERE crlname = 'deltacrl2'");
			assertTrue(rs.next());
			crl(rs.getBytes(1)).verify(root.getPublicKey());
		} finally {
			roots.remove("2");
			current.setCaId("1");
			roots.put("1", current);
			config.setValue("R31", multiRoot);
			c.createStatement().executeUpdate("DELETE FROM crl WHERE crlname = 'deltacrl2'");
			c.close();
		}
	}

	/**
	 * Multi-root mode (R31) with the full CRLs published to files too: each root's CRL and delta
	 * CRL goes to the partition folder, and none is written as the full CRL.
	 */
	@Test
	public void multiRootCrlsArePublishedAsPartitionsThoughFullCrlsAreAsked() throws Exception {
		InternalConfig config = InternalConfig.getInstance();
		String multiRoot = config.getValue("R31");
		DistributeConfigBean distribution = DistributeConfigBean.getInstance();
		String allPath = distribution.getAllCrlFilePath();
		String[] names = { "crl1.crl", "deltacrl1.crl" };
		for (String name : names) {
			new File("./crl", name).delete();
			new File("./crl/all", name).delete();
		}
		try {
			config.setValue("R31", "true");
			distribution.setAllCrlFilePath("./crl/all");
			((IssueCrlManager) CAApplicationContext.getInstance().getBean("issueCrlManager"))
					.issueCrl(1440, false, false, true, true, false, false, "PRI");
			((IssueDeltaCrlManager) CAApplicationContext.getInstance().getBean("issueDeltaCrlManager"))
					.issueCrl(false, false, true, true, false, false, "PRI");
		} finally {
			config.setValue("R31", multiRoot);
			distribution.setAllCrlFilePath(allPath);
		}
		for (String name : names) {
			crl(Files.readAllBytes(new File("./crl", name).toPath())).verify(root.getPublicKey());
			assertFalse(name, new File("./crl/all", name).exists());
		}
	}

	@Test
	public void certificateNotYetDownloadedIsNotPublished() throws Exception {
		CertApplyResponse applied = jobs.apply(CertJobs.subject("undown"));
		IssSingleCertRequest publish = new IssSingleCertRequest();
		publish.setCertSN(applied.getRefcode());
		publish.setToFile(true);
		Response response = jobs.send(publish);
		assertEquals("80330804", response.getErr());
		assertEquals("发布证书：证书尚未下载", response.getMsg());
		publish.setCertSN("00AC");
		assertEquals("发布证书：查询证书失败", jobs.send(publish).getMsg());
		assertFalse(new File("./cert/" + applied.getRefcode() + ".cer").exists());
	}
}
