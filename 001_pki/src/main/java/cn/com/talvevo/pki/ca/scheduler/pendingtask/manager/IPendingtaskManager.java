/*
 * Scheduler contract: fetch the pending tasks for an operation type, then revoke the certificate
 * of each task.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.manager;

import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.Pendingtask;

import java.util.List;

public abstract interface IPendingtaskManager {
	public abstract List<Pendingtask> getPendingtaskForExec(String optType);

	public abstract void revokeCert(Pendingtask pendingtask) throws Exception;
}
