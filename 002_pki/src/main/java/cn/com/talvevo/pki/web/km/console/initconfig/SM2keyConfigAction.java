/*
 * Backs the SM2 key policy console page. input() sets the breadcrumb and loads txt_App from
 * InternalConfig under key "R33" for display. execute() sets the same breadcrumb, marks result as
 * "success" and returns SUCCESS.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** sm2密钥策略配置
 *
 */

public class SM2keyConfigAction extends ConsoleBaseAction{
	private static final Logger log = LoggerFactory.getLogger(SM2keyConfigAction.class);
	private String result;
    public String getTxt_App() {
		return txt_App;
	}
	public void setTxt_App(String txt_App) {
		this.txt_App = txt_App;
	}

	/**
	 * Read again from InternalConfig each time input() runs, so the page shows the current stored
	 * value.
	 */
	private String txt_App;

	
	public String input(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		//当前路径
		this.curPath = getText("lab.sysconfig")+">>"+getText("lab.SM2keykconfig");		
		txt_App = InternalConfig.getInstance().getValue("R33"); 
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+this.INPUT);
		return this.INPUT;
	}
	public String execute(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		//当前路径
		this.curPath = getText("lab.sysconfig")+">>"+getText("lab.SM2keykconfig");
		// Exposed to the page only through getResult().
		result = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+this.SUCCESS);
		return this.SUCCESS;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
