/*
 * Adapts the shared KM Spring context to the IContextFactory interface. Every instance returns the
 * same KMApplicationContext singleton, and this clear leaves that context in place.
 */
package cn.com.talvevo.pki.km;

import cn.com.talvevo.sf.control.IContextFactory;

import org.springframework.context.ApplicationContext;

public class KMContextFactory implements IContextFactory {

	public KMContextFactory() {
		
	}

	public ApplicationContext getInstance() {
		return KMApplicationContext.getInstance();
	}
	
	public void clear() {
		
	}

}
