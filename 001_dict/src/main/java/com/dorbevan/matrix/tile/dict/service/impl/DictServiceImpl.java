/*
 * Implements DictService over JdbcDao, converting between DictVo and the Dict entity with BeanKit
 * on each read and write. Entries form a tree through parentId, where 0 marks the top level and a
 * null parentId is read as 0. Inserts and updates reject a key already used under the same parent,
 * deletes cascade recursively to children, and each write ends with DictKit.clear(). registerDicts
 * walks an IDict tree top-down, inserting only entries whose key is not yet present under their
 * parent.
 */
package com.dorbevan.matrix.tile.dict.service.impl;

import com.dorbevan.commons.bean.BeanKit;
import com.dorbevan.commons.model.Page;
import com.dorbevan.commons.validation.Verifier;
import com.dorbevan.dumper.core.command.entity.Select;
import com.dorbevan.dumper.core.persist.JdbcDao;
import com.dorbevan.matrix.basic.exception.PlatformException;
import com.dorbevan.matrix.osgi.runtime.OsgiService;
import com.dorbevan.matrix.tile.dict.entity.Dict;
import com.dorbevan.matrix.tile.dict.kit.DictKit;
import com.dorbevan.matrix.tile.dict.service.DictService;
import com.dorbevan.matrix.tile.dict.vo.DictVo;
import com.dorbevan.matrix.tile.essential.provider.DictStatus;
import com.dorbevan.matrix.tile.essential.provider.IDict;
import com.dorbevan.matrix.tile.essential.provider.RegistrationDict;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
@Transactional
@OsgiService(DictService.class)
public class DictServiceImpl implements DictService {

    @Autowired
    private JdbcDao jdbcDao;

    @Override
    public List<DictVo> queryList(DictVo dictVo) {
        // The VO is copied into a fresh entity that serves as the filter for conditionEntity, and
        // matches come back sorted by orderNo ascending.
        Dict dict = BeanKit.copyProperties(new Dict(), dictVo);
        List<Dict> dicts = jdbcDao.selectFrom(Dict.class)
                .where()
                .conditionEntity(dict)
                .orderBy(Dict::getOrderNo)
                .asc()
                .list(Dict.class);
        return BeanKit.copyProperties(DictVo.class, dicts);
    }

    @Override
    public long queryCount(DictVo dictVo) {
        Dict dict = BeanKit.copyProperties(new Dict(), dictVo);
        return jdbcDao.findCount(dict);
    }

    @Override
    public Page<DictVo> queryPageList(DictVo dict) {
        Select select = jdbcDao.selectFrom(Dict.class);
        // A missing parentId pages the top level (parentId 0) rather than every entry.
        select.where(Dict::getParentId, dict.getParentId() == null ? 0 : dict.getParentId());
        // A non-blank keyword is matched as a substring of either key or value, with the two
        // like-tests bracketed by begin and end after the parentId condition; e.g. keywords "ab"
        // searches for '%ab%' in both columns.
        if (StringUtils.isNotBlank(dict.getKeywords())) {
            select.and()
                    .begin()
                    .condition(Dict::getDicKey, "like", "%" + dict.getKeywords() + "%")
                    .or(Dict::getDicValue, "like", "%" + dict.getKeywords() + "%")
                    .end();
        }
        // The query VO itself is handed to paginate, and the resulting entity page is converted
        // into a page of DictVo.
        Page<Dict> page = select.orderBy(Dict::getOrderNo).asc().paginate(dict).pageResult(Dict.class);
        return BeanKit.copyPage(DictVo.class, page);
    }

    @Override
    public DictVo get(Long dictId) {
        Verifier.init()
                .notNull(dictId, "id")
                .validate();

        // Unlike getChildByKey, a missing row is an error here rather than a null result.
        Dict dict = jdbcDao.get(Dict.class, dictId);
        if (dict == null) {
            throw new PlatformException("内容不存在");
        }
        return BeanKit.copyProperties(new DictVo(), dict);
    }

    @Override
    public DictVo getChildByKey(Long parentId, String childKey) {
        // Returns null when no child of the parent has this key; getOrAddDictIfAbsent relies on
        // that null to decide whether to insert.
        Dict dict = jdbcDao.selectFrom(Dict.class)
                .where(Dict::getParentId, parentId)
                .and(Dict::getDicKey, childKey)
                .singleResult(Dict.class);
        return dict == null ? null : BeanKit.copyProperties(new DictVo(), dict);
    }

    @Override
    public Long insert(DictVo dictVo) {

        Verifier.init()
                .notBlank(dictVo.getDicKey(), "字典key")
                .notBlank(dictVo.getDicValue(), "字典值")
                .notNull(dictVo.getAutoLoad(), "自动加载")
                .validate();

        // Defaulting to 0 must come before the duplicate check and the max-orderNo query so both
        // look at the top level.
        if (dictVo.getParentId() == null) {
            dictVo.setParentId(0L);
        }

        //判断是否已经存在
        Dict tmp = new Dict();
        tmp.setParentId(dictVo.getParentId());
        tmp.setDicKey(dictVo.getDicKey());

        // The probe holds only parentId and dicKey, so a key is rejected only when it already
        // exists under the same parent.
        long count = jdbcDao.findCount(tmp);
        if (count > 0) {
            throw new PlatformException("字典key已经存在");
        }

        if (dictVo.getStatus() == null) {
            dictVo.setStatus(DictStatus.NORMAL);
        }
        // The new entry is appended after its siblings: if they hold orderNo 1 to 4 it gets 5, and
        // the first child of a parent gets 1.
        if (dictVo.getOrderNo() == null) {
            dictVo.setOrderNo(getMaxOrderNo(dictVo.getParentId()) + 1);
        }

        dictVo.setGmtCreate(LocalDateTime.now());
        Dict dict = BeanKit.copyProperties(new Dict(), dictVo);

        // The generated id is also written back into dictVo so the caller's object carries it.
        Long id = jdbcDao.executeInsert(dict);

        dictVo.setDictId(id);

        // Runs only after the insert succeeds; update and each delete end with the same call.
        DictKit.clear();

        return id;
    }

    @Override
    public void delete(Long dictionaryId) {

        // One Verifier is reused for the existence check below; ids must be greater than 0, so the
        // top-level marker 0 cannot be deleted.
        Verifier verifier = Verifier.init();
        verifier.notNull(dictionaryId, "id")
                .gtThan(dictionaryId, 0L, "id").validate();

        //校验是否存在
        Dict dictionary = jdbcDao.get(Dict.class, dictionaryId);

        verifier.notNull(dictionary, "dictionary").errorMsg("对象不存在").validate();

        // Children are rows whose parentId equals this id; each is deleted through this same
        // method first, so the subtree goes depth-first before its root, e.g. A with child B and
        // grandchild C is removed as C, B, then A.
        Dict tmp = new Dict();
        tmp.setParentId(dictionaryId);
        List<Dict> childDictionaries = jdbcDao.find(tmp);

        if (!CollectionUtils.isEmpty(childDictionaries)) {
            for (Dict childDic : childDictionaries) {
                this.delete(childDic.getDictId());
            }
        }

        jdbcDao.executeDelete(Dict.class, dictionaryId);

        DictKit.clear();
    }

    @Override
    public void delete(Long[] dictionaryIds) {

        Verifier.init()
                .notEmpty(dictionaryIds, "id")
                .validate();

        // Ids are deleted one by one in array order, each with its own validation and cascade; an
        // id already removed as a descendant of an earlier one fails the existence check.
        for (Long dictionaryId : dictionaryIds) {
            this.delete(dictionaryId);
        }
    }

    @Override
    public void update(DictVo dictVo) {

        // Unlike insert, autoLoad is not required here and no default is filled in for status or
        // orderNo.
        Verifier.init()
                .notNull(dictVo.getDictId(), "id")
                .notBlank(dictVo.getDicKey(), "字典key")
                .notBlank(dictVo.getDicValue(), "字典值")
                .validate();

        // The entry itself is excluded so it may keep its own key; a null parentId is compared as
        // 0 but is not written back into dictVo.
        long count = jdbcDao.selectFrom(Dict.class)
                .where("parentId", dictVo.getParentId() == null ? 0 : dictVo.getParentId())
                .and("dicKey", dictVo.getDicKey())
                .and("dictId", "!=", dictVo.getDictId())
                .count();

        if (count > 0) {
            throw new PlatformException("字典key已经存在");
        }

        dictVo.setGmtModify(LocalDateTime.now());
        Dict dict = BeanKit.copyProperties(new Dict(), dictVo);

        jdbcDao.executeUpdate(dict);

        DictKit.clear();
    }

    @Override
    public void registerDicts(List<IDict> dicts) {
        // A null or empty list does nothing; otherwise the given entries are registered as
        // top-level entries under 0.
        if (CollectionUtils.isEmpty(dicts)) {
            return;
        }
        registerDicts(dicts, 0L);
    }


    /**
     * Each node is looked up or inserted before its children, so its id is known and can be passed
     * down as their parentId.
     */
    private void registerDicts(List<IDict> dicts, Long parentId) {
        for (IDict dict : dicts) {
            // An explicit parentId is kept; a missing one is filled in only for RegistrationDict
            // and DictVo, while other IDict types keep null and end up looked up and inserted at
            // the top level.
            if (dict.getParentId() == null) {
                if (dict instanceof RegistrationDict) {
                    ((RegistrationDict) dict).setParentId(parentId);
                } else if (dict instanceof DictVo) {
                    ((DictVo) dict).setParentId(parentId);
                }
            }
            Long id = getOrAddDictIfAbsent(dict);
            if (!CollectionUtils.isEmpty(dict.getChildren())) {
                registerDicts(dict.getChildren(), id);
            }
        }
    }

    private Long getOrAddDictIfAbsent(IDict dict) {

        long parentId = dict.getParentId() == null ? 0L : dict.getParentId();
        // Matching is by key under the parent only; an existing entry is returned unchanged, so
        // registering the same tree twice inserts nothing the second time.
        DictVo dictVo = getChildByKey(parentId, dict.getDicKey());

        if (dictVo == null) {
            dictVo = BeanKit.copyProperties(new DictVo(), dict);
            // insert applies its validation and defaults, so a registered entry lacking dicValue
            // or autoLoad fails here.
            return insert(dictVo);
        } else {
            return dictVo.getDictId();
        }
    }


    private Integer getMaxOrderNo(Long parentId) {
        Integer orderNo = jdbcDao.select("max(orderNo) as orderNo")
                .from(Dict.class)
                .where(Dict::getParentId, parentId)
                .oneColResult(Integer.class);
        // max over no rows yields null, mapped to 0 so the first orderNo becomes 1.
        return orderNo == null ? 0 : orderNo;
    }

}
