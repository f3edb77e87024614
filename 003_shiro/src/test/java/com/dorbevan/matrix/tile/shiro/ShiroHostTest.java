/*
 * Checks login, URL permissions and session handling on a running host secured with Shiro. The
 * setting activator is started alone first and platform_cfg/cookieName is added before the host
 * runs the dict and Shiro activators; the session cookie is then expected to carry that name. Each
 * client gets its own cookie jar, so each client is a separate session. Tests sign in with fixed
 * accounts such as admin, reader and editor. The realm test adds permission_cfg settings at run
 * time and deletes them at the end.
 */
package com.dorbevan.matrix.tile.shiro;

import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.host.Host;
import com.dorbevan.matrix.host.PlatformConfig;
import com.dorbevan.matrix.tile.dict.DictActivator;
import com.dorbevan.matrix.tile.essential.provider.SettingType;
import com.dorbevan.matrix.tile.setting.SettingActivator;
import com.dorbevan.matrix.tile.setting.enums.SettingStatus;
import com.dorbevan.matrix.tile.setting.service.SettingService;
import com.dorbevan.matrix.tile.setting.vo.SettingVo;
import com.dorbevan.matrix.tile.shiro.realm.UserAuthorizationRealm;
import com.dorbevan.matrix.tile.user.enums.UserType;
import com.dorbevan.matrix.tile.user.provider.UserAuthenticationProvider;
import com.dorbevan.matrix.tile.user.provider.UserToken;
import com.dorbevan.matrix.tile.user.service.UserService;
import com.dorbevan.matrix.tile.user.vo.DefaultLoginUser;
import com.dorbevan.matrix.tile.user.vo.UserVo;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.session.mgt.DefaultSessionManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShiroHostTest {

    static final SettingActivator SETTINGS = new SettingActivator();
    /**
     * Its username admin is what lets the SYSTEM settings below be added.
     */
    static final DefaultLoginUser ADMIN = new DefaultLoginUser();
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        SETTINGS.start(null);
        ADMIN.setUsername("admin");
        // Nested call: the inner add creates the platform_cfg root under 0, and the outer one adds
        // cookieName beneath it.
        addSetting(addSetting(0L, "platform_cfg", "-"), "cookieName", "matrix_sid");
        // The settings activator is already running from above, so the host loads only the dict
        // and Shiro activators.
        host = Host.start(0, List.of(new DictActivator(), new ShiroActivator()));
    }

    @AfterAll
    static void stop() throws Exception {
        // Stops in reverse of start order: host first, then the settings activator started before
        // it.
        host.stop();
        SETTINGS.stop(null);
    }

    static Long addSetting(Long parentId, String code, String value) {
        SettingVo setting = new SettingVo();
        setting.setParentId(parentId);
        setting.setCode(code);
        setting.setName(code);
        setting.setValue(value);
        setting.setType(SettingType.SYSTEM);
        setting.setAutoLoad(true);
        setting.setStatus(SettingStatus.NORMAL);
        return PlatformContextHolder.getServiceBean(SettingService.class).add(setting, ADMIN);
    }

    /**
     * A fresh cookie jar per client keeps each client's session separate.
     */
    static HttpClient client() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    static HttpResponse<String> send(HttpClient client, String method, String path, String form) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + host.getPort() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Returns the login response body: JSON naming the user on success, otherwise text with the
     * failure message.
     */
    static String login(HttpClient client, String username, String password) throws Exception {
        return send(client, "POST", "/user/login", "username=" + username + "&password=" + password).body();
    }

    /**
     * Redirect target, or an empty string when there is none; tests compare its ending with the
     * login or 403 page.
     */
    static String location(HttpResponse<String> response) {
        return response.headers().firstValue("Location").orElse("");
    }

    @Test
    void signInChecksThePasswordTheStatusAndBlankFields() throws Exception {
        HttpClient client = client();
        // A wrong password and an unknown user get the same failure text.
        assertTrue(login(client, "admin", "wrong").contains("登录失败，用户名或密码错误"));
        assertTrue(login(client, "nobody", "admin123").contains("登录失败，用户名或密码错误"));
        // A disabled account gets its own message, and an empty username gets the blank-name
        // message.
        assertTrue(login(client, "locked", "locked123").contains("用户禁止登录"));
        assertTrue(login(client, "", "x").contains("用户名不能为空"));
        // A username with an @localhost suffix signs in, and the reported username is reader
        // without the suffix.
        assertTrue(login(client, "reader@localhost", "reader123").contains("\"username\":\"reader\""));
    }

    @Test
    void permissionUrlsDecideEveryOtherPath() throws Exception {
        HttpClient anonymous = client();
        // Without a session a protected path redirects to the login page, while the login page
        // itself answers 200.
        assertTrue(location(send(anonymous, "GET", "/wb/dicts.json", null)).endsWith("/user/login"));
        assertEquals(200, send(anonymous, "GET", "/user/login", null).statusCode());

        HttpClient admin = client();
        assertTrue(login(admin, "admin", "admin123").contains("\"success\":true"));
        assertTrue(send(admin, "POST", "/wb/dicts", "dicKey=shiro_k&dicValue=v&autoLoad=true").body().contains("添加成功"));

        HttpClient reader = client();
        login(reader, "reader", "reader123");
        // reader may list dicts and open the add page. It is redirected to /error/403 for adding,
        // for a delete sent as _method=DELETE, and for the settings JSON.
        assertTrue(send(reader, "GET", "/wb/dicts.json", null).body().contains("shiro_k"));
        assertEquals(200, send(reader, "GET", "/wb/dicts.postpage", null).statusCode());
        assertTrue(location(send(reader, "POST", "/wb/dicts", "dicKey=x&dicValue=y&autoLoad=true")).endsWith("/error/403"));
        assertTrue(location(send(reader, "POST", "/wb/dicts/1", "_method=DELETE")).endsWith("/error/403"));
        assertTrue(location(send(reader, "GET", "/wb/settings.json", null)).endsWith("/error/403"));

        send(reader, "GET", "/user/logout", null);
        // After logout the same client is treated as anonymous again.
        assertTrue(location(send(reader, "GET", "/wb/dicts.json", null)).endsWith("/user/login"));
    }

    @Test
    void settingsCheckTheSignedInUser() throws Exception {
        HttpClient editor = client();
        login(editor, "editor", "editor123");
        // type is appended last so the same form can be sent as SYSTEM and as BUSINESS.
        String form = "parentId=0&code=shiro_sys&name=n&value=v&status=NORMAL&autoLoad=true&type=";
        // The settings service sees the signed-in editor, so the SYSTEM add is refused and the
        // BUSINESS one accepted.
        assertTrue(send(editor, "POST", "/wb/settings.json", form + "SYSTEM").body().contains("只有管理员可以添加修改系统参数"));
        assertTrue(send(editor, "POST", "/wb/settings.json", form + "BUSINESS").body().contains("添加成功"));
        String move = "id=1&targetNodeId=2&moveType=inner";
        // Inner moves are refused for a non-admin.
        assertTrue(send(editor, "POST", "/wb/setting/tree/drag.json", move).body().contains("只允许admin用户操作"));
        HttpClient admin = client();
        login(admin, "admin", "admin123");
        // A new code is used because shiro_sys already exists from the BUSINESS add above.
        assertTrue(send(admin, "POST", "/wb/settings.json", form.replace("shiro_sys", "shiro_sys2") + "SYSTEM").body().contains("添加成功"));
    }

    @Test
    void usersOfTheConfiguredRealmsGetALocalMirror() throws Exception {
        // Before permission_cfg exists, this directory user cannot sign in.
        assertTrue(login(client(), "alice", "alice123").contains("登录失败，用户名或密码错误"));
        Long cfg = addSetting(0L, "permission_cfg", "-");
        // Realms are listed as child values of permission_cfg/active_authorizing_realms:
        // directory_realm first, then local_authenticating_realm. Local accounts such as admin
        // still sign in later in this test.
        Long realms = addSetting(cfg, "active_authorizing_realms", "-");
        addSetting(realms, "first", "directory_realm");
        addSetting(realms, "second", "local_authenticating_realm");

        HttpClient alice = client();
        assertTrue(login(alice, "alice", "wrong").contains("登录失败，用户名或密码错误"));
        // The first successful login reports the directory realm as userRealm and creates a local
        // mirror user, MEMBER type with FEMALE sex.
        String first = login(alice, "alice", "alice123");
        assertTrue(first.contains("\"username\":\"alice\",\"realmUsername\":\"alice\",\"userRealm\":\"directory_realm\""), first);
        UserService userService = PlatformContextHolder.getServiceBean(UserService.class);
        UserVo mirror = userService.getByRealmUsername("alice", "directory_realm");
        assertEquals(UserType.MEMBER, mirror.getUserType());
        assertEquals(UserVo.Sex.FEMALE, mirror.getSex());
        // The new mirror has no roles yet, so listing dicts gives 403.
        assertTrue(location(send(alice, "GET", "/wb/dicts.json", null)).endsWith("/error/403"));

        // Role id 2 is granted through the seed data's user-role map; the next login reports it as
        // the dict_reader role code.
        PlatformContextHolder.getServiceBean(PlatformConfig.SeedData.class).getUserRoles().put(mirror.getUserId(), Set.of(2L));
        LocalDateTime firstLogin = mirror.getGmtLastLogin();
        HttpClient again = client();
        String second = login(again, "alice", "alice123");
        assertTrue(second.contains("\"userId\":" + mirror.getUserId()) && second.contains("\"roleCodes\":[\"dict_reader\"]"), second);
        // The second login reuses the same mirror object instead of creating another, and moves
        // its last-login time forward.
        assertSame(mirror, userService.getByRealmUsername("alice", "directory_realm"));
        assertTrue(mirror.getGmtLastLogin().isAfter(firstLogin));
        assertTrue(send(again, "GET", "/wb/dicts.json", null).body().contains("\"success\":true"));
        assertTrue(login(client(), "admin", "admin123").contains("\"success\":true"));

        // Deleting permission_cfg removes the realm list, after which the directory user can no
        // longer sign in.
        PlatformContextHolder.getServiceBean(SettingService.class).delete(new Long[]{cfg}, ADMIN);
        assertTrue(login(client(), "alice", "alice123").contains("登录失败，用户名或密码错误"));
    }

    @Test
    void theSessionCookieTakesThePlatformCookieName() throws Exception {
        HttpResponse<String> response = send(client(), "GET", "/wb/dicts.json", null);
        // Even an anonymous request gets a session cookie named from the cookieName setting added
        // in start.
        assertTrue(response.headers().firstValue("Set-Cookie").orElse("").startsWith("matrix_sid="));
    }

    @Test
    void providerServesTheSignedInSubject() {
        UserAuthenticationProvider provider = PlatformContextHolder.getServiceBean(UserAuthenticationProvider.class);
        // Binding the SecurityManager to the thread lets SecurityUtils and the provider find a
        // Subject outside a web request. remove in finally keeps the binding from reaching later
        // tests on this thread.
        ThreadContext.bind(PlatformContextHolder.getServiceBean(SecurityManager.class));
        try {
            assertTrue(provider.isSelfVerifySession());
            LoginUser admin = provider.login(new UserToken("admin", "admin123"));
            assertEquals("admin", provider.getLoginUser().getUsername());
            assertTrue(provider.getPermRestUrls().contains("all:/**"));
            UserAuthorizationRealm localRealm = PlatformContextHolder.getServiceBean(UserAuthorizationRealm.class);
            assertFalse(localRealm.hasRole(SecurityUtils.getSubject().getPrincipals(), "admin"));
            DefaultLoginUser renamed = new DefaultLoginUser();
            renamed.setUsername("admin2");
            // updateLoginUser replaces the user the provider returns. The object returned by login
            // still has userId 1.
            provider.updateLoginUser(renamed);
            assertEquals("admin2", provider.getLoginUser().getUsername());
            assertEquals(1L, admin.getUserId());
            provider.logout();
            assertNull(provider.getLoginUser());
        } finally {
            ThreadContext.remove();
        }
    }

    @Test
    void activatorStopRemovesTheSessionsAndDestroysTheSecurityManager() throws Exception {
        ShiroActivator activator = new ShiroActivator();
        activator.start(null);
        List<SecurityManager> managers = PlatformContextHolder.getServiceBeans(SecurityManager.class);
        // The new activator registers another SecurityManager, and the last one in the list is
        // taken as this activator's.
        DefaultWebSecurityManager manager = (DefaultWebSecurityManager) managers.get(managers.size() - 1);
        Subject subject = new Subject.Builder(manager).buildSubject();
        // One session is created directly through the manager, so the session DAO must hold
        // exactly one.
        subject.getSession(true);
        DefaultSessionManager sessionManager = (DefaultSessionManager) manager.getSessionManager();
        assertEquals(1, sessionManager.getSessionDAO().getActiveSessions().size());
        // stop removes the active sessions and destroys the manager, so starting and touching a
        // new session afterwards throws.
        activator.stop(null);
        assertTrue(sessionManager.getSessionDAO().getActiveSessions().isEmpty());
        assertThrows(RuntimeException.class, () -> new Subject.Builder(manager).buildSubject().getSession(true).touch());
    }
}
