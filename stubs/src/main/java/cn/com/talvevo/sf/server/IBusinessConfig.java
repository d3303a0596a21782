// Stand-in for the outside server framework (cn.com.talvevo.sf.server): business set-up a server
// runs before it serves.
package cn.com.talvevo.sf.server;

public interface IBusinessConfig {

	void initBusinessConfig() throws Exception;
}
