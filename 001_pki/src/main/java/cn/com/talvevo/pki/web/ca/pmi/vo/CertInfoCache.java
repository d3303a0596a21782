package cn.com.talvevo.pki.web.ca.pmi.vo;

/**
 * Typed access to the CERTCACHE region. The region must exist in the cache configuration file,
 * because get and put look it up by name and do not create it.
 */
public class CertInfoCache extends JITEhCache {
    /**
     * 缓存证书数据的名字
     */
    public static String cacheName = "CERTCACHE";

    /**
     * 从缓存中取得指定Session ID的证书数据
     * @param transactionId
     * @return
     * @throws Exception
     */
    public static CacheCertInfoBean getCertInfo(String transactionId)
            throws Exception {
        // A missing key and a value of some other type both come back as null. Callers therefore
        // cannot tell "not yet stored" from "wrong type stored".
        Object object = get(cacheName, transactionId);
        if (object instanceof CacheCertInfoBean) {
            return (CacheCertInfoBean) object;
        }
        return null;
    }

    /**
     * 将交互过程中的证书数据加入到缓存中
     * @param transactionId
     * @param certInfo
     * @throws Exception
     */
    public static void addCertInfo(String transactionId, CacheCertInfoBean certInfo) throws Exception {
        // Putting the same transactionId again replaces the earlier bean.
        put(cacheName, transactionId, certInfo);
    }

    /**
     * 从缓存中将指定的Session ID对应的证书数据删除
     * @param transactionId
     * @throws Exception
     */
    public static void removeCertInfo(String transactionId) throws Exception {
        remove(cacheName, transactionId);
    }

    public static void main(String[] args) {
    }

}
