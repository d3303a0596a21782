/*
 * Holds one key type entry from the key config: the type name, used as the map key, and the API
 * name paired with it.
 */
package cn.com.talvevo.pki.web.km.console.sm2KeyConfig;

public class SM2KeyTypeInfo {
    private String keyTypeName;//密钥类型名称
    private String keyAPIName;//密钥类型对应密钥实体名称
    public String getKeyTypeName() {
        return keyTypeName;
    }
    public void setKeyTypeName(String keyTypeName) {
        this.keyTypeName = keyTypeName;
    }
    public String getKeyAPIName() {
        return keyAPIName;
    }
    public void setKeyAPIName(String keyAPIName) {
        this.keyAPIName = keyAPIName;
    }
    
}
