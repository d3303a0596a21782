/*
 * Helpers for X.509 distinguished name strings: pulling out the common name, and renaming the
 * state attribute from S to ST.
 */
package cn.com.talvevo.pki.ca.util;

import java.util.Vector;

import org.bouncycastle.asn1.x509.X509Name;

public class X509NameParser {

	/**
	 * 得到dn的cn，dn中没有cn时返回dn本身
	 * 
	 * @param dn
	 * @return
	 */
	public static String getCN(String dn) {
		String cn = null;
		X509Name x509Name = new X509Name(dn);
		// Only the first CN value is used; a DN with no CN comes back unchanged.
		Vector vector = x509Name.getValues(X509Name.CN);
		if (vector.size() > 0) {
			cn = (String) vector.get(0);
		} else {
			cn = dn;
		}
		return cn;
	}
	
	public static String dealSTofLicense(String responseDN){
		 if(responseDN != null && !responseDN.equals("")){
         	// The attribute must follow a comma, and lowercase is tried first; for example
         	// "CN=a,S=Bj" becomes "CN=a,ST=Bj".
         	if(responseDN.indexOf(",s=") != -1)
         		responseDN = responseDN.replaceAll(",s=", ",st=");
         	else if(responseDN.indexOf(",S=") != -1)
         		responseDN = responseDN.replaceAll(",S=", ",ST=");
         }
		return responseDN;
	}

}
