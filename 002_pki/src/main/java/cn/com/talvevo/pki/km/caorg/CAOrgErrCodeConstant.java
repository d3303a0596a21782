/*
 * Defines error code strings for CA organization handling. 60 to 64 stand for the add, hold,
 * unhold, update and query operations, 2001 to 2015 for validation failures, and 3001 for a
 * general operation failure. CaOrgBeanConvertor and ParserCert throw several of them as
 * IDAException codes, for example 2001 for a repeated key size and key type pair and 2008 for a
 * certificate that does not parse.
 */
package cn.com.talvevo.pki.km.caorg;

/**
 * Names such as ADD_CAORG and QUERY_CAORG also appear in KMServiceTypeConstant with different
 * values, so the class named in a reference decides whether you get an error code or an operation
 * name.
 */
public class CAOrgErrCodeConstant {
    /**
     * 新增CA
     */
    public final static String ADD_CAORG = "60";
    /**
     * 挂起CA
     */
    public final static String HOLD_CAORG = "61";
    /**
     * 解挂CA
     */
    public final static String UNHOLD_CAORG = "62";
    /**
     * 修改CA
     */
    public final static String UPDATE_CAORG = "63";
    /**
     * 查询CA列表
     */
    public final static String QUERY_CAORG = "64";
 
    /**
     * 密钥信息（密钥长度+密钥类型）重复
     */
    public final static String VALIDATE_CAKEYINFOID_EXIST="2001";
    
    /**
     * 验证状态不能为空
     */
    public final static String VALIDATE_STATUS_NULL="2002";
    
    /**
     * 验证密钥恢复不能为空
     */
    public final static String VALIDATE_CAKEYRECOVER_NULL="2003";
    
    /**
     * 验证ca别名不能为空
     */
    public final static String VALIDATE_CAALIAS_NULL="2004";
    
    /**
     * 证书序列号已存在
     */
    public final static String VALIDATE_CERTSN_EXIST="2005";
    
    /**
     * ca别名唯一存在
     */
    public final static String VALIDATE_CAALIAS_EXIST="2006";
    
    /**
     * 客户端输入CA时请输入CA证书，现在进行客户端输入 
     * 请输入根证书，再采用动态填写方式添加密钥信息和硬件设备.
     */
    public final static String VALIDATE_ROOTCERT_NOTTRUSTED="2007";
    
    /**
     * 证书实体解析错误
     */
    public final static String VALIDATE_COMMCERTENTITY_ERR="2008";
    
    /**
     * 证书序列号不能为空 
     */
    public final static String VALIDATE_CERTSN_NULL="2009";
    
    /**
     * 状态只能为HOLD和USING 
     */
    public final static String VALIDATE_STATUES_ERR="2010";
    
    /**
     *  对象转换错误
     */
    public final static String CONVERT2BEAN_ERR="2011";
    
    /**
     * 颁发者不能为空
     */
    public final static String VALIDATE_ISSUSER_NULL="2012";
    
    /**
     * 通用证书DN不能为空
     */
    public final static String VALIDATE_COMMDN_NULL="2013";
    
    /**
     * 通用证书不能为空
     */
    public final static String VALIDATE_COMMCERTENTITY_NULL="2014";
    
    /**
     * CA不存在
     */
    public final static String VALIDATE_OLDCAID_NOEXIST="2015";
    
   /***************************************************************************
    *  操作CA接口错误
    ***************************************************************************/
    /**
     * 操作CA接口错误
     */
    public final static String OPT_CAORG_ERR="3001";
}
