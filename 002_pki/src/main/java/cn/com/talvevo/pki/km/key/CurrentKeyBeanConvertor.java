/*
 * Converts current-key persistence models into `CurrentKeyBean` objects. `convert2Bean` copies
 * matching properties with `BeanCopier`, then sets `caId` and `certSn` from the model's composite
 * id. `convert2BeanList` converts each element in turn, keeping the input order.
 */
package cn.com.talvevo.pki.km.key;

import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.km.util.BeanCopier;

import java.util.ArrayList;
import java.util.List;

/**
 * 密钥VO转bean Bean转模型
 * 
 */
public class CurrentKeyBeanConvertor {
    /**
     * 将单个CurrentKeyModel转化成CurrentKeyBean
     * 
     * @param currentKey CurrentKeyModel对象 
     * @return CurrentKeyBean
     */
    public static CurrentKeyBean convert2Bean(Currentkey currentKey) {
        CurrentKeyBean currentKeyBean = new CurrentKeyBean();
        try {
            // An exception from the copy is caught, so conversion still returns a bean carrying at
            // least the id fields below.
            BeanCopier.copyBean(currentKeyBean, currentKey);
        } catch (Exception e) {
        }
        
        // `getId()` must be non-null here, or `NullPointerException` is thrown.
        currentKeyBean.setCaId(currentKey.getId().getCaId());
        currentKeyBean.setCertSn(currentKey.getId().getCertSn());
        return currentKeyBean;
    }

    /**
     * 将CurrentKeyModel列表转化成CurrentKeyBean列表
     * 
     * @param currentKeyList CurrentKeyModel列表
     * @return List<CurrentKeyBean>
     */
    public static List<CurrentKeyBean> convert2BeanList(
            List<Currentkey> currentKeyList) {
        List<CurrentKeyBean> currentKeyBeanList = new ArrayList<CurrentKeyBean>();
        CurrentKeyBean currentKeyBean = null;
        // A null list throws, and an empty list returns an empty list.
        for (Currentkey currentKey : currentKeyList) {
            currentKeyBean = convert2Bean(currentKey);
            currentKeyBeanList.add(currentKeyBean);
        }
        return currentKeyBeanList;
    }
}
