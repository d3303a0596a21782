/*
 * Static helpers that load, save and update single keys in a properties file given by path,
 * wrapping any failure in MaintenanceException.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.util;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class PropsUtil {

	public static Properties load(String fn) throws MaintenanceException {
		Properties pro = new Properties();
		FileInputStream fis = null;
		try {
			// A blank path skips reading and returns an empty Properties.
			if(StringUtils.isNotBlank(fn)){
				fis = new FileInputStream(fn);
				pro.load(fis);
			}
		} catch (Throwable t) {
			throw new MaintenanceException("config.properties文件不存在", t, null);
		}finally{
				// closeQuietly accepts the null stream left when nothing was opened.
				IOUtils.closeQuietly(fis);
		}
		return pro;
	}

	public static void save(String fn, Properties pro)
			throws MaintenanceException {
		FileOutputStream fos = null;
		try {
			// A blank path writes nothing and reports no error.
			if(StringUtils.isNotBlank(fn)){
				fos = new FileOutputStream(fn);
				pro.store(fos, null);
			}
		} catch (Throwable t) {
			throw new MaintenanceException("保存备份配置失败", t, null);
		}finally{
			IOUtils.closeQuietly(fos);
		}
	}

	public static void saveByStr(String fn, String key, String value)
			throws MaintenanceException {
		// Read-modify-write: the file is loaded, one key replaced and the whole set stored; a null
		// key or value makes put throw NullPointerException.
		Properties pro=load(fn);
		pro.put(key,value);
		save(fn,pro);
	}

	public static String getByName(String fn,String key) throws MaintenanceException{
		// Returns null when the key is absent.
		return load(fn).getProperty(key);
	}
}
