/*
 * Holds the file path of the user-self common menu XML.
 */
package cn.com.talvevo.pki.web.ca.userself;

public class UserSelfConstant {

    public static final String COMMONMENU_FILE_PATH = "config/ca/uca/ucaSelfCommonMenu.xml";
}
