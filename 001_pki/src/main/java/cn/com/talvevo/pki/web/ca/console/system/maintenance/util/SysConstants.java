/*
 * Holds process-wide settings for system maintenance: busy flags, file-system paths, property key
 * names for backup and FTP settings, and short status codes. Most paths are built once, when the
 * class loads, from the working directory (user.dir) under the ant_perform and config folders. The
 * fields are public, static and mostly non-final, so every caller shares one copy, and the setters
 * below replace several paths at run time. The flags start false and are read and written directly
 * by callers.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.util;

import java.io.File;

public class SysConstants {
	/**
	 * Shared mutable state: one value per JVM, seen by every caller that reads or sets it.
	 */
	public static boolean isBusy = false;
	public static boolean isUploadBusy = false;
	public static boolean isMigrateBusy = false;//备份迁移
	public static boolean isDownloadBusy = false;
	
	
	/** 迁移 常量 */
	public static String tempFilePath = System.getProperty("user.dir") + File.separator + "ant_perform" + File.separator + "_temp" + File.separator + "package.zip";
	
	/**
	 * Sits in the same _temp folder as package.zip; for example, with user.dir /opt/ca on Unix
	 * this resolves to /opt/ca/ant_perform/_temp/upgrade.zip.
	 */
	public static String TEMP_UPGRADE_PATH = System.getProperty("user.dir") + File.separator + "ant_perform" + File.separator + "_temp" + File.separator + "upgrade.zip";
	
	public static String initPackagePath = System.getProperty("user.dir") + File.separator + "ant_perform" + File.separator + "initpackage";

	/**
	 * Ends with a separator, so callers can append a bare file name directly.
	 */
	public static String tempFolderPath = System.getProperty("user.dir") + File.separator + "ant_perform" + File.separator + "_temp" + File.separator;
	
	/**
	 * The backup and _temp folders each keep their own build.xml, and these two fields point to
	 * them.
	 */
	public static String backup_ant = System.getProperty("user.dir") + File.separator + "ant_perform" + File.separator + "backup"+File.separator+"build.xml";
	
	public static String temp_ant = System.getProperty("user.dir") + File.separator + "ant_perform" + File.separator + "_temp"+File.separator+"build.xml";
	
	public static String propertiesFilePath = System.getProperty("user.dir") + File.separator + "ant_perform" + File.separator + "build.properties";
	
	/**
	 * Lives under config/sysmaintain, not under ant_perform like the other paths.
	 */
	public static String configFilePath = System.getProperty("user.dir") + File.separator + "config"+File.separator+"sysmaintain"+ File.separator + "config.properties";
	
	public static String updateHistoryXmlPath = System.getProperty("user.dir") + File.separator + "ant_perform" + File.separator + "data"+File.separator+"updateHistory.xml";
	
	/**
	 * Unlike most paths here, this one is relative and resolves against the working directory when
	 * it is opened.
	 */
	public static final String LIVE_TK_PATH = "config/sysmaintain/tk-liveupdate.properties";
	public static final String LIVE_TEST_PATH = "config/sysmaintain/tk-liveupdate-test.properties";
	
	//备份位置、间隔 群组常量
	public static String save_location = "0";//默认存放本地=0，备份到FTP=1
	/**
	 * Together with save_location this gives the two backup-place codes; setSave_ftp can replace
	 * this one.
	 */
	public static String save_ftp = "1";
	public static String backup_manual = "0";//手动备份=0，自动备份=1
	public static String backup_auto = "1";
	/**
	 * A third backup-type code, next to the manual and automatic ones.
	 */
	public static String backup_auto_upgrade = "2";
	
	//备份位置 常量
	public static String backup_place_str = "backup_place";
	/**
	 * These are property key names, not values; they are looked up in the backup settings.
	 */
	public static String ftp_url_str = "ftp_ip";
	public static String ftp_port_str = "ftp_port";
	public static String ftp_user_str = "ftp_user";
	public static String ftp_pass_str = "ftp_pass";
	public static String ftp_folder_str = "ftp_folder";
	//备份间隔
	public static String backup_auto_str = "backup_auto";
	/**
	 * Key names for the scheduling of automatic backups and for the maximum number of backups to
	 * keep.
	 */
	public static String task_type_str = "task_type";
	public static String task_plan_str = "task_plan";
	public static String task_starttime_str = "task_starttime";
	public static String backup_maxnum = "backup_maxnum";
	//配置文件路径前缀
	public static String tk_config_path = System.getProperty("user.dir")+File.separator+"config"+File.separator;
	
	
	//TomcatUpdate的配置
	public static String UPGRADE_TK_PATH = System.getProperty("user.dir")+File.separator+"config"+File.separator+"sysmaintain"+ File.separator + "tk-upgrade.properties";
	//存储class目录
	public static String UPGRADE_CLASS_PATH = "ant_perform"+File.separator+"_temp"+File.separator+"package"+File.separator+"class"+File.separator;
	//记录升级包中的class文件类型配置
	public static String UPGRADE_CLASS_CONF_PATH = System.getProperty("user.dir")+File.separator+"ant_perform/_temp/package/class.properties";
	
	//补丁升级结果
	public static String upgrade_success = "1";
	/**
	 * Paired with upgrade_success as the string result codes "1" and "0".
	 */
	public static String upgrade_failed = "0";
	
	//补丁下载页面状态
	public static final String DOWNLOADED = "1"; //已下载
	public static final String UNDOWNLOAD = "0";//未下载
	
	public static final String SUCCESS = "success";
	
	/**
	 * Each setter replaces only its own field. Related paths such as tempFilePath and
	 * tempFolderPath are not rebuilt together.
	 */
	public static void setTempFilePath(String tempFilePath) {
		SysConstants.tempFilePath = tempFilePath;
	}

	public static void setInitPackagePath(String initPackagePath) {
		SysConstants.initPackagePath = initPackagePath;
	}

	public static void setTempFolderPath(String tempFolderPath) {
		SysConstants.tempFolderPath = tempFolderPath;
	}

	public static void setBackup_ant(String backupAnt) {
		backup_ant = backupAnt;
	}

	public static void setTemp_ant(String tempAnt) {
		temp_ant = tempAnt;
	}

	public static void setPropertiesFilePath(String propertiesFilePath) {
		SysConstants.propertiesFilePath = propertiesFilePath;
	}

	public static void setConfigFilePath(String configFilePath) {
		SysConstants.configFilePath = configFilePath;
	}

	public static void setUpdateHistoryXmlPath(String updateHistoryXmlPath) {
		SysConstants.updateHistoryXmlPath = updateHistoryXmlPath;
	}
	
	public static void setSave_ftp(String saveFtp) {
		save_ftp = saveFtp;
	}

	/**
	 * These two live under config/system, not config/sysmaintain.
	 */
	public static String updateFilePath = System.getProperty("user.dir") + File.separator  + "config"  + File.separator  
											+ "system" + File.separator +"update.properties";
	public static String backupFilePath = System.getProperty("user.dir") + File.separator  + "config"   + File.separator  
											+ "system" + File.separator +"backup.properties";
	/**
	 * Two status codes: "2" marks update and "1" marks recover.
	 */
	public static String osstate_update = "2";
	public static String osstate_recover = "1";
	
	/**
	 * Fixed names used to identify the two timer tasks.
	 */
	public static final String PatchListTimerTask = "PatchListTimerTask";//补丁版本同步
	public static final String BackupTimerTask = "BackupTimerTask";//自动备份
}
