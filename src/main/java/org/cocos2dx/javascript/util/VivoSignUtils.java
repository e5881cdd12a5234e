/*
 * Builds the MD5 request signature for vivo payments and keeps boolean flags in the private "vivo"
 * preferences file. The flags need ThirdSdkHelper.onCreate to have run, since the file is opened
 * through its GameActivity on every call.
 */
package org.cocos2dx.javascript.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cocos.thirdlib.ThirdSdkHelper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * vivo's payment signature, and the app's saved flags.
 */
public class VivoSignUtils {

    private static VivoSignUtils sInstance;

    public static VivoSignUtils getInstance() {
        if (sInstance == null) {
            sInstance = new VivoSignUtils();
        }
        return sInstance;
    }

    private SharedPreferences preferences() {
        return ThirdSdkHelper.getInstance().getGameActivity().getSharedPreferences("vivo", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but the new value is already in memory for the
        // next getBoolean.
        preferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * Non-empty entries sorted by key, joined as key=value with '&', then '&' and the MD5 of the
     * app key; the signature is the MD5 of that string.
     */
    public static String getVivoSign(Map<String, String> params, String appKey) {
        StringBuilder content = new StringBuilder();
        // Example: {b=2, a=1, c=""} gives "a=1&b=2&", keeping the trailing '&', and the signed
        // text is that plus md5(appKey). The caller's map order never matters.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return md5(content + md5(appKey));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to the full 32 hex digits of
            // the 16-byte digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
