/*
 * Keeps CacheUserInfoBean objects in one process-wide map keyed by transaction id. Static methods
 * read, add and remove entries, logging each call. Collections.synchronizedMap serializes single
 * calls from different threads. Nothing expires entries: each stays until removeUnserInfo is
 * called for its id.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.web.ca.pmi.vo.CacheUserInfoBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Description: 用户信息缓存，此处使用普通对象
 * </p>
 */
public class UserInfoCache {
	
	private static final Logger log = LoggerFactory.getLogger(UserInfoCache.class);

	/**
	 * Public and static, so any code can reach the map directly as well as through these methods.
	 */
	public static Map<String, CacheUserInfoBean> container = Collections.synchronizedMap(new HashMap<String, CacheUserInfoBean>());

	public static CacheUserInfoBean getUserInfo(String tId) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String transactionId=" + tId);
		
		// Returns null for an id that was never added or has been removed.
		CacheUserInfoBean returnCacheUserInfoBean = container.get(tId);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CacheUserInfoBean=" + returnCacheUserInfoBean);
		
		return returnCacheUserInfoBean;
	}

	public static void addUnserInfo(String tId, CacheUserInfoBean userInfo) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String transactionId=" + tId + ", CacheUserInfoBean userInfo=" + userInfo);
		
		// A second put with the same id replaces the earlier bean.
		container.put(tId, userInfo);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public static void removeUnserInfo(String tId) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String transactionId=" + tId );
		
		// Removing an id that is not present leaves the map unchanged.
		container.remove(tId);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
