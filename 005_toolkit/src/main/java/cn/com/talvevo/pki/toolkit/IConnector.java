package cn.com.talvevo.pki.toolkit;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;

/**
 * <P>
 * IConnector ra sdk的连接器接口
 * <P>
 * 
 */
public interface IConnector
{
	/** 执行业务请求 */
	public Object doBusiness(Request request) throws Exception;

	/**
	 * clear and setOperator have no shown contract. Their behaviour is left to each
	 * implementation.
	 */
	public void clear();
	
	public void setOperator(Operator operator);
}
