// Stand-in for the outside server framework (cn.com.talvevo.sf.server): the Spring bean
// "serverEngine" holding the configured socket and web servers.
package cn.com.talvevo.sf.server;

import cn.com.talvevo.sf.server.impl.BaseServer;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerEngine {

	private static final Logger log = LoggerFactory.getLogger(ServerEngine.class);

	private List<BaseServer> servers = new ArrayList<BaseServer>();

	/**
	 * Runs each server's business set-up, then starts it. A set-up that fails is logged and the
	 * server still starts; a server whose start fails is logged and left stopped.
	 */
	public void startDefault() {
		for (BaseServer server : servers) {
			try {
				if (server.getBusinessConfig() != null)
					server.getBusinessConfig().initBusinessConfig();
			} catch (Throwable e) {
				log.error("business config of server " + server.getName() + " failed", e);
			}
			try {
				server.start();
				log.info("server " + server.getName() + " started");
			} catch (Throwable e) {
				log.error("server " + server.getName() + " not started", e);
			}
		}
	}

	public void stop() {
		for (BaseServer server : servers)
			server.stop();
	}

	public boolean isRunning(String name) {
		for (BaseServer server : servers) {
			if (server.getName().equals(name) && server.isRunning())
				return true;
		}
		return false;
	}

	public List<BaseServer> getServers() {
		return servers;
	}

	public void setServers(List<BaseServer> servers) {
		this.servers = servers;
	}
}
