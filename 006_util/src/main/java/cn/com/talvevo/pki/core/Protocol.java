package cn.com.talvevo.pki.core;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 报文基类: 报文头与报文体经 ICoder 编码与解码, 未设置编码器时使用 XmlCoderImpl.
 */
public class Protocol {

	/**
	 * transient only matters for Java serialization; convertObject still copies this field when
	 * the source is a Protocol.
	 */
	private transient ICoder coder = null;

	public ICoder getCoder() {
		return coder;
	}

	public void setCoder(ICoder coder) {
		this.coder = coder;
	}

	/**
	 * The XML coder is created on first use and then kept, so later encode and decode calls on
	 * this object share it.
	 */
	private ICoder coder() {
		if (coder == null)
			coder = new XmlCoderImpl();
		return coder;
	}

	/**
	 * 编码报文.
	 */
	public byte[] encode() {
		ICoder c = coder();
		// Clears tags left by an earlier encode or decode on this coder, which would otherwise be
		// written out again.
		c.clear();
		encodeHead(c);
		encodeBody(c);
		return c.encode();
	}

	/**
	 * 解码报文.
	 */
	public void decode(byte[] data) {
		ICoder c = coder();
		c.decode(data);
		decodeHead(c);
		decodeBody(c);
	}

	protected void decodeHead(ICoder coder) {
		// no common head
	}

	protected void encodeHead(ICoder coder) {
		// no common head
	}

	protected void decodeBody(ICoder coder) {
		// no common body
	}

	protected void encodeBody(ICoder coder) {
		// no common body
	}

	/**
	 * 从另一个报文对象取得内容: 字节数组按报文解码; 其它对象按同名字段复制其状态.
	 */
	protected void convertObject(Object object) {
		if (object == null || object == this)
			return;
		if (object instanceof byte[]) {
			decode((byte[]) object);
			return;
		}
		// Walks from the runtime class up to Object, excluding Object, so fields declared in
		// Protocol and its subclasses are copied too.
		for (Class c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field to = fields[i];
				if (Modifier.isStatic(to.getModifiers()) || Modifier.isFinal(to.getModifiers()))
					continue;
				// If the source belongs to this class hierarchy, the very same field is read.
				// Otherwise the nearest field of that name in the source's hierarchy is read.
				Field from = c.isInstance(object) ? to : findField(object.getClass(), to.getName());
				if (from == null || Modifier.isStatic(from.getModifiers()))
					continue;
				try {
					from.setAccessible(true);
					Object value = from.get(object);
					// A value of another type is skipped without error; primitive targets are
					// matched through their wrapper class.
					if (value != null && !boxed(to.getType()).isInstance(value))
						continue;
					// null cannot go into a primitive, so the target keeps its current value.
					if (value == null && to.getType().isPrimitive())
						continue;
					to.setAccessible(true);
					to.set(this, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("convert " + object.getClass().getName() + " to "
							+ getClass().getName() + " error: " + e.getMessage(), e);
				}
			}
		}
	}

	private static Field findField(Class c, String name) {
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		return null;
	}

	private static Class boxed(Class type) {
		if (!type.isPrimitive())
			return type;
		if (type == Integer.TYPE)
			return Integer.class;
		if (type == Long.TYPE)
			return Long.class;
		if (type == Boolean.TYPE)
			return Boolean.class;
		if (type == Double.TYPE)
			return Double.class;
		if (type == Float.TYPE)
			return Float.class;
		if (type == Short.TYPE)
			return Short.class;
		if (type == Byte.TYPE)
			return Byte.class;
		// After the seven checks above, char is the only primitive field type left.
		return Character.class;
	}

	public String toString() {
		return getClass().getName() + " [coder=" + coder + "]";
	}
}
