/*
 * Command-line tool that rebuilds web.xml from the FreeMarker template web.ftl, inserting the
 * whole text of generated_web.xml as the template variable servletMapping. All three files sit in
 * the directory given as the first argument, and errors are only printed.
 */
package cn.com.talvevo.pki.util.jsp;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;

/**
 * 
 * 生成jsp服务配置文件(web.xml)
 *
 */
public class CreateWebXML {
    public static void main(String[] args) {
        String webInfDir = args[0];
        String ftlFile = "web.ftl";
        String webFile = webInfDir + "/" + "generated_web.xml";
        String outPutFile = webInfDir + "/" + "web.xml";
        Configuration cfg = new Configuration();
        try {
            //先对文件进行备份
            File file = new File(outPutFile);
            // The rename happens before the template is even loaded, so if a later step fails no
            // web.xml remains, only the .bak copy.
            if(file.exists()){
                file.renameTo(new File(outPutFile + ".bak"));
            }
            //使用FreeMarker进行模板文件处理
            cfg.setDirectoryForTemplateLoading(new File(webInfDir));
            cfg.setDefaultEncoding("UTF-8");
            Template template = cfg.getTemplate(ftlFile);
            template.setEncoding("UTF-8");
            //读取插入对web.xml中的配置信息
            FileInputStream fin = new FileInputStream(webFile);
            // The file is read in one call sized by available() and decoded with the platform
            // default charset, not UTF-8.
            byte[] data = new byte[fin.available()];
            fin.read(data);
            fin.close();
            String servletMapping = new String(data);
            Hashtable<String, String> values = new Hashtable<String, String>();  
            values.put("servletMapping", servletMapping);
            //生成新的web.xml文件
            Writer writter = new OutputStreamWriter(new FileOutputStream(outPutFile), "UTF-8");
            template.process(values, writter);
            writter.flush();
            writter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
