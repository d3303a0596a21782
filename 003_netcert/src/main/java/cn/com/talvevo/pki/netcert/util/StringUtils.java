package cn.com.talvevo.pki.netcert.util;

/**
 * 十六进制字符串与字节数组的转换工具类
 */
public class StringUtils
{
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字节数组转换为小写16进制字符串
     * @param src #byte[] 字节数组
     * @return #String 16进制字符串，src为null或空时返回null
     */
    public static String bytesToHexString(byte[] src){
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (int i = 0; i < src.length; i++) {
            // The & 0x0f drops the sign bits that >> spreads for negative bytes. (byte) 0xA5 >> 4
            // is -6, and & 0x0f makes it 10, printed as 'a'.
            sb.append(HEX_DIGITS[(src[i] >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[src[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 16进制字符串（大小写均可）转换为字节数组
     * @param hexString #String 16进制字符串
     * @return #byte[] 字节数组，hexString为null或空时返回null
     */
    public static byte[] hexStringToBytes(String hexString){
        if (hexString == null || hexString.length() == 0) {
            return null;
        }
        if (hexString.length() % 2 != 0) {
            throw new IllegalArgumentException("hex string of odd length: " + hexString.length());
        }
        byte[] d = new byte[hexString.length() / 2];
        for (int i = 0; i < d.length; i++) {
            // The first char of each pair is the high nibble. "A5" gives (10 << 4) | 5 = 0xA5. Any
            // non-hex char gives -1, which is rejected below.
            int hi = Character.digit(hexString.charAt(2 * i), 16);
            int lo = Character.digit(hexString.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hexString);
            }
            d[i] = (byte) ((hi << 4) | lo);
        }
        return d;
    }
}
