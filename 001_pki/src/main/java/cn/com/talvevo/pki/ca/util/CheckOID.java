/*
 * Checks a dotted numeric OID and returns it rebuilt from the parsed integers; the first arc must
 * be 0–2 and the second 0–39, and every rejection message comes from ExceptionManager.
 */
package cn.com.talvevo.pki.ca.util;

import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

/**
 * 负责检查OID合法性的类
 *
 */
public class CheckOID {
	/**
	 * 本OID合法性的检查方法 第一段必须在0-2之间 第二段必须在0-39之间
	 * @param oid 待检查的OID
	 * @return 规范化后的OID
	 * @throws Exception OID不合法时抛出
	 */
    public static String ObjectIdentifier(String oid)throws Exception{
        ExceptionManager em = ExceptionManager.getInstance();
        char ch = '.';
        int p = 0, q = 0; 
        int n = 0;
        // The first pass only counts dots to size the array: k dots mean k+1 arcs, so "1.2.840"
        // gives 3.
        while ((q = oid.indexOf(ch, p)) != -1) { // no skip the last part
            p = q+1;
            n++;
        }
        n++;
        int[] component = new int[n];
        int j = 0;
        String temp = null;
        p = 0;
        while ((q = oid.indexOf(ch, p)) != -1) {
            temp = oid.substring(p, q);
            // Arcs before the last dot are parsed without a wrapping try, so a non-numeric one
            // surfaces as NumberFormatException rather than a mapped message.
            component[j++] = Integer.valueOf(temp).intValue();
            if (component[j - 1] < 0) {
                throw new Exception(em.getErrDesc("m.check.oidcantnegative"));
            }
            p = q + 1;
        }
        try{
            // The text after the last dot is parsed on its own; any failure there is reported with
            // the oidcantstring message.
            component[j] = Integer.valueOf(oid.substring(p)).intValue();
        }catch (Exception e) {
            throw new Exception(em.getErrDesc("m.check.oidcantstring"));
        }       
        if((component[0]<0)||(component[0]>2)){
            throw new Exception(em.getErrDesc("m.check.oidfirstvalid"));
        }
        if((component[1]<0)||(component[1]>39)){
            throw new Exception(em.getErrDesc("m.check.oidsecondvalid"));
        }   
        // Rebuilding from integers normalises the text, so "1.02.840" comes back as "1.2.840".
        String newString = String.valueOf(component[0]);
        for(int index=1;index<component.length;index++){
            newString = newString+"."+String.valueOf(component[index]);
        }
        return newString;
    }

}
