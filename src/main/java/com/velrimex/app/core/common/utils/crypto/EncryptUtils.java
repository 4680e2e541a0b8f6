/*
 * encrypt is one-shot and stateless: each call hashes the key, draws a fresh IV and returns the
 * packed result.
 */
package com.velrimex.app.core.common.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密。密钥为 key 的 SHA-256 摘要；输出为 随机 16 字节 IV + 密文 的 Base64 (NO_WRAP)
 */
public class EncryptUtils {

  public static String encrypt(String text, String key) throws Exception {
    // A key of any length yields a 32-byte digest, so the cipher uses AES-256.
    byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
    byte[] iv = new byte[16];
    // A new IV on each call makes equal inputs encrypt differently.
    new SecureRandom().nextBytes(iv);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
    byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    // For example, 5 text bytes pad to 16, and adding the IV gives 32 bytes, which encode as 44
    // Base64 characters.
    byte[] out = new byte[iv.length + encrypted.length];
    System.arraycopy(iv, 0, out, 0, iv.length);
    System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
    return Base64.encodeToString(out, Base64.NO_WRAP);
  }

}
