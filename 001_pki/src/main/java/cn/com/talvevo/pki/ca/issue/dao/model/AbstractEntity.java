package cn.com.talvevo.pki.ca.issue.dao.model;

/**
 * 发布实体的基类: 实体类型("userCert", "caCert", "crl"), 名称与二进制内容.
 * 实体类型由子类以字符串常量设置, 发布时按引用比较.
 */
public abstract class AbstractEntity {

	/**
	 * Null until a subclass constructor or a caller sets it.
	 */
	private String entityType;

	private String name;

	private byte[] entity;

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getEntity() {
		return entity;
	}

	public void setEntity(byte[] entity) {
		this.entity = entity;
	}
}
