package cn.com.talvevo.pki.ca.ctml;

import java.util.Vector;

public class StandardExtensionUtil {

    /**
     * Private and changed only in the static block, so isStandardExtensionOID is the only way to
     * read it.
     */
    private static Vector<String> standardExtensionOIDs  = new Vector<String>();

    /**
     * These are arc prefixes only and are never added to the list, so
     * isStandardExtensionOID(ID_CE) returns false.
     */
    public final static String    ID_CE                  = "2.5.29.";  
    public final static String    ID_PE                  = "1.3.6.1.5.5.7.1.";
    public final static String    ID_KP                  = "1.3.6.1.5.5.7.3.";

    public final static String    AUTHINFO_ACCESS_OID              = "1.3.6.1.5.5.7.1.1";
    public final static String    AUTHORITY_KEYID_OID              = "2.5.29.35";
    public final static String    BASIC_CONSTRAINTS_OID            = "2.5.29.19";
    public final static String    CERT_POLICY_OID                  = "2.5.29.32";
    public final static String    CRL_DP_OID                       = "2.5.29.31";
    public final static String    EXTEND_KEYUSAGE_OID              = "2.5.29.37";
    /**
     * Key-purpose OIDs under ID_KP are values carried inside the extended key usage extension.
     * Because they are listed too, a self-defined extension cannot take any of them as its OID
     * through this check.
     */
    public static final String    EXTEND_KEYUSAGE_SERVERAUTH_OID   = "1.3.6.1.5.5.7.3.1";
    public static final String    EXTEND_KEYUSAGE_CLIENTAUTH_OID   = "1.3.6.1.5.5.7.3.2";
    public static final String    EXTEND_KEYUSAGE_CODESIGN_OID     = "1.3.6.1.5.5.7.3.3";
    public static final String    EXTEND_KEYUSAGE_EMAIL_OID        = "1.3.6.1.5.5.7.3.4";
    public static final String    EXTEND_KEYUSAGE_TIMESTAMP_OID    = "1.3.6.1.5.5.7.3.8";
    public static final String    EXTEND_KEYUSAGE_OCSPSIGN_OID     = "1.3.6.1.5.5.7.3.9";
    public static final String    EXTEND_KEYUSAGE_SMARTCARDLOGON_OID = "1.3.6.1.4.1.311.20.2.2";
    public static final String    KEYUSAGE_OID                     = "2.5.29.15";
    public static final String    SUBJECT_KEYID_OID                = "2.5.29.14";
    public static final String    CERTTYPE_OID                     = "2.16.840.1.113730.1.1";
    public static final String    SUBJECT_ALTNAME_OID              = "2.5.29.17";
    public static final String    CERTIFICATE_TEMPLATE_OID             = "1.3.6.1.4.1.311.20.2";
    public static final String    POLICY_CONSTRANTS_OID             = "2.5.29.36";
    public static final String    POLICY_MAPPINGS_OID               = "2.5.29.33";

    /**
     * Five OIDs under 1.2.156.10260.4.1 are listed as well. They are declared out of numeric
     * order: the one ending in .4 comes after the one ending in .5.
     */
    public static final String    IDENTIFY_CODE_OID                = "1.2.156.10260.4.1.1";
    public static final String    INSURANCE_NUMBER_OID             = "1.2.156.10260.4.1.2";
    public static final String    IC_REGISTRATION_NUMBER_OID       = "1.2.156.10260.4.1.3";
    public static final String    TAXATION_NUMBER_OID              = "1.2.156.10260.4.1.5";
    public static final String    ORGANIZATION_CODE_OID            = "1.2.156.10260.4.1.4";

    static {
        // 私有扩展
        standardExtensionOIDs.add( AUTHINFO_ACCESS_OID );
        // 标准扩展
        standardExtensionOIDs.add( AUTHORITY_KEYID_OID );
        // The order of the adds has no effect on the result, since contains scans the whole list,
        // at most 25 string comparisons.
        standardExtensionOIDs.add( BASIC_CONSTRAINTS_OID );
        standardExtensionOIDs.add( CERT_POLICY_OID );
        standardExtensionOIDs.add( CRL_DP_OID );
        standardExtensionOIDs.add( EXTEND_KEYUSAGE_OID );
        standardExtensionOIDs.add( EXTEND_KEYUSAGE_SERVERAUTH_OID );
        standardExtensionOIDs.add( EXTEND_KEYUSAGE_CLIENTAUTH_OID );
        standardExtensionOIDs.add( EXTEND_KEYUSAGE_CODESIGN_OID );
        standardExtensionOIDs.add( EXTEND_KEYUSAGE_EMAIL_OID );
        standardExtensionOIDs.add( EXTEND_KEYUSAGE_TIMESTAMP_OID );
        standardExtensionOIDs.add( EXTEND_KEYUSAGE_OCSPSIGN_OID );
        standardExtensionOIDs.add( EXTEND_KEYUSAGE_SMARTCARDLOGON_OID );

        standardExtensionOIDs.add( KEYUSAGE_OID );
        standardExtensionOIDs.add( SUBJECT_KEYID_OID );
        standardExtensionOIDs.add( SUBJECT_ALTNAME_OID );
        standardExtensionOIDs.add( CERTIFICATE_TEMPLATE_OID );
        standardExtensionOIDs.add( POLICY_CONSTRANTS_OID );
        standardExtensionOIDs.add( POLICY_MAPPINGS_OID );

        standardExtensionOIDs.add( IDENTIFY_CODE_OID );
        standardExtensionOIDs.add( INSURANCE_NUMBER_OID );
        standardExtensionOIDs.add( IC_REGISTRATION_NUMBER_OID );
        standardExtensionOIDs.add( TAXATION_NUMBER_OID );
        standardExtensionOIDs.add( ORGANIZATION_CODE_OID );
        standardExtensionOIDs.add( CERTTYPE_OID );
    }

    public static boolean isStandardExtensionOID( String oid ) {
        return standardExtensionOIDs.contains( oid );
    }

    /**
     * Prints true, because this string equals ORGANIZATION_CODE_OID, which the static block adds.
     */
    public static void main( String[] args ) {
        String oid = "1.2.156.10260.4.1.4";
        System.out.println( isStandardExtensionOID( oid ) );
    }

}
