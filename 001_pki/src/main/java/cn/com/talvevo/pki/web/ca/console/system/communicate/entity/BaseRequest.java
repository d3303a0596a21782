/*
 * Base class for console requests that send themselves through a connector and fill their own
 * fields from a name-to-value string map. `send` copies the connection settings into a
 * `Configuration`, gets a connector for it, and passes this request object to `doBusiness`,
 * returning the reply as bytes. Failures are wrapped in `MaintenanceException`, which carries a
 * context map with the request's class name. `setParam` uses reflection to call each field's
 * setter with the matching map value.
 */
package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

import cn.com.talvevo.common.client.Configuration;
import cn.com.talvevo.common.client.ConnectorFactory;
import cn.com.talvevo.common.client.IConnector;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.ConnectEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest implements IBaseRequest {

	@Override
	public byte[] send(ConnectEntity ce) throws MaintenanceException {
		// Context attached to any exception thrown from here; it starts with the concrete class
		// name.
		Map<String,String> runtimeEnVar = new HashMap<String, String>();
		runtimeEnVar.put("classname", this.getClass().getName());
		if(ce == null)
		{
			throw new MaintenanceException("连接信息为空",runtimeEnVar);
		}
		Configuration config = transToConfiguration(ce); 
		
		IConnector ic = ConnectorFactory.getConnector(config);
		byte []res = null;
		try
		{
			// The connector's result is cast to `byte[]`; a result of another type throws
			// `ClassCastException`, which is caught and wrapped below like any other error.
			res = (byte[])ic.doBusiness(this);
			
		} catch (Exception e) {
			if(res != null)
			{
				try
				{
					runtimeEnVar.put("res", new String(res, "UTF-8"));
				}
				catch(UnsupportedEncodingException e1)
				{
					runtimeEnVar.put("res", new String(res));
				}
			}
			
			// The request type is added to the context map so a failed send can be traced to its
			// message type.
			runtimeEnVar.put("resType", this.getReqType());
			throw new MaintenanceException("发送报文错误", e,runtimeEnVar);
		}
		return res;
	}
	
	/**
	 * Copies the fields one by one; the connector sees only these seven settings.
	 */
	private Configuration transToConfiguration(ConnectEntity ce)
	{
		Configuration config = new Configuration();
		config.setIp(ce.getIp());
		config.setLocal(ce.isLocal());
		config.setPort(ce.getPort());
		config.setType(ce.getType());
		config.setTimeout(ce.getTimeout());
		config.setContextFactoryName(ce.getContextFactoryName());
		config.setControllerName(ce.getControllerName());
		return config;
	}

	@Override
	public void setParam(Map<String,String> map) throws MaintenanceException
	{
		Class clazz = this.getClass();
		// `getDeclaredFields` returns only the fields declared by the concrete subclass, so
		// inherited fields are never filled.
		Field fields[] = clazz.getDeclaredFields();
		if(fields == null){
			return ;
		}
		
		for(int i = 0;i < fields.length;i++)
		{
			String attrname = fields[i].getName();
			String attrvalue = map.get(attrname);
			// Map keys without a matching field are ignored, and fields missing from the map keep
			// their current value.
			if(attrvalue == null){
				continue;
			}
			String attrLetter = attrname.substring(0,1).toUpperCase();
			// The setter name is built from the field name, for example field `port` becomes
			// `setPort`.
			String setMethodName = "set" + attrLetter + attrname.substring(1);
			
			try
			{
				Method setMethod = clazz.getMethod(setMethodName,fields[i].getType());
				// Needs a public setter whose parameter type equals the field type; the value
				// passed is always a String, so a setter for a non-String field fails and is
				// wrapped below.
				setMethod.invoke(this, attrvalue);
			}
			catch(Exception e)
			{
				// The whole input map becomes the exception's context.
				throw new MaintenanceException("复制错误",e,map);
			}
			
		}
		
	}

}
