/*
 * Hooks startup to BusinessConfigLoader.load and finalize to BusinessConfigLoader.unload.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.sf.server.IBusinessConfig;

public class KMBusinessConfig implements IBusinessConfig
{
	public void initBusinessConfig() throws Exception
	{
		BusinessConfigLoader.load();
	}

	@Override
	public void finalize()
	{
		BusinessConfigLoader.unload();
	}
}
