package cn.com.talvevo.pki.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.request.ReqCheck;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * The console's init wizard on an uninitialised CA. A fresh copy of 001_pki/home
 * (target/ca-wizard, free ports, a database of its own) is started by bin/start.sh; its console
 * comes up without TLS and the wizard's pages are submitted as served, as a browser does after
 * console.jsp; half way, after DBConfig, the CA is stopped and started again. ServerConfig and CAKeyStoreConfig show an empty form, as the licence (refused) gives
 * the CA subject: behind that check their forms are filled in as a user would.
 */
public class CaConsoleWizardTest {

	private static final String database = "ca_w" + Math.abs(new Random().nextInt(1000000));
	private static final Pattern INPUT = Pattern.compile("<input type=\"text\" name=\"([^\"]+)\" value=\"([^\"]*)\"");
	private static Process ca;
	private static String base;

	/** Starts the CA (bin/start.sh) in the home and opens the console as console.jsp does. */
	private static void start(File home) throws Exception {
		ProcessBuilder builder = new ProcessBuilder("sh", "bin/start.sh", System.getProperty("java.class.path"));
		builder.directory(home);
		builder.redirectErrorStream(true);
		builder.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(home, "start.out")));
		ca = builder.start();
		CookieHandler.setDefault(new CookieManager());
		String page = null;
		for (int i = 0; page == null && i < 120; i++) {
			try {
				page = http("/console.jsp", null);
			} catch (java.io.IOException e) {
				Thread.sleep(500);
			}
		}
		Matcher id = Pattern.compile("jitsessionid=([^\"&]+)").matcher(page);
		assertTrue(id.find());
		http("/indexAction.action?jitsessionid=" + id.group(1), null);
	}

	private static void stop() throws Exception {
		if (ca != null) {
			ca.destroy();
			if (!ca.waitFor(30, TimeUnit.SECONDS))
				ca.destroyForcibly().waitFor();
			ca = null;
		}
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		CookieHandler.setDefault(null);
		stop();
		Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "");
		try {
			c.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + database);
		} finally {
			c.close();
		}
	}

	@Test
	public void wizardPagesInitialiseAFreshCa() throws Exception {
		File home = new File("../ca-wizard").getCanonicalFile();
		FileUtils.deleteDirectory(home);
		FileUtils.copyDirectory(new File(System.getProperty("basedir", "../.."), "001_pki/home"), home);
		File config = new File(home, "config/ca/CAConfig.xml");
		String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		String[] ports = { "8080", "8002", "8003", "8081", "8082" };
		for (int i = 0; i < ports.length; i++)
			xml = xml.replace(">" + ports[i] + "<", ">" + (ports[i] = String.valueOf(freePort())) + "<");
		Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		base = "http://127.0.0.1:" + ports[0];
		start(home);
		submit("/console/add/chooseCATypeInput.action?path=init", "method:putCAtype");
		String url = "jdbc:mysql://127.0.0.1:3306/" + database + "?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=UTF-8";
		submit("/console/DBConfigInput.action", "method:execute", "driverUrl_type", "true", "driverUrlString", url);
		stop(); // the user stops the uninitialised CA half way and starts it again
		start(home);
		submit("/console/serverConfigInput.action", "method:execute", "baseDN", "O=Talvevo,C=CN", "certSNLength", "16",
				"authCodeLength", "8", "authCodeValidity", "30", "timeDifAllow", "10", "synchrointerval", "60",
				"webPort", ports[0], "servicePort", ports[1], "service502RaPort", ports[2], "auditPort", ports[3],
				"remoteIp", "127.0.0.1", "remotePort", ports[1], "kmServerAddress", "127.0.0.1", "kmServerPort", "8012",
				"ctmlName", "个人证书模板");
		submit("/console/CAKeyStoreConfigInput.action", "method:execute", "caSubject", "CN=Talvevo CA,O=Talvevo,C=CN",
				"baseDN", "O=Talvevo,C=CN", "caSigningAlg", "SHA1withRSAEncryption", "caSigningDevice", "JSOFT_LIB",
				"signingCertValidity", "3650", "signingKeySize", "2048", "signingKeyStore", "./keystore/signing.jks",
				"signingKeyStorePassword", "11111111", "keyUsage_IsExist", "true", "keyUsage_KEY_CERT_SIGN", "true",
				"keyUsage_CRL_SIGN", "true", "basicConstraints_IsExist", "true");
		submit("/console/CAKeyStoreConfigCommInput.action", "method:execute");
		submit("/console/distributeConfigInput.action", "method:execute");
		String step = "/console/adminKeyStoreConfigNewInput.action";
		for (String cn : new String[] { "SystemAdministrator", "SuperAdministrator", "AuditAdministrator" }) {
			String issued = submit(step, "method:execute", "cspP10", p10(cn), "validity", "365");
			Matcher next = Pattern.compile("<a href=\"([^\"]+)\">next</a>").matcher(issued);
			assertTrue(cn, next.find());
			step = next.group(1);
		}
		assertTrue(http(step, null).contains("初始化&gt;&gt;CA初始化&gt;&gt;CA初始化成功"));

		xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<property name=\"caInit\">true</property>"));
		assertTrue(xml.contains("<property name=\"caType\">rootCA</property>"));
		assertTrue(new File(home, "keystore/signing.jks").exists() && new File(home, "keystore/comm.jks").exists());
		Connection c = DriverManager.getConnection(url, "root", "");
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM ctml");
			rs.next();
			assertEquals(5, rs.getInt(1));
			rs = c.createStatement().executeQuery("SELECT count(*) FROM systemcert WHERE certtype IN "
					+ "('ROOTCERT','COMMUNICATECERT','SYSTEMADMINCERT','SUPERADMINCERT','AUDITADMINCERT')");
			rs.next();
			assertEquals(5, rs.getInt(1));
		} finally {
			c.close();
		}
	}

	/** The publishing page's blank LDAP user passes the subject check; a blank X500Name extension value does not. */
	@Test
	public void blankSubjectPassesTheSubjectCheckButNotTheExtensionCheck() {
		assertTrue(RequestUtil.checkSubject(""));
		assertFalse(RequestUtil.checkSubject("CN="));
		assertFalse(ReqCheck.checkDN(""));
	}

	/** Fetches the page, then posts its form's text fields as served, with the given changes and submit button. */
	private static String submit(String path, String button, String... changes) throws Exception {
		String page = http(path, null);
		Matcher action = Pattern.compile("<form action=\"([^\"]+)\"").matcher(page);
		assertTrue(path, action.find());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Matcher m = INPUT.matcher(page.substring(action.start())); m.find();)
			fields.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&#39;", "'").replace("&amp;", "&"));
		for (int i = 0; i < changes.length; i += 2)
			fields.put(changes[i], changes[i + 1]);
		fields.put(button, button.substring(button.indexOf(':') + 1));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet())
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		String answer = http(action.group(1), body.toString());
		assertFalse(path + ": " + answer, answer.contains("errorMessage") || answer.contains("错误码") || answer.contains("alert("));
		return answer;
	}

	private static String http(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The administrator's P10 request, as the browser's key generation makes it. */
	private static String p10(String cn) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		byte[] der = new JcaPKCS10CertificationRequestBuilder(new X500Principal("CN=" + cn + ",O=Talvevo,C=CN"),
				keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
		return Base64.getEncoder().encodeToString(der);
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}
}
