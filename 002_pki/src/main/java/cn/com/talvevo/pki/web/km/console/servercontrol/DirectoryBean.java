/*
 * Holds three independent strings, a backup time, a full path and a resume name, each with a plain
 * getter and setter and no checks.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

public class DirectoryBean {

	private String backUpTime;
	
	private String fullPath;
	
	private String resumeName;
	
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

	/**
	 * main has an empty body, so running the class does nothing.
	 */
	public static void main(String[] args) {

	}
}
