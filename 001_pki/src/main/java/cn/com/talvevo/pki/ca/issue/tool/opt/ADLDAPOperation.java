/*
 * Opens a JNDI directory connection to an Active Directory server over ldaps and publishes,
 * changes, deletes and looks up entries through it. The constructor picks the server settings by
 * CA type and connects at once, so every later call works on that one context. For ldaps,
 * getConnection builds a TLS socket factory from the configured keystore and parks it in a
 * thread-local. JNDI then reaches it through the static getDefault while InitialDirContext is
 * being built, and it is cleared right after. Callers should end with closeConnection.
 */
package cn.com.talvevo.pki.ca.issue.tool.opt;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.core.IDAException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ADLDAPOperation
{
    private static final Logger log = LoggerFactory.getLogger(ADLDAPOperation.class);

    // Socket factory of the ldaps connection being opened on this thread; JNDI gets it from
    // getDefault.
    private static final ThreadLocal<SocketFactory> socketFactory = new ThreadLocal<SocketFactory>();

    /**
     * Opened by the constructor and shared by add, modify, delete, IsExistEntry and
     * closeConnection; none of them reconnects.
     */
    private DirContext ctx = null;

    /**
     * Only one of the two config fields is set: ldapConfig for the "PRI" type and extLdapConfig
     * for any other type; getConnection reads the same one the constructor chose.
     */
    private DistributeConfigBean ldapConfig = null;
    private ExtDistributeConfigBean extLdapConfig = null;

    /**
     * caType is compared ignoring case, so "pri" and "PRI" both use DistributeConfigBean; a null
     * caType throws NullPointerException before any config is read. A config that cannot be loaded
     * or comes back null ends construction with IDAException, and no connection is opened.
     */
    public ADLDAPOperation(String caType) throws IDAException {
    	if (caType.equalsIgnoreCase("PRI")) {
    		try {
                ldapConfig = DistributeConfigBean.getInstance();
            } catch (Exception ex) {
                log.error("" , ex );
                throw new IDAException("获取目录服务器配置失败",ex);
            }
            
            if (ldapConfig == null){
                throw new IDAException("获取目录服务器配置失败");       
            }
            
            ctx = this.getConnection(caType);
		} else {
			try {
				extLdapConfig = ExtDistributeConfigBean.getInstance(caType);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("获取目录服务器配置失败", ex);
			}

			if (extLdapConfig == null) {
				throw new IDAException("获取目录服务器配置失败");
			}

			ctx = this.getConnection(caType);
		}
    }


    public DirContext getConnection(String caType) throws IDAException
    {
        long beginTime = System.currentTimeMillis();
        log.info ( "BEGIN INPARAM:String caType=" + caType);
        String serverAdd="";
        int    tPort=0;
        String userName="";
        String passWord="";
        String keystore="";
        DirContext ctx = null;

        // Filled with the URL, the context factory, optional credentials and, for ldaps, the
        // socket settings, then handed once to InitialDirContext.
        Hashtable env = new Hashtable();

        InternalConfig.getInstance();
        if (caType.equalsIgnoreCase("PRI")) {
            serverAdd = ldapConfig.getLdapServerAddress();
            if (serverAdd == null || serverAdd.equals("")){
                throw new IDAException("获取目录服务器IP地址失败");
            }

            tPort = ldapConfig.getLdapPort();
            userName = ldapConfig.getLdapUser();
            passWord = ldapConfig.getLdapPassword();
            keystore = ldapConfig.getAdKeyStore();

            // Over ldaps the configured port must be the TLS port of the directory; a plain LDAP
            // port fails in the handshake.
            env.put(Context.PROVIDER_URL, scheme() + ldapConfig.getLdapServerAddress() + ":" + tPort);
        } else {
            serverAdd = extLdapConfig.getExtLdapServerAddress();
            if (serverAdd == null || serverAdd.equals("")){
                throw new IDAException("获取目录服务器IP地址失败");
            }

            tPort = extLdapConfig.getExtLdapPort();
            userName = extLdapConfig.getExtLdapUser();
            passWord = extLdapConfig.getExtLdapPassword();
            keystore = extLdapConfig.getExtAdKeyStore();

            env.put(Context.PROVIDER_URL, scheme() + extLdapConfig.getExtLdapServerAddress() + ":" + tPort);
        }

        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

        // Simple bind needs both values; if either is null, no security keys are set and the bind
        // is anonymous.
        if (userName != null && passWord != null){
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, userName);
            env.put(Context.SECURITY_CREDENTIALS, passWord);
        }

        // Over ldaps the keystore is the trust store of this connection only, read as the JVM
        // reads javax.net.ssl.trustStore; an unreadable one fails as the connection does.
        if (scheme().equals("ldaps://")) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                InputStream in = new FileInputStream(keystore);
                try {
                    // No password is passed, so the file is opened only to read its trusted
                    // certificates.
                    trustStore.load(in, null);
                } finally {
                    in.close();
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), null);
                // Must be set before InitialDirContext below, because JNDI asks getDefault for the
                // factory while it connects on this thread.
                socketFactory.set(sslContext.getSocketFactory());
            } catch (Exception ex) {
                log.error("",ex );
                throw new IDAException("连接目录服务器失败",ex);
            }
            // JNDI is given this class's name and calls its static getDefault, which returns the
            // factory stored for the current thread.
            env.put("java.naming.ldap.factory.socket", ADLDAPOperation.class.getName());
            env.put("java.naming.security.protocol", "ssl");
        }

        try {
            ctx = new InitialDirContext(env);
        } catch (NamingException ex) {
            log.error("",ex );
            throw new IDAException("连接目录服务器失败",ex);
        } finally {
            // Runs whether or not the connect succeeds, so a later plain connection on a pooled
            // thread never picks up this factory.
            socketFactory.remove();
        }
        if (ctx == null){
            throw new IDAException("连接目录服务器失败");
        }
        
        long endTime = System.currentTimeMillis() - beginTime ;
        log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:DirContext=" +ctx);
        return ctx;
    }


    //向目录服务器中发布数据
    protected void add(String entryDN, Attributes attrs) throws IDAException {
        // Rejects a null or blank DN and null attributes before touching the server; a rejected
        // entry or a server error becomes IDAException.
        long beginTime = System.currentTimeMillis() ;
        log.info ( "BEGIN INPARAM:String entryDN=" + entryDN  +", Attributes attrs=" + attrs   );
        if (entryDN == null || entryDN.trim().equals("")){
            throw new IDAException("发布实体节点DN为空");
        }

        if (attrs == null){
            throw new IDAException("发布实体节点属性集为空");
        }

        try {
            ctx.createSubcontext(entryDN,attrs);
        } catch (NamingException ex) {
            log.error("", ex);
            throw new IDAException("向目录服务器添加节点失败", ex);
        }
        long endTime = System.currentTimeMillis() - beginTime ;
        log.info ( "END TOTALTIME:" + endTime + " ");
        return ;
    }


    //修改目录服务器中的数据
    protected void modify(String name,int mode,Attributes attris) throws IDAException {
        // mode is passed straight to DirContext.modifyAttributes, so it must be one of
        // DirContext.ADD_ATTRIBUTE, REPLACE_ATTRIBUTE or REMOVE_ATTRIBUTE. Failures are wrapped in
        // IDAException.
        long beginTime = System.currentTimeMillis() ;
        log.info ( "BEGIN INPARAM:String name=" + name  +", int mode=" + mode
        +", Attributes attris=" + attris   );
        try {
            ctx.modifyAttributes(name,mode,attris);
        } catch (NamingException ex) {
            log.error("", ex);
            throw new IDAException("修改目录服务器节点信息失败", ex);
        }
        long endTime = System.currentTimeMillis() - beginTime ;
        log.info ( "END TOTALTIME:" + endTime + " ");
        return ;
    }


    //关闭目录服务器
    protected void closeConnection() throws IDAException {
        // Does nothing when no context was opened. The context is not set to null afterwards, so
        // the other operations must not be used after this call.
        long beginTime = System.currentTimeMillis() ;
        log.info ( "BEGIN INPARAM:" );
        if(ctx != null){
            try{
                ctx.close();
            }catch(NamingException ex){
                log.error("", ex);
                throw new IDAException("关闭目录服务器失败", ex);
            }
        }
        long endTime = System.currentTimeMillis() - beginTime ;
        log.info ( "END TOTALTIME:" + endTime + " ");
        return ;
    }

    //删除目录服务器中的数据
    protected void delete(String entryDN) throws IDAException {
        // Removes a single entry by DN; blank or null DNs are refused with the same message add
        // uses.
        long beginTime = System.currentTimeMillis() ;
        log.info ( "BEGIN INPARAM:String entryDN=" + entryDN );
        if (entryDN == null || entryDN.trim().equals("")){
            throw new IDAException("发布实体节点DN为空");
        }

        try {
            ctx.destroySubcontext(entryDN);
        } catch (NamingException ex) {
            log.error("", ex);
            throw new IDAException("删除目录服务器节点信息失败", ex);
        }
        long endTime = System.currentTimeMillis() - beginTime ;
        log.info ( "END TOTALTIME:" + endTime + " ");
    }


    //判断目录服务器中是否存在指定DN对象
    protected NamingEnumeration IsExistEntry(String entryDN) {
    	// Does not answer yes or no. It returns the enumeration of a base-object search, and null
    	// both when entryDN is null and when the search fails (for example, when no such entry
    	// exists). Callers must therefore treat null as "not found".
    	long beginTime = System.currentTimeMillis() ;
    	log.info ( "BEGIN INPARAM:String entryDN=" + entryDN);
        NamingEnumeration tResults = null;
        // A null DN skips the search and gives the same null result as a failed lookup.
        if(entryDN== null){
        	long endTime = System.currentTimeMillis() - beginTime ;
        	log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:NamingEnumeration=" +null);
        	return null;
        }
        SearchControls tConstraints = null;
        try {
            tConstraints = new SearchControls ( );
            //对创建好的对象重新设置其搜索范围为当前节点
            //经查询javax的文档可知，当SearchControls.setSearchScope
            //函数中参数为0时，它只搜索当前节点
            tConstraints.setSearchScope ( 0 );
            //进行查询操作，查询在current对应的节点进行
            tResults = ctx.search (entryDN,
                            "(objectclass=*)",
                            tConstraints );
        } catch ( NamingException e ) {
            // The NamingException is logged and swallowed, so a missing entry and a lost
            // connection look the same to the caller.
            log.error("", e);
            long endTime = System.currentTimeMillis() - beginTime ;
        	log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:NamingEnumeration=" +null);
            return null;
        }
        long endTime = System.currentTimeMillis() - beginTime ;
        log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:NamingEnumeration=" +tResults);
        return tResults;
    }

    /**
     * Static, with no arguments, so that JNDI can call it as a SocketFactory supplier. It returns
     * null on any thread where getConnection is not in the middle of connecting.
     */
    public static SocketFactory getDefault() {
        return socketFactory.get();
    }

    /**
     * The directory URL scheme: AD over ldaps; LDAPOperation connects over plain ldap.
     */
    protected String scheme() {
        // Used both to build PROVIDER_URL and to decide whether the ldaps trust-store setup runs.
        return "ldaps://";
    }
}
