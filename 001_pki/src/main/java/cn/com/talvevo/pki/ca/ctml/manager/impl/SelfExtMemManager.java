/*
 * Keeps an in-memory copy of the extension configurations, keyed by name, in front of another
 * ISelfExtManager that stores them. Two structures stay in step: a LinkedHashMap from name to
 * object, and a name list whose order the list methods follow. Reads come only from memory. Writes
 * go to the backing manager first and change memory only if that call returns without throwing.
 * The constructor starts both structures empty, so refresh must run before existing entries are
 * visible.
 */
package cn.com.talvevo.pki.ca.ctml.manager.impl;

import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：用户扩展配置业务接口的内存管理类
 */
public class SelfExtMemManager implements ISelfExtManager {

	private static final Logger log = LoggerFactory
			.getLogger(SelfExtMemManager.class);

	/**
	 * The backing manager: every add, delete and update goes through it, and refresh reloads from
	 * its getSelfExtenList.
	 */
	private ISelfExtManager selfExtenBizz = null;
	/**
	 * <pre>
	 * 用户扩展配置数据以扩展配置名字为关键字放入有序的map容器，即LinkedHashMap中。
	 * </pre>
	 */
	private Map<String, SelfExtInfo> container = null;

	/**
	 * Sets the order returned by getSelfExtenList and getSelfExtenNameList. refresh keeps the
	 * backing manager's order, and addSelfExten inserts at index 0, so added names come first.
	 */
	private List<String> nameList = null;
	ExceptionManager em = ExceptionManager.getInstance();
	/**
	 * 描述：SelfExtMemManager 类的构造函数
	 * 
	 * @param selfExtenManager
	 * @throws IDAException
	 */
	public SelfExtMemManager(ISelfExtManager selfExtenManager)
			throws IDAException {
		selfExtenBizz = selfExtenManager;

		container = new LinkedHashMap<String, SelfExtInfo>();
		nameList = new ArrayList<String>();
	}

	/**
	 * 描述：刷新配置信息，相当于先清空，在重新加载
	 * 
	 * @throws IDAException
	 */
	@Override
	public void refresh() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Both structures are cleared before the load, so if getSelfExtenList throws, the cache is
		// left empty.
		nameList.clear();
		container.clear();
		List tempList = selfExtenBizz.getSelfExtenList();
		SelfExtInfo tmp = null;

		for (int i = 0; i < tempList.size(); i++) {
			tmp = (SelfExtInfo) tempList.get(i);
			nameList.add(tmp.getSelfextName());
			// If two loaded entries share a name, nameList gets the name twice but the map keeps
			// only the later object. getSelfExtenList then returns that object twice.
			container.put(tmp.getSelfextName(), tmp);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * 描述：增加用户扩展配置，相当于先增加到数据库，再更新到内存中
	 * 
	 * @param selfExten
	 *            用户扩展配置
	 * @throws IDAException
	 */
	@Override
	public void addSelfExten(SelfExtInfo selfExten) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		String name = selfExten.getSelfextName();
		// The duplicate check ignores case, so with "Foo" stored, adding "FOO" is rejected. The
		// map lookups in the other methods match case exactly.
		for (int i = 0; i < nameList.size(); i++) {
			if (nameList.get(i).equalsIgnoreCase(name)) {
				throw new IDAException(em.getErrDesc("m.selfextmemmanager.selfexisterr"));
			}
		}

		// Persisted first; if this throws, neither nameList nor container changes.
		selfExtenBizz.addSelfExten(selfExten);
		nameList.add(0, name);
		container.put(name, selfExten);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * 描述：根据用户扩展配置名字删除用户扩展配置
	 * 
	 * @param name
	 *            用户扩展配置名字
	 * @throws IDAException
	 */
	@Override
	public void deleteSelfExtenByName(String name) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name=" + name);

		// An exact-case name that is not cached returns quietly, without calling the backing
		// manager.
		if (!container.containsKey(name)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");

			return;
		}

		selfExtenBizz.deleteSelfExtenByName(name);
		// List.remove(Object) drops only the first matching name.
		nameList.remove(name);
		container.remove(name);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 描述：根据扩展配置名字获取扩展配置
	 * 
	 * @param name
	 *            扩展配置名字
	 * @return 扩展配置名字对应的selfExtInfo对象
	 * @throws IDAException
	 */
	@Override
	public SelfExtInfo getSelfExtenByName(String name) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name=" + name);

		// Served only from the map, so an unknown name or one in a different case returns null
		// without asking the backing manager.
		SelfExtInfo returnSelfExtInfo = container.get(name);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:SelfExtInfo="
				+ returnSelfExtInfo);

		return returnSelfExtInfo;
	}

	/**
	 * 描述：获取用户扩展配置列表
	 * 
	 * @return 用户扩展配置列表
	 * @throws IDAException
	 */
	@Override
	public List getSelfExtenList() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// A new list is built on each call, in nameList order; its elements are the same objects
		// the map holds.
		List<SelfExtInfo> selfExtList = new ArrayList<SelfExtInfo>();

		String selfExtName = null;
		for (int i = 0; i < nameList.size(); i++) {
			selfExtName = nameList.get(i);
			selfExtList.add(container.get(selfExtName));
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + selfExtList);

		return selfExtList;
	}

	/**
	 * 描述：返回用户扩展配置名字数组
	 * 
	 * @return 用户扩展配置名字数组
	 */
	@Override
	public String[] getSelfExtenNameList() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The array is sized exactly, so toArray fills it in place, and an empty cache gives an
		// empty array.
		String[] names = new String[nameList.size()];
		nameList.toArray(names);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String[]=" + names);

		return names;
	}

	/**
	 * 描述：更新用户扩展配置，相当于先更新数据库，再更新内存
	 * 
	 * @param selfExten
	 *            用户扩展配置对象
	 * @throws IDAException
	 */
	@Override
	public void updateSelfExten(SelfExtInfo selfExten) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		String name = selfExten.getSelfextName();

		// Only names already cached can be updated; an unknown name is rejected with the same
		// message key that addSelfExten uses for duplicates.
		if (!container.containsKey(name)) {
			throw new IDAException(em.getErrDesc("m.selfextmemmanager.selfexisterr"));
		}

		selfExtenBizz.updateSelfExten(selfExten);
		// Re-putting an existing key keeps its position in the LinkedHashMap, and nameList needs
		// no change because the name is the same.
		container.put(name, selfExten);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}
}
