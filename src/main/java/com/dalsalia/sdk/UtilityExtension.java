/*
 * Produces lowercase hex MD5 digests of strings: generateMD5 hashes the input with a fixed suffix
 * appended, and md5 hashes it as given. Both encode the text with the platform default charset,
 * and both return "" if the MD5 algorithm is unavailable.
 */
package com.dalsalia.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class UtilityExtension {
    public static String generateMD5(String data) {
        // The suffix is appended before hashing, so generateMD5(x) equals md5 of x plus the
        // suffix; a null data becomes "null" followed by the suffix.
        data += "YOUR_MD5_SALT";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into a value from 0 to 255, so -1
                // becomes 255 and then "ff". toHexString drops leading zeros, so 10 gives "a",
                // which the loop pads to "0a"; this keeps the 16 bytes at 32 characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5(String data) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset; a null data throws
            // NullPointerException, which the catch does not handle.
            digest.update(data.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            // Same unsigned-byte and zero-padding conversion as in generateMD5.
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        return "";
    }
}
