package cn.com.talvevo.pki.ca.util;

import org.apache.commons.beanutils.PropertyUtils;

/**   
 * ClassName:BeanCopier.java
 * Function: Bean复制辅助类
 *
 */
public class BeanCopier {

    /**
     * 复制所有Bean属性
     * @param dest 复制目标对象 
     * @param orig 复制源对象
     * @throws Exception 目标或源对象为空，或复制失败时抛出
     */
    public static void copyBean(Object dest, Object orig) throws Exception {
        // Both null checks run before any copying, so a null argument leaves dest untouched.
        if (dest == null) {
            throw new Exception("copy Bean error: destination Object is null");
        }

        if (orig == null) {
            throw new Exception("copy Bean error: orign Object is null");
        }

        // Only properties readable on orig and writable on dest are copied. Values are assigned as
        // they are, with no type conversion.
        PropertyUtils.copyProperties(dest, orig);
    }

    /**
     * 复制指定的Bean属性
     * @param dest 复制目标对象 
     * @param orig 复制源对象
     * @param propNames 指定复制属性名称
     * @throws Exception 目标或源对象为空，或复制失败时抛出
     */
    public static void copyBean(Object dest, Object orig, String[] propNames)
            throws Exception {
        if (dest == null) {
            throw new Exception("copy Bean error: destination Object is null");
        }

        if (orig == null) {
            throw new Exception("copy Bean error: orign Object is null");
        }

        // Properties are copied one by one in array order. If one name fails, the earlier ones are
        // already set on dest.
        for (int i = 0; i < (propNames.length); i++) {
            Object propValue = PropertyUtils.getProperty(orig, propNames[i]);
            PropertyUtils.setProperty(dest, propNames[i], propValue);
        }
    }
}
