package cn.com.talvevo.pki.web.ca.console.system.maintenance.entity;

/**
 * 一次备份的记录: 编号、名称、类型、存放位置、文件大小、创建时间.
 */
public class BackupEntity {

	/** 编号 */
	private String id;

	/** 备份文件名 */
	private String name;

	/** 备份类型 */
	private String type;

	/** 存放位置 */
	private String place;

	/** 文件大小 */
	private String fileSize;

	/** 创建时间 */
	private String createDate;

	/**
	 * Every field is a string, including size and date, so no format is enforced here.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
