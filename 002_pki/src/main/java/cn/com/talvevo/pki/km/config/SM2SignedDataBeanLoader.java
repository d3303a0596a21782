/*
 * Fills the sm2signeddata beans, including SM2SignedDataConfigBean, from
 * ./config/km/SM2SignedData.xml through a ConfigBeanLoader. KMConsoleBusinessConfig records a
 * failure in errorList.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.pki.config.ConfigBeanLoader;

/**
 * @description: SM2数据签名/验签配置文件加载类
 */
public class SM2SignedDataBeanLoader{

  /**
   * 该方法会将其在  SM2SignedData.xml 文件中的配置属性加载到beans中
   * @throws Exception 直接冒泡
   */
  public void loadConfig() throws Exception {
    
    ConfigBeanLoader loader = new ConfigBeanLoader();
    // The package name must be the one the bean classes live in for the loader to fill them.
    loader.setPackageName("cn.com.talvevo.pki.km.config.sm2signeddata");
    loader.load("./config/km/SM2SignedData.xml");
  }
}
