/*
 * Decrypts Base64 RSA ciphertext that was encrypted in blocks. The private key is parsed from
 * Base64 PKCS#8, the decoded data is cut into pieces the size of the key's modulus, and each piece
 * is decrypted on its own before the output is joined.
 */
package com.md.opsm.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAUtils {
    /** Decrypts Base64 text made of RSA blocks (PKCS#1 padding) with a Base64 PKCS#8 private key. */
    public static String decryptByPrivateKeyForLongStr(String data, String privateKey) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64.getDecoder().decode(data);
        // With a 2048-bit key, block is 256 bytes, so 512 decoded bytes take two doFinal calls.
        int block = key.getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += block) {
            out.write(cipher.doFinal(bytes, i, Math.min(block, bytes.length - i)));
        }
        // Blocks are joined as bytes before decoding, so a UTF-8 character split across two blocks
        // still decodes whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
