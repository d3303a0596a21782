/*
 * Adds a field error for the configured field when its string value contains a backslash, walking
 * an array of forbidden substrings that holds only that entry.
 */
package cn.com.talvevo.pki.web.km.validator;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

public class ForbiddencodeValidator extends FieldValidatorSupport {

	public void validate(Object object) throws ValidationException {
		String value = (String)this.getFieldValue(this.getFieldName(), object);
		String ss[] = {"\\"};
		for(int i = 0; i< ss.length; i++) {
			if(value.indexOf(ss[i]) >=0) {
				this.addFieldError(this.getFieldName(), object);
				break;
			}
		}
	}

}
