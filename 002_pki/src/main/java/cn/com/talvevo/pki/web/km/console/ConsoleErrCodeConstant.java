/*
 * Defines the console error codes as four-digit strings grouped by leading digit: 1xxx for
 * resource errors, 2xxx for business processing and 3xxx for configuration, with the two-digit 00
 * for the console itself. ConsoleBaseAction raises SYSTEM_ISNOT_INITED from checkIsInited and
 * COPYFILE_FAILED from copy. When an IDAException's getErrCode returns such a code, dealException
 * prefixes it with 8300, so 2012 is reported as 83002012.
 */
package cn.com.talvevo.pki.web.km.console;

/**
 * 控制台异常代码
 * 
 */
public class ConsoleErrCodeConstant {
	// 控制台
	public static final String OPER_CONSOLE = "00";
	// 1001 - 1099为资源异常代码
	public static final String INITFILE_NOTFOUND = "1001";
	public static final String CONNECT_DB_ERR = "1002";
	public static final String CREATE_TABLE_ERR = "1003";
	public static final String INIT_DATA_ERR = "1004";
	// 2001 - 2099为业务处理异常代码
	public static final String SYSTEM_ISNOT_INITED = "2001";
	public static final String CERT_ISNOT_TRUSTED = "2002";
	public static final String SAVE_CONFIG_ERR = "2003";
	public static final String SHOW_CONFIG_ERR = "2004";
	public static final String APPOINT_AUDIT_FAILED = "2005";
	public static final String APPOINT_SUPER_FAILED = "2006";
	public static final String SUPERADMIN_NULL = "2007";
	public static final String COMMOMCERT_NULL = "2008";
	public static final String AUDITADMIN_NULL = "2009";
	public static final String IMPORT_TRUSTCERT_FAILED="2010";
	public static final String IMPORT_COMMONCERT_FAILED="2011";
	/**
	 * Thrown by ConsoleBaseAction.copy for any failure while copying.
	 */
	public static final String COPYFILE_FAILED="2012";
	public static final String CREATEP10_FAIELD="2013";
	public static final String P10_NULL="2014";
	public static final String INIT_CREATECONFIGFILE_FAILED = "2015";
	public static final String INIT_DB_FAILED = "2016";
	public static final String SYSTEMCERTSN_EXISTS = "2017";
	public static final String CONFIG_MOFN_ERR="2018";
	public static final String P7B_ERR="2019";
	public static final String ISCOMMCERT = "2020";
	public static final String ISROOTCERT = "2021";
	public static final String ISSUPERCERT = "2022";
	public static final String ISAUDITCERT = "2023";
	public static final String ISCURSUPERCERT = "2024";
	public static final String ISCURAUDITCERT = "2025";
	/**
	 * Numbering skips from 2025 to 2029, leaving 2026 to 2028 unassigned in this class.
	 */
	public static final String HARDLIB_FAIELD="2029";
	public static final String VERIFY_P7SIGNEDDATA_ERR="2030";
	public static final String ISCURSYSTEMCERT="2031";
	/**
	 * Numbering skips from 2031 to 2041, leaving 2032 to 2040 unassigned in this class.
	 */
	public static final String GETLIST_ERROR="2041";
	public static final String MKDIR_ERROR="2042";
	public static final String CONNECT_ERROR="2043";
	public static final String BACKUP_ERROR="2044";
	public static final String DEL_ERROR="2045";
	public static final String RESUME_ERROR="2046";
	public static final String FILE_ERROR="2047";
	public static final String SYSTEMBACKUP_CONFIG_ERROR="2048";
	public static final String SYSTEMBACKUP_KEYSTORE_ERROR="2049";
	public static final String SYSTEMRESUME_CONFIG_ERROR="2050";
	public static final String SYSTEMRESUME_KEYSTORE_ERROR="2051";
	public static final String DBBACKUP_ERR = "2052";
	public static final String DELDBBACKUP_ERR = "2053";
	public static final String SYSTEMRESUME_ERROR = "2054";
	public static final String IMPORT_SM2_SIGNED_DATA_CERT_FAILED = "2055";
	public static final String IMPORT_SM2_SIGNED_DATA_CERT_OVERDUE = "2056";
	public static final String IMPORT_SM2_SIGNED_DATA_CERT_NULL = "2057";

	//3001 - 3099为配置异常代码
	public static final String OPER_CONFIG_ERR = "3001";
	
}
