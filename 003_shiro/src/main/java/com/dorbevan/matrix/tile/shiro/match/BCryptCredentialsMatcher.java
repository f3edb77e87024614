/*
 * Checks a login attempt by turning the submitted char[] password into a String and testing it
 * against the stored BCrypt hash with EncryptUtils.matchesBCrypt.
 */
package com.dorbevan.matrix.tile.shiro.match;

import com.dorbevan.commons.utils.EncryptUtils;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.credential.CredentialsMatcher;

public class BCryptCredentialsMatcher implements CredentialsMatcher {

    @Override
    public boolean doCredentialsMatch(AuthenticationToken authenticationToken, AuthenticationInfo authenticationInfo) {
        // Token credentials must be a char[] and stored credentials a String, or these casts throw
        // ClassCastException.
        char[] password = (char[]) authenticationToken.getCredentials();
        String pwd = (String) authenticationInfo.getCredentials();
        return EncryptUtils.matchesBCrypt(new String(password), pwd);
    }
}
