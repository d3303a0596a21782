/*
 * Converts archived-key persistence models into `ArchivedKeyBean` view objects. `convert2Bean`
 * copies matching properties with `BeanCopier`, then sets the CA id and certificate serial number
 * from the model's composite id. `convert2BeanList` applies `convert2Bean` to each element in
 * order.
 */
package cn.com.talvevo.pki.km.key;

import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;
import cn.com.talvevo.pki.km.util.BeanCopier;

import java.util.ArrayList;
import java.util.List;

/**
 * ArchivedKeyModel转换成ArchivedKeyBean的转换器
 * <p>
 * 
 */
public class ArchivedKeyBeanConvertor {
    /**
     * 将单个ArchivedKeyModel转化成ArchivedKeyBean
     * 
     * @param archivedKey ArchivedKeyModel对象
     * @return ArchivedKeyBean
     */
    public static ArchivedKeyBean convert2Bean(Archivedkey archivedKey) {
        ArchivedKeyBean archivedKeyBean = new ArchivedKeyBean();
        try {
            // Any exception from the property copy is caught here. The returned bean may then
            // carry only the two id fields set below.
            BeanCopier.copyBean(archivedKeyBean, archivedKey);//调用bean数据的复制
        } catch (Exception e) {
        }
        
        // `getId()` must not be null, or this throws `NullPointerException`.
        archivedKeyBean.setCaId(archivedKey.getId().getCaId());//设置CaId 
        archivedKeyBean.setCertSn(archivedKey.getId().getCertSn());//设置证书SN
        return archivedKeyBean;
    }

    /**
     * 将ArchivedKeyModel列表转化成ArchivedKeyBean列表
     * 
     * @param archivedKeyList ArchivedKeyModel列表
     * @return List<ArchivedKeyBean>
     */
    public static List<ArchivedKeyBean> convert2BeanList(
            List<Archivedkey> archivedKeyList) {
        List<ArchivedKeyBean> archivedKeyBeanList = new ArrayList<ArchivedKeyBean>();
        ArchivedKeyBean archivedKeyBean = null;
        // A null list throws `NullPointerException`, and an empty list yields an empty result. The
        // output keeps the input order, one bean per model.
        for (Archivedkey archivedKey : archivedKeyList) {
            archivedKeyBean = convert2Bean(archivedKey);
            archivedKeyBeanList.add(archivedKeyBean);
        }
        return archivedKeyBeanList;
    }
}
