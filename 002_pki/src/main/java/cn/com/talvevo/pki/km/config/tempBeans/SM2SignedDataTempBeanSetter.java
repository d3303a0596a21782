/*
 * Saves SM2 signed-data temporary settings to ./config/km/SM2SignedDataTemp.xml through a
 * ConfigBeanSetter using this package name, and turns any failure into an IDAException.
 */
package cn.com.talvevo.pki.km.config.tempBeans;

import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.util.ExceptionManager;

/**
 * 用于保存SM2SignedData临时配置
 *
 */
public class SM2SignedDataTempBeanSetter {

	/**
	 * 将配置保存到XML文件
	 * @throws IDAException 
	 */
	public void saveConfig() throws IDAException{
        ConfigBeanSetter configBeanSetter = new ConfigBeanSetter();
        configBeanSetter.setPackageName("cn.com.talvevo.pki.km.config.tempBeans");
        ExceptionManager em = ExceptionManager.getInstance();
		try {
			// Writes to the same relative path the matching loader reads.
			configBeanSetter.set("./config/km/SM2SignedDataTemp.xml");
		} catch (Exception e) {
			// Wraps the failure with a message looked up by key and keeps the cause; nothing is
			// logged here.
			throw new IDAException(em.getErrDesc("m.SM2SignedDataTempBeanSetter.saveSM2SignedDataTempFailed"), e);
		}
	}
}
