/*
 * Pairs a button display name with a privilege-certificate subject (DN) rule. A static helper
 * builds a search base DN from a DN entered on a page and a default DN.
 */
package cn.com.talvevo.pki.web.ca.pmi.vo;

public class DNRuleInfo {
    /**
     * 按钮对应显示的名称
     */
    private String ctml_name;

    /**
     * 对应的特权证书主题规则
     */
    private String dn_rule;

    /**
     * Marker searched for in both DNs. It is matched as a plain substring, so any capital S
     * counts, including the one in "ST=" or one inside a value.
     */
    private static String BASEDN_ST = "S";

    public String getCtml_name() {
        return ctml_name;
    }

    public void setCtml_name(String ctmlName) {
        ctml_name = ctmlName;
    }

    public String getDn_rule() {
        return dn_rule;
    }

    public void setDn_rule(String dnRule) {
        dn_rule = dnRule;
    }

    /**
     * 根据查询界面传入的dn和默认的dn生成新的dn：传入的dn包含BASEDN_ST时，把默认dn中第一个BASEDN_ST前面的字符串和传入的dn组合，否则返回默认dn
     * 
     * @param pageBaseDn
     *            查询界面传入的dn
     * @param defaultDn
     *            默认的dn
     * @return 生成的新的dn
     */
    public static String getBaseDn(String pageBaseDn, String defaultDn) {
        if (("".equals(pageBaseDn) || pageBaseDn == null) || pageBaseDn.indexOf(BASEDN_ST) == -1) {
            //用户没有输入dn；或者dn中不含BASEDN_ST。
            return defaultDn;
        }

        // Example: defaultDn "OU=A,S=X" and pageBaseDn "S=Y" give "OU=A," + "S=Y" = "OU=A,S=Y".
        // defaultDn must contain "S", or substring receives -1 and throws.
        String subStr = defaultDn.substring(0, defaultDn
                .indexOf(BASEDN_ST));
        return subStr + pageBaseDn;
    }

}
