// Stand-in for the outside Spring helper (cn.com.talvevo.util.spring): the program's Spring
// context holding "serverEngine" and the controllers, read from ./config/jit-context.xml in the
// program's home.
package cn.com.talvevo.util.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class JITApplicationContext {

	public static final String CONFIG_PATH = "file:./config/jit-context.xml";

	private static ApplicationContext context;

	public static synchronized ApplicationContext getInstance() {
		if (context == null)
			context = new FileSystemXmlApplicationContext(CONFIG_PATH);
		return context;
	}
}
