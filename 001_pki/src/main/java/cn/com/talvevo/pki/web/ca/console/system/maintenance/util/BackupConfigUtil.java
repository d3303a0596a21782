/*
 * Reads and writes the backup settings kept in config/system/backup.properties under the working
 * directory, mapping them to a BackupConfigeEntity with a nested FTP entity. The writer loads the
 * file first and replaces only the keys it manages, so all other keys survive the rewrite.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.util;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupConfigeEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.FtpConnectEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 备份配置的读写工具类
 *
 */
public class BackupConfigUtil {

	private static final String configPath = System.getProperty("user.dir")+File.separator+"config"+File.separator+"system"+File.separator+"backup.properties";
	
	public static BackupConfigeEntity getBackupConfig() throws Exception{
		
		BackupConfigeEntity bc = null;
		
		InputStream is = null;

		try {
				Properties p = new Properties();
				
				//读取配置信息
				is = new FileInputStream(configPath);
				p.load(is);
				
				bc = new BackupConfigeEntity();
				
				bc.setPosition(p.getProperty("position"));
				
				// A missing or empty localmax becomes "10"; every other key is copied as is, null
				// when absent.
				String localmax = p.getProperty("localmax");
				
				if(localmax!=null&&!"".equals(localmax)){
					bc.setLocalMax(p.getProperty("localmax"));
				}else{
					//默认值为10
					bc.setLocalMax("10");
				}
				
				FtpConnectEntity fc = new FtpConnectEntity();
				
				fc.setAddress(p.getProperty("address"));
				fc.setPort(p.getProperty("port"));
				fc.setUsername(p.getProperty("username"));
				fc.setPassword(p.getProperty("password"));
				fc.setFolder(p.getProperty("folder"));
				
				bc.setFtpConfig(fc);
				
				bc.setAuto(p.getProperty("auto"));
				bc.setPeriodType(p.getProperty("periodType"));
				bc.setPeriod(p.getProperty("period"));
				bc.setStartTime(p.getProperty("startTime"));
				
				//保存数据文件夹所在的路径
				bc.setDatafolderpath(p.getProperty("datafolderpath"));
				//保存数据所用的配置文件路径
				bc.setDataxmlpath(p.getProperty("dataxmlpath"));

		} catch (Exception e) {
			// A missing file or a load error reaches the caller after the stream is closed.
			throw e;
		}finally{
			if(is!=null)
			is.close();
		}
		return bc;
	}
	
	public static void setBackupConfig(BackupConfigeEntity backupconfig) throws Exception{
		InputStream is = null;
		OutputStream os = null;

		try {
				Properties p = new Properties();
				
				//读取配置信息
				is = new FileInputStream(configPath);
				// Loading before writing keeps keys this method never sets, such as localmax,
				// datafolderpath and dataxmlpath.
				p.load(is);
				
				// Properties rejects null values, so a null position, auto, periodType, period or
				// startTime throws NullPointerException and the file is not rewritten.
				p.setProperty("position", backupconfig.getPosition());
				
				FtpConnectEntity fc = backupconfig.getFtpConfig();
				// Without an FTP entity the stored FTP keys keep their old values.
				if(fc!=null){
					p.setProperty("address", fc.getAddress());
					p.setProperty("port", fc.getPort());
					p.setProperty("username", fc.getUsername());
					p.setProperty("password", fc.getPassword());
					p.setProperty("folder", fc.getFolder());
				}
				
				p.setProperty("auto", backupconfig.getAuto());
				p.setProperty("periodType", backupconfig.getPeriodType());
				p.setProperty("period", backupconfig.getPeriod());
				p.setProperty("startTime", backupconfig.getStartTime());
				

				os = new FileOutputStream(configPath);
				// store rewrites the whole file, adding the comment line and a timestamp header.
				p.store(os, "backup.properties");

		} catch (Exception e) {
			throw e;
		}finally{
			if(is!=null)
			is.close();
			if(os!=null)
			os.close();
		}
	}
	
}
