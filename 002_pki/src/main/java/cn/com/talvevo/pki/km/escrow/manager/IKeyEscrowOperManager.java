/*
 * Declares the operations for keeping key escrow operators, looked up by certificate serial
 * number: list, add, fetch, delete, and an initialize step that loads them.
 */
package cn.com.talvevo.pki.km.escrow.manager;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper;

import java.util.List;

public interface   IKeyEscrowOperManager{

public List<KeyEscrowOper> getKeyEscrowOperList();

public void addKeyEscrowOper(KeyEscrowOper keyEscrowOper) throws IDAException;

public KeyEscrowOper getKeyEscrowOper(String sn);

public void delKeyEscrowOper(String sn) throws IDAException;

public  void initialize() throws  IDAException;

}
