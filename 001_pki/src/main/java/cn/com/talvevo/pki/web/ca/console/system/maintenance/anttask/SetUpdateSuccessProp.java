/*
 * Ant task that writes one key/value pair into updatesuccessafter.properties through
 * PropsUtil.saveByStr, taking the key and value from the build script's attributes.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.anttask;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PropsUtil;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Task;

/**
 * ant脚本设置updatesuccessafter.properties文件中的值的任务类
 * 
 */
public class SetUpdateSuccessProp extends Task {
	private static final Log LOGGER = LogFactory
	.getLog(SetUpdateSuccessProp.class);

	private String propertyName;

	private String propertyVals;

	// updatesuccessafter.properties配置文件的路径
	private static final String configPath = new StringBuilder("..").append(
			File.separator).append("server").append(File.separator).append(
			"config").append(File.separator).append("system").append(
			File.separator).append("updatesuccessafter.properties").toString();

	/**
	 * The path starts with "..", so it resolves against the Ant process's working directory;
	 * errors are logged with the name and value and not rethrown, so the build continues.
	 */
	public void execute() {
		super.execute();
		try {
			PropsUtil.saveByStr(configPath, propertyName, propertyVals);
		} catch (Exception e) {
			LOGGER.error(
					"ant脚本设置updatesuccessafter.properties错误，propertyName:"
							+ propertyName + "，propertyVals:" + propertyVals, e);
		}
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setPropertyVals(String propertyVals) {
		this.propertyVals = propertyVals;
	}

}
