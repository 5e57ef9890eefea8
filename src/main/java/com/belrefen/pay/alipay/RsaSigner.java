/*
 * Signs text with an RSA private key given in PKCS#8 form, using a SHA-1 digest over the text's
 * UTF-8 bytes. The key string and the resulting signature both pass through DataCodec. Any failure
 * prints the stack trace and returns null.
 */
package com.belrefen.pay.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    public static String sign(String content, String priKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(DataCodec.decode(priKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey0 = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initSign(priKey0);
            signature.update(content.getBytes("UTF-8"));

            byte[] sInfo0 = signature.sign();

            return DataCodec.encode(sInfo0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
