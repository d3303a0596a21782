/*
 * Holds a Ctml entity together with an audit policy string and a list of base DN strings; the
 * setters store each value as given, with no validation or copying.
 */
package cn.com.talvevo.pki.ra.ctml.vo;

import cn.com.talvevo.pki.core.entity.Ctml;

import java.util.List;

public class CtmlInfoBean {
	
	private Ctml ctml;
	
	private String auditPolicy;

	private List<String> baseDnList;

	public String getAuditPolicy() {
		return auditPolicy;
	}

	public void setAuditPolicy(String auditPolicy) {
		this.auditPolicy = auditPolicy;
	}

	public List<String> getBaseDnList() {
		return baseDnList;
	}

	public void setBaseDnList(List<String> baseDnList) {
		this.baseDnList = baseDnList;
	}

	public Ctml getCtml() {
		return ctml;
	}

	public void setCtml(Ctml ctml) {
		this.ctml = ctml;
	}
}
