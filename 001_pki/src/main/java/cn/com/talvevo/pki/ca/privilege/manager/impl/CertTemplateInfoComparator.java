/*
 * Orders CertTemplateInfo records by where their ctml names sit in the name list returned by the
 * ctmlBizz bean, so a sort follows that list's order. Each comparison fetches the bean from the
 * application context and looks up both names in one pass. It logs entry, and exit with the
 * elapsed milliseconds, and returns 0 when any step throws.
 */
package cn.com.talvevo.pki.ca.privilege.manager.impl;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * CertTemplateInfo 比较器，依据ctml文件在配置文件中的顺序排序
 * 
 *
 */
public class CertTemplateInfoComparator implements Comparator<CertTemplateInfo>{
	private static final Logger log = LoggerFactory.getLogger(CertTemplateInfoComparator.class);

	public int compare(CertTemplateInfo certTemplateInfo1, CertTemplateInfo certTemplateInfo2) {
		long beginTime = System.currentTimeMillis();		
		
		log.info(new StringBuilder("BEGIN INPARAM:CertTemplateInfo certTemplateInfo1=").append(certTemplateInfo1).append(", CertTemplateInfo certTemplateInfo2=").append(certTemplateInfo2).toString());
		
		// The bean and its name list are fetched again on every comparison; nothing is cached
		// between calls.
		ApplicationContext context = CAApplicationContext.getInstance();
		ICtmlManager ctmlManager = (ICtmlManager)context.getBean("ctmlBizz");
		try {
			String[] ctmlNames = ctmlManager.getCtmlNameList();
			
			String ctmlName1 = certTemplateInfo1.getCtmlname();
			String ctmlName2 = certTemplateInfo2.getCtmlname();
			
			// A name missing from the list keeps -1, so it sorts before every listed name.
			int index1 = -1, index2 = -1;
			for(int i=0; i<ctmlNames.length; i++){
				if(ctmlName1.equals(ctmlNames[i])){
					index1 = i;
				}
				if(ctmlName2.equals(ctmlNames[i])){
					index2 = i;
				}
				
				// The loop stops as soon as both names are found; two equal names are found in the
				// same pass and give 0.
				if(index1 != -1 && index2 != -1){
					break;
				}
			}
			
			// Example: with list [a, b, c] and names c and a, this gives 2 - 0 = 2, so the first
			// record sorts after the second.
			int returnint = index1 - index2;		
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(returnint).toString());		
			return returnint;
		} catch (Exception ex) {
			log.error("",ex);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(0).toString());		
		    return 0;
		} 
	}
}
