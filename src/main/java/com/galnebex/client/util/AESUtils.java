/*
 * Encrypts a string with a password into Base64 text and decrypts that text back, both through one
 * shared JNCryptor instance; on a CryptorException each method prints the trace and carries on
 * with an empty byte array, which gives an empty string.
 */
package com.galnebex.client.util;

import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

/**
 * AES加密的工具类
 */
public class AESUtils {
    /**
     * Static and shared by both methods; 100 is passed to the library as the key-derivation
     * iteration count.
     */
    public static JNCryptor encrypt = new AES256JNCryptor(100);

    /**
     * 加密
     * @param data 要加密的数据
     * @param pw 密码
     * @return Base64编码后的密文
     */
    public static String encryptData(String data, String pw) {
        byte[] encryptData = new byte[0];
        try {
            encryptData = encrypt.encryptData(data.getBytes(), pw.toCharArray());
        } catch (CryptorException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps long output across lines, and decryptData decodes with the same
        // flag.
        String encryptBase64Data = new String(Base64.encode(encryptData, Base64.DEFAULT));
        return encryptBase64Data;
    }

    /**
     * 解密
     * @param md5 Base64编码的密文
     * @param password 密码
     * @return 解密后的明文
     */
    public static String decryptData(String md5, String password) {
        byte[] md5Bit = new byte[0];
        try {
            md5Bit = encrypt.decryptData(Base64.decode(md5, Base64.DEFAULT), password.toCharArray());
        } catch (CryptorException e) {
            e.printStackTrace();
        }
        String strbuf = new String(md5Bit);
        return strbuf;
    }

}
