/*
 * Implements the platform's login, current-user, permission and logout operations on top of Shiro.
 * Each method acts on the subject Shiro binds to the current thread, so calls need a thread where
 * Shiro has set one up, as inside the shiroFilter. Login stores the realm's LoginUser as the
 * principal. getLoginUser and getPermRestUrls read it back, updateLoginUser swaps it for a new
 * object through runAs, and logout drops both.
 */
package com.dorbevan.matrix.tile.shiro.impl;

import com.dorbevan.commons.validation.Verifier;
import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.exception.FailedMessageException;
import com.dorbevan.matrix.basic.exception.PlatformException;
import com.dorbevan.matrix.osgi.runtime.OsgiService;
import com.dorbevan.matrix.tile.permission.service.RoleService;
import com.dorbevan.matrix.tile.permission.service.UserPermService;
import com.dorbevan.matrix.tile.permission.vo.RoleVo;
import com.dorbevan.matrix.tile.shiro.realm.UserAuthorizationRealm;
import com.dorbevan.matrix.tile.user.provider.UserAuthenticationProvider;
import com.dorbevan.matrix.tile.user.provider.UserToken;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * The type Shiro user authentication provider.
 */
@Component
@OsgiService(UserAuthenticationProvider.class)
@Order(Ordered.LOWEST_PRECEDENCE - 480000)
public class ShiroUserAuthenticationProvider implements UserAuthenticationProvider {

    /**
     * 平台自己处理session，返回true
     *
     * @return boolean boolean
     */
    @Override
    public boolean isSelfVerifySession() {
        return true;
    }

    /**
     * Gets login user.
     *
     * @return the login user
     */
    @Override
    public LoginUser getLoginUser() {
        Subject subject = SecurityUtils.getSubject();
        // Null when nobody is logged in; after updateLoginUser this is the replacement object, not
        // the one stored at login.
        return (LoginUser) subject.getPrincipal();
    }

    @Override
    public LoginUser login(final UserToken userToken) {
        Verifier.init().notBlank(userToken.getUsername(), "用户名")
                .notBlank(userToken.getPassword(), "密码").validate();

        try {
            UsernamePasswordToken token = new UsernamePasswordToken(userToken.getUsername(), userToken.getPassword());
            Subject subject = SecurityUtils.getSubject();
            // On failure Shiro throws AuthenticationException; on success the principal is
            // whatever the authenticating realm stored.
            subject.login(token);
            return (LoginUser) subject.getPrincipal();
        } catch (AuthenticationException e) {
            // A PlatformException wrapped by a realm keeps its own message for the user, while any
            // other failure gets the generic wrong-username-or-password message; both keep the
            // original exception as cause.
            if (e.getCause() instanceof PlatformException) {
                throw new FailedMessageException(e.getCause().getMessage(), e);
            }
            throw new FailedMessageException("登录失败，用户名或密码错误", e);
        }
    }

    /**
     * 接口url等菜单权限
     */
    @Override
    public Set<String> getPermRestUrls() {
        UserPermService userPermService = PlatformContextHolder.getServiceBean(UserPermService.class);
        // Requires a logged-in user, since the user id and realm are read from its principal.
        LoginUser loginUser = getLoginUser();
        //先获取登陆用户权限
        Set<String> userPermRestUrls = userPermService.findUserPermRestUrls(loginUser.getUserId());

        //如果不是本地权限认证，先查出本地角色
        if (!StringUtils.equals(UserAuthorizationRealm.LOCAL_AUTHENTICATING_REALM, loginUser.getUserRealm())) {
            Set<String> roleCodes = loginUser.getRoleCodes();
            // A null code set skips the role lookup, and an empty result from it skips the
            // permission query.
            if (roleCodes != null) {
                RoleService roleService = PlatformContextHolder.getServiceBean(RoleService.class);
                List<RoleVo> localRoles = roleService.findRolesByCodes(roleCodes.toArray(new String[0]));
                if (CollectionUtils.isNotEmpty(localRoles)) {
                    List<Long> localRolesIds = localRoles.stream().map(RoleVo::getRoleId).collect(Collectors.toList());
                    Set<String> rolePermRestUrls = userPermService.findRolePermRestUrls(localRolesIds.toArray(new Long[0]));
                    userPermRestUrls.addAll(rolePermRestUrls);
                }
            }
        }
        return userPermRestUrls;
    }

    /**
     * 更新缓存用户信息
     *
     * @param loginUser 待更新的用户信息
     */
    @Override
    public void updateLoginUser(LoginUser loginUser) {
        Subject subject = SecurityUtils.getSubject();
        PrincipalCollection principalCollection = subject.getPrincipals();
        // The realm name of the first principal is reused, so the new principal stays attributed
        // to the realm that authenticated the user.
        String realmName = principalCollection.getRealmNames().iterator().next();
        PrincipalCollection newPrincipalCollection = new SimplePrincipalCollection(loginUser, realmName);
        // runAs keeps the original identity underneath and makes getPrincipal return loginUser. An
        // earlier update is released first, so only the original identity stays underneath. Shiro
        // rejects runAs with IllegalStateException when the subject has no identity.
        if (subject.isRunAs()) {
            subject.releaseRunAs();
        }
        subject.runAs(newPrincipalCollection);
    }

    @Override
    public void logout() {
        Subject subject = SecurityUtils.getSubject();
        // Shiro's logout also clears any runAs identity pushed by updateLoginUser and stops the
        // session.
        subject.logout();
    }

}
