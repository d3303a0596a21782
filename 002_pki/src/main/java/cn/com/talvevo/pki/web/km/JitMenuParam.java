package cn.com.talvevo.pki.web.km;

/**
 * One menu item: its caption, its link and, when the operator may use it, the caption of its
 * parent menu (null otherwise).
 */
public class JitMenuParam {

	/**
	 * A null here is the only mark that the operator may not use the item.
	 */
	private String parentMenu;

	private String childMenu;

	private String url;

	public String getParentMenu() {
		return parentMenu;
	}

	public void setParentMenu(String parentMenu) {
		this.parentMenu = parentMenu;
	}

	public String getChildMenu() {
		return childMenu;
	}

	public void setChildMenu(String childMenu) {
		this.childMenu = childMenu;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
