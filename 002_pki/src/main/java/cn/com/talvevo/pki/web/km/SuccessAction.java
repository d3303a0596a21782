/*
 * An action that does nothing but return the "success" result name.
 */
package cn.com.talvevo.pki.web.km;

import cn.com.talvevo.pki.web.BaseAction;

public class SuccessAction extends BaseAction {

	public SuccessAction() {
		super();
	}

	public String execute() throws Exception {
		return "success";
	}
	
}
