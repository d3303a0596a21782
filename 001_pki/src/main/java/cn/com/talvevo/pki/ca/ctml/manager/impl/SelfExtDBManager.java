/*
 * Implements the extension-configuration manager by passing each operation to the injected DAO,
 * timing it and logging its inputs and outputs. Every DAO call sits inside a try block, and any
 * exception is logged and rethrown as IDAException, with a message that ExceptionManager looks up
 * from a key. The two delete methods first load the record through the matching get method in this
 * class, then hand that loaded object to the DAO's delete. The listing methods call
 * searchSelfExten with a new SelfExtInfo and both paging arguments zero, and the DAO decides what
 * that selects. refresh is empty because this class keeps no state of its own.
 */
package cn.com.talvevo.pki.ca.ctml.manager.impl;

import cn.com.talvevo.pki.ca.ctml.dao.ISelfExtDAO;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：管理员扩展配置业务接口的数据库处理实现类
 */
public class SelfExtDBManager implements ISelfExtManager {

	private static final Logger log = LoggerFactory
			.getLogger(SelfExtDBManager.class);

	/**
	 * Set once by the constructor and used by every method; nothing checks it for null, so a null
	 * DAO shows up as a NullPointerException that each catch block wraps in IDAException.
	 */
	private ISelfExtDAO dao = null;

	/**
	 * Used only to turn message keys into error descriptions for the IDAException messages.
	 */
	ExceptionManager em = ExceptionManager.getInstance();
	/**
	 * 描述：SelfExtDBManager 类的构造函数
	 * 
	 * @param selfExtenDao
	 * @throws IDAException
	 */
	public SelfExtDBManager(ISelfExtDAO selfExtenDao) throws IDAException {
		dao = selfExtenDao;

	}

	/**
	 * 描述：刷新配置信息，该方法不用实现
	 * 
	 * @throws IDAException
	 */
	@Override
	public void refresh() throws IDAException {

	}

	/**
	 * 描述：增加管理员扩展配置
	 * 
	 * @param selfExten
	 *            管理员扩展配置
	 * @throws IDAException
	 */
	@Override
	public void addSelfExten(SelfExtInfo selfExten) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);

		try {
			dao.createSelfExten(selfExten);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.addselfextenerr"),e);
		}

		// Holds elapsed milliseconds, not a timestamp, and is logged only when the DAO call
		// returned, since the catch block rethrows.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * 描述：根据管理员扩展配置名字删除管理员扩展配置
	 * 
	 * @param name
	 *            管理员扩展配置名字
	 * @throws IDAException
	 */
	@Override
	public void deleteSelfExtenByName(String name) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name=" + name);
		try {
			// The lookup runs inside this try block, so an IDAException from getSelfExtenByName is
			// caught here and wrapped a second time. Whatever the DAO returns for an unknown name
			// is passed unchanged to deleteSelfExten.
			SelfExtInfo selfExten = getSelfExtenByName(name);
			dao.deleteSelfExten(selfExten);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.getselfextenerr"),e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * 功能：根据管理员扩展配置的对象标识符删除管理员扩展配置
	 * 
	 * @param oid
	 *            管理员扩展配置的对象标识符
	 * @throws IDAException
	 */
	public void deleteSelfExtenByOid(String oid) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String oid=" + oid);
		try {
			// Same load-then-delete order as the name variant, but failures here report the
			// delete-error key.
			SelfExtInfo selfExten = getSelfExtenByOid(oid);
			dao.deleteSelfExten(selfExten);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.delselfextenerr"),e);
		}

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

		try {
			SelfExtInfo returnSelfExtInfo = dao.loadByName(name);

			// Computed before the return and inside the try, so the end line is logged only on
			// success.
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:SelfExtInfo="
					+ returnSelfExtInfo);

			return returnSelfExtInfo;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.getselfextenerr"),e);
		}

	}

	/**
	 * 功能：根据管理员扩展配置的对象标识符加载管理员扩展配置
	 * 
	 * @param oid
	 *            管理员扩展配置的对象标识符
	 * @return 管理员扩展配置的对象标识符对应的selfExtInfo对象
	 * @throws IDAException
	 */
	public SelfExtInfo getSelfExtenByOid(String oid) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String oid=" + oid);
		try {
			SelfExtInfo returnSelfExtInfo = dao.loadByOid(oid);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:SelfExtInfo="
					+ returnSelfExtInfo);

			return returnSelfExtInfo;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.getselfextenerr"),e);
		}

	}

	/**
	 * 描述：获取管理员扩展配置列表
	 * 
	 * @return 管理员扩展配置列表
	 * @throws IDAException
	 */
	@Override
	public List getSelfExtenList() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		try {
			// A SelfExtInfo with no fields set, plus zero for both paging arguments, is handed to
			// the DAO. The returned list goes back to the caller as is.
			List returnList = dao.searchSelfExten(new SelfExtInfo(), 0, 0);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);

			return returnList;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.getselfextenerr"),e);
		}
	}

	/**
	 * 描述：返回管理员扩展配置名字数组
	 * 
	 * @return 管理员扩展配置名字数组
	 */
	@Override
	public String[] getSelfExtenNameList() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {

			List selfExtenList = dao.searchSelfExten(new SelfExtInfo(), 0, 0);
			// The array is sized to the list, and slot i takes the name of entry i, so order
			// follows the DAO's list. For example, two entries give a two-element array, and an
			// empty result gives an empty array. The cast assumes every element is a SelfExtInfo;
			// a ClassCastException would be caught and wrapped below.
			String[] selfExtenNameList = new String[selfExtenList.size()];
			for (int i = 0; i < selfExtenList.size(); i++) {
				SelfExtInfo selfExten = (SelfExtInfo) selfExtenList.get(i);
				selfExtenNameList[i] = selfExten.getSelfextName();
			}

			long endTime = System.currentTimeMillis() - beginTime;
			// Concatenating a String[] prints the array's identity, not its names.
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String[]="
					+ selfExtenNameList);

			return selfExtenNameList;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.getselfextenerr"),e);
		}

	}

	/**
	 * 描述：更新管理员扩展配置
	 * 
	 * @param selfExten
	 *            管理员扩展配置对象
	 * @throws IDAException
	 */
	@Override
	public void updateSelfExten(SelfExtInfo selfExten) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExten=" + selfExten);
		try {
			// No existence check happens here; the DAO decides what happens when the record is
			// unknown.
			dao.updateSelfExten(selfExten);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.updateselfextenerr"),e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * 功能:根据参数对象返回管理员扩展配置信息列表
	 * 
	 * @param selfExt
	 *            扩展配置信息对象
	 * @param first
	 *            当前页
	 * @param max
	 *            每页显示最大条数
	 * @return 管理员扩展配置信息列表
	 * @throws IDAException
	 */
	public List getSelfExtenList(SelfExtInfo selfExt, int first, int max)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtInfo selfExt=" + selfExt + ", int first="
				+ first + ", int max=" + max);

		try {
			// The filter object and both paging values go to the DAO unchanged, and the DAO
			// interprets first and max.
			List returnList = dao.searchSelfExten(selfExt, first, max);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
					+ returnList);
			return returnList;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.selfextdbmanager.getselfextenerr"),e);

		}

	}

}
