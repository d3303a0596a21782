package cn.com.talvevo.pki.toolkit.impl;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.toolkit.IConnector;

/**
 *动态连接器抽象类
 */
public abstract class AbstractConnector implements IConnector{
	
	//操作员信息
	protected Operator operator;
	
	/**
	 *设置操作员信息属性
	 */
	public void setOperator(Operator operator){
		// The operator set here is read by subclasses when building a request; when it stays null,
		// no operator headers are sent.
		this.operator=operator;
	}

	/**
	 *请求处理
	 * 
	 *@param request 请求对象
	 *@throws 异常
	 *@return 协议对象
	 */
	public abstract Object  doBusiness(Request request)throws Exception;

}
