package cn.com.talvevo.pki.config.res;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一个包的消息资源: 该包下的 LocalStrings.properties (及其语言版本).
 * 资源或键不存在时 getString 返回 null, 由调用方给出缺省文字.
 */
public class StringManager {

	private static final Logger log = LoggerFactory.getLogger(StringManager.class);

	/**
	 * One manager per package, kept for the life of the class. A package with no bundle is cached
	 * too and not looked up again.
	 */
	private static final Map<String, StringManager> managers = new HashMap<String, StringManager>();

	private ResourceBundle bundle;

	private StringManager(String packageName) {
		try {
			// Uses the default locale at first lookup; a later locale change does not reach the
			// cached bundle.
			bundle = ResourceBundle.getBundle(packageName + ".LocalStrings");
		} catch (MissingResourceException e) {
			log.warn("no LocalStrings resource for package " + packageName);
		}
	}

	public static synchronized StringManager getManager(String packageName) {
		StringManager manager = managers.get(packageName);
		if (manager == null) {
			manager = new StringManager(packageName);
			managers.put(packageName, manager);
		}
		return manager;
	}

	public String getString(String key) {
		if (bundle == null || key == null)
			return null;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * 按 MessageFormat 把参数填入 {0}, {1} 等位置.
	 */
	public String getString(String key, Object... args) {
		String pattern = getString(key);
		if (pattern == null)
			return null;
		// MessageFormat treats a single quote as an escape, so a literal quote in a pattern must
		// be written twice.
		return MessageFormat.format(pattern, args);
	}
}
