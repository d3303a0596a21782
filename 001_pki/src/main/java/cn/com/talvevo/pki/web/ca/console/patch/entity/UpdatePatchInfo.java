/*
 * Plain holder for one upgrade-history record, filled from XML by QueryUpdatePatchListAction and
 * read back through its getters for display. Every field is a String and stays null when its
 * source element is missing.
 */
package cn.com.talvevo.pki.web.ca.console.patch.entity;

public class UpdatePatchInfo {

	private String patchName;
	private String updateTime;
	private String oldVersion;
	private String newVersion;
	/**
	 * Holds the display label for success or failure, not the raw numeric code from the XML.
	 */
	private String updateResult;
	private String excepMsg;

	public String getPatchName() {
		return patchName;
	}

	public void setPatchName(String patchName) {
		this.patchName = patchName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getUpdateResult() {
		return updateResult;
	}

	public void setUpdateResult(String updateResult) {
		this.updateResult = updateResult;
	}

	public String getExcepMsg() {
		return excepMsg;
	}

	public void setExcepMsg(String excepMsg) {
		this.excepMsg = excepMsg;
	}
}
