/*
 * Encrypts data of any length with an RSA public key given as Base64 text of an X.509 encoded key,
 * using PKCS#1 v1.5 padding. The input is cut into chunks, each chunk is encrypted separately, and
 * the ciphertext blocks are joined in order. Empty input skips the loop and yields an empty array.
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

public final class RsaEncrypt {

    /**
     * Encrypts the content with the given public key in blocks of 117 bytes.
     */
    public static byte[] rsaEncrypt(byte[] content, String publicKey) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A malformed Base64 string throws IllegalArgumentException, and bytes that are not a
        // valid public key throw InvalidKeySpecException.
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(keySpec);

        Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, pubKey);

        int inputLen = content.length;
        int offSet = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        // Chunks are at most 117 bytes, the PKCS#1 v1.5 limit for a 1024-bit key (128 minus 11).
        // With such a key, 300 bytes split into 117, 117 and 66, and each chunk becomes one
        // 128-byte block, for 384 bytes in total.
        for (byte[] cache1 = null; inputLen - offSet > 0; offSet = i * 117) {
            if (inputLen - offSet > 117) {
                cache1 = encryptCipher.doFinal(content, offSet, 117);
            } else {
                cache1 = encryptCipher.doFinal(content, offSet, inputLen - offSet);
            }
            out.write(cache1, 0, cache1.length);
            ++i;
        }

        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }
}
