package com.zalbevo.video;

import android.content.Context;
import android.net.Uri;

/**
 * The SDK's request encryption. The plain parameters are encrypted with AesUtil under a 16-character
 * key made from the request time (its IV is the key reversed); the time travels beside the cipher text,
 * so the ad server recovers the parameters by the same rule.
 */
public final class InsideMethod {

    public static String encryptByAES(Context context, String millis, String plain) {
        String key = (millis + "0000000000000000").substring(0, 16);
        String iv = new StringBuilder(key).reverse().toString();
        return "t=" + millis + "&data=" + Uri.encode(AesUtil.encrypt(plain, key, iv));
    }
}
