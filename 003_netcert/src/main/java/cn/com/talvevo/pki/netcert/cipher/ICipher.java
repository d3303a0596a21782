package cn.com.talvevo.pki.netcert.cipher;

/**
 * 密码接口
 */

public interface ICipher
{

    /**
     * 杂凑
     * @param source #byte[] 数据源
     * @return #byte[] 杂凑结果
     * @throws Exception
     */
    public byte[] hash(byte[] source)
        throws Exception;
    
}
