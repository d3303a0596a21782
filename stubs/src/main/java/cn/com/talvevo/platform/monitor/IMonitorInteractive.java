// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor): the product's
// answer to an interactive query from the platform.
package cn.com.talvevo.platform.monitor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IMonitorInteractive {

	Map<String, Object> interactive(HttpServletRequest request);
}
