/*
 * Query whose parameters come as a names array plus a values array.
 */
package cn.com.talvevo.pki.ca.cert.manager.query;

public interface INamedQuery extends IQuery {
    public String[] getNames();
    public Object[] getParams();
}
