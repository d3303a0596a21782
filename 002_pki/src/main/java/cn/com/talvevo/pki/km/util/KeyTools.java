/*
 * Derives a public-key identifier by DER-decoding a public-key structure, taking its bit string
 * and digesting those bytes with the caller's session and mechanism.
 */
package cn.com.talvevo.pki.km.util;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * <p>Title:密钥管理系统</p>
 */
public class KeyTools {

    /**
     * 对公钥结构中的公钥位串做摘要，作为公钥标识
     */
    public static byte[] getSubjectPublicKeyIdentifier(Session session,
            Mechanism digestAlg, byte[] pubKeyData) throws Exception {
        ASN1Sequence asn1Seq = (ASN1Sequence) Parser
                .writeBytes2DERObj(pubKeyData);
        // Element 1 is taken as the key bit string, after the algorithm identifier. A different
        // element type there makes the cast throw ClassCastException.
        DERBitString derBitStr = (DERBitString) asn1Seq.getObjectAt(1);
        byte[] bitData = derBitStr.getBytes();

        byte[] hash = session.digest(digestAlg, bitData);

        return (hash);
    }

}
