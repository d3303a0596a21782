/*
 * Holds one process-wide instance that stores a symmetric algorithm name, set by one caller and
 * read by others.
 */
package cn.com.talvevo.pki.ca.util;

public class StaticData {
	private static StaticData self;
	
	/**
	 * 对称密码算法
	 */
	private String     symmAlg = null;
	
	/**
	 * 构造函数
	 *
	 */
	private StaticData(){
		
	}
	
	/**
	 * 获取StaticData的单例
	 * @return StaticData 单例实例
	 */	
	public static StaticData getInstance(){
		if(self == null){
			synchronized(StaticData.class){
				// Re-checked under the lock so that two threads that both saw null create only one
				// instance.
				if(self == null){
					self = new StaticData();
				}
			}
		}
		return self;
	}
	
	public String getSymmAlg() {
		return this.symmAlg;
	}
	
	public void setSymmAlg(String SymmAlg) {
		this.symmAlg = SymmAlg;
	}
}
