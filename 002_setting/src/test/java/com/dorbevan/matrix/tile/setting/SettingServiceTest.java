/*
 * Tests SettingService and SettingProvider in-process after the setting activator has started.
 * Settings are added through the service for a LoginUser. They are read back through the service,
 * the provider's cached path lookups, the tree queries and the general actuator. Two users are
 * used because SYSTEM settings and inner drag moves are allowed only for the username admin. The
 * add helper fetches the service from the context on every call, so SettingWebTest can use it even
 * when this class's start has not run. Deleting through the service clears the cache, while a raw
 * JdbcDao delete does not; the last test relies on that difference.
 */
package com.dorbevan.matrix.tile.setting;

import com.dorbevan.dumper.core.persist.JdbcDao;
import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.mvc.JsonFilterModel;
import com.dorbevan.matrix.tile.essential.common.GeneralActuator;
import com.dorbevan.matrix.tile.essential.provider.SettingProvider;
import com.dorbevan.matrix.tile.essential.provider.SettingType;
import com.dorbevan.matrix.tile.essential.provider.TreeNode;
import com.dorbevan.matrix.tile.setting.entity.Setting;
import com.dorbevan.matrix.tile.setting.enums.SettingStatus;
import com.dorbevan.matrix.tile.setting.kit.SettingKit;
import com.dorbevan.matrix.tile.setting.service.SettingService;
import com.dorbevan.matrix.tile.setting.vo.SettingVo;
import com.dorbevan.matrix.tile.user.vo.DefaultLoginUser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingServiceTest {

    static final SettingActivator ACTIVATOR = new SettingActivator();
    /**
     * Only the username is set; the tests show admin rights are granted by that name alone.
     */
    static final LoginUser ADMIN = user("admin");
    static final LoginUser OTHER = user("reader");
    static SettingService settingService;
    static SettingProvider settingProvider;

    @BeforeAll
    static void start() {
        ACTIVATOR.start(null);
        settingService = PlatformContextHolder.getServiceBean(SettingService.class);
        settingProvider = PlatformContextHolder.getServiceBean(SettingProvider.class);
    }

    @AfterAll
    static void stop() throws Exception {
        ACTIVATOR.stop(null);
    }

    static LoginUser user(String username) {
        DefaultLoginUser user = new DefaultLoginUser();
        user.setUsername(username);
        return user;
    }

    /**
     * Every setting made here is autoLoad and NORMAL, and its name is code plus " name", which
     * treeNames compares against.
     */
    static Long add(Long parentId, String code, String value, SettingType type, LoginUser user) {
        SettingVo setting = new SettingVo();
        setting.setParentId(parentId);
        setting.setCode(code);
        setting.setName(code + " name");
        setting.setValue(value);
        setting.setType(type);
        setting.setAutoLoad(true);
        setting.setStatus(SettingStatus.NORMAL);
        return PlatformContextHolder.getServiceBean(SettingService.class).add(setting, user);
    }

    /**
     * Expects a RuntimeException and returns its message so callers can compare the exact text.
     */
    static String message(Runnable call) {
        return assertThrows(RuntimeException.class, call::run).getMessage();
    }

    /**
     * Names of the direct children of id, in the order the tree query returns them.
     */
    static List<String> treeNames(Long id) {
        return settingService.queryListForTree(id).stream().map(TreeNode::getName).collect(Collectors.toList());
    }

    @Test
    void addUpdateDeleteTreeAndCache() {
        Long app = add(null, "svc_app", "-", SettingType.BUSINESS, OTHER);
        Long title = add(app, "title", "Matrix", SettingType.BUSINESS, OTHER);
        add(app, "size", "12", SettingType.BUSINESS, OTHER);
        // A repeated code under the same parent is refused.
        assertEquals("参数编码已存在", message(() -> add(app, "title", "x", SettingType.BUSINESS, OTHER)));

        // A null id returns a root node whose id is the string "0". Asking for 0L lists the real
        // top-level settings, each flagged isParent when it has children.
        assertEquals("0", settingService.queryListForTree(null).get(0).getId());
        // Children come back in insertion order: title before size.
        assertEquals(List.of("title name", "size name"), treeNames(app));
        assertTrue(settingService.queryListForTree(0L).stream().anyMatch(n -> n.getName().equals("svc_app name") && n.getIsParent()));

        SettingVo change = settingService.get(title);
        change.setValue("Matrix 2");
        // update refreshes the cache, so the provider sees "Matrix 2" at once; getIntVal parses
        // size's stored text "12" to 12.
        settingService.update(change, OTHER);
        assertEquals("Matrix 2", settingProvider.getStrVal("svc_app", "title"));
        assertEquals(12, settingProvider.getIntVal("svc_app", "size"));

        // codes and values are paired by index. Arrays of different lengths are refused with the
        // length-mismatch message, as the next lines check.
        settingService.updateChildren(app, new String[]{"title", "size"}, new String[]{"T", "14"}, OTHER);
        assertEquals(List.of("T", "14"), settingProvider.getChildValues("svc_app"));
        assertEquals("codes and values必须一致", message(() -> settingService.updateChildren(app, new String[]{"title"}, new String[0], OTHER)));

        // Deleting the root also removes title. For a path that is gone, the provider answers an
        // empty string, not null.
        settingService.delete(new Long[]{app}, OTHER);
        assertNull(settingService.get(title));
        assertEquals("", settingProvider.getStrVal("svc_app", "title"));
        assertEquals("", settingProvider.getStrVal("svc_app"));
    }

    @Test
    void systemSettingsAndInnerMovesAreForAdminOnly() {
        // A BUSINESS root that anyone may create; a SYSTEM child is added under it next.
        Long sys = add(null, "svc_sys", "-", SettingType.BUSINESS, OTHER);
        String refused = "只有管理员可以添加修改系统参数";
        // A non-admin may not add a SYSTEM setting. The lines after show the same refusal for
        // updating it, for deleting a parent that contains it, and for bulk-updating its siblings.
        assertEquals(refused, message(() -> add(sys, "secret", "s", SettingType.SYSTEM, OTHER)));
        Long secret = add(sys, "secret", "s", SettingType.SYSTEM, ADMIN);
        Long open = add(sys, "open", "o", SettingType.BUSINESS, OTHER);

        SettingVo change = settingService.get(secret);
        assertEquals(refused, message(() -> settingService.update(change, OTHER)));
        assertEquals(refused, message(() -> settingService.delete(new Long[]{sys}, OTHER)));
        assertEquals(refused, message(() -> settingService.updateChildren(sys, new String[]{"secret"}, new String[]{"x"}, OTHER)));

        // prev places open before secret, and NEXT places it after. moveType matches whatever its
        // letter case, and a non-admin may make these sibling moves.
        settingService.updateMenuDragDrop(open, secret, "prev", OTHER);
        assertEquals(List.of("open name", "secret name"), treeNames(sys));
        settingService.updateMenuDragDrop(open, secret, "NEXT", OTHER);
        assertEquals(List.of("secret name", "open name"), treeNames(sys));
        // An inner move makes open a child of secret. It is admin-only even though open is a
        // BUSINESS setting.
        assertTrue(message(() -> settingService.updateMenuDragDrop(open, secret, "inner", OTHER)).contains("只允许admin用户操作"));
        settingService.updateMenuDragDrop(open, secret, "inner", ADMIN);
        assertEquals(List.of("open name"), treeNames(secret));
    }

    @Test
    void exportedSettingsImportBack() throws Exception {
        Long tree = add(null, "svc_tree", "-", SettingType.BUSINESS, OTHER);
        Long branch = add(tree, "branch", "b", SettingType.BUSINESS, OTHER);
        add(branch, "leaf", "l", SettingType.BUSINESS, OTHER);
        // getSettings accepts only root ids; a child id is refused.
        assertEquals("只能从根节点获取", message(() -> settingService.getSettings(new Long[]{branch})));

        JsonFilterModel filter = new JsonFilterModel();
        // The filter keeps portable properties and leaves out settingId, parentId and the
        // timestamps, so the export carries no database ids.
        filter.addTypeInclude(SettingVo.class, "code", "name", "value", "type", "status", "autoLoad", "orderNo", "description", "children");
        String json = PlatformContextHolder.getJsonKit().toJson(settingService.getSettings(new Long[]{tree}), filter);
        // The original tree is removed before importing, so the svc_tree read below can only come
        // from the file.
        settingService.delete(new Long[]{tree}, OTHER);

        settingService.importSettings(new MockMultipartFile("file", json.getBytes(StandardCharsets.UTF_8)), OTHER);
        // The nested children come back with their values and status, and the cache serves the new
        // leaf by its path.
        SettingVo leaf = settingService.getByCode("svc_tree", "branch", "leaf");
        assertEquals("l", leaf.getValue());
        assertEquals(SettingStatus.NORMAL, leaf.getStatus());
        assertEquals("l", settingProvider.getStrVal("svc_tree", "branch", "leaf"));
    }

    @Test
    void platformCfgChildrenReachThePlatformProperties() {
        // Children of platform_cfg feed the platform properties. A known name such as cookieName
        // sets that property, and any other code goes into extraProps. ADMIN is needed because
        // these settings are SYSTEM.
        Long cfg = add(null, "platform_cfg", "-", SettingType.SYSTEM, ADMIN);
        Long cookie = add(cfg, "cookieName", "svc_cookie", SettingType.SYSTEM, ADMIN);
        add(cfg, "svc_brand", "Matrix", SettingType.SYSTEM, ADMIN);
        assertEquals("svc_cookie", PlatformContextHolder.getPlatformProperties().getCookieName());
        assertEquals("Matrix", PlatformContextHolder.getPlatformProperties().getExtraProps().get("svc_brand"));
        assertEquals("svc_cookie", settingProvider.getPlatformProperties().get("cookieName"));

        SettingVo change = settingService.get(cookie);
        change.setValue("svc_cookie2");
        settingService.update(change, ADMIN);
        // Updating a child pushes the new value into the platform properties at once.
        assertEquals("svc_cookie2", PlatformContextHolder.getPlatformProperties().getCookieName());
    }

    @Test
    void providerAndActuatorAnswerTypedValues() {
        Long flags = add(null, "svc_flags", "-", SettingType.BUSINESS, OTHER);
        add(flags, "on", "true", SettingType.BUSINESS, OTHER);
        add(flags, "count", "7", SettingType.BUSINESS, OTHER);
        // A value of a single space counts as blank, so getOrDefaultIntVal below returns the
        // default 5.
        add(flags, "blank", " ", SettingType.BUSINESS, OTHER);
        assertTrue(settingProvider.getBooleanVal("svc_flags", "on"));
        assertEquals(5, settingProvider.getOrDefaultIntVal(5, "svc_flags", "blank"));
        // "7" parses to 7.0f, and a code with no setting makes getOrDefaultStrVal return the
        // supplied "d".
        assertEquals(7f, settingProvider.getFloatVal("svc_flags", "count"));
        assertEquals("d", settingProvider.getOrDefaultStrVal("d", "svc_flags", "missing"));
        assertEquals(3, settingProvider.getChildren("svc_flags").size());

        // The first registered actuator; the assertions show it handles the setting action names
        // and not dict.
        GeneralActuator actuator = PlatformContextHolder.getServiceBeans(GeneralActuator.class).get(0);
        assertTrue(actuator.support("settingInt"));
        assertFalse(actuator.support("dict"));
        // Arguments are either a list of path codes or a single code, and the result type follows
        // the action name: int, boolean or string.
        assertEquals(7, actuator.execute("settingInt", List.of("svc_flags", "count")));
        assertEquals(true, actuator.execute("settingBoolean", List.of("svc_flags", "on")));
        assertEquals("-", actuator.execute("setting", "svc_flags"));
    }

    @Test
    void stopClearsTheCache() throws Exception {
        Long ghost = add(null, "svc_ghost", "only in the cache", SettingType.BUSINESS, OTHER);
        // The raw delete removes the row without touching the cache, so SettingKit still answers
        // the old value until an activator stops.
        PlatformContextHolder.getServiceBean(JdbcDao.class).executeDelete(Setting.class, ghost);
        assertEquals("only in the cache", SettingKit.getValue("svc_ghost"));
        SettingActivator other = new SettingActivator();
        other.start(null);
        other.stop(null);
        assertNull(SettingKit.getValue("svc_ghost"));
    }
}
