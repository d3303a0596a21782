/*
 * Shared string constants for RSA key lengths in bits and the literal text "NULL".
 */
package cn.com.talvevo.pki.web.km;

public class ActionConstant {

    public static final String RSA_KEY_LEN_512 = "512";

    public static final String RSA_KEY_LEN_1024 = "1024";

    public static final String RSA_KEY_LEN_2048 = "2048";

    public static final String RSA_KEY_LEN_4096 = "4096";

    public static final String PKITOOLNULL = "NULL";

}
