/*
 * Holds one row of certificate statistics (count, len and period) as plain mutable fields that
 * start at 0, 0.0 and null until their setters run.
 */
package cn.com.talvevo.pki.audit.ca.domain;

/**
 * 用于封装证书统计信息的javabean
 */
public class CertCountViewBean {
	/**
	 * 统计类别对应的证书个数
	 */
	private int count;
	
	private float len;
	/**
	 * 对应的时段
	 */
	private String period;
	
	/**
	 * For count 3, len 1.5 and no period, the result is CertCountViewBean [count=3, len=1.5,
	 * period=null].
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CertCountViewBean [");
		buffer.append("count=").append(count).append(", ");
	     buffer.append("len=").append(len).append(", ");
	     buffer.append("period=").append(period);
	     buffer.append("]");
        return(buffer.toString());
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public float getLen() {
		return len;
	}
	public void setLen(float len) {
		this.len = len;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
}
