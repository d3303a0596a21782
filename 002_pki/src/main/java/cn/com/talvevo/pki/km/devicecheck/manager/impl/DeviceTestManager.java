/*
 * Runs health checks for the key-management service's databases and crypto devices, each reporting
 * failure by throwing IDAException. The database checks call three injected IDBDeviceTestDAO
 * instances: the first writes and then deletes the injected SysInfo record, and the other two each
 * run one search. The crypto checks read the KeyStoreConfigBean, KMConfigBean and
 * CryptoDevicesBean singletons. They then either initialise a device through JCrypto (on first
 * load) or get a Session from SessionPool, generate a key pair and run the fixed bytes of "JIT"
 * through encryption and signing. Crypto failures are rethrown with descriptions looked up by key
 * in ExceptionManager and without the cause, while database failures keep the original message and
 * cause.
 */
package cn.com.talvevo.pki.km.devicecheck.manager.impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.beans.CryptoDevicesBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.devicecheck.dao.IDBDeviceTestDAO;
import cn.com.talvevo.pki.km.devicecheck.dao.model.SysInfo;
import cn.com.talvevo.pki.km.devicecheck.manager.IDeviceTestManager;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import java.util.Arrays;

/**
 * Holds no state of its own beyond the injected DAOs and SysInfo; because testDB mutates that one
 * SysInfo, concurrent testDB calls on the same instance share and overwrite it.
 */
public class DeviceTestManager implements IDeviceTestManager {

    /**
     * Target of testDB; if unset, the persist call throws NullPointerException inside the try,
     * which testDB reports as IDAException.
     */
    private IDBDeviceTestDAO      dbDeviceTestDAO;
    /**
     * Used only by testStoreDB, through backSearch.
     */
    private IDBDeviceTestDAO      dbDeviceTestBackDAO;
    /**
     * Used only by testArcDB, through arcSearch.
     */
    private IDBDeviceTestDAO      dbDeviceTestArcDAO;

    /** 预留的系统信息实体Bean **/
    private SysInfo               sysInfo;

    /**
     * Maps message keys such as m.DeviceTestManager.CDSignErr to the descriptions placed in the
     * IDAExceptions thrown by the crypto checks.
     */
    private ExceptionManager      em = ExceptionManager.getInstance();

    /**
     * Checks the main database by persisting and then deleting the injected SysInfo. The random
     * suffix, e.g. testname0.7312..., makes each run's name differ. If sysInfo is null, the
     * setters throw NullPointerException unwrapped, because they sit before the try.
     */
    @Override
    public void testDB() throws IDAException {
        // 生成测试记录
        sysInfo.setSysName(new StringBuilder("testname").append(Math.random())
            .toString());
        sysInfo.setVersion("testversion");
        sysInfo.setSignServer("testsignserver");
        // Delete runs only if persist succeeded; if delete fails, the test row stays stored and
        // the error still surfaces as IDAException.
        try {
            // 添加测试记录
            dbDeviceTestDAO.persist(sysInfo);
            // 删除测试记录
            dbDeviceTestDAO.delete(sysInfo);
        } catch (Exception e) {
            // Keeps the DAO's message and chains the exception, unlike the crypto checks below.
            throw new IDAException(e.getMessage(), e);
        }
    }

    @Override
    public void testStoreDB() throws IDAException {
        try {
            // Success means backSearch returned without throwing; its result is not inspected.
            dbDeviceTestBackDAO.backSearch();

        } catch (Exception e) {
            throw new IDAException(e.getMessage(), e);
        }
    }

    /**
     * Any exception from arcSearch, including NullPointerException when the DAO is unset, becomes
     * IDAException.
     */
    @Override
    public void testArcDB() throws IDAException {
        try {
            // 执行档案数据库测试
            dbDeviceTestArcDAO.arcSearch();
        } catch (Exception e) {
            throw new IDAException(e.getMessage(), e);
        }
    }

    /**
     * Empty body, so this check always returns normally and callers see it as passing.
     */
    @Override
    public void testLDAP() throws IDAException {
    }

    /**
     * Device check driven only by KeyStoreConfigBean's comm key device and type. Only JSJY05B_LIB
     * (matched case-insensitively) gets the key generation, symmetric round-trip and sign/verify
     * tests; any other device passes as soon as SessionPool returns the SOFT session.
     */
    @Override
    public void testCryptDevice() throws IDAException {
        Session session = null;
        KeyStoreConfigBean keyStoreConfig = KeyStoreConfigBean.getInstance();
        String deviceType = keyStoreConfig.getCommKeyDevice();
        try {
            // 沿用旧接口获取session的方式
            if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
                // For the hardware device, the pool is keyed by the configured comm key type, e.g.
                // RSA, not by the device name.
                session = SessionPool.getInstance().getSession(
                    keyStoreConfig.getCommKeyType());
            } else {
                session = SessionPool.getInstance().getSession(
                    "SOFT");
            }
        } catch (Exception ex) {
            // Only the CDInitializeErr description is passed on; the pool's exception is not
            // chained.
            throw new IDAException(
                em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
        }

        // JSJY05B_LIB
        if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
            // Fixed three-byte payload in the platform default charset, used by both the
            // encryption and the signature steps.
            byte[] source = "JIT".getBytes();
            JKeyPair keyPair = null;

            // check getKeyPair
            try {
                GenKeyAttribute attr = new GenKeyAttribute();
                // A non-numeric comm key ID throws NumberFormatException here, and the catch
                // reports it as a key pair error.
                int keyID = Integer.parseInt(keyStoreConfig.getCommKeyID());
                attr.setKeyNum(keyID);
                attr.setIsExport(false);

                // The key slot number and non-export flag travel in GenKeyAttribute with a size
                // argument of 0; the resulting pair is reused by the sign/verify step below.
                keyPair = session.generateKeyPair(new Mechanism("RSA", attr), 0);

            } catch (Exception ex) {
                throw new IDAException(
                    em.getErrDesc("m.DeviceTestManager.CDGetKeyPairErr"));
            }

            // check encrypt Decrypt
            try {
                Mechanism alg = new Mechanism("SF33_ECB");
                // The symmetric test uses SF33_ECB with a JKey built from the string MASTERKEY and
                // null data, independent of the key pair generated above.
                JKey key = new JKey("MASTERKEY", null);
                byte[] encData = session.encrypt(alg, key, source);
                byte[] decData = session.decrypt(alg, key, encData);
                // Decryption must return exactly the three source bytes. A mismatch is thrown as a
                // plain Exception so the catch below turns it into CDEncryptDecryptErr.
                if (!Arrays.equals(source, decData)) {
                    throw new Exception("SF33 Encrypt/Decrypt test error");
                }

            } catch (Exception ex) {
                throw new IDAException(
                    em.getErrDesc("m.DeviceTestManager.CDEncryptDecryptErr"));
            }

            // check sign verify
            try {
                Mechanism alg = new Mechanism("SHA1withRSAEncryption");
                // Signs with the freshly generated private key and verifies with its public key; a
                // false verify result is handled like any signing exception.
                byte[] signData = session.sign(alg, keyPair.getPrivateKey(),
                    source);
                boolean f = session.verifySign(alg, keyPair.getPublicKey(),
                    source, signData);
                if (!f) {
                    throw new Exception("Sign/verifySign test error");
                }
            } catch (Exception ex) {
                throw new IDAException(
                    em.getErrDesc("m.DeviceTestManager.CDSignErr"));
            }
        }
    }

    /**
     * @return the dbDeviceTestDAO
     */
    public IDBDeviceTestDAO getDbDeviceTestDAO() {
        return dbDeviceTestDAO;
    }

    /**
     * @param dbDeviceTestDAO
     *            the dbDeviceTestDAO to set
     */
    public void setDbDeviceTestDAO(IDBDeviceTestDAO dbDeviceTestDAO) {
        // testDB reads this field on every call, so a replacement DAO takes effect on the next
        // check.
        this.dbDeviceTestDAO = dbDeviceTestDAO;
    }

    /**
     * @return the sysInfo
     */
    public SysInfo getSysInfo() {
        return sysInfo;
    }

    /**
     * @param sysInfo
     *            the sysInfo to set
     */
    public void setSysInfo(SysInfo sysInfo) {
        // testDB writes the test name, version and sign server into the object passed here, so the
        // caller's SysInfo ends up holding those values.
        this.sysInfo = sysInfo;
    }

    /**
     * RSA variant of the device check, adding a first-load path and a separate communication-key
     * test. Only the exact string false from kmInit counts as first load, so null or any other
     * value, e.g. FALSE, takes the non-first-load path.
     */
    @Override
    public void testRSACryptDevice() throws IDAException {
        Session session = null;
        KeyStoreConfigBean keyStoreConfig = KeyStoreConfigBean.getInstance();
        // 存储证书的设备类型
        String deviceType = keyStoreConfig.getCommKeyDevice();
        // 存储证书的密钥类型
        String keyType = keyStoreConfig.getCommKeyType();

        // These read the same getters as deviceType and keyType above, so the communication test
        // below always sees identical values.
        String commDeviceType = keyStoreConfig.getCommKeyDevice();
        String commKeyType = keyStoreConfig.getCommKeyType();
        String initStatus = "false";
        // Overwrites the default straight away, so the initial false never takes effect.
        initStatus = KMConfigBean.getInstance().getKmInit();
        CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
        // 区分首次加载和非首次加载。
        // 首次加载
        if ("false".equals(initStatus)) {
            // A device number of NULL in any letter case means no RSA device is configured, and
            // first load then does nothing.
            if (cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")) {
            } else {
                // 密码设备
                String rsaDevice = cryptoDevicesBean.getRSADeviceNumber();
                // 初始化密码设备
                JCrypto jcrypto = JCrypto.getInstance();
                try {
                    // On first load the device is always initialised and opened as JSJY05B_LIB
                    // with the RSA device number, whatever the comm key device is; no key or
                    // crypto test follows.
                    jcrypto.initialize("JSJY05B_LIB", rsaDevice);
                    jcrypto.openSession("JSJY05B_LIB",
                        rsaDevice);
                } catch (PKIException e1) {
                    // 异常情况
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
                }
            }
        } else {
            // 非首次加载
            if (keyType.equalsIgnoreCase("RSA")) {
                // When the stored key type is RSA (case-insensitive), this block repeats
                // testCryptDevice's session choice and, for JSJY05B_LIB, its three tests.
                try {
                    // 沿用旧接口获取session的方式
                    if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
                        session = SessionPool.getInstance().getSession(
                            keyStoreConfig.getCommKeyType());
                    } else {
                        session = SessionPool.getInstance().getSession(
                            "SOFT");
                    }
                } catch (Exception ex) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
                }

                // JSJY05B_LIB
                if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
                    byte[] source = "JIT".getBytes();
                    JKeyPair keyPair = null;
                    // check getKeyPair
                    try {
                        GenKeyAttribute attr = new GenKeyAttribute();
                        int keyID = Integer.parseInt(keyStoreConfig.getCommKeyID());
                        attr.setKeyNum(keyID);
                        attr.setIsExport(false);
                        keyPair = session.generateKeyPair(new Mechanism("RSA", attr), 0);

                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.DeviceTestManager.CDGetKeyPairErr"));
                    }

                    // check encrypt Decrypt
                    try {
                        Mechanism alg = new Mechanism("SF33_ECB");
                        JKey key = new JKey("MASTERKEY", null);
                        byte[] encData = session.encrypt(alg, key, source);
                        byte[] decData = session.decrypt(alg, key, encData);
                        if (!Arrays.equals(source, decData)) {
                            throw new Exception("SF33 Encrypt/Decrypt test error");
                        }

                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.DeviceTestManager.CDEncryptDecryptErr"));
                    }

                    // check sign verify
                    try {
                        Mechanism alg = new Mechanism("SHA1withRSAEncryption");
                        byte[] signData = session.sign(alg,
                            keyPair.getPrivateKey(), source);
                        boolean f = session.verifySign(alg,
                            keyPair.getPublicKey(), source, signData);
                        if (!f) {
                            throw new Exception("Sign/verifySign test error");
                        }
                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.DeviceTestManager.CDSignErr"));
                    }
                }
            } else if (!cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")) {
                try {
                    // Key type is not RSA but an RSA device is configured. The RSA pool session is
                    // therefore tested with a freshly generated 1024-bit pair rather than a
                    // numbered key slot.
                    session = SessionPool.getInstance().getSession("RSA");
                } catch (Exception ex) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
                }
                // 获取原文
                byte[] source = "JIT".getBytes();

                Mechanism keyGen = new Mechanism("RSA");
                JKeyPair keyPair = null;
                try {
                    // Only PKIException is caught here; any other runtime exception from key
                    // generation propagates unwrapped.
                    keyPair = session.generateKeyPair(keyGen, 1024);
                } catch (PKIException e) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDGetKeyPairErr"));
                }
                // 加密解密测试
                try {
                    Mechanism alg = new Mechanism("SF33_ECB");
                    JKey key = new JKey("MASTERKEY", null);
                    byte[] encData = session.encrypt(alg, key, source);
                    byte[] decData = session.decrypt(alg, key, encData);
                    if (!Arrays.equals(source, decData)) {
                        throw new Exception("SF33 Encrypt/Decrypt test error");
                    }
                } catch (Exception ex) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDEncryptDecryptErr"));
                }
                // 验证签名
                try {
                    Mechanism alg = new Mechanism("SHA1withRSAEncryption");
                    byte[] signData = session.sign(alg,
                        keyPair.getPrivateKey(), source);
                    boolean f = session.verifySign(alg,
                        keyPair.getPublicKey(), source, signData);
                    if (!f) {
                        throw new Exception("Sign/verifySign test error");
                    }
                } catch (Exception ex) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDSignErr"));
                }
            }

            // 通讯加解密的测试
            if ("RSA".equals(commKeyType)) {
                // On this path session is always set. commKeyType equal to RSA means keyType, the
                // same value, matched RSA above, so the storage branch chose the session. This
                // comparison is case-sensitive, while the earlier one was not.
                if (commDeviceType.equalsIgnoreCase("JSJY05B_LIB")) {
                    byte[] source = "JIT".getBytes();
                    JKeyPair keyPair = null;

                    // check getKeyPair
                    try {
                        GenKeyAttribute attr = new GenKeyAttribute();
                        int keyID = Integer.parseInt(keyStoreConfig.getCommKeyID());
                        attr.setKeyNum(keyID);
                        attr.setIsExport(false);

                        // Calls generateKeyPair again with the same key number, because the
                        // storage test's keyPair is out of scope here.
                        keyPair = session.generateKeyPair(new Mechanism("RSA", attr), 0);

                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
                    }

                    // check encrypt Decrypt
                    try {
                        Mechanism alg = new Mechanism("RSA/ECB/PKCS1PADDING");
                        JKey prvkey = keyPair.getPrivateKey();
                        JKey pubkey = keyPair.getPublicKey();
                        // Asymmetric round trip under PKCS#1 v1.5 padding: encrypt with the public
                        // key and decrypt with the private key. The three-byte payload fits in one
                        // RSA block.
                        byte[] encData = session.encrypt(alg, pubkey, source);
                        byte[] decData = session.decrypt(alg, prvkey, encData);
                        if (!Arrays.equals(source, decData)) {
                            // This text is itself a message key but is discarded; the catch
                            // reports CDEncryptDecryptErr under the lowercase m.deviceTestManager
                            // prefix used throughout this block.
                            throw new Exception(
                                "m.deviceTestManager.CDCompareErrComm");
                        }

                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));
                    }
                } else if (!cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")) {
                    try {
                        // For a non-JSJY05B_LIB comm device with an RSA device configured, the
                        // only check is that the pool yields an RSA session; nothing is run on it.
                        session = SessionPool.getInstance().getSession(
                            "RSA");
                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.deviceTestManager.CDInitializeErrComm"));
                    }

                }
            }
        }
    }

    /**
     * Mirrors testRSACryptDevice for SM2. First load initialises the SM2 device number through
     * JCrypto. Later loads test the stored key with SM3withSM2Encryption signing and the comm key
     * with SM2_RAW encryption.
     */
    @Override
    public void testSM2CryptDevice() throws IDAException {
        Session session = null;
        KeyStoreConfigBean keyStoreConfig = KeyStoreConfigBean.getInstance();
        // 存储证书的设备类型
        String deviceType = keyStoreConfig.getCommKeyDevice();
        // 存储证书的密钥类型
        String keyType = keyStoreConfig.getCommKeyType();
        // 通讯加解密设备类型
        String commDeviceType = keyStoreConfig.getCommKeyDevice();
        // 通讯加解密密钥类型
        String commKeyType = keyStoreConfig.getCommKeyType();
        String initStatus = "false";
        initStatus = KMConfigBean.getInstance().getKmInit();
        CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
        // 区分首次加载和非首次加载。
        // 首次加载
        if ("false".equals(initStatus)) {
            // Whether to initialize at first load is decided by the SM2 device number, which is
            // also the device that is initialized.
            if (cryptoDevicesBean.getSM2DeviceNumber().equalsIgnoreCase("NULL")) {
                // 无密码设备
            } else {
                // 密码设备
                String sm2Device = cryptoDevicesBean.getSM2DeviceNumber();
                // 初始化密码设备
                JCrypto jcrypto = JCrypto.getInstance();
                try {
                    // As in the RSA check, the device is always opened as JSJY05B_LIB, here with
                    // the SM2 device number.
                    jcrypto.initialize("JSJY05B_LIB", sm2Device);
                    jcrypto.openSession("JSJY05B_LIB",
                        sm2Device);
                } catch (PKIException e1) {
                    // 异常情况
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
                }
            }
        } else {
            // 非首次加载
            if (keyType.equalsIgnoreCase("SM2")) {
                // Session choice matches testCryptDevice, so for JSJY05B_LIB the pool is keyed by
                // the comm key type, which is SM2 in some letter case on this path.
                try {
                    // 沿用旧接口获取session的方式
                    if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
                        session = SessionPool.getInstance().getSession(
                            keyStoreConfig.getCommKeyType());
                    } else {
                        session = SessionPool.getInstance().getSession(
                            "SOFT");
                    }
                } catch (Exception ex) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
                }

                // JSJY05B_LIB
                if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
                    byte[] source = "JIT".getBytes();
                    JKeyPair keyPair = null;

                    // check getKeyPair
                    try {
                        GenKeyAttribute attr = new GenKeyAttribute();
                        int keyID = Integer.parseInt(keyStoreConfig.getCommKeyID());
                        attr.setKeyNum(keyID);
                        attr.setIsExport(false);

                        // Same key slot from getCommKeyID as the RSA check, requested with the SM2
                        // mechanism and size 0.
                        keyPair = session.generateKeyPair(new Mechanism("SM2", attr), 0);

                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.DeviceTestManager.CDGetKeyPairErr"));
                    }

                    // check encrypt Decrypt
                    try {
                        Mechanism alg = new Mechanism("SF33_ECB");
                        JKey key = new JKey("MASTERKEY", null);
                        byte[] encData = session.encrypt(alg, key, source);
                        byte[] decData = session.decrypt(alg, key, encData);
                        if (!Arrays.equals(source, decData)) {
                            throw new Exception("SF33 Encrypt/Decrypt test error");
                        }

                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.DeviceTestManager.CDEncryptDecryptErr"));
                    }

                    // check sign verify
                    try {
                        Mechanism alg = new Mechanism("SM3withSM2Encryption");
                        byte[] signData = session.sign(alg,
                            keyPair.getPrivateKey(), source);
                        boolean f = session.verifySign(alg,
                            keyPair.getPublicKey(), source, signData);
                        if (!f) {
                            throw new Exception("Sign/verifySign test error");
                        }
                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.DeviceTestManager.CDSignErr"));
                    }
                }
            } else if (!cryptoDevicesBean.getSM2DeviceNumber().equalsIgnoreCase("NULL")) {
                try {
                    // Key type is not SM2 but an SM2 device is configured, so the SM2 pool session
                    // is tested with a freshly generated 256-bit pair.
                    session = SessionPool.getInstance().getSession("SM2");
                } catch (Exception ex) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDInitializeErr"));
                }
                // 获取原文
                byte[] source = "JIT".getBytes();

                Mechanism keyGen = new Mechanism("SM2");
                JKeyPair keyPair = null;
                try {
                    keyPair = session.generateKeyPair(keyGen, 256);
                } catch (PKIException e) {
                    // A key generation failure on this path is reported with the CDSignErr
                    // description, so the message does not tell it apart from a signing failure.
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDSignErr"));
                }
                // 加密解密测试
                try {
                    Mechanism alg = new Mechanism("SF33_ECB");
                    JKey key = new JKey("MASTERKEY", null);
                    byte[] encData = session.encrypt(alg, key, source);
                    byte[] decData = session.decrypt(alg, key, encData);
                    if (!Arrays.equals(source, decData)) {
                        throw new Exception("SF33 Encrypt/Decrypt test error");
                    }

                } catch (Exception ex) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDEncryptDecryptErr"));
                }
                // 验证签名
                try {
                    Mechanism alg = new Mechanism("SM3withSM2Encryption");
                    byte[] signData = session.sign(alg,
                        keyPair.getPrivateKey(), source);
                    boolean f = session.verifySign(alg,
                        keyPair.getPublicKey(), source, signData);
                    if (!f) {
                        throw new Exception("Sign/verifySign test error");
                    }

                } catch (Exception ex) {
                    throw new IDAException(
                        em.getErrDesc("m.DeviceTestManager.CDSignErr"));
                }
            }

            // 通讯加解密的测试
            if ("SM2".equals(commKeyType)) {
                // As in the RSA check, commKeyType equal to SM2 means the storage branch above
                // already set session.
                if (commDeviceType.equalsIgnoreCase("JSJY05B_LIB")) {
                    byte[] source = "JIT".getBytes();
                    JKeyPair keyPair = null;

                    // check getKeyPair
                    try {
                        GenKeyAttribute attr = new GenKeyAttribute();
                        int keyID = Integer.parseInt(keyStoreConfig.getCommKeyID());
                        attr.setKeyNum(keyID);
                        attr.setIsExport(false);

                        keyPair = session.generateKeyPair(new Mechanism("SM2", attr), 0);

                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.deviceTestManager.CDGetKeyPairErr"));
                    }

                    // check encrypt Decrypt
                    try {
                        // SM2_RAW round trip: encrypt with the public key, decrypt with the
                        // private key, and expect the original three bytes back.
                        Mechanism alg = new Mechanism("SM2_RAW");
                        JKey prvkey = keyPair.getPrivateKey();
                        JKey pubkey = keyPair.getPublicKey();
                        byte[] encData = session.encrypt(alg, pubkey, source);
                        byte[] decData = session.decrypt(alg, prvkey, encData);
                        if (!Arrays.equals(source, decData)) {
                            throw new Exception(
                                "m.deviceTestManager.CDCompareErrComm");
                        }

                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.deviceTestManager.CDEncryptDecryptErr"));
                    }
                } else if (!cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")) {
                    // This fallback checks the RSA device number, not the SM2 one, and only
                    // requires the pool to return an SM2 session.
                    try {
                        session = SessionPool.getInstance().getSession(
                            "SM2");
                    } catch (Exception ex) {
                        throw new IDAException(
                            em.getErrDesc("m.deviceTestManager.CDInitializeErrComm"));
                    }
                }
            }

        }

    }

    /**
     * @return the dbDeviceTestBackDAO
     */
    public IDBDeviceTestDAO getDbDeviceTestBackDAO() {
        return dbDeviceTestBackDAO;
    }

    /**
     * @param dbDeviceTestBackDAO
     *            the dbDeviceTestBackDAO to set
     */
    public void setDbDeviceTestBackDAO(IDBDeviceTestDAO dbDeviceTestBackDAO) {
        this.dbDeviceTestBackDAO = dbDeviceTestBackDAO;
    }

    /**
     * @return the dbDeviceTestArcDAO
     */
    public IDBDeviceTestDAO getDbDeviceTestArcDAO() {
        return dbDeviceTestArcDAO;
    }

    /**
     * @param dbDeviceTestArcDAO
     *            the dbDeviceTestArcDAO to set
     */
    public void setDbDeviceTestArcDAO(IDBDeviceTestDAO dbDeviceTestArcDAO) {
        this.dbDeviceTestArcDAO = dbDeviceTestArcDAO;
    }
}
