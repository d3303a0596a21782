/*
 * Copies ten fields (id, ca_id, name, description, type, kmKeyQty, status, createTime, signServer,
 * policyInfo) between the Ctml entity and the CtmlInfo DAO model, in either direction. It works on
 * a single object or on a whole list. The list forms call the single-object forms once per
 * element. A field added to one direction must also be added to the other, or a round trip will
 * drop it.
 */
package cn.com.talvevo.pki.ca.ctml.manager;

import cn.com.talvevo.pki.ca.ctml.dao.model.CtmlInfo;
import cn.com.talvevo.pki.core.entity.Ctml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CtmlOptTools {
	/**
	 * Ctml --> CtmlInfo
	 */
	public static CtmlInfo ctml2CtmlInfo(Ctml ctml) {
		// A null ctml throws a NullPointerException on the first getter, because nothing here
		// checks for null.
		CtmlInfo ctmlInfo=new CtmlInfo();
		ctmlInfo.setId(ctml.getId());
		ctmlInfo.setCa_id(ctml.getCa_id());
		ctmlInfo.setName(ctml.getName());
		ctmlInfo.setDescription(ctml.getDescription());
		ctmlInfo.setType(ctml.getType());
		ctmlInfo.setKmKeyQty(ctml.getKmKeyQty());
		
		ctmlInfo.setStatus(ctml.getStatus());		
		ctmlInfo.setCreateTime(ctml.getCreateTime());
		ctmlInfo.setSignServer(ctml.getSignServer());
		
		ctmlInfo.setPolicyInfo(ctml.getPolicyInfo());
		
		return ctmlInfo;
	}
	
	/**
	 * CtmlInfo --> Ctml
	 */
	public static Ctml ctmlInfo2Ctml(CtmlInfo ctmlInfo) {
		Ctml ctml=new Ctml();
		ctml.setId(ctmlInfo.getId());
		ctml.setCa_id(ctmlInfo.getCa_id());
		ctml.setName(ctmlInfo.getName());
		ctml.setDescription(ctmlInfo.getDescription());
		ctml.setType(ctmlInfo.getType());
		ctml.setKmKeyQty(ctmlInfo.getKmKeyQty());
		
		ctml.setStatus(ctmlInfo.getStatus());		
		ctml.setCreateTime(ctmlInfo.getCreateTime());
		ctml.setSignServer(ctmlInfo.getSignServer());
		
		ctml.setPolicyInfo(ctmlInfo.getPolicyInfo());
		
		return ctml;
	}
	
	/**
	 * List<Ctml> --> List<CtmlInfo>
	 */
	public static List ctml2CtmlInfo(List ctmlList) {
		// A null or empty list returns the shared Collections.EMPTY_LIST. That list is immutable,
		// so callers must not add to it.
		if ((ctmlList!=null) && (!ctmlList.isEmpty())) {
			List ctmlInfoList=new ArrayList(ctmlList.size());
			
			for (int i=0; i<ctmlList.size(); i++) {
				// Every element must be a Ctml, or the cast throws ClassCastException. A null
				// element fails inside the single-object conversion.
				Ctml ctml=(Ctml)ctmlList.get(i);
				CtmlInfo ctmlInfo=ctml2CtmlInfo(ctml);
				ctmlInfoList.add(ctmlInfo);
			}
			
			return ctmlInfoList;
		}
		else
			return Collections.EMPTY_LIST;
	}
	
	/**
	 * List<CtmlInfo> --> List<Ctml>
	 */
	public static List ctmlInfo2Ctml(List ctmlInfoList) {
		if ((ctmlInfoList!=null) && (!ctmlInfoList.isEmpty())) {
			List ctmlList=new ArrayList(ctmlInfoList.size());
			
			for (int i=0; i<ctmlInfoList.size(); i++) {
				// The same rules hold here: elements must be CtmlInfo, and a null or empty input
				// gives the immutable empty list.
				CtmlInfo ctmlInfo=(CtmlInfo)ctmlInfoList.get(i);
				Ctml ctml=ctmlInfo2Ctml(ctmlInfo);
				ctmlList.add(ctml);
			}
			
			return ctmlList;
		}
		else
			return Collections.EMPTY_LIST;
	}
}
