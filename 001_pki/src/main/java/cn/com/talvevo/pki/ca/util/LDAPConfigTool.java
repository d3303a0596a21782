/*
 * Manages a local directory server installation through one lazily created instance. initLDAP
 * kills the process whose PID is recorded in the PID file, deletes the working copy under SERVICE,
 * copies the server tree there from the source directory, runs chmod -R 755 on it, starts it with
 * the arguments stored in its args file and checks that port 389 accepts connections. The
 * constructor fixes the paths, fills the static serverIPList from ifconfig and builds the
 * environment given to each spawned process. stopLDAP and startLDAP share the command, env and dir
 * fields, and isServerOK needs serverIPList filled, so getInstance must run first. No external
 * command is waited on; fixed sleeps stand in for completion.
 */
package cn.com.talvevo.pki.ca.util;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.core.IDAException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import javax.net.SocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDAPConfigTool

{
	private static final Logger  log = LoggerFactory.getLogger(LDAPConfigTool.class);


	
	//目录服务器安装根路径
	private final static String DAS_PATH = "/home/galaxy/";
	
	//目录服务器根目录名称
	private final static String SERVICE = "SERVICE";
	
	//目录服务器启动参数存放路径
	private final static String CMDFILE = "/arg/slapd.args"; 
	
	//目录服务器PID文件存放路径
	private final static String PIDFILE = "/arg/slapd.pid";
	
	//服务器目录名称
	private final static String SERVER_NAME = "server";
	
	//源路径
    private String sourcePath ;
    
    //目标路径
    private String aimPath ;
    
    /**
     * stopLDAP overwrites this with the kill arguments and startLDAP with the tokens of the args
     * file, so it holds only the most recent command.
     */
    private String [] command = null;    //目录服务器启动参数
    
    /**
     * Set once in the constructor and passed to each exec call in this instance. A non-null env
     * array replaces the inherited environment, so spawned processes see only these two variables.
     */
    private String [] env = null;		//目录服务器启动环境变量参数
    
    private File dir;
    
    /**
     * Always appended to serverIPList when missing, so the list is never empty after
     * getServerIpList returns.
     */
    private static String serverHost = "127.0.0.1";
    
    private static int serverPort = 389;
    
	/**
	 * Reassigned by every getServerIpList call. It stays null until the constructor runs, and
	 * isServerOK then returns false because the resulting exception is caught.
	 */
	private static ArrayList serverIPList = null;
	
	//单例模式的LDAP工具类实例化对象
	private static LDAPConfigTool instance = null;
	

	/**
	 * 单例模式获取本类对象
	 */
	public static LDAPConfigTool getInstance(){
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:"))
                .toString());
		// Double-checked creation: the second null test inside the lock stops two threads that
		// both passed the first test from building two instances.
		if(instance == null){
			synchronized (LDAPConfigTool.class) {
				if(instance == null){
					instance = new LDAPConfigTool();
				}
			}
		}
		long totalTime = System.currentTimeMillis() - beginR;
        log.info((new StringBuilder("END TOTALTIME:")).append(totalTime)
            .append(" OUTPARAM:LDAPConfigTool=").append(instance).toString());
		return instance;
	}
	
	/**
	 * 实例化LDAPConfigTool对象时的构造方法，私有方法，只供内部调用
	 */
	private LDAPConfigTool(){
		// DAS_PATH already ends with "/", so the result holds a doubled separator, for example
		// "/home/galaxy//server"; java.io.File collapses it on Unix.
		this.sourcePath = DAS_PATH+File.separator+SERVER_NAME;
		this.aimPath = DAS_PATH + File.separator + SERVICE + File.separator + SERVER_NAME;
		// Runs ifconfig during construction, so the first getInstance call blocks until that
		// command's output has been read.
		this.serverIPList = this.getServerIpList();
		this.env = new String[2];
		env[0] = "LD_LIBRARY_PATH="+aimPath;
		// Negates the zone plus DST offset and converts it from milliseconds to whole hours for a
		// POSIX TZ value, where the sign is inverted: UTC+8 gives 28800000 ms, then -480 minutes,
		// then -8, so "TZ=GMT-8". Integer division truncates, so +5:30 gives -330/60 = -5.
		env[1] = "TZ=GMT"+(-((java.util.Calendar.getInstance()).get(Calendar.ZONE_OFFSET) + (java.util.Calendar.getInstance()).get(Calendar.DST_OFFSET)) / (60*1000) / 60);
	}
	
	/**
	 * 初始化目录服务器
	 * @throws Exception
	 */
	public void initLDAP() throws Exception{
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:"))
                .toString());
        JITLogger debugLog = JITLogManager.getDebugLogger("CA");
        try {
            // The sequence is stop, delete the old copy, copy the new tree, chmod, start, then
            // probe. stopLDAP logs its own failures instead of throwing, so the later steps still
            // run when no server was running.
            stopLDAP();
            //判断服务器是否已停止
            boolean b = isServerOK();
            // The probe result is only printed; it does not gate the delete and copy that follow.
            if (!b) {
            	System.out.println("server is stoped");
            } else {
            	System.out.println("server is started");
            }
            // delete old server copy files
            deleteFile(aimPath, true);

            // copy new server
            CopyDir(sourcePath, aimPath);
            
            // Runs after the copy, because the copied files are the ones whose permissions it
            // changes.
            chmodLinux();

            // start server
            startLDAP();
            // This probe decides success; the check runs about two seconds after startLDAP
            // launched the process.
            b = isServerOK();
            if (!b) {
                throw new IDAException("\u542F\u52A8\u76EE\u5F55\u670D\u52A1\u5668\u5931\u8D25 ");   //启动目录服务器失败       
            }
        }
        catch(Throwable ex){
        	log.error("", ex);
            debugLog.log(ex.toString());
            // Every failure, including the start-failure IDAException thrown inside this try,
            // leaves the method wrapped as IDAException with code "3302".
            throw new IDAException("3302", ex);
        }
        long totalTime = System.currentTimeMillis() - beginR;
        log.info((new StringBuilder("END TOTALTIME:")).append(totalTime)
                .append(" ").toString());
	}

	/**
	 * 首先停止LDAP服务器。以及相关参数的设置。
	 * 
	 * @throws Exception
	 */
	private void stopLDAP() throws Exception{
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:"))
                .toString());
        JITLogger debugLog = JITLogManager.getDebugLogger("CA");

		// PIDFILE starts with "/", giving a doubled separator that File resolves normally.
		String pidfile = this.aimPath + File.separator + LDAPConfigTool.PIDFILE;
		command = new String[2];
		int pid = 0;
		try {
			if (new File(pidfile).exists()) {
				// Only the first line of the PID file is read. An empty or non-numeric line makes
				// parseInt throw; that is caught below, logged, and the method returns normally.
				pid = Integer.parseInt(this.getFileLine(pidfile));

				command[0] = "kill";
				command[1] = String.valueOf(pid);

					for (int i = 0; i < command.length; i++) {
						debugLog.log(command[i]);
					}

					// start process
					this.dir = new File(this.aimPath);
					// kill is started in the copied server directory with env, and its exit status
					// is not read; the two-second sleep that follows is the only wait for the
					// server to shut down.
					Runtime.getRuntime().exec(this.command, this.env, this.dir);
					// 等待目录服务器关闭。
					Thread.sleep(2000L);
			}else{
				// A missing PID file is treated as "server not running" and only logged.
				debugLog.log("PID\u6587\u4EF6\u4E0D\u5B58\u5728");           //目录服务器未启动  
			}
		} catch (Throwable e) {
			log.error("", e);
			debugLog.log("\u505C\u6B62\u76EE\u5F55\u670D\u52A1\u5668\u5931\u8D25 " + e);   //停止目录服务器失败
		}
		long totalTime = System.currentTimeMillis() - beginR;
        log.info((new StringBuilder("END TOTALTIME:")).append(totalTime)
                .append(" ").toString());
	}

	/**
	 * 首先启动LDAP服务器。
	 * 
	 * @throws Exception
	 */
	private void startLDAP() throws Exception{
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:"))
                .toString());
        JITLogger debugLog = JITLogManager.getDebugLogger("CA");

		String argsfile =  this.aimPath + File.separator + LDAPConfigTool.CMDFILE;
		ArrayList ipList = this.serverIPList;
		int argCount = 4;

		try{
		String argsLine = this.getFileLine(argsfile);
		// The first line of the args file, split on single spaces, becomes the full argv; its
		// first token is the program that is run.
		this.command = argsLine.split(" ");

		for (int i = 0; i < this.command.length; i++) { // generate command
			debugLog.log(this.command[i]);
		}

		// start process
		this.dir = new File(this.aimPath);
		// LD_LIBRARY_PATH in env points at the copied server directory, so its libraries are the
		// ones loaded. The process is not awaited, and readiness is judged by the caller's
		// isServerOK.
		Runtime.getRuntime().exec(this.command, this.env, this.dir);
		// 等待目录服务器完全启动。
		Thread.sleep(2000L);
		}catch (Throwable ex) {
			log.error("", ex);
			debugLog.log(ex.toString());
			// Unlike stopLDAP, a start failure is rethrown, so initLDAP aborts.
			throw new IDAException("\u542F\u52A8\u76EE\u5F55\u670D\u52A1\u5668\u5931\u8D25 ", ex);   //启动目录服务器失败
		}
		long totalTime =System.currentTimeMillis()-beginR;
		log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" ").toString());
	}
	
	/**
	 * Linux下执行修改目录服务器根目录下的所有文件和文件夹
	 * @throws Exception 修改文件权限抛出的异常 
	 */
	private void chmodLinux() throws Exception{
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:"))
                .toString());
        JITLogger debugLog = JITLogManager.getDebugLogger("CA");

		// chmod receives the relative name "server", so it depends on the working directory being
		// this SERVICE path.
		String path = DAS_PATH + File.separator + SERVICE;
		String [] command = new String[4];
		command[0] = "chmod";
		command[1] = "-R";
		command[2] = "755";
		command[3] = SERVER_NAME;
		try {
			if (new File(path + File.separator + SERVER_NAME).exists()) {
				File dir = new File(path);
				for (int i = 0; i < command.length; i++) {
					debugLog.log(command[i]);
				}
				// The process exit status is not checked; a one-second sleep is the only pause
				// before the caller starts the server.
				Runtime.getRuntime().exec(command, this.env, dir);
				Thread.sleep(1000L);
			}else{
				debugLog.log("服务器文件夹不存在");                      //服务器文件夹不存在
			}
		} catch (Throwable e) {
			log.error("", e);
			debugLog.log("修改目录服务器文件夹权限失败 " + e);         //修改目录服务器文件夹权限失败
		}
		long totalTime =System.currentTimeMillis()-beginR;
		log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" ").toString());
	}
	/**
	 * 根据给定文件名来文件参数信息，用于得到启动目录服务器需要用到的参数信息以及目录服务PID文件里的PID信息，并将得到的参数信息返回<br>
	 * @param filePath 存放有目录服务器启动参数信息的文件路径<br>
	 * @return 返回启动目录服务器需要用到的启动参数信息<br>
	 * @throws Exception 文件输入输出流操作时抛出异常<br>
	 */
	private String getFileLine(String filePath) throws Exception {
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:String filePath=")).append(filePath).toString());
        JITLogger debugLog = JITLogManager.getDebugLogger("CA");

        // Returns only the first line. readLine gives null for an empty file, which replaces the
        // initial "0", so callers receive null.
        BufferedInputStream bis = null;
        BufferedReader br = null;
        FileInputStream fis = null;
        String str = "0";
        try {
            fis = new FileInputStream(filePath);
            bis = new BufferedInputStream(fis);
            br = new BufferedReader(new InputStreamReader(bis));
            str = br.readLine();
        }
        catch (IOException ioe) {
        	log.error("", ioe);
            debugLog.log("文件不存在 t" + filePath);
            // IOException is rethrown as a plain Exception whose message holds the path and the
            // cause.
            throw new Exception("\u6587\u4EF6\u4E0D\u5B58\u5728 " + filePath + ioe);
        }finally{
            try{
                if (br != null) 
                    br.close();
                if (bis != null) 
                    bis.close();
                if (fis != null) 
                    fis.close();
                System.gc();
            }
            catch (IOException ex) {
            	log.error("", ex);
                throw new Exception("\u6587\u4EF6\u4E0D\u5B58\u5728 " + filePath + ex);
            }
        }
        long totalTime =System.currentTimeMillis()-beginR;
        log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" OUTPARAM:String=").append(str).toString());
        return str;
    }
	/**
	 * 复制目录方法<br>
	 * @param srcPath 源路径目录<br>
	 * @param aimPath 目标路径目录<br>
	 * @throws Exception 文件复制输入输出流操作时抛出异常<br>
	 */
	public static void CopyDir(String srcPath, String aimPath) throws Exception{
		// Trailing separators are added to both paths so child names can be joined by plain
		// concatenation: "/a/server" becomes "/a/server/", and its child "lib" becomes
		// "/a/server/lib".
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:String srcPath=")).append(srcPath).append(", String aimPath=").append(aimPath).toString());
		if (!srcPath.endsWith(File.separator))
			srcPath += File.separator;
		File file1 = new File(srcPath);
		if (!aimPath.endsWith(File.separator))
			aimPath += File.separator;
		File file2 = new File(aimPath);
		if (!file1.exists())
			throw new Exception("\u6E90\u76EE\u5F55" //源目录 
					+ file1.getAbsolutePath() + "不存在！");         //不存在
		else {
			// An existing target is only registered for deletion when the JVM exits, and files
			// copied now overwrite same-named ones. In initLDAP the target was deleted just
			// before, so mkdirs is the usual branch.
			if (file2.exists())
				file2.deleteOnExit();
			else
				file2.mkdirs();
		}

		// creat file list
		File[] filelist = file1.listFiles();
		// Plain files are streamed across; every other entry is treated as a directory and copied
		// by recursion.
		for (int i = 0; i < filelist.length; i++) {
			if (filelist[i].isFile()) {
				CopyFile(filelist[i].getAbsolutePath(), aimPath + filelist[i].getName());
			} else {
				CopyDir(srcPath + filelist[i].getName(), aimPath + filelist[i].getName());
			}
		}
		long totalTime =System.currentTimeMillis()-beginR;
		log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" ").toString());
	}
	/**
	 * 复制文件方法<br>
	 * @param srcFile 源文件路径<br>
	 * @param aimFile 目标文件路径<br>
	 * @throws Exception 输入输出流操作时的异常<br>
	 */
	public static void CopyFile(String srcFile, String aimFile) throws Exception{
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:String srcFile=")).append(srcFile).append(", String aimFile=").append(aimFile).toString());
		FileInputStream in = null;
		FileOutputStream out = null;
		try{
			in= new FileInputStream(srcFile);
			out = new FileOutputStream(aimFile);
			// Copies in 1 KB blocks until read returns -1.
			byte[] bb = new byte[1024];
			int readLen = 0;
			while((readLen = in.read(bb))>=0){
				out.write(bb,0,readLen);
			}
		}catch(Exception ex){
			log.error("", ex);
			throw new Exception("\u590D\u5236\u6587\u4EF6\u5931\u8D25 "+ex.toString());        //复制文件失败
		}finally{
			try {
				if(in!=null){
					in.close();
				}
				if(out!=null){
					out.close();
				}
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
		long totalTime =System.currentTimeMillis()-beginR;
		log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" ").toString());
	}
	
	/**
	 * 根据参数判断删除本目录下的所有内容或删除本目录与本目录下所有内容
	 * @param str 路径
	 * @param delSign  true 删除该目录下所有子目录（包括子目录里的内容）与内容,false删除该目录下所有内容（不删除子目录）
	 * @return true 删除成功
	 */
	public static boolean deleteFile(String str,boolean delSign){ 
		
		// With true, every entry is removed by recursion. With false, only plain files directly
		// inside are removed, and the directory itself then goes only if that left it empty. A
		// path to a plain file has null listFiles and is deleted directly. The result is true
		// whenever the path no longer exists, including when it never existed.
		long beginR = System.currentTimeMillis();
	    log.info((new StringBuilder("BEGIN INPARAM:String str=")).append(str).append(", boolean delSign=").append(delSign).toString());
		
		String path = str; 
		File file = new File(path);   //获取文件列表 
		if(file.exists()){
			File [] fileArray = file.listFiles(); 
			if(fileArray != null){
				for(int i = 0; i<fileArray.length; i++){
					File temp = fileArray[i];
					if(delSign || (temp.isFile() && !delSign))
						deleteFile(temp.getPath(),true);
				}
			}
			file.delete();
		}
		if (file.exists()){
		    return false;
		}
		else{
			long totalTime =System.currentTimeMillis()-beginR;
			log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" OUTPARAM:boolean=").append(true).toString());
		    return true;
		}
	}
	/**
	 * Reads one byte at a time and casts each to a char 0–255. getBytes("ISO-8859-1") turns those
	 * chars back into the exact original bytes, which are then decoded with the platform default
	 * charset. The stream is closed here.
	 */
	public static String loadStream(InputStream in) throws IOException {
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:InputStream in=")).append(in).toString());
		int ptr = 0;
		in = new BufferedInputStream(in);
		StringBuffer buffer = new StringBuffer();
		while ((ptr = in.read()) != -1) {
			buffer.append((char) ptr);
		}
		in.close();
		
		String returnString =  new String(buffer.toString()
				.getBytes("ISO-8859-1"));
		long totalTime =System.currentTimeMillis()-beginR;
		log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" OUTPARAM:String=").append(returnString).toString());
        return returnString;
	}
	
	/**
	 * 判断目录服务器端口是否可以连接
	 * @return true 可以连接，false 无法连接
	 */
	public static synchronized boolean isServerOK(){
	    long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:"))
                .toString());
        SocketFactory skf = SocketFactory.getDefault();
	    try {
            skf.createSocket((String) serverIPList.get(0), serverPort).close();
            long totalTime =System.currentTimeMillis()-beginR;
            log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        }
        catch (Exception ex) {
            log.error("", ex);
            long totalTime =System.currentTimeMillis()-beginR;
            log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" OUTPARAM:boolean=").append(false).toString());
            return false;
        }
	    
	}
	
	/**
	 * 逐个获取本机IP地址列表到本类的serverIPList中
	 */
	public static ArrayList getServerIpList(){
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:"))
                .toString());
        JITLogger debugLog = JITLogManager.getDebugLogger("CA");
		
        serverIPList = new ArrayList();
		// Parsing expects ifconfig output that labels addresses with "inet addr:", matched without
		// regard to case.
		String ipString = "inet addr:";
		
		String path = "/" ;
		File dir = new File(path);
		
		String [] command = new String[1];  //命令行执行命令
		command[0] = "ifconfig";
		String str = null;       //执行命令的结果信息
		int ipPosition = -1;
		try {
			Process ps = Runtime.getRuntime().exec(command, null, dir);
			str = loadStream(ps.getInputStream());

			ps.getInputStream().close();

			while (str != null
					&& ((ipPosition = str.toLowerCase().indexOf(ipString)) != -1)) {
				String myifStr = str.substring(ipPosition + ipString.length(),
						str.indexOf(" ", ipPosition + ipString.length()));

				str = str.substring(str.indexOf(" ", ipPosition));
				serverIPList.add(myifStr);
			}
		} catch (IOException exe) {
			log.error("", exe);
			debugLog.log(exe.toString());
		}finally{
			// Runs on every path, so the loopback address is appended last when missing. It
			// becomes index 0 only when nothing was parsed.
			if(!serverIPList.contains(serverHost)){
				serverIPList.add(serverHost);
			}
		}
		long totalTime =System.currentTimeMillis()-beginR;
		log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" OUTPARAM:ArrayList=").append(serverIPList).toString());
		
		return serverIPList;
	}

	/**
	 * Starts the server from the existing copy without the stop, delete, copy and chmod steps;
	 * getInstance runs ifconfig first.
	 */
	public static void main(String[] args) throws Exception {		
		long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:String[] args=")).append(args).toString());
		LDAPConfigTool ldc = LDAPConfigTool.getInstance();
		ldc.startLDAP();
		
		long totalTime =System.currentTimeMillis()-beginR;
		log.info((new StringBuilder("END TOTALTIME:")).append(totalTime).append(" ").toString());
	}
}
