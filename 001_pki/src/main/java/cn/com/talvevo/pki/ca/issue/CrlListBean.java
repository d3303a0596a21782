package cn.com.talvevo.pki.ca.issue;

import cn.com.talvevo.pki.core.entity.CrlInfo;

import java.util.List;

/**
 * Groups CRL info lists by CA type; every list starts as null, not empty, until set.
 */
public class CrlListBean {
	private List<CrlInfo> priCrlList=null;
	private List<CrlInfo> extCrlList=null;
	private List<CrlInfo> addCrlList=null;
	private List<CrlInfo> crlInfoList=null;
	/**
	 * @return Returns the priCrlList.
	 */
	public List<CrlInfo> getPriCrlList() {
		return priCrlList;
	}
	/**
	 * @param priCrlList The priCrlList to set.
	 */
	public void setPriCrlList(List<CrlInfo> priCrlList) {
		this.priCrlList = priCrlList;
	}
	/**
	 * @return Returns the extCrlList.
	 */
	public List<CrlInfo> getExtCrlList() {
		return extCrlList;
	}
	/**
	 * @param extCrlList The extCrlList to set.
	 */
	public void setExtCrlList(List<CrlInfo> extCrlList) {
		this.extCrlList = extCrlList;
	}
	/**
	 * @return Returns the crlInfoList.
	 */
	public List<CrlInfo> getCrlInfoList() {
		return crlInfoList;
	}
	/**
	 * @param crlInfoList The crlInfoList to set.
	 */
	public void setCrlInfoList(List<CrlInfo> crlInfoList) {
		this.crlInfoList = crlInfoList;
	}
	/**
	 * @return Returns the addCrlList.
	 */
	public List<CrlInfo> getAddCrlList() {
		return addCrlList;
	}
	/**
	 * @param addCrlList The addCrlList to set.
	 */
	public void setAddCrlList(List<CrlInfo> addCrlList) {
		this.addCrlList = addCrlList;
	}
	public String toString() {
		return "CrlListBean [addCrlList=" + addCrlList + ", crlInfoList=" + crlInfoList + ", extCrlList=" + extCrlList + ", priCrlList="
				+ priCrlList + "]";
	}
}
