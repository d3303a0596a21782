/*
 * Static wrapper around one lazily created Ehcache CacheManager, which is read from a
 * configuration file path. It offers put, get, remove, clear, key listing and size by cache name.
 * Every operation goes through getCacheManager, which builds the manager on first use, so the path
 * must be set with setCacheConfigFile before any other call. Subclasses such as CertInfoCache fix
 * a cache name and call these methods. Each named cache must be defined in the configuration or
 * added with createCache first.
 */
package cn.com.talvevo.pki.web.ca.pmi.vo;

import java.util.List;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public abstract class JITEhCache {
    /**
     * 缓存配置文件地址
     */
    private static String CACHE_CONFIG_FILE = "./config/cert_cache.xml";

    /**
     * 缓存操作对象
     */
    private static CacheManager cacheManager = null;

    /**
     * 将缓存配置文件地址重新设置一遍
     * @param cacheConfigFile
     */
    public static void setCacheConfigFile(String cacheConfigFile) {
        // This only affects a manager that has not been created yet. Once getCacheManager has run,
        // a new path is ignored.
        CACHE_CONFIG_FILE = cacheConfigFile;
    }

    /**
     * 新增缓存
     * @param cacheName
     * @throws Exception
     */
    public static void createCache(String cacheName) throws Exception {
        getCacheManager().addCache(cacheName);
    }

    /**
     * 将信息对信存放入缓存中
     * @param cacheName
     * @param key
     * @param value
     * @throws Exception
     */
    public static void put(String cacheName, String key, Object value) throws Exception {
        Ehcache cache = getCacheManager().getEhcache(cacheName);
        // Putting an existing key replaces its element. getEhcache yields null for an unknown
        // cache name, so the name must already exist.
        cache.put(new Element(key, value));
    }

    /**
     * 通过KEY值取得缓存中存放的信息
     * @param cacheName
     * @param key
     * @return
     * @throws Exception
     */
    public static Object get(String cacheName, String key) throws Exception {
        Ehcache cache = getCacheManager().getEhcache(cacheName);
        Element e = cache.get(key);
        // Unwraps the stored object. A missing or expired entry gives null, which is the same
        // result as a key stored with a null value.
        return (e == null ? null : e.getObjectValue());
    }

    /**
     * 取出所有缓存的名字
     * @return
     * @throws Exception
     */
    public static String[] getCacheNames() throws Exception {
        return getCacheManager().getCacheNames();
    }

    /**
     * 通过指定的缓存名取得该缓存中的所有Key
     * @param cacheName
     * @return
     * @throws Exception
     */
    public static List<String> getKeys(String cacheName) throws Exception {
        Ehcache cache = getCacheManager().getEhcache(cacheName);
        return cache.getKeys();
    }

    /**
     * 去除所有缓存中保存的信息
     * @throws Exception
     */
    public static void clearAll() throws Exception {
        getCacheManager().clearAll();
    }

    /**
     * 清除指定缓存中的所有数据
     * @throws Exception
     */
    public static void clear(String cacheName) throws Exception {
        getCacheManager().getCache(cacheName).removeAll();
    }

    /**
     * 从指定的缓存中删除指定KEY值的数据
     * @param cacheName
     * @param key
     * @return
     * @throws Exception
     */
    public static boolean remove(String cacheName, String key) throws Exception {
        // Returns true only when an element with that key was present and removed.
        return getCacheManager().getCache(cacheName).remove(key);
    }

    /**
     * 取得指定缓存的大小
     * @return
     * @throws Exception
     */
    public static int getSize(String cacheName) throws Exception {
        return getCacheManager().getCache(cacheName).getSize();
    }

    /**
     * 取得缓存操作对象
     * @return
     * @throws Exception
     */
    private static CacheManager getCacheManager() throws Exception {
        // Lazy creation: the first call builds the manager from CACHE_CONFIG_FILE, and every later
        // call returns that same instance.
        if (cacheManager != null) {
            return cacheManager;
        }
        try {
            cacheManager = new CacheManager(CACHE_CONFIG_FILE);
        } catch (RuntimeException e) {
            throw e;
        }
        return cacheManager;

    }

    /**
     * Demo that stores four string values in CERTCACHE and prints them back. It needs CERTCACHE to
     * be defined in the configuration file.
     */
    public static void main(String[] args) throws Exception {
        put("CERTCACHE", "001", "test001");
        put("CERTCACHE", "002", "test002");
        put("CERTCACHE", "003", "test003");
        put("CERTCACHE", "004", "test004");

        String value = (String) get("CERTCACHE", "001");
        if (value != null) {
            System.out.println(value);
        }
        String value1 = (String) get("CERTCACHE", "002");
        if (value != null) {
            System.out.println(value1);
        }
        String value2 = (String) get("CERTCACHE", "003");
        if (value != null) {
            System.out.println(value2);
        }
        String value3 = (String) get("CERTCACHE", "004");
        if (value != null) {
            System.out.println(value3);
        }
    }
}
