/*
 * Console action that shows and saves the CA's internal configuration properties. input() loads
 * the Properties held by the InternalConfig singleton into prop for display. execute() takes
 * parallel key and value lists bound through the setters, sets each pair on those Properties and
 * writes them to a fixed file, creating the file first if absent. The save outcome is left in
 * result.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiddenConfigAction extends ConsoleBaseAction{
	private static final Logger log = LoggerFactory.getLogger(HiddenConfigAction.class);
	private static final long serialVersionUID = 1L;
	private Properties prop;
	private List<String> key;
	private List<String> value;
	private String result;
	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	private File file=new File("./config/ca/internalConfig.properties");
	InternalConfig internalConfig=InternalConfig.getInstance();

	public String input(){

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath=getText("lab.sysconfig")+">>"+getText("lab.hiddenconfig");
		this.getPropertiesKeyAndValue();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="+"input");
		return "input";
	}

	/**
	 * Returns "success" whether or not the save worked; callers read result for the real outcome.
	 */
	public String execute(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath=getText("lab.sysconfig")+">>"+getText("lab.hiddenconfig");
		this.setPropertiesValue();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="+"success");
		return "success";
	}

	private void getPropertiesKeyAndValue(){

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		prop=internalConfig.getProps();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private void setPropertiesValue(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		if (!file.exists()) {
			try {
				// This local flag shadows the result field; only the field carries the status.
				boolean result=file.createNewFile();
				if(result)
				{
					this.writePorperties();
				}
				else
				{
					this.result="internalConfigCreateFailed";
				}
			} catch (IOException e) {
				// On this path result keeps its previous value.
				log.error("", e);
			}
		}
		else{
			this.writePorperties();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}


	private void writePorperties(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try  {
			  prop=internalConfig.getProps();
			  // Pairs are matched by index, so value needs at least as many entries as key; for
			  // keys [a, b] and values [1], value.get(1) throws IndexOutOfBoundsException, which
			  // is not caught here.
			  for(int i=0;i<key.size();i++)
			  {

				  prop.setProperty(key.get(i), value.get(i));
			  }
			  FileOutputStream fileOutputStream=new FileOutputStream(file);
			  // Both lists are cleared, so a later call needs freshly bound lists or key.size()
			  // throws NullPointerException.
			  key=null;
			  value=null;
			  System.gc();
			  // Properties.store writes "ok!" and a timestamp as header comments before the
			  // entries.
			  prop.store(fileOutputStream, "ok!");
			  fileOutputStream.close();
			  result="success";
		     } catch (FileNotFoundException e) {
		    	 log.error("", e);
		    	 result="saveFailed";
		 		 this.addActionError(getText("errMsgFormat",new String[]{"80009981",getText("act.saveFileErr001")}));
		     } catch(IOException   io){
		    	 log.error("", io);
		    	 result="saveFailed";
		 		 this.addActionError(getText("errMsgFormat",new String[]{"80009981",getText("act.saveFileErr001")}));
		     }
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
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

	/**
	 * Holds "success", "saveFailed" or "internalConfigCreateFailed", or stays null if file
	 * creation threw.
	 */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}


	public static void main(String[] args) {
	}

}
