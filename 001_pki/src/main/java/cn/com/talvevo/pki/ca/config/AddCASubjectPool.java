/*
 * A process-wide store, keyed by request ID, for two values: the subject to use for a new sub-CA
 * certificate and the CA certificate count recorded when that sub-CA was added. It also keeps a
 * static counter of added CAs. Entries are put and read by request ID, and both maps keep
 * insertion order. The map getters return the map objects themselves, so changes made through them
 * change the pool.
 */
package cn.com.talvevo.pki.ca.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读写AddCASubjectPool配置类.
 * （provider创建子CA Subject优先从AddCASubjectPool里读取）
 *
 */
public class AddCASubjectPool {
     
	/**
	 * Looking up an ID that was never put returns null.
	 */
	private Map<String,/* requestID */ String>/* 被新增子CA证书的Subject */ subjectMap = new LinkedHashMap<String,String>();
	private Map<String,/* requestID */ Long>/* 新增子CA时的CA证书数量 */ CaCertCountMap = new LinkedHashMap<String,Long>();
	private static AddCASubjectPool bean;//单例模式
	/**
	 * Being static, it is shared by every caller independently of the singleton, and it changes
	 * only through setAddCaCount.
	 */
	private static int addCaCount;//新增CA计数
	
	private AddCASubjectPool() {
		
	}
	
	/**
	 * 获取AddCASubjectPool单例  
	 * @return
	 */
	public static AddCASubjectPool getInstance() {
		// The outer test skips the lock once the instance exists. The inner test stops a thread
		// that was waiting on the lock from building a second instance.
		if (bean == null){
			synchronized(AddCASubjectPool.class){
				if(bean == null){
					bean = new AddCASubjectPool();
				}
			}
		}
		return bean;
	} 
	
	/**
	 * 通过requestID获取被新增子CA证书的Subject
	 * @param requestID
	 * @return
	 */
	public String getSubject(String requestID){
		return subjectMap.get(requestID);
	}
	
	/**
	 * 通过requestID设置被新增子CA证书的Subject
	 * @param requestID
	 * @param subject
	 */
	public void setSebject(String requestID,String subject){
		subjectMap.put(requestID, subject);
	}
	
    /** 
     * 获取被新增子CA证书的Subject的管理列表 
     * @return 
     */  
	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

    /** 
     * 设置被新增子CA证书的Subject的管理列表 
     * @param subjectMap
     */  
	public void setSubjectMap(Map<String, String> subjectMap) {
		this.subjectMap = subjectMap;
	}

	/** 
	 * 获取addCaCount 
	 * @return addCaCount addCaCount 
	 */  
	public static int getAddCaCount() {
		return addCaCount;
	}

 	/** 
	 * 设置addCaCount 
	 * @param addCaCount addCaCount 
	 */  
	public static void setAddCaCount(int addCaCount) {
		AddCASubjectPool.addCaCount = addCaCount;
	}

    /**获取CA证书数量的管理列表*/
	public Map<String, Long> getCaCertCountMap() {
		return CaCertCountMap;
	}

	/**设置CA证书数量的管理列表*/
	public void setCaCertCountMap(Map<String, Long> caCertCountMap) {
		CaCertCountMap = caCertCountMap;
	}
	
	/**通过requestID获取CA证书数量*/
	public Long getCaCertCount(String requestId) {
	    // Returns null, not zero, for an unknown request ID, so unboxing the result into a long
	    // would throw NullPointerException.
	    return CaCertCountMap.get(requestId);
	    }
	
	/**通过requestID设置CA证书数量*/
	public void setCaCertCount(String requestId,Long count) {
		CaCertCountMap.put(requestId, count);
	}
}
