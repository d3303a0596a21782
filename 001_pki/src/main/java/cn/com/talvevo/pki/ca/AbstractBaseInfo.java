/*
 * Base for CA info objects that carry a remark text; addRemark appends "key=value" lines ended by
 * CRLF, and if remark was set to null it starts again from the new line.
 */
package cn.com.talvevo.pki.ca;

/**
 * ca中所有对象信息的基基类，提供了封装调试信息的方法
 */
public abstract class AbstractBaseInfo{
	
	/*
	 * 调试信息，每条记录为 key=value 并以换行结尾
	 */
	protected String remark = "";
	
	public String getRemark(){
		return remark;
	}
	
	public void setRemark(String remark){
		this.remark = remark;
	}
	
	/**
	 * 记录分配调试信息
	 * @param key
	 * @param value
	 */
	public void addRemark(String key, String value) {
		String remark = key + "=" + value + "\r\n";
		if (null == this.remark) {
			this.remark = remark;
		}else{
			this.remark = this.remark + remark;
		}
	}
}
