/*
 * Validates an integer field in two passes. The inherited range check runs first, using whatever
 * minimum and maximum are configured. Then the submitted text must be non-empty and must parse to
 * an int of at least 1. Start and elapsed time of each call are logged.
 */
package cn.com.talvevo.pki.web.ca.validator;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.RangeValidatorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntRangeValidator extends RangeValidatorSupport<Integer> {
	public IntRangeValidator(){
		super(Integer.class);
	}
	private static final Logger log = LoggerFactory
			.getLogger(IntRangeValidator.class);

	@Override
	public void validate(Object object) throws ValidationException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:Object object=")
				.append(object).toString());
		super.validate(object);
		String fieldName = getFieldName();
		String fieldValue = (String) getFieldValue(fieldName, object);
		if ("".equals(fieldValue))
			addFieldError(fieldName, object);
		else {
			int intValue = 0;
			try {
				// Text such as "abc", or "3000000000" (beyond int range), makes parseInt throw;
				// the catch logs it and adds a field error. "0" parses but fails the test below.
				intValue = Integer.parseInt(fieldValue);
				if (intValue < 1) {
					addFieldError(fieldName, object);
				}
			} catch (Exception e) {
				log.error("", e);
				addFieldError(fieldName, object);
			}
		}
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}
}
