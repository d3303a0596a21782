/*
 * Integer codes for the single-key and double-key policies and where their keys are generated. The
 * values are 0, 1, 1 and 2, so the single-key KM code and the double-key local code are both 1.
 */
package cn.com.talvevo.pki.ca.ctml;

public class CtmlString {

    /** 单证书单密钥策略，密钥在本地生成 */
    public static final int SINGLE_KEY_GEN_LOCAL = 0;

    /** 单证书单密钥策略，密钥在密钥管理中心生成 */
    public static final int SINGLE_KEY_GEN_KM = 1;

    /** 双证书双密钥策略，密钥在本地生成 */
    public static final int DOUBLE_KEY_GEN_LOCAL = 1;

    /** 双证书双密钥策略，密钥在密钥管理中心生成 */
    public static final int DOUBLE_KEY_GEN_KM = 2;

}
