package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;

/**
 * 模板自定的CA签名算法(如SHA256withRSAEncryption, SM3withSM2Encryption).
 */
public class CASignAlgPolicy implements IPolicy {

	/**
	 * The name defaults to the simple class name, and PolicySet uses it as the key unless the
	 * template gives an alias. useCASignAlg starts false and caSignAlg starts null.
	 */
	private String name = "CASignAlgPolicy";
	private boolean useCASignAlg;
	private String caSignAlg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isUseCASignAlg() {
		return useCASignAlg;
	}

	public void setUseCASignAlg(boolean useCASignAlg) {
		this.useCASignAlg = useCASignAlg;
	}

	public String getCaSignAlg() {
		return caSignAlg;
	}

	public void setCaSignAlg(String caSignAlg) {
		this.caSignAlg = caSignAlg;
	}
}
