package cn.com.talvevo.pki.ca.ctml.vo;

/**
 * 该类用来表示导入证书信任列表过程中的各文件导入信息摘要。
 */
public class CtmlImportInfo {
	
	/* 信任列表证书文件名。*/
	private String fileName = null;

	/* 信任列表证书名称。*/
	private String ctmlName = null;
	
	/* 证书服务ID标识。*/
	private int ca_Id;
	
	/* 证书信任链描述。*/
	private String description = null;
	
	/* 导入的状态信息。*/
	private String queryStatus = null;
	
	/* 错误描述信息。*/
	private String errDesc = null;

	/**
	 * 初始化。
	 * 
	 * @param fileName 信任列表证书文件名。
	 */
	public CtmlImportInfo(String fileName){
		// Only the file name is set here; ctmlName, description, queryStatus and errDesc stay null
		// and ca_Id stays 0 until set.
		this.fileName = fileName;
	}
	
	/**
	 * 初始化。
	 * 
	 * @param fileName 信任列表证书文件名。
	 * @param ctmlName 信任列表证书名称。
	 * @param description 证书信任链描述。
	 * @param ca_Id 证书服务ID标识
	 * @param errDesc 错误描述信息。
	 */
	public CtmlImportInfo(String fileName,String ctmlName, String description, 
			                   int ca_Id,String errDesc){
		// This constructor never sets queryStatus, which stays null until setQueryStatus is
		// called.
		this.fileName = fileName;
		this.ctmlName = ctmlName;
		this.description = description;
		// ca_Id is a primitive int, so an entry that never had it set reads as 0 rather than null.
		this.ca_Id = ca_Id;
		this.errDesc = errDesc;
	}

	/**
	 * 获取证书服务ID标识。
	 * 
	 * @return 证书服务ID标识。
	 */
	public int getCa_Id() {
		return ca_Id;
	}

	/**
	 * 设置证书服务ID标识。
	 * 
	 * @param ca_Id 证书服务ID标识。
	 */
	public void setCa_Id(int ca_Id) {
		this.ca_Id = ca_Id;
	}

	/**
	 * 获取证书信任链描述。
	 * 
	 * @return 证书信任链描述。
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置证书信任链描述。
	 * 
	 * @param description 证书信任链描述。
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取导入的状态信息。
	 * 
	 * @return 导入的状态信息。
	 */
	public String getQueryStatus() {
		return queryStatus;
	}

	/**
	 * 设置导入的状态信息。
	 * 
	 * @param queryStatus 导入的状态信息。
	 */
	public void setQueryStatus(String queryStatus) {
		this.queryStatus = queryStatus;
	}

	/**
	 * 获取错误描述信息。
	 * 
	 * @return 错误描述信息。
	 */
	public String getErrDesc() {
		return errDesc;
	}

	/**
	 * 设置错误描述信息。
	 * 
	 * @param errDesc 错误描述信息。
	 */
	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	/**
	 * 获取信任列表证书文件名。
	 * 
	 * @return 信任列表证书文件名。
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 设置信任列表证书文件名。
	 * 
	 * @param fileName 信任列表证书文件名。
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 获取信任列表证书名称。
	 * 
	 * @return 信任列表证书名称。
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * 设置信任列表证书名称。
	 * 
	 * @param ctmlName 信任列表证书名称。
	 */
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	
}
