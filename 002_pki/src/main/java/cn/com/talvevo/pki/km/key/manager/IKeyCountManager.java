package cn.com.talvevo.pki.km.key.manager;

import cn.com.talvevo.pki.core.IDAException;

import java.util.Map;

/**
 * Counts are kept under a key formed by joining algorithm and size, for example "RSA" and 1024
 * give "RSA1024".
 */
public interface IKeyCountManager {
	
	/**
	 * 查询系统密钥总数
	 * @return long  密钥总数
	 */
	public long getStoredKeyCount(String keyAlg,int keySize);
	
	/**
	 * 查询指定CA下密钥总数
	 * @param caID
	 * @return long  密钥总数
	 */
	public long getKeyCountByCAID(String caID,String keyAlg,int keySize);
	
	/**
	 * 初始化当前密钥总数、系统密钥总数、归档密钥总数
	 */
	public void initialize() throws IDAException;
	
	/**
	 * 递增系统密钥数
	 */
	public void addStoredKey(String keyAlg,int keySize);
	
	/**
	 * 递减密钥总数、递增当前密钥总数
	 */
	public void applyKey(String caID,String keyAlg,int keySize);

	/**
	 * 查询密钥统计数量
	 */
	public Map<String, Long> getKeyInfoByCAID(String caID);

}
