/*
 * Sends a zip archive from the web application root as a download. It reads the whole file into
 * memory and writes it to the servlet response. It then returns null so that Struts renders no
 * result view.
 */
package cn.com.talvevo.pki.web.km;

import cn.com.talvevo.pki.web.BaseAction;

import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** <p>Title:密钥管理系统</p>
 * <p>Description：提供用户前台需要使用的IDAEnroll的下载功能</p>
 */
public class IdaenrollDownAction extends BaseAction {
    private static final Logger log = LoggerFactory.getLogger(IdaenrollDownAction.class);

    private static final String IDAENROLL_FILE_NAME="IDAEnroll.zip";
    /**
     * 下载IDAEnroll.zip文件，直接写入响应
     * @return String
     */
    public String execute() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        super.servletResponse.setContentType("application/x-msdownload");
        // Headers are set before the output stream is opened. The attachment filename is the same
        // constant used to locate the file on disk.
        super.servletResponse.addHeader("Content-Disposition", "attachment;filename="+IDAENROLL_FILE_NAME);

        // 读出文件，被封装为byte的形式返回。
        ServletContext servletContext = ServletActionContext.
                                            getServletContext();
        FileInputStream fileInputStream = null;
        ServletOutputStream sos = null;
        String returnString = null;
        String path=servletContext.getRealPath(IDAENROLL_FILE_NAME);

        try {
            fileInputStream = new FileInputStream(path);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);

            sos = super.servletResponse.getOutputStream();
            sos.write(bytes);
        } catch (IOException e) {
            // A missing or unreadable file is only logged, which leaves a response with the
            // download headers but no body.
            log.error("",e);
        }finally{
	        // Each stream is closed in its own try, so a failure closing the file still lets the
	        // response stream close.
	        try {
	            if(fileInputStream!=null)
	            	fileInputStream.close();
	        } catch (IOException e) {
	            log.error("",e);
	        }
	        try {
	            if(sos!=null)
	            	sos.close();
	        } catch (IOException e) {
	            log.error("",e);
	        }
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " OUTPARAM:String="
                 + returnString);
        return null;
    }
}
