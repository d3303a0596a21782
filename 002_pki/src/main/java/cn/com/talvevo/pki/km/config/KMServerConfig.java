/*
 * Builds the KM service's address, port and SSL settings from KMConfigBean, KeyStoreConfigBean and
 * InternalConfig keys, and subclasses override the port or SSL part. The SSL setup uses a JKS file
 * for a software device and otherwise PKCS11 through the "RSA" session in SessionPool. That
 * session therefore has to be opened first, as KMConsoleBusinessConfig does, or the PKCS11 config
 * lacks its cfgName.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.sf.server.IServerConfig;
import cn.com.talvevo.sf.server.impl.SSLConfig;

public class KMServerConfig implements IServerConfig {

  public String getIp() {
    // No address is given.
    return null;
  }

  public int getPort() {
    KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
    String port = keyStoreConfig.getKmServicePort();
    if (port != null && !"".equals(port)) {
      // A null or empty port gives 0, and a non-numeric value throws NumberFormatException.
      return Integer.parseInt(port);
    } else {
      return 0;
    }
  }

  public SSLConfig getSSLConfig() {
    String commType = InternalConfig.getInstance().getValue("R68");
    KeyStoreConfigBean keyStoreConfig = KeyStoreConfigBean.getInstance();
    String device = keyStoreConfig.getCommKeyDevice();
    String keyStorePath = keyStoreConfig.getCommKeyStore();
    String keyStorePassword = keyStoreConfig.getCommKeyStorePassword();
    String keyType = keyStoreConfig.getCommKeyType();

    // An SM2 communication key or comm type "0" means no SSL config at all.
    if (keyType.equals("SM2") || "0".equals(commType)) {
      // 不返回 SSLConfig
      return null;
    }

    SSLConfig sslConfig = new SSLConfig();
    // The device name is compared ignoring case; any other device is treated as a PKCS11 token.
    if (device.equalsIgnoreCase("JSOFT_LIB")) {
      sslConfig.setKeyStoreType("JKS");
      sslConfig.setKeyStorePath(keyStorePath);
      sslConfig.setKeyStorePassword(keyStorePassword);
    } else {
      sslConfig.setKeyStoreType("PKCS11");
      sslConfig.setKeyStorePath(null);
      sslConfig.setKeyStorePassword(keyStorePassword);
      // Any exception while reading the RSA session's PKCS#11 config is discarded, leaving cfgName
      // and the hard driver unset.
      try {
        Session session = SessionPool.getInstance().getSession("RSA");
        PKIToolConfig pKIToolConfig = session.getCfgTag();
        String cfgName = pKIToolConfig.getP11Config();
        sslConfig.setCfgName(cfgName);
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase().contains("aix")) {
          sslConfig.setHardDriver(cfgName);
        }
      } catch (Exception e) {

      }
    }
    sslConfig.setTrustStoreType("JKS");
    // The trust store reuses the communication keystore path and password, even in the PKCS11
    // branch where the key store path is null.
    sslConfig.setTrustStorePath(keyStorePath);
    sslConfig.setTrustStorePassword(keyStorePassword);

    String needClientAuth = "true";
    // "1" gives one-way TLS ("false"), while "2", null or any unknown value gives client
    // authentication ("true").
    if ("2".equals(commType)) {
      needClientAuth = "true";
    } else if ("1".equals(commType)) {
      needClientAuth = "false";
    } else if ("0".equals(commType)) {
      needClientAuth = "false";
    } else {
      needClientAuth = "true";
    }

    // 双向认证默认设置为true, 单向认证设置为false
    sslConfig.setNeedClientAuth(needClientAuth);
    sslConfig.setProtocol("SSLV3");
    InternalConfig internalConfig = InternalConfig.getInstance();
    String sessionTimeoutStr = internalConfig.getValue("R1");
    // If R1 is missing or not numeric, Long.parseLong throws and no config is returned.
    sslConfig.setSslSessionTimeout(Long.parseLong(sessionTimeoutStr));
    return sslConfig;
  }

}
