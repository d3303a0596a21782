/*
 * Declares one lookup that returns a single record for a query object.
 */
package cn.com.talvevo.pki.audit.privilege.dao;

public interface ISystemCertDao {
	public Object queryForObject(Object obj) throws Exception;
}
