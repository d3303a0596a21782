package cn.com.talvevo.pki.km.caorg.vo;

import java.util.List;

/**
 * CA机构对象
 *
 */
public class CaorgBean {

	/** CA机构标识 */
	private String caid;                     

	/** 此CA机构中根CA证书的序列号 */
	private String cacertsn;
	
	/** 此CA机构中根CA证书的颁发者 */
	private String certissuer; 
	
	/** 此CA机构中通用证书DN */
	private String certdn;           	     
	
	/** 此CA机构中通用证书的序列号 */
	private String certsn;                   

	/** 此CA机构中通用证书证书 */
	private byte[] certentity;               
	
	/** 此CA机构中根CA证书 */
	private byte[] cacertentity;
	
	/** 状态 */
	private String status;                   
	
	/** 根证书别名 */
	private String caalias;          	
	
	/** 说明 */
	private String remark;                   
	
	/** 签名服务器地址(ip:port) */
	private String signServer;               
	
	/** 密钥恢复标识（0：禁用；2：启用（默认）） */
	private String cakeyrecover;    
	
	/** 密钥信息对象数组*/
	private List<CakeyinfoBean> cakeyinfoBeans; 
	

	/**
	 * CA机构标识
	 * @return caid
	 */
	public String getCaid() {
		return caid;
	}

	/**
	 * CA机构标识
	 * @param caid
	 */
	public void setCaid(String caid) {
		this.caid = caid;
	}

	/**
	 * 此CA机构中根CA证书的序列号
	 * @return cacertsn
	 */
	public String getCacertsn() {
		return cacertsn;
	}

	/**
	 * 此CA机构中根CA证书的序列号
	 * @param cacertsn
	 */
	public void setCacertsn(String cacertsn) {
		this.cacertsn = cacertsn;
	}

	/**
	 * 此CA机构中根CA证书的颁发者
	 * @return certissuer
	 */
	public String getCertissuer() {
		return certissuer;
	}

	/**
	 * 此CA机构中根CA证书的颁发者
	 * @param certissuer
	 */
	public void setCertissuer(String certissuer) {
		this.certissuer = certissuer;
	}

	/**
	 * 此CA机构中通用证书DN
	 * @return certdn
	 */
	public String getCertdn() {
		return certdn;
	}

	/**
	 * 此CA机构中通用证书DN
	 * @param certdn
	 */
	public void setCertdn(String certdn) {
		this.certdn = certdn;
	}

	/**
	 * 此CA机构中通用证书证书
	 * @return certentity
	 */
	public byte[] getCertentity() {
		// The array is returned by reference, so callers that change it change this bean.
		return certentity;
	}

	/**
	 * 此CA机构中通用证书证书
	 * @param certentity
	 */
	public void setCertentity(byte[] certentity) {
		// Stores the caller's array itself; later changes to it show here.
		this.certentity = certentity;
	}

	/**
	 * 此CA机构中根CA证书
	 * @return cacertentity
	 */
	public byte[] getCacertentity() {
		// Returned by reference, like the common certificate bytes.
		return cacertentity;
	}

	/**
	 * 此CA机构中根CA证书
	 * @param cacertentity
	 */
	public void setCacertentity(byte[] cacertentity) {
		// Encoding passes this to Base64.encode, so it should be set before a response is encoded.
		this.cacertentity = cacertentity;
	}

	/**
	 * 状态
	 * @return status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 状态
	 * @param status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 根证书别名
	 * @return caalias
	 */
	public String getCaalias() {
		return caalias;
	}

	/**
	 * 根证书别名
	 * @param caalias
	 */
	public void setCaalias(String caalias) {
		this.caalias = caalias;
	}

	/**
	 * 说明
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 说明
	 * @param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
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

	/**
	 * 密钥恢复标识（0：禁用；2：启用（默认））
	 * @return cakeyrecover
	 */
	public String getCakeyrecover() {
		return cakeyrecover;
	}

	/**
	 * 密钥恢复标识（0：禁用；2：启用（默认））
	 * @param cakeyrecover
	 */
	public void setCakeyrecover(String cakeyrecover) {
		// Kept as a string, so values other than 0 and 2 are not rejected here.
		this.cakeyrecover = cakeyrecover;
	}

	/**
	 * 密钥信息对象数组
	 * @return cakeyinfoBeans
	 */
	public List<CakeyinfoBean> getCakeyinfoBeans() {
		// Decoding always sets a list here, empty when the CA has no key entries.
		return cakeyinfoBeans;
	}

	/**
	 * 密钥信息对象数组
	 * @param cakeyinfoBeans
	 */
	public void setCakeyinfoBeans(List<CakeyinfoBean> cakeyinfoBeans) {
		// Encoding iterates this list directly, so it must not be null when the response is
		// encoded.
		this.cakeyinfoBeans = cakeyinfoBeans;
	}

	/**
	 * Serial number of the common certificate, sent under key commSN plus the CA index.
	 */
	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}
	
}
