/*
 * Manages a tree of settings stored as rows that point to their parent through parentId, where 0
 * marks a root and a code is unique only among siblings. Lookups by code walk a path from the
 * roots, one code per level, and lists come back sorted by orderNo ascending. Writes check the
 * caller with checkAdmin against the setting's type. After writing, add publishes a GlobalEvent
 * with code "210", the update methods use "211" and delete uses "212", each carrying a SettingVo
 * copy of the row. Deletes remove whole subtrees, and imports and getSettings move whole subtrees
 * by recursing through add and loadRecursionChildren.
 */
package com.dorbevan.matrix.tile.setting.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dorbevan.commons.bean.BeanKit;
import com.dorbevan.commons.model.Page;
import com.dorbevan.commons.validation.Verifier;
import com.dorbevan.dumper.core.command.entity.Select;
import com.dorbevan.dumper.core.persist.JdbcDao;
import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.event.GlobalEvent;
import com.dorbevan.matrix.basic.event.GlobalEventPublisher;
import com.dorbevan.matrix.basic.exception.BundlePluginException;
import com.dorbevan.matrix.basic.exception.FailedMessageException;
import com.dorbevan.matrix.basic.exception.PlatformException;
import com.dorbevan.matrix.osgi.runtime.OsgiService;
import com.dorbevan.matrix.tile.essential.common.OrderNoKit;
import com.dorbevan.matrix.tile.essential.enums.EventEnum;
import com.dorbevan.matrix.tile.essential.enums.MoveType;
import com.dorbevan.matrix.tile.essential.provider.ISetting;
import com.dorbevan.matrix.tile.essential.provider.SettingType;
import com.dorbevan.matrix.tile.essential.provider.TreeNode;
import com.dorbevan.matrix.tile.essential.utils.TreeUtils;
import com.dorbevan.matrix.tile.setting.entity.Setting;
import com.dorbevan.matrix.tile.setting.enums.SettingStatus;
import com.dorbevan.matrix.tile.setting.service.SettingService;
import com.dorbevan.matrix.tile.setting.vo.SettingVo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Every public method runs inside a Spring transaction that rolls back when a RuntimeException
 * escapes.
 */
@Service
@Transactional(rollbackFor = RuntimeException.class)
@OsgiService(SettingService.class)
public class SettingServiceImpl implements SettingService {

    private final JdbcDao jdbcDao;

    public SettingServiceImpl(JdbcDao jdbcDao) {
        this.jdbcDao = jdbcDao;
    }

    @Override
    public List<SettingVo> queryList(SettingVo settingVo) {
        // The VO is copied into an entity so it can be passed as the condition entity for the
        // query.
        Setting setting = BeanKit.copyProperties(new Setting(), settingVo);
        List<Setting> settings = jdbcDao.selectFrom(Setting.class)
                .where()
                .conditionEntity(setting)
                .orderBy(Setting::getOrderNo).asc()
                .list(Setting.class);

        return BeanKit.copyProperties(SettingVo.class, settings);
    }

    @Override
    public List<SettingVo> getChildrenByCode(String... code) {

        // getByCode returns null as soon as any code in the path is missing, which gives an empty
        // list here; only direct children are returned, not grandchildren.
        SettingVo settingVo = this.getByCode(code);
        if (settingVo == null) {
            return Collections.emptyList();
        }

        SettingVo condition = new SettingVo();
        // Only parentId is set on the condition, so children of every status are included.
        condition.setParentId(settingVo.getSettingId());
        List<SettingVo> settingVos = this.queryList(condition);

        return Optional.ofNullable(settingVos).orElse(Collections.emptyList());
    }

    @Override
    public void updateChildren(Long parentId, String[] codes, String[] values, LoginUser loginUser) {
        // codes[i] is paired with values[i], so both arrays must have the same length; a null
        // array is rejected before the lengths are compared.
        Verifier.init().notNull(parentId, "父id").notNull(codes, "codes").notNull(values, "values")
                .mustEq(ArrayUtils.getLength(codes), ArrayUtils.getLength(values), "codes and values")
                .validate();

        for (int i = 0; i < codes.length; i++) {
            // Each code is looked up only among the direct children of parentId, not along a path.
            Setting setting = jdbcDao.selectFrom(Setting.class)
                    .where(Setting::getParentId, parentId)
                    .and(Setting::getCode, codes[i])
                    .singleResult(Setting.class);
            if (setting == null) {
                throw new BundlePluginException(codes[i] + "不存在");
            }
            // The admin check uses the stored type of each row, so one SYSTEM child makes a
            // non-admin call fail at that index.
            this.checkAdmin(SettingType.resolveOfCode(setting.getType()), loginUser);

            setting.setValue(values[i]);
            setting.setGmtModify(LocalDateTime.now());
            jdbcDao.executeUpdate(setting);

            // Each updated row publishes its own "211" event, so n codes give n events.
            SettingVo settingVo = BeanKit.copyProperties(new SettingVo(), setting);
            //发布动态更新事件
            GlobalEventPublisher.publishEvent(new GlobalEvent(settingVo, GlobalEvent.resolveTileEventCode(EventEnum.SETTING.name(), "211")));
        }
    }

    @Override
    public void update(LoginUser loginUser, String value, String... codes) {
        // Only value is checked for blankness; an empty codes array leaves setting null and ends
        // in the not-found exception below.
        Verifier.init().notBlank(value, "值").notNull(codes, "code").validate();
        // Walks from the roots: for codes ["a","b"], "a" is found with parentId 0, then "b" under
        // a's settingId, and only that last row is updated.
        Long parentId = 0L;
        Setting setting = null;
        for (String code : codes) {
            setting = jdbcDao.selectFrom(Setting.class)
                    .where(Setting::getParentId, parentId)
                    .and(Setting::getCode, code)
                    .singleResult(Setting.class);
            if (setting == null) {
                // A missing segment leaves setting null, so a partial path fails instead of
                // updating the last row that matched.
                break;
            }
            parentId = setting.getSettingId();
        }
        if (setting == null) {
            throw new FailedMessageException("更新的code不存在:" + String.join(",", codes));
        }
        // The admin check is made against the type stored on the target row.
        this.checkAdmin(SettingType.resolveOfCode(setting.getType()), loginUser);
        setting.setValue(value);
        setting.setGmtModify(LocalDateTime.now());
        jdbcDao.executeUpdate(setting);

        SettingVo settingVo = BeanKit.copyProperties(new SettingVo(), setting);
        //发布动态更新事件
        GlobalEventPublisher.publishEvent(new GlobalEvent(settingVo, GlobalEvent.resolveTileEventCode(EventEnum.SETTING.name(), "211")));
    }

    @Override
    public long queryCount(SettingVo settingVo) {
        Setting setting = BeanKit.copyProperties(new Setting(), settingVo);
        return jdbcDao.findCount(setting);
    }

    @Override
    public Page<SettingVo> queryPageListForTree(SettingVo settingVo) {
        Select select = jdbcDao.selectFrom(Setting.class);
        // A null parentId lists the top level, the rows with parentId 0.
        select.where(Setting::getParentId, settingVo.getParentId() == null ? 0L : settingVo.getParentId());
        if (StringUtils.isNotBlank(settingVo.getKeywords())) {
            // The begin/end group keeps the OR inside the parent filter: parentId 5 and keyword
            // "x" give parent 5 AND (value like %x% OR name like %x%).
            select.and().begin()
                    .condition("value", "like", "%" + settingVo.getKeywords() + "%")
                    .or("name", "like", "%" + settingVo.getKeywords() + "%")
                    .end();
        }
        // Paging comes from settingVo; the entity page is turned into a VO page that keeps the
        // same pagination data.
        Page<Setting> page = select.orderBy(Setting::getOrderNo).asc().paginate(settingVo).pageResult(Setting.class);
        List<SettingVo> settingVos = BeanKit.copyProperties(SettingVo.class, page.getList());
        return new Page<>(settingVos, page.getPagination());
    }

    @Override
    public List<TreeNode> queryListForTree(Long id) {
        if (id == null) {
            // A null id yields a single synthetic root node, and later calls with a real id load
            // one level of children at a time.
            return Collections.singletonList(TreeUtils.createSimpleRootNode("参数设置"));
        }
        List<Setting> settings = jdbcDao.selectFrom(Setting.class)
                .where(Setting::getParentId, id)
                .orderBy(Setting::getOrderNo).asc()
                .list(Setting.class);
        List<TreeNode> treeNodes = new ArrayList<>();
        for (Setting setting : settings) {
            TreeNode treeNode = new TreeNode();
            treeNode.setId(setting.getSettingId().toString());
            treeNode.setName(setting.getName());

            Setting parentCondition = new Setting();
            parentCondition.setParentId(setting.getSettingId());
            // One count query runs per child; isParent is true when the node has at least one
            // child of any status.
            long count = jdbcDao.findCount(parentCondition);
            treeNode.setIsParent(count > 0);
            treeNodes.add(treeNode);
        }

        return treeNodes;
    }

    @Override
    public void updateMenuDragDrop(Long id, Long targetNodeId, String moveType, LoginUser loginUser) {

        MoveType thisMoveType = MoveType.resolveIgnoreCase(moveType);
        // INNER moves change a node's parent and are limited to the username "admin", while the
        // other move types are open to any user.
        if (thisMoveType == MoveType.INNER && !StringUtils.equals(loginUser.getUsername(), "admin")) {
            throw new FailedMessageException("调整参数层级结构会影响功能中参数的获取，可能导致程序异常，只允许admin用户操作!");
        }

        // OrderNoKit does the reordering for the dropped node relative to the target node.
        OrderNoKit<Setting> orderNoKit = new OrderNoKit<>(jdbcDao, Setting.class);
        orderNoKit.updateDragDropOrderNo(id, targetNodeId, thisMoveType);
    }

    @Override
    public void loadRecursionChildren(SettingVo setting) {

        Setting tmp = new Setting();
        tmp.setParentId(setting.getSettingId());
        // Only NORMAL-status children are loaded, so a disabled node hides its whole subtree.
        tmp.setStatus(SettingStatus.NORMAL.getCode());

        List<Setting> childSettingList = jdbcDao.selectFrom(Setting.class).where().conditionEntity(tmp).orderBy(Setting::getOrderNo).asc().list(Setting.class);
        List<SettingVo> childSettingVos = BeanKit.copyProperties(SettingVo.class, childSettingList);
        // The new list holds the same VO objects as childSettingVos, so the recursion below fills
        // children on nodes already attached to this parent.
        setting.setChildren(new ArrayList<>(childSettingVos));

        this.loadRecursionChildren(childSettingVos);
    }

    @Override
    public void loadRecursionChildren(List<SettingVo> settings) {

        // A null or empty list ends the depth-first recursion at the leaves.
        if (CollectionUtils.isEmpty(settings)) {
            return;
        }
        for (SettingVo setting : settings) {
            this.loadRecursionChildren(setting);
        }
    }

    @Override
    public SettingVo get(Long settingId) {
        // The id must be non-null and greater than 0; an absent row gives null, not an exception.
        Verifier.init().notNull(settingId, "id").gtThan(settingId, 0L, "id").validate();
        Setting setting = jdbcDao.get(Setting.class, settingId);
        return setting == null ? null : BeanKit.copyProperties(new SettingVo(), setting);
    }

    @Override
    public SettingVo getByCode(String... code) {
        Verifier.init().notNull(code, "参数编码").validate();
        // Path walk as in update: ("a","b") finds root "a", then child "b" of a, and returns b;
        // the first missing code returns null.
        long parentId = 0L;
        Setting result = null;
        for (String c : code) {
            Setting setting = new Setting();
            setting.setParentId(parentId);
            setting.setCode(c);
            Setting st = jdbcDao.singleResult(setting);
            if (st == null) {
                return null;
            }
            parentId = st.getSettingId();
            result = st;
        }
        return BeanKit.copyProperties(new SettingVo(), result);
    }

    @Override
    public SettingVo getChildByCode(Long parentId, String childCode) {
        // No validation here; parentId and childCode go straight into the query.
        Setting setting = jdbcDao.selectFrom(Setting.class)
                .where(Setting::getParentId, parentId)
                .and(Setting::getCode, childCode)
                .singleResult(Setting.class);

        return setting == null ? null : BeanKit.copyProperties(new SettingVo(), setting);
    }

    @Override
    public List<String> getChildValues(String... code) {
        List<SettingVo> children = this.getChildrenByCode(code);
        if (CollectionUtils.isEmpty(children)) {
            return Collections.emptyList();
        }
        // Values keep the children's orderNo order.
        return children.stream().map(SettingVo::getValue).collect(Collectors.toList());
    }

    @Override
    public Long add(SettingVo settingVo, LoginUser loginUser) {

        // Value may be an empty string but not null, and parentId defaults to 0 so a setting
        // without a parent becomes a root.
        Verifier.init().notBlank(settingVo.getCode(), "参数编码").notBlank(settingVo.getName(), "参数名").notNull(settingVo.getValue(), "参数值")
                .notNull(settingVo.getType(), "参数类型").notNull(settingVo.getAutoLoad(), "自动加载").validate();
        if (settingVo.getParentId() == null) {
            settingVo.setParentId(0L);
        }
        this.checkAdmin(settingVo.getType(), loginUser);

        OrderNoKit<Setting> orderNoKit = new OrderNoKit<>(jdbcDao, Setting.class);
        // The order number for the new last child is taken before the duplicate check, which looks
        // only at siblings with the same code and parent.
        Integer orderNo = orderNoKit.getOrderNoForAddChild(settingVo.getParentId());
        settingVo.setOrderNo(orderNo);
        Setting tmp = new Setting();
        tmp.setCode(settingVo.getCode());
        tmp.setParentId(settingVo.getParentId());
        long count = jdbcDao.findCount(tmp);
        if (count > 0) {
            throw new PlatformException("参数编码已存在");
        }
        Setting setting = BeanKit.copyProperties(new Setting(), settingVo);
        setting.setGmtCreate(LocalDateTime.now());
        // The generated id is written back into the VO so that the "210" event and addSetting,
        // which uses it as the parent of imported children, can read it.
        Long id = jdbcDao.executeInsert(setting);
        settingVo.setSettingId(id);
        //发布动态设置事件
        GlobalEventPublisher.publishEvent(new GlobalEvent(settingVo, GlobalEvent.resolveTileEventCode(EventEnum.SETTING.name(), "210")));

        return id;
    }

    @Override
    public void delete(Long settingId, LoginUser loginUser) {
        // A missing row returns quietly, so deleting an id twice is harmless.
        Verifier.init().notNull(settingId, "id").gtThan(settingId, 0L, "id").validate();
        Setting setting = jdbcDao.get(Setting.class, settingId);
        if (setting == null) {
            return;
        }
        // The admin check runs before any child is touched, and each recursive call checks its own
        // child, so a SYSTEM row anywhere in the subtree stops a non-admin.
        this.checkAdmin(SettingType.resolveOfCode(setting.getType()), loginUser);

        Setting childCondition = new Setting();
        childCondition.setParentId(settingId);
        // Children are deleted depth-first before their parent, and each deleted row publishes its
        // own "212" event.
        List<Setting> settings = jdbcDao.find(childCondition);
        if (!CollectionUtils.isEmpty(settings)) {
            for (Setting st : settings) {
                delete(st.getSettingId(), loginUser);
            }
        }
        jdbcDao.executeDelete(Setting.class, settingId);
        //发布动态设置事件
        SettingVo settingVo = BeanKit.copyProperties(new SettingVo(), setting);
        GlobalEventPublisher.publishEvent(new GlobalEvent(settingVo, GlobalEvent.resolveTileEventCode(EventEnum.SETTING.name(), "212")));
    }

    @Override
    public void delete(Long[] settingIds, LoginUser loginUser) {
        // Each id goes through the single delete, with its validation, admin check and recursion.
        Verifier.init().notEmpty(settingIds, "id").validate();
        for (Long settingId : settingIds) {
            delete(settingId, loginUser);
        }
    }

    @Override
    public void update(SettingVo settingVo, LoginUser loginUser) {
        Verifier.init().notNull(settingVo.getSettingId(), "id").notBlank(settingVo.getCode(), "参数编码").notBlank(settingVo.getName(), "参数名").notNull(settingVo.getValue(), "参数值")
                .notNull(settingVo.getType(), "参数类型").validate();
        // Checking both the requested and the stored type stops a non-admin from turning a setting
        // into SYSTEM and from editing one that already is SYSTEM.
        this.checkAdmin(settingVo.getType(), loginUser);

        Setting dbSetting = jdbcDao.get(Setting.class, settingVo.getSettingId());
        Verifier.init().notNull(dbSetting, "dbSetting").errorMsg("对象不存在").validate();
        this.checkAdmin(SettingType.resolveOfCode(dbSetting.getType()), loginUser);
        // Code uniqueness is checked among the stored row's siblings, leaving out the row itself,
        // so renaming to its own code passes.
        long count = jdbcDao.selectFrom(Setting.class)
                .where(Setting::getCode, settingVo.getCode())
                .and(Setting::getParentId, dbSetting.getParentId())
                .and(Setting::getSettingId, "!=", settingVo.getSettingId())
                .count();
        if (count > 0) {
            throw new PlatformException("参数编码已存在");
        }
        Setting setting = BeanKit.copyProperties(new Setting(), settingVo);
        setting.setGmtModify(LocalDateTime.now());
        jdbcDao.executeUpdate(setting);
        // The parent is taken from the stored row, so the event carries the real parentId whatever
        // the caller sent.
        settingVo.setParentId(dbSetting.getParentId());
        if (settingVo.getType() == null) {
            settingVo.setType(SettingType.resolveOfCode(dbSetting.getType()));
        }
        //发布动态设置事件
        GlobalEventPublisher.publishEvent(new GlobalEvent(settingVo, GlobalEvent.resolveTileEventCode(EventEnum.SETTING.name(), "211")));
    }

    @Override
    public List<SettingVo> getSettings(Long[] settingIds) {
        // Each id must exist and be a root, with parentId 0; get also rejects ids that are not
        // positive.
        Verifier.init().notNull(settingIds, "id").validate();
        List<SettingVo> list = new ArrayList<>();
        for (Long settingId : settingIds) {
            SettingVo settingVo = this.get(settingId);
            Verifier.init().notNull(settingVo, "settingVo").errorMsg("对象不存在").validate();
            if (settingVo.getParentId() != 0) {
                throw new FailedMessageException("只能从根节点获取");
            }
            // Loads the whole NORMAL-status subtree under each root into its children.
            this.loadRecursionChildren(settingVo);
            list.add(settingVo);
        }
        return list;
    }

    @Override
    @SneakyThrows
    public void importSettings(MultipartFile file, LoginUser loginUser) {

        // The file must be present and non-empty; its bytes are read as a JSON array of SettingVo
        // that may nest children.
        Verifier.init().notNull(file, "文件").gtThan(file.getSize(), 0L, "文件").validate();
        List<SettingVo> settingVos = PlatformContextHolder.getJsonKit().toBean(file.getBytes(), new TypeReference<List<SettingVo>>() {

        });
        // Top-level entries of the file become roots with parentId 0.
        this.addSetting(settingVos, 0L, loginUser);
    }

    private void addSetting(List<? extends ISetting> settingVos, Long parentId, LoginUser loginUser) {
        // Each node goes through add, so validation, the admin check, the sibling duplicate check
        // and the "210" event apply to every imported row, and its children are then added under
        // its new id.
        for (ISetting iSetting : settingVos) {
            SettingVo settingVo = (SettingVo) iSetting;
            settingVo.setParentId(parentId);
            Long id = this.add(settingVo, loginUser);
            if (settingVo.getChildren() != null) {
                this.addSetting(settingVo.getChildren(), id, loginUser);
            }
        }
    }

    private void checkAdmin(SettingType settingType, LoginUser loginUser) {
        // Only SYSTEM settings need the username "admin"; every other type, including a null type,
        // passes.
        if (settingType == SettingType.SYSTEM && !"admin".equals(loginUser.getUsername())) {
            throw new FailedMessageException("只有管理员可以添加修改系统参数");
        }
    }


}
