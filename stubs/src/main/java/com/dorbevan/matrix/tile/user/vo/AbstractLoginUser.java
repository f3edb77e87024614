/* Stand-in for the user tile's signed-in user (stubs/): its permission urls are method:path patterns, the method
 * "all" for any, and the open urls are allowed to everyone. */
package com.dorbevan.matrix.tile.user.vo;

import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.UserProp;
import com.dorbevan.matrix.tile.essential.provider.impl.SimpleUrlDefinitionProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import org.springframework.util.AntPathMatcher;

@Data
public abstract class AbstractLoginUser implements LoginUser {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private Long userId;
    private String username;
    private String realmUsername;
    private String userRealm;
    private String password;
    private String userType;
    private String status;
    private String sex;
    private String realName;
    private String email;
    private String mobile;
    private String avatar;
    private String signature;
    private Set<String> roleCodes;
    private Set<String> permRestUrls;
    private final Map<String, String> userProps = new HashMap<>();

    public void addUserProps(List<? extends UserProp> props) {
        props.forEach(prop -> userProps.put(prop.getName(), prop.getValue()));
    }

    @Override
    public boolean hasPermission(String path, String method) {
        return matches(SimpleUrlDefinitionProvider.DEFAULT_OPEN_URLS, path, method) || matches(permRestUrls, path, method);
    }

    private static boolean matches(Collection<String> urls, String path, String method) {
        for (String url : urls == null ? Set.<String>of() : urls) {
            String[] parts = url.split(":", 2);
            if ((parts[0].equalsIgnoreCase("all") || parts[0].equalsIgnoreCase(method)) && PATH_MATCHER.match(parts[1], path)) {
                return true;
            }
        }
        return false;
    }
}
