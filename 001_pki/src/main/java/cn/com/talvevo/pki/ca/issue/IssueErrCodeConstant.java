/*
 * Defines the four-digit error codes, as strings, for the issuing module. They cover failures
 * while finding, signing, saving and publishing CRLs, while querying and issuing single
 * certificates, while building file paths, and while connecting to, reading from and writing to
 * LDAP. The values run in sequence from 8001 to 8043, each used once, and none falls in the
 * 8401–8408 range that UpdateCommCertOpt throws. Because they are compile-time constants, callers
 * hold copies of the values, so renumbering one requires recompiling its users.
 */
package cn.com.talvevo.pki.ca.issue;

/**
 * Only holds constants, and no method maps a code to its message, so the Javadoc on each constant
 * is the only description of its meaning. The next code in the sequence would be 8044, which keeps
 * every value distinct.
 */
public class IssueErrCodeConstant {
	
	/**
	 * 运行过错
	 */
	public final static String ISSUE_ERR_COMMON="8001";
	
	/**
	 * 根据CRL名字分别取出各自的证书撤销列表出错
	 */
	public final static String ISSUE_ERR_CRL_FIND="8002";
	
	/**
	 * 对撤销列表进行签名出错
	 */
	public final static String ISSUE_ERR_CRL_SIGN="8003";

	/**
	 * 将生成的CRL文件发放到证书链目录下时出错
	 */
	public final static String ISSUE_ERR_CRL_ISSUE_FILE="8004";

	/**
	 * 将生成的CRL文件发放到LDAP中时出错
	 */
	public final static String ISSUE_ERR_CRL_ISSUE_LDAP="8005";

	/**
	 * 将生成的CRL入库时出错
	 */
	public final static String ISSUE_ERR_CRL_SAVE="8006";

	/**
	 * JCrypto不能进行签名
	 */
	public final static String ISSUE_ERR_CRL_JCRYPTO="8007";

	/**
	 * 得到当前系统中撤销列表信息的最大分发点编号出错
	 */
	public final static String ISSUE_ERR_CRL_GET_MAXCDPID="8008";

	/**
	 * 得到当前主密钥所拥有的根证书信息
	 */
	public final static String ISSUE_ERR_CRL_GET_ROOTCERTINFO="8009";

	/**
	 * 得到当前当前系统中所有被撤销的证书信息出错
	 */
	public final static String ISSUE_ERR_CRL_GET_REVOKECERT="8010";

	/**
	 * 根据传入的参数查询出的证书撤销列表信息为空
	 */
	public final static String ISSUE_ERR_CRL_NULL_CRLINFO="8011";

	/**
	 *根据传入的证书主、从密钥ID和证书序列号查询证书信息出错
	 */
	public final static String ISSUE_ERR_CERT_QUERY_CERTINFO="8012";

	/**
	 * 根据传入参数查询证书信息为空
	 */
	public final static String ISSUE_ERR_CERT_NULL_CERTINFO="8013"; 

	/**
	 *标准证书模版不存在
	 */
	public final static String ISSUE_ERR_CERT_NULL_CTML="8014"; 

	/**
	 * 签发(下载)单个证书到文件出错
	 */
	public final static String ISSUE_ERR_CERT_ISSUE_FILE="8015";

	/**
	 *签发(下载)单个证书到LDAP出错
	 */
	public final static String ISSUE_ERR_CERT_ISSUE_LDAP="8016"; 

	/**
	 * 签发(下载)单个证书入库出错
	 */
	public final static String ISSUE_ERR_CERT_SAVE="8017";

	/**
	 * 保存到文件时，生成文件路径出错
	 */
	public final static String ISSUE_ERR_FILE_CREATE="8018";

	/**
	 * 查找标准证书模版文件名失败
	 */
	public final static String ISSUE_ERR_FILE_CTMLNAME_NULL="8019";

	/**
	 * 根据实体类型不对
	 */
	public final static String ISSUE_ERR_NULL_ENTITY="8020";

	/**
	 * 查询证书连根证LDAP中证书为空
	 */
	public final static String ISSUE_ERR_LDAP_NOTFOUND_ROOTCERT="8021";

	/**
	 * 在LDAP中找不到所有实体
	 */
	public final static String ISSUE_ERR_LDAP_NOTFOUND_ENTITY="8022";

	/**
	 * 得到LDAP中发布证书的配置信息为空
	 */
	public final static String ISSUE_ERR_LDAP_GET_CONFIG="8023";

	/**
	 * LDAP连接失败
	 */
	public final static String ISSUE_ERR_LDAP_CONNECT="8024";

	/**
	 *LDAP关闭操作失败
	 */
	public final static String ISSUE_ERR_LDAP_CLOSE="8025";

	/**
	 * 向LDAP中增加证书键值对出错
	 */
	public final static String ISSUE_ERR_LDAP_ADD="8026";

	/**
	 * 向LDAP中修改证书键值对出错
	 */
	public final static String ISSUE_ERR_LDAP_MODIFY="8027";

	/**
	 * 向LDAP中删除证书键值对出错
	 */
	public final static String ISSUE_ERR_LDAP_DELETE="8028";

	/**
	 * LDAP连接暂不支持当前ldap服务器
	 */
	public final static String ISSUE_ERR_LDAP_NULL_ADDRESS="8029";

	/**
	 * ldap的entityDN为空
	 */
	public final static String ISSUE_ERR_LDAP_NULL_ENTITYDN="8030";

	/**
	 *  保存ldap属性队列通过密钥查询其他ldap属性出错出错
	 */
	public final static String ISSUE_ERR_LDAP_NULL_ATTRS="8031";

	/**
	 *通过密钥取LDAP中相应的证书或证书撤销列表的文件信息，未导入LDAP系统
	 */
	public final static String ISSUE_ERR_FILE="8032";

	/**
	 * 通过密钥查询用户证书的文件路径出错
	 */
	public final static String ISSUE_ERR_FILE_USER="8033";

	/**
	 * 通过密钥查询根证书的文件路径出错
	 */
	public final static String ISSUE_ERR_FILE_ROOTCERT="8034";

	/**
	 * 通过密钥查询CRL的文件路径出错
	 */
	public final static String ISSUE_ERR_FILE_CRL="8035";

	/**
	 * 得到当前主机发布证书文件设置的路径出错
	 */
	public final static String ISSUE_ERR_FILE_GET_CRLFILEPATH="8036";

	/**
	 * 通过密钥取LDAP中相应的证书或证书撤销列表的文件信息，未导入LDAP系统出错
	 */
	public final static String ISSUE_ERR_LDAP="8037";

	/**
	 * 导入用户证书时出错
	 */
	public final static String ISSUE_ERR_LDAP_USER="8038";

	/**
	 * 导入根证书时出错
	 */
	public final static String ISSUE_ERR_LDAP_ROOTCERT="8039";
	/**
	 * 导入证书撤销列表时出错
	 */
	public final static String ISSUE_ERR_LDAP_CRL="8040";

	/**
	 * 读取证书文件
	 */
	public final static String ISSUE_ERR_LDAP_GET_CRLFILEPATH="8041";

	/**
	 * 证书颁发服务器的配置文件
	 */
	public final static String ISSUE_ERR_LDAP_GET_BASEDN="8042";

	/**
	 * 查询出最大CDPID为空
	 */
	public static final String ISSUE_ERR_CRL_NULL_MaxCDPIDINFO = "8043";
	
}
