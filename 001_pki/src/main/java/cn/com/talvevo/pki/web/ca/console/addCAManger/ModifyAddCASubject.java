/*
 * A web console action that lets an administrator change the subject DN of a value-added CA, whose
 * entries are keyed "ADD" plus the CA id. input() checks that the system is initialized and loads
 * the current subject from the shared subject pool for display. execute() formats, converts and
 * validates the submitted subject. It then writes the subject into both the pool and the keystore
 * config bean, saves the bean to that CA's XML file and records an operation log. Every failure
 * adds an action error and falls back to input(), and a failed save first restores the previous
 * subject in the pool and the bean.
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifyAddCASubject extends ConsoleBaseAction {
	
	private static final Logger log = LoggerFactory.getLogger(ModifyAddCASubject.class);
	
	/**
	 * 配置bean信息所在的包路径
	 */
	public static final String CONFIG_BEAN_PACKAGE = "cn.com.talvevo.pki.ca.config.extBeans";
	/**
	 * A relative path, so it resolves against the process working directory; isInsideConfigDir
	 * compares canonical forms of it.
	 */
	private static final String addCAconfigPath = "./config/ca/addCAconfigs/";
	
	/**
	 * Must be a decimal integer, because validateSubject parses it with Integer.valueOf; a parse
	 * failure reaches execute's generic catch and its message is shown.
	 */
	private String addCaId;        //所修改的增值CA ID

	private String addCASubject;   //增值CA主体
	
	/**
	 * Set to "success" only after the config file is saved and the operation log is written.
	 */
	private String result;


	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * 第一次请求时返回页面的方法
	 */	
	public String input(){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		//检测系统是否已经初始化
		if (!this.getInitStatus())
		{
			this.curPath = this.getText ("lab.addCaManager")+">>"+this.getText ("lab.modifyCaSubject")+"";
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=noinited");
			return "noinited";
		}
		// Pool keys are "ADD" followed by the id, e.g. id "2" gives "ADD2"; execute uses the same
		// key for the pool and the config bean.
		addCASubject = AddCASubjectPool.getInstance().getSubject("ADD" + this.addCaId);
		this.curPath = this.getText ("lab.addCaManager")+">>"+this.getText ("lab.modifyCaSubject")+"";		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return INPUT;	//返回结果为input的界面
	}

	
	public String execute() {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// Only the exact empty string is caught here; whitespace-only input goes on to the parser.
		if (this.addCASubject.equalsIgnoreCase(""))	//如果没有输入新的CA主体
		{
			this.addActionError (getText("error.subject_null"));	//输入的主体信息为空
			this.addCASubject = "";
			String returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		
		//检查输入的CA主体是否合法
		String subject = "";
		// getFormatedName signals a malformed DN by throwing; the message is copied into errList
		// for the error history view.
		try{
			//如果输入了非法的主体格式将会异常
			subject = X509NameParser.getFormatedName(this.addCASubject);
		}catch(Exception e){
			log.error("", e);
			this.addActionError (getText("act.subjecterr"));        //CA主体信息类型不正确
			this.errList = cn.com.talvevo.pki.core.Error.getErrorList("错误历史：",new java.lang.Exception(e.getMessage()), 0);
			
			String returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		// A conversion failure is only logged, so the formatted subject is kept and the validate
		// call below decides.
		try
		{
			//对主体信息进行规范转换
			DNTool dnTool = new DNTool();
			subject = dnTool.DNConvert(subject);
		}
		catch(Exception e)
		{
			log.error("", e);
		}
		// Validation runs on the converted form, because DNConvert may have changed the string.
		boolean f = X509NameParser.validate(subject);	//用来判断输入的主体信息是正确的true错误的false
		if (!f)
		{
			this.addActionError (getText("act.subjecterr"));
			this.errList = cn.com.talvevo.pki.core.Error.getErrorList("错误历史：",new java.lang.Exception(new IDAException(getText("act.DNRightRule"))), 0);
			
			String returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		
		
		try {
			// Enforces the length, common-name, root-CA and uniqueness rules; the thrown message
			// becomes the action error.
			validateSubject(subject);
		} catch (Exception e) {
			log.error("", e);
			//主体信息不符合条件
			this.addActionError (e.getMessage());
			this.addCASubject = "";
			String returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		//修改主体的逻辑
		
		//将主体信息放入主体池（以ADDX为key值存入主体）
		String oldSubject = AddCASubjectPool.getInstance().getSubject("ADD" + this.addCaId);
		AddCASubjectPool.getInstance().setSebject("ADD" + this.addCaId, subject);
		
		//利用setBean的方法将修改后的信息重新放入配置文件中
		String newFilePath = addCAconfigPath + "add" + addCaId + "/" + "add" + addCaId + ".xml";
		ExtCAKeyStoreConfigBean config = ExtCAKeyStoreConfigBean.getInstance("ADD" + this.addCaId);
		config.setExtCaSubject(subject);
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName(CONFIG_BEAN_PACKAGE);
		try {
			// The id is part of the path, so a value containing ".." could resolve outside the
			// config directory; such a path is turned into an error before anything is written.
			if (!isInsideConfigDir(newFilePath))
				throw new IDAException("invalid add CA config path: " + newFilePath);
			setter.set(newFilePath, "ADD" + addCaId);
		} catch (Exception e1) {
			log.error("", e1);
			e1.printStackTrace();
			// Both copies are rolled back so the in-memory subject matches the file, which was
			// left unchanged.
			AddCASubjectPool.getInstance().setSebject("ADD" + this.addCaId, oldSubject);
			config.setExtCaSubject(oldSubject);
			this.addActionError (e1.getMessage());
			String returnString = input();
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		
		//记录修改增值CA主体配置日志
		ConsoleOptLogger consoleOptLogger=null;
		
		// The log entry takes the admin name from the session and the client address from the
		// request.
		consoleOptLogger=ConsoleOptLoggerManager.newInstance();
		//添加管理员名称
		String adminName = (String)session.get("adminName");		
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("ADDCASUBJECTCONFIG");
		// The operation log is written only after the config file was saved above.
		consoleOptLogger.saveOptLog(null,null,servletRequest.getRemoteAddr());	
		this.result = "success";
		// The page shows the normalized subject rather than what was typed.
		this.addCASubject = subject;
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return SUCCESS;	//返回结果为success的界面		
	}
	
	/**
	 * 验证证书主题是否符合要求<br>
	 * 1.证书主题长度不能超过512字节.<br>
	 * 2.证书主题内容不能为空,必须是合法的主题格式.<br>
	 * 3.公用名长度不能超过128字节.<br>
	 * 4.不能和根CA的主题相同,不能和外部根CA的主题相同,不能和其他增值CA的主题相同
	 * @param subject 增值CA证书主题
	 * @throws IDAException 验证不通过将抛出异常，异常信息包含错误信息
	 */
	public void validateSubject(String subject) throws IDAException
	{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String subject="+subject);
		
		if(subject==null||subject.equals(""))
			throw new IDAException(getText("error.subject_DN_NULL_ERR"));
		
		//检查证书主题长度
		byte[] subjectdata = subject.getBytes();
		// getBytes uses the platform default charset, so a multibyte character counts for more
		// than one byte toward the 512 limit.
		if (subjectdata.length > 512)
			throw new IDAException(getText("error.subject.DN_LENGTH_ERR"));
		
		//检查证书主题格式
		if (!X509NameParser.validate(subject))
			throw new IDAException(getText("error.subject.DN_FORMAT_ERR"));
		
		//检查公用名
		if (X509NameParser.getCN(subject).getBytes().length > 128)
			throw new IDAException(getText("error.subject.COMMONNAME_ERR"));

		//检查主体不能和根CA一致
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();

		// The root subject is only compared once the CA is initialized; the comparison ignores
		// case, as do the later checks.
		if (CAConfigBean.getInstance().isCaInit() &&
				subject.equalsIgnoreCase(systemCertManager.getRootCert().getSubject()))
			throw new IDAException(getText("error.subject.DN_IS_ROOTDN"));
		
		//检查主体不能和外部根CA一致
		if(ExtCAConfigBean.getInstance("EXT").isExtCAinit()&&
				subject.equalsIgnoreCase(systemCertManager.getExtrootCert().getSubject())){
			throw new IDAException(getText("error.subject.DN_IS_EXTROOTDN"));
		}
		
		//判断主体和其他的增值主题是否重名，如果重名则报错
		Map<String, String> subjectMap = AddCASubjectPool.getInstance().getSubjectMap();
		// Treats the pool as holding keys ADD1 to ADDn, where n is the map size; e.g. with size 3
		// it checks ADD1, ADD2 and ADD3. The entry for this CA's own id is skipped, so
		// resubmitting the current subject passes.
		for(int i = 1; i <= subjectMap.size(); i ++)
		{
			if (subjectMap.get("ADD" + i).equalsIgnoreCase(subject) && i != Integer.valueOf(this.addCaId).intValue())
			{
				throw new IDAException(getText("error.subject.DN_IS_otherADDROOTDN"));
			}
		}
	
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" "  );
		
	}

	private static boolean isInsideConfigDir(String path) throws IOException
	{
		// Canonical forms resolve "." and ".." segments and symbolic links. Path.startsWith
		// compares whole name elements, so a sibling such as addCAconfigsX does not match, and the
		// base directory itself is rejected.
		File baseDir = new File(addCAconfigPath).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return target.toPath().startsWith(baseDir.toPath()) && !target.equals(baseDir);
	}

	/**
	 * @return the addCaId
	 */
	public String getAddCaId() {
		return addCaId;
	}


	/**
	 * @param addCaId the addCaId to set
	 */
	public void setAddCaId(String addCaId) {
		this.addCaId = addCaId;
	}


	/**
	 * @return the addCASubject
	 */
	public String getAddCASubject() {
		return addCASubject;
	}

	/**
	 * @param addCASubject the addCASubject to set
	 */
	public void setAddCASubject(String addCASubject) {
		this.addCASubject = addCASubject;
	}
	
}
