package cn.com.talvevo.pki.ca.userself.useraudit;

/**
 * 用户的自助服务更新审计规则的管理接口<br>
 * jar包的使用者必须通过该接口来使具体的审计规则生效<br>
 * jar包的使用者必须有自己的实现类（UserAuditManagerFactory.newInstance()工具类的返回类），来达到判断用户的自助服务更新功能的要求，返回true来表示用户的审计规则通过，不进行审核人工审核流程；返回false,对用户的自助服务审核就会进入人工审单流程<br>
 *
 */
public interface IUserAuditManager {
	/**
	 * 初始化方法<br>
	 */
	public void initialize();

	/**
	 * 用户的自助服务更新审计规则的管理方法<br>
	 * 
	 * @param certSN
	 *            证书序列号<br>
	 * @param obj
	 *            具体规则对应的管理对象<br>
	 * @return true表示用户的审计规则通过，不进行审核人工审核流程；false,对用户的自助服务审核就会进入人工审单流程<br>
	 */
	public boolean isSelfUpdateAuditPass(String certSN, Object obj);
}
