package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes values kept encoded in the settings.
 */
public class CryptUtil {
    /** The text of Base64 data; data that is not Base64 is given back as it is. */
    public static String decrypt(String encrypted) {
        try {
            return new String(Base64.decode(encrypted, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encrypted;
        }
    }
}
