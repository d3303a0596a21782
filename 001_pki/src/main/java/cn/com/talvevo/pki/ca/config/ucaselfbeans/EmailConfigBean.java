package cn.com.talvevo.pki.ca.config.ucaselfbeans;

/**
 * Holds SMTP and mail header settings as plain strings; every field stays null until a setter or
 * the configuration loader fills it.
 */
public class EmailConfigBean {

    private String smtpAddress;
    private String smtpUser;
    private String smtpPWD;

    private String mailFrom;
    private String mailSubject;

    private static EmailConfigBean bean;

    /**
     * Lazy singleton without synchronization; two threads calling this at once can each create a
     * separate instance, and only the last assignment is kept.
     */
    public static EmailConfigBean getInstance() {
        if ( bean == null ) {
            bean = new EmailConfigBean();
        }

        return bean;
    }

    /**
     * @return the smtpAddress
     */
    public String getSmtpAddress() {
        return this.smtpAddress;
    }

    /**
     * @param smtpAddress the smtpAddress to set
     */
    public void setSmtpAddress( String smtpAddress ) {
        this.smtpAddress = smtpAddress;
    }

    /**
     * @return the smtpUser
     */
    public String getSmtpUser() {
        return this.smtpUser;
    }

    /**
     * @param smtpUser the smtpUser to set
     */
    public void setSmtpUser( String smtpUser ) {
        this.smtpUser = smtpUser;
    }

    /**
     * @return the smtpPWD
     */
    public String getSmtpPWD() {
        return this.smtpPWD;
    }

    /**
     * @param smtpPWD the smtpPWD to set
     */
    public void setSmtpPWD( String smtpPWD ) {
        this.smtpPWD = smtpPWD;
    }

    /**
     * @return the mailFrom
     */
    public String getMailFrom() {
        return this.mailFrom;
    }

    /**
     * @param mailFrom the mailFrom to set
     */
    public void setMailFrom( String mailFrom ) {
        this.mailFrom = mailFrom;
    }

    /**
     * @return the mailSubject
     */
    public String getMailSubject() {
        return this.mailSubject;
    }

    /**
     * @param mailSubject the mailSubject to set
     */
    public void setMailSubject( String mailSubject ) {
        this.mailSubject = mailSubject;
    }

}
