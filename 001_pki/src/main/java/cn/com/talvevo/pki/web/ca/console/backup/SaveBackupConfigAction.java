/*
 * Struts action that saves the submitted backup settings and then starts or stops the scheduled
 * backup task. The config is written first, and the auto flag then decides whether the
 * "BackupTimerTask" timer is started with the period settings or stopped. Any exception from
 * either step gives msg plus "error".
 */
package cn.com.talvevo.pki.web.ca.console.backup;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupConfigeEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.timer.TimerFactory;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.BackupConfigUtil;

import com.opensymphony.xwork2.ActionSupport;

public class SaveBackupConfigAction extends ActionSupport {
	private static final long serialVersionUID = 1L;

	private String msg;
	
	private BackupConfigeEntity backupconfig;
	
	public String execute() {
		try {
			// The settings are saved before the timer is touched, so if the timer call fails, the
			// new settings are already stored even though the action reports an error.
			BackupConfigUtil.setBackupConfig(backupconfig);
			String isauto = backupconfig.getAuto();
			String periodType = backupconfig.getPeriodType();
			String period = backupconfig.getPeriod();
			String startTime = backupconfig.getStartTime();
			// Only the exact string "true" turns on scheduling; null, "TRUE" or any other value
			// stops the timer.
			if ("true".equals(isauto)) {
				// The timer is looked up by task name and passed that same name, along with the
				// period type, period and start time as strings taken unchanged from the form.
				TimerFactory.getBaseTimer("BackupTimerTask").go("BackupTimerTask",periodType,period,startTime);
			} else {
				TimerFactory.stopTimer("BackupTimerTask");
			}
			setMsg("保存系统备份配置成功。");
		} catch (Exception ex) {
			setMsg("保存系统备份配置失败，原因："+ex.getMessage());
			return "error";
		}
		return "success";
	}

	public BackupConfigeEntity getBackupconfig() {
		return backupconfig;
	}

	public void setBackupconfig(BackupConfigeEntity backupconfig) {
		this.backupconfig = backupconfig;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
