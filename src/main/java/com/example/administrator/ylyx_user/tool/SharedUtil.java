/*
 * Stores strings in SharedPreferences, either as given or encrypted. commitAESInfo encrypts
 * through encrypt and then commits. getAESInfo reverses that layout: it Base64-decodes the text,
 * takes the first 16 bytes as the IV and decrypts the rest with the same fixed key. commit writes
 * synchronously before returning.
 */
package com.example.administrator.ylyx_user.tool;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.example.administrator.ylyx_user.common.FinalVariables;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences helpers. The AES variants keep the value encrypted in the preferences file
 * (AES/CBC with a random IV stored in front of the cipher text, Base64 text).
 */
public class SharedUtil {
    private static final String TAG = "SharedUtil";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The key bytes are the UTF-8 bytes of FinalVariables.SEED. AES accepts only 16, 24 or 32
     * bytes, so cipher.init throws for any other length: encrypt then throws, and getAESInfo
     * returns "".
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(FinalVariables.SEED.getBytes(StandardCharsets.UTF_8), "AES");

    public static void commitInfo(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static void commitAESInfo(SharedPreferences sp, String key, String value) {
        // A null value is stored as null, which getAESInfo later reads back as "".
        commitInfo(sp, key, value == null ? null : encrypt(value));
    }

    /**
     * The decrypted value, or "" when nothing is stored under key or it cannot be decrypted.
     */
    public static String getAESInfo(SharedPreferences sp, String key) {
        String stored = sp.getString(key, null);
        if (stored == null || stored.length() == 0) {
            return "";
        }
        try {
            byte[] all = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Text shorter than 16 bytes after decoding, or made with another key, throws and ends
            // in the catch below as "".
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.d(TAG, "getAESInfo " + key + ": " + e);
            return "";
        }
    }

    private static String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV on each call makes the same value encrypt to different text each
            // time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // For example, a 5-byte value pads to one 16-byte block, giving 16 + 16 = 32 bytes, or
            // 44 Base64 characters.
            byte[] all = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(enc, 0, all, iv.length, enc.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
