/*
 * Wires Shiro for web requests: one security manager, holding the cache-free composite realm and a
 * cookie-only session manager, is shared by the shiroFilter bean and the annotation advisor.
 * Requests to /user/logout go to Shiro's logout filter, the platform's default open URLs pass
 * anonymously, and every other path goes to ss_perm, which checks the caller's permission for the
 * request method and path. The auto-proxy creator and the advisor enforce Shiro's authorization
 * annotations on Spring beans.
 */
package com.dorbevan.matrix.tile.shiro.config;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.osgi.runtime.OsgiService;
import com.dorbevan.matrix.tile.essential.provider.impl.SimpleUrlDefinitionProvider;
import com.dorbevan.matrix.tile.shiro.filter.ShiroRestPermissionsAuthorizationFilter;
import com.dorbevan.matrix.tile.shiro.match.BCryptCredentialsMatcher;
import com.dorbevan.matrix.tile.shiro.realm.UserAuthorizationRealm;
import com.dorbevan.matrix.tile.shiro.realm.UserAuthorizationRealmComposite;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.session.mgt.SessionManager;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.servlet.SimpleCookie;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.springframework.aop.framework.autoproxy.DefaultAdvisorAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
public class ShiroConfiguration {

    public static final String PERMISSION_CFG = "permission_cfg";

    public static final String ACTIVE_AUTHORIZING_REALMS = "active_authorizing_realms";

    @Bean(name = "shiroFilter")
    @Order(Ordered.HIGHEST_PRECEDENCE + 9)
    public ShiroFilterFactoryBean shiroFilterFactoryBean() {
        ShiroFilterFactoryBean shiroFilterFactoryBean = new ShiroFilterFactoryBean();
        // Inside a @Configuration class this call goes through Spring's proxy and returns the
        // singleton bean, so the filter and the advisor share one manager.
        shiroFilterFactoryBean.setSecurityManager(securityManager());
        shiroFilterFactoryBean.setLoginUrl("/user/login");
        shiroFilterFactoryBean.setSuccessUrl("/wb/index");
        shiroFilterFactoryBean.setUnauthorizedUrl("/error/403");

        Map<String, Filter> filters = new LinkedHashMap<String, Filter>();
        // The key ss_perm is the name the chain definitions below use to refer to this filter.
        filters.put("ss_perm", new ShiroRestPermissionsAuthorizationFilter());
        shiroFilterFactoryBean.setFilters(filters);
        Map<String, String> filterChainDefinitionMap = new LinkedHashMap<String, String>();
        //处理退出
        filterChainDefinitionMap.put("/user/logout", "logout");

        for (String openUrl : SimpleUrlDefinitionProvider.DEFAULT_OPEN_URLS) {
            String url = StringUtils.substring(openUrl, "all:".length());
            if (StringUtils.equals(url, "/user/login") || StringUtils.equals(url, "/user/logout")) {
                continue;
            }
            filterChainDefinitionMap.put(url, "anon");
        }

        filterChainDefinitionMap.put("/**", "ss_perm");
        shiroFilterFactoryBean.setFilterChainDefinitionMap(filterChainDefinitionMap);
        return shiroFilterFactoryBean;
    }

    @Bean
    @DependsOn("platformContext")
    public SessionManager sessionManager() {
        // @DependsOn makes sure the platformContext bean exists before the cookie name is read
        // from the platform properties.
        String cookieName = PlatformContextHolder.getPlatformContext().getPlatformProperties(false).getCookieName();
        // A null or blank configured name falls back to a fixed default cookie name.
        if (StringUtils.isBlank(cookieName)) {
            cookieName = "shiro_cookie";
        }
        DefaultWebSessionManager sessionManager = new DefaultWebSessionManager();
        // The session id travels only in the cookie and is never appended to URLs.
        sessionManager.setSessionIdUrlRewritingEnabled(false);
        SimpleCookie cookie = new SimpleCookie(cookieName);
        cookie.setPath("/");
        sessionManager.setSessionIdCookie(cookie);
        return sessionManager;
    }

    @Bean
    public org.apache.shiro.mgt.SecurityManager securityManager() {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
        securityManager.setRealm(userAuthorizationRealmComposite());
        securityManager.setSessionManager(sessionManager());
        return securityManager;
    }

    @OsgiService(AuthorizingRealm.class)
    @Bean
    public UserAuthorizationRealm userAuthorizationRealm() {
        UserAuthorizationRealm userAuthorizationRealm = new UserAuthorizationRealm();
        // ShiroUserAuthenticationProvider.getPermRestUrls compares the login user's realm with this
        // name; local users skip the extra role lookup meant for other realms.
        userAuthorizationRealm.setName(UserAuthorizationRealm.LOCAL_AUTHENTICATING_REALM);
        userAuthorizationRealm.setCredentialsMatcher(bCryptCredentialsMatcher());
        return userAuthorizationRealm;
    }

    /**
     * 关闭缓存的组合realm
     */
    @Bean
    public UserAuthorizationRealmComposite userAuthorizationRealmComposite() {
        UserAuthorizationRealmComposite userRealm = new UserAuthorizationRealmComposite();
        // With caching off, each authentication and authorization question goes back to the realm
        // instead of being answered from a cache.
        userRealm.setCachingEnabled(false);
        return userRealm;
    }

    @Bean
    public BCryptCredentialsMatcher bCryptCredentialsMatcher() {
        return new BCryptCredentialsMatcher();
    }

    @Bean
    public LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        // Calls init and destroy on Shiro beans that implement its lifecycle interfaces as Spring
        // creates and disposes of them.
        return new LifecycleBeanPostProcessor();
    }

    /**
     * 使用代理方式所需要添加的代码
     */
    @Bean
    @DependsOn("lifecycleBeanPostProcessor")
    public DefaultAdvisorAutoProxyCreator advisorAutoProxyCreator() {
        DefaultAdvisorAutoProxyCreator advisorAutoProxyCreator = new DefaultAdvisorAutoProxyCreator();
        // Class-based proxies let beans without interfaces, or beans injected by concrete class,
        // still carry the Shiro annotation checks.
        advisorAutoProxyCreator.setProxyTargetClass(true);
        return advisorAutoProxyCreator;
    }

    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor() {
        AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor = new AuthorizationAttributeSourceAdvisor();
        // The advisor intercepts methods carrying Shiro authorization annotations and checks them
        // against this same security manager.
        authorizationAttributeSourceAdvisor.setSecurityManager(securityManager());
        return authorizationAttributeSourceAdvisor;
    }

}
