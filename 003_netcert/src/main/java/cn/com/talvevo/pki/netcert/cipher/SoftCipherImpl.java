/*
 * Hashes byte arrays with SM3 in software through JCrypto: the static block initializes the
 * JSOFT_LIB provider once at class load, and each hash call then opens a fresh session on it.
 */
package cn.com.talvevo.pki.netcert.cipher;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 *  软算法实现类
 */
public class SoftCipherImpl implements ICipher
{
    static{
        try
        {
            JCrypto.getInstance().initialize( "JSOFT_LIB", null );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    @Override
    public byte[] hash( byte[] source ) throws Exception
    {
        // Uses the same library name that the static block initialized.
        Session session = JCrypto.getInstance().openSession( "JSOFT_LIB" );
        Mechanism hashAlg = new Mechanism("SM3");
        return session.digest( hashAlg, source );
    }

}
