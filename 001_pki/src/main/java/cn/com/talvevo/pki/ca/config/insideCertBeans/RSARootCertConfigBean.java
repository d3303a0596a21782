package cn.com.talvevo.pki.ca.config.insideCertBeans;

/**
 * 内部RSA根证书配置(InsideRSACertConfig.xml).
 */
public class RSARootCertConfigBean {
	private static RSARootCertConfigBean bean;
	private String insideRSASubject;
	/**
	 * This is stored as the raw text, not as a boolean. It is null until set, and nothing here
	 * checks its value.
	 */
	private String useOldKeyUpd;

	private RSARootCertConfigBean() {
	}

	public static synchronized RSARootCertConfigBean getInstance() {
		if (bean == null) {
			bean = new RSARootCertConfigBean();
		}
		return bean;
	}

	public String getInsideRSASubject() {
		return insideRSASubject;
	}

	public void setInsideRSASubject(String insideRSASubject) {
		this.insideRSASubject = insideRSASubject;
	}

	public String getUseOldKeyUpd() {
		return useOldKeyUpd;
	}

	public void setUseOldKeyUpd(String useOldKeyUpd) {
		this.useOldKeyUpd = useOldKeyUpd;
	}

	@Override
	public String toString() {
		return "RSARootCertConfigBean ["
				+ "insideRSASubject=" + insideRSASubject
				+ ", useOldKeyUpd=" + useOldKeyUpd + "]";
	}

}
