/*
 * Keeps one lazily created instance whose list holds the non-empty contents of the files in the
 * "version" directory, oldest modification first, read once at construction. The current version
 * is the last entry, or an empty string when the list is empty.
 */
package cn.com.talvevo.pki.ca;

import java.util.List;

public class Versions {
	private static Versions instance = null;

	private List<String> versionList;

	/**
	 * 私有构造器
	 */
	private Versions() {
		this.versionList = ShowPatch.getFilePatchList("version");
	}

	/**
	 * 获取实例
	 * 
	 * @return Versions
	 */
	public static Versions getInstance() {
		if (instance == null) {
			synchronized(Versions.class){
				if (instance == null) {
					instance = new Versions();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取当前版本号
	 * 
	 * @return 当前版本号
	 */
	public String getCurrentVersion() {
		if (this.versionList.size() > 0) {
			return this.versionList.get(this.versionList.size() - 1);
		}
		return "";
	}

	/**
	 * 获取系统包含的所有版本号
	 * 
	 * @return List 系统包含的所有版本号
	 */
	public List<String> getVersionList() {
		return this.versionList;
	}
}
