package cn.com.talvevo.pki.ca;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.pki.ca.config.BusinessConfigLoader;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.ca.initserver.InitCA;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.sf.control.BSession;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.config.ConfigurationManager;
import com.opensymphony.xwork2.config.providers.XWorkConfigurationProvider;
import com.opensymphony.xwork2.inject.Container;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Random;

import org.aopalliance.aop.Advice;
import org.apache.log4j.PropertyConfigurator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.LoggerFactory;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AbstractAspectJAdvice;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.ApplicationContext;

/**
 * Test set-up shared by the CA tests (run in target/ca-home, a fresh copy of 001_pki/home): once
 * per JVM, initialises the CA there with InitCA (the console's init steps) against a fresh database
 * ca_t&lt;n&gt; (dropped at JVM exit), then runs the CA service's business set-up
 * (BusinessConfigLoader.load), which stops at the licence check as it does in the server, and the
 * steps of load that follow the check (signing keystore, root certificates, templates, custom
 * extensions, SM2 key config). Requests go through LOCAL connectors to "caController", as the
 * console sends them; the operators are the super and audit administrators InitCA made.
 */
public final class CaTestHome {

	private static CaTestHome instance;

	public final String database = "ca_t" + Math.abs(new Random().nextInt(1000000));
	public InitCA init;
	public Operator superAdmin;
	public Operator auditAdmin;

	public static synchronized CaTestHome get() throws Exception {
		if (instance == null) {
			CaTestHome home = new CaTestHome();
			home.start();
			instance = home;
		}
		return instance;
	}

	private void start() throws Exception {
		Security.removeProvider(new BouncyCastleProvider().getName());
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		JITLogManager.initialize("./config/ca/logConfig.xml");
		PropertyConfigurator.configure("./config/ca/log4j.properties");
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(lc);
		lc.reset();
		configurator.doConfigure("./config/ca/logback.xml");

		File config = new File("./config/ca/CAConfig.xml");
		String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		xml = xml.replaceAll("(jdbc:mysql://[^/<]*/)[^?<]*", "$1" + database);
		Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// a home copy left by an earlier run keeps its key stores: start from none, as a fresh copy
		File[] stores = new File("./keystore").listFiles();
		for (int i = 0; stores != null && i < stores.length; i++)
			stores[i].delete();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				dropDatabase();
			}
		});

		init = new InitCA();
		init.init();
		try {
			BusinessConfigLoader.load();
			throw new IllegalStateException("BusinessConfigLoader.load passed the licence check");
		} catch (NullPointerException refused) {
			// the licence is refused: load stops at the check, as in the server
		}
		ApplicationContext context = CAApplicationContext.getInstance();
		RootCertConfig.getInstance().readSigningCertKeyStore();
		IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
		rootCertManager.refresh();
		if (rootCertManager.getCurrentCaId() == 0)
			BusinessConfigLoader.saveRootCert();
		((ICtmlManager) context.getBean("ctmlBizz")).refresh();
		((ISelfExtManager) context.getBean("selfExtBizz")).refresh();
		while (!BusinessConfigLoader.certCountFlag || !BusinessConfigLoader.adminInfoFlag)
			Thread.sleep(100);
		SM2KeyConfig.init("./config/ca/SM2KeyConfig.xml");

		superAdmin = operator(SystemCertManagerFactory.newInstance().getSuperAdminCert());
		auditAdmin = operator(SystemCertManagerFactory.newInstance().getAuditAdminCert());
	}

	private static Operator operator(SystemCert cert) {
		Operator operator = new Operator();
		operator.setOperatorSN(cert.getCertSN());
		operator.setOperatorDN(cert.getSubject());
		operator.setOperatorCert(cert.getCertEntity());
		return operator;
	}

	/** The LOCAL connector to "caController" with the operator. */
	public IConnector connector(Operator operator) {
		Configuration config = new Configuration();
		config.setConnectorType(Configuration.CONNECTOR_TYPE_LOCAL);
		config.setControllerName("caController");
		IConnector connector = ConnectorFactory.getConnector(config);
		connector.setOperator(operator);
		return connector;
	}

	public Response send(Operator operator, Request request) throws Exception {
		return (Response) connector(operator).doBusiness(request);
	}

	/**
	 * Sends the request to the handler bean of its type, as caController does, with the handler's
	 * service joined to every advice of the CA's Spring XML except the licence check
	 * (SRQ05LicenseCheckAdvice refuses every request, as no licence exists): the job behind the check.
	 */
	public Response sendPastLicence(Operator operator, Request request) throws Exception {
		BaseBusinessHandler handler = (BaseBusinessHandler) CAApplicationContext.getInstance()
				.getBean(request.getReqType());
		if (handler.getService() instanceof Advised) {
			Advised advised = (Advised) handler.getService();
			ProxyFactory factory = new ProxyFactory();
			factory.setTargetSource(advised.getTargetSource());
			factory.setInterfaces(advised.getProxiedInterfaces());
			for (Advisor advisor : advised.getAdvisors()) {
				Advice advice = advisor.getAdvice();
				if (!(advice instanceof AbstractAspectJAdvice)
						|| !"licenseCheckAdvice".equals(((AbstractAspectJAdvice) advice).getAspectName()))
					factory.addAdvisor(advisor);
			}
			handler.setService((IService) factory.getProxy());
		}
		BSession session = new BSession();
		session.setAttribute("requestType", request.getReqType());
		session.setAttribute("operator", operator);
		return (Response) handler.dealRequest(request, session);
	}

	/** The Struts context in which a console action runs outside the web server; ActionContext.setContext(null) ends it. */
	public static void actionContext() {
		ConfigurationManager configuration = new ConfigurationManager();
		configuration.addContainerProvider(new XWorkConfigurationProvider());
		Container container = configuration.getConfiguration().getContainer();
		ValueStack stack = container.getInstance(ValueStackFactory.class).createValueStack();
		stack.getContext().put(ActionContext.CONTAINER, container);
		ActionContext.setContext(new ActionContext(stack.getContext()));
	}

	/** A JDBC connection to the test database (close it). */
	public Connection connection() throws Exception {
		DBConfigBean db = DBConfigBean.getInstance();
		return DriverManager.getConnection(db.getDriverUrl(), db.getDbUser(), db.getDbPassword());
	}

	private void dropDatabase() {
		String url = DBConfigBean.getInstance().getDriverUrl();
		String server = url.substring(0, url.indexOf(database));
		try {
			Connection c = DriverManager.getConnection(server, "root", "");
			try {
				c.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + database);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			System.err.println("dropping the test database failed: " + e);
		}
	}
}
