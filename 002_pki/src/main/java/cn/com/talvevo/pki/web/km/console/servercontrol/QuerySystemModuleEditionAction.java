/*
 * Collects the product version and, for each jar found in the semicolon-separated directory list
 * stored under the internal configuration key R4, the version VersionReader reads from that jar,
 * for a view to show through the getters. execute first requires checkIsInited to pass and returns
 * noinited if it throws. Any exception while reading becomes an action error with the input
 * result. Success is returned only after every listed directory has been scanned.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.pki.km.Version;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.util.VersionReader;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuerySystemModuleEditionAction extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(
			QuerySystemModuleEditionAction.class);
	private static final long serialVersionUID = -8140777522506381075L;

	private String actionType;
	private String KMVersion;
	

	/**
	 * Maps jar file name to version and is rebuilt on each execute; jars with the same name in two
	 * directories keep only the entry from the later directory.
	 */
	private HashMap SystemModuleVersionMap;

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("lab.serverWeihu") + ">>"
				+ getText("lab.queryStatus");
		try {
			checkIsInited();
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "noinited");
			return "noinited";
		}
		try {
			this.KMVersion = Version.getVersion();
			VersionReader versionreader = new VersionReader();
			InternalConfig internalconfig = InternalConfig.getInstance();

			String LIB_PATH = internalconfig.getValue("R4");
			// An empty entry, such as the middle of "a;;b", becomes a File whose listFiles returns
			// null, so the check below skips it.
			String[] lib_path = LIB_PATH.split(";");
			File file;
			String path;
			SystemModuleVersionMap = new HashMap();

			for (int i = 0; i < lib_path.length; i++) {
				path = lib_path[i];
				file = new File(path);
				File[] files = file.listFiles();
				// listFiles returns null when the path is not a readable directory, so such
				// entries are ignored instead of failing the whole query.
				if (files != null) {
					for (int j = 0; j < files.length; j++) {
						String name = files[j].getName();
						// Names shorter than three characters are skipped so the suffix substring
						// below cannot go out of range; for example lib.JAR passes the
						// case-insensitive jar check.
						if (name.length() >= 3) {
							String jarversion = "";
							if (name
									.substring(name.length() - 3, name.length())
									.equalsIgnoreCase("jar")) {
								File filejar = new File(path + File.separator
										+ name);
								jarversion = VersionReader
										.getVersion(filejar);
								SystemModuleVersionMap.put(name, jarversion);

							}
						}

					}
				}

			}
		} catch (Exception e) {
			log.error("", e);
			this.addActionError(e.getMessage());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return "success";
	}

	public String getKMVersion() {
		return KMVersion;
	}

	public void setKMVersion(String version) {
		KMVersion = version;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public HashMap getSystemModuleVersionMap() {
		return SystemModuleVersionMap;
	}

	public void setSystemModuleVersionMap(HashMap systemModuleVersionMap) {
		SystemModuleVersionMap = systemModuleVersionMap;
	}

}
