/*
 * Contract for obtaining one stored key of a given algorithm and key size.
 */
package cn.com.talvevo.pki.km.key.handler.util;

import cn.com.talvevo.pki.km.key.dao.model.Storedkey;

public interface IKeyCatcher {
	public Storedkey getRequireKey(String keyAlg,int keySize) throws Exception;
}
