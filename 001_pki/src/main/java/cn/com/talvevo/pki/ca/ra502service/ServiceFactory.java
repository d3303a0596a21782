/*
 * Maps an operation name to a new handler for that operation and creates a fresh instance on each
 * call. The name is matched exactly, case included, by a chain of equals checks. A name that
 * matches nothing throws IDAException with the unknown-service code and its description from
 * ExceptionManager. A null name throws NullPointerException at the first check.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

/**
 * 502服务工厂
 */
public class ServiceFactory {
	public static IRA502Service newServiceInstance(String operation)
			throws IDAException {
		if (operation.equals("RACTMLUPDATE")) {
			return new RASystemInfoUpdate();
		}
		else if(operation.equals("CERTREVOKE")) {
			return new CertRevokeService();	
		}
		else if(operation.equals("CERTUNHOLD")) {
			return new CertUnholdService();
		}
		else if (operation.equals("CERTREQUST")) {
			return new CertReqService();
		}
		else if (operation.equals("CERTDOWNLOAD")) {
			return new CertDownloadService();
		}
		else if(operation.equals("AUTHCODEUPDATE")) {
			return new CodeUPDService();
		}
		else if(operation.equals("CRLQUERY")) {
			return new CrlQueryService();
		}
		else if(operation.equals("CERTQUERY")) {
			// The CERTQUERY operation is answered by StateUpdateService, which runs a certificate
			// query by serial number.
			return new StateUpdateService();
		}
		else if (operation.equals("CERTHOLD")) {
			return new CertHoldService();
		}
		else if (operation.equals("CERTUPDATE")) {
			return new CertUpdateService();
		}
		else if (operation.equals("CERTREQDOWN")) {
			return new CertReqDownloadService();
		}
		
		ExceptionManager em = ExceptionManager.getInstance();
		throw new IDAException(ErrorCodeConstant.UNKNOW_SERVICE_ERROR, em.getErrDesc(ErrorCodeConstant.UNKNOW_SERVICE_ERROR));
	}
	

}
