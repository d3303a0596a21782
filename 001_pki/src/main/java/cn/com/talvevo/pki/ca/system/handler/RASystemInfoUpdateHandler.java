/*
 * Answers an RA system-information request with the certificate templates the calling
 * administrator is authorized for and the matching template entities. The handler runs in two
 * steps. prepare only casts the raw request object to RASystemInfoUpdateRequest. doService finds
 * the operator, asks AdminManager for that operator's authorized templates, builds a set of
 * distinct template names, and loads one Ctml per name through the "ctmlBizz" bean. adminManager
 * must be injected through its setter before doService runs, and getErrCode reports the
 * service-level code from RASystemInfoUpdateException.
 */
package cn.com.talvevo.pki.ca.system.handler;

import cn.com.talvevo.pki.ca.AbstractBaseInfo;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.system.RASystemInfoUpdateException;
import cn.com.talvevo.pki.ca.system.request.RASystemInfoUpdateRequest;
import cn.com.talvevo.pki.ca.system.response.RASystemInfoUpdateResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Service of RASystemInfoUpdate
 */
public class RASystemInfoUpdateHandler extends AbstractBaseInfo implements IService {
	private static final Logger log = LoggerFactory.getLogger(RASystemInfoUpdateHandler.class);
	
	/**
	 * Injected through setAdminManager; doService dereferences it without a check, so it must be
	 * set before the first request.
	 */
	private AdminManager adminManager = null;
	
	/**
	 * prepare
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object requestData=" + requestData + ", BSession session=" + session);
		
		RASystemInfoUpdateRequest request = (RASystemInfoUpdateRequest) requestData;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime +  " OUTPARAM:Request=" + request);
		return request;
	}

	/**
	 * doService
	 */
	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		
		Operator operator = null;

		// When a session exists, its "operator" attribute wins and is also copied into the
		// request; without a session the operator already carried by the request is used.
		if (session != null) {
			operator = (Operator) session.getAttribute("operator");
			request.setOperator(operator);
		} else {
			operator = (Operator) request.getOperator();
		}
		
		// The operator must be non-null here; the serial number is upper-cased before it is used
		// as the lookup key.
		String adminCertSn = operator.getOperatorSN().toUpperCase();
		List authorList = null;
		
		try{
			authorList = adminManager.getAuthorizedTemplateList(adminCertSn);
		}
		catch(Exception e){
			log.error("", e);
			// Any failure of the lookup is logged and rethrown as an IDAException with the
			// detailed code "0802".
			throw new IDAException(RASystemInfoUpdateException.GETAUTHORIZEDTEMPLATELIST_FAILED, e);
		}
		
		boolean isDealR16AndR83Ctml = false;
		InternalConfig internalConfig = InternalConfig.getInstance();
        String ctmlName83 = internalConfig.getValue("R83");
        String ctmlName16 = internalConfig.getValue("R16");
        // Filtering applies only when the configured R83 and R16 template names differ; if they
        // are equal, every authorized name is kept.
        if(!ctmlName83.equals(ctmlName16)){
        	isDealR16AndR83Ctml = true;
        }
        
		String[] ctmlNameArr = null;
		if(authorList != null){
			// The array is sized to the full list, so skipped templates leave trailing nulls; with
			// three templates where the second is the R83 one, the array becomes [a, c, null].
			ctmlNameArr = new String[authorList.size()];
			int j = 0;
			for(int i = 0; i < authorList.size(); i++){
				CertTemplateInfo tempCtml = (CertTemplateInfo)authorList.get(i);
				if(isDealR16AndR83Ctml && tempCtml.getCtmlname().equals(ctmlName83)){
					continue;
				}else{
					ctmlNameArr[j] = tempCtml.getCtmlname();
					j++;
				}
			}
		}
		ICtmlManager ctmlBizz = (ICtmlManager) CAApplicationContext.getInstance().getBean("ctmlBizz");

		List ctmlList = new ArrayList();
		Ctml ctml = null;
		int tempId = 0;
		// The map is used as a set keyed by name, so nulls and trailing slots are dropped and a
		// repeated name such as [a, a, b] gives two keys.
		Map map = new HashMap();
		// 去掉数组中的空值
		for (int k = 0; ctmlNameArr != null && k < ctmlNameArr.length; k++) {
			if (ctmlNameArr[k] != null && !"".equals(ctmlNameArr[k])){
				map.put(ctmlNameArr[k], ctmlNameArr[k]);
			}
		}
		// 去掉重复的key的Name
		String[] ctmlArrPram = new String[map.size()];
		// HashMap iteration order is unspecified, so the order of ctmlList need not follow the
		// order of the authorized list.
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			ctmlArrPram[tempId] = map.get(it.next()).toString();
			++tempId;
		}

		if (ctmlArrPram != null) {
			for (int i = 0; i < ctmlArrPram.length; i++) {
				// There is one getCtmlByName call per distinct name, so ctmlList ends with
				// map.size() entries.
				ctml = ctmlBizz.getCtmlByName(ctmlArrPram[i]);
				ctmlList.add(ctml);
			}
		} else {
			authorList = new ArrayList();
		}

		RASystemInfoUpdateResponse response = new RASystemInfoUpdateResponse();
		// This is the unfiltered list, so it still includes any R83 template, and it is null if
		// the manager returned null; the response encodes a null list as a count of "0".
		response.setAuthorizedTemplateList(authorList);
		response.setCtmlList(ctmlList);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime +  " OUTPARAM:Response=" + response);
		return response;
	}

	/**
	 * getErrCode
	 */
	public String getErrCode() {
		// "32" identifies this service as a whole, while detailed failures inside doService carry
		// codes such as "0802".
		return RASystemInfoUpdateException.RASYSTEMINFOUPDATE_SERVICE;
	}

	public AdminManager getAdminManager() {
		return adminManager;
	}

	public void setAdminManager(AdminManager adminManager) {
		this.adminManager = adminManager;
	}
	
}
