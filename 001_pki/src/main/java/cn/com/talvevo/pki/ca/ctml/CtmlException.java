/*
 * Collects the error codes of the CTML policy and self-defined extension services as public String
 * constants, with no methods. The codes fall into three groups: two-digit service codes 21 to 31,
 * two-digit stage codes 00, 01, 02, 03 and 08, and four-digit detail codes. The first two digits
 * of a detail code repeat its stage, so 0102 belongs to stage 01 and 0805 to stage 08. The parse
 * failures 0001 and 0002 fall under stage 00. Every value is a String, so compare with equals, and
 * a leading zero is part of the code.
 */
package cn.com.talvevo.pki.ca.ctml;

/**
 * The prepare codes for an invalid name, a failed search and a missing entry are 0101, 0102 and
 * 0103 for both CTML policies and self-defined extensions, so each pair holds equal strings.
 * SELFEXTENDESC_ISNULL is not a digit code but a Chinese message text. The deal-request detail
 * codes are declared out of numeric order, with 0821 to 0824 placed among the others. The highest
 * used is 0824, so the next unused code in that stage is 0825.
 */
public class CtmlException {

    /** 创建服务出错 */
    public static final String CTML_CREATE_SERVICE = "21";

    /** 删除服务出错 */
    public static final String CTML_DELETE_SERVICE = "22";

    /** 修改服务出错 */
    public static final String CTML_MODIFY_SERVICE = "23";

    /** 吊销服务出错 */
    public static final String CTML_REVOKE_SERVICE = "24";

    /** 更新服务出错 */
    public static final String CTML_UPDATE_SERVICE = "25";

    /** 自定义扩展域创建服务出错 */
    public static final String SELFEXTEN_CREATE_SERVICE = "26";

    /** 自定义扩展域删除服务出错 */
    public static final String SELFEXTEN_DELETE_SERVICE = "27";

    /** 自定义扩展域更新服务出错 */
    public static final String SELFEXTEN_UPDATE_SERVICE = "28";

    /** 自定义扩展域吊销服务出错 */
    public static final String SELFEXTEN_REVOKE_SERVICE = "29";

    /** CTML信息查询服务出错 */
    public static final String CTML_QUERY_SERVICE = "30";

    /** 自定义扩展域信息查询服务出错 */
    public static final String SELFEXTEN_QUERY_SERVICE = "31";

    /** 构造CTML请求报文出错 */
    public static final String CTML_CONSTRUCT_REQUEST = "00";

    /** CTML请求预处理异常 */
    public static final String CTML_PREPARE = "01";

    /** CTML请求验证异常 */
    public static final String CTML_VALIDATE = "02";

    /** CTML请求状态检测出错 */
    public static final String CTML_STATUS_CHECK = "03";

    /** CTML请求处理 */
    public static final String CTML_DEAL_REQUEST = "08";

    /** CTML解析请求失败 */
    public static final String PARSE_REQUEST_ERR = "0001";

    /** 不支持的数据类型 */
    public static final String UNSUPPORT_REQUEST_DATA = "0002";

    /** 无效CTML策略名称 */
    public static final String PREPARE_INVALID_CTML_NAME = "0101";

    /** 查询CTML策略失败 */
    public static final String PREPARE_SEARCH_CTML_FAILED = "0102";

    /** CTML策略不存在 */
    public static final String PREPARE_CTML_NOT_EXIST = "0103";

    /** 无效的自定义扩展域名称 */
    public static final String PREPARE_INVALID_SELFEXTEN_NAME = "0101";

    /** 查询自定义扩展域失败 */
    public static final String PREPARE_SEARCH_SELFEXTEN_FAILED = "0102";

    /** 自定义扩展域名称不存在 */
    public static final String PREPARE_SELFEXTEN_NOT_EXIST = "0103";

    /** 自定义扩展域OID为空 */
    public static final String VALIDATE_SELFEXTEN_OID_IS_NULL = "0201";

    /** 自定义扩展域编码方式为空 */
    public static final String VALIDATE_SELFEXTEN_ENCODING_IS_NULL = "0202";

    /** oid 的格式错误 */
    public static final String VALIDATE_SELFEXTEN_OID_ERR = "0203";

    /** oid不能设置成标准扩展域的OID */
    public static final String VALIDATE_SELFEXTEN_OID_ERR1 = "0204";

    /** 自定义扩展域描述不能为空 */
    public static final String SELFEXTENDESC_ISNULL = "自定义扩展域DESC为空";

    /** 状态检测时CTML状态不是未使用状态 */
    public static final String STATUS_CHECK_NOT_UNUSED = "0301";

    /** 一个或多个CTML状态不是启用状态 */
    public static final String STATUS_CHECK_NOT_USING = "0302";

    /** 创建CTML失败 */
    public static final String CREATE_CTML_FAILED = "0801";

    /** 删除CTML失败 */
    public static final String DELETE_CTML_FAILED = "0802";

    /** 修改CTML失败 */
    public static final String MODIFY_CTML_FAILED = "0803";

    /** 吊销CTML失败 */
    public static final String REVOKE_CTML_FAILED = "0804";

    /** 更新CTML失败 */
    public static final String UPDATE_CTML_FAILED = "0805";

    /** 创建自定义扩展域失败 */
    public static final String CREATE_SELFEXTEN_FAILED = "0806";

    /** 删除自定义扩展域失败 */
    public static final String DELETE_SELFEXTEN_FAILED = "0807";

    /** 修改自定义扩展域失败 */
    public static final String MODIFY_SELFEXTEN_FAILED = "0808";

    /** 吊销自定义扩展域失败 */
    public static final String REVOKE_SELFEXTEN_FAILED = "0809";

    /** 修改已吊销CTML为启用 */
    public static final String MODIFY_REVOKED_CTML_FAILED = "0810";

    /** 修改启用CTML为启用 */
    public static final String MODIFY_USING_CTML_FAILED = "0811";

    /** 修改启用自定义扩展域为启用 */
    public static final String MODIFY_USING_SELFEXTEN_FAILED = "0812";

    /** 修改自定义扩展域为空 */
    public static final String MODIFY_NULL_SELFEXTEN_FAILED = "0822";

    /** 修改CTML为空 */
    public static final String MODIFY_NULL_CTML_FAILED = "0821";

    /** 吊销已吊销自定义扩展域 */
    public static final String REVOKE_SELFEXTEN_REVOKE_FAILED = "0813";

    /** 吊销已吊销CTML */
    public static final String REVOKE_REVOKED_CTML_FAILED = "0814";

    /** 吊销未使用CTML */
    public static final String REVOKE_UNUSED_CTML_FAILED = "0815";

    /** 删除启用CTML */
    public static final String DEL_USING_CTML_FAILED = "0816";

    /** 删除为空CTML */
    public static final String DEL_NULL_CTML_FAILED = "0820";

    /** 删除为空的自定义扩展域 */
    public static final String DEL_NULL_SELFEXTEND_FAILED = "0823";

    /** 删除非未使用的自定义扩展域 */
    public static final String DEL_SELFEXTEND_FAILED_STATUS = "0824";

    /** 删除已吊销CTML */
    public static final String DEL_REVOKED_CTML_FAILED = "0817";

    /** 查询CTML失败 */
    public static final String QUERY_CTML_FAILED = "0818";

    /** 查询自定义扩展域失败 */
    public static final String QUERY_SELFEXTEN_FAILED = "0819";

}
