/*
 * Singleton helper for AES in CBC mode with PKCS5 padding, with the ciphertext passed as Base64
 * text. Decryption of response data uses the fixed IV and a caller key, while encryption takes
 * both key and IV from the caller. Both paths pass through to16Bytes, so the key is always 16
 * bytes and AES-128 is used whatever the length of the key string.
 */
package com.velvito.stonetmall.common.app;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，密文用 Base64 表示。
 * 密钥和向量取 UTF-8 字节，不足16字节补0，超过截取前16字节。
 */
public class AESOperator {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * 接口数据解密用的固定向量
     */
    private static final String FIX_IV = "0102030405060708";

    private static AESOperator instance = null;

    private AESOperator() {
    }

    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    /**
     * 解密接口返回的 data 字段（固定向量）
     */
    public String decryptFixIV(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(to16Bytes(key), "AES"),
                new IvParameterSpec(to16Bytes(FIX_IV)));
        // A wrong key, a wrong IV or damaged input makes doFinal throw, and the exception goes to
        // the caller.
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, UTF8);
    }

    /**
     * 加密，返回 Base64 文本
     */
    public String getDesEncrypt(String content, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(to16Bytes(key), "AES"),
                new IvParameterSpec(to16Bytes(iv)));
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF8));
        // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline, so callers
        // putting the result into URLs or headers must deal with them.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    private static byte[] to16Bytes(String str) {
        // For example "abc" gives 3 bytes followed by 13 zero bytes, and a 20-byte string keeps
        // its first 16 bytes. Multibyte UTF-8 characters count by byte, so the cut can fall inside
        // a character.
        return Arrays.copyOf(str.getBytes(UTF8), 16);
    }
}
