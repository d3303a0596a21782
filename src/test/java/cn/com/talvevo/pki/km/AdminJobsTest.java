package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.km.KmTestHome.Party;
import cn.com.talvevo.pki.km.caorg.request.AddCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.escrow.request.GetEscrowOperMofNRequest;
import cn.com.talvevo.pki.km.key.request.RecoverKeyRequest;
import cn.com.talvevo.pki.km.privilege.request.AddAdminRequest;
import cn.com.talvevo.pki.km.privilege.request.DeleteAdminRequest;
import cn.com.talvevo.pki.km.privilege.request.QueryAdminRequest;
import cn.com.talvevo.pki.km.privilege.request.UpdateAdminRequest;
import cn.com.talvevo.pki.km.privilege.response.QueryAdminResponse;
import cn.com.talvevo.pki.km.privilege.vo.AdminBean;
import cn.com.talvevo.pki.web.km.console.servercontrol.AppointAuditAdmin;
import cn.com.talvevo.pki.web.km.console.servercontrol.AppointSuperAdmin;

import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

import org.junit.Test;

/**
 * Administrators (ADMINADD, ADMINQUERY, ADMINUPDATE, ADMINDELETE) sent by the super
 * administrator, and the privilege check BaseBusinessHandler applies to every request, through the
 * LOCAL connector to kmController; the console's pages that appoint the super and audit
 * administrators.
 */
public class AdminJobsTest {

	private static String add(KmTestHome home, Party admin, String... roles) throws Exception {
		AddAdminRequest request = new AddAdminRequest();
		request.setCertEntity(admin.cert.getEncoded());
		request.setRoleTypeList(Arrays.asList(roles));
		return home.send(home.superAdmin, request).getErr();
	}

	private static QueryAdminResponse query(KmTestHome home, String certSn) throws Exception {
		QueryAdminRequest request = new QueryAdminRequest();
		request.setCertSn(certSn);
		return (QueryAdminResponse) home.send(home.superAdmin, request);
	}

	private static List<String> sns(QueryAdminResponse response) {
		List<String> sns = new ArrayList<String>();
		for (Object bean : response.getAdminList())
			sns.add(((AdminBean) bean).getCertSn());
		return sns;
	}

	private static byte[] selfSigned(String dn) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		X500Name name = new X500Name(dn);
		Date now = new Date();
		return new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()), now,
				new Date(now.getTime() + 86400000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
	}

	@Test
	public void administratorsAreAddedQueriedUpdatedAndDeleted() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party a = home.party("CN=Admin A" + home.suffix + ",O=PKI,C=CN");
		Party b = home.party("CN=Admin B" + home.suffix + ",O=PKI,C=CN");
		String aSn = a.operator.getOperatorSN(), bSn = b.operator.getOperatorSN();

		assertEquals("0", add(home, a, "1001"));
		assertEquals("0", add(home, b, "1002"));
		assertTrue(sns(query(home, null)).containsAll(Arrays.asList(aSn, bSn)));
		// the same certificate again 2006; a certificate the KM's trust store does not know 2004
		assertEquals("83402006", add(home, a, "1001"));
		AddAdminRequest untrusted = new AddAdminRequest();
		untrusted.setCertEntity(selfSigned("CN=Self Signed" + home.suffix));
		untrusted.setRoleTypeList(Arrays.asList("1001"));
		assertEquals("83402004", home.send(home.superAdmin, untrusted).getErr());

		UpdateAdminRequest update = new UpdateAdminRequest();
		update.setCertSn(bSn);
		update.setCertDn(b.cert.getSubject());
		update.setRoleTypeList(Arrays.asList("1004"));
		assertEquals("0", home.send(home.superAdmin, update).getErr());
		AdminBean updated = (AdminBean) query(home, bSn).getAdminList().get(0);
		assertEquals(1, updated.getRoleList().size());
		assertEquals("1004", updated.getRoleList().get(0).getRoleId());

		DeleteAdminRequest delete = new DeleteAdminRequest();
		delete.setCertSn(aSn);
		assertEquals("0", home.send(home.superAdmin, delete).getErr());
		assertEquals("83433001", query(home, aSn).getErr());
		assertEquals(Arrays.asList(bSn), sns(query(home, bSn)));
	}

	private static String errOf(KmTestHome home, Party operator, Request request) throws Exception {
		return home.send(operator, request).getErr();
	}

	/** A CA organisation registered through ADDCAORG (as KmTestHome.registerCa), with its recovery flag. */
	private static Party registeredCA(KmTestHome home, String name, String cakeyrecover) throws Exception {
		Party ca = home.party("CN=" + name + home.suffix + ",O=PKI,C=CN");
		CakeyinfoBean info = new CakeyinfoBean();
		info.setKeytype("RSA");
		info.setKeysize(1024);
		info.setMaxcount(10L);
		info.setUsedcount(0L);
		AddCAOrgRequest add = new AddCAOrgRequest();
		add.setCommCertEntity(ca.cert.getEncoded());
		add.setCaAlias(name + home.suffix);
		add.setStatus("USING");
		add.setCaKeyRecover(cakeyrecover);
		add.setDescription(name);
		add.setCakeyinfos(Arrays.asList(info));
		assertEquals("0", home.send(home.admin, add).getErr());
		return ca;
	}

	/** Refusals carry "83" + the service's code + "1001". */
	@Test
	public void everyRequestNeedsThePrivilegeOfItsType() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party stranger = home.party("CN=Not An Admin" + home.suffix + ",O=PKI,C=CN");
		Party escrowAdmin = home.party("CN=Escrow Admin" + home.suffix + ",O=PKI,C=CN");
		assertEquals("0", add(home, escrowAdmin, "1004"));

		// unknown operator; an admin outside role 1003; the super admin outside its role
		assertEquals("83431001", errOf(home, stranger, new QueryAdminRequest()));
		assertEquals("83431001", errOf(home, escrowAdmin, new QueryAdminRequest()));
		assertEquals("83531001", errOf(home, home.superAdmin, new GetEscrowOperMofNRequest()));
		assertEquals("0", errOf(home, escrowAdmin, new GetEscrowOperMofNRequest()));

		// a registered CA may recover keys only when its cakeyrecover flag is set
		Party ca = registeredCA(home, "CA Without Recovery", "false");
		Party recoveringCA = registeredCA(home, "CA With Recovery", "true");
		assertEquals("83201001", errOf(home, ca, new RecoverKeyRequest()));
		assertEquals("83431001", errOf(home, recoveringCA, new QueryAdminRequest()));
		// past the check: the recovery itself refuses the empty request (2016, no key id)
		assertEquals("83202016", errOf(home, recoveringCA, new RecoverKeyRequest()));
	}

	/** The key and certificate of an administrator key store that init wrote (password 11111111). */
	private static KeyStore.PrivateKeyEntry initKey(String name) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream("keystore/" + name + ".jks");
		try {
			store.load(in, "11111111".toCharArray());
		} finally {
			in.close();
		}
		for (String alias : Collections.list(store.aliases()))
			if (store.isKeyEntry(alias))
				return (KeyStore.PrivateKeyEntry) store.getEntry(alias,
						new KeyStore.PasswordProtection("11111111".toCharArray()));
		throw new IllegalStateException("no key in keystore/" + name + ".jks");
	}

	private static KeyStore.PrivateKeyEntry key(Party party) throws Exception {
		return new KeyStore.PrivateKeyEntry(BCSupport.privateKey(party.keys.getPrivateKey()),
				new X509Certificate[] { (X509Certificate) CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(party.cert.getEncoded())) });
	}

	/** The administrator's PKCS#7 signature of the text, content attached, in Base64. */
	private static String p7Signature(KeyStore.PrivateKeyEntry key, String text) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivateKey()),
						(X509Certificate) key.getCertificate()));
		return Base64.toBase64String(gen.generate(new CMSProcessableByteArray(text.getBytes()), true).getEncoded());
	}

	/** The administrator's certificate as the file the appoint page uploads. */
	private static File cerFile(KeyStore.PrivateKeyEntry key) throws Exception {
		File file = File.createTempFile("admin", ".cer");
		file.deleteOnExit();
		Files.write(file.toPath(), key.getCertificate().getEncoded());
		return file;
	}

	/** The random the audit administrator's appoint page (appointAuditAdminInput) issued. */
	private static String auditRandom(Map<String, Object> session) {
		AppointAuditAdmin page = new AppointAuditAdmin();
		page.setSession(session);
		assertEquals("input", page.input());
		return page.getRandom();
	}

	/** appointAuditAdmin of the new auditor with the old one's signature; its result. */
	private static String appointAudit(Map<String, Object> session, KeyStore.PrivateKeyEntry newAuditor,
			String random, String signature) throws Exception {
		AppointAuditAdmin page = new AppointAuditAdmin();
		page.setSession(session);
		page.setServletRequest(ServletActionContext.getRequest());
		page.setCerFile(cerFile(newAuditor));
		page.setRandom(random);
		page.setSignature(signature);
		assertEquals("input", page.execute());
		return page.getResult();
	}

	private static String superRandom(Map<String, Object> session) {
		AppointSuperAdmin page = new AppointSuperAdmin();
		page.setSession(session);
		assertEquals("input", page.input());
		return page.getRandom();
	}

	private static String appointSuper(Map<String, Object> session, KeyStore.PrivateKeyEntry newSuper,
			String random, String signature) throws Exception {
		AppointSuperAdmin page = new AppointSuperAdmin();
		page.setSession(session);
		page.setServletRequest(ServletActionContext.getRequest());
		page.setCerFile(cerFile(newSuper));
		page.setRandom(random);
		page.setSignature(signature);
		assertEquals("input", page.execute());
		return page.getResult();
	}

	/**
	 * With R22 true the old super or audit administrator must sign the random that the appoint
	 * page issued: the new one is appointed, then the old one again.
	 */
	@Test
	public void appointingTakesTheOldAdministratorsSignatureOfTheIssuedRandom() throws Exception {
		KmTestHome home = KmTestHome.get();
		InternalConfig config = InternalConfig.getInstance();
		String verify = config.getValue("R22");
		config.setValue("R22", "true");
		Map<String, Object> session = KmTestHome.console(home.superAdmin, null);
		try {
			KeyStore.PrivateKeyEntry auditor = initKey("auditAdmin");
			KeyStore.PrivateKeyEntry newAuditor = key(home.party("CN=New Auditor" + home.suffix + ",O=PKI,C=CN"));
			auditRandom(session);
			// the old auditor's signature of a random the client chose is refused
			assertNull(appointAudit(session, newAuditor, "earlier random", p7Signature(auditor, "earlier random")));
			assertEquals("success", appointAudit(session, newAuditor, null, p7Signature(auditor, auditRandom(session))));
			assertEquals("success", appointAudit(session, auditor, null, p7Signature(newAuditor, auditRandom(session))));

			KeyStore.PrivateKeyEntry superAdmin = initKey("superAdmin");
			KeyStore.PrivateKeyEntry newSuper = key(home.party("CN=New Super" + home.suffix + ",O=PKI,C=CN"));
			superRandom(session);
			assertNull(appointSuper(session, newSuper, "earlier random", p7Signature(superAdmin, "earlier random")));
			assertEquals("success", appointSuper(session, newSuper, null, p7Signature(superAdmin, superRandom(session))));
			assertEquals("success", appointSuper(session, superAdmin, null, p7Signature(newSuper, superRandom(session))));
		} finally {
			config.setValue("R22", verify);
			ActionContext.setContext(null);
		}
	}

	/**
	 * A request of the administrator's session, with an SM2 communication key and the random the
	 * login page (index.jsp of the audit console) issued, posting the random and signature given;
	 * true when the filter lets it on.
	 */
	private static boolean filtered(Filter filter, KmTestHome home, String sourceRandom, String signedData)
			throws Exception {
		final Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("operator", home.admin.operator);
		attributes.put("commKeyType", "SM2");
		attributes.put("sourceRandom", "issued random");
		final Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("sourceRandom", sourceRandom);
		parameters.put("signedData", signedData);
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class<?>[] { HttpSession.class },
				(p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0]) : null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
				HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getSession") ? session
						: m.getName().equals("getParameter") ? parameters.get(a[0]) : null);
		final PrintWriter writer = new PrintWriter(new StringWriter());
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
				HttpServletResponse.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(p, m, a) -> m.getName().equals("getWriter") ? writer : null);
		final boolean[] passed = { false };
		filter.doFilter(request, response, (req, res) -> passed[0] = true);
		return passed[0];
	}

	/** The console's login (ValidateOper on login.action) takes the signature of the random login.jsp issued. */
	@Test
	public void consoleLoginTakesTheSignatureOfTheIssuedRandom() throws Exception {
		KmTestHome home = KmTestHome.get();
		Filter filter = new cn.com.talvevo.pki.web.km.filter.ValidateOper();
		assertFalse(filtered(filter, home, "earlier random", p7Signature(key(home.admin), "earlier random")));
		assertTrue(filtered(filter, home, "issued random", p7Signature(key(home.admin), "issued random")));
	}

	/** Every request of the audit console (its ValidateOper) takes the signature of the random index.jsp issued. */
	@Test
	public void auditConsoleTakesTheSignatureOfTheIssuedRandom() throws Exception {
		KmTestHome home = KmTestHome.get();
		Filter filter = new cn.com.talvevo.pki.audit.web.km.filter.ValidateOper();
		assertFalse(filtered(filter, home, "earlier random", p7Signature(key(home.admin), "earlier random")));
		assertTrue(filtered(filter, home, "issued random", p7Signature(key(home.admin), "issued random")));
	}
}
