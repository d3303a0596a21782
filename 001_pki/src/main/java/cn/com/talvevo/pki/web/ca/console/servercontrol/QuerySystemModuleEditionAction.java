/*
 * Reports the CA version and the version of each jar found under two library directories, for a
 * console page. The action type is set from the request first. When that type is "init" and the
 * system is not initialized, execute stops with "noinited". Otherwise it reads the CA version and
 * fills a map from each jar file name to the version the reader extracts from that jar. Getters
 * expose both results to the view, and any exception yields "input" with its message as an action
 * error.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.pki.ca.Version;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.util.VersionReader;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA系统模块查询及版本显示
 *
 */
public class QuerySystemModuleEditionAction extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory
			.getLogger(QuerySystemModuleEditionAction.class);

	// 1 序列化ID
	private static final long serialVersionUID = -8140777522506381075L;

	/*-------------------- 参数列表 ----------------------*/

	// 操作类型
	private String actionType;

	// 2 CA版本
	private String CAVersion;

	// 6 模块名字和对应的版本
	private HashMap SystemModuleVersionMap;

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * <pre>
	 * 流程：
	 * 1、操作类型为init且系统未初始化时，返回noinited；
	 * 2、否则读取CA版本及lib目录下各jar包的版本。
	 * </pre>
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// Only the "init" action checks initialization status; any other value, null included,
		// goes straight to reading versions.
		if (actionType != null && actionType.equals("init")) {
			if (!getInitStatus()) {
				curPath = getText("lab.serverWeihu") + ">>"
						+ getText("lab.queryStatus");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
						+ "String=noinited");
				return "noinited";
			}else {
				curPath = getText("lab.serverWeihu") + ">>"
				+ getText("lab.queryStatus");
			}
		}

		/*------------------- 业务逻辑 -------------------------*/
		try {
			// 获取CA版本
			CAVersion = cn.com.talvevo.pki.ca.Version.getVersion();

			// 直接查询版本信息
			VersionReader vr = new VersionReader();
			InternalConfig.getInstance();

			// Two directories relative to the working directory, separated by ';' for the split
			// below.
			String LIB_PATH=".//lib//ca;.//lib//jitcommon";

			String[] lib_path = LIB_PATH.split(";");
			// A fresh map on each call, so results never carry over; a jar with the same name in
			// both directories keeps the version from the later one, lib/jitcommon.
			SystemModuleVersionMap = new HashMap();
			for (int i = 0; i < lib_path.length; i++) {
				String path = lib_path[i];
				File file = new File(path);
				// listFiles gives null for a missing path or one that is not a directory, so such
				// an entry is skipped rather than failing.
				File[] files = file.listFiles();
				if (files != null) {
					for (int j = 0; j < files.length; j++) {
						String name = files[j].getName();
						if (name.length() >= 3) {
							String jarversion = "";
							// Case-insensitive check of the last three characters, so "a.JAR"
							// matches; the length guard above keeps substring from throwing on
							// names like "ab".
							if (name.substring(name.length() - 3,
									name.length()).equalsIgnoreCase("jar")) {
								File filejar = new File(path + File.separator
										+ name);
								jarversion = vr.getVersion(filejar);
								SystemModuleVersionMap.put(name, jarversion);
							}
						}
					}
				}
			}
		}
		// 返回异常信息
		catch (Exception e) {
			log.error("", e);
			addActionError(e.getMessage());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String="
					+ "input");
			return "input";
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String="
				+ "success");
		return "success";
	}

	// 1. Getter for actionType
	public String getActionType() {
		return actionType;
	}

	// 2. Getter and Setter for CAVersion
	public String getCAVersion() {
		return CAVersion;
	}

	public void setCAVersion(String version) {
		CAVersion = version;
	}

	// 6. Getter and Setter for SystemModuleVersionMap
	public HashMap getSystemModuleVersionMap() {
		return SystemModuleVersionMap;
	}

	public void setSystemModuleVersionMap(HashMap systemModuleVersionMap) {
		SystemModuleVersionMap = systemModuleVersionMap;
	}

}
