/*
 * Scheduled task that runs one automatic backup, with fixed mode constants and the shared
 * temporary path, whenever the schedule check inherited from BaseTimerTask allows.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.timer;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.BackupServer;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

public class BackupTimerTask extends BaseTimerTask {

	public BackupTimerTask() {
	}

	@Override
	public void run() {
		if (this.canGo()) {
			BackupServer bs = new BackupServer();
			try {
				// A failed backup ends this run quietly, and the Timer still fires the task on its
				// next period.
				bs.backup(SysConstants.backup_auto,SysConstants.backup_ant,SysConstants.tempFilePath);
			} catch (MaintenanceException e) {
			}
		}
	}
}
