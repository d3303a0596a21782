/*
 * Returns the bean named "userAuditManager" from the CA's Spring ApplicationContext as an
 * IUserAuditManager; a bean of another type fails the cast with ClassCastException.
 */
package cn.com.talvevo.pki.ca.userself.useraudit;

import cn.com.talvevo.pki.ca.CAApplicationContext;

import org.springframework.context.ApplicationContext;

/**
 * jar包使用者新建IUserAuditManager接口的工厂类<br>
 * 使用者必须自己实现IUserAuditmanager接口，这里仅为实现的一种参考方法<br>
 *
 */
public class UserAuditManagerFactory {
	private UserAuditManagerFactory(){
	}
	/**
	 * 用工厂方法将实现类的具体实例化过程暴露给使用者<br>
	 * @return IUserAuditManager的具体实现类的实例信息<br>
	 */
	public static IUserAuditManager newInstance(){
		ApplicationContext context = CAApplicationContext.getInstance();
	    return (IUserAuditManager)context.getBean("userAuditManager");
		}
}
