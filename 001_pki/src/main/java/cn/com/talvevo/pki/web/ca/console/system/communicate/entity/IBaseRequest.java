/*
 * A contract for console requests: `send` delivers the request over a connection and returns the
 * raw reply bytes, and `setParam` fills its fields from name-value strings.
 */
package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.ConnectEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.sf.control.IRequest;

import java.util.Map;

public interface IBaseRequest extends IRequest {
	public byte[] send(ConnectEntity ce) throws MaintenanceException;
	public void setParam(Map<String,String> map) throws MaintenanceException;
}
