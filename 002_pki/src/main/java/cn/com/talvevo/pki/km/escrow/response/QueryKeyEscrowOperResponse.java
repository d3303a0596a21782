package cn.com.talvevo.pki.km.escrow.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;

public class QueryKeyEscrowOperResponse extends Response {

	/**
	 * A raw list whose element type is not fixed here; callers must cast each element.
	 */
	private List keyEscrowOpers;
	
	/**
	 * @return Returns the keyEscrowOpers.
	 */
	public List getKeyEscrowOpers() {
		return keyEscrowOpers;
	}

	/**
	 * @param keyEscrowOpers The keyEscrowOpers to set.
	 */
	public void setKeyEscrowOpers(List keyEscrowOpers) {
		this.keyEscrowOpers = keyEscrowOpers;
	}

}
