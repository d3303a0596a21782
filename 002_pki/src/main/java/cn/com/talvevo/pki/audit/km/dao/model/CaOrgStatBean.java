/*
 * Pairs a CA alias with a collection of OptTypeCountInfoBean entries, both stored and returned as
 * given.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

import java.util.Collection;

public class CaOrgStatBean {
	private String CaAlias;
	
	/**
	 * The collection starts null, not empty, so callers must check it before iterating.
	 */
	private Collection<OptTypeCountInfoBean>  optTypeCountInfoBeans =null;

	public String getCaAlias() {
		return CaAlias;
	}

	public void setCaAlias(String caAlias) {
		CaAlias = caAlias;
	}
	public Collection<OptTypeCountInfoBean> getOptTypeCountInfoBeans() {
		return optTypeCountInfoBeans;
	}

	public void setOptTypeCountInfoBeans(
			Collection<OptTypeCountInfoBean> optTypeCountInfoBeans) {
		this.optTypeCountInfoBeans = optTypeCountInfoBeans;
	}
	
}
