package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.pki.core.entity.extension.IExtension;

/**
 * 策略限制扩展项: requireExplicitPolicy与inhibitPolicyMapping.
 */
public class PolicyConstraintsExtImpl implements IExtension {

	public static final String OID = "2.5.29.36";

	public static final String NAME = "PolicyConstraints";

	/**
	 * Both default to 0 after the no-arg constructor, so an unset value reads the same as an
	 * explicit 0. Values are stored as given.
	 */
	private int require;
	private int inhibit;

	public PolicyConstraintsExtImpl() {
	}

	public PolicyConstraintsExtImpl(int require, int inhibit) {
		this.require = require;
		this.inhibit = inhibit;
	}

	public String getOID() {
		return OID;
	}

	public String getName() {
		return NAME;
	}

	public int getRequire() {
		return require;
	}

	public void setRequire(int require) {
		this.require = require;
	}

	public int getInhibit() {
		return inhibit;
	}

	public void setInhibit(int inhibit) {
		this.inhibit = inhibit;
	}
}
