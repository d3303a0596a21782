/*
 * Supplies console web server settings: port 0, and the inherited SSL settings only once KM init
 * is "true", with client authentication forced off.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.sf.server.impl.SSLConfig;

public class KMConsoleWebServerConfig extends KMServerConfig {

  @Override
  public int getPort() {
    // Returns 0 without consulting any port setting; KMServerConfig also uses 0 when no port is
    // configured.
    return 0;
  }

  @Override
  public SSLConfig getSSLConfig() {
    KMConfigBean bean = KMConfigBean.getInstance();
    SSLConfig sslConfig = null;
    String init = bean.getKmInit();
    if ("true".equals(init)) {//密钥管理服务初始化成功后才设置sslConfig
      sslConfig = super.getSSLConfig();
    }
    // The config is null when init isn't "true" or when the parent returns null (SM2 key type or
    // comm type "0"). Otherwise client authentication is set to "false" even where the parent
    // chose "true".
    if (sslConfig != null)
      sslConfig.setNeedClientAuth("false");
    return sslConfig;
  }

  private SSLConfig getDefaultSSLConfig() {
    String keyStorePath = "./keystore/keystore";
    String keyStorePassword = "11111111";
    String trustKeyStorePath = "./keystore/cacerts";
    String trustKeyStorePassword = "changeit";
    SSLConfig sslConfig = new SSLConfig();
    sslConfig.setKeyStoreType("JKS");
    sslConfig.setKeyStorePath(keyStorePath);
    sslConfig.setKeyStorePassword(keyStorePassword);
    sslConfig.setTrustStoreType("JKS");
    sslConfig.setTrustStorePath(trustKeyStorePath);
    sslConfig.setTrustStorePassword(trustKeyStorePassword);
    sslConfig.setNeedClientAuth("false");
    sslConfig.setProtocol("SSLV3");
    InternalConfig internalConfig = InternalConfig.getInstance();
    String sessionTimeoutStr = internalConfig.getValue("R1");
    sslConfig.setSslSessionTimeout(Long.parseLong(sessionTimeoutStr));
    return sslConfig;
  }
}
