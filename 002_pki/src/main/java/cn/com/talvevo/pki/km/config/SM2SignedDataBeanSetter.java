/*
 * Writes the sm2signeddata beans back to ./config/km/SM2SignedData.xml through ConfigBeanSetter,
 * the reverse of SM2SignedDataBeanLoader.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.util.ExceptionManager;

/**
 * @description: SM2数据签名/验签配置文件保存类
 */
public class SM2SignedDataBeanSetter {

  public void saveConfig() throws IDAException {

    ConfigBeanSetter configBeanSetter = new ConfigBeanSetter();
    configBeanSetter.setPackageName("cn.com.talvevo.pki.km.config.sm2signeddata");
    ExceptionManager em = ExceptionManager.getInstance();
    try {
      configBeanSetter.set("./config/km/SM2SignedData.xml");
    } catch (Exception e) {
      // The exception is wrapped in IDAException, with a description looked up by message key and
      // the original kept as cause.
      throw new IDAException(em.getErrDesc("m.SM2SignedDataBeanSetter.saveSM2SignedDataFailed"), e);
    }
  }

}
