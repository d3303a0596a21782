/*
 * Orders CakeyinfoBean objects by key size, smallest first; OrglistAction uses it to sort each
 * organisation's key list.
 */
package cn.com.talvevo.pki.web.km.caorg;

import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;

import java.util.Comparator;

/**
 * 密钥信息的比较类
 */
public class KeyInfoComparator implements Comparator {
    /**
     * 按keysize比较密钥信息
     *
     * @param o1 密钥信息1
     * @param o2 密钥信息2
     * @return int
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be CakeyinfoBean, or the cast throws ClassCastException.
        CakeyinfoBean ki1 = (CakeyinfoBean)o1;
        CakeyinfoBean ki2 = (CakeyinfoBean)o2;
        int keySize1 = ki1.getKeysize();
        int keySize2 = ki2.getKeysize();

        if (keySize1 < keySize2) {
            return -1;
        } else if (keySize1 > keySize2) {
            return 1;
        } else {
            return 0;
        }
    }
}
