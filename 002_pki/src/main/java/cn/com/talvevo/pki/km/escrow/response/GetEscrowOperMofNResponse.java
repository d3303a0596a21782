package cn.com.talvevo.pki.km.escrow.response;

import cn.com.talvevo.pki.core.Response;

/**
 * Carries the M of N escrow policy: M officers out of N must verify before a key is recovered.
 */
public class GetEscrowOperMofNResponse extends Response {

	/**
	 * M and N are numeric text, not ints, so callers parse them.
	 */
	private String m;

	private String n;

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}
}
