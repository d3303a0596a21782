/*
 * Holds the shared string constants for user-info handling: file paths of the user-info XML and
 * two .ftl templates, column names of the user-info table, the user status values, the names read
 * when parsing the user-info data dictionary, and the keys of user check request parameters. Every
 * member is a static final String built from a literal, so Java inlines it into the classes that
 * use it, and a changed value only takes effect in classes that are recompiled.
 */
package cn.com.talvevo.pki.ra.user;

public class UserInfoConstant {
	/**
	 * These are relative paths, so when they are opened as files they resolve against the working
	 * directory of the running process, not against this class or its jar.
	 */
	public final static String USERINFO_XML_PATH="./config/ra/userinfo.xml";
	public final static String USERINFO_XML_PATH_WSH="./config/ra/ftl/userinfo_wsh.ftl";
	public final static String USERINFO_XML_PATH_NORM="./config/ra/ftl/userinfo_norm.ftl";
	/**
	 * These are column names of the user-info table, written in lower case with underscores.
	 */
	public final static String USERINFO_TABLE_USERINFO_ID="userinfo_id";
	public final static String USERINFO_TABLE_USER_STATUS="user_status";
	public final static String USERINFO_TABLE_ORGAN_ID="organ_id";
	public static final String USERINFO_TABLE_CREATE_TIME = "create_time";
	public static final String USERINFO_TABLE_UPDATE_TIME = "update_time";
	public static final String USERINFO_TABLE_SIGN_SERVER="sign_server";
	
	//用户状态
	public final static String USERINFO_STATUS_UNUSE="unuse";
	/**
	 * These four values name concrete user states. USERINFO_STATUS_ALL below is kept in the same
	 * group, and each value is compared as an exact string.
	 */
	public final static String USERINFO_STATUS_USING="using";
	public final static String USERINFO_STATUS_HOLD="hold";
	public final static String USERINFO_STATUS_REVOKE="revoke";
	public final static String USERINFO_STATUS_ALL="all";
	
	//userInfo数据字典解析时相关常量定义
	public final static String USERINFO_DICT_TABLE="Table";
	/**
	 * Each value here is the literal name that is looked for in the dictionary, so its spelling
	 * and case must match the dictionary source.
	 */
	public final static String USERINFO_DICT_RECORDS="Records";
    //表相关属性
	public final static String USERINFO_DICT_TABLE_NAME="Table_Name";
	public final static String USERINFO_DICT_TABLE_CNNAME="Table_CNName";
	/**
	 * These are the per-column attributes of a dictionary entry, as opposed to the table-level
	 * names just above.
	 */
	public final static String USERINFO_DICT_COLUMN_ID="Column_Id";
	public final static String USERINFO_DICT_COLUMN_NAME="Column_Name";
	public final static String USERINFO_DICT_COLUMN_DESC="Column_Desc";
	public final static String USERINFO_DICT_DATA_TYPE="Data_Type";
	public final static String USERINFO_DICT_DATA_LENGTH="Data_Length";
	public final static String USERINFO_DICT_DATA_PRECISION="Data_Precision";
	public final static String USERINFO_DICT_NULLABLE="Nullable";
	public final static String USERINFO_DICT_PRIMARY_KEY="Primary_Key";
	public final static String USERINFO_DICT_ISINDEX="IsIndex";
	public final static String USERINFO_DICT_ISUNIQUE="IsUnique";
	public final static String USERINFO_DICT_PRINT_NAME="Print_Name";
	public final static String USERINFO_DICT_INPUTTYPE_CODE="InputType_Code";
	public final static String USERINFO_DICT_SUPERCOLUMN_NAME="SuperColumn_Name";
	public final static String USERINFO_DICT_INPUTTYPE_VALUES="InputType_Values";
	public final static String USERINFO_DICT_ISQUERY_COLUMN="IsQuery_Column";
	public final static String USERINFO_DICT_ISDISPLAY_COLUMN="IsDisplay_Column";
	public final static String USERINFO_DICT_ISOPP_SUBJECT="IsOpp_Subject";
	public final static String USERINFO_DICT_OPP_SUBJECT="Opp_Subject";
	public final static String USERINFO_DICT_TEXT_SIZE="Text_Size";
	public final static String USERINFO_DICT_DEFAULT_VALUE="Default_Value";
	
	//用户校验请求属性
	public static final String INNERCODE = "innerCode";//区划编码
	public static final String ISCASCADE = "isCascade";//是否级联搜索
	/**
	 * ORGAN_ID and USER_STATUS hold the same strings as USERINFO_TABLE_ORGAN_ID and
	 * USERINFO_TABLE_USER_STATUS. If you edit one constant of a pair without the other, the
	 * request key and the column name stop matching.
	 */
	public static final String ORGAN_ID="organ_id";//机构code
	public static final String USER_STATUS="user_status";//用户状态
	/**
	 * These two keys bound a range on the user creation time, one key for the start and one for
	 * the end, as the trailing comments say.
	 */
	public static final String STARTCREATETIME = "start_create_time";//起始时间（用户创建时间）
	public static final String ENDCREATETIME = "end_create_time";//终止时间（用户创建时间）
}
