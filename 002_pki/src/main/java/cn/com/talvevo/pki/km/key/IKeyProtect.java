package cn.com.talvevo.pki.km.key;

/**
 * 密钥保护接口（用于密钥数据的加解密，根据密码设备类型进行保护）
 */
public interface IKeyProtect {

    /**
     * 用密钥保护密钥对密钥数据进行加密
     * 
     * @param input 待加密密钥数据
     * @param keyType 密码设备类型
     * @return byte[] 加密后结果
     * @throws Exception 加密过程出错
     */
    byte[] encrypt(byte[] input, String keyType) throws Exception;

    /**
     * 用密钥保护密钥对密钥数据进行解密
     * 
     * @param input 待解密密钥数据
     * @param keyType 密码设备类型
     * @return byte[] 解密后密钥数据
     * @throws Exception 解密过程出错
     */
    byte[] decrypt(byte[] input, String keyType) throws Exception;
}
