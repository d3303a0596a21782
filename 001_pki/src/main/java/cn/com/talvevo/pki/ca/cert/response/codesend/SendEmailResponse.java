/*
 * Carries the result of a send-email operation as a Response subtype. It is filled either through
 * the setter or by passing any object to the constructor, which hands it to the inherited
 * convertObject.
 */
package cn.com.talvevo.pki.ca.cert.response.codesend;

import cn.com.talvevo.pki.core.Response;

import java.util.Arrays;

/**发送邮件业务处理返回对象.
 */
public class SendEmailResponse extends Response {
	/** 发送邮件结果 **/
	private String sendResult;
	
	public SendEmailResponse() {
		
	}
	
	public SendEmailResponse(Object response) {
		// The object is not kept; only what convertObject copies into the inherited fields
		// survives.
		super.convertObject(response);
	}

	/** 获取发送邮件结果.*/
	public String getSendResult() {
		return sendResult;
	}

	/** 设置发送邮件结果.*/
	public void setSendResult(String sendResult) {
		this.sendResult = sendResult;
	}
	
	@Override
	public String toString() {
		return "SendEmailResponse [sendResult=" + sendResult + ", getDetail()=" + Arrays.toString(getDetail())
				+ ", getErr()=" + getErr() + ", getError()=" + getError() + ", getMsg()=" + getMsg() + ", isSuccess()="
				+ isSuccess() + ", getCoder()=" + getCoder() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}

	
}
