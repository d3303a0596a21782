package cn.com.talvevo.sf.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.BaseBusinessHandler;
import cn.com.talvevo.pki.ca.config.CAServerConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.initserver.TestRoots;
import cn.com.talvevo.pki.ca.monitor.handler.MonitorHandler;
import cn.com.talvevo.pki.ca.monitor.request.MonitorRequest;
import cn.com.talvevo.pki.ca.monitor.response.MonitorResponse;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.sf.control.Controller;
import cn.com.talvevo.sf.control.IContextFactory;
import cn.com.talvevo.sf.server.impl.BaseServer;
import cn.com.talvevo.sf.server.impl.SocketServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The CA's business port: the server engine's SocketServer on CAServerConfig (port and mutual TLS,
 * comm type 2, from the CA config beans; communication keystore made by the CA's root set-up), a
 * controller routing MONITOR to the CA's BaseBusinessHandler with MonitorHandler, reached by the
 * toolkit's REMOTE connector.
 */
public class ServerEngineConnectorTest {

	private static final String PASSWORD = "11111111";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ServerEngine engine;

	private int port;

	private String commKeyStore;

	private X509Cert commCert;

	@Before
	public void startServer() throws Exception {
		TestRoots.openSoftSession();
		InternalConfig.getInstance().setValue(InternalConfig.COMM_TYPE, "2");
		CAConfigBean ca = CAConfigBean.getInstance();
		ca.setCdp_IsExist(false);
		ca.setCertificatePolicy_IsExist(false);
		ca.setKeyUsage_IsExist(false);
		ca.setBasicConstraints_IsExist(false);
		commKeyStore = new File(tmp.getRoot(), "keystore/commKey.jks").getPath();
		commCert = new X509Cert(TestRoots.create("CN=CA Comm,O=JIT,C=CN", commKeyStore, PASSWORD).getRootCert());

		ServerSocket probe = new ServerSocket(0);
		port = probe.getLocalPort();
		probe.close();
		ca.setCaServicePort(Integer.toString(port));
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		keyStoreConfig.setCaCommDevice("JSOFT_LIB");
		keyStoreConfig.setCommKeyType("RSA");
		keyStoreConfig.setCommKeyStore(commKeyStore);
		keyStoreConfig.setCommKeyStorePassword(PASSWORD);

		BaseBusinessHandler handler = new BaseBusinessHandler();
		handler.setService(new MonitorHandler());
		final GenericApplicationContext context = new GenericApplicationContext();
		context.getBeanFactory().registerSingleton("MONITOR", handler);
		context.refresh();
		Controller controller = new Controller();
		controller.setContextFactory(new IContextFactory() {
			public ApplicationContext getInstance() {
				return context;
			}

			public void clear() {
			}
		});
		SocketServer server = new SocketServer();
		server.setName("SocketServer");
		server.setServerConfig(new CAServerConfig());
		server.setController(controller);
		List<BaseServer> servers = new ArrayList<BaseServer>();
		servers.add(server);
		engine = new ServerEngine();
		engine.setServers(servers);
		engine.startDefault();
	}

	@After
	public void stopServer() {
		engine.stop();
	}

	private IConnector connector(String keyStorePath) {
		Configuration config = new Configuration();
		config.setConnectorType(Configuration.CONNECTOR_TYPE_REMOATE);
		config.setServerIP("127.0.0.1");
		config.setServerPort(port);
		config.setDeviceID("JSOFT_LIB");
		config.setUserKeyPath(keyStorePath);
		config.setUserKeyPassword(PASSWORD.toCharArray());
		return ConnectorFactory.getConnector(config);
	}

	@Test
	public void monitorRequestIsAnsweredByTheCAHandler() throws Exception {
		assertTrue(engine.isRunning("SocketServer"));

		MonitorResponse response = (MonitorResponse) connector(commKeyStore).doBusiness(new MonitorRequest());

		assertEquals("0", response.getErr());
		assertTrue(response.getCaDetail(), response.getCaDetail().startsWith("["));
		assertTrue(response.getResultLine(), response.getResultLine().contains("\"GALAXY\""));
	}

	@Test
	public void clientWithAnUntrustedCertificateIsRefused() throws Exception {
		String clientKeyStore = new File(tmp.getRoot(), "client/clientKey.jks").getPath();
		TestRoots.create("CN=Unknown Client,O=JIT,C=CN", clientKeyStore, PASSWORD);
		new KeyStoreManager().setTrustCert(clientKeyStore, PASSWORD, commCert);
		try {
			connector(clientKeyStore).doBusiness(new MonitorRequest());
			fail("the server answered a client whose certificate it does not trust");
		} catch (Exception expected) {
			// the server ends the TLS handshake
		}
	}

	@Test
	public void hardwareDeviceOnAVmOfAnotherVendorTakesThePkcs11Path() throws Exception {
		Properties saved = (Properties) System.getProperties().clone();
		System.setProperty("java.vm.vendor", "Eclipse Adoptium");
		Configuration config = new Configuration();
		config.setConnectorType(Configuration.CONNECTOR_TYPE_REMOATE);
		config.setServerIP("127.0.0.1");
		config.setServerPort(port);
		config.setDeviceID("JSJY05B_LIB");
		config.setCfgName(new File(tmp.getRoot(), "pkcs11.cfg").getPath());
		config.setP11Password(PASSWORD.toCharArray());
		config.setUserKeyPath(commKeyStore);
		try {
			ConnectorFactory.getConnector(config).doBusiness(new MonitorRequest());
			fail("connected without a PKCS#11 device");
		} catch (Exception expected) {
			// there is no PKCS#11 device here, but the SunPKCS11 path is taken
			assertFalse(expected.toString(), expected instanceof NullPointerException);
			assertEquals("PKCS11", System.getProperty("javax.net.ssl.keyStoreType"));
		} finally {
			System.setProperties(saved);
		}
	}
}
