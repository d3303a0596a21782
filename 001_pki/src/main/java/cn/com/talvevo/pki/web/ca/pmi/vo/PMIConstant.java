/*
 * Fixed operator DN and serial number used as the PMI module's operation identity.
 */
package cn.com.talvevo.pki.web.ca.pmi.vo;

public class PMIConstant {

    /**
     * PMI系统专用业务模块操作权限
     */
    public static final String PMI_OPERDN = "CN=PMISYSTEM,O=JIT,C=CN";

    /**
     * PMI系统专用业务模块操作权限
     */
    public static final String PMI_OPERSN = "123456789";
}
