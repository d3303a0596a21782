/*
 * Loads protocol mapping definitions from XML resources on the classpath and hands out the
 * resulting IMapping. getInstance() keeps one object built from /protocol.xml. getInstance(name)
 * keeps one object per resource name in a static map, so each file is parsed once and then reused.
 * When the requested stream cannot be opened, makeMapping tries /default-protocol.xml and then the
 * factory's no-argument mapping.
 */
package cn.com.talvevo.pki.toolkit.impl;

import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.common.om.xml.XMLMappingFactory;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 协议映射类
 */
public class BeanMapping {
	
	//单子对象
	private static BeanMapping instance=null;

	//映射对象
	private IMapping mapping;

	//多协议映射
	private static HashMap<String,BeanMapping> mapMapping=new HashMap<String,BeanMapping>();

	/**
	 * 默认没有参数的构造器.
	 * 初始化映射对象.
	 */
	private BeanMapping(){
		InputStream in=getClass().getResourceAsStream("/protocol.xml");
		try{
			makeMapping(in);
		}
		catch(Exception ex){
		}
	}
	
	/**
	 *产生单例对象
	 * 
	 *@return 单例对象
	 */
	public static BeanMapping getInstance(){
		// Checks instance both before and after taking the class lock, so a thread that finds it
		// already set skips locking.
		if(instance==null){
			synchronized(BeanMapping.class){
				if(instance==null){
					instance=new BeanMapping();
				}
			}
		}
		return instance;
	}
	
	/**
	 *根据协议文件产生单例对象.
	 * 
	 *@param protocolName 协议文件名
	 *@return 对象
	 */
	public static BeanMapping getInstance(String protocolName){
		// A null name is a valid key here; the constructor then reads /protocol.xml.
		BeanMapping mapping=mapMapping.get(protocolName);
		if(mapping==null){
			synchronized(BeanMapping.class){
				if(mapping==null){
					mapping=new BeanMapping(protocolName);
					mapMapping.put(protocolName,mapping);
				}
			}
		}
		return mapping;
	}

	/**
	 *构造器
	 * 
	 *@param protocolName 协议文件名
	 */
	private BeanMapping(String protocolName){
		try{
			InputStream in=null;
			if(protocolName!=null){
				in=getClass().getResourceAsStream("/"+protocolName);
			}else{
				in=getClass().getResourceAsStream("/protocol.xml");	
			}
			makeMapping(in);		
		}
		catch(Exception ex){
		}
	}

	/**
	 * 初始化映射协议对象
	 * 
	 *@param in 输入流
	 *@throws 异常
	 */
	private void makeMapping(InputStream in)throws Exception{
		// Exceptions raised while building are caught here and in the constructors, so
		// getMapping() may return null.
		try{
			if(in!=null){
				mapping=XMLMappingFactory.createMapping(in);
			}else{
				//看看CLASS目录中是否有default-protocol.xml.
				in=getClass().getResourceAsStream("/default-protocol.xml");
				if(in!=null){
					mapping=XMLMappingFactory.createMapping(in);
				}else{
					mapping=XMLMappingFactory.createMapping();
				}
			}
		}catch(Exception ex){
			return;
		}finally{
			in.close();
		}
	}

	/**
	 * 映射协议对象属性
	 * 
	 *@return 映射协议对象
	 */
	public IMapping getMapping(){
		return mapping;
	}

}
