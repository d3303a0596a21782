/*
 * Prepares and shows an SM2 key settings page. input reads the configured SM2 key type from
 * InternalConfig entry R33 into txt_App, and copies the name and API name of each entry in
 * SM2KeyConfig's key type list into two parallel arrays, so index i in both arrays describes the
 * same key type. execute only sets the navigation path and marks result as success; neither method
 * writes any setting back.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.km.console.sm2KeyConfig.SM2KeyTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SM2keyConfigAction extends BaseAction {
	private static final long serialVersionUID = 6491422527539651674L;
	private static final Logger log = LoggerFactory.getLogger(SM2keyConfigAction.class);
	private String result;
	/**
	 * Starts empty so the page has a non-null value before input runs.
	 */
	private String txt_App = "";
	private String[] keyTypeNameList;//算法名称
	private String[] keyAPINameList;//API名称
	private List ctmlNameList;
	private List sm2CtmlList = new ArrayList();
	private String ctmlName;

	@Override
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		curPath = getText("nav.systemmanage") + ">>" + getText("SM2KEYCONFIG");
		txt_App = InternalConfig.getInstance().getValue("R33");//SM2密钥类型
		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		// The list must not be null, since its size sizes both arrays; an empty list gives two
		// zero-length arrays and skips the loop.
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();//获取算法列表
		keyTypeNameList = new String[keyTypeInfoList.size()];//保存算法名称
		keyAPINameList = new String[keyTypeInfoList.size()];//保存API名称
		//密钥类型Struts标签页面上radio使用...ArrayList,HashMap都无法直接调用 keyTypeInfo 的public 方法,只能先放到数组中
		SM2KeyTypeInfo keyTypeInfo = null;
		// Filling both arrays at the same index keeps them aligned entry for entry.
		for(int i=0;i<keyTypeInfoList.size();i++){
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("nav.systemmanage") + ">>" + getText("SM2KEYCONFIG");

		// result is exposed through getResult, so the page can read the outcome as well as the
		// returned result name.
		result = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
		return "success";
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTxt_App() {
		return txt_App;
	}

	public void setTxt_App(String txt_App) {
		this.txt_App = txt_App;
	}

	public List getCtmlNameList() {
		return ctmlNameList;
	}

	public void setCtmlNameList(List ctmlNameList) {
		this.ctmlNameList = ctmlNameList;
	}

	public List getSm2CtmlList() {
		return sm2CtmlList;
	}

	public void setSm2CtmlList(List sm2CtmlList) {
		this.sm2CtmlList = sm2CtmlList;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String[] getKeyTypeNameList() {
		return keyTypeNameList;
	}

	public void setKeyTypeNameList(String[] keyTypeNameList) {
		this.keyTypeNameList = keyTypeNameList;
	}

	public String[] getKeyAPINameList() {
		return keyAPINameList;
	}

	public void setKeyAPINameList(String[] keyAPINameList) {
		this.keyAPINameList = keyAPINameList;
	}
}
