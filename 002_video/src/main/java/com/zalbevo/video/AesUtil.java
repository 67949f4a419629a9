package com.zalbevo.video;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Advanced Encryption Standard util.
 */
public final class AesUtil {

    /**
     * Encode an input string with AES, zero-padded to a multiple of 16 bytes.
     * @param input The string to encode.
     * @param key16 The AES key, must be 16 characters long.
     * @param ivStr The AES CBC initialization vector.
     * @return encoded ciphertext, null if any error occurred.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static String encrypt(String input, String key16, String ivStr) {
        // A missing key or one not exactly 16 characters yields null, as does any cipher error.
        if (key16 == null) {
            return null;
        }

        if (key16.length() != 16) {
            return null;
        }

        byte[] raw = key16.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        try {
            // NoPadding requires whole 16-byte blocks, hence the manual zero fill below.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivStr.getBytes()));

            // Uses the platform default charset. A null input or iv throws inside the try and
            // returns null.
            byte[] inputBytes = input.getBytes();

            int len = inputBytes.length;

            // Rounds up to the next multiple of 16: 20 bytes become 32, and 32 stay 32.
            while (len % 16 != 0) {
                len++;
            }

            // New arrays are zero-filled, so the tail past the input is zero padding.
            byte[] padded = new byte[len];

            System.arraycopy(inputBytes, 0, padded, 0, inputBytes.length);

            byte[] ciphertext = cipher.doFinal(padded);

            return Base64.encodeToString(ciphertext, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
