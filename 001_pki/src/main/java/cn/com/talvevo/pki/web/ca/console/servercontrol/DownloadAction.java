/*
 * Struts action that serves a stored backup file. It looks up the backup record by backupid and
 * rejects records kept on FTP. It then opens the named file inside the data folder from the backup
 * configuration as the backFile stream, with backName as its download name. Any failure becomes a
 * small error.txt download carrying the message, so execute always returns SUCCESS.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.BackupServer;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupConfigeEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.BackupConfigUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import com.opensymphony.xwork2.ActionSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 下载数据和证书文件
 * 
 */
public class DownloadAction extends ActionSupport {
	private static final long serialVersionUID = 901741554994879156L;
	private String backupid;

	 // 要下载的文件名
    private String backName;

    private InputStream backFile;

    public String getBackName() {
        return backName;
    }

    public void setBackName(String backName) {
        this.backName = backName;
    }

    public InputStream getBackFile() {
        return backFile;
    }

    public void setBackFile(InputStream backFile) {
        this.backFile = backFile;
    }

	public String getBackupid() {
		return backupid;
	}

	public void setBackupid(String backupid) {
		this.backupid = backupid;
	}

	public String execute() {
        try {
            // With no backupid nothing is opened, and backFile stays null.
            if(backupid!=null){
            	BackupServer bs=new BackupServer();
            	BackupEntity be=bs.getBackupHistory(backupid);
            	if(be==null){
            		throw new Exception("选择的备份信息不存在");
            	}
            	String place=be.getPlace();
            	if(SysConstants.save_ftp.equals(place)){
            		throw new Exception("选择的备份存储在FTP服务器");
            	}
            	backName = be.getName();
            	
            	BackupConfigeEntity backconfig=BackupConfigUtil.getBackupConfig();
            	// The path joins the configured data folder, the platform separator and the
            	// record's name; for example, folder /data/bak and name db1.zip give
            	// /data/bak/db1.zip.
            	String backPath=backconfig.getDatafolderpath()+File.separator;
            	
            	File backup = new File(backPath+backName);
        		if(!backup.exists()){
        			throw new Exception("下载文件不存在");
        		}
        		backFile = new FileInputStream(backup);
            }
        }catch(Throwable e){
        	// Catching Throwable routes errors as well as exceptions into this text reply. The
        	// message bytes use the platform default charset. A failure while building the reply
        	// is ignored, leaving backFile and backName as they were.
        	try{
        		String message = "下载文件异常:,"+"原因"+e.getMessage();
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		os.write(message.getBytes());
        	    backFile = new ByteArrayInputStream(os.toByteArray());
        	    backName = "error.txt";	
        	    os.close();
        	}catch(Throwable e1){}
        }
        return SUCCESS;
    }
	public static void main(String args[]){
	}
}
