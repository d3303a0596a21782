/*
 * Defines the privilege module's error codes as strings. The two-digit codes 40 to 43 go with
 * adding, deleting, updating and querying admins. The 2001 to 2011 codes report validation
 * failures about certificates, role lists and admin status, and 3001 marks an operation privilege
 * error.
 */
package cn.com.talvevo.pki.km.privilege;

public class PrivilegeErrCodeConstant {

    /**
     * These values are strings, so they compare as text and not as numbers.
     */
    public static final String KM_PRIVILEGE_ADD_ADMIN = "40";

    public static final String KM_PRIVILEGE_DELETE_ADMIN = "41";

    public static final String KM_PRIVILEGE_UPDATE_ADMIN = "42";

    public static final String KM_PRIVILEGE_QUERY_ADMIN = "43";

    public static final String VALIDATE_CERTENTITY_NULL = "2001";

    public static final String VALIDATE_ROLETYPELIST_NULL = "2002";

    public static final String VALIDATE_PARSE_CERTENTITY_FAILD = "2003";

    public static final String VALIDATE_ROOTCERT_NOTTRUSTED = "2004";

    public static final String VALIDATE_CERTSN_NULL = "2005";
    
    public static final String VALIDATE_CERTSN_EXIST= "2006";
    
    public static final String VALIDATE_CERTDN_NULL= "2007";
 
    public static final String VALIDATE_IS_SUPERADMIN= "2008";
    
    public static final String VALIDATE_IS_AUDITADMIN= "2009";
    
    public static final String VALIDATE_ADMINNOTDELSELF = "2010";
    
    public static final String VALIDATE_IS_SYSTEMADMIN = "2011";

    public static final String OPT_PRIVILEGE_ERR = "3001";
}
