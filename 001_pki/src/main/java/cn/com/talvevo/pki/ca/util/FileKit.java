/*
 * Makes sure a directory path exists, creating any missing parent directories along the way.
 */
package cn.com.talvevo.pki.ca.util;

import java.io.File;

/**   
 * ClassName:FileKit.java
 * Function: 文件处理工具类
 *
 */
public class FileKit {

    /**
     * 检查目录是否存在，不存在则创建
     * @param filename 目录路径
     * @return 目录已存在或创建成功
     */
    public static boolean checkFilePath(String filename) {
        // A null or empty name reports true without touching the file system, and so does an
        // existing path even when it is a regular file; otherwise the result is that of mkdirs,
        // and any Throwable gives false.
        boolean flag = true;

        try {
            if ((filename != null) && !("".equals(filename))) {
                File filepath = new File(filename);
                if (!filepath.exists()) {
                    flag = filepath.mkdirs();
                }
            }
        } catch (Throwable ex) {
            flag = false;
        }

        return flag;
    }

    public static void main(String[] args) {
    }
}
