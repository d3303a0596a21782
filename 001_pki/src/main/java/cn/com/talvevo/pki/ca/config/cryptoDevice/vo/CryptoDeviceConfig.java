/*
 * Root object the crypto device XML is mapped into: a separator string and a list of DeviceInfo
 * entries. Both stay null until the mapper or a caller sets them.
 */
package cn.com.talvevo.pki.ca.config.cryptoDevice.vo;

import java.util.List;

public class CryptoDeviceConfig {
	private String separator;
	private List<DeviceInfo> deviceInfos;
	
	public String getSeparator() {
		return separator;
	}
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	public List<DeviceInfo> getDeviceInfos() {
		return deviceInfos;
	}
	public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
		this.deviceInfos = deviceInfos;
	}
	/**
	 * Prints deviceInfos before separator, whatever order they are declared in.
	 */
	@Override
	public String toString() {
		return new StringBuilder("CryptoDeviceConfig [deviceInfos=")
				.append(deviceInfos).append(", separator=").append(separator)
				.append("]").toString();
	}
	
	
}
