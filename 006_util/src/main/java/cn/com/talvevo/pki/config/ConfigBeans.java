package cn.com.talvevo.pki.config;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * ConfigBeanLoader 与 ConfigBeanSetter 共用: 找出包中的配置bean, 取其单例, 读写其属性.
 * 配置bean是带有静态 getInstance() 或 getInstance(String caType) 且返回本类的类.
 * 配置文件形如:
 * <pre>
 * &lt;config&gt;
 *   &lt;bean class="KMConfigBean"&gt;
 *     &lt;property name="remoteIp"&gt;127.0.0.1&lt;/property&gt;
 *   &lt;/bean&gt;
 * &lt;/config&gt;
 * </pre>
 * class 为包内的类名(不带包名; 未设包名时为完整类名), property 为bean属性名, 文本为属性值.
 */
final class ConfigBeans {

	static final String ROOT = "config";

	static final String BEAN = "bean";

	static final String CLASS = "class";

	static final String PROPERTY = "property";

	static final String NAME = "name";

	private ConfigBeans() {
	}

	/**
	 * 未设包名或 class 带包名时, class 即为完整类名.
	 */
	static Class beanClass(String packageName, String simpleName) throws ClassNotFoundException {
		// A dot marks a full class name, so "a.b.C" is loaded as is even when a package is set.
		// With package p, "KMConfigBean" becomes "p.KMConfigBean".
		if (packageName == null || simpleName.indexOf('.') >= 0)
			return Class.forName(simpleName);
		return Class.forName(packageName + "." + simpleName);
	}

	/**
	 * 包中所有的配置bean类.
	 */
	static List<Class> beanClasses(String packageName) throws Exception {
		List<Class> classes = new ArrayList<Class>();
		// classpath*: searches every jar and directory, so one class can be found more than once;
		// hence the contains check.
		String pattern = "classpath*:" + packageName.replace('.', '/') + "/*.class";
		Resource[] resources = new PathMatchingResourcePatternResolver().getResources(pattern);
		for (int i = 0; i < resources.length; i++) {
			String fileName = resources[i].getFilename();
			// Names with '$' are nested or anonymous classes and are skipped.
			if (fileName == null || fileName.indexOf('$') >= 0)
				continue;
			// Class.forName initialises every class in the package, static blocks included, even
			// one that is not a config bean.
			String className = packageName + "." + fileName.substring(0, fileName.length() - ".class".length());
			Class c = Class.forName(className);
			if (!classes.contains(c) && (factory(c, false) != null || factory(c, true) != null))
				classes.add(c);
		}
		return classes;
	}

	private static Method factory(Class c, boolean byCaType) {
		try {
			Method m = byCaType ? c.getMethod("getInstance", String.class) : c.getMethod("getInstance");
			// getMethod sees only public methods, inherited ones included. The return type must be
			// exactly c, so a subclass that only inherits its parent's getInstance does not count.
			if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == c)
				return m;
		} catch (NoSuchMethodException e) {
			// not a config bean of this kind
		}
		return null;
	}

	/**
	 * bean的单例: 有 caType 且类有 getInstance(String) 时取该类型的实例, 否则取 getInstance().
	 */
	static Object instance(Class c, String caType) throws Exception {
		Method m = null;
		Object[] args = new Object[0];
		if (caType != null) {
			m = factory(c, true);
			args = new Object[] { caType };
		}
		if (m == null) {
			m = factory(c, false);
			args = new Object[0];
		}
		if (m == null)
			throw new Exception(c.getName() + " has no getInstance()"
					+ (caType == null ? "" : " or getInstance(String)"));
		return m.invoke(null, args);
	}

	static PropertyDescriptor[] properties(Class c) throws Exception {
		// Stopping at Object leaves out getClass, so there is no "class" property.
		BeanInfo info = Introspector.getBeanInfo(c, Object.class);
		return info.getPropertyDescriptors();
	}

	static PropertyDescriptor property(Class c, String name) throws Exception {
		PropertyDescriptor[] pds = properties(c);
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getName().equals(name))
				return pds[i];
		}
		return null;
	}

	static boolean isSimple(Class type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || type == Character.class;
	}

	static Object fromText(Class type, String text) {
		if (type == String.class)
			return text;
		// Strings and characters use the raw text; other types are trimmed first, so " 42 " loads
		// as 42.
		String t = text.trim();
		if (type == Integer.TYPE || type == Integer.class)
			return Integer.valueOf(t);
		if (type == Long.TYPE || type == Long.class)
			return Long.valueOf(t);
		// Never throws: anything other than "true", in any case, gives false.
		if (type == Boolean.TYPE || type == Boolean.class)
			return Boolean.valueOf(t);
		if (type == Double.TYPE || type == Double.class)
			return Double.valueOf(t);
		if (type == Float.TYPE || type == Float.class)
			return Float.valueOf(t);
		if (type == Short.TYPE || type == Short.class)
			return Short.valueOf(t);
		if (type == Byte.TYPE || type == Byte.class)
			return Byte.valueOf(t);
		// Only the first character is used; empty text throws StringIndexOutOfBoundsException.
		if (type == Character.TYPE || type == Character.class)
			return Character.valueOf(text.charAt(0));
		throw new IllegalArgumentException("unsupported property type " + type.getName());
	}
}
