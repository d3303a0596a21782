package cn.com.talvevo.pki.km;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.caorg.request.AddCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.initserver.InitKM;
import cn.com.talvevo.pki.km.key.request.ApplyKeyRequest;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;
import cn.com.talvevo.pki.km.privilege.request.AddAdminRequest;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;
import cn.com.talvevo.sf.server.impl.BaseServer;
import cn.com.talvevo.util.spring.JITApplicationContext;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.config.ConfigurationManager;
import com.opensymphony.xwork2.config.providers.XWorkConfigurationProvider;
import com.opensymphony.xwork2.inject.Container;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.PropertyConfigurator;
import org.apache.struts2.ServletActionContext;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.LoggerFactory;

/**
 * Test set-up shared by the KM tests (run in target/km-home, a copy of 002_pki/home): once per JVM,
 * initialises the KM there with InitKM against fresh databases km_{cur,sto,arc}_t<n> (dropped at
 * JVM exit), loads the business set-up of the console and socket servers of ./config/jit-context.xml
 * (the console's opens the crypto device sessions), and adds
 * a business administrator (roles 1001 key, 1002 CA organisation, 1004 escrow) through ADMINADD.
 * Requests go through LOCAL connectors to "kmController", as the KM console sends them.
 */
public final class KmTestHome {

	private static KmTestHome instance;

	public final String suffix = "_t" + Math.abs(new Random().nextInt(1000000));
	public InitKM init;
	/** The super administrator (role 1003) and the business administrator. */
	public Party superAdmin;
	public Party admin;

	/** A key pair with a certificate issued by the KM's root, and its operator. */
	public static final class Party {
		public final JKeyPair keys;
		public final X509Cert cert;
		public final Operator operator = new Operator();

		Party(JKeyPair keys, X509Cert cert) throws Exception {
			this.keys = keys;
			this.cert = cert;
			operator.setOperatorSN(cert.getSerialNumber().toString(16).toUpperCase());
			operator.setOperatorDN(cert.getSubject());
			operator.setOperatorCert(cert.getEncoded());
		}
	}

	public static synchronized KmTestHome get() throws Exception {
		if (instance == null) {
			KmTestHome home = new KmTestHome();
			home.start();
			instance = home;
		}
		return instance;
	}

	private void start() throws Exception {
		Security.removeProvider(new BouncyCastleProvider().getName());
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		JITLogManager.initialize("./config/km/logConfig.xml");
		PropertyConfigurator.configure("./config/km/log4j.properties");
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(lc);
		lc.reset();
		configurator.doConfigure("./config/km/logback.xml");

		File config = new File("./config/km/KMConfig.xml");
		String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		xml = xml.replaceAll("/(km_cur|km_sto|km_arc)[^?<]*", "/$1" + suffix);
		Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// a home copy left by an earlier run keeps its key stores: start from none, as a fresh copy
		File[] stores = new File("./keystore").listFiles();
		for (int i = 0; stores != null && i < stores.length; i++)
			stores[i].delete();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				dropDatabases();
			}
		});

		init = new InitKM();
		init.init();
		// the console server's business set-up opens the crypto device sessions (SM2: the device KMConfig.xml names)
		((BaseServer) JITApplicationContext.getInstance().getBean("consoleServer")).getBusinessConfig()
				.initBusinessConfig();
		// the socket server's own business set-up: the Spring context keeps it (its finalize unloads)
		((BaseServer) JITApplicationContext.getInstance().getBean("socketServer")).getBusinessConfig()
				.initBusinessConfig();

		superAdmin = new Party(null, new X509Cert(SystemAdminMgr.getSuperAdminCert().getCertEntity()));
		admin = party("CN=KM Test Admin" + suffix + ",O=PKI,C=CN");
		AddAdminRequest add = new AddAdminRequest();
		add.setCertEntity(admin.cert.getEncoded());
		add.setRoleTypeList(Arrays.asList("1001", "1002", "1004"));
		Response response = send(superAdmin, add);
		if (!response.isSuccess())
			throw new IllegalStateException("ADMINADD failed: " + response.getErr() + " " + response.getMsg());
	}

	/** A new RSA key pair with a certificate of the KM's root for the subject. */
	public Party party(String subject) throws Exception {
		JKeyPair keys = SessionPool.getInstance().getSession("SOFT").generateKeyPair(new Mechanism("RSA"), 1024);
		return new Party(keys, init.issue(subject, keys.getPublicKey()));
	}

	/**
	 * Registers a CA organisation (ADDCAORG by the administrator) whose communication certificate is
	 * issued by the KM's root, allowed the key type and size up to maxCount keys (-1: no limit);
	 * returns the CA, whose operator is its communication certificate.
	 */
	public Party registerCa(String alias, String keyType, int keySize, long maxCount) throws Exception {
		Party ca = party("CN=" + alias + ",O=PKI,C=CN");
		CakeyinfoBean info = new CakeyinfoBean();
		info.setKeytype(keyType);
		info.setKeysize(keySize);
		info.setMaxcount(maxCount);
		info.setUsedcount(0L);
		AddCAOrgRequest add = new AddCAOrgRequest();
		add.setCommCertEntity(ca.cert.getEncoded());
		add.setCaAlias(alias);
		add.setStatus("USING");
		add.setCaKeyRecover("true");
		add.setDescription(alias);
		add.setCakeyinfos(Arrays.asList(info));
		Response response = send(admin, add);
		if (!response.isSuccess())
			throw new IllegalStateException("ADDCAORG failed: " + response.getErr() + " " + response.getMsg());
		return ca;
	}

	/** APPLYKEY by the CA for the certificate, the key enveloped to the temporary public key (RSA or SM2). */
	public ApplyKeyResponse applyKey(Party ca, String certSN, JKeyPair temp, String keyAlg, int keySize)
			throws Exception {
		ApplyKeyRequest apply = new ApplyKeyRequest();
		apply.setKeyAlg(keyAlg);
		apply.setKeySize(keySize);
		apply.setCertSN(certSN);
		apply.setCertDN("CN=user " + certSN + ",O=PKI,C=CN");
		apply.setPubkey(temp.getPublicKey().getKey());
		apply.setPubKeyAlgorithm("SM2".equals(keyAlg) ? "SM2_RAW" : "RSA/ECB/PKCS1PADDING");
		return (ApplyKeyResponse) send(ca, apply);
	}

	/** The LOCAL connector to "kmController" with the party as operator, as KMTKInterceptor builds it. */
	public IConnector connector(Party party) {
		Configuration config = new Configuration();
		config.setControllerName("kmController");
		IConnector connector = ConnectorFactory.getConnector(config);
		connector.setOperator(party.operator);
		return connector;
	}

	public Response send(Party party, cn.com.talvevo.pki.core.Request request) throws Exception {
		return (Response) connector(party).doBusiness(request);
	}

	/**
	 * The Struts context in which a console action runs outside the web server: a request from
	 * 127.0.0.1, a servlet context that keeps uploads in the folder, and a new session (returned)
	 * with the party as operator. ActionContext.setContext(null) ends it.
	 */
	public static Map<String, Object> console(Party operator, final File uploads) {
		ConfigurationManager configuration = new ConfigurationManager();
		configuration.addContainerProvider(new XWorkConfigurationProvider());
		Container container = configuration.getConfiguration().getContainer();
		ValueStack stack = container.getInstance(ValueStackFactory.class).createValueStack();
		stack.getContext().put(ActionContext.CONTAINER, container);
		ActionContext.setContext(new ActionContext(stack.getContext()));
		ServletActionContext.setServletContext((ServletContext) Proxy.newProxyInstance(
				ServletContext.class.getClassLoader(), new Class<?>[] { ServletContext.class },
				(p, m, a) -> m.getName().equals("getAttribute") && ServletContext.TEMPDIR.equals(a[0]) ? uploads : null));
		ServletActionContext.setRequest((HttpServletRequest) Proxy.newProxyInstance(
				HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getRemoteAddr") ? "127.0.0.1" : null));
		Map<String, Object> session = new HashMap<String, Object>();
		session.put("operator", operator.operator);
		ActionContext.getContext().setSession(session);
		return session;
	}

	private void dropDatabases() {
		String url = CurrentDBConfigBean.getInstance().getCdriverUrl();
		String server = url.substring(0, url.lastIndexOf('/') + 1);
		try {
			Connection c = DriverManager.getConnection(server, "root", "");
			try {
				Statement s = c.createStatement();
				for (String db : new String[] { "km_cur", "km_sto", "km_arc" })
					s.executeUpdate("DROP DATABASE IF EXISTS " + db + suffix);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			System.err.println("dropping the test databases failed: " + e);
		}
	}
}
