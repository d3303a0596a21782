/*
 * Loads key=value settings from config/ca/pmi.ini into a map and serves them by key through a
 * lazily created shared instance.
 */
package cn.com.talvevo.pki.web.ca;

import com.opensymphony.xwork2.ActionSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PMIConfig extends ActionSupport {
    private static final Logger      log = LoggerFactory
            .getLogger(PMIConfig.class);
    private static PMIConfig instance;
    public static String             OPEN_PMI = "OPEN_PMI";

    private static String PMIConfigFILEPATH = "./config/ca/pmi.ini";

    private HashMap<String, String>  impExcelMap = new HashMap<String, String>();

    /**
     * The first call reads the file; later calls return the same instance without reading it
     * again.
     */
    public static PMIConfig getInstance() {
        long beginTime=System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        if (instance == null)
            instance = new PMIConfig();
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:PMIConfig="
                + instance);
        return instance;
    }

    public PMIConfig() {
        FileReader fileReader;
        BufferedReader bufferedReader;
        try {
            String line;
            File file = new File(PMIConfigFILEPATH);
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                // Lines starting with # or lacking = are ignored. Only the first two split parts
                // are kept, so a=b=c stores b, and the parts are not trimmed, so "a = b" stores
                // key "a " with value " b".
                if (!line.startsWith("#") && line.indexOf('=') >= 0) {
                    String[] arrayLine = line.trim().split("=");

                    // 跳过没有值的配置行
                    if (arrayLine.length < 2)
                        continue;
                    this.impExcelMap.put(arrayLine[0], arrayLine[1]);
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
        	// A missing or unreadable file is logged and leaves the map empty or only partly
        	// filled.
        	log.error("", e);
        }

    }

    /**
     * Returns null for keys absent from the file.
     */
    public String getValue(String name) {
        return this.impExcelMap.get(name);
    }

}
