/*
 * Reads and writes the self-service settings file at a fixed relative path, using ConfigBeanLoader
 * and ConfigBeanSetter with the same package name. After reading, load resolves the configured
 * self-service operator and writes its serial number and subject into the shared
 * OperatorBean.operator. A loader or setter failure is rethrown as IDAException, with a message
 * looked up by key and the cause kept. load then stops before it touches the operator. The path is
 * a public static, non-final field, so changing it redirects both methods.
 */
package cn.com.talvevo.pki.ca.config.ucaselfbeans;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.privilege.dao.IAdminCertDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

/**
 * 配置bean的读写类，封装config
 */
public class UserselfConfigBeanSetter {

    /** 用户自服务配置文件所在的路径 */
    public static String USERSELFCONFIG_FILE_PATH = "./config/ca/uca/UserselfConfig.xml";

    /** 用户自服务配置bean所在的包名 */
    private String USERSELFCONFIG_FILE_PACKAGE = "cn.com.talvevo.pki.ca.config.ucaselfbeans";

    /**
     * 构造函数
     */
    public UserselfConfigBeanSetter() {

    }

    /**
     * 读取所有的配置文件，将值读进类里
     */
    public void load() throws IDAException {
        ExceptionManager em = ExceptionManager.getInstance();

        ConfigBeanLoader loader = new ConfigBeanLoader();
        try {
            loader.setPackageName( USERSELFCONFIG_FILE_PACKAGE );

            loader.load( USERSELFCONFIG_FILE_PATH );
        } catch ( Exception e ) {
            throw new IDAException( em
                    .getErrDesc( "m.UserselfConfigBeanSetter.loadFailed" ), e );
        }
        // The self-service pages ask no client certificate: they act as the administrator whose
        // certificate serial number selfOperator names, with its subject from the administrator
        // records (an unknown number gets no subject and is refused by the checks it meets).
        String sn = SelfPolicyBean.getInstance().getSelfOperator();
        // Null, empty or whitespace-only values count as absent. Any other value is trimmed and
        // upper-cased before the lookup, so " 1a2b " is looked up as "1A2B".
        if ( sn != null && !sn.trim().equals( "" ) ) {
            sn = sn.trim().toUpperCase();
            // The bean is cast to IAdminCertDAO, so a bean of another type makes the cast throw
            // ClassCastException, which load does not wrap.
            AdminCert admin = ( (IAdminCertDAO) CAApplicationContext.getInstance().getBean( "adminCertDAO" ) )
                    .findById( sn );
            // The serial number is set even when no record matches, and the subject is then null.
            OperatorBean.operator.setOperatorSN( sn );
            OperatorBean.operator.setOperatorDN( admin == null ? null : admin.getSubject() );
        } else {
            // Both fields are cleared so an operator from an earlier load does not linger.
            OperatorBean.operator.setOperatorSN( null );
            OperatorBean.operator.setOperatorDN( null );
        }
    }

    /**
     * 保存用户自服务配置信息
     * @throws IDAException
     */
    public void saveConfig() throws IDAException {
        ExceptionManager em = ExceptionManager.getInstance();

        ConfigBeanSetter setter = new ConfigBeanSetter();
        setter.setPackageName( USERSELFCONFIG_FILE_PACKAGE );
        try {
            setter.set( USERSELFCONFIG_FILE_PATH );
        } catch ( Exception e ) {
            // Same wrapping as in load, but with the saveConfigFailed message key.
            throw new IDAException( em
                    .getErrDesc( "m.UserselfConfigBeanSetter.saveConfigFailed" ),
                    e );
        }

    }

}
