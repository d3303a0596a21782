/*
 * Describes one crypto device entry: its name, display name, JNI file name, a list of other file
 * names and a list of FtlConfig template settings. The lists are stored and returned as the same
 * references the caller passes in, so they are shared, not copied.
 */
package cn.com.talvevo.pki.km.config.cryptoDevice.vo;

import java.util.List;

public class DeviceInfo {
    //设备名称
    private String deviceName;
    //设备显示名称
    private String deviceShowName;
    //jni文件名称
    private String jniName;
    //其他文件列表
    private List<String> otherFileNames;
    //解析模版列表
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
    /**
     * Returns the stored list, or null if the setter was never called.
     */
    public List<String> getOtherFileNames() {
        return otherFileNames;
    }
    public void setOtherFileNames(List<String> otherFileNames) {
        this.otherFileNames = otherFileNames;
    }
    /**
     * Returns the stored FtlConfig list itself; adding to it changes this entry.
     */
    public List<FtlConfig> getFtlConfigs() {
        return ftlConfigs;
    }
    public void setFtlConfigs(List<FtlConfig> ftlConfigs) {
        this.ftlConfigs = ftlConfigs;
    }
    
}
