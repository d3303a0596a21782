// Stand-in for the outside server framework (cn.com.talvevo.sf.control): a request object that
// names its request type.
package cn.com.talvevo.sf.control;

public interface IRequest {

	String getReqType();
}
