package cn.com.talvevo.pki.ca.config.ucaselfbeans;

/**
 * All settings are kept as raw strings, including ports and validity values, so callers must parse
 * and validate them themselves.
 */
public class SelfPolicyBean {

    /**
     * Stored as text, so a non-numeric or empty value is only caught where the port is parsed.
     */
    private String crlPort;
    private String selfPort;
    private String selfOperator;
    private String logoText;
    /**
     * Kept as text; no range or format is enforced here.
     */
    private String updateValidity;
    private String validityPolicy;
    private String updateRetainKey;
    private String downCertMode;
    /**
     * 自注册页面UKEY显示类型
     */
    private String cspShowType;
    private String cspSpecifyShow;
    private String cspSpecifyNoShow;

    private static SelfPolicyBean bean;

    /**
     * Lazy singleton without synchronization; concurrent first calls may create more than one
     * instance, with the last assignment winning.
     */
    public static SelfPolicyBean getInstance() {
        if ( bean == null ) {
            bean = new SelfPolicyBean();
        }
        return bean;
    }

    /**
     * @return the logoText
     */
    public String getLogoText() {
        return this.logoText;
    }
    /**
     * @param logoText the logoText to set
     */
    public void setLogoText( String logoText ) {
        this.logoText = logoText;
    }
    /**
     * @return the updateValidity
     */
    public String getUpdateValidity() {
        return this.updateValidity;
    }
    /**
     * @param updateValidity the updateValidity to set
     */
    public void setUpdateValidity( String updateValidity ) {
        this.updateValidity = updateValidity;
    }
    /**
     * @return the validityPolicy
     */
    public String getValidityPolicy() {
        return this.validityPolicy;
    }
    /**
     * @param validityPolicy the validityPolicy to set
     */
    public void setValidityPolicy( String validityPolicy ) {
        this.validityPolicy = validityPolicy;
    }
    /**
     * @return the cspShowType
     */
    public String getCspShowType() {
        return this.cspShowType;
    }
    /**
     * @param cspShowType the cspShowType to set
     */
    public void setCspShowType( String cspShowType ) {
        this.cspShowType = cspShowType;
    }
    /**
     * @return the cspSpecifyShow
     */
    public String getCspSpecifyShow() {
        return this.cspSpecifyShow;
    }
    /**
     * @param cspSpecifyShow the cspSpecifyShow to set
     */
    public void setCspSpecifyShow( String cspSpecifyShow ) {
        this.cspSpecifyShow = cspSpecifyShow;
    }
    /**
     * @return the cspSpecifyNoShow
     */
    public String getCspSpecifyNoShow() {
        return this.cspSpecifyNoShow;
    }
    /**
     * @param cspSpecifyNoShow the cspSpecifyNoShow to set
     */
    public void setCspSpecifyNoShow( String cspSpecifyNoShow ) {
        this.cspSpecifyNoShow = cspSpecifyNoShow;
    }

    /**
     * @return the selfOperator
     */
    public String getSelfOperator() {
        return this.selfOperator;
    }

    /**
     * @param selfOperator the selfOperator to set
     */
    public void setSelfOperator( String selfOperator ) {
        this.selfOperator = selfOperator;
    }

    /**
     * @return the selfPort
     */
    public String getSelfPort() {
        return this.selfPort;
    }

    /**
     * @param selfPort the selfPort to set
     */
    public void setSelfPort( String selfPort ) {
        this.selfPort = selfPort;
    }

    /**
     * @return the crlPort
     */
    public String getCrlPort() {
        return this.crlPort;
    }

    /**
     * @param crlPort the crlPort to set
     */
    public void setCrlPort( String crlPort ) {
        this.crlPort = crlPort;
    }

    public String getUpdateRetainKey() {
        return updateRetainKey;
    }
    public void setUpdateRetainKey( String updateRetainKey ) {
        this.updateRetainKey = updateRetainKey;
    }
	/**
	 * @return the downCertMode
	 */
	public String getDownCertMode() {
		return downCertMode;
	}
	/**
	 * @param downCertMode the downCertMode to set
	 */
	public void setDownCertMode(String downCertMode) {
		this.downCertMode = downCertMode;
	}

}
