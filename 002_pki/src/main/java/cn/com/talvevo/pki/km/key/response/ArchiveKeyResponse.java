/*
 * Carries the number of archived keys as a single string body tag. decodeBody reads the
 * archKeyCount tag into the field, and encodeBody writes the field back under the same tag. Each
 * method logs its elapsed milliseconds. The getter and setter call the same field ArchiveKeyCount.
 */
package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 归档密钥响应类;
 */
public class ArchiveKeyResponse extends Response {

    /** 日志 */
    private static final Logger     log                     = LoggerFactory
                                                                    .getLogger(ArchiveKeyResponse.class);
    private static final String     TAG_ARCHKEYCOUNT        = "archKeyCount";                   //节点名	
    /**
     * Kept as text, not a number, and null until set or decoded; encodeBody passes whatever it
     * holds to putBody.
     */
    private String                  archKeyCount            = null;                             //节点变量

    protected void decodeBody(ICoder coder) {
        long beginTime = System.currentTimeMillis(); //开始时间（毫秒数）
        log.info("BEGIN INPARAM:ICoder coder=" + coder);

        // Overwrites any value set earlier with what getBody returns for the tag.
        archKeyCount = coder.getBody(TAG_ARCHKEYCOUNT);

        long endTime = System.currentTimeMillis() - beginTime; //计算方法用时
        log.info("END TOTALTIME:" + endTime + " ");
    }

    protected void encodeBody(ICoder coder) {
        long beginTime = System.currentTimeMillis(); //开始时间（毫秒数）
        log.info("BEGIN INPARAM:ICoder coder=" + coder);
        coder.putBody(TAG_ARCHKEYCOUNT, archKeyCount);
        long endTime = System.currentTimeMillis() - beginTime; //计算方法用时
        log.info("END TOTALTIME:" + endTime + " ");
    }

    public void setArchiveKeyCount(String aArchKeyCount) {
        this.archKeyCount = aArchKeyCount;
    }

    public String getArchiveKeyCount() {
        return archKeyCount;
    }

}
