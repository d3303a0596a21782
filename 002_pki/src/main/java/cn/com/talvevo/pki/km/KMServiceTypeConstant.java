/*
 * Defines the string codes that name key-management operations: escrow operators, scheduled tasks,
 * key generation, application, archiving, recovery, status changes, key queries and verification,
 * login and logout, administrators, CA organizations and monitoring. Every member is a public
 * static final String. Two of them, ADD_LOGIN_KM_DES and EXIT_LOGIN_KM_DES, hold Chinese log
 * description text rather than an operation code. Callers see the value, not the field name, and
 * the two differ in word order in places: KEY_ARCHIVE is "ARCHIVEDKEY" and ADD_ADMIN is
 * "ADMINADD".
 */
package cn.com.talvevo.pki.km;

/**
 * All values are compile-time constants, so Java inlines them into the classes that reference
 * them; after a value changes, every such class must be recompiled or it keeps using the old
 * string.
 */
public class KMServiceTypeConstant {

    // KeyEscrowOper
    /**
     * 添加托管员
     */
    public static final String ADD_ESCROWOPER = "ADDKEYESCROWOPER";

    /**
     * 删除托管员
     */
    public static final String DEL_ESCROWOPER = "DELKEYESCROWOPER";

    /**
     * 查询托管员
     */
    public static final String QUERY_ESCROWOPER = "QUERYKEYESCROWOPER";

    // TASKSCHEDULE
    /**
     * 添加任务调度
     */
    public static final String ADD_TASKSCHEDULE  = "ADDTASKSCHEDULE";
    
    /**
     * 删除任务调度
     */
    public static final String DEL_TASKSCHEDULE  = "DELTASKSCHEDULE";
    
    /**
     * 查询任务调度
     */
    public static final String QUERY_TASKSCHEDULE  = "QUERYTASKSCHEDULE";

    // Key
    /**
     * 生成密钥
     */
    public static final String GENENOW_KEY = "GENENOWKEY";

    /**
     * 申请密钥
     */
    public static final String APPLY_KEY = "APPLYKEY";
    /**
     * 密钥归档
     */
    public static final String KEY_ARCHIVE = "ARCHIVEDKEY";

    /**
     * 密钥恢复
     */
    public static final String KEY_RECOVER = "RECOVERKEY";
    
    /**
     * 批量密钥恢复
     */
    public static final String KEY_BATCHRECOVER = "BATCHRECOVERKEY";

    /**
     * 修改密钥状态
     */
    public static final String KEY_UPDKEYSTATUS = "UPDKEYSTATUS";

    /**
     * 查询归档密钥
     */
    public static final String KEY_ARCHIVE_QUERY = "QUERYARCHIVEDKEY";

    /**
     * 精确查询归档密钥
     */
    public static final String KEY_ARCHIVE_SINGLE_QUERY = "QUERYSINGLEARCHIVEDKEY";

    /**
     * 统计归档密钥
     */
    public static final String KEY_STOREDKEY_STATISTIC = "STATISTICSTOREDKEY";

    /**
     * 精确查询密钥
     */
    public static final String KEY_CURRENTKEY_SINGLE_QUERY = "QUERYSINGLECURRENTKEY";

    /**
     * 查询密钥
     */
    public static final String KEY_CURRENTKEY_QUERY = "QUERYCURRENTKEY";

    /**
     * 验证密钥
     */
    public static final String KEY_VERIFY = "VERIFYKEY";

    // 附属接口
    public static final String GET_ESCROWN_MOFN = "GETESCROWOPERMOFN";

    /**
     * Belongs to the auxiliary-interface group with GET_ESCROWN_MOFN and, like it, has no
     * description; its value is the field name with the underscores removed.
     */
    public static final String QUERY_KEY_COUNT = "QUERYKEYCOUNT";

    /**
     * 操作密钥生成调度状态
     */
    public static final String OPT_KEYGENESCHEDULER = "OPTKEYGENESCHEDULER";

    /**
     * 登陆KM
     */
    public static final String ADD_LOGIN_KM = "ADDLOGINKM";
    /**
     * 登陆KM日志描述
     */
    public static final String ADD_LOGIN_KM_DES = "管理员登录";

    /**
     * 退出登陆KM
     */
    public static final String EXIT_LOGIN_KM = "EXITLOGINKM";
    /**
     * 退出登陆KM日志描述
     */
    public static final String EXIT_LOGIN_KM_DES = "管理员登出";

    //////////////////////////////////// admin //////////////////////

    /**
     * 新增管理员
     */
    public static final String ADD_ADMIN = "ADMINADD";
    /**
     * 删除管理员
     */
    public static final String DELETE_ADMIN = "ADMINDELETE";
    /**
     * 修改管理员
     */
    public static final String UPDATE_ADMIN = "ADMINUPDATE";
    /**
     * 查询管理员列表
     */
    public static final String QUERY_ADMIN = "ADMINQUERY";
    
    /**
     * 新增CA
     */
    public static final String ADD_CAORG = "ADDCAORG";
    /**
     * 挂起CA
     */
    public static final String HOLD_CAORG = "HOLDCAORG";
    /**
     * 解挂CA
     */
    public static final String UNHOLD_CAORG = "UNHOLDCAORG";
    /**
     * 修改CA
     */
    public static final String UPDATE_CAORG = "UPDATECAORG";
    /**
     * 查询CA列表
     */
    public static final String QUERY_CAORG = "QUERYCAORG";
     /**
     * 监控服务接口
     */
    public static final String IMP_MONITOR = "MONITOR";
}
