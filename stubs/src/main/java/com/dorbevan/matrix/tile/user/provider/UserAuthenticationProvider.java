/* Stand-in for the user tile's sign-in service type (stubs/). */
package com.dorbevan.matrix.tile.user.provider;

import com.dorbevan.matrix.basic.context.LoginUser;

import java.util.Set;

public interface UserAuthenticationProvider {

    boolean isSelfVerifySession();

    LoginUser getLoginUser();

    LoginUser login(UserToken userToken);

    Set<String> getPermRestUrls();

    void updateLoginUser(LoginUser loginUser);

    void logout();
}
