/*
 * Non-instantiable helper that fetches the keyEscrowOperManager bean from the shared application
 * context; whether each call yields a new object depends on that bean's configuration.
 */
package cn.com.talvevo.pki.km.escrow.manager;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.springframework.context.ApplicationContext;

public class KeyEscrowOperManagerFactory {


private KeyEscrowOperManagerFactory(){
	
}

public static IKeyEscrowOperManager newInstance(){

	ApplicationContext  context = KMApplicationContext.getInstance();
	return (IKeyEscrowOperManager) context.getBean("keyEscrowOperManager");
}

}
