/*
 * Web console action that shows and saves the KM internal configuration. input() loads the
 * properties held by the InternalConfig singleton for display. execute() applies the submitted key
 * and value lists to those properties and writes them to a file, with the outcome recorded in
 * result. The key and value lists arrive through their setters before execute runs.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class HiddenConfigAction extends ConsoleBaseAction {
	private static final long serialVersionUID = 1L;
	private Properties prop;
	private List<String> key;
	private List<String> value;
	private String result;
	/**
	 * The relative path is resolved against the process working directory.
	 */
	private File file = new File("./config/km/internalConfig.properties");
	// 读取配置文件
	InternalConfig internalConfig = InternalConfig.getInstance();

	public String input() {
		curPath = getText("lab.sysconfig") + ">>" + getText("lab.hiddenconfig");
		getPropertiesKeyAndValue();
		return INPUT;
	}

	public String execute() {
		curPath = getText("lab.sysconfig") + ">>" + getText("lab.hiddenconfig");
		setPropertiesValue();
		return SUCCESS;
	}

	/**
	 * 作用:读取配置文件信息
	 */
	private void getPropertiesKeyAndValue() {
		prop = internalConfig.getProps();
	}

	/**
	 * 作用：将设置好的信息保存入配置文件
	 */
	private void setPropertiesValue() {
		// A missing file is created first; if createNewFile returns false, result marks the
		// failure and nothing is written.
		if (!file.exists()) {
			try {
				if (file.createNewFile()) {
					// 写入配置文件
					writePorperties();
				} else {
					// 文件创建失败
					result = "internalConfigCreateFailed";
				}
			} catch (IOException e) {
			}
		} else {
			// 写入配置文件
			writePorperties();
		}
	}

	private void writePorperties() {
		FileOutputStream fileOutputStream;
		try {
			prop = internalConfig.getProps();
			// Keys and values are paired by index, so value must hold at least as many entries as
			// key.
			for (int i = 0; i < key.size(); i++) {
				prop.setProperty(key.get(i), value.get(i));
			}
			fileOutputStream = new FileOutputStream(file);
			// 释放资源
			key = null;
			value = null;
			System.gc();
			// Every property in prop is written, not only the submitted keys, with "ok!" as the
			// header comment.
			prop.store(fileOutputStream, "ok!");
			fileOutputStream.close();
			result = "success";
		} catch (FileNotFoundException e) {
			result = "saveFailed";
			addActionError(getText("errMsgFormat", new String[] { "80009981",getText("act.saveFileErr001") }));
		} catch (IOException e) {
			result = "saveFailed";
			addActionError(getText("errMsgFormat", new String[] { "80009981",getText("act.saveFileErr001") }));
		}
	}

	public List<String> getKey() {
		return key;
	}

	public void setKey(List<String> key) {
		this.key = key;
	}

	public List<String> getValue() {
		return value;
	}

	public void setValue(List<String> value) {
		this.value = value;
	}

	public Properties getProp() {
		return prop;
	}

	public void setProp(Properties prop) {
		this.prop = prop;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public static void main(String[] args) {
	}
}
