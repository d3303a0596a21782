package cn.com.talvevo.pki.km.caorg.vo;

/**
 * CA机构密钥信息对象
 *
 */
public class CakeyinfoBean {
	
	private String keytype;           	//密钥类型
	
	/**
	 * Primitive int, so it defaults to 0 when never set, unlike the Long counters.
	 */
	private int keysize;                //密钥长度
	
	/**
	 * Boxed Long, so it may be null until set; encoding a null through Long.toString would throw
	 * on unboxing.
	 */
	private Long maxcount;            	//最大下载次数

	private Long usedcount;          	//已使用密钥下载次数
	
	/**
	 * Stored as given; no check that the text really is ip:port.
	 */
	private String signServer;			//签名服务器地址和端口号，ip:port
	
	

	/**
	 * 密钥类型
	 * @return keyType
	 */
	public String getKeytype() {
		return keytype;
	}

	/**
	 * 密钥类型
	 * @param keyType
	 */
	public void setKeytype(String keyType) {
		this.keytype = keyType;
	}

	/**
	 * 密钥长度
	 * @return keySize
	 */
	public int getKeysize() {
		return keysize;
	}

	/**
	 * 密钥长度
	 * @param keySize
	 */
	public void setKeysize(int keySize) {
		this.keysize = keySize;
	}

	/**
	 * 最大下载次数
	 * @return maxCount
	 */
	public Long getMaxcount() {
		return maxcount;
	}

	/**
	 * 最大下载次数
	 * @param maxCount
	 */
	public void setMaxcount(Long maxCount) {
		this.maxcount = maxCount;
	}

	/**
	 * 已使用密钥次数
	 * @return usedCount
	 */
	public Long getUsedcount() {
		return usedcount;
	}

	/**
	 * 已使用密钥次数
	 * @param usedCount
	 */
	public void setUsedcount(Long usedCount) {
		this.usedcount = usedCount;
	}
	
	/**
	 * 签名服务器地址(ip:port)
	 * @return signServer
	 */
	public String getSignServer() {
		return signServer;
	}

	/**
	 * 签名服务器地址(ip:port)
	 * @param signServer
	 */
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

}
