/*
 * Holds one row of key statistics for display: an int count, a float length and a period text,
 * each set and read with no checks.
 */
package cn.com.talvevo.pki.audit.km.domain;

/**
 * 显示密钥的统计
 */
public class KeyCountViewBean
{
    /**
     * 密钥数量
     */
    private int count;
    /**
     * 统计的密钥的密钥长度
     */
    private float len;
    /**
     * 统计的密钥的时间描述
     */
    private String period;
    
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
