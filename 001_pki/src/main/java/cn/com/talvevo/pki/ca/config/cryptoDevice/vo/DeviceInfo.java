/*
 * Describes one crypto device in the configuration: an internal name, a display name, a JNI name,
 * a list of extra file names and a list of FtlConfig entries. Instances sit in the
 * CryptoDeviceConfig device list. Every field stays null until the mapper or a caller sets it, and
 * no setter checks its input.
 */
package cn.com.talvevo.pki.ca.config.cryptoDevice.vo;

import java.util.List;

public class DeviceInfo {
	private String deviceName;
	private String deviceShowName;
	private String jniName;
	private List<String> otherFileNames;
	private List<FtlConfig> ftlConfigs;
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceShowName() {
		return deviceShowName;
	}
	public void setDeviceShowName(String deviceShowName) {
		this.deviceShowName = deviceShowName;
	}
	public String getJniName() {
		return jniName;
	}
	public void setJniName(String jniName) {
		this.jniName = jniName;
	}
	public List<String> getOtherFileNames() {
		return otherFileNames;
	}
	public void setOtherFileNames(List<String> otherFileNames) {
		this.otherFileNames = otherFileNames;
	}
	public List<FtlConfig> getFtlConfigs() {
		return ftlConfigs;
	}
	public void setFtlConfigs(List<FtlConfig> ftlConfigs) {
		this.ftlConfigs = ftlConfigs;
	}
	/**
	 * Prints the fields in alphabetical order, not declaration order, so ftlConfigs comes before
	 * jniName and otherFileNames comes last.
	 */
	@Override
	public String toString() {
		return new StringBuilder("DeviceInfo [deviceName=").append(deviceName)
				.append(", deviceShowName=").append(deviceShowName)
				.append(", ftlConfigs=").append(ftlConfigs).append(", jniName=")
				.append(jniName).append(", otherFileNames=")
				.append(otherFileNames).append("]").toString();
	}
	
}
