/*
 * Console action for viewing and editing the connection settings of one cryptographic device,
 * picked by deviceName, from the configuration held by CryptoDeviceConfigManager. input() flattens
 * that device's template configurations into deviceConfigMap, keyed by template name, the config
 * separator and entry name, in ascending entry-number order. execute() reverses that flattening,
 * replaces the entries of each submitted template, renders one ".ini" file per template with
 * FreeMarker through createConfigFile(), saves the configuration and calls input() again to
 * rebuild the map for display. testConnect() stands apart: it checks whether ip and port answer
 * and writes a plain text result straight to the response.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.pki.ca.config.cryptoDevice.CryptoDeviceConfigManager;
import cn.com.talvevo.pki.ca.config.cryptoDevice.CryptoDeviceConstant;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.ConfigInfo;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.CryptoDeviceConfig;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.DeviceInfo;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.FtlConfig;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改密码机链接配置
 * 
 */
public class ModifyCryptoDeviceConfig extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(ModifyCryptoDeviceConfig.class);

	private static final long serialVersionUID = 8856883782465369357L;

	/**** FOR CYPTO DEVICE CONFIG ****/
	public String deviceName;
	/**
	 * Display name copied from the matched device by input() and execute().
	 */
	public String deviceShowName;
	/**
	 * Keys join template name, separator and entry name: with a separator of "#", template "dev"
	 * and entry "port" give "dev#port"; execute() splits on the separator to recover the template
	 * name.
	 */
	public Map<String, ConfigInfo> deviceConfigMap;
	private String result;
	/**
	 * ip and port are read only by testConnect().
	 */
	private String ip;
	private String port;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Only the first device whose name equals deviceName is used; deviceName must be set, since a
	 * null value throws inside the try and is reported as readCyptoDeviceFailed.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (!getInitStatus()) {
			curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>" + getText("lab.cryptoDeviceConfig");
		} else {
			curPath = getText("lab.configAdmin") + ">>" + getText("lab.cryptoDeviceConfig");
		}

		// A LinkedHashMap keeps insertion order, so the form lists each template's entries in
		// number order.
		deviceConfigMap = new LinkedHashMap<String, ConfigInfo>();
		try {
			CryptoDeviceConfigManager manager = CryptoDeviceConfigManager.getInstance();
			CryptoDeviceConfig config = manager.getCryptoDeviceConfig();
			String separator = config.getSeparator();
			List<DeviceInfo> deviceInfos = config.getDeviceInfos();
			for (DeviceInfo deviceInfo : deviceInfos) {
				if (!deviceName.equals(deviceInfo.getDeviceName())) {
					continue;
				}
				deviceShowName = deviceInfo.getDeviceShowName();
				List<FtlConfig> ftlConfigs = deviceInfo.getFtlConfigs();
				for (FtlConfig ftlConfig : ftlConfigs) {
					String name = ftlConfig.getName();
					List<ConfigInfo> configInfos = ftlConfig.getConfigInfos();

					// 过滤为空的文件
					if (configInfos == null) {
						continue;
					}
					// Entries are indexed by their number parsed as an Integer; entries with no
					// number are left out, and two entries with the same number keep only the
					// later one.
					Map<Integer, ConfigInfo> OrderConfig = new HashMap<Integer, ConfigInfo>();
					for (ConfigInfo configInfo : configInfos) {
						try {
							if (configInfo.getNumber() != null)
								OrderConfig.put(new Integer(configInfo.getNumber()), configInfo);
						} catch (Exception ex) {
							log.error("", ex);
							// A non-numeric number aborts the whole load: the partly built map is
							// cleared so the form shows no entries rather than a partial list.
							deviceConfigMap.clear();
							this.addActionError(getText("CyptoDeviceConfigErr"));
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
							return "input";
						}
					}
					Object[] key = OrderConfig.keySet().toArray();

					// The keys are Integers, so the sort is numeric: numbers 10, 2 and 1 come out
					// as 1, 2, 10, not in string order.
					Arrays.sort(key);
					for (int i = 0; i < key.length; i++) {
						deviceConfigMap.put(name + separator + OrderConfig.get(key[i]).getName(),
								OrderConfig.get(key[i]));
					}
				}
				// Stops after the first matching device; later devices with the same name are
				// ignored.
				break;
			}
		} catch (Exception ex) {
			log.error("", ex);
			deviceConfigMap.clear();
			this.addActionError(getText("readCyptoDeviceFailed"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return INPUT;
	}

	/**
	 * Writes its result to the response instead of returning a view name. With both ip and port
	 * set it opens a TCP connection with a 5000 ms timeout; with only ip it uses
	 * InetAddress.isReachable with the same timeout; with no ip the failure text stays. A
	 * non-numeric port or unknown host throws and is caught as a failure.
	 */
	public void testConnect() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String connectResult = getText("lab.connectFailure");

		try {
			if (ip != null && !"".equals(ip) && port != null && !"".equals(port)) {

				Socket s = new Socket();
				s.connect(new InetSocketAddress(ip, Integer.parseInt(port)), 5000);
				s.close();
				connectResult = getText("lab.connectSuccess");

			} else {
				if (ip != null && !"".equals(ip)) {
					InetAddress address = InetAddress.getByName(ip);
					boolean connect = address.isReachable(5000);
					if (connect) {
						connectResult = getText("lab.connectSuccess");
					} else {
						connectResult = getText("lab.connectFailure");
					}
				}
			}
		} catch (Throwable e) {
			log.error("", e);
			connectResult = getText("lab.connectFailure");
		}
		try {
			// The encoding is set before getWriter() is called, so the localized text goes out as
			// UTF-8.
			this.getServletResponse().setCharacterEncoding("UTF-8");
			this.getServletResponse().setHeader("Charset", "UTF-8");
			this.getServletResponse().setContentType("text/xml");
			this.getServletResponse().getWriter().println(connectResult);
		} catch (Throwable e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Expects deviceConfigMap bound from the submitted form in the key format input() produced; a
	 * null map or deviceName throws into the outer catch, which writes a failure log entry when
	 * initialized and redisplays through input().
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger = null;
		if (this.getInitStatus()) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();

			String adminName = (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("CRYPTODEVICESCONFIG");
		}
		try {
			CryptoDeviceConfigManager manager = CryptoDeviceConfigManager.getInstance();
			CryptoDeviceConfig config = manager.getCryptoDeviceConfig();
			String separator = config.getSeparator();
			// Regroups the flat map by template name in key iteration order, so each template gets
			// back its own list of entries.
			Iterator it = deviceConfigMap.keySet().iterator();
			Map<String, List<ConfigInfo>> tempMap = new LinkedHashMap<String, List<ConfigInfo>>();
			while (it.hasNext()) {
				String key = (String) it.next();
				// String.split treats the separator as a regular expression, and only the part
				// before the first match is taken as the template name.
				String ftlName = key.split(separator)[0];
				List<ConfigInfo> list = tempMap.get(ftlName);
				if (list == null) {
					list = new ArrayList<ConfigInfo>();
					tempMap.put(ftlName, list);
				}
				ConfigInfo configInfo = deviceConfigMap.get(key);
				list.add(configInfo);
			}
			List<DeviceInfo> deviceInfos = config.getDeviceInfos();
			for (DeviceInfo deviceInfo : deviceInfos) {
				if (!deviceName.equals(deviceInfo.getDeviceName())) {
					continue;
				}
				deviceShowName = deviceInfo.getDeviceShowName();
				List<FtlConfig> ftlConfigs = deviceInfo.getFtlConfigs();
				for (FtlConfig ftlConfig : ftlConfigs) {
					String name = ftlConfig.getName();
					// Templates with no submitted entries keep their existing configuration, and
					// their .ini file is not rewritten.
					if (tempMap.get(name) == null) {
						continue;
					}
					// The new entries are set on the template before its file is generated; if
					// generation fails, the method returns before saveConfig() is reached.
					ftlConfig.setConfigInfos(tempMap.get(name));
					try {
						createConfigFile(name, tempMap.get(name));
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(e.getMessage());
						// On failure input() rebuilds the map for redisplay, and its view name is
						// returned.
						String returnString = this.input();
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
						return returnString;
					}
				}
				break;
			}
			// Saving happens only after the file of every submitted template was generated.
			manager.saveConfig();
		} catch (Exception ex) {
			log.error("", ex);
			if (this.getInitStatus())
				consoleOptLogger.saveOptLog("保存失败", null, servletRequest.getRemoteAddr());
			this.addActionError(ex.getMessage());
			String returnString = this.input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}
		if (this.getInitStatus())
			consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		// Reloads deviceConfigMap from the saved configuration so the page shows the stored
		// entries in number order; its return value is not used.
		this.input();
		result = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
		return SUCCESS;
	}

	/**
	 * Renders "<fltName>.ftl" from CryptoDeviceConstant.FTL_PATH with a map of entry names to
	 * values and writes the output to "<fltName>.ini" in the process's working directory,
	 * replacing any existing file. Each I/O or template failure is wrapped in an IDAException with
	 * a localized message.
	 */
	public void createConfigFile(String fltName, List<ConfigInfo> configInfos) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String fltName=" + fltName + ", List<ConfigInfo> configInfos="
				+ configInfos);
		freemarker.template.Configuration cfg = new freemarker.template.Configuration();
		try {
			cfg.setDirectoryForTemplateLoading(new File(CryptoDeviceConstant.FTL_PATH));
		} catch (IOException e) {
			log.error("", e);
			throw new IDAException(getText("findftlpath"), e);
		}
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		Template template;
		try {
			template = cfg.getTemplate(fltName + ".ftl");
		} catch (IOException e) {
			log.error("", e);
			throw new IDAException(getText("findftlfilefailed"), e);
		}
		// Hashtable rejects null keys and values, so an entry with a null name or value throws
		// NullPointerException here, which is not wrapped; duplicate names keep the last value.
		Hashtable<String, String> values = new Hashtable<String, String>();
		for (ConfigInfo configInfo : configInfos) {
			values.put(configInfo.getName(), configInfo.getValue());
		}
		Writer writter;
		try {
			// No charset is given, so the file is written in the platform default encoding.
			writter = new OutputStreamWriter(new FileOutputStream("./" + fltName + ".ini"));
			template.process(values, writter);
			writter.flush();
			writter.close();
		} catch (FileNotFoundException e) {
			log.error("", e);
			throw new IDAException(getText("findinifilefailed"), e);
		} catch (TemplateException e) {
			log.error("", e);
			throw new IDAException(getText("createfindinifilefailed"), e);
		} catch (IOException e) {
			log.error("", e);
			throw new IDAException(getText("createfindinifilefailed"), e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * @param deviceName the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * @return the deviceShowName
	 */
	public String getDeviceShowName() {
		return deviceShowName;
	}

	/**
	 * @param deviceShowName the deviceShowName to set
	 */
	public void setDeviceShowName(String deviceShowName) {
		this.deviceShowName = deviceShowName;
	}

	/**
	 * @return the deviceConfigMap
	 */
	public Map<String, ConfigInfo> getDeviceConfigMap() {
		return deviceConfigMap;
	}

	/**
	 * @param deviceConfigMap the deviceConfigMap to set
	 */
	public void setDeviceConfigMap(Map<String, ConfigInfo> deviceConfigMap) {
		this.deviceConfigMap = deviceConfigMap;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

}
