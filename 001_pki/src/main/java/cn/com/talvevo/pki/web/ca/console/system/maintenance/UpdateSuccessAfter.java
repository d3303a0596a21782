/*
 * After an upgrade or restore, reads the properties file in the working directory's config/system
 * folder; when its isupdate flag is "true", it checks the update history XML for a successful
 * entry matching the stored patch name. On success it removes that patch from the local list and
 * records afterversion as the new version. In every flagged case it then registers with the update
 * center, saves a freshly queried patch list, and writes isupdate back as false. setUpdateName
 * stores the patch name that this later check matches against.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchCenterConfigEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/** 
 * 升级客户端查询系统升级和恢复的结果，更新本地信息到服务器端
 */
public class UpdateSuccessAfter {
	/**
	 * Resolved from user.dir when the class loads, so it depends on the JVM's working directory at
	 * that moment.
	 */
	private static final String configPath = System.getProperty("user.dir")
	+ File.separator + "config" + File.separator + "system"
	+ File.separator + "updatesuccessafter.properties";
	public static void setVersion() throws MaintenanceException {
		Properties p = new Properties();
		FileInputStream inStream = null;
		OutputStream os = null;
		try{
			inStream = new FileInputStream(configPath);
			p.load(inStream);
			String isupdate = p.getProperty("isupdate");
			// Any value other than the exact string "true", including a missing key, skips all
			// work and leaves the file untouched.
			if("true".equals(isupdate)){
				UpdateCenterClient ucc = new UpdateCenterClient();
				String patchname = p.getProperty("patchname");
				boolean flag = getUpdateResult(patchname);
				if(flag){
					if(patchname != null && !"".equals(patchname)){
						ucc.deleteLocalPatchListByName(patchname);
					}
					String version = p.getProperty("afterversion");
					if(version != null){
						PatchCenterConfigEntity ce = new PatchCenterConfigEntity();
						ce.setVersion(version);
						PatchCenterConfigUtil.getInstance().setConfig(ce);
					}
				}
				// Runs whether or not the upgrade succeeded, so the saved patch list is refreshed
				// from the server in both cases.
				ucc.registerServer();
				List<PatchEntity> plist = ucc.query();
				PatchCenterConfigUtil.getInstance().savePatchList(plist);
				// The flag is cleared only after registration and the query succeed; if anything
				// earlier throws, the file keeps isupdate=true and the next call retries.
				p.setProperty("isupdate", "false");
				os = new FileOutputStream(configPath);
				p.store(os,"updatesuccessafter.properties");
			}
		}catch(Exception e){
			throw new MaintenanceException("设置上一次的升级或恢复的结果异常", e, null);
		}finally{
			if(inStream != null){
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Returns true only when some updateHistory child of the root has a name equal to patchname
	 * and a result text of exactly "1". For example, with entries (A,0) then (A,1) and patchname
	 * A, the first is skipped and the second returns true. A null patchname, any missing node or
	 * any thrown error yields false.
	 */
	private static boolean getUpdateResult(String patchname) {
		boolean flag = false;
		try {
			if(patchname == null){
				return false;
			}
			InputStream is = new FileInputStream(SysConstants.updateHistoryXmlPath);
			SAXReader sr = new SAXReader();
			// 禁止解析外部实体和外部DTD
			sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = sr.read(is);
			if (doc == null) {
				return false;
			}
			Element root = doc.getRootElement();
			if (root == null)
				return false;
			List updateHistorys = root.elements("updateHistory");
			if(updateHistorys == null || updateHistorys.size() <= 0){
				return false;
			}
			for(int i = 0;i<updateHistorys.size();i++){
				Element updateHistory = (Element)updateHistorys.get(i);
				if(updateHistory == null){
					continue;
				}
				Element name = updateHistory.element("name");
				Element result = updateHistory.element("result");
				if(name == null || name.getText() == null || !patchname.equals(name.getText())){
					continue;
				}
				if(result == null){
					continue;
				}
				String resultStr = result.getText();
				if("1".equals(resultStr)){
					return true;
				}
			}
		} catch (Throwable e) {
			new MaintenanceException("读取上一次的升级或恢复的结果错误", e, null);
			return flag;
		}
		return flag;
	}
	
	/**
	 * 保存升级或恢复的包名称
	 */
	public static void setUpdateName(String name){
		Properties p = new Properties();
		FileInputStream inStream = null;
		OutputStream os = null;
		try {
			inStream = new FileInputStream(configPath);
			p.load(inStream);
			p.setProperty("patchname", name);
			os = new FileOutputStream(configPath);
			p.store(os,"updatesuccessafter.properties");
		} catch (Exception e) {
			new MaintenanceException("设置升级或恢复的包名称异常", e, null);
		}finally{
			if(inStream != null){
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
