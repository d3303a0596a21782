/*
 * An action whose only method, excute, has an empty body and does no work.
 */
package cn.com.talvevo.pki.web.km;

import cn.com.talvevo.pki.web.BaseAction;

/**
 * <p>Title:密钥管理系统</p>
 */
public class IndexAction extends BaseAction {

    public void excute() {
    }

}
