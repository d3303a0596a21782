// Stand-in for the outside server framework (cn.com.talvevo.sf.control): a handler bean, named by
// the request type it serves.
package cn.com.talvevo.sf.control;

public interface IBusinessHandler {

	Object dealRequest(Object requestData, BSession session);
}
