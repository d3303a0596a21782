package cn.com.talvevo.pki.km.key;

/**
 * 简单密钥保护
 */
public class SimpleKeyProtect implements IKeyProtect {

    /**
     * 用密钥保护密钥对密钥数据进行解密
     * 
     * @param input 待解密密钥数据
     * @param keyType 密码设备类型
     * @return byte[] 解密后密钥数据
     */
    @Override
    public byte[] decrypt(byte[] input, String keyType) {
        // Returns the very same array unchanged and ignores keyType. Data stored through it can be
        // read only by this class.
        return input;
    }

    /**
     * 用密钥保护密钥对密钥数据进行加密
     * 
     * @param input 待加密密钥数据
     * @param keyType 密码设备类型
     * @return byte[] 加密后密钥数据
     */
    @Override
    public byte[] encrypt(byte[] input, String keyType) {
        return input;
    }
}
