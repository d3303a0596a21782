/*
 * Keeps the update center settings and the cached patch list in
 * config/system/updatecenter.properties under the working directory. getInstance loads the file
 * once into a shared instance; getConfig maps its keys into a PatchCenterConfigEntity, setConfig
 * copies non-null values back, and readPatchList and savePatchList convert the patchList key
 * between JSON and PatchEntity objects. Every save writes the whole file and drops the shared
 * instance, so the next getInstance reloads from disk, while callers still holding the old
 * instance keep working on it.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.util;

import cn.com.talvevo.pki.ca.util.JSONKit;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.ConnectEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchCenterConfigEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class PatchCenterConfigUtil {

	/**
	 * Shared instance, null until first use and again after each successful save.
	 */
	private static PatchCenterConfigUtil cu = null;

	private Properties p = null;

	//补丁更新信息文件所放置的路径
	private final static String path = System.getProperty("user.dir") + File.separator
			+ "config" + File.separator + "system" + File.separator
			+ "updatecenter.properties";

	public static PatchCenterConfigUtil getInstance() {

		if (cu == null) {
			cu = new PatchCenterConfigUtil();
			cu.init();
		}
		return cu;
	}

	/**
	 * init runs on cu right after cu is assigned, so cu.p is this instance's p.
	 */
	private void init() {
		InputStream is = null;
		cu.p = new Properties();
		try {
			is = new FileInputStream(path);
			cu.p.load(is);
		} catch (IOException e) {
			// An unreadable file is only printed; p stays an empty Properties, so the getters
			// return nulls and defaults rather than failing.
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public PatchCenterConfigEntity getConfig() {
		PatchCenterConfigEntity ce = null;
		if (this.p != null) {
			ce = new PatchCenterConfigEntity();
			//补丁中心的连接参数
			ConnectEntity cone = new ConnectEntity();
			//远程的ClusterServer服务器的地址
			cone.setIp(this.p.getProperty("ip"));
			//远程的ClusterServer服务器的端口
			if (this.p.getProperty("port") != null
					&& !"".equals(this.p.getProperty("port"))) {
				// port and timeout are parsed only when present and non-empty; a non-numeric value
				// throws NumberFormatException.
				cone.setPort(Integer.parseInt(this.p.getProperty("port")));
			}
			//远程的ClusterServer服务器的备用端口，默认7775
			if (this.p.getProperty("spareport") != null
					&& !"".equals(this.p.getProperty("spareport"))&&!"0".equals(this.p.getProperty("spareport"))) {
				// spareport falls back to 7775 when it is missing, empty or "0".
				cone.setSpareport(Integer.parseInt(this.p
						.getProperty("spareport")));
			}else{
				cone.setSpareport(7775);
			}
			//ClusterServer服务器是否安装在本地
			if (this.p.getProperty("local") != null
					&& !"".equals(this.p.getProperty("local"))) {
				// Boolean.parseBoolean gives true only for "true" in any case, and false for
				// anything else.
				cone.setLocal(Boolean.parseBoolean(this.p.getProperty("local")));
			}
			//Context的类型
			cone.setType(this.p.getProperty("type"));
			//Context的连接超时
			if (this.p.getProperty("timeout") != null
					&& !"".equals(this.p.getProperty("timeout"))) {
				cone.setTimeout(Integer.parseInt(this.p
						.getProperty("timeout")));
			}
			//远程服务的连接工厂类
			cone.setContextFactoryName(p.getProperty("contextFactoryName"));
			//远程服务的控制器名称
			cone.setControllerName(p.getProperty("controllerName"));
			//补丁中心的连接参数传给补丁更新参数
			ce.setUpdateCenter(cone);
			//服务器自身的ID
			ce.setServerID(this.p.getProperty("serverID"));
			//产品的名字
			ce.setProductname(this.p.getProperty("productname"));
			//产品的版本
			ce.setVersion(this.p.getProperty("version"));
			//本机的主机名
			ce.setHostname(this.p.getProperty("hostname"));
			//自动查询
			ce.setIsauto(this.p.getProperty("isauto"));
			//查询时间间隔
			ce.setPeriod(this.p.getProperty("period"));
			//查询时间类型
			ce.setPeriodType(this.p.getProperty("periodType"));
			//查询开始时间
			ce.setStartTime(this.p.getProperty("startTime"));
			//更新信息是否保存过
			ce.setIsSaved(this.p.getProperty("issaved"));
		}
		return ce;
	}

	public void setConfig(PatchCenterConfigEntity ce) {
		// A null entity changes nothing; otherwise each non-null value replaces its key, and keys
		// whose values are null keep their stored text.
		if (ce != null&&this.p != null) {
			ConnectEntity cone = ce.getUpdateCenter();
			
			if(cone!=null){
				//远程的ClusterServer服务器的地址
				String ip = cone.getIp();
				if(ip!=null){
					p.setProperty("ip", ip);
				}
				//远程的ClusterServer服务器的端口
				String port =String.valueOf(cone.getPort());
				// A port of 0 counts as unset and is not written; spareport and timeout follow the
				// same rule.
				if(port!=null&&!"0".equals(port)){
					p.setProperty("port", port);
				}
				//远程的ClusterServer服务器的备用端口
				String spareport =String.valueOf(cone.getSpareport());
				if(spareport!=null&&!"0".equals(spareport)){
					p.setProperty("spareport", spareport);
				}
				//ClusterServer服务器是否安装在本地
				String local =String.valueOf(cone.isLocal());
				// local is always written, as "true" or "false".
				if(local!=null){
					p.setProperty("local", local);
				}
				//Context的类型
				String type =cone.getType();
				if(type!=null){
					p.setProperty("type", type);
				}
				//Context的连接超时
				String timeout =String.valueOf(cone.getTimeout());
				if(timeout!=null&&!"0".equals(timeout)){
					p.setProperty("timeout", timeout);
				}	
				//远程服务的连接工厂类
				String contextFactoryName =cone.getContextFactoryName();
				if(contextFactoryName!=null){
					p.setProperty("contextFactoryName", contextFactoryName);
				}
				//远程服务的控制器名称
				String controllerName =cone.getControllerName();
				if(controllerName!=null){
					p.setProperty("controllerName", controllerName);
				}			
			}
			
			//服务器自身的ID
			String serverID =ce.getServerID();
			if(serverID!=null){
				p.setProperty("serverID", serverID);
			}
			//产品的名字
			String productname =ce.getProductname();
			if(productname!=null){
				p.setProperty("productname", productname);
			}
			//更新信息是否保存过
			String isSaved =ce.getIsSaved();
			if(isSaved!=null){
				p.setProperty("issaved", isSaved);
			}
			//产品的版本
			String version =ce.getVersion();
			if(version!=null){
				p.setProperty("version", version);
			}
			//本机的主机名
			String hostname =ce.getHostname();
			if(hostname!=null){
				p.setProperty("hostname", hostname);
			}		
			//自动查询
			String isauto =ce.getIsauto();
			if(isauto!=null){
				p.setProperty("isauto", isauto);
			}	
			//查询时间间隔
			String period =ce.getPeriod();
			if(period!=null){
				p.setProperty("period", period);
			}	
			//查询时间类型
			String periodType =ce.getPeriodType();
			if(periodType!=null){
				p.setProperty("periodType", periodType);
			}	
			//查询开始时间
			String startTime =ce.getStartTime();
			if(startTime!=null){
				p.setProperty("startTime", startTime);
			}
			
			// The whole property set, patchList included, is written out, not only the keys
			// changed here.
			this.save();
		}
	}

	private void save() {
		OutputStream os = null;
		try {
			os = new FileOutputStream(path);
			this.p.store(os, "update.properties");
			// Clearing cu makes the next getInstance reload the file just written; a failed write
			// leaves cu in place.
			cu = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public List<PatchEntity> readPatchList() throws MaintenanceException{
		List<PatchEntity> pl = null;
		// A missing or empty patchList returns null, not an empty list.
		String patchListJson = this.p.getProperty("patchList");
		if(patchListJson!=null&&!"".equals(patchListJson)){
			// Each JSON object becomes a map of strings that PatchEntity reads its fields from.
			List<HashMap<String, String>> mapList = JSONKit
			.JSONStr2List(patchListJson);
			pl = new ArrayList<PatchEntity>();
			Iterator<HashMap<String, String>> iterator = mapList.iterator();
			while(iterator.hasNext()){
				HashMap<String, String> map = iterator.next();
				PatchEntity pe = new PatchEntity(map);
				pl.add(pe);
			}
			return pl;
		}else{
			return pl;
		}
	}
	
	public void savePatchList(List<PatchEntity> pl) throws MaintenanceException{
		String patchListJson = "";
		// A null list is stored as an empty string, so readPatchList then returns null.
		if(pl!=null){
			patchListJson = JSONKit.List2JSONStr(pl);
		}
		this.p.setProperty("patchList", patchListJson);

		this.save();
	}
}
