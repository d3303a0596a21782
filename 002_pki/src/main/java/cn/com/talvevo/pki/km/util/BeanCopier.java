/*
 * Copies property values from one JavaBean to another through Commons BeanUtils PropertyUtils,
 * either every matching property or only a named list. Both overloads reject a null source or
 * destination with a plain Exception before any copying. Both log their inputs and elapsed
 * milliseconds at info level.
 */
package cn.com.talvevo.pki.km.util;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** <p>Title:密钥管理系统</p>
 * <p>Description:实现对bean的操作</p>
 */
public class BeanCopier {
    private static final Logger log = LoggerFactory.getLogger(BeanCopier.class);

    /**
     * 实现Bean的拷贝功能。将源Bean的属性值赋予目标Bean
     * @param dest Object
     * @param orig Object
     * @throws Exception
     */
    public static void copyBean(Object dest, Object orig) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:"
                 + "Object dest=" + dest
                 + ", Object orig=" + orig);

        if (dest == null) {
            throw new Exception("copy Bean error: destination Object is null");
        }
        if (orig == null) {
            throw new Exception("copy Bean error: orign Object is null");
        }

        // No type conversion is done, and a property that is readable on the source but not
        // writable on the destination is skipped.
        PropertyUtils.copyProperties(dest, orig);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " ");
    }

    /**
     * 这种意义是为了实现对指定属性的拷贝，如果属性是数组或Collection类型，不能理
     * 解为深拷贝，只能被理解为引用拷贝
     * @param dest Object
     * @param orig Object
     * @param propNames String[]
     * @throws Exception
     */
    public static void copyBean(Object dest, Object orig, String[] propNames) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:"
                 + "Object dest=" + dest
                 + ", Object orig=" + orig
                 + ", String[] propNames=" + propNames);

        if (dest == null) {
            throw new Exception("copy Bean error: destination Object is null");
        }
        if (orig == null) {
            throw new Exception("copy Bean error: orign Object is null");
        }

        // Each name is read from orig and written to dest as the same object reference, so arrays
        // and collections end up shared by both beans. A null propNames throws
        // NullPointerException here. An unknown name makes PropertyUtils throw, and any names
        // before it stay copied.
        for (int i = 0; i < propNames.length; i++) {
            Object propValue = PropertyUtils.getProperty(orig, propNames[i]);
            PropertyUtils.setProperty(dest, propNames[i], propValue);
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " ");
    }
}
