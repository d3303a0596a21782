/*
 * Checks that a string field's length in bytes lies within the inclusive range minLen to maxLen.
 * Bytes are counted in the platform default charset. A null value always fails, and each call's
 * elapsed time is logged.
 */
package cn.com.talvevo.pki.web.ca.validator;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StrLengthValidator extends FieldValidatorSupport {
	private static final Logger log = LoggerFactory
			.getLogger(StrLengthValidator.class);

	/**
	 * Both bounds default to 0, so if neither is configured only an empty string passes.
	 */
	private int minLen = 0;
	private int maxLen = 0;

	public void validate(Object object) throws ValidationException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:Object object=")
				.append(object).toString());
		String fieldValue = (String) getFieldValue(getFieldName(), object);
		// This counts bytes, not characters. Under UTF-8, two CJK characters measure 6 and fail a
		// maxLen of 5.
		int fieldSize = (fieldValue == null) ? 0 : fieldValue.getBytes().length;
		if ((fieldValue == null) || (fieldSize < minLen) || (fieldSize > maxLen))
			addFieldError(getFieldName(), object);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}

	public int getMinLen() {
		return this.minLen;
	}

	public void setMinLen(int minLen) {
		this.minLen = minLen;
	}

	public int getMaxLen() {
		return this.maxLen;
	}

	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}
}
