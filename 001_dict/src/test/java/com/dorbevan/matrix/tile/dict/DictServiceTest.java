/*
 * Tests the dictionary service and provider in-process. One activator is started for the whole
 * class, and both beans are looked up from the platform context after it starts. Each test inserts
 * rows through DictService, then checks either the service's query results or the provider's
 * cached view of those same rows. Root keys differ from test to test, which matters because the
 * service refuses a key that repeats among siblings. The last test starts and stops a second
 * activator to show that stopping empties the static DictKit cache.
 */
package com.dorbevan.matrix.tile.dict;

import com.dorbevan.commons.model.Page;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.tile.dict.kit.DictKit;
import com.dorbevan.matrix.tile.dict.service.DictService;
import com.dorbevan.matrix.tile.dict.vo.DictVo;
import com.dorbevan.matrix.tile.essential.provider.DictProvider;
import com.dorbevan.matrix.tile.essential.provider.DictStatus;
import com.dorbevan.matrix.tile.essential.provider.IDict;
import com.dorbevan.matrix.tile.essential.provider.RegistrationDict;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DictServiceTest {

    /**
     * The same instance is started in start and stopped in stop, so the activator that set up the
     * beans is the one shut down.
     */
    static final DictActivator ACTIVATOR = new DictActivator();
    /**
     * Filled in start only after the activator has run; they stay null until then.
     */
    static DictService dictService;
    static DictProvider dictProvider;

    @BeforeAll
    static void start() {
        // Runs before the bean lookups below so the context they read from has been started.
        ACTIVATOR.start(null);
        dictService = PlatformContextHolder.getServiceBean(DictService.class);
        dictProvider = PlatformContextHolder.getServiceBean(DictProvider.class);
    }

    @AfterAll
    static void stop() throws Exception {
        ACTIVATOR.stop(null);
    }

    /**
     * Unsaved entry with autoLoad on. DictWebTest also uses it. A null parentId is passed through
     * as-is for the service to handle.
     */
    static DictVo dict(Long parentId, String key, String value) {
        DictVo dict = new DictVo();
        dict.setParentId(parentId);
        dict.setDicKey(key);
        dict.setDicValue(value);
        dict.setAutoLoad(true);
        return dict;
    }

    @Test
    void pageKeepsTheKeywordMatchUnderItsParent() {
        // colors gets two children in order, so red is numbered 1 and blue 2.
        Long colors = dictService.insert(dict(null, "svc_colors", "颜色"));
        dictService.insert(dict(colors, "red", "红"));
        dictService.insert(dict(colors, "blue", "蓝"));
        // The inner insert creates a second root, and its id becomes the parent of blue2. blue2's
        // value matches the keyword, but the parent filter must exclude it.
        dictService.insert(dict(dictService.insert(dict(null, "svc_other", "x")), "blue2", "蓝"));

        DictVo query = new DictVo();
        query.setParentId(colors);
        query.setKeywords("蓝");
        Page<DictVo> page = dictService.queryPageList(query);
        // Only blue may match: red fails the keyword, and blue2 sits under another parent. Its
        // orderNo of 2 shows siblings are numbered from 1 in insertion order. NORMAL is the
        // default status, since dict() never sets one.
        assertEquals(1, page.getPagination().getTotal());
        assertEquals("blue", page.getList().get(0).getDicKey());
        assertEquals(2, page.getList().get(0).getOrderNo());
        assertEquals(DictStatus.NORMAL, page.getList().get(0).getStatus());
    }

    @Test
    void keysAreCheckedAmongSiblingsOnly() {
        Long taken = dictService.insert(dict(null, "svc_taken", "x"));
        // The same key at root level is refused with the duplicate-key message. The same key under
        // another parent (taken itself) is accepted on the next line.
        assertEquals("字典key已经存在", assertThrows(RuntimeException.class, () -> dictService.insert(dict(null, "svc_taken", "y"))).getMessage());
        Long child = dictService.insert(dict(taken, "svc_taken", "same key, other parent"));
        // Saving an entry with its own unchanged key must not count the entry as its own duplicate
        // sibling. The test fails only if update throws.
        DictVo unchanged = dictService.get(child);
        dictService.update(unchanged);
        // A key made of a single space is refused with a message that names the key field.
        assertTrue(assertThrows(RuntimeException.class, () -> dictService.insert(dict(null, " ", "y"))).getMessage().contains("字典key"));
    }

    @Test
    void providerLooksUpTheCachedTreeAndRegistersOnce() {
        // Three levels: svc_sex has children m and f, and m has its own child boy.
        List<IDict> tree = List.of(new RegistrationDict("svc_sex", "性别", true,
                new RegistrationDict("m", "男", true, new RegistrationDict("boy", "男孩", true)), new RegistrationDict("f", "女", true)));
        // Registering the same tree twice must not duplicate anything; the later getChildren size
        // of 2 confirms one copy of each child.
        dictProvider.registerDicts(tree);
        dictProvider.registerDicts(tree);

        assertEquals("性别", dictProvider.getDict("svc_sex").getDicValue());
        assertEquals("男", dictProvider.getValue("svc_sex", "m"));
        // One result per requested key, in the order asked, with null for a key that has no entry.
        assertArrayEquals(new String[]{"女", null}, dictProvider.getValues("svc_sex", "f", "x"));
        assertEquals(2, dictProvider.getChildren("svc_sex").size());
        // In the String[] overloads, the array is the path from the root down to the parent, and
        // the last argument is looked up among that parent's children.
        assertEquals("男孩", dictProvider.getValue(new String[]{"svc_sex", "m"}, "boy"));
        assertEquals("boy", dictProvider.getDict(new String[]{"svc_sex", "m"}, "boy").getDicKey());
        assertEquals(1, dictProvider.getChildren(new String[]{"svc_sex", "m"}).size());
        assertTrue(dictProvider.getAll().stream().anyMatch(d -> "svc_sex".equals(d.getDicKey())));

        // Provider-registered roots sit under parent 0. A row inserted through the service
        // afterwards is visible to the provider straight away, so insert also updates the cache.
        Long sex = dictService.getChildByKey(0L, "svc_sex").getDictId();
        dictService.insert(dict(sex, "o", "其他"));
        assertEquals("其他", dictProvider.getValue("svc_sex", "o"));
        // A path through a node that does not exist gives null, not an exception.
        assertNull(dictProvider.getValue(new String[]{"svc_sex", "none"}, "boy"));
    }

    @Test
    void stopClearsTheCache() throws Exception {
        DictKit.init();
        // ghost is put only into DictKit and never inserted through the service, so only the cache
        // knows it.
        DictVo ghost = dict(0L, "svc_ghost", "only in the cache");
        DictKit.put(ghost);
        assertEquals("only in the cache", DictKit.getDict("svc_ghost").getDicValue());
        // DictKit state is static, so a separate activator's stop still empties what this test put
        // in.
        DictActivator other = new DictActivator();
        other.start(null);
        other.stop(null);
        assertNull(DictKit.getDict("svc_ghost"));
    }
}
