/*
 * Encrypts a byte array with an RSA public key given as Base64 X.509 text, using PKCS#1 v1.5
 * padding. The input is split into 117-byte pieces, each piece is encrypted on its own, and the
 * ciphertext blocks are joined. 117 is the largest plaintext this padding allows for a 1024-bit
 * key (128 − 11). Every output block is as long as the key modulus.
 */
package com.zalbevo.video;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加密器
 */
public final class RsaEncrypter {

    /**
     * RSA加密，按 117 字节分段加密.
     * 
     * @param content
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] encryptRsa(byte[] content, String publicKeyStr)
        throws IOException, InvalidKeyException, NoSuchAlgorithmException,
        InvalidKeySpecException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        // The decoded bytes must be a DER SubjectPublicKeyInfo, or generatePublic throws
        // InvalidKeySpecException.
        byte[] publicKeyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);

        // 生成公钥
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        // 公钥加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int src_len = content.length;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // For 250 bytes the loop runs three times, with pieces of 117, 117 and 16 bytes. With a
        // 1024-bit key that gives 3 × 128 = 384 bytes. Empty input runs no pieces and returns an
        // empty array.
        for (int i = 0; i * 117 < src_len
            && (src_len - (i * 117) > 0); i++) {

            byte[] cache;
            if (src_len - (i * 117) > 117) {
                // Each doFinal resets the cipher, so the same instance encrypts the next piece
                // with fresh padding.
                cache = cipher.doFinal(content, i * 117, 117);
            } else {
                cache = cipher.doFinal(content, i * 117, src_len
                    - (i * 117));
            }

            byteArrayOutputStream.write(cache, 0, cache.length);
        }
        // Only the local parameter is reassigned; the caller's input array is left untouched.
        content = byteArrayOutputStream.toByteArray();

        byteArrayOutputStream.close();

        return content;
    }        
    
    
}
