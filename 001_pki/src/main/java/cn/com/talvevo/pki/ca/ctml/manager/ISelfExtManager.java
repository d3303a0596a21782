package cn.com.talvevo.pki.ca.ctml.manager;

import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

/**
 * Manages self-defined extensions (SelfExtInfo) by name, with a refresh hook shaped like
 * ICtmlManager.
 */
public interface ISelfExtManager {
	/**
	 * 
	 * <p>Title: refresh</p>
	 * <p>Description: refresh data</p>
	 * @throws IDAException
	 */
	void refresh() throws IDAException;
	
	/**
	 * 
	 * <p>Title: addSelfExten</p>
	 * <p>Description: add a new SelfExten</p>
	 * @param selfExten
	 * @throws IDAException
	 */
	public void addSelfExten(SelfExtInfo selfExten) throws IDAException;
    
	/**
	 * 
	 * <p>Title: deleteSelfExtenByName</p>
	 * <p>Description: delete a SelfExten by name</p>
	 * @param name
	 * @throws IDAException
	 */
	public void deleteSelfExtenByName(String name) throws IDAException;

	/**
	 * 
	 * <p>Title: updateSelfExten</p>
	 * <p>Description: update a SelfExten</p>
	 * @param selfExten
	 */
	public void updateSelfExten(SelfExtInfo selfExten) throws IDAException;
    
	/**
	 * 
	 * <p>Title: getSelfExtenNameList</p>
	 * <p>Description: get SelfExten name list</p>
	 * @return
	 * @throws IDAException
	 */
    public String[] getSelfExtenNameList() throws IDAException;
    
    /**
     * 
     * <p>Title: getSelfExtenByName</p>
     * <p>Description: get a SelfExten by name</p>
     * @param name
     * @return
     * @throws IDAException
     */
    public SelfExtInfo getSelfExtenByName(String name) throws IDAException;
    
    /**
     * 
     * <p>Title: getSelfExtenList</p>
     * <p>Description: get SelfExten list</p>
     * @return
     * @throws IDAException
     */
    public List getSelfExtenList() throws IDAException;
}
