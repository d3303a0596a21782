package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 自定义扩展项: 名称, OID, 值及值的编码类型.
 */
public class SelfDefExtImpl implements IExtension {

	/**
	 * Unlike the standard extensions, name and OID come from the template and are null until set.
	 * ExtenSet tells this class apart by its type, not by its OID.
	 */
	private String name;
	private String OID;
	private String extensionValue;
	private String encoding;

	public SelfDefExtImpl() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOID() {
		return OID;
	}

	public void setOID(String OID) {
		this.OID = OID;
	}

	public String getExtensionValue() {
		return extensionValue;
	}

	public void setExtensionValue(String extensionValue) {
		this.extensionValue = extensionValue;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
