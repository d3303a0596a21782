package cn.com.talvevo.pki.web.ca;

/**
 * 菜单的一项: 所属父菜单、子菜单文字与链接.
 */
public class JitMenuParam {

	private String parentMenu;

	private String childMenu;

	private String url;

	/**
	 * All fields start null, and the url is stored as given without checks.
	 */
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
