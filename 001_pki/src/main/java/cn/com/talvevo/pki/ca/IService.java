package cn.com.talvevo.pki.ca;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

/**
 * 基础Service业务接口
 */
public interface IService{
	
	/**
	 * 根据session构建出处理后的请求对象
	 * @param request
	 * @param session
	 * @return
	 * @throws IDAException
	 */
	public Request prepare(Object request,BSession session)throws IDAException;
	
	/**
	 * 根据请求构建出处理后的响应对象
	 * @param request
	 * @param session
	 * @return
	 * @throws IDAException
	 */
	public Response doService(Request request,BSession session) throws IDAException;
	
	/**
	 * 获取业务标识
	 * @return
	 */
	public String getErrCode();
	
	public String getRemark();
	
}
