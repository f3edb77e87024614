/*
 * Mutable bean that carries one dictionary entry between DictService callers and the Dict entity,
 * and also acts as an IDict node, so a tree of DictVo objects can be registered through its
 * children list. The service converts it field by field with BeanKit, fills defaults on insert and
 * writes the generated id and timestamps back into it.
 */
package com.dorbevan.matrix.tile.dict.vo;

import com.dorbevan.commons.model.BaseModel;
import com.dorbevan.matrix.tile.essential.provider.DictStatus;
import com.dorbevan.matrix.tile.essential.provider.IDict;

import java.time.LocalDateTime;
import java.util.List;

public class DictVo extends BaseModel implements IDict {

    private static final long serialVersionUID = -915820883421148592L;

    /**
     * Assigned by insert from the generated key; update requires it.
     */
    private Long dictId;
    private String dicKey;
    private String dicValue;
    private String description;
    /**
     * When null on insert, set to one more than the largest sibling orderNo.
     */
    private Integer orderNo;
    /**
     * Null is read as the top level, 0; registerDicts fills it from the enclosing node when
     * missing.
     */
    private Long parentId;
    private Boolean autoLoad;
    private DictStatus status;
    private LocalDateTime gmtCreate;
    private LocalDateTime gmtModify;
    /**
     * Child nodes walked by registerDicts; they may be any IDict implementation, not only DictVo.
     */
    private List<IDict> children;

    public Long getDictId() {
        return dictId;
    }

    public String getDicKey() {
        return dicKey;
    }

    public String getDicValue() {
        return dicValue;
    }

    public String getDescription() {
        return description;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public Long getParentId() {
        return parentId;
    }

    public Boolean getAutoLoad() {
        return autoLoad;
    }

    public DictStatus getStatus() {
        return status;
    }

    public LocalDateTime getGmtCreate() {
        return gmtCreate;
    }

    public LocalDateTime getGmtModify() {
        return gmtModify;
    }

    @Override
    public List<IDict> getChildren() {
        return children;
    }

    public void setDictId(final Long dictId) {
        this.dictId = dictId;
    }

    public void setDicKey(final String dicKey) {
        this.dicKey = dicKey;
    }

    public void setDicValue(final String dicValue) {
        this.dicValue = dicValue;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setOrderNo(final Integer orderNo) {
        this.orderNo = orderNo;
    }

    public void setParentId(final Long parentId) {
        this.parentId = parentId;
    }

    public void setAutoLoad(final Boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setStatus(final DictStatus status) {
        this.status = status;
    }

    public void setGmtCreate(final LocalDateTime gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModify(final LocalDateTime gmtModify) {
        this.gmtModify = gmtModify;
    }

    public void setChildren(final List<IDict> children) {
        this.children = children;
    }

}
