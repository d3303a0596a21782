/*
 * Holds a name, a full path and a backup time string for one entry, set and read through plain
 * getters and setters, with no logic of its own.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

public class DirectoryBean {

	private String resumeName;

	private String fullPath;

	private String backUpTime;

	public String getResumeName() {
		return resumeName;
	}

	public void setResumeName(String resumeName) {
		this.resumeName = resumeName;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getBackUpTime() {
		return backUpTime;
	}

	public void setBackUpTime(String backUpTime) {
		this.backUpTime = backUpTime;
	}

	public static void main(String[] args) {

	}

}
