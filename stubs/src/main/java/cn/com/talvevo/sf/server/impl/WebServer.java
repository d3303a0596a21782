// Stand-in for the outside server framework (cn.com.talvevo.sf.server.impl): the web server, an
// embedded Jetty serving one web app folder (web.xml, JSP through apache-jsp), over TLS when the
// server config gives an SSLConfig (the TLS client certificate reaches the request as
// javax.servlet.request.X509Certificate). A server config giving port 0 leaves the port to the
// "port" property.
package cn.com.talvevo.sf.server.impl;

import java.util.Arrays;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebServer extends BaseServer {

	private String webAppPath;
	private String contextPath = "/";
	private int port;
	private volatile Server server;

	public synchronized void start() throws Exception {
		if (isRunning())
			return;
		int port = getServerConfig().getPort() == 0 && this.port > 0 ? this.port : configuredPort();
		SSLConfig ssl = getServerConfig().getSSLConfig();
		Server jetty = new Server();
		ServerConnector connector;
		if (ssl != null) {
			SslContextFactory.Server factory = new SslContextFactory.Server();
			factory.setSslContext(createSSLContext(ssl));
			if (needClientAuth(ssl))
				factory.setNeedClientAuth(true);
			else
				factory.setWantClientAuth(true);
			HttpConfiguration https = new HttpConfiguration();
			https.addCustomizer(new SecureRequestCustomizer());
			connector = new ServerConnector(jetty, new SslConnectionFactory(factory, "http/1.1"),
					new HttpConnectionFactory(https));
		} else {
			connector = new ServerConnector(jetty);
		}
		connector.setPort(port);
		connector.setHost(configuredIp());
		jetty.addConnector(connector);

		WebAppContext app = new WebAppContext();
		app.setContextPath(contextPath);
		app.setWar(webAppPath);
		// the web app's classes come from the program's own class path
		app.setParentLoaderPriority(true);
		app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/[^/]*(jstl|taglibs|struts2-core|struts2-json)[^/]*\\.jar$");
		app.setAttribute("org.eclipse.jetty.containerInitializers",
				Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		app.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		app.addBean(new ServletContainerInitializersStarter(app), true);
		jetty.setHandler(app);
		jetty.start();
		server = jetty;
	}

	public synchronized void stop() {
		try {
			if (server != null)
				server.stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			server = null;
		}
	}

	public boolean isRunning() {
		Server s = server;
		return s != null && s.isRunning();
	}

	public String getWebAppPath() {
		return webAppPath;
	}

	public void setWebAppPath(String webAppPath) {
		this.webAppPath = webAppPath;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
}
