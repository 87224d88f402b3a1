/*
 * Wraps RSA encryption with a Base64 X.509 public key, and AES encryption and decryption keyed by
 * the MD5 of a string. The encrypt methods return unwrapped Base64, decrypt returns UTF-8 text,
 * and any Throwable becomes an empty string.
 */
package com.evranor.core.ui;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    // RSA 公钥加密，publicKey 为 Base64 的 X.509 公钥；失败返回 ""
    public static String encrypt(byte[] data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Throwable e) {
            return "";
        }
    }

    // AES 加密，结果固定不变，同一文本总得到同一密文
    public static String encrypt(String text, String key) {
        try {
            return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        try {
            // Expects the unwrapped Base64 that encrypt(String, String) produces; a wrong key or
            // damaged text normally fails the padding check and gives "".
            return new String(aes(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Throwable e) {
            return "";
        }
    }

    // key 字符串的 MD5 (16 字节) 作为 AES 密钥
    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        // MD5 always yields 16 bytes, so the cipher is AES-128 whatever the key string's length.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, "AES"));
        return cipher.doFinal(data);
    }
}
