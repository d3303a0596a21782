/*
 * Wraps an Apache Commons Net FTPClient for uploads: connect keeps the connection settings and
 * opens a logged-in passive, binary session, uploadFile streams a local file into the configured
 * remote folder, and close disconnects. uploadFile depends on connect having been called on the
 * same instance.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.util;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.FtpConnectEntity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * 用于实现FTP连接上传文件
 *
 */
public class FtpUtil {

	FTPClient aftp;
	FtpConnectEntity ftpConfig;

	/**
	 * 用于实现与FTP服务器连接
	 * @param fc
	 * @throws Exception
	 */
	public FTPClient connect(FtpConnectEntity fc)throws Exception{
		
		this.ftpConfig = fc;
		
		// A non-numeric port throws NumberFormatException before any connection is made.
		int port = Integer.parseInt(fc.getPort());
		aftp = new FTPClient();
		aftp.connect(fc.getAddress(), port);
        // A rejected login becomes an IOException carrying the server's reply text.
        if (!aftp.login(fc.getUsername(), fc.getPassword()))
        	throw new IOException(aftp.getReplyString());
        aftp.enterLocalPassiveMode();
        aftp.setFileType(FTP.BINARY_FILE_TYPE);
        
        return aftp;
	}
	
	/**
	 * 以指定名称上传文件到FTP服务器上
	 * @param localFile
	 * @param filename
	 * @return
	 * @throws Exception
	 */
	public boolean uploadFile(File localFile,String filename) throws Exception{
		
		boolean result = true;
		
		// Without a prior connect the method returns false and sends nothing.
		if(aftp!=null&&ftpConfig!=null){
			
			 OutputStream outs = null;
			 DataOutputStream outputs = null;
			 RandomAccessFile sendFile = null;
			 
			 try{
				 //在远程主机上，获取一个可写的I/O流。   

				 //设置存放备份文件的目标目录和上传后文件的名称

                 outs = aftp.storeFileStream(ftpConfig.getFolder()+"/"+filename);
                 // A null stream means the server refused the transfer; its reply becomes the
                 // exception message.
                 if (outs == null)
                	 throw new IOException(aftp.getReplyString());

                 outputs = new DataOutputStream(outs);

                 sendFile = new RandomAccessFile(localFile, "r");  

                 // Copies one byte per read until the file pointer reaches the file length.
                 while (sendFile.getFilePointer() < sendFile.length()) {  
                     int ch = sendFile.read();  
                     outputs.write(ch);  
                 }
                 // The data stream has to be closed before completePendingCommand, which reads the
                 // server's final reply and supplies the result.
                 outputs.close();
                 result = aftp.completePendingCommand();

			 }catch(Exception e){
				 throw e;
			 }finally{
                if (outs != null)   

                    outs.close();   

                if(outputs!=null)

                	outputs.close();
                
                if(sendFile!=null)  

                    sendFile.close();
			 }

		}else{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 用于关闭FTP连接
	 */
	public void close(){
		
		if(aftp!=null){
			try {
				aftp.disconnect();
			} catch (IOException e) {
			}
		}
	}
}
