/* Stand-in for the commons library's id helper (stubs/). */
package com.dorbevan.commons.utils;

import java.util.UUID;

public final class UUIDUtils {

    public static String getUUID16() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
