package cn.com.talvevo.pki.ca.ctml.manager;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.Ctml;

import java.util.List;

/**
 * Manages certificate templates (Ctml) by name. The list and name methods cover only the X509
 * kind.
 */
public interface ICtmlManager {
	/**
	 * 
	 * <p>Title: refresh</p>
	 * <p>Description: refresh all</p>
	 * @throws IDAException
	 */
	void refresh() throws IDAException;
	
	/**
	 * 
	 * <p>Title: addCtml</p>
	 * <p>Description: add a new ctml</p>
	 * @param ctml
	 * @return
	 * @throws IDAException
	 */
    Ctml addCtml(Ctml ctml) throws IDAException;
    
    /**
     * 
     * <p>Title: deleteCtmlByName</p>
     * <p>Description: delete a ctml by name</p>
     * @param name
     * @return
     * @throws IDAException
     */
    Ctml deleteCtmlByName(String name) throws IDAException;
	
    /**
     * 
     * <p>Title: updateCtml</p>
     * <p>Description: update a ctml</p>
     * @param ctml
     * @return
     * @throws IDAException
     */
    Ctml updateCtml(Ctml ctml) throws IDAException;
    
    /**
     * 
     * <p>Title: getCtmlNameList</p>
     * <p>Description: get ctml's name list of kind X509</p>
     * @return
     * @throws IDAException
     */
    String[] getCtmlNameList() throws IDAException;
    
    /**
     * 
     * <p>Title: getCtmlByName</p>
     * <p>Description: get a ctml by name</p>
     * @param name
     * @return
     * @throws IDAException
     */
    Ctml getCtmlByName(String name) throws IDAException;
    
    /**
     * 
     * <p>Title: getCtmlList</p>
     * <p>Description: get ctml list of kind X509</p>
     * @return
     * @throws IDAException
     */
    List getCtmlList() throws IDAException;    
}
