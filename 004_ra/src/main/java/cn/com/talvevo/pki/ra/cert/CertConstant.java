/*
 * Shared constant values of the RA certificate module. Operation type codes run from "1" to "12"
 * with no "8", and each has a Chinese display label in a matching _ZH field. The class also holds
 * apply and certificate status codes with their labels, revocation reason numbers, flag values for
 * the pending-task and certificate-status tables, import/export column names and keys, and
 * private-key protection mode codes. Value types differ by group: String codes, Long effect modes,
 * char pending-task flags and int revoke reasons. A lookup must compare against the matching type,
 * so Long.valueOf(0) equals DOWN_EFFECTIVE but the String "0" does not. Apply status codes "1" to
 * "6" reuse the same strings as operation types "1" to "6", so a code means something only
 * together with the field it came from.
 */
package cn.com.talvevo.pki.ra.cert;

/**
 * 证书及申请相关常量。
 * 
 */

public final class CertConstant {
	/**
	 * 空OrgID
	 */
	public final static String NULLORGID = "nullorgid";

	/**
	 * 证书申请
	 */
	public final static String OPT_TYPE_CERT_APPLY = "1";

	/**
	 * 证书申请
	 */
	public final static String OPT_TYPE_CERT_APPLY_ZH = " 证书申请";

	/**
	 * 证书注销
	 */
	public final static String OPT_TYPE_CERT_REVOKE = "2";

	/**
	 * 证书注销
	 */
	public final static String OPT_TYPE_CERT_REVOKE_ZH = "证书注销";

	/**
	 * 证书冻结
	 */
	public final static String OPT_TYPE_CERT_HOLD = "3";

	/**
	 * 证书冻结
	 */
	public final static String OPT_TYPE_CERT_HOLD_ZH = "证书冻结";

	/**
	 * 证书解冻
	 */
	public final static String OPT_TYPE_CERT_UNHOLD = "4";

	/**
	 * 证书解冻
	 */
	public final static String OPT_TYPE_CERT_UNHOLD_ZH = "证书解冻";

	/**
	 * 证书更新
	 */
	public final static String OPT_TYPE_CERT_UPDATE = "5";

	/**
	 * 证书更新
	 */
	public final static String OPT_TYPE_CERT_UPDATE_ZH = "证书更新";

	/**
	 * 授权码更新
	 */
	public final static String OPT_TYPE_AUTHCODE_UPDATE = "6";

	/**
	 * 授权码更新
	 */
	public final static String OPT_TYPE_AUTHCODE_UPDATE_ZH = "授权码更新";


	/**
	 * 证书自助更新申请
	 */
	public final static String OPT_TYPE_CERT_UPDATE_SELF = "7";

	/**
	 * 证书自助更新申请
	 */
	public final static String OPT_TYPE_CERT_UPDATE_SELF_ZH = "证书自助更新";

	/**
	 * 证书权限更新申请
	 */
	public final static String OPT_TYPE_CERT_UPDATE_PRIVILEGE = "9";

	/**
	 * 证书权限更新申请
	 */
	public final static String OPT_TYPE_CERT_UPDATE_PRIVILEGE_ZH = "权限更新";

	/**
	 * 证书恢复
	 */
	public final static String OPT_TYPE_RECOVER_KEY = "10";
	/**
	 * 证书恢复
	 */
	public final static String OPT_TYPE_RECOVER_KEY_ZH = "证书恢复";
	
	/**
	 * 证书自助申请
	 */
	public final static String OPT_TYPE_CERT_APPLY_SELF = "11";
	/**
	 * 证书自助申请
	 */
	public final static String OPT_TYPE_CERT_APPLY_SELF_ZH = "证书自助申请";

	/**
	 * 证书延期
	 */
	public final static String OPT_TYPE_CERT_EXTEND = "12";
	/**
	 * 证书延期
	 */
	public final static String OPT_TYPE_CERT_EXTEND_ZH = "证书延期";

	/**
	 * 下载时生效
	 */
	public final static Long DOWN_EFFECTIVE = 0L;
	/**
	 * 下载时生效
	 */
	public final static String DOWN_EFFECTIVE_DES_ZH = "下载时生效";
	/**
	 * 审核通过时生效
	 */
	public final static Long AUDIT_PASS_EFFECTIVE = 1L;
	/**
	 * 审核通过时生效
	 */
	public final static String AUDIT_PASS_EFFECTIVE_DES_ZH = "审核通过时生效";

	/**
	 * 未审核
	 */
	public final static String APPLY_STATUS_NOTAUDIT = "1";
	/**
	 * 未审核
	 */
	public final static String APPLY_STATUS_NOTAUDIT_ZH = "未审核";

	/**
	 * 已审核
	 */
	public final static String APPLY_STATUS_AUDITED = "2";
	/**
	 * 已审核
	 */
	public final static String APPLY_STATUS_AUDITED_ZH = "已审核";
	/**
	 * 审核未通过
	 */
	public final static String APPLY_STATUS_NOTPASS = "3";
	/**
	 * 审核未通过
	 */
	public final static String APPLY_STATUS_NOTPASS_ZH = "审核未通过";

	/**
	 * CA拒绝申请
	 */
	public final static String APPLY_STATUS_CAREFUSE = "4";
	/**
	 * CA拒绝申请
	 */
	public final static String APPLY_STATUS_CAREFUSE_ZH = "CA拒绝申请";

	/**
	 * 已审核(双码未发送)
	 */
	public final static String APPLY_STATUS_AUDITED_WITHOUTSEND = "5";

	/**
	 * 已审核(双码未发送)
	 */
	public final static String APPLY_STATUS_AUDITED_WITHOUTSEND_ZH = "已审核两码未发送";

	/**
	 * 已审核(双码未执行)
	 */
	public final static String APPLY_STATUS_AUDITED_WITHOUTEXE = "6";

	/**
	 * 已审核(双码未执行)
	 */
	public final static String APPLY_STATUS_AUDITED_WITHOUTEXE_ZH = "已审核未执行";

	/**
	 * 使用中
	 */
	public final static String CERT_STATUS_USE = "Use";
	/**
	 * 使用中
	 */
	public final static String CERT_STATUS_USE_ZH = "使用中";

	/**
	 * 注销
	 */
	public final static String CERT_STATUS_REVOKE = "Revoke";
	/**
	 * 注销
	 */
	public final static String CERT_STATUS_REVOKE_ZH = "注销";

	/**
	 * 冻结
	 */
	public final static String CERT_STATUS_HOLD = "Hold";
	/**
	 * 冻结
	 */
	public final static String CERT_STATUS_HOLD_ZH = "冻结";

	/**
	 * 未下载
	 */
	public final static String CERT_STATUS_UNDOWN = "Undown";

	/**
	 * 未下载
	 */
	public final static String CERT_STATUS_UNDOWN_ZH = "未下载";

	/**
	 * 未下载注销
	 */
	public final static String CERT_STATUS_UNDOWN_REVOKE = "UndownRevoke";

	/**
	 * 未下载注销
	 */
	public final static String CERT_STATUS_UNDOWN_REVOKE_ZH = "未下载注销";

	/**
	 * 证书吊销原因
	 */
	public static final int RVK_UNSPECIFIED = 0;
	/**
	 * Reason codes are ints, unlike the String operation and status codes above. A reason that
	 * arrives as text must be parsed before it is compared with these; CertRevokeApplyAddRequest
	 * carries its reason as such an int and sends it as decimal text.
	 */
	public static final int RVK_KEY_COMPROMISE = 1;
	/**
	 * The numbering follows the X.509 CRL reason codes. Values 1 and 2 are separate reasons, not a
	 * range.
	 */
	public static final int RVK_CA_COMPROMISE = 2;
	public static final int RVK_AFFILIATION_CHANGED = 3;
	public static final int RVK_SUPERSEDED = 4;
	public static final int RVK_CESSATION_OF_OPERATION = 5;
	/**
	 * Reason 6 is a revocation reason number. It is a different scheme from the hold operation
	 * code OPT_TYPE_CERT_HOLD "3" and the status CERT_STATUS_HOLD "Hold", so the three must not be
	 * swapped for one another.
	 */
	public static final int RVK_CERTIFICATE_HOLD = 6;

	/**
	 * No constant takes 7. In the X.509 reason numbering 7 is unassigned, so REMOVE_FROM_CRL is 8
	 * rather than directly following 6.
	 */
	public static final int RVK_REMOVE_FROM_CRL = 8;
	
	// 证书状态表字段IS_WAITING
	/**
	 * 证书状态表字段IS_WAITING代表等待获取证书(1)
	 */
	public static final String CERT_ISWAITING = "1";

	/**
	 * 证书状态表字段IS_WAITING代表不等待获取证书(0)
	 */
	public static final String CERT_ISNOTWAITING = "0";

	// 待处理表字段字段 ISSYS
	/**
	 * 待处理表字段 ISSYS 受到系统影响 1（'受影响'）
	 */
	public static final char PENDINGTASK_ISSYS_ISSYS = '1';
	/**
	 * 待处理表字段 ISSYS 受到系统影响 0（'未受影响'）
	 */
	public static final char PENDINGTASK_ISSYS_NOTSYS = '0';

	// 待处理表字段 OPTTYPE
	/**
	 * 待处理表字段 OPTTYPE 全类型 (只用于查询用) 赋值为空长度0
	 */
	public static final String PENDINGTASK_OPTTYPE_ALLTYPE = "";
	/**
	 * 待处理表字段 OPTTYPE 注销操作 值为REVOKE
	 */
	public static final String PENDINGTASK_OPTTYPE_REVOKE = "REVOKE";
	/**
	 * 待处理表字段 OPTTYPE 冻结操作 值为HOLD
	 */
	public static final String PENDINGTASK_OPTTYPE_HOLD = "HOLD";
	/**
	 * 待处理表字段 OPTTYPE 解冻操作 值为UNHOLD
	 */
	public static final String PENDINGTASK_OPTTYPE_UNHOLD = "UNHOLD";
	/**
	 * 待处理表字段 OPTTYPE 同步操作 值为SYNC
	 */
	public static final String PENDINGTASK_OPTTYPE_SYNC = "SYNC";

	// 待处理表字段字段 ISEFFECT
	/**
	 * 待处理表字段 ISEFFECT 生效 1（'已生效'）
	 */
	public static final char PENDINGTASK_ISEFFECT_ISEFFECT = '1';
	/**
	 * 待处理表字段 ISEFFECT 生效 0（'未生效'）
	 */
	public static final char PENDINGTASK_ISEFFECT_NOTEFFECT = '0';

	/**
	 * 秒转毫秒误差（s）
	 */
	public static final int LOAD_PENDINGTASK_TIME = 2;

	// 是否强制生成
	/**
	 * 是否强制生成(Y)
	 */
	public static final String IS_FORCEGEN_Y = "Y";

	/**
	 * 是否强制生成(N)
	 */
	public static final String IS_FORCEGEN_N = "N";

	// 导入导出用常量
	/**
	 * ra_Rule_orgName导出时中文名称
	 */
	public static final String RULE_ORGNAME = "机构名称";
	/**
	 * ra_Rule_orgId导出时中文名称
	 */
	public static final String RULE_ORGID = "机构编码";
	/**
	 * ra_Rule_orgName英文的key
	 */
	public static final String RULE_ORGNAME_KEY = "orgNameLeaf";
	/**
	 * ra_Rule_orgId英文的key
	 */
	public static final String RULE_ORGID_KEY = "orgId";

	/**
	 * 双证书sn未产生
	 */
	public static final String DOUBLECERTSN_NULL="暂未产生";
	
	// 保护私钥方式key值
	/**
	 * 保护私钥方式
	 */
	public static final String JIT_SELF_DEF_PROTECT_PRVKEY_MODE = "0";
	/**
	 * 保护私钥方式
	 */
	public static final String GMT00342014_PROTECT_PRVKEY_MODE = "1";
	/**
	 * 保护私钥方式
	 */
	public static final String GMT00142012_PROTECT_PRVKEY_MODE = "2";
	
}
