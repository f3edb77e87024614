/* Stand-in for the commons library's hashing helper (stubs/), over jBCrypt. */
package com.dorbevan.commons.utils;

import org.mindrot.jbcrypt.BCrypt;

public final class EncryptUtils {

    public static boolean matchesBCrypt(String raw, String hash) {
        return raw != null && hash != null && hash.startsWith("$2") && BCrypt.checkpw(raw, hash);
    }
}
