/*
 * Holds the audit error codes as eight-digit strings. Every code starts with 8050, the next two
 * digits mark a group (00 database connection, 01 data operations, 02 certificate statistics, 03
 * audit log, 04 archive log, and so on up to 11 console log), and the last two digits number the
 * code within its group.
 */
package cn.com.talvevo.pki.audit.ca;

/**
 * @Description: audits错误码常量类
 */
public class AuditCaErrCodeConstant {

	/**
	 * 数据库连接错误
	 */
	public static final String DB_CONNECT_ERR = "80500001";
	/**
	 * 数据操作错误
	 */
	public static final String OPT_COMMON_ERR = "80500101";

	/**
	 * 证书当前状态统计错误
	 */
	public static final String OPT_CERTSTATUS_STATISTIC_ERR = "80500201";
	/**
	 * 即将过期证书统计错误
	 */
	public static final String OPT_OVERDUECERT_STATISTIC_ERR = "80500202";
	/**
	 * 有效期剩余
	 */
	public static final String OPT_VALIDCERT_STATISTIC_ERR = "80500203";
	/**
	 * 证书变无效统计错误
	 */
	public static final String OPT_UNVALIDCERT_STATISTIC_ERR = "80500204";

	/**
	 * 审计日志查询错误
	 */
	public static final String OPT_OPTLOG_QUERY_ERR = "80500301";
	/**
	 * 审计日志统计错误
	 */
	public static final String OPT_OPTLOG_STATISTIC_ERR = "80500302";

	/**
	 * 归档日志查询错误
	 */
	public static final String OPT_ARCLOG_QUERY_ERR = "80500401";
	/**
	 * 归档日志统计错误
	 */
	public static final String OPT_ARCLOG_STATISTIC_ERR = "80500402";

	/**
	 * 证书总数统计错误
	 */
	public static final String OPT_CERTCOUNT_STATISTIC_ERR = "80500501";
	
	/**
	 * This code belongs to the 05 group, so 80500504 shares a category with the certificate-count
	 * code 80500501.
	 */
	public static final String OPT_OPTYEARLONG_STATISTIC_ERR = "80500504";

	/**
	 * The 06 group holds 80500601 to 80500603 and is kept apart from the 04 archive-log query and
	 * statistics codes.
	 */
	public static final String OPT_OPTLOG_ARCHIVE_ERR = "80500601";
	
	public static final String OPT_OPTLOG_ARCHIVE_DEL_ERR = "80500602";
	
	public static final String OPT_OPTLOG_ARCHIVE_INSERT_ERR = "80500603";
	
	/**
	 * The 07 group, 80500701 to 80500704, has four codes with no descriptions.
	 */
	public static final String OPT_LOGDETAIL_VIEW_ARCED = "80500701";
	public static final String OPT_LOGDETAIL_VIEW_NULL = "80500702";
	public static final String OPT_CERTENTITY_SELECT_NULL = "80500703";
	public static final String OPT_CERTENTITY_SELECT_ERR = "80500704";

	/**
	 * 自定义操作员个数统计错误
	 */
	public static final String OPT_OPERATORCOUNT_STATISTIC_ERR = "80500801";

	/**
	 * ra机构名称查询错误
	 */
	public static final String OPT_RAORGCOUNT_STATISTIC_ERR = "80500901";

	/**
	 * 查询操作员错误
	 */
	public static final String OPT_OPERATORSUBJECT_QUERY_ERR = "80501001";

	/**
	 * 80501002 and 80501003 continue the 10 group that the operator query code 80501001 starts.
	 */
	public static final String OPT_ADMINSUBJECT_QUERY_ERR = "80501002";

	public static final String OPT_ENCKEYSTAT_ERR = "80501003";
	
	/**
	 * 控制台日志查询失败
	 */
	public static final String OPT_CONSOLELOG_QUERY_ERR = "80501101";
	
	/**
     * 查询待审计的日志失败
     */
    public static final String OPT_CONSOLELOG_STAT_ERR = "80501102";	
	
	/**
     * 查询待审计日志详细内容失败
     */
    public static final String OPT_CONSOLELOGDETAIL_ERR = "80501103";

}
