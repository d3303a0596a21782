package cn.com.talvevo.pki.ca.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.request.CertApplyDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRepeatRequest;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyDownResponse;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeRepeatResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Apply (CERTREQUST, CERTREQDOWN) and download (CERTDOWNLOAD, CERTDOWNLOADREPEAT) on the
 * signature-only personal template, and the checks they rest on.
 */
public class CertApplyDownloadTest {

	private static CertJobs jobs;
	private static X509Certificate root;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
		root = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(SystemCertManagerFactory.newInstance().getRootCert().getCertEntity()));
	}

	/** The user certificate of a P7B, checked against the root and the personal template. */
	private static X509Certificate checkIssued(String p7b, String subject, int days) throws Exception {
		List<X509Certificate> certs = CertJobs.p7b(p7b);
		X509Certificate user = null;
		for (X509Certificate c : certs)
			if (X500Name.getInstance(c.getSubjectX500Principal().getEncoded()).toString().equals(subject))
				user = c;
		assertNotNull(certs.toString(), user);
		assertTrue(certs.contains(root));
		user.verify(root.getPublicKey());
		assertEquals(root.getSubjectX500Principal(), user.getIssuerX500Principal());
		long millis = user.getNotAfter().getTime() - user.getNotBefore().getTime();
		assertEquals(days, Math.round(millis / 86400000.0));
		// the template's extensions: key usage 0,1,2, client auth + e-mail protection, not a CA
		assertTrue(Arrays.equals(new boolean[] { true, true, true, false, false, false, false, false, false },
				Arrays.copyOf(user.getKeyUsage(), 9)));
		assertEquals(Arrays.asList("1.3.6.1.5.5.7.3.2", "1.3.6.1.5.5.7.3.4"), user.getExtendedKeyUsage());
		assertEquals(-1, user.getBasicConstraints());
		return user;
	}

	@Test
	public void applyGivesCodesAndDownloadGivesP7bOfCertificateSignedByRoot() throws Exception {
		String subject = CertJobs.subject("apply");
		CertApplyResponse applied = jobs.apply(subject);
		assertNotNull(applied.getRefcode());
		assertNotNull(applied.getAuthcode());
		CertMakeResponse made = jobs.download(applied, subject);
		X509Certificate user = checkIssued(made.getP7b(), subject, 365);
		assertEquals(user.getSerialNumber().toString(16).toUpperCase(), made.getCertSN().toUpperCase());
	}

	@Test
	public void applyAndDownloadInOneRequestGivesP7b() throws Exception {
		String subject = CertJobs.subject("reqdown");
		CertApplyDownRequest request = new CertApplyDownRequest();
		request.setCertDN(subject);
		request.setCtmlName(CertJobs.USER_CTML);
		request.setNotBefore(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		request.setValidity("730");
		request.setP10(CertJobs.p10(subject));
		CertApplyDownResponse made = (CertApplyDownResponse) CertJobs.ok(jobs.issue(request));
		checkIssued(made.getP7b(), subject, 730);

		// start time "0": the certificate starts now, as CERTREQUST's do
		subject = CertJobs.subject("reqdown now");
		request.setCertDN(subject);
		request.setNotBefore("0");
		request.setValidity("365");
		request.setP10(CertJobs.p10(subject));
		long now = System.currentTimeMillis();
		made = (CertApplyDownResponse) CertJobs.ok(jobs.issue(request));
		assertTrue(Math.abs(checkIssued(made.getP7b(), subject, 365).getNotBefore().getTime() - now) < 60000);
	}

	@Test
	public void repeatDownloadReissuesTheDownloadedCertificate() throws Exception {
		String subject = CertJobs.subject("repeat");
		CertApplyResponse applied = jobs.apply(subject);
		jobs.download(applied, subject);
		CertMakeRepeatRequest repeat = new CertMakeRepeatRequest();
		repeat.setRefCode(applied.getRefcode());
		repeat.setAuthCode(applied.getAuthcode());
		repeat.setP10(CertJobs.p10(subject));
		CertMakeRepeatResponse made = (CertMakeRepeatResponse) CertJobs.ok(jobs.send(repeat));
		X509Certificate user = checkIssued(made.getP7b(), subject, 365);
		assertEquals(applied.getRefcode().toUpperCase(), user.getSerialNumber().toString(16).toUpperCase());
	}

	/**
	 * Through caController the licence advice refuses issuance: without a licence IDAFormula
	 * refuses, and the refusal reaches the handler as the generic error.
	 */
	@Test
	public void licenceAdviceRefusesApplyWithoutLicence() throws Exception {
		Response response = jobs.send(CertJobs.applyRequest(CertJobs.subject("licence"), CertJobs.USER_CTML, "365"));
		assertEquals("80999999", response.getErr());
		assertEquals("系统错误", response.getMsg());
	}

	/** Request validation and policy of CERTREQUST: template, validity, operator's rights. */
	@Test
	public void applyAnswersTheCodesOwnErrors() throws Exception {
		String subject = CertJobs.subject("bad apply");
		assertEquals("80010205", jobs.issue(CertJobs.applyRequest(subject, "no such template", "365")).getErr());
		assertEquals("80010502", jobs.issue(CertJobs.applyRequest(subject, CertJobs.USER_CTML, "1826")).getErr());
		assertEquals("80010301", jobs.issue(jobs.home.auditAdmin,
				CertJobs.applyRequest(subject, CertJobs.USER_CTML, "365")).getErr());
	}

	/** An extension of the request that cannot be stored fails the apply: the same self-defined extension twice. */
	@Test
	public void applyFailsWhenAnExtensionIsNotStored() throws Exception {
		String subject = CertJobs.subject("twice extended");
		CertApplyRequest apply = CertJobs.applyRequest(subject, CertJobs.USER_CTML, "365");
		ExtenSet extensions = new ExtenSet();
		for (String value : new String[] { "first", "second" }) {
			SelfDefExtImpl extension = new SelfDefExtImpl();
			extension.setName("employee number");
			extension.setOID("1.2.156.99");
			extension.setExtensionValue(value);
			extensions.addExten(extension);
		}
		apply.setSigExtenSet(extensions);
		assertEquals("80010611", jobs.issue(apply).getErr());
	}

	/** A quoted first item does not spare the later items of the subject from the check. */
	@Test
	public void applyRefusesSubjectWithUnescapedQuoteAfterQuotedItem() throws Exception {
		assertEquals("80010204", jobs.issue(CertJobs.applyRequest("CN=\"Zhang, San\",O=Tal\"vevo,C=CN",
				CertJobs.USER_CTML, "365")).getErr());
	}

	/** Request validation and status check of CERTDOWNLOAD: auth code, key of the P10, status Undown. */
	@Test
	public void downloadAnswersTheCodesOwnErrors() throws Exception {
		String subject = CertJobs.subject("bad download");
		CertApplyResponse applied = jobs.apply(subject);
		CertMakeRequest wrongCode = CertJobs.downloadRequest(applied.getRefcode(), "WRONGCODE", subject);
		assertEquals("80020223", jobs.send(wrongCode).getErr());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair small = generator.generateKeyPair();
		CertMakeRequest smallKey = CertJobs.downloadRequest(applied.getRefcode(), applied.getAuthcode(), subject);
		smallKey.setP10(Base64.getEncoder().encodeToString(new JcaPKCS10CertificationRequestBuilder(
				new X500Name(subject), small.getPublic()).build(
				new JcaContentSignerBuilder("SHA256withRSA").build(small.getPrivate())).getEncoded()));
		assertEquals("80020246", jobs.send(smallKey).getErr());
		jobs.download(applied, subject);
		assertEquals("80020401", jobs.send(
				CertJobs.downloadRequest(applied.getRefcode(), applied.getAuthcode(), subject)).getErr());
		assertEquals("80020631", jobs.send(CertJobs.downloadRequest("00", "X", subject)).getErr());
	}
}
