/*
 * Encrypts and decrypts key data for storage, choosing the cipher from the configured crypto
 * device. Each call reads `cryptoDevice` from `KeyStoreConfigBean`. With `JSOFT_LIB` it uses the
 * `"SOFT"` session and triple-DES under a built-in key. Otherwise it uses the session named by
 * `keyType` with the `SF33_ECB` mechanism and a `"MASTERKEY"` handle. Data must be decrypted under
 * the same `cryptoDevice` setting that encrypted it.
 */
package cn.com.talvevo.pki.km.key;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密码保护服务（负责密码的加密和解密）
 * 
 */
public class KeyProtect implements IKeyProtect {

    /**
     * This is the SLF4J logger shared by every instance. It records input, output and elapsed time
     * for each call.
     */
    private static final Logger log = LoggerFactory
            .getLogger(KeyProtect.class); // 系统日志

    /**
     * 软算法密钥保护密钥(当且仅当配置文件加密类型为JSOFT_LIB时生效)
     */
    private static final byte[] SOFT_KEY = "jitsrq05jitsrq05jitsrq05".getBytes();

    /**
     * 用密钥保护密钥对密钥数据进行解密
     * 
     * @param input 待解密密钥数据
     * @param keyType 密码设备类型
     * @return byte[] 解密后密钥数据
     * @throws Exception 解密过程出错
     */
    @Override
    public byte[] decrypt(byte[] input, String keyType) throws Exception {
        long beginTime = System.currentTimeMillis();
        // Concatenating a `byte[]` writes its type and identity hash, so the log holds no key
        // bytes.
        log.info("BEGIN INPARAM:" + "byte[] input=" + input + ", String keyType="
                + keyType);
        KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
                .getInstance();
        String cryptoDevice = keyStoreConfigBean.getCryptoDevice();
        Session session = null;
        byte[] deData = null;
        Mechanism alg = null;
        JKey key = null;
        // The device setting is read on every call, not cached. With `JSOFT_LIB`, `keyType` is
        // ignored.
        if (cryptoDevice.equalsIgnoreCase("JSOFT_LIB")) {
            key = new JKey("DESede", SOFT_KEY);
            // ECB with PKCS7 padding always adds 1 to 8 bytes. For example, a 32-byte plaintext
            // encrypts to 40 bytes, and decryption strips the padding back to 32.
            alg = new Mechanism("DESede/ECB/PKCS7Padding");
            session = SessionPool.getInstance().getSession("SOFT");
        } else {
            // The key material is passed as null. Only the `"MASTERKEY"` name and the session
            // chosen by `keyType` identify the key.
            key = new JKey("MASTERKEY", null);
            alg = new Mechanism("SF33_ECB");
            session = SessionPool.getInstance().getSession(keyType);
        }

        deData = session.decrypt(alg, key, input);

        // The name aside, this value is the elapsed time in milliseconds, not an end timestamp.
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "byte[]=" + deData);
        return deData;

    }

    /**
     * 用密钥保护密钥对密钥数据进行加密
     * 
     * @param input 待加密密钥数据
     * @param keyType 密码设备类型
     * @return byte[] 加密后结果
     * @throws Exception 加密过程出错
     */
    @Override
    public byte[] encrypt(byte[] input, String keyType) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "byte[] input=" + input + ", String keyType="
                + keyType);
        KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
                .getInstance();
        String cryptoDevice = keyStoreConfigBean.getCryptoDevice();
        Session session = null;
        byte[] enData = null;
        Mechanism alg = null;
        JKey key = null;
        // This uses the same branch test as `decrypt`, so the two methods pair up for as long as
        // `cryptoDevice` keeps the same value.
        if (cryptoDevice.equalsIgnoreCase("JSOFT_LIB")) {
            session = SessionPool.getInstance().getSession("SOFT");

            key = new JKey("DESede", SOFT_KEY);
            alg = new Mechanism("DESede/ECB/PKCS7Padding");

        } else {
            session = SessionPool.getInstance().getSession(keyType);
            key = new JKey("MASTERKEY", null);
            alg = new Mechanism("SF33_ECB");

        }

        // An exception from the session propagates to the caller; nothing is returned on failure.
        enData = session.encrypt(alg, key, input);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "byte[]=" + enData);
        return enData;
    }
}
