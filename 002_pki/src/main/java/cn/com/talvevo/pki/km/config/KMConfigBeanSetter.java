/*
 * Saves the config beans in the KM bean package back to KMConfig.xml through ConfigBeanSetter,
 * turning any failure into an IDAException with a message looked up by key.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.util.ExceptionManager;

public class KMConfigBeanSetter
{
	public void saveConfig() throws IDAException
	{
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName(KMConfigConstant.CONFIG_BEAN_PACKAGE);
		ExceptionManager em =  ExceptionManager.getInstance();
		try
		{
			setter.set(KMConfigConstant.CONFIG_FILE);
		}
		catch (Exception e)
		{
			throw new IDAException(
					em.getErrDesc("m.KMConfigBeanSetter.saveConfigFailed"), e);
		}		
	}
	
	/**
	 * Loads the config, changes the current database driver URL in memory and saves it back to the
	 * config file; any exception is silently discarded.
	 */
	public static void main(String[] args)
	{
		try
		{
			KMConfigBeanLoader loader=new KMConfigBeanLoader();
			loader.loadConfig();
			CurrentDBConfigBean dbConfigBean=CurrentDBConfigBean.getInstance();
			System.out.println(dbConfigBean.getCdriverUrl());
			dbConfigBean.setCdriverUrl("12345678");
			
			KMConfigBeanSetter setter=new KMConfigBeanSetter();
			setter.saveConfig();
		}
		catch(Exception e)
		{
			
		}
	}
}
