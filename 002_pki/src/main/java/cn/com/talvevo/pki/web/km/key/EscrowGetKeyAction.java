/*
 * Prepares the input page for escrow key retrieval: input creates a new QueryParam and sets the
 * breadcrumb. The other members are properties that the view and the request read and write.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

public class EscrowGetKeyAction extends BaseAction {
	private static final long serialVersionUID = -7767911107662997668L;
	/**
	 * Defaults to "current" until a request sets it; it is the only public field in this class.
	 */
	public String keybytype = "current";
	private List<String> applicants = new ArrayList<String>();
	/**
	 * Starts null and changes only through setIfHidden.
	 */
	private String ifHidden = null;
	private QueryParam queryParam;

	@Override
	public String input() {
		// A new QueryParam replaces any bound from the request, so the page always starts from a
		// freshly constructed one.
		this.queryParam = new QueryParam();
		this.curPath = getText("nav.keymanage") + ">>"
				+ getText("nav.escrowgetkey");
		return INPUT;
	}

	public String getKeybytype() {
		return keybytype;
	}

	public void setKeybytype(String keybytype) {
		this.keybytype = keybytype;
	}

	public List<String> getApplicants() {
		return applicants;
	}

	public void setApplicants(List<String> applicants) {
		this.applicants = applicants;
	}

	public String getIfHidden() {
		return ifHidden;
	}

	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}

	public QueryParam getQueryParam() {
		return queryParam;
	}

	public void setQueryParam(QueryParam queryParam) {
		this.queryParam = queryParam;
	}

}
