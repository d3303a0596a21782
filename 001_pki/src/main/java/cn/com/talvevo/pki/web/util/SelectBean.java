package cn.com.talvevo.pki.web.util;

import java.io.Serializable;

/**
 * 页面下拉框的一个选项: key为提交的值, value为显示的文字.
 */
public class SelectBean implements Serializable {

	private static final long serialVersionUID = 4200117520364813362L;

	private String key;

	private String value;

	public SelectBean() {
	}

	/** 提交值与显示文字相同 */
	public SelectBean(String key) {
		// Submitted and shown text are the same, e.g. new SelectBean("A") gives key "A" and value
		// "A".
		this(key, key);
	}

	public SelectBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		// Prints as key=value, e.g. "1=Yes"; a null field prints as "null".
		return key + "=" + value;
	}
}
