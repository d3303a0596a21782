// Stand-in for the outside server framework (cn.com.talvevo.sf.server.impl): the web server, an
// embedded Jetty serving one web app folder (web.xml, JSP through apache-jsp), over TLS when the
// server config gives an SSLConfig.
package cn.com.talvevo.sf.server.impl;

import java.util.Arrays;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebServer extends BaseServer {

	private String webAppPath;
	private String contextPath = "/";
	private volatile Server server;

	public synchronized void start() throws Exception {
		if (isRunning())
			return;
		int port = configuredPort();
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
			connector = new ServerConnector(jetty, factory);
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

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
}
