/*
 * CRL model entity tagged "crl" for LdapIssue.issueCrl. crlType defaults to "subCrl", which
 * selects the sub-CRL directory path there; any other value selects the all-CRL path, and null
 * makes issueCrl throw. cdpId defaults to -1 and is copied to the directory entity unchanged.
 */
package cn.com.talvevo.pki.ca.issue.dao.model;

public class CrlEntity extends AbstractEntity {
    private long cdpId = -1;
    
    private String crlType = "subCrl";
    private boolean deltaCrl;
    
    public boolean isDeltaCrl() {
        return deltaCrl;
    }

    public void setDeltaCrl(boolean deltaCrl) {
        this.deltaCrl = deltaCrl;
    }

    public CrlEntity() {
        super.setEntityType("crl");
    }

    public long getCdpId() {
        return cdpId;
    }

    public void setCdpId(long cdpId) {
        this.cdpId = cdpId;
    }

    public String getCrlType() {
        return crlType;
    }

    public void setCrlType(String crlType) {
        this.crlType = crlType;
    }
}
