/*
 * Gathers version information for the console from files under config/ums in the JVM working
 * directory. The contents of help.txt and version.txt are joined with CRLF into version. Each
 * non-empty regular file in the version subdirectory adds one entry to versionList, with the
 * oldest file first. An entry is either the text after the first colon of the first line or the
 * whole file, followed by "|" and the file's modification time. A failure on help.txt or
 * version.txt returns ERROR, while unreadable files in the directory are skipped.
 */
package cn.com.talvevo.pki.web.ca.console.patch.action;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class QueryVersionListAction extends ActionSupport {

	private static final long serialVersionUID = 111543711431325532L;
	private List<String> versionList;
	private String version;
	private String msg;

	/**
	 * Sorts oldest first. The long difference is reduced to its sign, so it is never narrowed to
	 * int; for times 2000 and 1000 the difference 1000 gives 1, which places f1 after f2.
	 */
	private class CompratorByLastModified implements Comparator<File> { 

		public int compare(File f1, File f2) {
			long diff = f1.lastModified() - f2.lastModified();  
			if (diff > 0) return 1;
			else if (diff == 0) return 0;
			else return -1;
			
		}
		public boolean equals(Object obj) {  
			return true;  
		}  
	}

	public String execute() {
		try {
			// Built from user.dir, so the location depends on the directory the server process was
			// started from.
			String fn = System.getProperty("user.dir") + File.separator + "config" +File.separator + "ums" + File.separator;
			version = getFileContent(fn + "help.txt");
			version += "\r\n" + getFileContent(fn + "version.txt");
			// If the version directory does not exist, versionList stays null.
			getFilePatch(fn + "version");
			setMsg("读取版本信息成功");
			return Action.SUCCESS;
		} catch (Exception e) {
			setMsg("读取版本信息错误，原因：" + e.getMessage());
			return Action.ERROR;
		}
	}

	public List<String> getVersionList() {
		return versionList;
	}

	public void setVersionList(List<String> versionList) {
		this.versionList = versionList;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	 public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 用字节的方式读取文本文件
	 */
	private static String getFileContent(String fn) throws Exception{    
		 byte[] tempfile = null;
		 RandomAccessFile in = null;
		 	in = new RandomAccessFile(fn, "r");     
		 	// The buffer is sized from the file length cast to int. new String then decodes the
		 	// bytes with the platform default charset.
		 	tempfile = new byte[(int) in.length()];
		 	in.read(tempfile);
		 	in.close();
		 return new String(tempfile);    
	 }
	 
	 private void getFilePatch(String args) {
		 File file = new File(args);  
		  
		  if(!file.exists()){  
		   return ;  
		  }  
		  if(file.isDirectory()){  
			   File[] fs=file.listFiles(); // get all file
			   Arrays.sort(fs,new CompratorByLastModified());
			   versionList = new ArrayList<String>();
			   for (File f:fs){ 
				   if(f.exists()){
					   if(!f.isFile()){   
						   continue ;   
					   } 
					   try {
						String content = getFileContent(args + File.separator +f.getName());
 					    content +="";
 					    // Empty files add no entry.
 					    if(content!=null&&content.length()>0){
 					    	String[] contents = content.split("\r\n");
 					    	// Example: "ver:1.2\r\nnote" splits into two lines, and the first
 					    	// contains a colon, so the entry becomes "1.2|yyyy-MM-dd HH:mm:ss".
 					    	// String.split drops a trailing empty piece, so a final CRLF still
 					    	// gives two lines. A file with one line or three lines keeps its full
 					    	// text.
 					    	if(contents.length==2){
 					    		if(contents[0].indexOf(":")>-1){
 					    			content = contents[0].substring(contents[0].indexOf(":") + 1);
 					    		}
 					    	}
 					    	Date lastModified = new Date(f.lastModified());
 					    	SimpleDateFormat   sdf=new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 					    	content +="|"+sdf.format(lastModified);
 						    versionList.add(content);
 					    }
 					    
					} catch (Exception e) {
					}
				  } 
			  } 
		  } 
	} 
	 
	 /**
	  * Prints the current time in the same pattern that is used for the entries.
	  */
	 public static void main(String[] args){
		 SimpleDateFormat   sdf=new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 
		 System.out.println(sdf.format(new Date()));
	 }
}
