package cn.com.talvevo.pki.ca;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.web.ca.filter.SSLIdentityGet;
import cn.com.talvevo.pki.web.ca.filter.ValidateOper;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.junit.Test;

/**
 * The administrators' login to the consoles with a signed random (SM2 communication keys): the filters of the login
 * requests are called as the container calls them after the login page (index.jsp, console.jsp), whose session keeps the
 * random it shows; the administrators are the ones CaTestHome made, signing with their key stores.
 */
public class LoginJobsTest {

	/** The filter lets the request through when the session keeps random and the administrator signs signed. */
	private static boolean login(Filter filter, Operator operator, String store, String random, String signed)
			throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new FileInputStream(store), "11111111".toCharArray());
		String alias = null;
		for (String a : Collections.list(ks.aliases()))
			alias = ks.isKeyEntry(a) ? a : alias;
		X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
		CMSSignedDataGenerator p7 = new CMSSignedDataGenerator();
		p7.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA",
				(PrivateKey) ks.getKey(alias, "11111111".toCharArray()), cert));
		p7.addCertificate(new JcaX509CertificateHolder(cert));
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("isFirst", "true");
		attributes.put("commKeyType", "SM2");
		attributes.put("random", random);
		attributes.put("operator", operator);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("signedCert", Base64.getEncoder().encodeToString(cert.getEncoded()));
		parameters.put("signedData", Base64.getEncoder().encodeToString(
				p7.generate(new CMSProcessableByteArray(signed.getBytes()), true).getEncoded()));
		parameters.put("sourceRandom", signed);
		HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (p, m, a) -> m.getName().equals("getAttribute")
						? attributes.get(a[0]) : m.getName().equals("setAttribute") ? attributes.put((String) a[0], a[1]) : null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
				HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getSession") ? session : m.getName().equals("getParameter")
						? parameters.get(a[0]) : m.getName().equals("getRemoteAddr") ? "127.0.0.1" : null);
		PrintWriter writer = new PrintWriter(new StringWriter());
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
				HttpServletResponse.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(p, m, a) -> m.getName().equals("getWriter") ? writer : null);
		boolean[] passed = { false };
		filter.doFilter(request, response, (req, res) -> passed[0] = true);
		return passed[0];
	}

	/** SSLIdentityGet takes the operator from a signature over the session's random, not over one the client chose. */
	@Test
	public void identityIsTakenFromASignatureOverTheSessionsRandom() throws Exception {
		CaTestHome.get();
		assertTrue(login(new SSLIdentityGet(), null, "./keystore/superAdmin.jks", "A1B2C3D4E5F60718", "A1B2C3D4E5F60718"));
		assertFalse(login(new SSLIdentityGet(), null, "./keystore/superAdmin.jks", "A1B2C3D4E5F60718", "0011223344556677"));
	}

	/** The CA console's login.action checks the signature over the session's random with the stored certificate. */
	@Test
	public void caConsoleLoginChecksASignatureOverTheSessionsRandom() throws Exception {
		Operator admin = CaTestHome.get().superAdmin;
		assertTrue(login(new ValidateOper(), admin, "./keystore/superAdmin.jks", "A1B2C3D4E5F60718", "A1B2C3D4E5F60718"));
		assertFalse(login(new ValidateOper(), admin, "./keystore/superAdmin.jks", "A1B2C3D4E5F60718", "0011223344556677"));
	}

	/** The audit console checks the audit administrator's signature over the session's random on its requests. */
	@Test
	public void auditConsoleChecksASignatureOverTheSessionsRandom() throws Exception {
		Operator admin = CaTestHome.get().auditAdmin;
		Filter filter = new cn.com.talvevo.pki.audit.web.ca.filter.ValidateOper();
		assertTrue(login(filter, admin, "./keystore/auditAdmin.jks", "A1B2C3D4E5F60718", "A1B2C3D4E5F60718"));
		assertFalse(login(filter, admin, "./keystore/auditAdmin.jks", "A1B2C3D4E5F60718", "0011223344556677"));
	}
}
