/*
 * Keeps two device-number strings, one for RSA and one for SM2, in one shared object from
 * getInstance; each setter overwrites its stored value without any check.
 */
package cn.com.talvevo.pki.km.config.beans;

public class CryptoDevicesBean {
	private String RSADeviceNumber;
	private String SM2DeviceNumber;
	private static CryptoDevicesBean bean ;
	private CryptoDevicesBean(){}
	public static CryptoDevicesBean getInstance(){
		if(bean == null)
			bean = new CryptoDevicesBean();
		return bean;
	}
	public String getSM2DeviceNumber() {
		return SM2DeviceNumber;
	}
	public void setSM2DeviceNumber(String deviceNumber) {
		SM2DeviceNumber = deviceNumber;
	}
	public String getRSADeviceNumber() {
		return RSADeviceNumber;
	}
	public void setRSADeviceNumber(String deviceNumber) {
		RSADeviceNumber = deviceNumber;
	}
	
}
