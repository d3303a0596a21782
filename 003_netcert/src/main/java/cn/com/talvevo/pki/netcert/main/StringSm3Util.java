package cn.com.talvevo.pki.netcert.main;

import cn.com.talvevo.pki.netcert.cipher.ICipher;
import cn.com.talvevo.pki.netcert.cipher.SoftCipherImpl;
import cn.com.talvevo.pki.netcert.util.StringUtils;

/**
 * 字符串的sm3摘要算法工具类
 * 备注：只采用软算法，不采用UKEY的加密机制
 */
public class StringSm3Util
{
    /**
     * 将字符串转换为unicode类型编码的sm3值
     * @param p_str #String 要加密的字符串
     * @return #String UNICODE类型编码的sm3值
     * @throws Exception
     */
    public static String strToSm3UTF16LE(String p_str) throws Exception{
        String encoding  = "UTF-16LE";
        
        // Little-endian UTF-16 with no byte-order mark, so each character contributes two bytes;
        // an empty string hashes zero bytes.
        ICipher iChipher = new SoftCipherImpl();
        
        // A null p_str throws NullPointerException before any hashing.
        byte[] strBytes  = p_str.getBytes(encoding);
        
        byte[] hashBytes = iChipher.hash(strBytes);
        
        return StringUtils.bytesToHexString(hashBytes);
        
    }
    
    /**
     * 字符串转换为sm3字符串(sm3字符串)
     * @param p_str #String 明文字符串
     * @param p_encoding #String 编码
     * @return #String sm3字符串值
     * @throws Exception
     */
    public static String strToSm3(String p_str,String p_encoding) throws Exception{
       
        ICipher iChipher = new SoftCipherImpl();
        
        // An unknown encoding name throws UnsupportedEncodingException; the same text under
        // different encodings gives different digests.
        byte[] strBytes  = p_str.getBytes(p_encoding);
        
        byte[] hashBytes = iChipher.hash(strBytes);
        
        return StringUtils.bytesToHexString(hashBytes);
        
    }
    
    /**
     * 字符串转换为sm3摘要值(sm3摘要值)
     * @param p_str #String 明文字符串
     * @param p_encoding #String 编码
     * @return #byte[] sm3摘要值
     * @throws Exception
     */
    public static byte[] strToSm3Bytes(String p_str,String p_encoding) throws Exception{
        // Returns the raw digest bytes rather than hex, for callers that compare or combine bytes.
        ICipher iChipher = new SoftCipherImpl();
        
        byte[] strBytes  = p_str.getBytes(p_encoding);
        
        return iChipher.hash(strBytes);
        
    }
    
    
    /**
     * 16进制字符串转换为sm3字符串(sm3字符串)
     * @param p_str #String 16进制字符串
     * @return #String sm3字符串值
     * @throws Exception
     */
    public static String hexStrToSm3(String p_str) throws Exception{
        
        ICipher iChipher = new SoftCipherImpl();
        
        // The input is hex-decoded first, so the digest covers the decoded bytes, not the
        // characters of p_str.
        byte[] strBytes  = StringUtils.hexStringToBytes(p_str);
        
        byte[] hashBytes = iChipher.hash(strBytes);
        
        return StringUtils.bytesToHexString(hashBytes);
        
    }
}
