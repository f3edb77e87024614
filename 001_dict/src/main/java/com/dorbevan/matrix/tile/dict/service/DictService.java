/*
 * Declares dictionary operations: filtered list, count and page queries, lookup by id or by key
 * under a parent, insert, update, single and bulk delete, and registration of IDict trees.
 */
package com.dorbevan.matrix.tile.dict.service;

import com.dorbevan.commons.model.Page;
import com.dorbevan.matrix.tile.dict.vo.DictVo;
import com.dorbevan.matrix.tile.essential.provider.IDict;

import java.util.List;

public interface DictService {

    List<DictVo> queryList(DictVo dictVo);

    long queryCount(DictVo dictVo);

    Page<DictVo> queryPageList(DictVo dict);

    DictVo get(Long dictId);

    DictVo getChildByKey(Long parentId, String childKey);

    Long insert(DictVo dict);

    void delete(Long id);

    void delete(Long[] ids);

    void update(DictVo dict);

    void registerDicts(List<IDict> dicts);

}
