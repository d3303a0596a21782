/*
 * Opens an LDAPS connection whose server certificate is checked against the configured keystore,
 * and creates directory entries along with any missing ancestors of a DN. getConnection builds a
 * TLS socket factory from that keystore, parks it in a thread-local while InitialDirContext
 * connects, and names this class as the JNDI socket factory so that getDefault hands the factory
 * back. checkBaseDN walks a DN from its root-most component downward, calling IsExistEntry on each
 * prefix and addEntry on the missing ones; addEntry picks objectClass values from the leading
 * attribute type and passes them to add, which calls createSubcontext.
 */
package cn.com.talvevo.pki.ca.devicecheck.manager.impl;

import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.devicecheck.manager.ILDAPTestManager;
import cn.com.talvevo.pki.core.IDAException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * ldap 设备测试实现类
 *
 */
public class ADLDAPTestManager implements ILDAPTestManager {

	// Socket factory of the connection being opened on this thread; JNDI gets it from getDefault.
	private static final ThreadLocal<SocketFactory> socketFactory = new ThreadLocal<SocketFactory>();

	public ADLDAPTestManager() {
	}

	/**
	 * JNDI calls this static method reflectively on the class named in
	 * java.naming.ldap.factory.socket; on a thread that is not inside getConnection's
	 * InitialDirContext call it returns null.
	 */
	public static SocketFactory getDefault() {
		return socketFactory.get();
	}
	
	public DirContext getConnection(DistributeConfigBean ldapConfig) throws IDAException{
		DirContext ctx = null;
		Hashtable env = new Hashtable();
		String serverAdd = ldapConfig.getLdapServerAddress(); 
		// An absent or empty server address is rejected before any other setting is read.
		if(serverAdd == null || serverAdd.equals("")) 
			throw new IDAException(em.getErrDesc("m.deviceTestManager.LDAPConConfErr"));
		else{
			int tPort = ldapConfig.getLdapPort();
    		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    		env.put(Context.PROVIDER_URL, "ldaps://"+ldapConfig.getLdapServerAddress()+":"+tPort);   		
    		String userName = ldapConfig.getLdapUser();
    		String passWord = ldapConfig.getLdapPassword();
    		// Simple authentication is set only when both user and password are non-null;
    		// otherwise no security principal or credentials are put into the environment.
    		if(userName != null && passWord != null){
    			env.put(Context.SECURITY_AUTHENTICATION, "simple");
    			env.put(Context.SECURITY_PRINCIPAL, userName);
    			env.put(Context.SECURITY_CREDENTIALS, passWord);
    		}
    		// A null keystore path makes the FileInputStream constructor throw, and the catch
    		// below turns that into the same configuration error.
    		String keystore=ldapConfig.getAdKeyStore();
    		// The keystore is the trust store of this connection only, read as the JVM reads
    		// javax.net.ssl.trustStore; an unreadable one fails as the connection does.
    		try {
    			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    			InputStream in = new FileInputStream(keystore);
    			try {
    				// Loading with a null password reads the store without checking its integrity.
    				trustStore.load(in, null);
    			} finally {
    				in.close();
    			}
    			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    			tmf.init(trustStore);
    			SSLContext sslContext = SSLContext.getInstance("TLS");
    			sslContext.init(null, tmf.getTrustManagers(), null);
    			// The factory is kept per thread, so concurrent connections that use different
    			// keystores never see each other's factory.
    			socketFactory.set(sslContext.getSocketFactory());
    		} catch (Exception ex) {
    			throw new IDAException(em.getErrDesc("m.deviceTestManager.LDAPConConfErr"), ex);
    		}
    		// The provider loads this class by name and calls its getDefault, which is how the
    		// thread-local factory reaches the connection.
    		env.put("java.naming.ldap.factory.socket", ADLDAPTestManager.class.getName());
    		env.put(Context.SECURITY_PROTOCOL,"ssl");
    		try {
				ctx = new InitialDirContext(env);
			} catch (NamingException ex) {
				throw new IDAException(em.getErrDesc("m.deviceTestManager.LDAPConConfErr"), ex);
			} finally {
				// Removing the factory in finally, whether or not the connection succeeded, leaves
				// nothing on the thread for later calls.
				socketFactory.remove();
			}
			if(ctx == null)
				throw new IDAException(em.getErrDesc("m.deviceTestManager.LDAPConConfErr"));
		}
		return ctx;
	}
	
	/**
	 * 添加条目。
	 * @param dn 		：需要添加项的dn号。
	 * @param ctx   :环境对象 。 
	 * @throws IDAException 
	 */
	public void addEntry(String dn,DirContext ctx) throws IDAException{
		// The attribute type is the text before the first '=', lower-cased, so the dn must contain
		// '='; "OU=Sales,O=Example" gives "ou".
		String headInfo = dn.substring(0,dn.indexOf("=")).toLowerCase();
		String value = "";
		// The value runs up to the first comma, or to the end of a single-component DN;
		// "ou=Sales,o=X" gives "Sales" and "c=CN" gives "CN".
		if(dn.indexOf(",") == -1)
			value = dn.substring(dn.indexOf("=")+1);
		else
			value = dn.substring(dn.indexOf("=")+1,dn.indexOf(","));

		// Each branch sets objectClass by attribute type; a type that matches no branch adds
		// nothing and raises no error.
		if (headInfo.trim().equals("c")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("country");
			atts.put(att);
			add(dn,atts,ctx);
		}
		else if (headInfo.trim().equals("l") ||
				 headInfo.trim().equals("st") ||
				 headInfo.trim().equals("street")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("locality");
			atts.put(att);
			add(dn,atts,ctx);
		}
		else if (headInfo.trim().equals("o")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("organization");
			atts.put(att);
			add(dn,atts,ctx);
		}
		else if (headInfo.trim().equals("ou")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("organizationalUnit");
			atts.put(att);
			add(dn,atts,ctx);
		}
		else if (headInfo.trim().equals("cn")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("person");
			att.add("user");
			atts.put(att);
			atts.put(new BasicAttribute("cn",value));
			atts.put(new BasicAttribute("sn",value));
			String dnTmp = dn.toLowerCase();
			StringTokenizer token=new StringTokenizer(dnTmp,"=,");
			int count=token.countTokens();
			String[] dnItems=new String[count];
			// 逆序保存DN各项，dnItems[0]为最后一个值
			for(int i=count-1; i>=0; i--) {
				dnItems[i]=(String)token.nextElement();
			}
			atts.put(new BasicAttribute("userPrincipalName",value+"@"+dnItems[2]+"."+dnItems[0]));
			atts.put(new BasicAttribute("sAMAccountName",value));
			add(dn,atts,ctx);
		} 
		else if (headInfo.trim().equals("sn")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("person");
			att.add("user");
			atts.put(att);
			atts.put(new BasicAttribute("cn",value));
			add(dn,atts,ctx);
		}		
		else if (headInfo.trim().equals("dc")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("domain");
			atts.put(att);
			add(dn,atts,ctx);
		}		
		else if(headInfo.trim().equals("uid")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("person");
			att.add("user");
			atts.put(att);
			atts.put(new BasicAttribute("sn",value));
			atts.put(new BasicAttribute("cn",value));
			add(dn,atts,ctx);
		}		
		else if(headInfo.trim().equals("e")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("email");
			atts.put(att);
			add(dn,atts,ctx);
		}
		else if(headInfo.trim().equals("t")){
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("titleObject");			
			atts.put(att);
			add(dn,atts,ctx);
		}
	}
	    /*
	     * 添加LDAP条目
	     * @param entryDN			条目名称
	     * @param attrs			BasicAttributes对象，存放一个条目信息的Attribute对象集。
	     * @param ctx			环境对象。
	     * @exception IDAException 异常
	     */
	    protected void add(String entryDN, Attributes attrs,DirContext ctx) throws IDAException
	    {
    		// A null or blank DN and a null attribute set are rejected before the directory is
    		// touched.
    		if (entryDN==null || entryDN.trim().equals(""))  throw new IDAException(em.getErrDesc("m.deviceTestManager.DNIsNull"));
    		if (attrs==null) throw new IDAException(em.getErrDesc("m.deviceTestManager.LDAPAttr"));
	        try {
	            // createSubcontext creates the entry; any NamingException it raises, such as for
	            // an existing entry or a schema violation, is reported as a single insert error.
	            ctx.createSubcontext( entryDN, attrs );
	        } catch (NamingException ex) {
	            throw new IDAException(em.getErrDesc("m.deviceTestManager.LDAPInsErr"), ex);
	        }
	    }
	    
	    /**
		 * 循环添加父节点。
		 * @param baseDN	根dn号。
		 * @param ctx 	环境对象。
		 * @throws IDAException 
		 */
	    public void checkBaseDN(String baseDN,DirContext ctx) throws IDAException {
	        // When the full DN already exists, nothing is created.
	        NamingEnumeration	ne = IsExistEntry(baseDN,ctx);
	        if (ne==null) { 
	        	ArrayList dnList = new ArrayList();
	            String	tDN = baseDN;
	            String entryDN = null;
	            StringBuffer	entryDNBF = null;
	            // Splits on every comma into components, left to right, so "ou=a,o=b,c=x" gives
	            // [ou=a, o=b, c=x]; spaces after commas stay inside the pieces.
	            while ((tDN.indexOf(",") != -1)) {
	        	     dnList.add(tDN.substring(0, tDN.indexOf(",")));
	        	     tDN = tDN.substring((tDN.indexOf(",")+1), tDN.length());
	            }
	            dnList.add(tDN);
	            int 		tCount = 0;
	            int			tSize = dnList.size();
	            // Walks from the root-most component and prefixes one more each round, checking
	            // c=x, then o=b,c=x, then ou=a,o=b,c=x, so parents are created before their
	            // children.
	            for (int i = (tSize - 1); i >= 0; i--) {
	        	     entryDNBF = new StringBuffer();
	        	     if (tCount == 0) {
	        	    	 entryDNBF.append(dnList.get(i));
	        	     } else {
	        	    	 entryDNBF.append(dnList.get(i));
	        	    	 entryDNBF.append(",");
	        	    	 entryDNBF.append(entryDN);
	        	     }
	        	     tCount = tCount +1;
	        	     entryDN = entryDNBF.toString().trim();
	        	     // Each prefix the search cannot find is added; an addEntry failure ends the
	        	     // walk with its exception.
	        	     NamingEnumeration	e = IsExistEntry(entryDN,ctx);
	        	     if (e == null) {
	        	    	 addEntry(entryDN,ctx);
	        	     }
	            } 
	        } 
	    } 
	    /*
		 * 判断该条目是否存在，不存在时返回null。
		 */
	    protected NamingEnumeration IsExistEntry(String entryDN,DirContext ctx) throws IDAException {
		  
			NamingEnumeration tResults = null;
			if (entryDN == null) return null;
			try{
				SearchControls tConstraints = new SearchControls();
		    	// An object-scope search reads only the named entry; any NamingException,
		    	// including no such object, is treated as absent, so a non-null result means the
		    	// entry was found.
		    	tConstraints.setSearchScope(SearchControls.OBJECT_SCOPE);
		    	tResults = ctx.search(entryDN,"(objectclass=*)",tConstraints);
				return tResults;
			}catch (NamingException e){
				return null;
			}
		
	    }
}
