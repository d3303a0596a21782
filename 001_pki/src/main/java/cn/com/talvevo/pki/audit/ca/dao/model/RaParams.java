/*
 * Carries filter and grouping options for querying RA records. It holds single-value filters on
 * certificate serial, base DN, name and signing server, a raw list of names, and three Boolean
 * grouping switches. Values are only stored and returned, and nothing is checked or derived.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

import java.util.List;

public class RaParams {

	/**
	 * 证书系统：授权中心证书，业务系统：签名服务器证书
	 */
	private String certSn;// 授权中心证书SN
	/**
	 * ra basedn
	 */
	private String ra_baseDn;// 业务类型BASEDN
	/**
	 * ra name
	 */
	private String ra_name;// 业务类型名称
	/**
	 * 签名服务器 连接信息
	 */
	private String sign_server;
	/**
	 * Raw List, so element types are unchecked, and the setter keeps the caller's list reference.
	 */
	private List ra_nameList;

	/**
	 * 分组的条件 t_ra_certsn 证书序列号
	 */
	private Boolean groupCertSn; // 记录是否分组
	/**
	 * 分组的条件 ra_basedn 授权中心的dn
	 */
	private Boolean groupRaBaseDn; // 记录是否分组
	/**
	 * 分组的条件 ra_name 业务类型名称
	 */
	private Boolean groupRaName; // 记录是否分组

	/**
	 * Prints all eight fields, with unset values shown as "null".
	 */
	@Override
	public String toString() {
		return "RaParams [certSn=" + certSn + ", groupCertSn=" + groupCertSn + ", groupRaBaseDn=" + groupRaBaseDn
				+ ", groupRaName=" + groupRaName + ", ra_baseDn=" + ra_baseDn + ", ra_name=" + ra_name + ", ra_nameList="
				+ ra_nameList + ", sign_server=" + sign_server + "]";
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String getRa_baseDn() {
		return ra_baseDn;
	}

	public void setRa_baseDn(String ra_baseDn) {
		this.ra_baseDn = ra_baseDn;
	}

	public String getRa_name() {
		return ra_name;
	}

	public void setRa_name(String ra_name) {
		this.ra_name = ra_name;
	}

	public String getSign_server() {
		return sign_server;
	}

	public void setSign_server(String sign_server) {
		this.sign_server = sign_server;
	}

	/**
	 * The grouping flags have no initialiser, so on a fresh object they are null rather than
	 * false. Unboxing a getter result into boolean at that point throws NullPointerException.
	 */
	public Boolean getGroupCertSn() {
		return groupCertSn;
	}

	public void setGroupCertSn(Boolean groupCertSn) {
		this.groupCertSn = groupCertSn;
	}

	public Boolean getGroupRaBaseDn() {
		return groupRaBaseDn;
	}

	public void setGroupRaBaseDn(Boolean groupRaBaseDn) {
		this.groupRaBaseDn = groupRaBaseDn;
	}

	public Boolean getGroupRaName() {
		return groupRaName;
	}

	public void setGroupRaName(Boolean groupRaName) {
		this.groupRaName = groupRaName;
	}

	public List getRa_nameList() {
		return ra_nameList;
	}

	public void setRa_nameList(List ra_nameList) {
		this.ra_nameList = ra_nameList;
	}

}
