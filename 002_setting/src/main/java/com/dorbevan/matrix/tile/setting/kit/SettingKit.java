package com.dorbevan.matrix.tile.setting.kit;

import com.dorbevan.commons.bean.BeanKit;
import com.dorbevan.matrix.tile.essential.bridge.BundleUtils;
import com.dorbevan.matrix.tile.essential.provider.ISetting;
import com.dorbevan.matrix.tile.setting.enums.SettingStatus;
import com.dorbevan.matrix.tile.setting.service.SettingService;
import com.dorbevan.matrix.tile.setting.vo.SettingVo;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 系统设置工具
 */
public final class SettingKit {

    private static final Logger log = LoggerFactory.getLogger(SettingKit.class);
    private static final Map<String, ISetting> SETTING_MAP = new ConcurrentHashMap<>();
    private static boolean initialized = false;

    /**
     * Loads the top-level, auto-load, NORMAL settings together with their descendants, keyed by
     * code. It is synchronized so that concurrent first lookups load only once.
     */
    public synchronized static void init() {
        if (initialized) {
            return;
        }

        final SettingService settingService = getSettingService();

        log.debug("开始初始化系统设置");
        //根结点
        SettingVo settingVo = new SettingVo();
        settingVo.setAutoLoad(true);
        settingVo.setParentId(0L);
        settingVo.setStatus(SettingStatus.NORMAL);
        final List<SettingVo> settingList = settingService.queryList(settingVo);
        // initialized stays false here, so every later lookup runs the query again until settings
        // exist.
        if (CollectionUtils.isEmpty(settingList)) {
            log.debug("系统设置为空");
            return;
        }

        final List<SettingVo> settingVos = BeanKit.copyProperties(SettingVo.class, settingList);
        settingService.loadRecursionChildren(settingVos);
        for (final SettingVo set : settingVos) {
            addSetting(set);
        }
        initialized = true;
        log.debug("初始化系统设置完成");
    }

    private static void addSetting(final SettingVo settingVo) {
        SETTING_MAP.put(settingVo.getCode(), settingVo);
    }

    /**
     * Refresh all.
     */
    public static void refreshAll() {
        SettingKit.clear();
        SettingKit.init();
    }

    /**
     * Refresh.
     *
     * @param refreshSettingVo the refresh setting vo
     */
    public static void refresh(final SettingVo refreshSettingVo) {
        // Reloads the whole tree that holds the given setting. It walks up to the top-level
        // ancestor, copies it, reloads its descendants and replaces that cache entry by code. The
        // root is cached even when it is not auto-load; a hidden or deleted root leaves the cache,
        // as init never loads it.
        final SettingVo rootSettingVo = getRootSetting(refreshSettingVo);
        if (rootSettingVo.getStatus() == SettingStatus.HIDE || getSettingService().get(rootSettingVo.getSettingId()) == null) {
            SETTING_MAP.remove(rootSettingVo.getCode());
            return;
        }
        final SettingVo settingVo = BeanKit.copyProperties(new SettingVo(), rootSettingVo);
        getSettingService().loadRecursionChildren(settingVo);
        SettingKit.addSetting(settingVo);
    }

    /*
     * get the root setting
     */
    private static SettingVo getRootSetting(final SettingVo settingVo) {
        SettingVo result = settingVo;
        // A null parent id fails on unboxing. A parent that cannot be found fails on the recursive
        // call.
        if (settingVo.getParentId() > 0) {
            final SettingService settingService = getSettingService();
            final SettingVo parentSetting = settingService.get(settingVo.getParentId());
            result = getRootSetting(parentSetting);
        }
        return result;
    }

    /**
     * Clear.
     */
    public synchronized static void clear() {
        SETTING_MAP.clear();
        initialized = false;
    }

    /**
     * 根据路径查找设置
     */
    public static ISetting getSetting(final String... code) {

        init();
        // The first code is a top-level key, and each further code steps into the previous level's
        // child map. Example: ("a", "b") returns child b of top-level a. An empty argument list
        // throws on code[0].
        ISetting iSetting = SETTING_MAP.get(code[0]);
        if (code.length <= 1) {
            return iSetting;
        }
        for (int i = 1; i < code.length; i++) {
            if (iSetting == null) {
                return null;
            }
            final Map<String, ? extends ISetting> childMap = iSetting.getChildMap();
            iSetting = childMap == null ? null : childMap.get(code[i]);
        }

        return iSetting;
    }


    /**
     * 根据路径查找设置的子
     */
    public static List<? extends ISetting> getChildren(final String... code) {
        init();
        ISetting setting = getSetting(code);
        return setting != null ? setting.getChildren() : Collections.emptyList();
    }

    public static Map<String, String> getPlatformSimplexSettings() {
        final List<? extends ISetting> children = getChildren("platform_cfg");
        // toMap throws on duplicate child codes and on a null value.
        return children.stream().collect(Collectors.toMap(ISetting::getCode, ISetting::getValue));
    }

    /**
     * Gets value.
     *
     * @param code the code
     * @return the value
     */
    public static String getValue(final String... code) {
        final ISetting setting = getSetting(code);
        if (setting == null) {
            return null;
        }
        return setting.getValue();
    }

    /**
     * Gets value.
     *
     * @param defaultValue the default value
     * @param code         the code
     * @return the value
     */
    public static String getOrDefaultValue(final String defaultValue, final String... code) {
        final String value = getValue(code);
        return value == null ? defaultValue : value;
    }

    /**
     * Gets children values.
     *
     * @param code the code
     * @return the children values
     */
    public static Collection<String> getChildrenValues(final String... code) {
        return getChildrenValueMap(code).values();
    }

    /**
     * Gets children value map.
     *
     * @param code the code
     * @return the children value map
     */
    public static Map<String, String> getChildrenValueMap(final String... code) {
        final ISetting setting = getSetting(code);
        if (setting == null || setting.getChildren() == null) {
            return Collections.emptyMap();
        }
        // Both a missing setting and a setting without children give an empty map. The map keeps the
        // children's order. Duplicate codes or null values make toMap throw.
        return setting.getChildren().stream().collect(Collectors.toMap(ISetting::getCode, ISetting::getValue, (a, b) -> {
            throw new IllegalStateException("Duplicate code");
        }, LinkedHashMap::new));
    }

    public static int getIntValue(final String... code) {
        final String value = getValue(code);
        // A missing setting gives 0. A non-numeric value throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static SettingService getSettingService() {
        // The service is looked up through this bundle's class loader on every call; no reference
        // is kept.
        return BundleUtils.getBean(SettingKit.class.getClassLoader(), SettingService.class);
    }
}
