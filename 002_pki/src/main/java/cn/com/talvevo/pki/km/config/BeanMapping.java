package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.common.om.xml.XMLMappingFactory;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * BeanMapping in order to access the bean 
 *
 */
public class BeanMapping
{
	private static final Logger	log	= LoggerFactory.getLogger(BeanMapping.class);
	
	private static BeanMapping	instance;
	private static IMapping		mapping;
	
	/**
	 * the private singleton constructor
	 */
	private BeanMapping()
	{
		//first load the external file : protocol.xml
		InputStream in = getClass().getResourceAsStream("/protocol.xml");
		if (in != null)
		{
			mapping = XMLMappingFactory.createMapping(in);
		}
		else
		{
			//second load the external file : default-protocol.xml
			in = getClass().getResourceAsStream("/default-protocol.xml");
			if (in != null)
				mapping = XMLMappingFactory.createMapping(in);
			//last else load it from java class
			else
				mapping = XMLMappingFactory.createMapping();
		}
		// When neither resource is found "in" is still null here, so close throws and is only
		// logged.
		try
		{
			in.close();
		}
		catch (Exception ex)
		{
			log.error("", ex);
		}
	}
	
	/**
	 * note : create a singerton BeanMapping instance
	 * 
	 * @return BeanMapping : return a singerton BeanMapping instance
	 */
	public static BeanMapping getInstance()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");
		// Double-checked creation; the static field is not volatile, so another thread may see a
		// partly built instance.
		if (instance == null)
		{
			synchronized (BeanMapping.class)
			{
				if (instance == null)
				{
					instance = new BeanMapping();
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END ").append("TOTALTIME:").append(endTime)
				.append(" OUTPARAM:").append("BeanMapping=").append(instance)
				.toString());
		return instance;
	}
	
	/**
	 * return a IMapping instance 
	 * 
	 * @return
	 */
	public IMapping getMapping()
	{
		return mapping;
	}
}
