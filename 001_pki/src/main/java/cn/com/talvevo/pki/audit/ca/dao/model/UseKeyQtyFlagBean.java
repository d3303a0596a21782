/*
 * Pairs a certificate template name with its int key-quantity flag.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

/**
 * 证书模板支持的密钥数量的表
 */
public class UseKeyQtyFlagBean {
	/**
	 * group by
	 */
	private String ctmlName;
	/**
	 * 生成数量
	 */
	private int useKeyQtyFlag;
	@Override
	public String toString(){
		return "UseKeyQtyFlagBean [ctmlName=" + ctmlName + ", useKeyQtyFlag=" + useKeyQtyFlag + "]";
	}
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	/**
	 * Primitive int, so it reads 0 until set. This class puts no limit on its range.
	 */
	public int getUseKeyQtyFlag() {
		return useKeyQtyFlag;
	}
	public void setUseKeyQtyFlag(int useKeyQtyFlag) {
		this.useKeyQtyFlag = useKeyQtyFlag;
	}
	

}
