/*
 * Holds the string codes the key service uses to tag operations and report errors. The values fall
 * into groups. Two-digit codes `"10"` to `"25"` name operations such as applying, archiving or
 * recovering keys and managing scheduled tasks. Codes from `"2001"` mark input validation
 * failures, such as null fields or a start time after an end time. Codes `"2039"` to `"2043"` mark
 * internal certificate problems, and codes from `"3001"` mark failures while the operation touches
 * the database or scheduler. Every value is a `String`, so callers must compare codes with
 * `equals` rather than `==`.
 */
package cn.com.talvevo.pki.km.key;

/**
 * 密钥服务使用的错误码
 * 
 */
public class KeyErrCodeConstant {
    /**
     * 标示为添加定时任务
     */
    public static final String ADD_TASK_SCHEDULE = "10";

    /**
     * 标示为申请密钥
     */
    public static final String APPLY_KEY = "11";

    /**
     * 标示为归档密钥
     */
    public static final String ARCHIVE_KEY = "12";

    /**
     * 标示为删除定时任务
     */
    public static final String DEL_TASK_SCHEDULE = "13";

    /**
     * 标示为立即生成密钥
     */
    public static final String GEN_KEY_NOW = "14";

    /**
     * 标示为查询定时任务
     */
    public static final String QRY_TASK_SCHEDULE = "15";

    /**
     * 标示为查存档密钥
     */
    public static final String QUERY_ARCHIVE_KEY = "16";

    /**
     * 标示为查询当前密钥
     */
    public static final String QUERY_CURRENT_KEY = "17";

    /**
     * 标示为查询单个存档密钥
     */
    public static final String QUERY_SINGLE_ARCHIVED_KEY = "18";
    /**
     * 标示为查询单个当前密钥
     */
    public static final String QUERY_SINGLE_CURRENT_KEY = "19";
    /**
     * 标示为恢复密钥
     */
    public static final String RECOVER_KEY = "20";

    /**
     * 标示为统计存储的密钥
     */
    public static final String STATISTIC_STORED_KEY = "21";
    /**
     * 标示为更新密钥状态
     */
    public static final String UPDATE_KEY_STATUS = "22";
    /**
     * 标示为校验密钥
     */
    public static final String VERIFY_KEY = "23";

    /**
     * 标示为查询密钥数量
     */
    public static final String QUERY_KEY_COUNT = "24";

    /**
     * 标示为调度设置
     */
    public static final String OPT_KEYGENESCHEDULER = "25";
    /**
     * 申请密钥对,输入的密钥算法类型为空
     */
    public static final String VALIDATE_KEYALG_NULL = "2001";
    /**
     * 申请密钥对,输入的密钥长度 为空
     */
    public static final String VALIDATE_KEYSIZE_NULL = "2002";

    /**
     * 申请密钥对,输入的密钥生成最大个数 为空
     */
    public static final String VALIDATE_MAXCNT_NULL = "2003";

    /**
     * 申请密钥对,输入的时间 开始时间为空
     */
    public static final String VALIDATE_STARTTIME_NULL = "2004";

    /**
     * 申请密钥对,输入的时间 结束时间为空
     */
    public static final String VALIDATE_ENDTIME_NULL = "2005";

    /**
     * 输入的证书DN为空
     */
    public static final String VALIDATE_CERTDN_NULL = "2006";

    /**
     * 更新密钥生成状态，输入的申请调度证书SN为空
     */
    public static final String VALIDATE_CERTSN_NULL = "2007";
    /**
     * 更新密钥生成状态，输入的申请调度公钥为空
     */
    public static final String VALIDATE_PUBKEY_NULL = "2008";
    /**
     * 更新密钥生成状态，输入的申请调度公钥算法为空
     */
    public static final String VALIDATE_PUBKEYALG_NULL = "2009";
    /**
     * 更新密钥生成状态，申请密钥对的个数超过了配置的生成密钥个数
     */
    public static final String VALIDATE_CAORG_OVER_MAXKEYCOUNT = "2010";
    /**
     * 更新密钥生成状态，依据输入参数CA服务器Id和机构域名或者证书Sn未查询到调度配置信息
     */
    public static final String VALIDATE_CAORGINFO_NULL = "2011";

    /**
     * This constant sits in the `"20xx"` validation group, although it is declared between the
     * `"2011"` and `"2012"` entries. Check existing values before adding a new code in this range.
     */
    public static final String VALIDATE_CAISHOLDED_NULL = "2028";
    /**
     * 根据旧证书Sn查询不到密钥
     */
    public static final String VALIDATE_NOFOUNDKEY_BYOLDSN = "2012";

    /**
     * 校验入参为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_REQID_NULL = "2013";
    /**
     * 校验入参为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_EXECUTE_NULL = "2014";
    /**
     * 校验入参为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_RESULT_NULL = "2015";

    /**
     * 校验入参为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_KEYID_NULL = "2016";

    /**
     * 校验入参为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_KEYSTATUS_NULL = "2017";

    /**
     * 校验入参为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_RANDOM_NULL = "2018";

    /**
     * 校验入参为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_SIGNATURE_NULL = "2019";

    /**
     * 校验签名错误的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_PARSE_SIGN_FAILD = "2020";

    /**
     * 数据库中找不对对应的Escrow密钥
     */
    public static final String VALIDATE_ESCROW_NOTEXIST = "2021";

    /**
     * 校验密钥，与用户随机数对比的时候，结果不一致
     */
    public static final String VALIDATE_VERIFYKEY_FAILD = "2022";
    /**
     * 校验入参为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_PASSWORD_NULL = "2023";
    /**
     * 校验申请加密密钥中入参签名证书为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_REQUIRE_CERT_NULL = "2024";
    /**
     * 校验申请加密密钥中入参签名公钥为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_REQUIRE_PUBKEY_NULL = "2025";
    /**
     * 校验入参签名公钥算法为空的错误码，详细描述请看键值描述
     */
    public static final String VALIDATE_REQUIRE_PUBKEYALG_NULL = "2026";
    /**
     * 校验类型为空，基于这个类型取密钥保护口令和软算法密钥保护类型
     */
    public static final String VALIDATE_KEYSTORETYPE_NULL = "2027";
    /**
     * 校验生成密钥时间开始时间为空
     */
    public static final String VALIDATE_GENSTARTTIME = "2028";
    /**
     * 校验生成密钥时间截止时间为空
     */
    public static final String VALIDATE_GENENDTIME = "2029";
    /**
     * 校验生成密钥时间开始时间不能晚于截止时间
     */
    public static final String VALIDATE_GENSTARENDTTIME = "2030";
    /**
     * 校验使用密钥时间开始时间为空
     */
    public static final String VALIDATE_USESTARTTIME = "2031";
    /**
     * 校验使用密钥时间截止时间为空
     */
    public static final String VALIDATE_USEENDTIME = "2032";
    /**
     * 校验使用密钥时间开始时间不能晚于截止时间
     */
    public static final String VALIDATE_USESTARENDTTIME = "2033";
    /**
     * 校验归档密钥时间开始时间为空
     */
    public static final String VALIDATE_ARCHSTARTTIME = "2034";
    /**
     * 校验归档密钥时间截止时间为空
     */
    public static final String VALIDATE_ARCHENDTIME = "2035";
    /**
     * 校验归档密钥时间开始时间不能晚于截止时间
     */
    public static final String VALIDATE_ARCHSTARENDTTIME = "2036";
    /**
     * 校验机构标识为空
     */
    public static final String VALIDATE_CAORG_NULL = "2037";
    /**
     * 校验caid为空
     */
    public static final String VALIDATE_CAID_NULL = "2038";

    /** 内部错误码 */

    /**
     * 申请加密密钥中，读签名证书 出现异常
     */
    public static final String READ_SIGN_CERT_FAILD = "2039";

    /**
     * 申请加密密钥中，加密证书为空
     */
    public static final String ENC_CERT_IS_NULL = "2040";
    /**
     * 申请加密密钥中，读签名证书的格式不为X.509
     */
    public static final String ENC_CERT_FORMAT_ERROR = "2041";

    /**
     * 申请加密密钥中，校验签名证书，如果签名证书过期
     */
    public static final String SING_CERT_IS_EXPIRED = "2042";

    /**
     * 申请加密密钥中，校验签名证书，如果签名证书无效
     */
    public static final String SING_CERT_IS_NOT_VALID = "2043";

    /** 操作密钥时数据库中报具体错误码 */

    public static final String OPT_KEY_ERR = "3001";

    /**
     * This code is reported when adding a scheduled-task trigger fails. Its name mirrors the
     * `ADD_TASK_SCHEDULE` operation tag `"10"`.
     */
    public static final String ADD_TASK_SCHEDULE_TRIGGER_ERR = "3002";

    /**
     * This code is reported when deleting a scheduled-task trigger fails. Its name mirrors
     * `DEL_TASK_SCHEDULE` `"13"`, and it is the counterpart of `"3002"`.
     */
    public static final String DEL_TASK_SCHEDULE_TRIGGER_ERR = "3003";

    /**
     * This code is for failures during key queries. It sits in the `"30xx"` group beside
     * `OPT_KEY_ERR` `"3001"`, which covers general key operations.
     */
    public static final String QRY_KEY_ERR = "3004";

    /**
     * This code is for certificate verification errors. It is separate from the `"2042"` and
     * `"2043"` codes, which report an expired or invalid signing certificate.
     */
    public static final String VERIFY_CERT_ERR = "3005";

    /**
     * 调度设置,生成一般密钥任务调度有相同参数的已存在
     */
    public static final String TASK_SCHEDULE_IS_ALREADY_EXISTS = "3006";

    /**
     * 立即生成密钥，有相同时间的密钥生成任务已经存在
     */
    public static final String GENKEY_NOW_ALREADY_EXISTS = "3007";

    /**
     * 查询密钥生成调度配置列表异常
     */
    public static final String GET_KEYGENESCHEDULERLIST_ERR = "3008";
}
