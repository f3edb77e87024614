/*
 * Authenticates by delegating to a configured, ordered list of other realms, then ties the result
 * to a local user record. doGetAuthenticationInfo gets the realms named in settings from
 * getActiveRealms, tries each in turn and stops at the first one that returns info. For that
 * realm, loginSuccessLocalHandler creates or updates the local user and copies its id and profile
 * onto the login user. mergeLocalUser then adds extended props and role codes keyed by that id.
 * Authorization always returns the same shared info object.
 */
package com.dorbevan.matrix.tile.shiro.realm;

import com.dorbevan.commons.utils.UUIDUtils;
import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.context.UserProp;
import com.dorbevan.matrix.tile.essential.provider.SettingProvider;
import com.dorbevan.matrix.tile.permission.service.UserRoleService;
import com.dorbevan.matrix.tile.permission.vo.RoleVo;
import com.dorbevan.matrix.tile.shiro.config.ShiroConfiguration;
import com.dorbevan.matrix.tile.user.enums.UserStatus;
import com.dorbevan.matrix.tile.user.enums.UserType;
import com.dorbevan.matrix.tile.user.service.UserExtPropService;
import com.dorbevan.matrix.tile.user.service.UserService;
import com.dorbevan.matrix.tile.user.vo.AbstractLoginUser;
import com.dorbevan.matrix.tile.user.vo.UserVo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAuthorizationRealmComposite extends AuthorizingRealm {

    private static final Logger log = LoggerFactory.getLogger(UserAuthorizationRealmComposite.class);

    /**
     * 作为创建者
     */
    private static final String REALM_CREATOR = "realm";
    /**
     * This single shared instance never has roles or permissions added, so a user's role codes are
     * put on the login user by mergeLocalUser.
     */
    private static final SimpleAuthorizationInfo AUTHORIZATION_INFO = new SimpleAuthorizationInfo();

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {

        return AUTHORIZATION_INFO;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {

        List<AuthorizingRealm> authorizingRealms = PlatformContextHolder.getServiceBeans(AuthorizingRealm.class);
        List<AuthorizingRealm> activeRealms = getActiveRealms(authorizingRealms);
        for (AuthorizingRealm activeRealm : activeRealms) {
            AuthenticationInfo authenticationInfo;
            try {
                // The delegate's getAuthenticationInfo runs its own credentials match, so a wrong
                // password shows up here as an AuthenticationException, which is logged and
                // skipped so the next realm gets a turn.
                authenticationInfo = activeRealm.getAuthenticationInfo(authenticationToken);
            } catch (AuthenticationException e) {
                log.info("用户使用{}认证失败:{}", activeRealm.getName(), authenticationToken);
                continue;
            }
            // Null means this realm knows no such account, so the loop moves on.
            if (authenticationInfo == null) {
                continue;
            }
            LoginUser loginUser = (LoginUser) authenticationInfo.getPrincipals().getPrimaryPrincipal();

            // This must run before mergeLocalUser, because it sets the local user id that
            // mergeLocalUser passes to the prop and role lookups.
            loginSuccessLocalHandler(loginUser, activeRealm);
            mergeLocalUser(loginUser);
            return authenticationInfo;
        }
        // Reached when every active realm threw or returned null, including when no realm is
        // active.
        return null;
    }

    /**
     * Left empty because the winning delegate already matched the credentials inside its own
     * getAuthenticationInfo.
     */
    @Override
    protected void assertCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) throws AuthenticationException {
    }

    private void mergeLocalUser(LoginUser loginUser) {
        // Only an AbstractLoginUser can hold props and role codes, so other principals are
        // returned unchanged.
        if (!(loginUser instanceof AbstractLoginUser)) {
            return;
        }
        UserExtPropService userExtPropService = PlatformContextHolder.getServiceBean(UserExtPropService.class);
        List<? extends UserProp> allUserProps = userExtPropService.getAllUserProps(loginUser.getUserId());
        ((AbstractLoginUser) loginUser).addUserProps(allUserProps);

        Set<String> userRoleCodes = getUserRoleCodes(loginUser.getUserId());
        ((AbstractLoginUser) loginUser).setRoleCodes(userRoleCodes);
    }

    private Set<String> getUserRoleCodes(Long userId) {
        UserRoleService userRoleService = PlatformContextHolder.getServiceBean(UserRoleService.class);
        List<RoleVo> userRoles = userRoleService.findUserRoles(userId);
        // No roles gives an empty immutable set; otherwise duplicate role codes collapse into one
        // entry in the set.
        if (CollectionUtils.isEmpty(userRoles)) {
            return Collections.emptySet();
        } else {
            return userRoles.stream().map(RoleVo::getRoleCode).collect(Collectors.toSet());
        }
    }

    private void loginSuccessLocalHandler(LoginUser loginUser, AuthorizingRealm activeRealm) {
        UserService userService = PlatformContextHolder.getServiceBean(UserService.class);
        String ip = PlatformContextHolder.getWebKit().getRemoteIp();
        // The local record is keyed by the realm's own username plus the realm name, so the same
        // username coming from two realms maps to two local users.
        UserVo userVo = userService.getByRealmUsername(loginUser.getRealmUsername(), activeRealm.getName());
        if (userVo == null) {
            userVo = createLocalUser(loginUser, activeRealm, ip);
            // insert returns the generated id, which is written back so the login user below
            // receives it.
            Long userId = userService.insert(userVo);
            userVo.setUserId(userId);
        } else {
            // A fresh UserVo carries only the id, login ip and login time, and every other field
            // is left unset.
            UserVo updateUserVo = new UserVo();
            updateUserVo.setUserId(userVo.getUserId());
            updateUserVo.setLastLoginIp(ip);
            updateUserVo.setGmtLastLogin(LocalDateTime.now());
            userService.update(updateUserVo);
        }
        if (loginUser instanceof AbstractLoginUser) {
            AbstractLoginUser abstractLoginUser = (AbstractLoginUser) loginUser;
            // The principal's username becomes the realm username, and its id, type, status and
            // profile fields come from the local record, which may hold values saved before this
            // login.
            abstractLoginUser.setUsername(loginUser.getRealmUsername());
            abstractLoginUser.setUserId(userVo.getUserId());
            abstractLoginUser.setUserRealm(activeRealm.getName());
            abstractLoginUser.setUserType(userVo.getUserType().getCode());
            abstractLoginUser.setStatus(userVo.getStatus().getCode());
            abstractLoginUser.setSex(userVo.getSex().getCode());
            abstractLoginUser.setRealName(userVo.getRealName());
            abstractLoginUser.setMobile(userVo.getMobile());
            abstractLoginUser.setAvatar(userVo.getAvatar());
        }
    }

    private UserVo createLocalUser(LoginUser loginUser, AuthorizingRealm activeRealm, String loginIp) {
        UserVo userVo = new UserVo();
        // The local username is a random value from UUIDUtils.getUUID16, and the realm username is
        // stored beside it.
        userVo.setUsername(UUIDUtils.getUUID16());
        userVo.setRealmUsername(loginUser.getRealmUsername());
        userVo.setPassword("********");
        userVo.setUserType(UserType.MEMBER);
        userVo.setUserRealm(activeRealm.getName());
        userVo.setStatus(UserStatus.NORMAL);
        userVo.setCreator(REALM_CREATOR);

        // A null sex becomes UNKNOWN; otherwise UserVo.Sex.of maps the code.
        userVo.setSex(loginUser.getSex() == null ? UserVo.Sex.UNKNOWN : UserVo.Sex.of(loginUser.getSex()));
        userVo.setRealName(loginUser.getRealName());
        userVo.setEmail(loginUser.getEmail());
        userVo.setMobile(loginUser.getMobile());
        userVo.setAvatar(loginUser.getAvatar());
        userVo.setSignature(loginUser.getSignature());
        userVo.setLastLoginIp(loginIp);
        // One timestamp serves as both creation time and last-login time, so the two are equal on
        // a first login.
        LocalDateTime now = LocalDateTime.now();
        userVo.setGmtCreate(now);
        userVo.setGmtLastLogin(now);

        return userVo;
    }


    private List<AuthorizingRealm> getActiveRealms(List<AuthorizingRealm> authorizingRealms) {

        SettingProvider settingProvider = PlatformContextHolder.getServiceBean(SettingProvider.class);
        List<String> activeAuthorizingRealms = settingProvider.getChildValues(ShiroConfiguration.PERMISSION_CFG, ShiroConfiguration.ACTIVE_AUTHORIZING_REALMS);
        // With no setting, only the local realm is tried; for example, an empty list becomes
        // [local_authenticating_realm].
        if (CollectionUtils.isEmpty(activeAuthorizingRealms)) {
            activeAuthorizingRealms = Collections.singletonList(UserAuthorizationRealm.LOCAL_AUTHENTICATING_REALM);
        }

        // The map is keyed by realm name, and two beans that share a name make toMap throw
        // IllegalStateException.
        Map<String, AuthorizingRealm> realmMap = authorizingRealms.stream().collect(Collectors.toMap(AuthorizingRealm::getName, a -> a));
        List<AuthorizingRealm> activeRealms = new ArrayList<>();
        // The order follows the setting, and names with no matching bean are dropped; for example,
        // the setting [x, local_authenticating_realm] with only the local realm registered yields
        // just the local realm.
        for (String activeAuthorizingRealm : activeAuthorizingRealms) {
            AuthorizingRealm authorizingRealm = realmMap.get(activeAuthorizingRealm);
            if (authorizingRealm != null) {
                activeRealms.add(authorizingRealm);
            }
        }

        return activeRealms;
    }
}
