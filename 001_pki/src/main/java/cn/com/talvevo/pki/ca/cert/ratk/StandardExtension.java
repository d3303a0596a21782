package cn.com.talvevo.pki.ca.cert.ratk;

/**
 * 申请或更新证书时提交的一项标准扩展值: 扩展名(父名), 子项名, 值, 是否允许为空.
 */
public class StandardExtension {

	/**
	 * The fields are set only by the constructor and have no setters, so an instance never changes
	 * after creation.
	 */
	private String parentName;

	private String childName;

	private String standardValue;

	private boolean allowNull;

	public StandardExtension(String parentName, String childName, String standardValue, boolean allowNull) {
		this.parentName = parentName;
		this.childName = childName;
		this.standardValue = standardValue;
		this.allowNull = allowNull;
	}

	public String getParentName() {
		return parentName;
	}

	public String getChildName() {
		return childName;
	}

	public String getStandardValue() {
		return standardValue;
	}

	/**
	 * The flag is passed through exactly as given; this class does not check standardValue against
	 * it.
	 */
	public boolean getAllowNull() {
		return allowNull;
	}

	@Override
	public String toString() {
		return "StandardExtension [parentName=" + parentName + ", childName=" + childName + ", standardValue="
				+ standardValue + ", allowNull=" + allowNull + "]";
	}
}
