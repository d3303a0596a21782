/*
 * Holds the crypto device interface settings as plain mutable state: a separator string, a list of
 * DeviceInfo entries, and two device-number strings, one for RSA and one for SM2. Every field
 * starts null and changes only through its setter, which stores the value without checks.
 */
package cn.com.talvevo.pki.km.config.cryptoDevice.vo;

import java.util.List;

/**
 * 密码设备接口配置XML的映射类
 *
 */
public class CryptoDeviceConfig {
    
    private String separator;
    
    /**
     * Holds the stored list reference itself; the getter hands out that same list, so edits by a
     * caller show up here.
     */
    private List<DeviceInfo> deviceInfos;
    
    private String RSADeviceNumber;
    
    private String SM2DeviceNumber;
    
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

    public String getRSADeviceNumber() {
        return RSADeviceNumber;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so this bare
     * assignment writes the field.
     */
    public void setRSADeviceNumber(String rSADeviceNumber) {
        RSADeviceNumber = rSADeviceNumber;
    }

    public String getSM2DeviceNumber() {
        return SM2DeviceNumber;
    }

    /**
     * As with the RSA setter, the lower-case first letter keeps the parameter apart from the field
     * it assigns.
     */
    public void setSM2DeviceNumber(String sM2DeviceNumber) {
        SM2DeviceNumber = sM2DeviceNumber;
    }
    
}
