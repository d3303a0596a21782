// Stand-in for the outside crypto toolkit's device configuration (PKCS#11 settings of a hardware session).
package cn.com.talvevo.ida.util.pki;

public class PKIToolConfig {

	private String p11Config;

	private String p11Library;

	private String p11Password;

	private String p11ProviderName;

	private String p11SlotListIndex;

	public PKIToolConfig(String p11Config, String p11Library, String p11Password, String p11ProviderName,
			String p11SlotListIndex) {
		this.p11Config = p11Config;
		this.p11Library = p11Library;
		this.p11Password = p11Password;
		this.p11ProviderName = p11ProviderName;
		this.p11SlotListIndex = p11SlotListIndex;
	}

	public String getP11Config() {
		return p11Config;
	}

	public String getP11Library() {
		return p11Library;
	}

	public String getP11Password() {
		return p11Password;
	}

	public String getP11ProviderName() {
		return p11ProviderName;
	}

	public String getP11SlotListIndex() {
		return p11SlotListIndex;
	}
}
