/* Stand-in for the essential tile's order number helper (stubs/): orderNo among the rows of one parentId. */
package com.dorbevan.matrix.tile.essential.common;

import com.dorbevan.dumper.core.persist.JdbcDao;
import com.dorbevan.matrix.tile.essential.enums.MoveType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;

public class OrderNoKit<T> {

    private final JdbcDao jdbcDao;

    private final Class<T> type;

    public OrderNoKit(JdbcDao jdbcDao, Class<T> type) {
        this.jdbcDao = jdbcDao;
        this.type = type;
    }

    /**
     * One past the largest orderNo under the parent; 1 for its first child.
     */
    public Integer getOrderNoForAddChild(Long parentId) {
        Integer max = jdbcDao.select("max(orderNo)").from(type).where("parentId", parentId).oneColResult(Integer.class);
        return max == null ? 1 : max + 1;
    }

    /**
     * Puts the row before or after the target among the target's siblings, or last under the target, and numbers
     * that parent's rows 1, 2, 3 in their new order.
     */
    public void updateDragDropOrderNo(Long id, Long targetId, MoveType moveType) {
        String idName = JdbcDao.idName(type);
        Long parentId = targetId;
        if (moveType != MoveType.INNER) {
            T target = jdbcDao.get(type, targetId);
            if (target == null) {
                throw new IllegalArgumentException("目标节点不存在");
            }
            parentId = (Long) new BeanWrapperImpl(target).getPropertyValue("parentId");
        }
        List<Object> ids = new ArrayList<>();
        for (T sibling : jdbcDao.selectFrom(type).where("parentId", parentId).and(idName, "!=", id).orderBy("orderNo").asc().list(type)) {
            ids.add(new BeanWrapperImpl(sibling).getPropertyValue(idName));
        }
        ids.add(moveType == MoveType.INNER ? ids.size() : ids.indexOf(targetId) + (moveType == MoveType.NEXT ? 1 : 0), id);
        for (int i = 0; i < ids.size(); i++) {
            BeanWrapperImpl row = new BeanWrapperImpl(BeanUtils.instantiateClass(type));
            row.setPropertyValue(idName, ids.get(i));
            row.setPropertyValue("parentId", parentId);
            row.setPropertyValue("orderNo", i + 1);
            jdbcDao.executeUpdate(row.getWrappedInstance());
        }
    }
}
