package cn.com.talvevo.pki.km.config.cryptoDevice.vo;

/**
 * One setting of a device template: the template variable name, its display name, its value and
 * its display order number (numeric text).
 */
public class ConfigInfo {

    /**
     * The template variable that value fills in.
     */
    private String name;

    private String showName;

    private String value;

    /**
     * Display order as numeric text. As strings "10" sorts before "9", so compare it as a number.
     */
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
