/*
 * Returns the IEnvelopMaker bean named envelopMaker from the shared KMApplicationContext, whatever
 * certSN is passed.
 */
package cn.com.talvevo.pki.km.key.envelop;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.springframework.context.ApplicationContext;

public class EnvelopMakerFactory {
	public static IEnvelopMaker newInstance(String certSN){
		ApplicationContext context = KMApplicationContext.getInstance();
		return (IEnvelopMaker)context.getBean("envelopMaker");
	}
}
