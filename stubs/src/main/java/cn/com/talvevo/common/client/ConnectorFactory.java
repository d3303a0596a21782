// Stand-in for the outside update-centre client (cn.com.talvevo.common.client): gives the connector
// for a configuration.
package cn.com.talvevo.common.client;

public class ConnectorFactory {

	public static IConnector getConnector(Configuration config) {
		return new SocketConnector(config);
	}
}
