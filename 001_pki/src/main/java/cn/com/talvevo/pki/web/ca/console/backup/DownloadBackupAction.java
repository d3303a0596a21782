/*
 * Struts action behind a file-download result. It resolves backupid to a local backup file and
 * exposes it as backFile under the name backName. Backups kept on FTP, unknown ids and missing
 * files raise exceptions, and the catch turns each of them into an "error.txt" stream that holds
 * the reason. Because execute always returns "zip", the same download result serves both outcomes.
 */
package cn.com.talvevo.pki.web.ca.console.backup;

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

public class DownloadBackupAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	private String backupid;

	private String backName;

	private InputStream backFile;

	public String execute() {
		try {
			// A null id skips every step, so the result gets a null stream and a null name.
			if (backupid != null) {
				BackupServer bs = new BackupServer();
				BackupEntity be = bs.getBackupHistory(backupid);
				if (be == null) {
					throw new Exception("选择的备份信息不存在");
				}
				String place = be.getPlace();
				if (SysConstants.save_ftp.equals(place)) {
					throw new Exception("选择的备份存储在FTP服务器");
				}
				backName = be.getName();
				BackupConfigeEntity backconfig = BackupConfigUtil
						.getBackupConfig();
				String backPath = backconfig.getDatafolderpath()
						+ File.separator;
				File backup = new File(backPath + backName);
				if (!backup.exists()) {
					throw new Exception("下载文件不存在");
				}
				// The stream opened here is left open; the download result reads it after execute
				// returns.
				backFile = new FileInputStream(backup);
			}
		} catch (Throwable e) {
			// On failure, deliver the error message as a text file instead
			try{
				String message="下载文件异常:,原因"+ e.getMessage();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// getBytes uses the platform default charset, so how the message text is encoded
				// depends on the server.
				os.write(message.getBytes());
				backFile = new ByteArrayInputStream(os.toByteArray());
				backName = "error.txt";
				os.close();
			}catch(Throwable e1){
				
			}
		}
		return "zip";
	}

	public String getBackupid() {
		return backupid;
	}

	public void setBackupid(String backupid) {
		this.backupid = backupid;
	}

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
}
