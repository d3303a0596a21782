/*
 * Translates certificate status keys such as "Use" or "Revoke" into Chinese display labels,
 * through a map that each instance fills once in its constructor.
 */
package cn.com.talvevo.pki.web.ca.cert.query;

import java.util.HashMap;
import java.util.Map;

/**
 * 对一些字面信息做翻译的,如证书状态
 */
public class Translator
{
    private Map<String,String> certStatus_map = new HashMap<String,String>();

    public Translator()
    {
        certStatus_map.put("Use", "使用中");
        certStatus_map.put("Revoke", "注销");
        certStatus_map.put("Hold", "冻结");
        certStatus_map.put("Undown", "未下载");
        certStatus_map.put("UndownRevoke", "未下载注销");
    }

    /**
     * Unknown keys give null.
     */
    public String getCertStatusZhDes(String key)
    {
        return certStatus_map.get(key);
    }
}
