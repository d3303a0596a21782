/*
 * Keeps two day counts as unparsed strings in one lazily created instance. getInstance hands that
 * same object to every caller, so a value set once is seen everywhere.
 */
package cn.com.talvevo.pki.ca.config.ucaselfbeans;

public class UpdateLimitPolicyBean {

    /**
     * Both fields are stored exactly as given, with no number or range check. They stay null until
     * set, and callers must parse them themselves.
     */
    private String beforeInvalidationDays;
    private String afterInvalidationDays;

    private static UpdateLimitPolicyBean bean;

    /**
     * The first call creates the instance and later calls return it.
     */
    public static UpdateLimitPolicyBean getInstance() {
        if ( bean == null ) {
            bean = new UpdateLimitPolicyBean();
        }

        return bean;
    }

    /**
     * @return the beforeInvalidationDays
     */
    public String getBeforeInvalidationDays() {
        return this.beforeInvalidationDays;
    }

    /**
     * @param beforeInvalidationDays the beforeInvalidationDays to set
     */
    public void setBeforeInvalidationDays( String beforeInvalidationDays ) {
        this.beforeInvalidationDays = beforeInvalidationDays;
    }

    /**
     * @return the afterInvalidationDays
     */
    public String getAfterInvalidationDays() {
        return this.afterInvalidationDays;
    }

    /**
     * @param afterInvalidationDays the afterInvalidationDays to set
     */
    public void setAfterInvalidationDays( String afterInvalidationDays ) {
        this.afterInvalidationDays = afterInvalidationDays;
    }

}
