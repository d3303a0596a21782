/*
 * Struts field validator that accepts a null or empty distinguished name and otherwise checks each
 * comma-separated component. A component must contain "=", and its upper-cased, trimmed attribute
 * name must appear as a substring of the DNTITLE text. Its value must be non-blank and free of + ;
 * " \ / , and #. The first two rules and the blank check add the field error and end validation. A
 * forbidden character stops only that component's scan, so later components are still checked.
 */
package cn.com.talvevo.pki.audit.web.km.validator;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

import java.util.StringTokenizer;

/**
 * DN的validator验证类
 * 
 */
public class DnContentValidator extends FieldValidatorSupport {

	/** 
	 * @see com.opensymphony.xwork2.validator.Validator#validate(java.lang.Object)
	 */
	public void validate(Object object) throws ValidationException {
		String dn = (String) getFieldValue(getFieldName(), object);

		final String DNTITLE = "C,0,OU,T,CN,SN,L,ST,E,DC,UID,GIVENNAME,G,SERIALNUMBER,S";

		/** 空的DN 不做验证 */
		if (dn == null || "".equals(dn))
			return;

		StringTokenizer stoken = new StringTokenizer(dn.trim(), ",");
		while (stoken.hasMoreTokens()) {
			String subDN = stoken.nextToken();
			
			if(subDN.indexOf("=") == -1){
				addFieldError(getFieldName(), object);
				return;
			}
			
			String subDN_title = subDN.substring(0, subDN.indexOf("=")).toUpperCase().trim();
			if(DNTITLE.indexOf(subDN_title) == -1){
				addFieldError(getFieldName(), object);
				return;
			}
				
			String value = subDN.substring(subDN.indexOf("=") + 1, subDN.length());
			if(value.trim().equals("")){
				addFieldError(getFieldName(), object);
				return;
			}
			
			byte[] valueBytes = value.getBytes();
			for(int i=0;i<valueBytes.length;i++){
				if (valueBytes[i] == '+' || valueBytes[i] == ';'
						|| valueBytes[i] == '"' || valueBytes[i] == '\\' || valueBytes[i] == '/'
						|| valueBytes[i] == ',' || valueBytes[i] == '#'){
					addFieldError(getFieldName(), object);
					break;
				}
			}
		}
	}
}
