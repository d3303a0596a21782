// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor.data): a named
// monitor item with a value or with child items.
package cn.com.talvevo.platform.monitor.data;

public class MonitorData {

	private final String name;
	private final String value;
	private final MonitorData[] children;

	public MonitorData(String name, String value) {
		this.name = name;
		this.value = value;
		this.children = null;
	}

	public MonitorData(String name, MonitorData[] children) {
		this.name = name;
		this.value = null;
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public MonitorData[] getChildren() {
		return children;
	}
}
