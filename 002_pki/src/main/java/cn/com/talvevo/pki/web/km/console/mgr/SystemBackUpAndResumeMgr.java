/*
 * Backs up and restores the server's working configuration on disk and reports database connection
 * settings for the console. A backup copies ./config and ./keystore into a new ./backup/<nowTime>
 * folder and removes that folder if either copy fails. A restore copies each entry of a chosen
 * backup folder back into the working directory, one top-level entry at a time. Caller-given paths
 * are accepted only when their canonical form lies inside ./backup. getDirectoryList lists backup
 * folders for selection, and getDBBackUpParams flattens the archive, backup and current database
 * settings into one string map; createFile must run before systemBackUp reads the shared File
 * fields.
 */
package cn.com.talvevo.pki.web.km.console.mgr;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.BackDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.km.console.servercontrol.DirectoryBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

public class SystemBackUpAndResumeMgr{
    /**
     * Set by createFile: destFile is the ./backup root, configFlie and keystoreFlie the
     * directories to copy, timeFile the new backup folder; resume later repoints destFile at the
     * working directory.
     */
    File destFile=null;
    File configFlie=null;
    File keystoreFlie=null;
    File timeFile=null;

    public void createFile(String nowTime) throws IDAException {
        // All paths are relative, so they resolve against the process working directory, the same
        // user.dir that resume restores into.
        destFile = new File("./backup");
        // The backup root is created on first use; only the creation of the timestamp folder is
        // checked.
        if(!destFile.exists()){
            destFile.mkdir();
        }
        configFlie = new File("./config");
        keystoreFlie = new File("./keystore");
        timeFile = new File("./backup/"+nowTime);

        // nowTime becomes a folder name: a value such as "../x" canonicalises outside ./backup and
        // is refused, and an existing folder makes mkdir return false, so two backups with the
        // same nowTime cannot share a folder; both give MKDIR_ERROR.
        if(!isInBackupDir(timeFile) || !timeFile.mkdir()){
        	throw new IDAException(ConsoleErrCodeConstant.MKDIR_ERROR);
        }
    }
    /**************************************************************
     * 函数名：systemBackUp
     * <p>
     * 功能描述：备份参数
     * </p>
     * 输入参数：nowTime
     * @param nowTime
     *
     * @throws IDAException
     *
     * ************************************************************
     */
    public void systemBackUp(String nowTime) throws IDAException{

        // Fills the fields the two copies below use; if it throws, nothing has been copied.
        createFile(nowTime);

        // 拷贝config目录
        try {
            // 拷贝config目录
            FileUtils.copyDirectoryToDirectory(configFlie, timeFile);
        }catch (Exception e) {
        	// 删除已创建的文件及目录
        	del("./backup/"+nowTime);
        	// copyDirectoryToDirectory nests the source under the target, producing
        	// ./backup/<nowTime>/config; on failure the whole timestamp folder is removed so no
        	// partial backup is listed.
        	throw new IDAException(ConsoleErrCodeConstant.SYSTEMBACKUP_CONFIG_ERROR, e);
		}

        try {
            // 拷贝keystore目录
            FileUtils.copyDirectoryToDirectory(keystoreFlie, timeFile);
        }catch (Exception e) {
            // 删除已创建的文件及目录
            del("./backup/"+nowTime);
            // A keystore failure also deletes the config already copied, leaving nothing of this
            // backup.
            throw new IDAException(ConsoleErrCodeConstant.SYSTEMBACKUP_KEYSTORE_ERROR, e);
        }
    }

    /**
     * 获取备份信息
     */
    public Map<String,String> getDBBackUpParams(){
        // Keys carry an a, b or c prefix for the archive, backup and current databases, e.g.
        // adbType, bdriverClass, cdbUser; ip, port and db entries come from parsing each driver
        // URL.
        Map<String,String> paramMap = new HashMap<String,String>();

        CurrentDBConfigBean currentDBConfigBean = CurrentDBConfigBean.getInstance();
        BackDBConfigBean backDBConfigBean = BackDBConfigBean.getInstance();
        ArchiveDBConfigBean archiveDBConfigBean = ArchiveDBConfigBean.getInstance();
        KMConfigBean kmConfigBean = KMConfigBean.getInstance();

        paramMap.put("adbType", archiveDBConfigBean.getAdbType());
        paramMap.put("bdbType", backDBConfigBean.getBdbType());
        paramMap.put("cdbType", currentDBConfigBean.getCdbType());
        // Each type is read back from the map just filled, so it decides how that database's URL
        // is parsed.
        paramMap = getDBInfoFromUrl(paramMap.get("adbType"),archiveDBConfigBean.getAdriverUrl(), paramMap ,"a");
        paramMap = getDBInfoFromUrl(paramMap.get("bdbType"),backDBConfigBean.getBdriverUrl(), paramMap ,"b");
        paramMap = getDBInfoFromUrl(paramMap.get("cdbType"),currentDBConfigBean.getCdriverUrl(), paramMap ,"c");
        paramMap.put("adriverClass", archiveDBConfigBean.getAdriverClass());
        paramMap.put("bdriverClass", backDBConfigBean.getBdriverClass());
        paramMap.put("cdriverClass", currentDBConfigBean.getCdriverClass());
        paramMap.put("adbUser", archiveDBConfigBean.getAdbUser());
        paramMap.put("bdbUser", backDBConfigBean.getBdbUser());
        paramMap.put("cdbUser", currentDBConfigBean.getCdbUser());
        paramMap.put("adbPassword", archiveDBConfigBean.getAdbPassword());
        paramMap.put("bdbPassword", backDBConfigBean.getBdbPassword());
        paramMap.put("cdbPassword", currentDBConfigBean.getCdbPassword());
        //获得远程连接的ip以及端口号
        paramMap.put("remoteIp", kmConfigBean.getRemoteIp());
        paramMap.put("remotePort", kmConfigBean.getRemotePort());
        return paramMap;
    }

	/**
	 * Splits a JDBC URL into host, port and database name and stores them as <name>ip, <name>port
	 * and <name>db, returning the map it was given. dbtype must be non-null; an unlisted type, or
	 * a name other than a, b or c outside the MySQL branch, leaves the map unchanged. A URL
	 * without the expected separators throws an index-out-of-bounds exception.
	 */
	private Map<String, String> getDBInfoFromUrl(String dbtype,String DriverUrl,Map<String,String> paramMap,String name) {
        if (dbtype.equals("oracle")) {
            String hostPortDb = DriverUrl.substring(((DriverUrl.indexOf("@")+1)), DriverUrl.length());

            String[] hostPortDbParts = hostPortDb.split(":");

            if (name.equals("a")) {
                paramMap.put("aip", hostPortDbParts[0]);
                paramMap.put("aport", hostPortDbParts[1]);
                paramMap.put("adb", hostPortDbParts[2]);
            } else if (name.equals("b")) {
                paramMap.put("bip", hostPortDbParts[0]);
                paramMap.put("bport", hostPortDbParts[1]);
                paramMap.put("bdb", hostPortDbParts[2]);
            } else if (name.equals("c")) {
                paramMap.put("cip", hostPortDbParts[0]);
                paramMap.put("cport", hostPortDbParts[1]);
                paramMap.put("cdb", hostPortDbParts[2]);
            }
        } else if (dbtype.equals("sqlserver")) {

            String[] urlParts = DriverUrl.split(";");
            String hostPort = urlParts[0].substring(17, urlParts[0].length());
            String[] hostPortParts = hostPort.split(":");

            String dbName = urlParts[1].substring(((urlParts[1].indexOf("=")+1)),urlParts[1].length());

            if (name.equals("a")) {
                paramMap.put("aip", hostPortParts[0]);
                paramMap.put("aport", hostPortParts[1]);
                paramMap.put("adb", dbName);
            } else if (name.equals("b")) {
                paramMap.put("bip", hostPortParts[0]);
                paramMap.put("bport", hostPortParts[1]);
                paramMap.put("bdb", dbName);
            } else if (name.equals("c")) {
                paramMap.put("cip", hostPortParts[0]);
                paramMap.put("cport", hostPortParts[1]);
                paramMap.put("cdb", dbName);
            }
        } else if (dbtype.equals("db2")) {

            String[] urlParts = DriverUrl.split("/");
            String[] hostPortParts = urlParts[2].split(":");

            if (name.equals("a")) {
                paramMap.put("aip", hostPortParts[0]);
                paramMap.put("aport", hostPortParts[1]);
                paramMap.put("adb", urlParts[3]);
            } else if (name.equals("b")) {
                paramMap.put("bip", hostPortParts[0]);
                paramMap.put("bport", hostPortParts[1]);
                paramMap.put("bdb", urlParts[3]);
            } else if (name.equals("c")) {
                paramMap.put("cip", hostPortParts[0]);
                paramMap.put("cport", hostPortParts[1]);
                paramMap.put("cdb", urlParts[3]);
            }
        } else if (dbtype.equals("gbase")) {
            String[] urlParts = DriverUrl.split("/");
            String[] hostPortParts = urlParts[2].split(":");

            if (name.equals("a")) {
                paramMap.put("aip", hostPortParts[0]);
                paramMap.put("aport", hostPortParts[1]);
                paramMap.put("adb", urlParts[3]);
            } else if (name.equals("b")) {
                paramMap.put("bip", hostPortParts[0]);
                paramMap.put("bport", hostPortParts[1]);
                paramMap.put("bdb", urlParts[3]);
            } else if (name.equals("c")) {
                paramMap.put("cip", hostPortParts[0]);
                paramMap.put("cport", hostPortParts[1]);
                paramMap.put("cdb", urlParts[3]);
            }
        } else if (dbtype.equalsIgnoreCase("mysql")) {
            // jdbc:mysql://host:port/db?params
            String[] urlParts = DriverUrl.split("/");
            String[] hostPortParts = urlParts[2].split(":");
            String db = urlParts[3].split("\\?")[0];
            paramMap.put(name + "ip", hostPortParts[0]);
            paramMap.put(name + "port", hostPortParts.length > 1 ? hostPortParts[1] : "3306");
            paramMap.put(name + "db", db);
        } else if (dbtype.equals("dm")) {

            String[] urlParts = DriverUrl.split("/");
            String[] hostPortParts = urlParts[2].split(":");

            if (name.equals("a")) {
                paramMap.put("aip", hostPortParts[0]);
                paramMap.put("aport", hostPortParts[1]);
                paramMap.put("adb", urlParts[3]);
            } else if (name.equals("b")) {
                paramMap.put("bip", hostPortParts[0]);
                paramMap.put("bport", hostPortParts[1]);
                paramMap.put("bdb", urlParts[3]);
            } else if (name.equals("c")) {
                paramMap.put("cip", hostPortParts[0]);
                paramMap.put("cport", hostPortParts[1]);
                paramMap.put("cdb", urlParts[3]);
            }
        }
        return paramMap;
    }


    /**************************************************************
     * 函数名：del()
     * <p>
     * 功能描述：删除文件及目录
     * </p>
     * 输入参数：String fullPath  文件或者目录路径，</br>
     *
     * ************************************************************
     */
    public void del(String fullPath){
        // delete succeeds at once for files and empty directories; for a non-empty directory it
        // fails, so the children are removed recursively and the delete is retried. A missing path
        // is ignored and a final failure goes unreported.
        File file = new File(fullPath);
        if (file.exists()) {
            boolean b = file.delete();
            if(!b){
                File[] fileList = file.listFiles();
                // 无法删除的普通文件没有子项
                if(fileList != null){
                    for(int i=0;i<fileList.length;i++){
                        del(fileList[i].toString());
                    }
                }
                file.delete();
            }
        }
    }
    /**************************************************************
     * 函数名：resume
     * <p>
     * 功能描述：恢复配置
     * </p>
     * 输入参数：</br>
     *
     * @throws IDAException
     *
     * ************************************************************
     */
    public void resume(String fullPath) throws IDAException  {
    	// The restore target is the process working directory, where createFile's relative
    	// ./config and ./keystore also live.
    	String dir = System.getProperty("user.dir");
        File resumeFile = new File(fullPath);
        // Only folders strictly below ./backup are accepted; ./backup itself and paths escaping
        // through .. give FILE_ERROR.
        if (!isInBackupDir(resumeFile)) {
            throw new IDAException(ConsoleErrCodeConstant.FILE_ERROR);
        }
        File[] fileList = resumeFile.listFiles();
        destFile = new File(dir+File.separatorChar);

		if (resumeFile.exists()) {
			for (int i = 0; i < fileList.length; i++) {
				// Each matching top-level entry in the working directory is moved aside before the
				// copy, so the restore replaces it instead of merging into it; it is put back if
				// the copy fails and deleted once the copy succeeds.
				File live = new File(dir + File.separator + fileList[i].getName());
				File saved = new File(dir + File.separator + fileList[i].getName() + ".resume_old");
				// A leftover .resume_old copy from an earlier run is removed first so the rename
				// below can succeed.
				del(saved.getPath());
				boolean moved = live.exists() && live.renameTo(saved);
				// An entry that exists but cannot be moved aside stops the restore before anything
				// is copied for it; entries restored earlier in the loop stay restored.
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
					// On a failed copy the partial result is deleted and the saved original, if
					// there was one, is renamed back into place.
					del(live.getPath());
					if (moved) {
						saved.renameTo(live);
					}
					throw new IDAException(ConsoleErrCodeConstant.SYSTEMRESUME_ERROR,e);					
				} 
				// Only after a successful copy is the moved-aside original discarded.
				if (moved) {
					del(saved.getPath());
				}
			}
		}else{
			// A backup folder that does not exist gives FILE_ERROR.
			throw new IDAException(ConsoleErrCodeConstant.FILE_ERROR);
		}
    }

    /**************************************************************
     * 函数名：getDirectoryList
     * <p>
     * 功能描述：获取文件目录
     * </p>
     * 输入参数：</br>
     *
     * @throws IDAException
     *
     * ************************************************************
     */
    @SuppressWarnings({ "unused", "rawtypes" })
	public Map<String,List> getDirectoryList() throws IDAException {
        // Returns directoryList and errorList, or an empty map when ./backup was missing and had
        // to be created; a ./backup that is not a directory gives GETLIST_ERROR.
        Map<String,List> map=new HashMap<String,List>();
        List<DirectoryBean> directoryList=new ArrayList<DirectoryBean>();
	    List<DirectoryBean> errorList=new ArrayList<DirectoryBean>();
        File file=new File("./backup");
        if(file.exists()){
            if(file.isDirectory()){
                String[] directoryArray=file.list();
	            // Walks file.list() from its last entry to its first, building a path and display
	            // name for each folder.
	            for(int i=directoryArray.length;i>0;i--){
                    DirectoryBean directory=new DirectoryBean();
                    StringBuilder path=new StringBuilder();
                    path.append("./backup/");
                    path.append(directoryArray[i-1]);
                    directory.setFullPath(path.toString());
                    directory.setResumeName(directoryArray[i - 1]);
                    try {
	                    // Each folder name must parse as a long for JITTime to format; names that
	                    // fail go to errorList, still carrying their path and name.
	                    directory.setBackUpTime(JITTime.getFormattedTime(Long.valueOf(directoryArray[i - 1]), "yyyy年MM月dd日HH时mm分ss秒"));
	                    directoryList.add(directory);
                    } catch (Exception e) {
                    	errorList.add(directory);
                    } 
                }
                map.put("directoryList", directoryList);
                map.put("errorList", errorList);
            }else{
            	throw new IDAException(ConsoleErrCodeConstant.GETLIST_ERROR);
            }
        }else{
            if(!file.mkdir()){
            	throw new IDAException(ConsoleErrCodeConstant.MKDIR_ERROR);
            }
        }
        return map;
    }

    /**
     * Canonical paths resolve . and .., and the trailing separator makes ./backup itself and
     * siblings such as ./backup2 fail the prefix test; an IOException counts as outside.
     */
    private boolean isInBackupDir(File file) {
        try {
            String base = new File("./backup").getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

	public static void main(String[] args) throws Exception {
        
	}
}
