/*
 * Defines string constants used as codes in certificate issuing: two-character operation codes,
 * four-character RA toolkit command codes, two-character error categories and error codes. The
 * class declares no methods and extends no exception type, so its values are only read as
 * constants. Each four-character error code starts with one of the category codes 01 to 08, e.g.
 * REQ_DN_ERR 0801 and REQUEST 08.
 */
package cn.com.talvevo.pki.ca.cert;

/**
 * 该类定义了发行证书的异常
 */
public class CertException {
    // 版本号
    public static final String RAToolkit = "81";
    
    /**
     * Operation codes run 01 to 16, then 18 and 19, then continue as 1A, 1B and 1C. This class
     * defines no 17, and RA502_REQUEST shares 1C with CERT_DELAYANDUPDDOWN, so 1C alone does not
     * say which one is meant.
     */
    public static final String CERT_REQUEST = "01";
    public static final String CERT_DOWNLOAD = "02";
    public static final String CERT_REQDOWN = "03";
    public static final String CERT_REVOKE = "04";
    public static final String CERT_HOLD = "05";
    public static final String CERT_UNHOLD ="06";
    public static final String CERT_QUERY = "07";
    public static final String CERT_ENTITY_QUERY = "08";
    public static final String CERT_UPDATE = "09";
    public static final String CERT_ARCHIVE = "10";
    public static final String CERT_UPDDOWN = "11";
    public static final String AUTHCODE_UPDATE = "12";
    public static final String CRL_QUERY = "13";
    public static final String CERT_KEYRECOVER = "14";
    public static final String ARCH_CERT_QUERY = "15";
    public static final String ARCH_CERT_ENTITY = "16";
    public static final String CERT_UNDOWN_UPDATE = "18";
    public static final String DEVICE_CERT_APPLY	 = "19";
    public static final String PRINT_AUTHCODE = "1A";
    public static final String SEND_AUTHCODE = "1B";
    public static final String RA502_REQUEST = "1C";
    /**
     * CERT_NORMAL lies outside the 01 to 1C run of operation codes.
     */
    public static final String CERT_NORMAL = "90";

    // 命令号
    public static final String RATK_CERT_REQUEST = "8101";
    /**
     * Each command code is RAToolkit 81 followed by the matching operation code, e.g.
     * RATK_CERT_REVOKE 8104 = 81 + CERT_REVOKE 04. CERT_ARCHIVE 10 has no command here, so 8110 is
     * not defined.
     */
    public static final String RATK_CERT_DOWNLOAD = "8102";
    public static final String RATK_CERT_REQDOWN = "8103";
    public static final String RATK_CERT_REVOKE = "8104";
    public static final String RATK_CERT_HOLD = "8105";
    public static final String RATK_CERT_UNHOLD ="8106";
    public static final String RATK_CERT_QUERY = "8107";
    public static final String RATK_CERT_ENTITY_QUERY = "8108";
    public static final String RATK_CERT_UPDATE = "8109";
    public static final String RATK_CERT_UPDDOWN = "8111";
    public static final String RATK_AUTHCODE_UPDATE = "8112";
    public static final String RATK_CRL_QUERY = "8113";
    public static final String RATK_CERT_KEYRECOVER = "8114";

    /**
     * The batch commands 8115 to 8119 carry suffixes 15 to 19. As operation codes these belong to
     * ARCH_CERT_QUERY, ARCH_CERT_ENTITY, nothing, CERT_UNDOWN_UPDATE and DEVICE_CERT_APPLY, so for
     * these commands the suffix does not name the operation.
     */
    public static final String RATK_BATCH_CERT_REQUEST = "8115";
    public static final String RATK_BATCH_CERT_HOLD = "8116";
    public static final String RATK_BATCH_CERT_UNHOLD = "8117";
    public static final String RATK_BATCH_CERT_REVOKE = "8118";
    public static final String RATK_BATCH_CERT_UPDATE = "8119";
    
    
    // 错误代码
    // 客户端证书连接合法性校验
    public static final String LICENCE_ERR = "01";
    /**
     * Category codes 01 to 09 are the same strings as operation codes CERT_REQUEST to CERT_UPDATE,
     * so a bare two-character value only means something once it is known which set it belongs to.
     */
    public static final String VALIDATE_ERR = "02";
    public static final String POLICY_ERR = "03";
    public static final String STATUS_ERR = "04";
    public static final String CTML_ERR = "05";
    public static final String DEAL_OPERATION_ERR = "06";
    public static final String OTHERS_ERR = "07";
    /**
     * REQUEST 08 has four-character codes 0801 to 0807 below, while no 09xx code is defined for
     * REPONSE.
     */
    public static final String REQUEST	= "08";
    public static final String REPONSE = "09";

    // 基础错误
    public static final String OPTOR_NULL  = "0701";
    /**
     * Basic errors start with 07, the OTHERS_ERR category, and run 0701 to 0712, including the key
     * type and length codes below.
     */
    public static final String OPTOR_DN_NULL = "0702";
    public static final String OPTLOG_ERR = "0703";
    public static final String REQ_FORMAT_ERR = "0704";
    public static final String REP_FORMAT_ERR = "0705";
    public static final String SYS_ERR = "0706";
    public static final String KMC_RECOVER_ERR = "0707";
    public static final String DB_ERR = "0708";
    public static final String PKITOOL_ERR = "0709";
    
    public static final String KEYORTYPE_ERR = "0710";
    public static final String KEYORTYPE_KEYTYPEERR = "0711";
    public static final String KEYORTYPE_EKEYLENGTHRR = "0712";
    // 请求错误
    public static final String REQ_DN_ERR = "0801";
    /**
     * Request errors start with 08, the REQUEST category.
     */
    public static final String REQ_CTML_ERR = "0802";
    public static final String REQ_NOTBEFORE_ERR = "0803";
    public static final String REQ_VALIDITY_ERR = "0804";
    public static final String REQ_REF_CODE_ERR = "0805";
    public static final String REQ_AUTH_CODE_ERR = "0806";
    public static final String REQ_SN_ERR = "0807";
    

    
    // 许可证错误(大于0x020)
    public static final String LICENCE_NUM_ERR = "0101";
    /**
     * Licence errors start with 01, the LICENCE_ERR category.
     */
    public static final String LICENCE_DATE_ERR = "0102";
    public static final String LICENCE_GET_ERR = "0103";
    public static final String LICENCE_VALIDNUM_ERR = "0104";
    
    // 连接合法性验证(大于0x030)
    public static final String SN_NULL_ERR = "0201";
    /**
     * Connection-check errors start with 02, the VALIDATE_ERR category. Values run 0201 to 0236,
     * then 0240 onward, with 024A placed between 0249 and 0250.
     */
    public static final String DN_NULL_ERR = "0202";
    public static final String DN_LENGTH_ERR = "0203";
    public static final String DN_FORMAT_ERR = "0204";
    /**
     * Shares 0205 with EXTENDVALID_VALIDITY_EXCEED at the end of the class, so 0205 alone does not
     * identify which check failed.
     */
    public static final String CTML_NULL_ERR = "0205";
    public static final String NOTBEFORE_NULL_ERR = "0206";
    public static final String NOTBEFORE_LENGTH_ERR = "0207";
    public static final String NOTBEFORE_DIFTIME_ERR = "0208";
    public static final String NOTBEFORE_PARSE_ERR = "0209";
    public static final String VALIDATE_NULL_ERR = "0210";
    public static final String VALIDITY_PARSE_ERR = "0211";
    public static final String VALIDATE_VALUE_ERR = "0212";
    public static final String CERT_ALREADY_EXISTS = "0213";
    public static final String REFCODE_NULL_ERR = "0214";
    public static final String REFCODE_FORMAT_ERR = "0215";
    public static final String AUTHCODE_NULL_ERR = "0216";
    public static final String AUTHCODE_FORMAT_ERR = "0217";
    public static final String P10_NULL_ERR = "0218";
    public static final String CTML_LEN_ERR = "0219";
    public static final String EMAIL_LEN_ERR = "0220";
    public static final String REMARK_LEN_ERR = "0221";
    public static final String VALDITY_LEN_ERR = "0222";
    public static final String AUTHCODE_VALUE_ERR = "0223";
    public static final String OVER_ROOTCERT_VALIDATE_ERR = "0224";
    public static final String RVK_DES_OVER_LEN_ERR = "0225";
    public static final String HOLD_DES_OVER_LEN_ERR = "0226";
    public static final String AUTHCODE_VALID_ERR = "0227";
    public static final String NOT_ENOUGH_REQ = "0228";
    //录入错误
    public static final String CERT_NULL_ERR = "0229";
    public static final String NO_RECORD_DN_CTML_ERR = "0230";
    public static final String NO_RECORD_SN_ERR = "0231";
    
    //获取请求错误
    public static final String QUERY_FROM_NULL = "0232";
    public static final String QUERY_COUNT_NULL = "0233";
    
    //获取应答错误
    public static final String ADMIN_SELF_OPT_ERR = "0234";
    public static final String REP_CONDITION_NOTVALIDATE = "0235";
    
    //临时变量
    public static final String COMPARETIME_LENGTH_ERR = "0236";
   
    public static final String EMAIL_FORMAT_ERR = "0240";
    /**
     * 0241 and 0242 are also used by QUERY_FROM_INVALID and QUERY_COUNT_INVALID in the service
     * error group, so those pairs report the same code.
     */
    public static final String CTML_NAME_ERR = "0241";
    public static final String REVOKE_REASON = "0242";
    public static final String P10_CHECK_ERR = "0243";
    public static final String CERT_NOTAFTER_ERR = "0244";
    public static final String P10_KEY_TYPE_ERR = "0245";
    public static final String P10_KEY_LENGTH_ERR = "0246";
    public static final String P10_KEY_LENGTH_PARSER_ERR = "0247";
    public static final String P10_KEY_DIFFER_ERR = "0248";
    public static final String OLD_KEY_PARSER_ERR = "0249";
    /**
     * The only error code here containing a letter; compared as text it orders between 0249 and
     * 0250.
     */
    public static final String OLD_CERT_GET_ERR = "024A";
    public static final String CTML_NOT_AVAILABE_ERR = "0250";
    
    public static final String COMMONNAME_ERR = "0251";
    public static final String DN_IS_EXIST = "0252";
    public static final String DN_IS_ROOTDN = "0253";
    public static final String NOTBEFORE_NOTAFTER_ERR = "0254";
    
    // 证书验证合法性(大于0x040) 
    public static final String CERT_STATUS_ERR = "0401";
    
    // 策略验证合法性(大于0x050)
    public static final String POLICY_CHECK_ERR = "0301";
    /**
     * Policy-check errors start with 03, the POLICY_ERR category, while CERT_STATUS_ERR 0401 above
     * uses STATUS_ERR 04.
     */
    public static final String SELF_OPERATION_ERR = "0302";
    public static final String NO_POLICY_QUERY_CTML = "0303";
    
    // 策略定义合法性(大于0x050)
    public static final String CTML_STATUS_ERR = "0501";
    /**
     * Template definition errors start with 05, the CTML_ERR category, and run 0501 to 0519
     * without gaps.
     */
    public static final String CTML_MAXVALIDATE_ERR = "0502";
    public static final String CTML_NOTAFTER_ERR = "0503";
    public static final String CTML_EXT_VALUE_ERR = "0504";
    public static final String NOTAFTER_MATH_ERR = "0505";
    public static final String KEYTYPE_ERR = "0506";
    public static final String KEYLENGTH_ERR = "0507";
    public static final String PARSER_CTML_NOTAFTER_ERR = "0508";
    public static final String PARSER_CTML_MAXVALIDATE_ERR = "0509";
    public static final String CTML_STATUS_UPDATE_ERR = "0510";
    public static final String NOT_SUPPORT_KMC_ERR = "0511";
    public static final String SELFEXT_CONTENT_ERR = "0512";
    public static final String TEMPKEY_NULL_ERR = "0513";
    public static final String REQUIRE_KEYTYPE_NULL_ERR = "0514";
    public static final String REQUIRE_KEYLENGTH_NULL_ERR = "0515";
    public static final String KMC_CONN_ERR = "0516";
    public static final String KMC_REP_ERR = "0517";
    public static final String STANDARDEXT_CONTENT_ERR = "0518";
    public static final String P10_DN_ERR = "0519";
    
    //证书ROA业务异常(大于0x060)
    public static final String NO_CERT_REVOKE = "0601";
    /**
     * Business operation errors start with 06, the DEAL_OPERATION_ERR category, and run 0601 to
     * 0617.
     */
    public static final String NO_CERT_HOLD = "0602";
    public static final String NO_CERT_UNHOLD = "0603";
    public static final String NO_AUTHCODE_UPDATE = "0604";
    public static final String NO_CERT_DOWNLOAD = "0605";
    public static final String NO_CERT_REQDOWN = "0606";
    public static final String NO_CERT_UPDATE = "0607";
    public static final String NO_CERT_UPDDOWN = "0608";
    public static final String SAVE_CROSS_CERT_ERR = "0609";
    public static final String NO_ISSMANAGER = "0610";
    /**
     * SAVE_CERT_APPLY_ERR and ALGORITHM_NOT_SUPPORTED both equal 0611, so the code alone does not
     * tell them apart.
     */
    public static final String SAVE_CERT_APPLY_ERR = "0611";
    public static final String GEN_KEYPAIR_ERR = "0612";
    public static final String UNSUPPORT_GENKEYPLACE = "0613";
    public static final String GEN_CERT_ERR = "0614";
    public static final String MAILSEND_CONFIGREADERR = "0615";
    public static final String READ_MAILCTMLERR = "0616";
    public static final String SEND_EMAILERR = "0617";
    /**
     * Five characters long, unlike the four-character codes around it.
     */
    public static final String NO_CERTSN_QUERY = "06101";
    public static final String ALGORITHM_NOT_SUPPORTED = "0611";
    
    //证书服务错误
    public static final String CERT_APPLY_FAILURE	= "0630";
    /**
     * Service errors use 0630 to 0643, with two exceptions. CERT_QUERY_ENTITY_FAILURE is the
     * two-character 36, and the query range codes reuse 0241 and 0242 from the 02 group.
     */
    public static final String CERT_QUERY_FAILURE	= "0631";
    public static final String CERT_QUERY_NONE	= "0632";
    public static final String CERT_PRIVILEGE_HOLD_FAILURE	= "0633";
    public static final String CERT_PRIVILEGE_UNHOLD_FAILURE	= "0634";
    public static final String CERT_PRIVILEGE_REVOKE_FAILURE	= "0635";
    public static final String CERT_QUERY_ENTITY_FAILURE = "36";
    public static final String CERT_CTML_QUERY_FAILURE	= "0637";
    public static final String CERT_ACODE_UPDATE_FAILURE	= "0638";
    public static final String UPDATE_ADMIN_FAILURE	= "0639";
    public static final String QUERY_FROM_INVALID	= "0241";
    public static final String QUERY_COUNT_INVALID	= "0242";
    public static final String CERT_ARCH_QUERY_FAILURE	= "0643";
    
    //DA错误
    public static final String QUERY_PRIVILEGE_NULL = "0311";
    
    // 策略定义错误(大于0x070)
    public static final String QUERY_CTML_NULL = "0521";
    
    // 证书ROA业务异常
    public static final String CERT_DELAYANDUPDDOWN = "1C";
    /**
     * Equal to CTML_NULL_ERR 0205, so both conditions report the same code.
     */
    public static final String EXTENDVALID_VALIDITY_EXCEED = "0205";
}
