package cn.sybedor.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes that serve as file names.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * The SHA-1 of the UTF-8 text as 40 lowercase hex digits. Always the same length, so one hash
     * is never the prefix of another. Null hashes as "".
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-1.
            throw new AssertionError(e);
        }
    }

}
