/*
 * Lazily builds one shared XML-to-bean mapping from the first protocol resource found on the
 * classpath: /protocol.xml, else /default-protocol.xml, else an empty factory mapping. getInstance
 * creates the singleton, whose constructor stores the mapping in a static field that getMapping
 * returns.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.common.om.xml.XMLMappingFactory;

import java.io.InputStream;

/**XML与JAVA BEAN映射关系类.
 */
public class BeanMapping {
	
	/** 类实例 */
    private static BeanMapping instance;
    
    /** 映射关系 **/
    private static IMapping mapping;
    
    private BeanMapping(){
    	InputStream in = this.getClass().getResourceAsStream("/protocol.xml");
		// /protocol.xml takes precedence, so supplying it overrides the default mapping.
		if (in != null){
			mapping = XMLMappingFactory.createMapping(in);
		}else{
			in = this.getClass().getResourceAsStream("/default-protocol.xml");
			if (in != null){
    			mapping = XMLMappingFactory.createMapping(in);
    		}else{
			// Only used when default-protocol.xml is also absent: falls back to the empty factory
			// mapping.
			mapping = XMLMappingFactory.createMapping();   
    		}
		}
		try{
			in.close();
		}catch(Exception e){}
    }
    
    
    /** 获取单例. */
    public static BeanMapping getInstance() {
        if (instance == null) {
        	synchronized (BeanMapping.class){
        		if(instance == null){
        			instance = new BeanMapping();
        		}
        	}
        }
        return instance;
    }
    
    /** 获取映射关系. */
    public IMapping getMapping() {
    	return mapping;
    }

}
