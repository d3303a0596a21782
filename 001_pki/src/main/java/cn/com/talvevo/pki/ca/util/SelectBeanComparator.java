/*
 * Orders SelectBean items by where each value sits in the name list of the "ctmlBizz" bean, which
 * is fetched again on every comparison. A value missing from the list ranks first, and any
 * exception makes the pair equal.
 */
package cn.com.talvevo.pki.ca.util;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.web.util.SelectBean;

import java.util.Comparator;

import org.springframework.context.ApplicationContext;

public class SelectBeanComparator implements Comparator<SelectBean>{

	public int compare(SelectBean selectBean1, SelectBean selectBean2) {
		ApplicationContext appCon = CAApplicationContext.getInstance();
		ICtmlManager ctml = (ICtmlManager)appCon.getBean("ctmlBizz");
		try {
			String ctmlList[],ctmlName1,ctmlName2;
			// -1 marks a value not found in the list.
			int t1=-1,t2=-1;
			ctmlList = ctml.getCtmlNameList();
			ctmlName1 = selectBean1.getValue();
			ctmlName2 = selectBean2.getValue();
			
			for(int i=0;i<ctmlList.length;i++){
				if(ctmlName1.equals(ctmlList[i]))
					t1=i;
				if(ctmlName2.equals(ctmlList[i]))
					t2=i;
				if(t1!=-1&&t2!=-1)
					break;
			}
			// With list [A, B, C], comparing C to A gives 2 - 0 = 2, so C sorts after A.
			return t1-t2;
		} catch (Exception e) {
			// 无法比较时视为相等
		}
		return 0;
	}
}
