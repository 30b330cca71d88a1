/*
 * Computes MD5 digests as lowercase hex, either of a string's bytes in the platform default
 * charset or of a file's contents read in 1 KiB chunks. Both return null on failure. encrypt
 * always gives 32 characters. getFileMD5 drops leading zeros through BigInteger, so a digest
 * starting with byte 0x0a gives "0a…" from encrypt but "a…" from getFileMD5.
 */
package com.dalsalia.protostar.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Utile {

    /**
     * 对字符串加密,加密算法使用MD5算法
     *
     * @param str 要加密得字符串
     */
    public static String encrypt(String str) {   //MD5
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // A null str throws here, and the catch below turns that into a null result.
            byte[] btInput = str.getBytes();//将字符串转化为字节数组
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str1[] = new char[j * 2];
            int k1 = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte becomes two hex digits, high nibble first. Masking with 0xf drops
                // sign-extension bits, so byte 0xAB (-85) gives 'a' then 'b'.
                str1[k1++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k1++] = hexDigits[byte0 & 0xf];
            }
            return new String(str1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get file md5
     *
     * @param file
     */
    // 获取一个文件的md5值(可处理大文件)
    public static String getFileMD5(File file) {
        // Directories and missing paths return null without reading.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            return null;
        }
        // Signum 1 keeps the digest positive even when its first bit is set, so toString(16) never
        // adds a minus sign.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }
}
