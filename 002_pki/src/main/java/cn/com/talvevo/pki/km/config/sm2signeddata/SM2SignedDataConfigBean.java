/*
 * Keeps the SM2 signed-data settings in one shared instance: the device name, key ID, DN, key
 * type, key size, key store, key store password and a generation flag. getInstance creates the
 * instance on its first call and returns that same object on later calls, so any code that reads
 * or writes through it sees the same values. All eight values are strings and stay null until
 * their setters run; nothing here parses or checks them.
 */
package cn.com.talvevo.pki.km.config.sm2signeddata;

/**
 * SM2SignedData配置对应的单例
 *
 */
public class SM2SignedDataConfigBean {
    private String sm2SignedDataDevice;
    private String sm2SignedDataKeyID;
    private String sm2SignedDataDN;
    private String sm2SignedDataKeyType;
    /**
     * Kept as a string, so any numeric use must parse it elsewhere.
     */
    private String sm2SignedDataKeySize;
    private String sm2SignedDataKeyStore;
    private String sm2SignedDataKeyStorePassword;
    /**
     * Stays null until the first getInstance call, then holds the shared object for the rest of
     * the run.
     */
    private static SM2SignedDataConfigBean instance = null;
    /**
     * A string flag; no values for it are defined or checked in this class.
     */
    private String isGen;
    
    public static SM2SignedDataConfigBean getInstance(){
        // Creates the object only when none exists yet; later calls skip this and return the same
        // one.
        if(instance == null){
            instance = new SM2SignedDataConfigBean();
        }
        return instance;
    }

    public String getSm2SignedDataDevice() {
        return sm2SignedDataDevice;
    }

    public void setSm2SignedDataDevice(String sm2SignedDataDevice) {
        this.sm2SignedDataDevice = sm2SignedDataDevice;
    }

    public String getSm2SignedDataKeyID() {
        return sm2SignedDataKeyID;
    }

    public void setSm2SignedDataKeyID(String sm2SignedDataKeyID) {
        this.sm2SignedDataKeyID = sm2SignedDataKeyID;
    }

    public String getSm2SignedDataDN() {
        return sm2SignedDataDN;
    }

    public void setSm2SignedDataDN(String sm2SignedDataDN) {
        this.sm2SignedDataDN = sm2SignedDataDN;
    }

    public String getSm2SignedDataKeyType() {
        return sm2SignedDataKeyType;
    }

    public void setSm2SignedDataKeyType(String sm2SignedDataKeyType) {
        this.sm2SignedDataKeyType = sm2SignedDataKeyType;
    }

    public String getSm2SignedDataKeySize() {
        return sm2SignedDataKeySize;
    }

    public void setSm2SignedDataKeySize(String sm2SignedDataKeySize) {
        this.sm2SignedDataKeySize = sm2SignedDataKeySize;
    }

    public String getSm2SignedDataKeyStore() {
        return sm2SignedDataKeyStore;
    }

    public void setSm2SignedDataKeyStore(String sm2SignedDataKeyStore) {
        this.sm2SignedDataKeyStore = sm2SignedDataKeyStore;
    }

    public String getSm2SignedDataKeyStorePassword() {
        return sm2SignedDataKeyStorePassword;
    }

    public void setSm2SignedDataKeyStorePassword(String sm2SignedDataKeyStorePassword) {
        this.sm2SignedDataKeyStorePassword = sm2SignedDataKeyStorePassword;
    }

    public String getIsGen() {
        return isGen;
    }

    /**
     * Stores any string, including null, with no check against a set of allowed values.
     */
    public void setIsGen(String isGen) {
        this.isGen = isGen;
    }

}
