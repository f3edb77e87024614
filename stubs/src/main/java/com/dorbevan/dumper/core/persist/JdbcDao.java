/* Stand-in for the SQL builder's data access object (stubs/): entities map to the table of their class name, columns
 * to their property names, the id to <entity>Id; values always as parameters, over Spring's JdbcTemplate. */
package com.dorbevan.dumper.core.persist;

import com.dorbevan.dumper.core.command.entity.Select;

import java.beans.PropertyDescriptor;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class JdbcDao {

    private final JdbcTemplate jdbcTemplate;

    public JdbcDao(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public Select selectFrom(Class<?> type) {
        return select("*").from(type);
    }

    public Select select(String columns) {
        return new Select(jdbcTemplate, columns);
    }

    public long findCount(Object condition) {
        return selectFrom(condition.getClass()).where().conditionEntity(condition).count();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> find(T condition) {
        return selectFrom(condition.getClass()).where().conditionEntity(condition).list((Class<T>) condition.getClass());
    }

    @SuppressWarnings("unchecked")
    public <T> T singleResult(T condition) {
        return selectFrom(condition.getClass()).where().conditionEntity(condition).singleResult((Class<T>) condition.getClass());
    }

    public <T> T get(Class<T> type, Object id) {
        return selectFrom(type).where(idName(type), id).singleResult(type);
    }

    /**
     * Inserts the non-null properties and returns the generated id.
     */
    public Long executeInsert(Object entity) {
        Map<String, Object> values = columnValues(entity);
        String sql = "INSERT INTO " + entity.getClass().getSimpleName() + " (" + String.join(", ", values.keySet())
                + ") VALUES (" + StringUtils.repeat("?", ", ", values.size()) + ")";
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(connection -> {
            PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            int i = 1;
            for (Object value : values.values()) {
                ps.setObject(i++, value);
            }
            return ps;
        }, keyHolder);
        return keyHolder.getKey().longValue();
    }

    /**
     * Updates the non-null properties of the row with the entity's id.
     */
    public int executeUpdate(Object entity) {
        String idName = idName(entity.getClass());
        Map<String, Object> values = columnValues(entity);
        Object id = values.remove(idName);
        List<Object> args = new ArrayList<>(values.values());
        args.add(id);
        List<String> sets = new ArrayList<>();
        values.keySet().forEach(column -> sets.add(column + " = ?"));
        return jdbcTemplate.update("UPDATE " + entity.getClass().getSimpleName() + " SET " + String.join(", ", sets)
                + " WHERE " + idName + " = ?", args.toArray());
    }

    public int executeDelete(Class<?> type, Object id) {
        return jdbcTemplate.update("DELETE FROM " + type.getSimpleName() + " WHERE " + idName(type) + " = ?", id);
    }

    public static String idName(Class<?> type) {
        return StringUtils.uncapitalize(type.getSimpleName()) + "Id";
    }

    /**
     * The entity's non-null properties by name.
     */
    public static Map<String, Object> columnValues(Object entity) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(entity);
        Map<String, Object> values = new LinkedHashMap<>();
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            Object value = pd.getWriteMethod() == null ? null : wrapper.getPropertyValue(pd.getName());
            if (value != null) {
                values.put(pd.getName(), value);
            }
        }
        return values;
    }
}
