/*
 * Checks a form field holding a distinguished name by splitting it on commas and requiring each
 * part to be title=value, with a title from the list, a non-blank value, and no + ; " \ / , #
 * characters in the value. Each failed check adds a field error for the configured field.
 */
package cn.com.talvevo.pki.web.km.validator;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**验证DN合法性
 */
public class DnContentValidator extends FieldValidatorSupport {

	private static final Logger log = LoggerFactory.getLogger(DnContentValidator.class);
	
	public void validate(Object object) throws ValidationException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object object=" + object);
		String dn = (String)this.getFieldValue(super.getFieldName(), object);
		// A title is found by substring search in this comma-joined string, so it passes if it
		// occurs anywhere in it.
		String DNTITLE = "C,0,OU,T,CN,SN,L,ST,E,DC,UID,GIVENNAME,G,SERIALNUMBER,S";
		StringTokenizer stoken = new StringTokenizer(dn,",");
		while(stoken.hasMoreTokens()){
			String subDN = stoken.nextToken();
			if(subDN.indexOf("=")==-1){
				this.addFieldError(this.getFieldName(), object);
				break;
			}
			// Only the first '=' splits title from value, so "CN=a=b" gives title "CN" and value
			// "a=b", and " ou=x" gives title "OU".
			String subDN_title = subDN.substring(0,subDN.indexOf("=")).toUpperCase().trim();
			if(DNTITLE.indexOf(subDN_title)==-1){
				this.addFieldError(this.getFieldName(), object);
				break;
			}
			String value = subDN.substring(subDN.indexOf("=")+1,subDN.length());
			if(value.trim().equals("")){
				this.addFieldError(this.getFieldName(), object);
				break;
			}
			byte[] valueBytes = value.getBytes();
			for(int i=0;i<valueBytes.length;i++){
				if(valueBytes[i]=='+'||valueBytes[i]==';'||valueBytes[i]=='"'||
						valueBytes[i]=='\\'||valueBytes[i]=='/'||valueBytes[i]==','
						||valueBytes[i]=='#'){
					// This break leaves only the byte loop, so the later parts are still checked.
					this.addFieldError(this.getFieldName(), object);
					break;
				}
			}
			
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

}
