import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;

/**
 * Sends one request to the CA service port (caServicePort 8002, TLS with client certificates) through
 * the toolkit's REMOTE connector: CTMLGET, the template list, as the super administrator whose key
 * bin/init.sh put in keystore/superAdmin.jks (password of the communication keystore), and prints the
 * response's code and message. Run from the home (bin/request.sh).
 */
public class CaRequest {
	public static void main(String[] args) throws Exception {
		Configuration config = new Configuration();
		config.setConnectorType(Configuration.CONNECTOR_TYPE_REMOATE);
		config.setServerIP("127.0.0.1");
		config.setServerPort(8002);
		config.setDeviceID("JSOFT_LIB");
		config.setUserKeyType(Configuration.KEYTYPE_JKS);
		// Relative path, resolved against the working directory, so the program has to be started
		// from the home.
		config.setUserKeyPath("keystore/superAdmin.jks");
		config.setUserKeyPassword("11111111".toCharArray());
		IConnector connector = ConnectorFactory.getConnector(config);
		CtmlQueryRequest request = new CtmlQueryRequest();
		// Statuses are joined with "|", so both unused and in-use templates are listed.
		request.setStatus("UNUSED|USING");
		Response response = (Response) connector.doBusiness(request);
		System.out.println(request.getReqType() + " -> " + response.getClass().getSimpleName() + " err="
				+ response.getErr() + " msg=" + response.getMsg());
		// The exit status is 0 even when err reports a failure; only an exception thrown earlier
		// changes it.
		System.exit(0);
	}
}
