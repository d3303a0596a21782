/*
 * Produces ./config/ca/CAConfig.xml and loads it. ConfigBeanLoader parses init.xml first, the
 * template bytes are then written unchanged to CAConfig.xml, and ConfigBeanSetter parses that
 * file. Any exception is printed to stderr and turned into a false result.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.config.ConfigBeanSetter;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 
 * <p>描述: 生成CAConfig.xml文件</p>
 * <p>简述: 功能包括：
 * 读取ca/init.xml的参数配置，
 * 根据CAConfig.tmpl模版文件，生成出CAConfig.xml配置文件，
 * 然后解析生成的配置文件。</p>
 *
 */
public class GenCAConfigFile {

	/**
	 * 
	 * <p>描述: 生成CAConfig.xml文件</p>
	 * @return 成功返回true，出错返回false
	 */
	public boolean generateCAConfigFile() {
		
		try {
			
			// 1、读取并解析ca/init.xml
			ConfigBeanLoader configBeanLoader = new ConfigBeanLoader();
			// The paths are relative, so they resolve against the process working directory.
			configBeanLoader.load("./config/ca/init.xml");
			
			// 2、生成配置文件
			FileInputStream fin = new FileInputStream(
					"./config/ca/internal/CAConfig.tmpl");
			byte[] data = new byte[fin.available()];
			fin.read(data);
			fin.close();
			FileOutputStream fos = new FileOutputStream(
					"./config/ca/CAConfig.xml");
			fos.write(data);
			fos.close();

			// 3、解析配置文件
			ConfigBeanSetter configBeanSetter = new ConfigBeanSetter();
			configBeanSetter.set("./config/ca/CAConfig.xml");
		} catch (Exception ex) {
			System.err.println("generate CAConfig.xml error: " + ex.toString());
			
			// Callers get no exception, only false, so the printed message is the only detail of
			// what failed.
			return false;
		}
		
		return true;
	}
}
