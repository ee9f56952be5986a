package fr.m6.m6replay.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests of UTF-8 text and their lower-case hexadecimal form.
 */
public class CryptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static byte[] md5Digest(String input) {
        return digest("MD5", input);
    }

    public static byte[] sha1Digest(String input) {
        return digest("SHA-1", input);
    }

    /**
     * HMAC-SHA1 of input keyed with the UTF-8 bytes of key.
     */
    public static byte[] sha1Hmac(String key, String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            return mac.doFinal(input.getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            // Every Java platform provides HmacSHA1.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two characters per byte: {0x0f, 0xa0} gives "0fa0".
     */
    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX_DIGITS[(data[i] & 0xf0) >>> 4];
            out[2 * i + 1] = HEX_DIGITS[data[i] & 0x0f];
        }
        return out;
    }

    private static byte[] digest(String algorithm, String input) {
        try {
            return MessageDigest.getInstance(algorithm).digest(input.getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            // Every Java platform provides MD5 and SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
