// Stand-in for the outside server framework (cn.com.talvevo.sf.control): a response object that
// gives its encoded bytes.
package cn.com.talvevo.sf.control;

public interface IResponse {

	byte[] getEncode();
}
