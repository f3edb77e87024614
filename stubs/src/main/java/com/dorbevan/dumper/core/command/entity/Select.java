/* Stand-in for the SQL builder's select command (stubs/): builds the SQL text, values always as parameters, over Spring's JdbcTemplate. */
package com.dorbevan.dumper.core.command.entity;

import com.dorbevan.commons.model.BaseModel;
import com.dorbevan.commons.model.Page;
import com.dorbevan.commons.model.Pagination;
import com.dorbevan.dumper.core.command.lambda.Function;
import com.dorbevan.dumper.core.persist.JdbcDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class Select {

    private final JdbcTemplate jdbcTemplate;
    private final String columns;
    private String table;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    /**
     * True where the next condition needs no AND before it: at the start, after begin() or and().
     */
    private boolean open = true;
    private String orderBy = "";
    private BaseModel paging;

    public Select(JdbcTemplate jdbcTemplate, String columns) {
        this.jdbcTemplate = jdbcTemplate;
        this.columns = columns;
    }

    public Select from(Class<?> type) {
        this.table = type.getSimpleName();
        return this;
    }

    public Select where() {
        return this;
    }

    public Select where(String prop, Object value) {
        return and(prop, "=", value);
    }

    public <T> Select where(Function<T, ?> prop, Object value) {
        return and(prop.propertyName(), "=", value);
    }

    public Select and(String prop, Object value) {
        return and(prop, "=", value);
    }

    public <T> Select and(Function<T, ?> prop, Object value) {
        return and(prop.propertyName(), "=", value);
    }

    public <T> Select and(Function<T, ?> prop, String op, Object value) {
        return and(prop.propertyName(), op, value);
    }

    public Select and(String prop, String op, Object value) {
        if (!open) {
            where.append(" AND ");
        }
        return condition(prop, op, value);
    }

    public Select and() {
        where.append(" AND ");
        open = true;
        return this;
    }

    public Select begin() {
        if (!open) {
            where.append(" AND ");
        }
        where.append('(');
        open = true;
        return this;
    }

    public <T> Select condition(Function<T, ?> prop, String op, Object value) {
        return condition(prop.propertyName(), op, value);
    }

    public Select condition(String prop, String op, Object value) {
        where.append(prop).append(' ').append(op).append(" ?");
        args.add(value);
        open = false;
        return this;
    }

    public <T> Select or(Function<T, ?> prop, String op, Object value) {
        return or(prop.propertyName(), op, value);
    }

    public Select or(String prop, String op, Object value) {
        where.append(" OR ");
        return condition(prop, op, value);
    }

    public Select end() {
        where.append(')');
        open = false;
        return this;
    }

    /**
     * Every non-null property of the entity must match.
     */
    public Select conditionEntity(Object entity) {
        for (Map.Entry<String, Object> column : JdbcDao.columnValues(entity).entrySet()) {
            and(column.getKey(), "=", column.getValue());
        }
        return this;
    }

    public <T> Select orderBy(Function<T, ?> prop) {
        return orderBy(prop.propertyName());
    }

    public Select orderBy(String prop) {
        orderBy = " ORDER BY " + prop;
        return this;
    }

    public Select asc() {
        orderBy += " ASC";
        return this;
    }

    public Select paginate(BaseModel model) {
        this.paging = model;
        return this;
    }

    private String sql(String cols) {
        return "SELECT " + cols + " FROM " + table + (where.length() == 0 ? "" : " WHERE " + where);
    }

    public <T> List<T> list(Class<T> type) {
        return jdbcTemplate.query(sql(columns) + orderBy, new BeanPropertyRowMapper<>(type), args.toArray());
    }

    public <T> T singleResult(Class<T> type) {
        return DataAccessUtils.singleResult(list(type));
    }

    public long count() {
        Long count = jdbcTemplate.queryForObject(sql("COUNT(*)"), Long.class, args.toArray());
        return count == null ? 0 : count;
    }

    public <T> T oneColResult(Class<T> type) {
        return DataAccessUtils.singleResult(jdbcTemplate.queryForList(sql(columns) + orderBy, type, args.toArray()));
    }

    public <T> Page<T> pageResult(Class<T> type) {
        long total = count();
        int start = Math.max(paging.getStart(), 0);
        int length = paging.getLength() > 0 ? paging.getLength() : Integer.MAX_VALUE;
        List<Object> pageArgs = new ArrayList<>(args);
        pageArgs.add(length);
        pageArgs.add(start);
        List<T> list = jdbcTemplate.query(sql(columns) + orderBy + " LIMIT ? OFFSET ?", new BeanPropertyRowMapper<>(type), pageArgs.toArray());
        return new Page<>(list, new Pagination(start, paging.getLength(), total));
    }
}
