package cn.com.talvevo.pki.web.ca.pmi.vo;

/**
 * 用户的一项属性: 名称与值.
 */
public class UserInfoBean {

	/**
	 * The attribute's name; value holds what it is set to.
	 */
	private String name;

	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
