/*
 * Backs up and restores the server's files under the working directory and gathers the database
 * settings needed for a separate database backup. systemBackUp calls createFile, which creates
 * ./backup/<nowTime> and sets the instance fields, then copies ./config, ./keystore and
 * ./license.lce into that folder, deleting the whole folder if any copy fails. getDirectoryList
 * lists those folders by parsing each name as a millisecond count. resume first checks that the
 * chosen folder lies inside ./backup, then copies its entries back over the working directory.
 * getDBBackUpParams reads the database and server configuration singletons and splits the JDBC URL
 * into host, port and database name.
 */
package cn.com.talvevo.pki.web.ca.console.mgr;

import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.console.servercontrol.DirectoryBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Summary: 系统备份与恢复操作类.
 * 
 */
public class SystemBackUpAndResumeMgr {

	private static final Logger log = LoggerFactory.getLogger(SystemBackUpAndResumeMgr.class);

	/**
	 * These fields are set by createFile and read by systemBackUp, so they only hold paths after
	 * createFile has run on the same instance; resume also reassigns destFile.
	 */
	File destFile = null;// 备份文件夹

	File configFlie = null;// config配置文件夹

	File keystoreFlie = null;// keystore存储文件夹

	File timeFile = null;// 备份信息的时间文件夹

	File licenseFlie = null;

	/**
	 * Summary:创建备份文件夹.
	 * 
	 */
	public void createFile(String nowTime) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String nowTime=" + nowTime);
		destFile = new File("./backup");
		// mkdir creates only this one level and its result is not checked; if it fails, the
		// timestamp folder below cannot be created either and TIMEFILE_ERROR is thrown.
		if (!destFile.exists()) {
			destFile.mkdir();
		}
		configFlie = new File("./config");
		keystoreFlie = new File("./keystore");
		timeFile = new File("./backup/" + nowTime);
		licenseFlie = new File("./license.lce");
		// mkdir returns false if the folder already exists or cannot be made, so two backups with
		// the same nowTime fail with TIMEFILE_ERROR instead of mixing their files.
		if (!timeFile.mkdir()) {
			throw new IDAException(ConsoleErrCodeConstant.TIMEFILE_ERROR);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Summary:系统配置文件，密钥库备份.
	 * 
	 * BuniessFlow：系统配置文件，密钥库备份
	 * 
	 * @param nowTime
	 *            文件夹名以当前时间命名
	 * @throws IDAException
	 * @throws IOException
	 */
	public void systemBackUp(String nowTime) throws IOException, IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String nowTime=" + nowTime);
		// createFile must run first because it creates the target folder and sets configFlie,
		// keystoreFlie, licenseFlie and timeFile, which are null on a new instance.
		createFile(nowTime);
		try {
			// copyDirectoryToDirectory puts the folder itself inside the target, giving
			// ./backup/<nowTime>/config rather than config's loose contents.
			FileUtils.copyDirectoryToDirectory(configFlie, timeFile);
		} catch (Exception e) {
			log.error("", e);
			// Deleting the whole timestamp folder on any copy failure keeps a half-made backup out
			// of getDirectoryList and resume. Because the copies run in the order config,
			// keystore, license, a later failure also discards the earlier copies.
			del("./backup/" + nowTime);
			throw new IDAException(ConsoleErrCodeConstant.SYSTEMBACKUP_CONFIG_ERROR, e);
		}
		try {
			FileUtils.copyDirectoryToDirectory(keystoreFlie, timeFile);
		} catch (Exception e) {
			log.error("", e);
			del("./backup/" + nowTime);
			throw new IDAException(ConsoleErrCodeConstant.SYSTEMBACKUP_KEYSTORE_ERROR, e);
		}
		try {
			FileUtils.copyFileToDirectory(licenseFlie, timeFile);
		} catch (Exception e) {
			log.error("", e);
			del("./backup/" + nowTime);
			throw new IDAException(ConsoleErrCodeConstant.SYSTEMBACKUP_LICENSE_ERROR, e);
		}

		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Summary:获取数据库备份信息.
	 * 
	 * BuniessFlow：数据库备份信息
	 * 
	 * @return Map 存储备份信息
	 * @throws IOException
	 * @throws TransformerException
	 * @throws TransformerFactoryConfigurationError
	 * @throws PKIException
	 */
	public Map<String, String> getDBBackUpParams() throws IOException,
			PKIException, TransformerFactoryConfigurationError,
			TransformerException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Map<String, String> paramMap = new HashMap<String, String>();
		DBConfigBean dbConfigBean = DBConfigBean.getInstance();
		ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
		// dbType is stored first because getDBInfoFromUrl reads it back from this same map and
		// then adds ip, port and db to it.
		paramMap.put("dbType", dbConfigBean.getDbType());// 数据库品牌

		paramMap = getDBInfoFromUrl(paramMap
				.get("dbType"), dbConfigBean.getDriverUrl(), paramMap);

		paramMap.put("driverClass", dbConfigBean.getDriverClass());// 数据库驱动

		paramMap.put("dbUser", dbConfigBean.getDbUser());// 数据库用户名
		// The returned map holds the plain password; only the log copy below masks it.
		paramMap.put("dbPassword", dbConfigBean.getDbPassword());// 数据库密码
		paramMap.put("remoteIp", serverConfigBean.getRemoteIp());// 客户端ip
		paramMap.put("remotePort", serverConfigBean.getRemotePort());// 客户端端口
		long endTime = System.currentTimeMillis()-beginTime;
		// 日志中不输出数据库密码
		Map<String, String> logMap = new HashMap<String, String>(paramMap);
		logMap.put("dbPassword", "******");
		log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"Map<String,String>="+logMap);
		return paramMap;
	}
	
	/**
	 * Summary:获取数据库备份信息.
	 * 
	 * BuniessFlow：数据库备份信息
	 * 
	 * @param dbtype
	 *            数据库品牌
	 * @param DriverUrl
	 *            数据库URL
	 * @param paramMap
	 *            存储数据库信息的Map
	 * @return Map 存储备份信息
	 */
	private Map<String, String> getDBInfoFromUrl(String dbtype,
			String DriverUrl, Map<String, String> paramMap) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String dbtype=" + dbtype +", "+"String DriverUrl=" + DriverUrl
				+", "+"Map<String,String> paramMap=" + paramMap);
		// Type names are compared case-sensitively, except for mysql. An unknown type leaves ip,
		// port and db unset and returns the map unchanged.
		if (dbtype.equals("oracle")) {
			// Everything after the first "@" is split on ":"; for example,
			// "jdbc:oracle:thin:@dbhost:1521:orcl" gives ip dbhost, port 1521 and db orcl.
			String hostPortDb = DriverUrl.substring(DriverUrl.indexOf("@") + 1,
					DriverUrl.length());
			String[] hostPortDbParts = hostPortDb.split(":");
			paramMap.put("ip", hostPortDbParts[0]);// 数据库ip
			paramMap.put("port", hostPortDbParts[1]);// 数据库端口
			paramMap.put("db", hostPortDbParts[2]);// 数据库子类
		} else if (dbtype.equals("sqlserver")) {
			// The first ";" part holds host and port after a fixed-length prefix, and the second
			// part holds the database name after its "=".
			String[] urlParts = DriverUrl.split(";");
			String hostPort = urlParts[0].substring(17, urlParts[0].length());
			String[] hostPortParts = hostPort.split(":");
			String dbName = urlParts[1].substring(urlParts[1].indexOf("=") + 1, urlParts[1].length());
			paramMap.put("ip", hostPortParts[0]);// 数据库ip
			paramMap.put("port", hostPortParts[1]);// 数据库端口
			paramMap.put("db", dbName);// 数据库子类
		} else if (dbtype.equals("db2")) {
			String[] urlParts = DriverUrl.split("/");
			String hostPortParts[] = urlParts[2].split(":");
			paramMap.put("ip", hostPortParts[0]);// 数据库ip
			paramMap.put("port", hostPortParts[1]);// 数据库端口
			paramMap.put("db", urlParts[3]);// 数据库子类
		}else if (dbtype.equals("gbase")) {
			String[] urlParts = DriverUrl.split("/");
			String hostPortParts[] = urlParts[2].split(":");
			paramMap.put("ip", hostPortParts[0]);// 数据库ip
			paramMap.put("port", hostPortParts[1]);// 数据库端口
			paramMap.put("db", urlParts[3]);// 数据库子类
		}else if (dbtype.equals("dm")) {
			String[] urlParts = DriverUrl.split("/");
			String hostPortParts[] = urlParts[2].split(":");
			paramMap.put("ip", hostPortParts[0]);// 数据库ip
			paramMap.put("port", hostPortParts[1]);// 数据库端口
			paramMap.put("db", urlParts[3]);// 数据库子类
		}else if (dbtype.equalsIgnoreCase("mysql")) {
			// jdbc:mysql://host:port/db?params
			String[] urlParts = DriverUrl.split("/");
			String hostPortParts[] = urlParts[2].split(":");
			paramMap.put("ip", hostPortParts[0]);// 数据库ip
			paramMap.put("port", hostPortParts[1]);// 数据库端口
			// Query parameters are cut off at "?", so "ca?useSSL=false" gives db ca.
			paramMap.put("db", urlParts[3].split("\\?")[0]);// 数据库子类
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"Map<String,String>="+paramMap);
		return paramMap;
	}

	/**
	 * Summary:删除文件.
	 * 
	 * BuniessFlow：删除文件
	 * 
	 * @param fullPath
	 *            要删除的文件或文件夹路径
	 * @throws IDAException
	 */
	public void del(String fullPath) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String fullPath=" + fullPath);
		File file = new File(fullPath);
		// A path that does not exist is left alone and the method returns quietly.
		if (file.exists()) {
			// A file or an empty folder is removed by the first delete. A non-empty folder fails
			// it, so its children are removed recursively and the folder is then deleted again.
			if (!file.delete()) {
				File[] fileList = file.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					del(fileList[i].toString());
				}
				file.delete();
			}
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Summary:从备份恢复系统文件.
	 * 
	 * BuniessFlow：从备份恢复系统文件
	 * 
	 * @param fullPath
	 *            备份文件夹路径
	 * @throws IDAException
	 * @throws IOException
	 */
	public void resume(String fullPath) throws IOException, IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String fullPath=" + fullPath);
		String dir = System.getProperty("user.dir");
		File resumeFile = new File(fullPath);
		// The canonical-path check resolves "..", so "./backup/../config" is rejected with
		// FILE_ERROR; a path inside ./backup that does not exist passes here and is rejected by
		// the exists check below.
		if (!isInBackupDirectory(resumeFile)) {
			throw new IDAException(ConsoleErrCodeConstant.FILE_ERROR);
		}
		// listFiles returns null for a missing folder, but the loop is only reached when the
		// folder exists.
		File[] fileList = resumeFile.listFiles();
		// Entries are copied into the JVM working directory, the same base that the relative
		// ./backup, ./config and ./keystore paths resolve against.
		destFile = new File(dir + File.separatorChar);
		if (resumeFile.exists()) {
			for (int i = 0; i < fileList.length; i++) {
				// Each entry of the same name in the working directory is moved aside first, so the
				// restored copy replaces it instead of merging with it; it is put back if the copy
				// fails and deleted once the copy succeeds. A copy failure stops the restore with
				// "4015". Entries restored before the failure are kept.
				File live = new File(dir + File.separator + fileList[i].getName());
				File saved = new File(dir + File.separator + fileList[i].getName() + ".resume_old");
				// Clearing a .resume_old left from an earlier run lets the rename below succeed.
				del(saved.getPath());
				boolean moved = live.exists() && live.renameTo(saved);
				// If a live entry cannot be moved aside, the restore stops before anything is
				// copied for that entry.
				if (live.exists() && !moved) {
					throw new IDAException(ConsoleErrCodeConstant.SYSTEMRESUME_ERROR);
				}
				try {
					if (fileList[i].isDirectory()) {
						FileUtils.copyDirectoryToDirectory(fileList[i],
								destFile);
					} else {
						FileUtils.copyFileToDirectory(fileList[i], destFile);
					}
				} catch (Exception e) {
					log.error("", e);
					// del removes any partial copy before the saved original is renamed back into
					// place.
					del(live.getPath());
					if (moved) {
						saved.renameTo(live);
					}
					throw new IDAException(ConsoleErrCodeConstant.SYSTEMRESUME_ERROR, e);
				}
				if (moved) {
					del(saved.getPath());
				}
			}
		} else {
			throw new IDAException(ConsoleErrCodeConstant.FILE_ERROR);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	private static boolean isInBackupDirectory(File file) throws IOException {
		// The trailing separator stops a sibling such as ./backup2, or ./backup itself, from
		// passing the prefix match.
		String base = new File("./backup").getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Summary:获取备份文件夹.
	 * 
	 * BuniessFlow：获取备份文件夹
	 * 
	 * @return Map<String,List> 返回存储着文件夹List
	 * @throws IDAException
	 */
	public Map<String, List> getDirectoryList() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Map<String, List> map = new HashMap<String, List>();
		List<DirectoryBean> directoryList = new ArrayList<DirectoryBean>();
		List<DirectoryBean> errorList = new ArrayList<DirectoryBean>();
		File file = new File("./backup");
		if (file.exists()) {
			// A regular file named backup blocks the listing and yields GETLIST_ERROR.
			if (!file.isDirectory()) {
				throw new IDAException(ConsoleErrCodeConstant.GETLIST_ERROR);
			} else {

				String[] directoryArray = file.list();
				// Names are walked from last to first in File.list order, and that order is not
				// guaranteed, so the list order depends on the file system.
				for (int i = directoryArray.length; i > 0; i--) {
					DirectoryBean directory = new DirectoryBean();
					directory.setFullPath("./backup/" + directoryArray[i - 1]);
					directory.setResumeName(directoryArray[i - 1]);
					try {
						// Each folder name must parse as a long millisecond count, as the nowTime
						// used by systemBackUp is expected to be. A name such as "old" throws
						// NumberFormatException, and its bean goes to errorList with no backup
						// time.
						directory.setBackUpTime(JITTime.getFormattedTime(Long
								.valueOf(directoryArray[i - 1]).longValue(),
								"yyyy年MM月dd日HH时mm分ss秒"));
						directoryList.add(directory);
					} catch (Exception e) {
						log.error("", e);
						errorList.add(directory);
					}
				}
			}
			map.put("directoryList", directoryList);
			map.put("errorList", errorList);
		} else {
			// When ./backup is missing, it is created and the map is returned empty, without the
			// directoryList and errorList keys.
			if (!file.mkdir()) {
				throw new IDAException(ConsoleErrCodeConstant.MKDIR_ERROR);
			}

		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"Map<String,List>="+map);
		return map;
	}

	public static void main(String[] args) throws Exception {
	}
}
