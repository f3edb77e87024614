/* Sign-in realm stand-in (stubs/): a second realm beside the shiro tile's local one, as a directory service would be,
 * named directory_realm, with its own users in directory-users.json (passwords as BCrypt hashes). It answers a
 * DefaultLoginUser that carries its realm username; roles and permissions stay with the local user it is mirrored to. */
package com.dorbevan.matrix.host;

import com.dorbevan.commons.bean.BeanKit;
import com.dorbevan.commons.utils.EncryptUtils;
import com.dorbevan.matrix.tile.user.vo.DefaultLoginUser;
import com.dorbevan.matrix.tile.user.vo.UserVo;

import java.util.List;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public class DirectoryRealm extends AuthorizingRealm {

    private final List<UserVo> users;

    public DirectoryRealm(List<UserVo> users) {
        this.users = users;
        setName("directory_realm");
        setCredentialsMatcher((token, info) ->
                EncryptUtils.matchesBCrypt(new String((char[]) token.getCredentials()), (String) info.getCredentials()));
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        UserVo user = users.stream().filter(u -> u.getUsername().equals(token.getPrincipal())).findFirst().orElse(null);
        if (user == null) {
            return null;
        }
        DefaultLoginUser loginUser = BeanKit.copyProperties(new DefaultLoginUser(), user);
        loginUser.setRealmUsername(user.getUsername());
        loginUser.setPassword("******");
        return new SimpleAuthenticationInfo(loginUser, user.getPassword(), getName());
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        return new SimpleAuthorizationInfo();
    }
}
