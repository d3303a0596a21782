/*
 * Query whose positional ? placeholders take their values from getParams.
 */
package cn.com.talvevo.pki.ca.cert.manager.query;

public interface IParamedQuery extends IQuery {
	public Object[] getParams();
}
