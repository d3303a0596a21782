/*
 * Serves a console page that shows and edits the settings of one crypto device, and writes the
 * saved values to ini files. input() finds the device named by deviceName in the shared
 * CryptoDeviceConfigManager config. It flattens each of that device's templates into
 * deviceConfigMap, keyed by template name, then the config's separator, then item name, with items
 * ordered by their number. execute() reverses this: it groups the submitted entries back by
 * template name, stores them on the device's templates, renders each template through
 * createConfigFile, saves the config and reloads the page through input(). testConnect() probes an
 * ip, with or without a port, and writes a plain success or failure text straight to the response.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.cryptoDevice.CryptoDeviceConfigManager;
import cn.com.talvevo.pki.km.config.cryptoDevice.CryptoDeviceConstant;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.ConfigInfo;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.CryptoDeviceConfig;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.DeviceInfo;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.FtlConfig;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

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
 * 修改密码设备配置
 */
public class ModifyCryptoDeviceConfig extends ConsoleBaseAction{
	private static final Logger log = LoggerFactory.getLogger(ModifyCryptoDeviceConfig.class);
	private static final long serialVersionUID = 8856883782465369357L;
	/** 密码设备名称  */
	public String deviceName;
	/** 密码设备显示名称  */
	public String deviceShowName;
	/** 该密码设备下所有配置信息  */
	public Map<String,ConfigInfo> deviceConfigMap;
	/**
	 * Set to "success" only when execute() reaches its end without an error.
	 */
	private String result;
	/**
	 * Host or address that testConnect() probes; when empty, the result is always failure.
	 */
	private String ip;
	/**
	 * Kept as text and parsed only when it is not empty, so an empty port selects a reachability
	 * check instead of a TCP connect.
	 */
	private String port;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * 页面输入方法
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
    	//当前路径
    	if(getInitStatus().equalsIgnoreCase("false")){
    		//kminit || kmconfig
        	this.curPath = getText("lab.caInit") + ">>"+getText("lab.cryptoDeviceConfig");
        	this.curPath = getText("lab.kmInit") + ">>"+getText("lab.kminit")+ ">>"+getText("lab.cryptoDevicesConfig");
		}else{
			//configmanage
			this.curPath = getText("lab.configmanage") + ">>"+getText("lab.cryptoDevicesConfig");
		}
		// A new LinkedHashMap keeps insertion order (template order, then item number order) as
		// the display order. Every error path clears it, so the page never shows partial data.
		deviceConfigMap = new LinkedHashMap<String, ConfigInfo>();
		try {
			CryptoDeviceConfigManager manager = CryptoDeviceConfigManager.getInstance();
			CryptoDeviceConfig config = manager.getCryptoDeviceConfig();
			String separator = config.getSeparator();
			List<DeviceInfo> deviceInfos = config.getDeviceInfos();
			for(DeviceInfo deviceInfo : deviceInfos){
				// deviceName must be set before this runs. When it is null and at least one device
				// exists, the NullPointerException lands in the outer catch and is reported as a
				// read failure.
				if(deviceName.equals(deviceInfo.getDeviceName())){
					this.deviceShowName = deviceInfo.getDeviceShowName();
					List<FtlConfig> ftlConfigs = deviceInfo.getFtlConfigs();
					for(FtlConfig ftlConfig : ftlConfigs){
						String name = ftlConfig.getName();
						List<ConfigInfo> configInfos = ftlConfig.getConfigInfos();
						// A template with no item list adds no entries to the page.
						if(configInfos == null){
							continue;
						}
						// Items without a number are left out. Two items with the same number keep
						// only the last one.
						Map<Integer,ConfigInfo> OrderConfig = new HashMap<Integer,ConfigInfo>();
						for(ConfigInfo configInfo : configInfos){
							try{
								if(configInfo.getNumber() != null){
									// A number that is not numeric throws NumberFormatException
									// here, which returns INPUT with the priority-read error.
									OrderConfig.put(new Integer(configInfo.getNumber()), configInfo);
								}
							}catch(Exception ex){
								log.error("",ex);
								deviceConfigMap.clear();
								//读取密码设备优先级出错！
								this.addActionError(getText("CyptoDeviceConfigErr"));
								long endTime = System.currentTimeMillis() - beginTime;
								log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=input");
								return this.INPUT;
							}
						}
						
						Object[] key = OrderConfig.keySet().toArray();
						// The keys are Integers, so the sort is numeric: numbers "10", "2", "1"
						// are shown in the order 1, 2, 10.
						Arrays.sort(key);
						for(int i=0;i<key.length;i++){
							// Example: with a separator of "_", template "dev" and item "ip" give
							// the key "dev_ip". execute() splits on the same separator to recover
							// "dev".
							deviceConfigMap.put(name + separator + OrderConfig.get(key[i]).getName(), OrderConfig.get(key[i]));
						}
					}
					// Only the first device with a matching name is used.
					break;
				}
			}
		} catch (Exception ex) {
			log.error("",ex);
			deviceConfigMap.clear();
			//读取密码设备配置内容失败
			this.addActionError(getText("readCyptoDeviceFailed"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=input");
			return this.INPUT;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=input");
		return this.INPUT;
	}
	/**验证连接信息*/
	public void testConnect(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Starts as failure, so an empty ip or any exception leaves the failure text.
		String connectResult = getText("lab.connectFailure");
		try{
			if(ip == null || "".equals(ip)){
				//不能为空
			}else{
				if(port==null || "".equals(port)){	
					// With no port, isReachable checks only host reachability, waiting up to 5000
					// ms.
					InetAddress address = InetAddress.getByName(ip);
					boolean connect = address.isReachable(5000);
					if(connect){
						connectResult = getText("lab.connectSuccess");
					}else{
						connectResult = getText("lab.connectFailure");
					}
				}else{
					Socket s = new Socket();
					/* 设置超时时间 */
					s.connect(new InetSocketAddress(ip, Integer.parseInt(port)), 5000);
					s.close();
					connectResult = getText("lab.connectSuccess");
				}
			}
		}catch(Throwable e){
			log.error("",e);
			connectResult = getText("lab.connectFailure");
		}
		try{
			// The result text is written directly to the response for the calling page to read.
			getServletResponse().setCharacterEncoding("UTF-8");
			getServletResponse().setHeader("Charset", "UTF-8");			
			getServletResponse().setContentType("text/xml"); 
			getServletResponse().getWriter().println(connectResult);
		}catch(Throwable e){
			log.error("",e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	@Override
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		//初始化完毕后进行操作记录
		ConsoleOptLogger consoleOptLogger = null;
		// The op logger exists only when the init status is "true", ignoring case. The later
		// parseBoolean checks match the same values, so the logger is never null where it is used.
		if(getInitStatus().equalsIgnoreCase("true")){
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String)session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("CRYPTODEVICESCONFIG");
		}
		
		try {
			CryptoDeviceConfigManager manager = CryptoDeviceConfigManager.getInstance();
			CryptoDeviceConfig config = manager.getCryptoDeviceConfig();
			String separator = config.getSeparator();
			
			this.deviceConfigMap.keySet();
			Iterator<String> it = this.deviceConfigMap.keySet().iterator();
			// Groups keep the order in which template names first appear. Items keep their
			// submitted order within each group.
			Map<String, List<ConfigInfo>> tempMap = new LinkedHashMap<String, List<ConfigInfo>>();
			while(it.hasNext()){
				String k = it.next();
				// String.split treats the separator as a regular expression, so a separator such
				// as "|" or "." does not split literally.
				String ftlName = k.split(separator)[0];
				List<ConfigInfo> list = tempMap.get(ftlName);
				if(list == null){
					list = new ArrayList<ConfigInfo>();
					tempMap.put(ftlName, list);
				}
				ConfigInfo configInfo = this.deviceConfigMap.get(k);
				list.add(configInfo);
			}
			List<DeviceInfo> deviceInfos = config.getDeviceInfos();
			for(DeviceInfo deviceInfo : deviceInfos){
				if(this.deviceName.equals(deviceInfo.getDeviceName())){
					this.deviceShowName = deviceInfo.getDeviceShowName();
					List<FtlConfig> ftlConfigs = deviceInfo.getFtlConfigs();
					for(FtlConfig ftlConfig : ftlConfigs){
						String name = ftlConfig.getName();
						// A template with no submitted items gets an empty list. Its items are
						// cleared, and its file is rendered with no values.
						List<ConfigInfo> ftlConfigInfos = tempMap.get(name);
						if(ftlConfigInfos == null){
							ftlConfigInfos = new ArrayList<ConfigInfo>();
						}
						// This changes the manager's shared config object in place; the change is
						// persisted only by saveConfig() below.
						ftlConfig.setConfigInfos(ftlConfigInfos);
						try {
							// A failure here returns at once. Ini files already rendered for
							// earlier templates stay written, and saveConfig() is not reached.
							createConfigFile(name, ftlConfigInfos);
						} catch (Exception e) {
							log.error("", e);
							this.addActionError(e.getMessage());
							String returnString = this.input();
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
							return returnString;
						} 
					}
					break;
				}
			}
			// Runs only after every template of the matched device has been rendered.
			manager.saveConfig();
			//初始化完毕后进行操作记录
			if(Boolean.parseBoolean(getInitStatus())){
				consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
			}
		} catch (Exception ex) {
			log.error("",ex);
			//初始化完毕后进行操作记录
			if(Boolean.parseBoolean(getInitStatus())){
				consoleOptLogger.saveOptLog("\u4fdd\u5b58\u5931\u8d25", null, this.servletRequest.getRemoteAddr());
			}
			this.addActionError(ex.getMessage());
			// Reloads the page from the manager's config, which may already hold the in-memory
			// changes made above.
			String returnString = this.input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		// Refreshes deviceConfigMap from the saved config. Its return value is ignored, and
		// SUCCESS is returned even if it adds errors.
		input();
		result = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+this.SUCCESS);
		return this.SUCCESS;
	}
	
	/**
	 * Loads "<fltName>.ftl" from FTL_PATH and renders it with a name-to-value table built from
	 * configInfos. The output goes to "<fltName>.ini" in the working directory. Each failure is
	 * wrapped in an IDAException with a localized message.
	 */
	public void createConfigFile(String fltName,List<ConfigInfo> configInfos) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String fltName="+fltName+", List<ConfigInfo> configInfos="+configInfos);
		Configuration cfg = new Configuration();
		try {
			cfg.setDirectoryForTemplateLoading(new File(CryptoDeviceConstant.FTL_PATH));
		} catch (IOException e) {
			log.error("", e);
			//找不到模版文件路径。
			throw new IDAException(getText("findftlpath"), e);
		}
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		Template template;
		try {
			template = cfg.getTemplate(fltName+".ftl");
		} catch (IOException e) {
			log.error("", e);
			//找不到ftl模版文件
			throw new IDAException(getText("findftlfilefailed"), e);
		}
		// Hashtable rejects null keys and values, so an item with a null name or value throws
		// NullPointerException, which execute() catches. When two items share a name, the last one
		// wins.
		Hashtable<String,String> values = new Hashtable<String,String>();
		for(ConfigInfo configInfo : configInfos){
			values.put(configInfo.getName(), configInfo.getValue());
		}
		try {
			// FileOutputStream without append replaces any existing ini file. OutputStreamWriter
			// uses the platform default charset.
			Writer writter = new OutputStreamWriter(new FileOutputStream("./"+fltName+".ini"));
			template.process(values, writter);
			writter.flush();
			writter.close();
		} catch (FileNotFoundException e) {
			log.error("", e);
			//找不到ini文件
			throw new IDAException(getText("findinifilefailed"), e);
		} catch (TemplateException e) {
			log.error("", e);
			//创建ini文件失败。
			throw new IDAException(getText("createfindinifilefailed"), e);
		} catch (IOException e) {
			log.error("", e);
			//创建ini文件失败。
			throw new IDAException(getText("createfindinifilefailed"), e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceShowName() {
		return deviceShowName;
	}
	public void setDeviceShowName(String deviceShowName) {
		this.deviceShowName = deviceShowName;
	}
	public Map<String, ConfigInfo> getDeviceConfigMap() {
		return deviceConfigMap;
	}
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
