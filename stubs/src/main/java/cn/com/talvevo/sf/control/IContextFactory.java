// Stand-in for the outside server framework (cn.com.talvevo.sf.control): gives a controller the
// Spring context that holds its handler beans.
package cn.com.talvevo.sf.control;

import org.springframework.context.ApplicationContext;

public interface IContextFactory {

	ApplicationContext getInstance();

	void clear();
}
