package cn.com.talvevo.pki.ca.privilege.dao.model;

/**
 * 
 * <p>
 * 标题:RA管理员信息
 * </p>
 * 
 */
public class RAAdminInfo extends AdminInfo {

	/**
	 * ra名称
	 */
	private String raName;

	/**
	 * ra基本dn
	 */
	private String raBasedn;

	/**
	 * sign服务器名
	 */
	private String signServer;
	
	/**
	 * 是否申请过
	 */
	private boolean haveAppled;
	
	/**
	 * 默认构造函数
	 */
	public RAAdminInfo() {
		// Leaves every field of this class at its default: null for the strings and false for
		// haveAppled.
		super();
	}

	/**
	 * @return the raName
	 */
	public String getRaName() {
		return raName;
	}

	/**
	 * @param raName the raName to set
	 */
	public void setRaName(String raName) {
		this.raName = raName;
	}

	/**
	 * @return the raBasedn
	 */
	public String getRaBasedn() {
		return raBasedn;
	}

	/**
	 * @param raBasedn the raBasedn to set
	 */
	public void setRaBasedn(String raBasedn) {
		this.raBasedn = raBasedn;
	}

	/**
	 * @return the signServer
	 */
	public String getSignServer() {
		return signServer;
	}

	/**
	 * @param signServer the signServer to set
	 */
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	/**
	 * A primitive, so it reads false until setHaveAppled is called.
	 */
	public boolean isHaveAppled() {
		return haveAppled;
	}

	public void setHaveAppled(boolean haveAppled) {
		this.haveAppled = haveAppled;
	}

}
