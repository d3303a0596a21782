/*
 * Acts as an XWork field validator for a distinguished-name string. The value is split on commas,
 * and each part needs an '=', a name found in DNTITLE, and a non-blank value without the listed
 * special characters. A failure records a field error, and the call's input and elapsed time are
 * logged.
 */
package cn.com.talvevo.pki.audit.web.ca.validator;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DnContentValidator extends FieldValidatorSupport {
	private static final Logger log = LoggerFactory.getLogger(DnContentValidator.class);
	
	
	public void validate(Object object) throws ValidationException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Object object="+object);
		
		// The value is cast to String, so a field of another type throws ClassCastException. A
		// null or empty value skips every check and adds no error.
		String dn = (String) this.getFieldValue(this.getFieldName(), object);
		// attribute names accepted in a DN component
		String DNTITLE = "C,0,OU,T,CN,SN,L,ST,E,DC,UID,GIVENNAME,G,SERIALNUMBER,S";

		if(dn!=null &&!"".equals(dn)){

		StringTokenizer stoken = new StringTokenizer(dn.trim(), ",");
		while (stoken.hasMoreTokens()) {
			String subDN = stoken.nextToken();
			if(subDN.indexOf("=")==-1){
				addFieldError(this.getFieldName(), object);
				break;
		}
			String subDN_title = subDN.substring(0, subDN.indexOf("="))
			.toUpperCase().trim();
			// indexOf tests whether the name appears as a substring of the comma-joined list, not
			// whether it equals one whole entry.
			if (DNTITLE.indexOf(subDN_title) == -1) {
				addFieldError(this.getFieldName(), object);
				break;
		}
			String value = subDN.substring(subDN.indexOf("=") + 1,
				subDN.length());
			if (value.trim().equals("")) {
				addFieldError(this.getFieldName(), object);
				break;
		}
			// reject DN special characters inside the value
			byte[] valueBytes =  value.getBytes();
			for (int i = 0; i < valueBytes.length; i++) {
				if(valueBytes[i]==(byte)('+')||valueBytes[i]==(byte)(';')||valueBytes[i]==(byte)('"')||valueBytes[i]==(byte)('\\')||valueBytes[i]==(byte)('/')||valueBytes[i]==(byte)(',')||valueBytes[i]==(byte)('#')){
					addFieldError(this.getFieldName(), object);
					break;
				}
			}

	}
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }
}
