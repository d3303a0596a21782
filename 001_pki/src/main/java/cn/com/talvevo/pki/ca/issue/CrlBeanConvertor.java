/*
 * Copies the name, CRL entity, next update time and signing server from a Crl record into a new
 * CrlInfo, logging input, output and elapsed time. The two methods differ only in the name:
 * convert2Bean uses the CRL name alone, and convert2BeanAdd prefixes the CA type.
 */
package cn.com.talvevo.pki.ca.issue;

import cn.com.talvevo.pki.ca.issue.dao.model.Crl;
import cn.com.talvevo.pki.core.entity.CrlInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrlBeanConvertor {
	private static final Logger log=LoggerFactory.getLogger(CrlBeanConvertor.class);
	
	public static CrlInfo convert2Bean(Crl crl) throws Exception {
		long t_begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"
				+ "Crl crl=" + crl);
		
		CrlInfo crlInfoBean=new CrlInfo();
		crlInfoBean.setCrlName(crl.getId().getCrlName());
		crlInfoBean.setCrlEntity(crl.getCrlEntity());
		crlInfoBean.setNextTime(crl.getNextTime());
		crlInfoBean.setSignServer(crl.getSignServer());
		
		long t_total = System.currentTimeMillis() - t_begin;
		log.info("END TOTALTIME:" + t_total + " "
				+ "OUTPARAM:"
				+ "CrlInfo=" + crlInfoBean);
		return crlInfoBean;
	}
	
	public static CrlInfo convert2BeanAdd(Crl crl) throws Exception {
		long t_begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"
				+ "Crl crl=" + crl);
		
		CrlInfo crlInfoBean=new CrlInfo();
		// Joins CA type and CRL name with an underscore; for example, type ADD and name crl1 give
		// ADD_crl1.
		crlInfoBean.setCrlName(crl.getId().getCaType()+"_"+crl.getId().getCrlName());
		crlInfoBean.setCrlEntity(crl.getCrlEntity());
		crlInfoBean.setNextTime(crl.getNextTime());
		crlInfoBean.setSignServer(crl.getSignServer());
		
		long t_total = System.currentTimeMillis() - t_begin;
		log.info("END TOTALTIME:" + t_total + " "
				+ "OUTPARAM:"
				+ "CrlInfo=" + crlInfoBean);
		return crlInfoBean;
	}
}
