/*
 * Connects to an LDAP directory through JNDI and makes sure that a base DN and every one of its
 * ancestors exists as an entry. getConnection builds a DirContext from the configured host and
 * port, plus simple-bind credentials when they are given. checkBaseDN splits the DN at its commas
 * into RDNs and escapes each with formatRDN. It then walks from the top-level RDN down, probing
 * each partial DN with an object-scope search and calling addEntry for any that is missing.
 * addEntry chooses objectClass values and naming attributes from the RDN's attribute type, and add
 * makes the createSubcontext call, wrapping JNDI failures in IDAException.
 */
package cn.com.talvevo.pki.ca.devicecheck.manager.impl;

import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.devicecheck.manager.ILDAPTestManager;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.Hashtable;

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

public class LDAPTestManager implements ILDAPTestManager {

	@Override
	public DirContext getConnection(DistributeConfigBean ldapConfig)
			throws IDAException {
		DirContext ctx = null;
		Hashtable env = new Hashtable();
		String serverAdd = ldapConfig.getLdapServerAddress();
		if (serverAdd == null || serverAdd.equals(""))
			throw new IDAException(
					em
							.getErrDesc("m.deviceTestManager.LDAPConConfErr"));
		int tPort = ldapConfig.getLdapPort();
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + serverAdd + ":" + tPort);

		String userName = ldapConfig.getLdapUser();
		String passWord = ldapConfig.getLdapPassword();
		// Simple bind is configured only when both user and password are non-null; otherwise the
		// context is created without credentials.
		if (userName != null && passWord != null) {
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, userName);
			env.put(Context.SECURITY_CREDENTIALS, passWord);
		}
		try {
			// Creating the context contacts the server, so an unreachable host or a rejected bind
			// shows up here as a NamingException, which is rethrown with its message.
			ctx = new InitialDirContext(env);
		} catch (NamingException ex) {
			throw new IDAException(ex.getMessage(), ex);
		}
		if (ctx == null){
			throw new IDAException(
					em
							.getErrDesc("m.deviceTestManager.LDAPConConfErr"));
		}
		return ctx;
	}

	@Override
	public void addEntry(String dn, DirContext ctx) throws IDAException {
		// The attribute type is the text before the first '=', lower-cased, and the value runs
		// from there to the first comma, or to the end when there is none. For "ou=Sales,o=Acme"
		// this gives "ou" and "Sales". A dn with no '=' makes substring throw.
		String headInfo = dn.substring(0, dn.indexOf("=")).toLowerCase();
		String value = "";
		if (dn.indexOf(",") == -1){
			value = dn.substring(dn.indexOf("=") + 1);
		}else{
			value = dn.substring(dn.indexOf("=") + 1, dn.indexOf(","));
		}
		
		// Each branch builds a case-insensitive attribute set whose objectClass is top plus a
		// class that matches the RDN type. A type not listed here matches no branch, and nothing
		// is created.
		if (headInfo.trim().equals("c")) {
			// add country
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("country");
			atts.put(att);
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("l") || headInfo.trim().equals("st")
				|| headInfo.trim().equals("street")) {
			// add locality
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("locality");
			atts.put(att);
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("o")) {
			// add organization
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("organization");
			atts.put(att);
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("ou")) {
			// add organizationalUnit
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("organizationalUnit");
			atts.put(att);
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("cn")) {
			// add inetOrgPerson
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("inetOrgPerson");
			att.add("idaPerson");
			atts.put(att);
			// Person entries get both cn and sn; sn is the value with its backslash escapes before
			// '=' and ',' removed.
			atts.put(new BasicAttribute("cn", value)); 
			atts.put(new BasicAttribute("sn", unFormatRDN(value)));
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("sn")) {
			// add inetOrgPerson
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("inetOrgPerson");
			att.add("idaPerson");
			atts.put(att);
			// Only cn is put here; this branch adds no sn attribute.
			atts.put(new BasicAttribute("cn", value));
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("dc")) {
			// add dc
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("domain");
			atts.put(att);
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("uid")) {
			// add uid
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("inetOrgPerson");
			att.add("idaPerson");
			atts.put(att);
			atts.put(new BasicAttribute("sn", unFormatRDN(value)));
			atts.put(new BasicAttribute("cn", value));
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("e")) {
			// add e
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("email");
			atts.put(att);
			this.add(dn, atts, ctx);
		} else if (headInfo.trim().equals("t")) {
			// add t
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("titleObject");
			atts.put(att);
			this.add(dn, atts, ctx);
		}
	}

	protected void add(String entryDN, Attributes attrs, DirContext ctx)
			throws IDAException {
		// Both the DN and the attribute set are checked before the directory is called. Any
		// NamingException, including one for an entry that already exists, becomes an IDAException
		// with the insert-error message.
		if (entryDN == null || entryDN.trim().equals(""))
			throw new IDAException(
					em
							.getErrDesc("m.deviceTestManager.DNIsNull"));
		if (attrs == null)
			throw new IDAException(
					em
							.getErrDesc("m.deviceTestManager.LDAPAttr"));
		try {
			ctx.createSubcontext(entryDN, attrs);
		} catch (NamingException ex) {
			throw new IDAException(
					em
							.getErrDesc("m.deviceTestManager.LDAPInsErr"),
					ex);
		}
	}

	/**
	 * Reverses formatRDN's escaping: the regex matches a backslash followed by '=' or ',', so a\=b
	 * becomes a=b.
	 */
	public static String unFormatRDN(String rdn) {
		String rdnString = rdn;
		rdnString = rdnString.replaceAll("\\\\=", "=");
		rdnString = rdnString.replaceAll("\\\\,", ",");
		return rdnString;
	}

	/**
	 * Escapes '=' and ',' only after the first '=', leaving the attribute type untouched: cn=a=b
	 * becomes cn=a\=b. Input with no '=' is returned unchanged.
	 */
	public String formatRDN(String rdn) {

        String rdnString = rdn;

        String beforeStr = null;

        String afterStr = null;

        int strAt = (-1);

        if ((strAt = rdnString.indexOf("=")) != -1) {

            beforeStr = rdnString.substring(0, strAt + 1);

            afterStr = rdnString.substring(strAt + 1);

            afterStr = afterStr.replaceAll("=", "\\\\=");

            afterStr = afterStr.replaceAll(",", "\\\\,");

            rdnString = beforeStr + afterStr;

        }

        return rdnString;

    }
	
	@Override
	public void checkBaseDN(String baseDN, DirContext ctx)
	throws IDAException {

		// A non-null result means the DN was found, so nothing is created. A null result, which
		// IsExistEntry returns on any NamingException, starts the build.
		NamingEnumeration ne = this
				.IsExistEntry(baseDN, ctx);

		if (ne == null) {

			ArrayList dnList = new ArrayList();

			String tDN = baseDN;

			// Splits at every comma into RDNs in leaf-first order: ou=a,o=b,c=x yields ou=a and
			// o=b inside the loop, and the remaining c=x is added after it.
			while (tDN.indexOf(",") != -1) {

				dnList.add(this.formatRDN(tDN.substring(0, tDN.indexOf(","))));

				tDN = tDN.substring(tDN.indexOf(",") + ",".length(), tDN
						.length());

			}

			dnList.add(this.formatRDN(tDN));

			String entryDN = null;

			StringBuffer entryDNBF = null;

			int tCount = 0;

			int tSize = dnList.size();

			// create missing entries from the top level down
			for (int i = tSize - 1; i >= 0; i--) {

				entryDNBF = new StringBuffer();

				// The first pass uses the top RDN alone, and each later pass prepends the next RDN
				// to the previous DN. The example above checks c=x, then o=b,c=x, then
				// ou=a,o=b,c=x, so a parent is always created before its child.
				if (tCount == 0) {

					entryDNBF.append((String) dnList.get(i));

				} else {

					entryDNBF.append((String) dnList.get(i));

					entryDNBF.append(",");

					entryDNBF.append(entryDN);

				}

				tCount += 1;

				entryDN = entryDNBF.toString().trim();

				NamingEnumeration e = null;

				e = this.IsExistEntry(entryDN, ctx);

				if (e == null) {

					this.addEntry(entryDN, ctx);

				}

			}

		}
	}

	/**
	 * An object-scope search with filter (objectclass=*) reads only the named entry, and the
	 * enumeration is returned without being iterated. Null stands for either a null DN or any
	 * NamingException, such as the entry not existing.
	 */
	protected NamingEnumeration IsExistEntry(String entryDN, DirContext ctx)
	throws IDAException {
		NamingEnumeration tResults = null;
		if (entryDN == null){
			return null;
		}
		try {
			SearchControls tConstraints = new SearchControls();
			tConstraints.setSearchScope(SearchControls.OBJECT_SCOPE);
			tResults = ctx.search(entryDN, "(objectclass=*)", tConstraints);
			return tResults;
		} catch (NamingException e) {
			return null;
		}
	}
}
