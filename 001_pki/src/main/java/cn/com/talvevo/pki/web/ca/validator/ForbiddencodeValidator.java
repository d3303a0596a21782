/*
 * Rejects a string field that contains any entry of a fixed list of characters. One field error is
 * added at the first match and the scan then stops.
 */
package cn.com.talvevo.pki.web.ca.validator;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

public class ForbiddencodeValidator extends FieldValidatorSupport{
	public void validate(Object object) throws ValidationException {
		String fieldName = getFieldName();
		String fieldValue = (String)getFieldValue(fieldName, object);
		String[] forbiddencode = { "@", "!", "#", "$", "%", "^", "&", "*", "(", ")", "锟斤拷", "锟斤拷"};
		// Breaking after the first hit means a value containing several listed characters still
		// gets only one error.
		for (int i = 0; i < forbiddencode.length; i++) {
			if (fieldValue.indexOf(forbiddencode[i]) >= 0) {
				addFieldError(fieldName, object);
				break;
			}
		}
	}
}
