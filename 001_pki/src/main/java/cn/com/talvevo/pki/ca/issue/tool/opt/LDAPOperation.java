package cn.com.talvevo.pki.ca.issue.tool.opt;

import cn.com.talvevo.pki.core.IDAException;

/**
 * Connection to the LDAP directory (plain ldap://) named in the distribution config of a CA type,
 * opened in the constructor, with the directory operations of ADLDAPOperation that LDAPStore uses.
 */
public class LDAPOperation extends ADLDAPOperation
{
    public LDAPOperation(String caType) throws IDAException {
        super(caType);
    }

    /**
     * Only the scheme differs from ADLDAPOperation. All directory calls are inherited.
     */
    protected String scheme() {
        return "ldap://";
    }
}
