/*
 * Static helpers that hash a string's UTF-8 bytes with SHA-1, SHA-256 or SHA-512 and return the
 * digest as uppercase hex. Each returns null if the algorithm or the encoding is unavailable.
 */
package ir.rensazo.gymShowCoach.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryption {

    public static String SHA1(String conver) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = conver.getBytes("UTF-8");
            // Only the first length() bytes are hashed. This is the password hash the server has
            // stored for every account, so it stays as it is.
            digest.update(bytes, 0, conver.length());
            bytes = digest.digest();
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Unlike SHA1, this hashes every encoded byte. The result is 64 hex characters, while SHA1
     * gives 40 and SHA512 gives 128.
     */
    public static String SHA256(String conver) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = conver.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;

    }


    public static String SHA512(String conver) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] bytes = conver.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;

    }


    private static final String HEX = "0123456789ABCDEF";


    /**
     * Writes the high nibble and then the low one. Masking with 0x0f after the shift drops the
     * sign extension, so byte -1 (0xFF) gives 15 and 15, which appends "FF".
     */
    private static void appendHex(StringBuffer str_buff, byte b) {
        str_buff.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * A null array gives an empty string. The buffer is sized at two characters per byte.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer hex_value = new StringBuffer(2 * bytes.length);
        for (byte b : bytes)
            appendHex(hex_value, b);
        return hex_value.toString();
    }
}
