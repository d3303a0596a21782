/*
 * Its execute returns the result name "success" unconditionally.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

public class SuccessAction extends CertBaseAction {

	public String execute() throws Exception {
		return "success";
	}

}
