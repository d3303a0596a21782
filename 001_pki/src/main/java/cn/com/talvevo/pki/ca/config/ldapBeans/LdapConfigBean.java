package cn.com.talvevo.pki.ca.config.ldapBeans;

/**
 * 证书与CRL发布线程池配置: 队列深度, 最小/最大线程数, 空闲时间.
 */
public class LdapConfigBean {
	private static LdapConfigBean bean;
	/**
	 * All four read 0 until set. Nothing here checks that minNum is at most maxNum or that any
	 * value is positive.
	 */
	private int queueDeep;
	private int minNum;
	private int maxNum;
	private int freeTime;

	private LdapConfigBean() {
	}

	/**
	 * The shared instance is created empty on the first call, and only that creation is
	 * synchronized.
	 */
	public static synchronized LdapConfigBean getInstance() {
		if (bean == null) {
			bean = new LdapConfigBean();
		}
		return bean;
	}

	public int getQueueDeep() {
		return queueDeep;
	}

	public void setQueueDeep(int queueDeep) {
		this.queueDeep = queueDeep;
	}

	public int getMinNum() {
		return minNum;
	}

	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public int getFreeTime() {
		return freeTime;
	}

	public void setFreeTime(int freeTime) {
		this.freeTime = freeTime;
	}

	@Override
	public String toString() {
		return "LdapConfigBean ["
				+ "queueDeep=" + queueDeep
				+ ", minNum=" + minNum
				+ ", maxNum=" + maxNum
				+ ", freeTime=" + freeTime + "]";
	}

}
