package cn.com.talvevo.pki.audit.km;

/**
 * KM audit result message; the same err/msg/resultList contract as the CA audit response, whose
 * class it joins.
 */
public class AuditResponse extends cn.com.talvevo.pki.audit.ca.AuditResponse {
}
