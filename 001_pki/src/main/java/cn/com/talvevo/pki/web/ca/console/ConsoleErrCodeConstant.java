/*
 * Defines the console module's error codes as string constants, grouped by leading digit: 1xxx for
 * setup, 2xxx for system initialisation, 3xxx, 4xxx for backup and restore, a single 7xxx code,
 * and 8xxx groups. OPER_CONSOLE holds "00" on its own. The class has only public static final
 * String fields and no methods, so nothing is created or called. Each value is a String, so a
 * check against it needs string equality; "2020" and "02020" differ.
 */
package cn.com.talvevo.pki.web.ca.console;

/**
 * 错误代码定义类,
 * ca-console模块中出现的异常错误代码在此定义。    
 */
public class ConsoleErrCodeConstant {
	/** 操作控制台 */
	public static final String OPER_CONSOLE = "00";

	/*------------------初始化相关错误码(1001--1040) -----------------------*/
	/** 未找到cainit.xml文件 */
	public static final String INITFILE_NOTFOUND = "1001";
	/** 连接数据库失败 */
	public static final String CONNECT_DB_ERR = "1002";

	/** 创建PUBLIC_CERTIFICATES表出错 */
	public static final String CREATE_TABLE_ERR = "1003";

	/** 初始化公信证书运行过程失败。 */
	public static final String INIT_DATA_ERR = "1004";
	/*------------------初始化相关错误码(1001--1040) -----------------------*/

	/*----------------系统初始化相关错误码(2001--2040) -----------------------*/
	/** 系统未初始化 */
	public static final String SYSTEM_ISNOT_INITED = "2001";

	/** 证书不是CA证书或不能信任 */
	public static final String CERT_ISNOT_TRUSTED = "2002";
	
	/** 保存配置项失败。 */
	public static final String SAVE_CONFIG_ERR = "2003";
	
	/** 提取/查询配置项失败。 */
	public static final String SHOW_CONFIG_ERR = "2004";
	
	/** 保存或初始化审计员角色失败。 */
	public static final String APPOINT_AUDIT_FAILED = "2005";
	
	/** 保存或初始化系统角色失败。 */
	public static final String APPOINT_SUPER_FAILED = "2006";

	/** 创建系统管理员P10对象为null。 */ 
	public static final String SUPERADMIN_NULL = "2007";
	
	/** 创建通讯证书P10对象为null。 */ 
	public static final String COMMOMCERT_NULL = "2008";
	
	/** 创建审计员P10对象为null。 */ 
	public static final String AUDITADMIN_NULL = "2009";
	
	/** 导入受信任证书失败。 */
	public static final String IMPORT_TRUSTCERT_FAILED = "2010"; 

	/** 导入通讯证书失败。 */
	public static final String IMPORT_COMMONCERT_FAILED = "2011"; 
    
	/** 拷贝上传临时文件到指定路径异常。 */
	public static final String COPYFILE_FAILED = "2012"; 

	/** 创建P10请求文件异常。 */
	public static final String CREATEP10_FAIELD = "2013"; 

	/** P10对象为null。 */ 
	public static final String P10_NULL = "2014";
	
	/** 创建配置文件异常。 */ 
	public static final String INIT_CREATECONFIGFILE_FAILED = "2015";
	/** 初始化数据库。 */ 
	public static final String INIT_DB_FAILED = "2016";
	/** 存在相同通信证书 */
	public static final String SYSTEMCERTSN_EXISTS = "2017";
	/** 存在非法的通信证书 */
	public static final String CONFIG_MOFN_ERR = "2018";
	/** 获取内部机构证书应用策略出错*/
	public static final String CONFIG_CTML_ERR = "2019";

    /**
     * Code 2020, the first uncommented entry in the system initialisation block whose range
     * comment reserves 2001 to 2040.
     */
    public static final String ROOTCERT_NULL = "2020";
    
    /**
     * Code 2021 follows directly; codes in this block rise by one with each declaration from 2001.
     */
    public static final String APPOINT_COMM_FAILED = "2021";
    
	/** 初始化上级CA失败。 */
	public static final String APPOINT_ROOT_FAILED = "2022";
    
	/** 读取上级CA证书链文件失败。 */
	public static final String P7B_ERR = "2023";
	
	/** P10文件验证异常。 */ 
	public static final String P10_VALIDATE_ERR = "2024";
	/** P10文件验证空指针异常。 */ 
	public static final String P10_VALIDATE_NULL_ERR = "2025";
	/**
	 * Codes 2026 to 2030 continue the P10_VALIDATE_ series begun at 2024 and 2025, one step apart;
	 * 2030 is the highest code in this block, leaving 2031 to 2040 free.
	 */
	public static final String P10_VALIDATE_OPENSESSION_ERR = "2026";
	public static final String P10_VALIDATE_FORMAT_ERR = "2027";
	public static final String P10_VALIDATE_KEYTYPE_ERR = "2028";
	public static final String P10_VALIDATE_KEYLENGTH_ERR = "2029";
	public static final String P10_VALIDATE_SUBJECT_ERR = "2030";
	
	
	/*----------------系统初始化相关错误码(2001--2040) -----------------------*/
	
	/*------------------备份与恢复错误码(4001--4040) -----------------------*/	
	/** 读取日期文件错误。 */
	public static final String TIMEFILE_ERROR = "4001"; 
	
	/** 获取文件列表错误。 */
	public static final String GETLIST_ERROR = "4002"; 
	
	/** 建立文件目录错误。 */
	public static final String MKDIR_ERROR = "4003"; 
	
	/** 建立数据库连接失败。 */
	public static final String CONNECT_ERROR = "4004"; 
	
	/** 执行数据库备份错误。 */
	public static final String DBBACKUP_ERR = "4005"; 
	
	/** 删除数据库备份错误。 */
	public static final String DELDBBACKUP_ERR = "4006"; 
	
	/** 数据库恢复错误。 */
	public static final String DBRESUME_ERROR = "4007"; 
	
	/** 数据文件恢复错误。 */
	public static final String FILE_ERROR = "4008"; 
	
	/** 备份配置文件错误。 */
	public static final String SYSTEMBACKUP_CONFIG_ERROR = "4009"; 
	
	/**
	 * Codes 4010 to 4015 continue the backup and restore block: the SYSTEMBACKUP_ names hold 4009
	 * to 4011 and the SYSTEMRESUME_ names hold 4012 to 4015.
	 */
	public static final String SYSTEMBACKUP_KEYSTORE_ERROR = "4010"; 
	
	public static final String SYSTEMBACKUP_LICENSE_ERROR = "4011";
	
	public static final String SYSTEMRESUME_CONFIG_ERROR = "4012"; 
	
	public static final String SYSTEMRESUME_KEYSTORE_ERROR = "4013"; 
	
	public static final String SYSTEMRESUME_LICENSE_ERROR = "4014";
	
	/**
	 * 4015 is the highest code in the 4001 to 4040 block, so the next backup or restore code would
	 * be 4016.
	 */
	public static final String SYSTEMRESUME_ERROR = "4015";

	/*------------------备份与恢复错误码(4001--4040) -----------------------*/	
	

	public static final String OPER_CONFIG_ERR = "3001";	

	/** 根据备份文件恢复出错*/
	public static final String ISSUEMGR_RESTOREBYCTML = "3301";
	/** 初始化ldap服务出错*/
	public static final String INIT_LDAP_ERR1 = "3302";
	/** 启动ldap进程出错*/
	public static final String START_LDAP_ERR2 = "3303";
	
	
	/**
	 * Code 7001 stands alone; no other constant here starts with 7.
	 */
	public static final String SAVA_INDEXIMG_ERR = "7001";
	
	
	
	/**
	 * Codes 8101 to 8109 share the CREAT_SUPPERADMIN prefix, and the digit in each name matches
	 * the value's last digit, so 8105 is CREAT_SUPPERADMIN5_ERR.
	 */
	public static final String CREAT_SUPPERADMIN1_ERR = "8101";
	
	public static final String CREAT_SUPPERADMIN2_ERR = "8102";
	
	public static final String CREAT_SUPPERADMIN3_ERR = "8103";
	
	public static final String CREAT_SUPPERADMIN4_ERR = "8104";
	
	public static final String CREAT_SUPPERADMIN5_ERR = "8105";
	
	public static final String CREAT_SUPPERADMIN6_ERR = "8106";
	
	public static final String CREAT_SUPPERADMIN7_ERR = "8107";
	
	public static final String CREAT_SUPPERADMIN8_ERR = "8108";
	
	public static final String CREAT_SUPPERADMIN9_ERR = "8109";
	
	/**
	 * The series goes on under a different prefix: 8110 and 8111 are CREAT_SYSTEMADMIN10_ERR and
	 * CREAT_SYSTEMADMIN11_ERR, keeping the name number equal to the value's last two digits.
	 */
	public static final String CREAT_SYSTEMADMIN10_ERR = "8110";
	
	public static final String CREAT_SYSTEMADMIN11_ERR = "8111";
	
	
	/**
	 * From 8201 the UPDATE_ROOTCERT group begins; for ERR1 to ERR13 the name number is the value
	 * minus 8200, so ERR7 is 8207.
	 */
	public static final String UPDATE_ROOTCERT_ERR1 = "8201";
	
	public static final String UPDATE_ROOTCERT_ERR2 = "8202";
	
	public static final String UPDATE_ROOTCERT_ERR3 = "8203";
	
	public static final String UPDATE_ROOTCERT_ERR4 = "8204";
	
	public static final String UPDATE_ROOTCERT_ERR5 = "8205";
	
	public static final String UPDATE_ROOTCERT_ERR6 = "8206";
	
	public static final String UPDATE_ROOTCERT_ERR7 = "8207";
	
	public static final String UPDATE_ROOTCERT_ERR8 = "8208";
	
	public static final String UPDATE_ROOTCERT_ERR9 = "8209";
	
	public static final String UPDATE_ROOTCERT_ERR10 = "8210";
	
	public static final String UPDATE_ROOTCERT_ERR11 = "8211";
	
	public static final String UPDATE_ROOTCERT_ERR12 = "8212";
	
	public static final String UPDATE_ROOTCERT_ERR13 = "8213";
	public static final String UPDATE_ROOTCERT_ERR14 = "8216";
	
	/**
	 * UPDATEROOTCERT_ERR1 and UPDATEROOTCERT_ERR2, without the underscore after UPDATE, hold 8214
	 * and 8215 in the same 82xx group.
	 */
	public static final String UPDATEROOTCERT_ERR1 = "8214";
	
	public static final String UPDATEROOTCERT_ERR2 = "8215";
	public static final String UPDATEROOTCERT_ERR3 = "8216";
	/**
	 * ERR17 and ERR18 return to the UPDATE_ROOTCERT_ prefix and follow the value-minus-8200 rule,
	 * giving 8217 and 8218.
	 */
	public static final String UPDATE_ROOTCERT_ERR17 = "8217";
	public static final String UPDATE_ROOTCERT_ERR18 = "8218";
	
	/**
	 * Codes 8301 to 8303 form the INITDB_CTML group, numbered 1 to 3 by their last digit.
	 */
	public static final String INITDB_CTML_ERR1 = "8301";
	
	public static final String INITDB_CTML_ERR2 = "8302";
	
	public static final String INITDB_CTML_ERR3 = "8303";
	
	
	/**
	 * Codes 8401 to 8409 form the UPDATE_COMMCERT group; ERRn is 8400 plus n, so ERR6 is 8406.
	 */
	public static final String UPDATE_COMMCERT_ERR1 = "8401";
	
	public static final String UPDATE_COMMCERT_ERR2 = "8402";
	
	public static final String UPDATE_COMMCERT_ERR3 = "8403";
	public static final String UPDATE_COMMCERT_ERR4 = "8404";
	public static final String UPDATE_COMMCERT_ERR5 = "8405";
	public static final String UPDATE_COMMCERT_ERR6 = "8406";
	public static final String UPDATE_COMMCERT_ERR7 = "8407";
	public static final String UPDATE_COMMCERT_ERR8 = "8408";
	public static final String UPDATE_COMMCERT_ERR9 = "8409";
	
	
	/**
	 * Codes 8601 to 8611 form the ROOTCERCONFIG group, ERRn being 8600 plus n for n from 1 to 11.
	 */
	public static final String ROOTCERCONFIG_ERR1 = "8601";
	
	public static final String ROOTCERCONFIG_ERR2 = "8602";
	
	public static final String ROOTCERCONFIG_ERR3 = "8603";
	
	public static final String ROOTCERCONFIG_ERR4 = "8604";
	
	public static final String ROOTCERCONFIG_ERR5 = "8605";
	
	public static final String ROOTCERCONFIG_ERR6 = "8606";
	
	public static final String ROOTCERCONFIG_ERR7 = "8607";
	
	public static final String ROOTCERCONFIG_ERR8 = "8608";
	
	public static final String ROOTCERCONFIG_ERR9 = "8609";
	
	public static final String ROOTCERCONFIG_ERR10 = "8610";
	
	public static final String ROOTCERCONFIG_ERR11 = "8611";
	
	/**
	 * The ADMINROOTCERCONFIG group starts at ERR2 with 8702 and runs to ERR8 with 8708; no
	 * constant holds 8701.
	 */
	public static final String ADMINROOTCERCONFIG_ERR2 = "8702";
	
	public static final String ADMINROOTCERCONFIG_ERR3 = "8703";
	
	public static final String ADMINROOTCERCONFIG_ERR4 = "8704";
	
	public static final String ADMINROOTCERCONFIG_ERR5 = "8705";
	
	public static final String ADMINROOTCERCONFIG_ERR6 = "8706";
	
	public static final String ADMINROOTCERCONFIG_ERR7 = "8707";
	
	public static final String ADMINROOTCERCONFIG_ERR8 = "8708";
	
	/**
	 * Codes 8801 to 8803 form the INITSERVER group, ERRn being 8800 plus n.
	 */
	public static final String INITSERVER_ERR1 = "8801";
	
	public static final String INITSERVER_ERR2 = "8802";
	
	public static final String INITSERVER_ERR3 = "8803";
	
	/**
	 * QUERY_SYSTEMINFO_ERR1 holds 8501, the only code in the 85xx range, though it is declared
	 * after the 86xx, 87xx and 88xx groups.
	 */
	public static final String QUERY_SYSTEMINFO_ERR1 = "8501";

}
