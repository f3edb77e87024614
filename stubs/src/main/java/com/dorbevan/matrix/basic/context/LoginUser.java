/* Stand-in for the platform's signed-in user (stubs/). */
package com.dorbevan.matrix.basic.context;

import java.util.Set;

public interface LoginUser {

    Long getUserId();

    String getUsername();

    String getRealmUsername();

    String getUserRealm();

    String getSex();

    String getRealName();

    String getEmail();

    String getMobile();

    String getAvatar();

    String getSignature();

    Set<String> getRoleCodes();

    /**
     * Whether a request with this method may reach this path (taken without its suffix).
     */
    boolean hasPermission(String path, String method);
}
