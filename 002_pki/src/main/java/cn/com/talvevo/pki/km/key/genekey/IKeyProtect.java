package cn.com.talvevo.pki.km.key.genekey;

/**
 * 密钥保护接口
 */

public interface IKeyProtect {
	/**
	 * 加密数据
	 */
	public byte[] encrypt(byte[] inputBytes) throws Exception;

	/**
	 * 解密私钥
	 */
	public byte[] decrypt(byte[] inputBytes) throws Exception;
}
