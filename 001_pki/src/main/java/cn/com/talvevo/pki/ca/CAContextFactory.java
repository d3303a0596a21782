/*
 * Exposes the shared CAApplicationContext singleton through IContextFactory; its clear leaves that
 * context in place.
 */
package cn.com.talvevo.pki.ca;

import cn.com.talvevo.sf.control.IContextFactory;

import org.springframework.context.ApplicationContext;

/**
 * CA容器上下文处理类，初始化时使用
 */
public class CAContextFactory implements IContextFactory{

	public ApplicationContext getInstance() {		
		return CAApplicationContext.getInstance();
	}

	public void clear() {
		;	
	}
}
