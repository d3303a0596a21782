/*
 * Holds the string error codes that the 502 service handlers report, in one group per operation.
 * Within a group the codes share their first four characters and differ only in the last two: 8001
 * for certificate requests, 8009 for certificate updates, 8007 for status queries, and so on. A
 * handler puts a code in the response's err field and passes the same code to
 * ExceptionManager.getErrDesc to get the message text, as StateUpdateService and ServiceFactory
 * do. All codes are held as strings, and one of them contains a letter, so they cannot be treated
 * as integers.
 */
package cn.com.talvevo.pki.ca.ra502service;

/**
 * 502 错误码
 * */
public class ErrorCodeConstant {
    /* 502错误码 */
    public static final String  RA502ERROR                                  = "51";
    //证书申请错误码
       //基本项格式错误
    public static final String  CERT_REQUEST_FORMAT_ERROR                   = "80015101";
       //基本项错误
    public static final String  CERT_REQUEST_BUSINESS_CATCH                 = "80015102";
       //查询证书模板错误
    public static final String  CERT_REQUEST_QUERYCTML_BUSINESS_CATCH       = "80015103";
       //证书模板不存在
    public static final String  CERT_REQUEST_QUERYCTML_ISNOTEXIST           = "80015104";
       //约束策略必填
    public static final String  CERT_REQUEST_CONSTRAINTSPOLICYMUST          = "80015105";
       //约束策略中插入项必填
    public static final String  CERT_REQUEST_CONSTRAINTSPOLICYREQUIREMUSTINT            = "80015106";
       //约束策略中排除项必填
    public static final String  CERT_REQUEST_CONSTRAINTSPOLICYINHIBITMUSTINT            = "80015107";
       //映射策略必填
    public static final String  CERT_REQUEST_MAPPINGSPOLICYMUST             = "80015108";
       //映射策略中映射信息必填
    public static final String  CERT_REQUEST_MAPPINGSPOLICYMUSTINT          = "80015109";
       //申请者身份标识码策略必填
    public static final String  CERT_REQUEST_IDENTIFYCODEPOLICYMUST         = "80015110";
       //军官证号
    public static final String  CERT_REQUEST_MILIOFFICERCARDNUMMUST         = "80015111";
       //护照号
    public static final String  CERT_REQUEST_PASSPORTNUMMUST                = "80015112";
       //DN名
    public static final String  CERT_REQUEST_DNNAMEMUST                     = "80015113";
       //DN名必须是按照要求的格式
    public static final String  CERT_REQUEST_NOTDNNAMETYPE                  = "80015114";
       //DNS名（多个以半角分号分割）
    public static final String  CERT_REQUEST_DNSNAMEMUST                    = "80015115";
       //电子邮件地址（多个以半角分号分割）
    public static final String  CERT_REQUEST_EMAILMUST                      = "80015116";
       //地址（多个以半角分号分割）
    public static final String  CERT_REQUEST_IPADDRESSMUST                  = "80015117";
       //地址非法
    public static final String  CERT_REQUEST_ERRIPADDRESS                   = "80015118";
       //其他名（多个以半角分号分割）
    public static final String  CERT_REQUEST_OTHERNNAMEMUST                 = "80015119";
       //其他名格式错误
    public static final String  CERT_REQUEST_ERROTHERNNAME                  = "80015120";
       //统一资源标识符（URI）
    public static final String  CERT_REQUEST_URINAMEMUST                    = "80015121";
       //社会保险号
    public static final String  CERT_REQUEST_INSURANCENUMMUST               = "80015122";
       //组织机构代码
    public static final String  CERT_REQUEST_ORGANCODEMUST                  = "80015123";
       //工商登记号
    public static final String  CERT_REQUEST_ICREGNUMMUST                   = "80015124";
       //税务登记号
    public static final String  CERT_REQUEST_TAXATIONNUMMUST                = "80015125";
       //自定义扩展项名字
    public static final String  CERT_REQUEST_SELFEXTNAMEMUST                = "80015126";
       //校验身份证号码
    public static final String  CERT_REQUEST_IDCARDNUM15OR18                = "80015127";
       //校验军官证号码
    public static final String  CERT_REQUEST_MILIOFFICERCARDNUM7            = "80015128";
       //校验护照号码
    public static final String  CERT_REQUEST_PASSPORTNUM128                 = "80015129";
       //校验社会保险号码
    public static final String  CERT_REQUEST_INSURANCENUM128                = "80015130";
       //校验组织机构代码号码
    public static final String  CERT_REQUEST_ORGANCODE128                   = "80015131";
       //校验工商登记号码
    public static final String  CERT_REQUEST_ICREGNUM128                    = "80015132";
       //校验税务登记号码
    public static final String  CERT_REQUEST_TAXATIONNUM128                 = "80015133";
       //校验DN名长度
    public static final String  CERT_REQUEST_DNNAME512                      = "80015134";
       //校验DNS名长度
    public static final String  CERT_REQUEST_DNSNAME128                     = "80015135";
       //校验电子邮件长度
    public static final String  CERT_REQUEST_EMAIL128                       = "80015136";
       //校验地址长度
    public static final String  CERT_REQUEST_IPADDRESS15                    = "80015137";
       //校验其他名OID长度
    public static final String  CERT_REQUEST_OTHERNAMEOID128                = "80015138";
       //校验URI长度 
    public static final String  CERT_REQUEST_URINAME128                     = "80015139";
       //校验签发者域策略长度
    public static final String  CERT_REQUEST_ISSUERDOMAINPOLICY128          = "80015140";
       //校验使用者域策略长度
    public static final String  CERT_REQUEST_SUBJECTDOMAINPOLICY128         = "80015141";
       //约束策略不能共存
    public static final String  CERT_REQUEST_CONSTRAINTSPOLICYCOEXISTENCE   = "80015142";
       //映射策略不能共存
    public static final String  CERT_REQUEST_MAPPINGSPOLICYCOEXISTENCE      = "80015143";
       //同时撤销同一张证书
    public static final String  CERT_REQUEST_REVOKESAMECERT                 = "80015144"; 
    /**
     * This is the last code in the certificate-request group, so a new request code would take the
     * next free value, 80015146. The certificate-update group has no codes ending in 44 or 45 to
     * match this one or the one above.
     */
    public static final String  CERT_REQUEST_QUERYSAMECERT                  = "80015145";
     //证书下载
       //数据格式错误
    public static final String  CERT_DOWNLOAD_FORMAT_ERROR                  = "80025101";
       //基本错误
    public static final String  CERT_DOWNLOAD_BUSINESS_CATCH                = "80025102";
       //查询证书不存在错误
    public static final String  CERT_DOWNLOAD_QUERYCERT_ISNOTEXIST          = "80025103";
       //查询证书错误
    public static final String  CERT_DOWNLOAD_QUERYCERT_CATCH               = "80025104";
       //初始化软件密码错误
    public static final String  CERT_DOWNLOAD_INIT_SOFTCRYPTO_ERROR         = "80025105";
       //生成密钥对错误
    public static final String  CERT_DOWNLOAD_GENKEYPAIR_ERROR              = "80025106";
       //生成P10请求错误
    public static final String  CERT_DOWNLOAD_GENP10_ERROR                  = "80025107";
       //解密加密密钥错误
    public static final String  CERT_DOWNLOAD_DECRYPT_SYMMETRYKEY_ERROR     = "80025108";
       //解密密钥错误
    public static final String  CERT_DOWNLOAD_DECRYPT_PRVKEY_ERROR          = "80025109";
       //转换密钥错误
    public static final String  CERT_DOWNLOAD_CONVERT_PRVKEY_ERROR          = "80025110";
       //生成随机数错误
    public static final String  CERT_DOWNLOAD_GEN_RANDOM_ERROR              = "80025111";
       //摘要密钥错误
    public static final String  CERT_DOWNLOAD_DIGEST_ERROR                  = "80025112";
       //加密密钥错误
    public static final String  CERT_DOWNLOAD_ENCRYPT_PRVKEY_ERROR          = "80025113";
       //加密加密密钥错误
    public static final String  CERT_DOWNLOAD_ENCRYPT_SYMMETRYKEY_ERROR     = "80025114";
     //授权码修改
       //授权格式错误
    public static final String  CODE_UPDATE_FORMAT_ERROR                    = "80125101";
       //基本错误
    public static final String  CODE_UPDATE_BUSINESS_CATCH                  = "80125102";
     //证书CRL查询
       //基本错误
    public static final String  CERT_CRLQUERY_BUSINESS_CATCH                = "80135101";
       //格式错误   
    public static final String  CERT_CRLQUERY_FORMAT_ERROR                  = "80135102";
     //更新证书模板本身的MDB记录
       //证书本身不存在    
    public static final String  UPDATE_CTML_SELFNOTEXIST_ERROR              = "80325101";
       //交叉DN为空
    public static final String  UPDATE_CTML_BASEDNNULL_ERROR                = "80325103";
       //不支持双证书更新
    public static final String  UPDATE_DOUIBLECTML_NOTSUPPORT_ERROR         = "80325104";
       //更新证书错误 
    public static final String  UPDATE_CTML_ERROR                           = "80325105";    
    /**
     * 证书状态查询 
     */
       public static final String  CERT_STATE_QUERY_BUSINESS_CATCH             = "80075101";
    /**
     * StateUpdateService sends this code when building the incoming CertQueryRequest throws. That
     * path also logs the exception before it returns.
     */
    public static final String  CERT_STATE_QUERY_FORMAT_REQUEST_ERROR       = "80075102";
       /**
        * StateUpdateService sends this code when copying the backend's certificates into the reply
        * throws, for example when a certificate has a null subject. The group's other code,
        * 80075101, covers a connector call that fails.
        */
       public static final String  CERT_STATE_QUERY_FORMAT_RESPONSE_ERROR      = "80075103";
    /**
     * 证书撤销
     */
       public static final String  CERTREVOKE_REQUEST_FORMAT_ERROR             = "80045101";
    /**
     * Revoke, hold and unhold each use four codes, ordered by their last two digits: 01 format, 02
     * business, 03 certificate not found, 04 certificate lookup failure. Their prefixes are 8004,
     * 8005 and 8006.
     */
    public static final String  CERTREVOKE_REQUEST_BUSINESS_CATCH           = "80045102";
    /**
     * This code is separate from 80045104 below. It marks a lookup that found no certificate,
     * while 80045104 marks a lookup that threw.
     */
    public static final String  CERTREVOKE_QUERYCERT_ISNOTEXIST             = "80045103";
    /**
     * This is the revoke lookup-failure code. Its hold and unhold twins are 80055104 and 80065104.
     */
    public static final String  CERTREVOKE_QUERYCERT_CATCH                  = "80045104";    
    /**
     * 证书解挂
     */
    public static final String  CERTUNHOLD_REQUEST_FORMAT_ERROR             = "80065101";
    /**
     * Unhold follows the revoke codes under prefix 8006, so 80065102 here pairs with 80045102 for
     * revoke.
     */
    public static final String  CERTUNHOLD_REQUEST_BUSINESS_CATCH           = "80065102";
    /**
     * This is the not-found code for unhold, pairing with 80045103 and 80055103.
     */
    public static final String  CERTUNHOLD_QUERYCERT_ISNOTEXIST             = "80065103";
    /**
     * This is the unhold lookup-failure code, the fourth and last in this group.
     */
    public static final String  CERTUNHOLD_QUERYCERT_CATCH                  = "80065104";
     //证书更新
       //映射策略必填
    public static final String  CERT_UPDATE_MAPPINGSPOLICYMUST             = "80095108";
       //映射策略中映射信息必填
    public static final String  CERT_UPDATE_MAPPINGSPOLICYMUSTINT          = "80095109";
       //申请者身份标识码策略必填
    public static final String  CERT_UPDATE_IDENTIFYCODEPOLICYMUST         = "80095110";
       //军官证号
    public static final String  CERT_UPDATE_MILIOFFICERCARDNUMMUST         = "80095111";
       //护照号
    public static final String  CERT_UPDATE_PASSPORTNUMMUST                = "80095112";
       //DN名
    public static final String  CERT_UPDATE_DNNAMEMUST                     = "80095113";
       //DN名必须是按照要求的格式
    public static final String  CERT_UPDATE_NOTDNNAMETYPE                  = "80095114";
       //DNS名（多个以半角分号分割）
    public static final String  CERT_UPDATE_DNSNAMEMUST                    = "80095115";
       //电子邮件地址（多个以半角分号分割）
    public static final String  CERT_UPDATE_EMAILMUST                      = "80095116";
       //地址（多个以半角分号分割）
    public static final String  CERT_UPDATE_IPADDRESSMUST                  = "80095117";
       //地址非法
    public static final String  CERT_UPDATE_ERRIPADDRESS                   = "80095118";
       //其他名（多个以半角分号分割）
    public static final String  CERT_UPDATE_OTHERNNAMEMUST                 = "80095119";
       //其他名格式错误
    public static final String  CERT_UPDATE_ERROTHERNNAME                  = "80095120";
       //统一资源标识符（URI）
    public static final String  CERT_UPDATE_URINAMEMUST                    = "80095121";
       //社会保险号
    public static final String  CERT_UPDATE_INSURANCENUMMUST               = "80095122";
       //组织机构代码
    public static final String  CERT_UPDATE_ORGANCODEMUST                  = "80095123";
       //工商登记号
    public static final String  CERT_UPDATE_ICREGNUMMUST                   = "80095124";
       //税务登记号
    public static final String  CERT_UPDATE_TAXATIONNUMMUST                = "80095125";
       //自定义扩展项名字
    public static final String  CERT_UPDATE_SELFEXTNAMEMUST                = "80095126";
       //校验身份证号码
    public static final String  CERT_UPDATE_IDCARDNUM15OR18                = "80095127";
       //校验军官证号码
    public static final String  CERT_UPDATE_MILIOFFICERCARDNUM7            = "80095128";
       //校验护照号码
    public static final String  CERT_UPDATE_PASSPORTNUM128                 = "80095129";
       //校验社会保险号码
    public static final String  CERT_UPDATE_INSURANCENUM128                = "80095130";
       //校验组织机构代码号码
    public static final String  CERT_UPDATE_ORGANCODE128                   = "80095131";
       //校验工商登记号码
    public static final String  CERT_UPDATE_ICREGNUM128                    = "80095132";
       //校验税务登记号码
    public static final String  CERT_UPDATE_TAXATIONNUM128                 = "80095133";
       //校验DN名长度
    public static final String  CERT_UPDATE_DNNAME512                      = "80095134";
       //校验DNS名长度
    public static final String  CERT_UPDATE_DNSNAME128                     = "80095135";
       //校验电子邮件长度
    public static final String  CERT_UPDATE_EMAIL128                       = "80095136";
       //校验地址长度
    public static final String  CERT_UPDATE_IPADDRESS15                    = "80095137";
       //校验其他名OID长度
    public static final String  CERT_UPDATE_OTHERNAMEOID128                = "80095138";
       //校验URI长度 
    public static final String  CERT_UPDATE_URINAME128                     = "80095139";
       //校验签发者域策略长度
    public static final String  CERT_UPDATE_ISSUERDOMAINPOLICY128          = "80095140";
       //校验使用者域策略长度
    public static final String  CERT_UPDATE_SUBJECTDOMAINPOLICY128         = "80095141";
       //约束策略不能共存
    public static final String  CERT_UPDATE_CONSTRAINTSPOLICYCOEXISTENCE   = "80095142";
       //映射策略不能共存
    public static final String  CERT_UPDATE_MAPPINGSPOLICYCOEXISTENCE      = "80095143";
     
    /***
     * 未知的服务
     * */
    public static final String  UNKNOW_SERVICE_ERROR                = "801C5101";
       /**
        * Certificate-update codes 01 to 07 are declared here, after the unknown-service code, but
        * they complete the same 8009 range whose codes 08 to 43 appear above. Each one keeps the
        * last two digits of its certificate-request counterpart, so 80095101 pairs with 80015101
        * and 80095143 with 80015143.
        */
       public static final String  CERT_UPDATE_FORMAT_ERROR                    = "80095101";
       /**
        * This pairs with CERT_REQUEST_BUSINESS_CATCH, 80015102, for the update operation.
        */
       public static final String  CERT_UPDATE_BUSINESS_CATCH                  = "80095102";
       /**
        * This is the template lookup failure for updates, matching 80015103 for requests.
        */
       public static final String  CERT_UPDATE_QUERYCTML_BUSINESS_CATCH        = "80095103";
       /**
        * This is the template-not-found code for updates, matching 80015104. It is kept apart from
        * 80095103 so that a missing template can be told from a lookup that threw.
        */
       public static final String  CERT_UPDATE_QUERYCTML_ISNOTEXIST            = "80095104";
       /**
        * This is the constraints-policy code for updates, matching 80015105. Codes 06 and 07 below
        * cover the policy's two sub-items.
        */
       public static final String  CERT_UPDATE_CONSTRAINTSPOLICYMUST           = "80095105";
       /**
        * This matches 80015106 on the request side. Together with the next code, it reports on the
        * sub-items of the constraints policy.
        */
       public static final String  CERT_UPDATE_CONSTRAINTSPOLICYREQUIREMUSTINT          = "80095106";
       /**
        * This matches 80015107, the last request code that has an update twin declared in this
        * block.
        */
       public static final String  CERT_UPDATE_CONSTRAINTSPOLICYINHIBITMUSTINT          = "80095107";
    /**
     * 证书挂起
     */
      public static final String  CERTHOLD_REQUEST_FORMAT_ERROR              = "80055101";
      /**
       * Hold uses prefix 8005. Unlike the revoke and unhold groups, its business code's name
       * leaves out REQUEST, so search by value when tracing where it is used.
       */
      public static final String  CERTHOLD_BUSINESS_CATCH                    = "80055102";
      /**
       * This is the not-found code for hold, the 03 slot shared with revoke and unhold.
       */
      public static final String  CERTHOLD_QUERYCERT_ISNOTEXIST              = "80055103";
      /**
       * This is the hold lookup-failure code, the 04 slot in the shared four-code layout.
       */
      public static final String  CERTHOLD_QUERYCERT_CATCH                   = "80055104";
      
}
