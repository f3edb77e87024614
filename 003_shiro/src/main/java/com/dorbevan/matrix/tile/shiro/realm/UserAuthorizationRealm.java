/*
 * Authenticates users against the local user store and supplies their authorization data.
 * doGetAuthenticationInfo looks the user up by username or email and rejects disabled accounts. It
 * then hands Shiro a DefaultLoginUser principal with its password masked, plus the stored password
 * as the credentials to match. doGetAuthorizationInfo later reads that principal back, reloads the
 * user by username and repeats the disabled check.
 */
package com.dorbevan.matrix.tile.shiro.realm;

import com.dorbevan.commons.bean.BeanKit;
import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.exception.FailedMessageException;
import com.dorbevan.matrix.tile.user.enums.UserStatus;
import com.dorbevan.matrix.tile.user.service.UserService;
import com.dorbevan.matrix.tile.user.vo.DefaultLoginUser;
import com.dorbevan.matrix.tile.user.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public class UserAuthorizationRealm extends AuthorizingRealm {

    /**
     * The composite realm falls back to this realm name as its only active realm when no active
     * realms are configured.
     */
    public static final String LOCAL_AUTHENTICATING_REALM = "local_authenticating_realm";

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {

        // The primary principal is the login user that doGetAuthenticationInfo put there.
        String username = ((LoginUser) principalCollection.getPrimaryPrincipal()).getUsername();
        UserService userService = PlatformContextHolder.getServiceBean(UserService.class);
        UserVo userVo = userService.getByUsername(username);
        // An unknown username yields null rather than an exception.
        if (userVo == null) {
            return null;
        }

        // This is checked again here, so an account disabled after login is refused when its
        // authorization is fetched.
        if (UserStatus.isDisable(userVo.getStatus().getCode())) {
            throw new FailedMessageException("用户禁止登录");
        }
        List<String> userRoles = new ArrayList<>();
        List<String> userPermissions = new ArrayList<>();

        // 给当前用户设置角色
        SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
        authorizationInfo.addRoles(userRoles);
        authorizationInfo.addStringPermissions(userPermissions);
        return authorizationInfo;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        String username = (String) authenticationToken.getPrincipal();
        UserService userService = PlatformContextHolder.getServiceBean(UserService.class);
        UserVo userVo = userService.getByUsernameOrEmail(username);
        // Null tells Shiro that no account was found for this token, and the composite realm takes
        // it as a cue to try its next realm.
        if (userVo == null) {
            return null;
        }

        if (UserStatus.isDisable(userVo.getStatus().getCode())) {
            throw new FailedMessageException("用户禁止登录");
        }
        DefaultLoginUser loginUser = BeanKit.copyProperties(new DefaultLoginUser(), userVo);
        // The principal is kept on the subject, so the copied password is overwritten with a mask,
        // and the real value is passed only as the credentials below.
        loginUser.setPassword("******");
        loginUser.setUserRealm(this.getName());

        return new SimpleAuthenticationInfo(loginUser, userVo.getPassword(), this.getName());
    }

}
