package cn.com.talvevo.pki.km.key.dao;

/**
 * <p>
 * Description: 事务操作DAO接口
 * </p>
 * 
 */
public interface IKeyTransactionDAO {
}
