/*
 * Returns the uppercase hexadecimal MD5 digest of a string's UTF-8 bytes, through one shared
 * instance.
 */
package app.display;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes an address to 32 hex characters (MD5).
 */
public class AddressHasher {
    public static AddressHasher instance = new AddressHasher();

    public static AddressHasher getInstance() {
        return instance;
    }

    public String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02X pads each byte to two digits, and a negative byte such as -1 prints as FF.
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
