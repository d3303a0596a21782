package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 自定义扩展项策略: 扩展项名称(即策略名), OID, 类型, 缺省值, 是否关键,
 * 填写方式mustSpecify(如must: 必须填写; serverSet: 由服务端设置).
 */
public class SelfDefPolicy implements IPolicy {

	private String name = "SelfDefPolicy";
	private String OID;
	private String type;
	private String defValue;
	private boolean critical;
	private String mustSpecify;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefValue() {
		return defValue;
	}

	public void setDefValue(String defValue) {
		this.defValue = defValue;
	}

	public boolean isCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public String getMustSpecify() {
		return mustSpecify;
	}

	public void setMustSpecify(String mustSpecify) {
		this.mustSpecify = mustSpecify;
	}
}
