/*
 * Scheduled task that, when the schedule allows, fetches the patch list from the update center and
 * stores it in the update center properties file.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.timer;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdateCenterClient;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;

import java.util.List;

public class PatchListTimerTask extends BaseTimerTask {

	@Override
	public void run() {
		if (this.canGo()) {
			UpdateCenterClient ucc = new UpdateCenterClient();
			try {
				// If the query throws, nothing is saved in this run.
				List<PatchEntity> plist = ucc.query();
				PatchCenterConfigUtil.getInstance().savePatchList(plist);
			} catch (MaintenanceException e) {
			}
		}
	}
}
