/*
 * Builds a SystemCert from a parsed X509Cert, copying the serial, subject, start time, validity
 * and encoded bytes; every other field stays null.
 */
package cn.com.talvevo.pki.ca.sysinfo.dao.model;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.util.time.JITTime;

/**
 * 系统证书转换器
 *
 */
public class SystemCertConvertor {

    public static SystemCert convert2SystemCert(X509Cert cert) {
        SystemCert systemCert = new SystemCert();
        // Serial becomes uppercase hex without leading zeros, so serial 255 gives "FF".
        systemCert.setCertSN(cert.getSerialNumber().toString(16).toUpperCase());
        systemCert.setSubject(cert.getSubject());
        long notBefore = cert.getNotBefore().getTime();
        long notAfter = cert.getNotAfter().getTime();
        // Integer division truncates, so a 36-hour certificate gets validity 1.
        long validity = (notAfter-notBefore)/(24*3600*1000);
        systemCert.setNotBefore(JITTime.getDateTime(cert.getNotBefore()));
        systemCert.setValidity((int)validity);
        // If encoding throws, the record is still returned, with certEntity null.
        try {
            systemCert.setCertEntity(cert.getEncoded());
        } catch (Exception e) {
            // 编码失败时不设置证书实体
        }
        
        return systemCert;
    }
}
