/*
 * Entity for one dictionary entry. It holds a key and value, a description, a sort order, a parent
 * link, an auto-load flag, a status, and create and modify timestamps, all reached through plain
 * getters and setters.
 */
package com.dorbevan.matrix.tile.dict.entity;

import com.dorbevan.commons.model.BaseEntity;

import java.time.LocalDateTime;

public class Dict extends BaseEntity {
    /**
     * A fixed serial version keeps serialized forms readable across recompiles, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 5091263943634366649L;
    private Long dictId;

    /**
     * DictKit indexes root entries by this key and matches child entries on it during path
     * lookups.
     */
    private String dicKey;

    private String dicValue;

    private String description;

    private Integer orderNo;

    /**
     * DictKit queries root entries with parent id 0, then loads each entry's children by querying
     * with that entry's dictId as the parent id.
     */
    private Long parentId;

    /**
     * DictKit sets this to true in every load query it builds, both for the roots and for each
     * level of children.
     */
    private Boolean autoLoad;

    private String status;

    private LocalDateTime gmtCreate;

    private LocalDateTime gmtModify;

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

    public String getStatus() {
        return status;
    }

    public LocalDateTime getGmtCreate() {
        return gmtCreate;
    }

    public LocalDateTime getGmtModify() {
        return gmtModify;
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

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setGmtCreate(final LocalDateTime gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModify(final LocalDateTime gmtModify) {
        this.gmtModify = gmtModify;
    }
}
