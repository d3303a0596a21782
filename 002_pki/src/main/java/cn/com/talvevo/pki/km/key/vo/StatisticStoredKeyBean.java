package cn.com.talvevo.pki.km.key.vo;

/** 
 * 统计密钥Bean 
 */
public class StatisticStoredKeyBean { 
    /**
     * One row of a count grouped by algorithm and size; the name here is keyAlgo, unlike keyAlg in
     * the key beans.
     */
    private String        keyAlgo; 
    private Integer       keySize; 
    /**
     * Boxed Long, so a row with no count is null rather than zero.
     */
    private Long          keyCount; 
     
    /** 
     * @return the keyAlgo 
     */ 
    public String getKeyAlgo() { 
        return keyAlgo; 
    } 
    /** 
     * @param keyAlgo the keyAlgo to set 
     */ 
    public void setKeyAlgo(String keyAlgo) { 
        this.keyAlgo = keyAlgo; 
    } 
    /** 
     * @return the keyCount 
     */ 
    public Long getKeyCount() { 
        return keyCount; 
    } 
    /** 
     * @param keyCount the keyCount to set 
     */ 
    public void setKeyCount(Long keyCount) { 
        this.keyCount = keyCount; 
    } 
    /** 
     * @return the keySize 
     */ 
    public Integer getKeySize() { 
        return keySize; 
    } 
    /** 
     * @param keySize the keySize to set 
     */ 
    public void setKeySize(Integer keySize) { 
        this.keySize = keySize; 
    } 
}
