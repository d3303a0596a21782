/*
 * Supplies the port and TLS settings of a server through IServerConfig: the port comes from
 * CAConfigBean, and the TLS settings come from CAKeyStoreConfigBean and InternalConfig values;
 * getIp returns null.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.sf.server.IServerConfig;
import cn.com.talvevo.sf.server.impl.SSLConfig;

public class UserSelfServerConfig implements IServerConfig {
    public String getIp() {
        return null;
    }

    public int getPort() {
    	CAConfigBean caConfig = CAConfigBean.getInstance();
    	String userSelfPort= caConfig.getUserSelfPort();
    	// A null or empty value gives port 0, text such as "8443" parses to 8443, and non-numeric
    	// text makes parseInt throw NumberFormatException.
    	if(userSelfPort == null || "".equals(userSelfPort))
    		return 0;
    	return Integer.parseInt(userSelfPort);
    }

    @Override
    public SSLConfig getSSLConfig() {
    	String isSingle = InternalConfig.getInstance().getValue("R68");
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		String device = keyStoreConfig.getCaCommDevice();
		String commKeyStore = keyStoreConfig.getCommKeyStore();
    	String pwd = keyStoreConfig.getCommKeyStorePassword();
		String keyType = keyStoreConfig.getCommKeyType();
    	// When the key type is SM2 or R68 is "0", no SSLConfig is built and null is returned.
    	if(keyType.equals("SM2") || "0".equals(isSingle)) {
    		return null;
    	}
    	SSLConfig config = new SSLConfig();
		if(device.equalsIgnoreCase("JSOFT_LIB")){
    		config.setKeyStoreType("JKS");
			config.setKeyStorePath(commKeyStore);
			config.setKeyStorePassword(pwd);
		}else{
			// For any device other than JSOFT_LIB there is no keystore path, and the PKCS11 config
			// name comes from a pooled RSA session; an exception in that lookup is swallowed,
			// leaving the name unset.
			config.setKeyStoreType("PKCS11");
			config.setKeyStorePath(null);
			config.setKeyStorePassword(pwd);
			try {
				Session session = SessionPool.getInstance().getSession("RSA");
				PKIToolConfig cfgTag = session.getCfgTag();
				String pkcs11Name = cfgTag.getP11Config();
				config.setCfgName(pkcs11Name);
			} catch (Exception e) {}
	}
		// Both branches reuse commKeyStore and its password as a JKS trust store.
		config.setTrustStoreType("JKS");
		config.setTrustStorePath(commKeyStore);
		config.setTrustStorePassword(pwd);
		config.setNeedClientAuth("false");
		config.setProtocol("TLS");
		InternalConfig ir = InternalConfig.getInstance();
		String sessionTimeout = ir.getValue("R1");
		// R1 must hold a decimal long, else parseLong throws.
		config.setSslSessionTimeout(Long.parseLong(sessionTimeout));
        	return config;
    }
	
}
