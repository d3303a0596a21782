package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 发布策略: 是否发布到文件, 是否发布到LDAP.
 */
public class IssuePolicy implements IPolicy {

	private String name = "IssuePolicy";
	/**
	 * Both targets stay false until the template sets them.
	 */
	private boolean fileIssue;
	private boolean ldapIssue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFileIssue() {
		return fileIssue;
	}

	public void setFileIssue(boolean fileIssue) {
		this.fileIssue = fileIssue;
	}

	public boolean isLdapIssue() {
		return ldapIssue;
	}

	public void setLdapIssue(boolean ldapIssue) {
		this.ldapIssue = ldapIssue;
	}
}
