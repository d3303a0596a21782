/*
 * Holds the configured list of DN rules. From it, the class derives the button choices shown on a
 * page and the rule for a chosen button name. getCtmllist rebuilds the button list from
 * dnRuleInfos on every call, so a list passed to setCtmllist is replaced on the next read.
 */
package cn.com.talvevo.pki.web.ca.pmi.vo;

import cn.com.talvevo.pki.web.util.SelectBean;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfig {
    /**
     * 按钮的显示集合
     */
    private List ctmllist;

    /**
     * 按钮号对应的特权证书主题
     */
    private List<DNRuleInfo> dnRuleInfos;

    public List getCtmllist() {
        this.ctmllist = new ArrayList<SelectBean>();
        if (null != dnRuleInfos && dnRuleInfos.size() > 0) {
            for (int i = 0; i < dnRuleInfos.size(); i++) {
                DNRuleInfo temInfo = dnRuleInfos.get(i);
                // The rule's display name is passed as both SelectBean constructor arguments.
                SelectBean c = new SelectBean(temInfo.getCtml_name(), temInfo.getCtml_name());
                ctmllist.add(c);
            }
        }
        return ctmllist;
    }
    public void setCtmllist(List ctmllist) {
        this.ctmllist = ctmllist;
    }
    public List<DNRuleInfo> getDnRuleInfos() {
        return dnRuleInfos;
    }
    public void setDnRuleInfos(List<DNRuleInfo> dnRuleInfos) {
        this.dnRuleInfos = dnRuleInfos;
    }

    /**
     * 根据按钮显示的标识（中文的意思）返回相应的BEAN
     * @param ctml_name
     * @return
     */
    public DNRuleInfo getDNRuleInfo(String ctml_name) {
        if (null != dnRuleInfos && dnRuleInfos.size() > 0) {
            for (int i = 0; i < dnRuleInfos.size(); i++) {
                DNRuleInfo temInfo = dnRuleInfos.get(i);
                // The case-insensitive match returns the first rule with that name. A null
                // argument never matches, so the method returns null, while a rule whose own name
                // is null throws here.
                if (temInfo.getCtml_name().equalsIgnoreCase(ctml_name)) {
                    return temInfo;
                }
            }
            return null;
        } else {
            return null;
        }
    }

}
