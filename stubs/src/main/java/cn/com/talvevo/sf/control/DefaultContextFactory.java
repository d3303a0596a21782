// Stand-in for the outside server framework (cn.com.talvevo.sf.control): the default context
// factory, giving the JITApplicationContext.
package cn.com.talvevo.sf.control;

import cn.com.talvevo.util.spring.JITApplicationContext;

import org.springframework.context.ApplicationContext;

public class DefaultContextFactory implements IContextFactory {

	public ApplicationContext getInstance() {
		return JITApplicationContext.getInstance();
	}

	public void clear() {
	}
}
