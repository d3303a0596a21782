/*
 * Before the certificate apply/download action runs, this narrows the action's template list to
 * the templates named in the default configuration. before takes the action and hands it to
 * getPMICtmlList. getPMICtmlList reads the action's current list and the configured list, then
 * writes the filtered result back to the action.
 */
package cn.com.talvevo.pki.web.ca.interceptor;

import cn.com.talvevo.pki.web.ca.pmi.CertApplyDownAction;
import cn.com.talvevo.pki.web.ca.pmi.DefaultConfigManager;
import cn.com.talvevo.pki.web.ca.pmi.vo.DefaultConfig;
import cn.com.talvevo.pki.web.interceptor.BeforeInterceptor;
import cn.com.talvevo.pki.web.util.SelectBean;

import com.opensymphony.xwork2.ActionInvocation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 属性证书签发 ctmlList拦截器
 */
public class PMICtmlListInterceptor extends BeforeInterceptor {
    static private final Logger log = LoggerFactory.getLogger(PMICtmlListInterceptor.class);
    protected void before( ActionInvocation invocation ) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:ActionInvocation invocation=" + invocation );
        invocation.getInvocationContext();
        CertApplyDownAction action = (CertApplyDownAction) invocation
                .getAction();

        this.getPMICtmlList(action);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
    /**
     * 初始化默认ctml列表
     * @param certApplyDownAction
     */
    private void getPMICtmlList(CertApplyDownAction certApplyDownAction) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CertApplyDownAction action=" + certApplyDownAction );
        List ctmlList = certApplyDownAction.getCtmlList();
        DefaultConfigManager defaultconfigmanager = null;
            try {
                defaultconfigmanager = DefaultConfigManager.getInstance();
            } catch (Exception ex) {
                log.error("",ex);
            }
        DefaultConfig defaultconfig = defaultconfigmanager.getDefaultConfig();
        List ruleCtmlList = new ArrayList();
        /* get pmi ctml list */
        ruleCtmlList = defaultconfig.getCtmllist();
        List newCtmlList = new ArrayList();
        /*
         * 只保留默认配置中存在的ctml
         */
        if (ctmlList != null && ctmlList.size() > 0) {
            for (int i = 0; i < ctmlList.size(); i++) {
                SelectBean code = (SelectBean) ctmlList.get(i);
                for (int j = 0; j < ruleCtmlList.size(); j++) {
                    SelectBean ctml = new SelectBean();
                    ctml = (SelectBean) ruleCtmlList.get(j);
                    if (code.getKey().equalsIgnoreCase(ctml.getKey())) {
                        newCtmlList.add(code);
                        break;
                    }
                }
            }
            certApplyDownAction.setCtmlList(newCtmlList);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
}
