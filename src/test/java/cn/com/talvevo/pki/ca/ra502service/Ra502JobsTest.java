package cn.com.talvevo.pki.ca.ra502service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.pki.ca.cert.CertJobs;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.config.RAController;
import cn.com.talvevo.pki.ca.privilege.AdminJobs;
import cn.com.talvevo.pki.ca.scheduler.AutoIssCrlJob;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.util.spring.JITApplicationContext;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The RA "502" services: requests in the 502 byte form handed to the "raController" bean as the
 * RA port's SocketServer hands them (the session holding the RA's operator, an administrator with
 * the certificate role on the personal template); RAController turns each into CA requests sent
 * through a LOCAL connector to caController. The services whose CA requests the licence advice
 * advises (CERTREQUST, CERTREQDOWN, CERTUPDATE) are called past the licence check: the same
 * service with a connector that sends to the handlers without that advice.
 */
public class Ra502JobsTest {

	private static CertJobs jobs;
	private static Operator ra;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
		ra = AdminJobs.authorized(jobs, "ra 502", "1001");
	}

	/**
	 * Fields alternate name and value; an odd count fails on the last name at fields[i + 1].
	 */
	private static Request request(String operation, String... fields) {
		Request request = new Request(operation);
		for (int i = 0; i < fields.length; i += 2)
			request.setField(fields[i], fields[i + 1]);
		return request;
	}

	/** The answer of raController to the bytes. */
	private static Response port(byte[] data) throws Exception {
		// The session carries the RA's operator under "operator", the way the port's SocketServer
		// hands requests to raController.
		RAController controller = (RAController) JITApplicationContext.getInstance().getBean("raController");
		BSession session = new BSession();
		session.setAttribute("operator", ra);
		// dealRequest answers the encoded 502 response, which is decoded here for the assertions.
		return new Response((byte[]) controller.dealRequest(data, session));
	}

	private static Response port(String operation, String... fields) throws Exception {
		return port(request(operation, fields).getData());
	}

	/** The 502 service of the operation with a connector past the licence check. */
	private static Response pastLicence(String operation, String... fields) throws Exception {
		// The request is rebuilt from its own bytes, so the service reads the decoded form that
		// the port would receive.
		Request request = new Request(request(operation, fields).getData());
		// The 502 request has its own Operator type, so the RA's serial number, DN and certificate
		// are copied into it.
		cn.com.talvevo.ida.Operator operator = new cn.com.talvevo.ida.Operator();
		operator.setOperatorSN(ra.getOperatorSN());
		operator.setOperatorDN(ra.getOperatorDN());
		operator.setOperatorCert(ra.getOperatorCert());
		request.setOperator(operator);
		IConnector connector = new IConnector() {
			public Object doBusiness(cn.com.talvevo.pki.core.Request request) throws Exception {
				// Every CA request the service makes goes past the licence check as the RA; clear
				// and setOperator do nothing here.
				return jobs.home.sendPastLicence(ra, request);
			}

			public void clear() {
			}

			public void setOperator(Operator operator) {
			}
		};
		Response answer = ServiceFactory.newServiceInstance(operation).doService(request, connector);
		// The answer's data is the encoded 502 response, decoded again as in port.
		return new Response((byte[]) answer.getData());
	}

	private static Response ok(Response response) {
		// Any error code other than "0" fails the test, with the answer's message shown.
		assertEquals(response.getMsg(), "0", response.getErr());
		return response;
	}

	private static String status(String sn) throws Exception {
		Element info = ok(port("CERTQUERY", "certSN", sn)).getBody().getChild("result").getChild("certInfo");
		assertEquals(sn, info.getChildText("certSN"));
		return info.getChildText("certStatus");
	}

	private static X509Certificate cert(String p7b, String sn) throws Exception {
		// The p7b holds the chain, so the serial number is matched as hex, ignoring case; null if
		// no certificate matches.
		for (X509Certificate c : CertJobs.p7b(p7b))
			if (c.getSerialNumber().toString(16).equalsIgnoreCase(sn))
				return c;
		return null;
	}

	private static String now() {
		// 17 digits to the millisecond, the same form as notBefore in the requests.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	@Test
	public void stateQueryHoldUnholdAndRevoke() throws Exception {
		String sn = jobs.issued(CertJobs.subject("ra held"));
		assertEquals("Use", status(sn));
		ok(port("CERTHOLD", "certSN", sn));
		assertEquals("Hold", status(sn));
		ok(port("CERTUNHOLD", "certSN", sn));
		assertEquals("Use", status(sn));
		ok(port("CERTREVOKE", "certSN", sn, "revokeID", "1", "revokeDESC", "key lost"));
		assertEquals("Revoke", status(sn));
	}

	@Test
	public void codeUpdateGivesTheCodeTheDownloadNeeds() throws Exception {
		String subject = CertJobs.subject("ra download");
		CertApplyResponse applied = jobs.apply(subject);
		// AUTHCODEUPDATE takes the reference code in its certSN field and answers a new code.
		Element codes = ok(port("AUTHCODEUPDATE", "certSN", applied.getRefcode())).getBody();
		String code = codes.getChildText("authCode");
		assertFalse(applied.getAuthcode().equals(code));

		String p10 = CertJobs.p10(subject);
		// Once the code has been replaced, the old code must be refused.
		Response refused = port("CERTDOWNLOAD", "refCode", applied.getRefcode(), "authCode", applied.getAuthcode(), "p10", p10);
		assertFalse("0".equals(refused.getErr()));
		Element made = ok(port("CERTDOWNLOAD", "refCode", applied.getRefcode(), "authCode", code, "p10", p10)).getBody();
		assertEquals(applied.getRefcode(), made.getChildText("certSN"));
		X509Certificate cert = cert(made.getChildText("p7b"), applied.getRefcode());
		cert.verify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
				SystemCertManagerFactory.newInstance().getRootCert().getCertEntity())).getPublicKey());
		assertEquals("Use", status(applied.getRefcode()));
	}

	@Test
	public void templateUpdateListsTheTemplatesOfTheRa() throws Exception {
		List<?> items = ok(port("RACTMLUPDATE")).getBody().getChild("result").getChildren("CTMLItem");
		Set<String> names = new HashSet<String>();
		for (Object o : items)
			names.add(((Element) o).getChildText("name"));
		assertTrue(names.contains(CertJobs.USER_CTML));
	}

	@Test
	public void crlQueryAnswersTheStoredCrls() throws Exception {
		// Running the scheduled CRL job first means a crl0 is stored before the query.
		new AutoIssCrlJob().execute(null);
		Element crl0 = null;
		for (Object o : ok(port("CRLQUERY")).getBody().getChild("result").getChildren("CRLInfo"))
			if ("crl0".equals(((Element) o).getChildText("CRLName")))
				crl0 = (Element) o;
		X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(
				new ByteArrayInputStream(Base64.getMimeDecoder().decode(crl0.getChildText("CRLEntity"))));
		crl.verify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
				SystemCertManagerFactory.newInstance().getRootCert().getCertEntity())).getPublicKey());
	}

	@Test
	public void requestDownloadAndUpdatePastTheLicenceCheck() throws Exception {
		String subject = CertJobs.subject("ra applied");
		// CERTREQUST names the period "validate" and takes notBefore "0"; CERTUPDATE and
		// CERTREQDOWN name it "validity".
		Element applied = ok(pastLicence("CERTREQUST", "certDN", subject, "ctmlName", CertJobs.USER_CTML,
				"notBefore", "0", "validate", "365")).getBody();
		String sn = applied.getChildText("refcode");
		ok(port("CERTDOWNLOAD", "refCode", sn, "authCode", applied.getChildText("authcode"), "p10", CertJobs.p10(subject)));

		Element updated = ok(pastLicence("CERTUPDATE", "certSN", sn, "certDN", subject, "ctmlName", CertJobs.USER_CTML,
				"notBefore", now(), "validity", "365")).getBody();
		String newSn = updated.getChildText("refcode");
		assertFalse(sn.equals(newSn));
		// The updated certificate has not been downloaded yet, so its status is Undown.
		assertEquals("Undown", status(newSn));

		String other = CertJobs.subject("ra applied and downloaded");
		Element made = ok(pastLicence("CERTREQDOWN", "certDN", other, "ctmlName", CertJobs.USER_CTML, "notBefore", now(),
				"validity", "365", "p10", CertJobs.p10(other))).getBody();
		assertEquals("Use", status(made.getChildText("certSN")));
		assertNotNull(cert(made.getChildText("p7b"), made.getChildText("certSN")));
	}

	@Test
	public void policyMappingOidWithASecondArcOfTenToNineteenIsAccepted() {
		// 16 is the second arc here, within ten to nineteen.
		assertTrue(new CertReqService().checkMappingPolicyFormat("2.16.156.112"));
	}

	@Test
	public void unknownOrMalformedRequestsAnswerTheCodesErrors() throws Exception {
		Response unknown = port("CERTSTEAL", "certSN", "00AA");
		// The unknown operation is echoed in the answer along with the error.
		assertEquals("801C5101", unknown.getErr());
		assertEquals("CERTSTEAL", unknown.getOperation());
		// CERTQUERY without certSN answers this code.
		assertEquals("80075102", port("CERTQUERY").getErr());
		// Bytes that are not a 502 request at all answer this code.
		assertEquals("82009999", port("not a 502 request".getBytes("UTF-8")).getErr());
	}
}
