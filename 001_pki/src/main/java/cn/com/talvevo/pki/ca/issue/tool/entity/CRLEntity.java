package cn.com.talvevo.pki.ca.issue.tool.entity;

/**
 * 待发布的CRL条目. 目录服务器中的分发路径为 "CN=&lt;名称&gt;,[相对路径,]基DN",
 * 与证书CRL发布点扩展中的 "CN=CRL&lt;cdpid&gt;" 一致; 文件发布时相对路径为CRL文件目录.
 */
public class CRLEntity extends BaseEntity {

	private byte[] crlContent;

	private String issuerRelativePath;

	/**
	 * -1 until set; an entity with no name then gets "CN=CRL-1".
	 */
	private long cdpid = -1;

	private String name;

	public CRLEntity(String storeType) {
		super(storeType, "CRL");
	}

	@Override
	public String getDistributionPath() {
		// Name "crl3" gives "CN=CRL3"; a null name with cdpid 5, relative path "OU=crl" and base
		// "O=T,C=CN" gives "CN=CRL5,OU=crl,O=T,C=CN". Blank parts are left out.
		String cn = (name != null && name.length() > 0) ? name.toUpperCase() : "CRL" + cdpid;
		StringBuilder path = new StringBuilder("CN=").append(cn);
		if (issuerRelativePath != null && issuerRelativePath.trim().length() > 0) {
			path.append(",").append(issuerRelativePath.trim());
		}
		if (getBaseDN() != null && getBaseDN().trim().length() > 0) {
			path.append(",").append(getBaseDN().trim());
		}
		return path.toString();
	}

	public byte[] getCrlContent() {
		return crlContent;
	}

	public void setCrlContent(byte[] crlContent) {
		this.crlContent = crlContent;
	}

	public String getIssuerRelativePath() {
		return issuerRelativePath;
	}

	public void setIssuerRelativePath(String issuerRelativePath) {
		this.issuerRelativePath = issuerRelativePath;
	}

	public long getCdpid() {
		return cdpid;
	}

	public void setCdpid(long cdpid) {
		this.cdpid = cdpid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "CRLEntity [name=" + name + ", cdpid=" + cdpid + ", issuerRelativePath=" + issuerRelativePath
				+ ", storeType=" + getStoreType() + "]";
	}
}
