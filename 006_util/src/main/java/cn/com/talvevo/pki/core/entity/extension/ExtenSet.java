package cn.com.talvevo.pki.core.entity.extension;

import cn.com.talvevo.pki.core.entity.BeanXml;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 申请者为一张证书给出的扩展项取值. 编码形如
 * &lt;extenSet&gt;&lt;exten class="SubjectAltNameExtImpl"&gt;&lt;attr name="email"&gt;a@b.c&lt;/attr&gt;&lt;/exten&gt;...&lt;/extenSet&gt;,
 * 不带XML声明, 非ASCII字符写成字符引用, 故按任何兼容ASCII的字符集转换为字符串都不失真.
 */
public class ExtenSet {

	private static final String EXTEN_SET = "extenSet";

	private static final String EXTEN = "exten";

	private static final String CLASS = "class";

	/**
	 * Decoding looks up classes only in this package. An IExtension class kept elsewhere encodes
	 * but cannot be decoded.
	 */
	private static final String IMPL_PACKAGE = SelfDefExtImpl.class.getPackage().getName();

	private List<IExtension> extens = new ArrayList<IExtension>();

	/**
	 * Entries must not be null, because encode calls getClass on each one. Duplicates are kept in
	 * insertion order.
	 */
	public void addExten(IExtension exten) {
		extens.add(exten);
	}

	/**
	 * 除自定义扩展项以外的扩展项.
	 */
	public IExtension[] getStandardExtens() {
		// The two filters keep insertion order and together cover every entry exactly once.
		List<IExtension> list = new ArrayList<IExtension>();
		for (int i = 0; i < extens.size(); i++) {
			if (!(extens.get(i) instanceof SelfDefExtImpl))
				list.add(extens.get(i));
		}
		return list.toArray(new IExtension[list.size()]);
	}

	/**
	 * 自定义扩展项(SelfDefExtImpl).
	 */
	public IExtension[] getSelfExtens() {
		List<IExtension> list = new ArrayList<IExtension>();
		for (int i = 0; i < extens.size(); i++) {
			if (extens.get(i) instanceof SelfDefExtImpl)
				list.add(extens.get(i));
		}
		return list.toArray(new IExtension[list.size()]);
	}

	/**
	 * 按OID或名称查找第一个扩展项; 没有时返回null.
	 */
	public IExtension getExten(String key) {
		for (int i = 0; i < extens.size(); i++) {
			IExtension exten = extens.get(i);
			// A null key throws NullPointerException. A SelfDefExtImpl with no OID or name set
			// never matches. When entries repeat, the first match wins.
			if (key.equals(exten.getOID()) || key.equals(exten.getName()))
				return exten;
		}
		return null;
	}

	public byte[] encode() {
		Document doc = BeanXml.newDocument();
		Element root = doc.createElement(EXTEN_SET);
		doc.appendChild(root);
		for (int i = 0; i < extens.size(); i++) {
			IExtension exten = extens.get(i);
			Element element = doc.createElement(EXTEN);
			// Only the simple name is written, and decode prefixes IMPL_PACKAGE to it.
			element.setAttribute(CLASS, exten.getClass().getSimpleName());
			BeanXml.writeProperties(doc, element, exten, null);
			root.appendChild(element);
		}
		return BeanXml.toBytes(doc, "US-ASCII", false);
	}

	/**
	 * 以编码数据替换当前的全部扩展项. 数据有误时抛出IllegalArgumentException.
	 */
	public void decode(byte[] data) {
		Element root = BeanXml.parse(data).getDocumentElement();
		if (!EXTEN_SET.equals(root.getNodeName()))
			throw new IllegalArgumentException("not an extenSet: " + root.getNodeName());
		// Entries are collected into a new list that is swapped in at the end, so a failure part
		// way leaves the previous extensions untouched.
		List<IExtension> list = new ArrayList<IExtension>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Whitespace text, comments and unrelated elements between the exten elements are
			// skipped.
			if (node.getNodeType() != Node.ELEMENT_NODE || !EXTEN.equals(node.getNodeName()))
				continue;
			Element element = (Element) node;
			// A missing class attribute yields an empty string. That string fails to load and is
			// reported as an unknown class.
			String className = element.getAttribute(CLASS);
			IExtension exten;
			try {
				Class<?> c = Class.forName(IMPL_PACKAGE + "." + className);
				if (!IExtension.class.isAssignableFrom(c))
					throw new ClassCastException(c.getName());
				// The class needs an accessible no-arg constructor. Without one, the failure is
				// reported the same way as an unknown class.
				exten = (IExtension) c.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("unknown extension class: " + className, e);
			}
			BeanXml.readProperties(element, exten, null);
			list.add(exten);
		}
		extens = list;
	}
}
