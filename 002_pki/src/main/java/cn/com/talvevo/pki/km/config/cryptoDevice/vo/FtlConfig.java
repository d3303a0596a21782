package cn.com.talvevo.pki.km.config.cryptoDevice.vo;

import java.util.List;

/**
 * One template of a device: the template name (&lt;name&gt;.ftl renders ./&lt;name&gt;.ini) and its
 * settings. The list is held by reference and may be null.
 */
public class FtlConfig {

    /**
     * Without extension: ".ftl" names the template and ".ini" the rendered file.
     */
    private String name;

    private List<ConfigInfo> configInfos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ConfigInfo> getConfigInfos() {
        return configInfos;
    }

    public void setConfigInfos(List<ConfigInfo> configInfos) {
        this.configInfos = configInfos;
    }
}
