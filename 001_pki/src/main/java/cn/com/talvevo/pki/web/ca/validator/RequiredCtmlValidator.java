/*
 * Extends the required-string check so that a field also fails when it is null, or when it equals
 * the placeholder "N/A" after optional trimming.
 */
package cn.com.talvevo.pki.web.ca.validator;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.RequiredStringValidator;

public class RequiredCtmlValidator extends RequiredStringValidator{
	@Override
	public void validate(Object object) throws ValidationException{
		super.validate(object);
		String fieldName = getFieldName();
		String fieldValue = (String)getFieldValue(fieldName, object);
		if(fieldValue==null){
			addFieldError(fieldName, object);
			return;
		}
		// Trimming follows the inherited trim setting, so " N/A " also fails when trim is enabled.
		if(isTrim())
			fieldValue = fieldValue.trim();
		if("N/A".equals(fieldValue))
			addFieldError(fieldName, object);
	}
}
