/*
 * Hands out one stored key per call for a given algorithm and size, drawing from a per-type stack
 * that is refilled from the DAO, with a limit of 500 per fetch, whenever it is empty. Each key is
 * deleted through the DAO as it is popped, and null is returned when the DAO yields no key.
 */
package cn.com.talvevo.pki.km.key.handler.util;

import cn.com.talvevo.pki.km.key.dao.IStoredkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Storedkey;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * 批量获取密钥并按算法和长度缓存的算法
 *
 */
public class CachedKeyCatcher implements IKeyCatcher{
	private IStoredkeyDAO storedKeyDAO;
	private Hashtable keyTable = new Hashtable();
	
	public Storedkey getRequireKey(String keyAlg,int keySize) throws Exception{
		// Cache key is keyAlg followed by keySize, e.g. "RSA" and 1024 give "RSA1024".
		String keyStr = keyAlg+Integer.toString(keySize);
		
		Stack<Storedkey> stack = (Stack<Storedkey>) keyTable.get(keyStr);
		
		if(stack==null){
			stack = new Stack<Storedkey>();
			keyTable.put(keyStr, stack);
		}
		
		//同步
		synchronized(this){
			if(stack.size()==0){
				//获取最新的密钥，一次取多个密钥，避免频繁读取数据库引起的速度问题
				 List<Storedkey> keyList = getSotredKeyList(keyAlg,keySize);
				for(Storedkey storedKey:keyList){
					stack.push(storedKey);
				}
			}
	
			if (!stack.isEmpty()){
				// Pops the last key of the fetched batch first.
				Storedkey storedKey = stack.pop();
				storedKeyDAO.delete(storedKey.getId());//删除密钥
				return storedKey;
			}
		}

		return null;
	}

	private List<Storedkey> getSotredKeyList(String keyAlg,int keySize){
		int maxCount = 500;
		return storedKeyDAO.findRequireKeyList(keyAlg,keySize,maxCount);
	}
	public IStoredkeyDAO getStoredKeyDAO()
	{
		return storedKeyDAO;
	}

	public void setStoredKeyDAO(IStoredkeyDAO storedKeyDAO)
	{
		this.storedKeyDAO = storedKeyDAO;
	}
}
