/*
 * Holds optional criteria for a stored-key query: an ID, algorithm, key size, a start and end
 * time, three Boolean grouping switches and a grouping time type, plus a primitive impExcel flag.
 * Every criterion uses a wrapper type that starts as null, so a caller can tell an unset field
 * from one set to a value such as false or 0. impExcel is the exception: it is primitive and
 * starts false. The accessors only read and write fields, with no checks or conversion.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

/**
 * 已恢复密钥查询参数封装类
 */
public class StoredKeyParams
{
	/**
	 * Primitive flag that is false until set, so unlike the wrapper fields below it can never read
	 * as null or mark itself as unset.
	 */
	private boolean impExcel;

	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}
    /**
     *  ID
     */
    private String id = null;
    /**
     *  密钥算法
     */
    private String keyAlg = null;
    /**
     *  密钥长度，1024，2048
     */
    private Long keySize = null;
    /**
     *  恢复时间起始
     */
    private Long genTimeStart = null;
    /**
     *  恢复时间终止
     */
    private Long genTimeEnd = null;
    /**
     *  是否分组ID
     */
    private Boolean groupId = null;
    /**
     *  是否分组密钥算法
     */
    private Boolean groupKeyAlg = null;
    /**
     *  是否分组密钥长度
     */
    private Boolean groupKeySize = null;
    /**
     *  分组恢复时间类型
     */
    private Long groupTimeType = null;
    
      public Long getGenTimeEnd() 
      {
          return genTimeEnd;
      }
    
      /**
       * Stores the value as given, and no check keeps genTimeEnd at or after genTimeStart, so a
       * reversed range is passed through unchanged.
       */
      public void setGenTimeEnd(Long genTimeEnd) 
      {
          this.genTimeEnd = genTimeEnd;
      }
    
      public Long getGenTimeStart() 
      {
          return genTimeStart;
      }
    
      public void setGenTimeStart(Long genTimeStart) 
      {
          this.genTimeStart = genTimeStart;
      }
    
      public Boolean getGroupId() 
      {
          return groupId;
      }
    
      public void setGroupId(Boolean groupId) 
      {
          this.groupId = groupId;
      }
    
      public Boolean getGroupKeyAlg() 
      {
          return groupKeyAlg;
      }
    
      public void setGroupKeyAlg(Boolean groupKeyAlg) 
      {
          this.groupKeyAlg = groupKeyAlg;
      }
    
      public Boolean getGroupKeySize() 
      {
          return groupKeySize;
      }
    
      public void setGroupKeySize(Boolean groupKeySize) 
      {
          this.groupKeySize = groupKeySize;
      }
    
      public Long getGroupTimeType() 
      {
          return groupTimeType;
      }
    
      public void setGroupTimeType(Long groupTimeType) 
      {
          this.groupTimeType = groupTimeType;
      }
    
      public String getId() 
      {
          return id;
      }
    
      public void setId(String id) 
      {
          this.id = id;
      }
    
      public String getKeyAlg() 
      {
          return keyAlg;
      }
    
      public void setKeyAlg(String keyAlg) 
      {
          this.keyAlg = keyAlg;
      }
    
      public Long getKeySize() 
      {
          return keySize;
      }
    
      /**
       * Accepts any Long, including null or zero; nothing here limits it to particular sizes.
       */
      public void setKeySize(Long keySize) 
      {
          this.keySize = keySize;
      }
    }
