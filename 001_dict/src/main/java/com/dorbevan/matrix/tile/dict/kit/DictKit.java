package com.dorbevan.matrix.tile.dict.kit;

import com.dorbevan.commons.bean.BeanKit;
import com.dorbevan.matrix.tile.dict.service.DictService;
import com.dorbevan.matrix.tile.dict.vo.DictVo;
import com.dorbevan.matrix.tile.essential.bridge.BundleUtils;
import com.dorbevan.matrix.tile.essential.provider.IDict;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * The type Dict kit.
 */
public final class DictKit {

    private static final Logger log = LoggerFactory.getLogger(DictKit.class);
    /**
     * Holds only root entries keyed by dicKey; a later root with the same key replaces the earlier
     * one.
     */
    private static final Map<String, IDict> DIC_MAP = new ConcurrentHashMap<>();

    /**
     * Stays false when the root query is empty, so every lookup then repeats the query.
     */
    private static boolean initialized = false;

    /**
     * Init.
     */
    public static synchronized void init() {

        if (initialized) {
            return;
        }

        // DictKit is static and cannot be injected, so the service is looked up through the
        // bundle's class loader.
        DictService dictService = BundleUtils.getBean(DictKit.class.getClassLoader(), DictService.class);

        log.info("开始初始化数据字典");
        DictVo dictVo = new DictVo();
        dictVo.setAutoLoad(true);
        dictVo.setParentId(0L);
        List<DictVo> dicList = dictService.queryList(dictVo);
        if (CollectionUtils.isEmpty(dicList)) {
            log.info("数据字典为空");
            return;
        }

        for (DictVo dic : dicList) {
            // Children are attached before the root is stored, so a stored root already carries
            // its subtree.
            loadAllChild(dic, dictService);
            put(dic);
        }
        initialized = true;
        log.info("初始化数据字典完成");
    }

    /**
     * Load all child.
     *
     * @param dictVo      the dict vo
     * @param dictService the dict service
     */
    private static void loadAllChild(DictVo dictVo, DictService dictService) {

        DictVo tmp = new DictVo();
        tmp.setParentId(dictVo.getDictId());
        tmp.setAutoLoad(true);
        List<DictVo> dictionaries = dictService.queryList(tmp);
        if (CollectionUtils.isEmpty(dictionaries)) {
            return;
        }

        // Leaves never get setChildren called; the list is read-only for callers.
        dictVo.setChildren(Collections.unmodifiableList(dictionaries));
        for (DictVo dic : dictionaries) {
            // Recursion depth equals tree depth; parentId links must not form a cycle.
            loadAllChild(dic, dictService);
        }
    }

    /**
     * Refresh.
     */
    public static void refresh() {

        // clear and init share one lock, so a clear waits for a running load to finish.
        clear();
        init();
    }

    /**
     * Clear.
     */
    public static synchronized void clear() {

        DIC_MAP.clear();
        initialized = false;
    }

    /**
     * Gets dictionary entity.
     *
     * @param dicKey the dic key
     * @return the dictionary entity
     */
    public static DictVo getDict(String dicKey) {

        init();
        IDict dict = DIC_MAP.get(dicKey);
        // The caller gets a new DictVo filled from the cached entry, not the cached instance.
        return dict == null ? null : BeanKit.copyProperties(new DictVo(), dict);
    }

    /**
     * Gets value.
     *
     * @param dicKey  the dic key
     * @param specKey the spec key
     * @return the value
     */
    public static String getValue(String dicKey, String specKey) {

        return getValue(new String[]{dicKey}, specKey);
    }

    /**
     * Get values string [ ].
     *
     * @param dicKey   the dic key
     * @param specKeys the spec keys
     * @return the string [ ]
     */
    public static String[] getValues(String dicKey, String... specKeys) {

        List<String> values = new ArrayList<>();
        // getValues("k", "a", "b") yields one value per spec key in the same order, null where a
        // key is absent.
        for (String specKey : specKeys) {
            values.add(getValue(dicKey, specKey));
        }

        return values.toArray(new String[0]);
    }


    /**
     * Gets value.
     *
     * @param dicKeys the dic keys
     * @param specKey the spec key
     * @return the value
     */
    public static String getValue(String[] dicKeys, String specKey) {

        // dicKeys is a path: the first element names a root, each next one a child of the previous
        // level; specKey is matched in the last level.
        IDict dictVo = getDict(dicKeys, specKey);
        return dictVo == null ? null : dictVo.getDicValue();
    }

    /**
     * Gets dictionary entity.
     *
     * @param dicKeys the dic keys
     * @param specKey the spec key
     * @return the dictionary entity
     */
    public static IDict getDict(String[] dicKeys, String specKey) {

        List<IDict> children = getChildren(dicKeys);
        for (IDict dict : children) {
            if (StringUtils.equals(specKey, dict.getDicKey())) {
                return dict;
            }
        }
        return null;
    }


    /**
     * Gets children.
     * 获取子集字典
     *
     * @param dicKey the dic key
     * @return the children
     */
    public static List<IDict> getChildren(String dicKey) {

        DictVo dictVo = getDict(dicKey);
        // An unknown root gives an empty list; a known leaf gives whatever its children field
        // holds.
        return dictVo == null ? Collections.emptyList() : dictVo.getChildren();
    }

    /**
     * Gets children.
     *
     * @param dicKeys the dic keys
     * @return the children
     */
    public static List<IDict> getChildren(String[] dicKeys) {

        if (ArrayUtils.isEmpty(dicKeys)) {
            return Collections.emptyList();
        }
        List<IDict> children = getChildren(dicKeys[0]);
        if (dicKeys.length > 1) {
            for (int i = 1; i < dicKeys.length; i++) {
                // For {"r", "x", "y"}: children of root r, then of its child x, then of x's child
                // y.
                children = getChildren(dicKeys[i], children);
            }
        }

        // Any missing step along the path ends in an empty list rather than null.
        return children == null ? Collections.emptyList() : children;
    }

    /**
     * Gets children.
     *
     * @param key          the key
     * @param dictionaries the dictionaries
     * @return the children
     */
    private static List<IDict> getChildren(String key, List<IDict> dictionaries) {

        // Propagates a miss from an earlier step to the end of the walk.
        if (dictionaries == null) {
            return null;
        }

        for (IDict child : dictionaries) {
            if (StringUtils.equals(key, child.getDicKey())) {
                return child.getChildren();
            }
        }

        return null;
    }


    /**
     * Gets all.
     *
     * @return the all
     */
    public static Collection<IDict> getAll() {
        init();
        // A live view of the map values, not a copy, so a later clear or put shows through it.
        return DIC_MAP.values();
    }

    /**
     * Put.
     *
     * @param dictVo the dict vo
     */
    public static void put(DictVo dictVo) {
        // Does not set the init flag; storing before init makes that entry visible until init's
        // load replaces it by key.
        DIC_MAP.put(dictVo.getDicKey(), dictVo);
    }

    /**
     * Contains spec key boolean.
     *
     * @param key     the key
     * @param specKey the spec key
     * @return the boolean
     */
    public static boolean containsSpecKey(String key, String specKey) {

        List<IDict> children = getChildren(key);
        // Covers leaves whose children list was never set.
        if (children == null || children.isEmpty()) {
            return false;
        }
        for (IDict child : children) {
            if (StringUtils.equals(child.getDicKey(), specKey)) {
                return true;
            }
        }
        return false;
    }
}
