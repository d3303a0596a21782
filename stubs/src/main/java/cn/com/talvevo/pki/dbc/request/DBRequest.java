// Stand-in for the outside database backup agent's client (cn.com.talvevo.pki.dbc.request): what
// every backup agent command names: the backup id and the databases.
package cn.com.talvevo.pki.dbc.request;

import java.util.List;

public abstract class DBRequest {

	private String backupID;
	private List<DBInfo> dbInfoList;

	public String getBackupID() {
		return backupID;
	}

	public void setBackupID(String backupID) {
		this.backupID = backupID;
	}

	public List<DBInfo> getDbInfoList() {
		return dbInfoList;
	}

	public void setDbInfoList(List dbInfoList) {
		this.dbInfoList = dbInfoList;
	}
}
