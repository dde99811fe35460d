package com.quaviza.android.doubang.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede) for the video upload's head line.
 */
public class ThreeDESUtil {

    /** This build's own 24-byte upload key. */
    private static final byte[] KEY = "DouBangVideoUpload3DESK1".getBytes(Charset.forName("UTF-8"));

    /**
     * The "a" field of the upload head: the current time in milliseconds, encrypted with the
     * upload key and Base64-coded, so the upload server can tell a fresh request of the app.
     */
    public static String getKeyValue() {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
            byte[] time = String.valueOf(System.currentTimeMillis()).getBytes(Charset.forName("UTF-8"));
            return Base64.encodeToString(cipher.doFinal(time), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
