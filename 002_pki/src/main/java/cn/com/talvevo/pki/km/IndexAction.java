/*
 * Web action that adds one method with an empty body to the base action.
 */
package cn.com.talvevo.pki.km;

import cn.com.talvevo.pki.web.BaseAction;

@SuppressWarnings("serial")
public class IndexAction extends BaseAction {
	public void excute(){
	}
}
