/* Stand-in for the commons library's validator (stubs/): collects failed checks, validate() throws with their messages. */
package com.dorbevan.commons.validation;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public final class Verifier {

    private final List<String> errors = new ArrayList<>();

    /**
     * Whether the last check failed, so that errorMsg replaces only its message.
     */
    private boolean lastFailed;

    public static Verifier init() {
        return new Verifier();
    }

    private Verifier check(boolean ok, String message) {
        lastFailed = !ok;
        if (!ok) {
            errors.add(message);
        }
        return this;
    }

    public Verifier notNull(Object value, String name) {
        return check(value != null, name + "不能为空");
    }

    public Verifier notBlank(CharSequence value, String name) {
        return check(StringUtils.isNotBlank(value), name + "不能为空");
    }

    public Verifier notEmpty(Object value, String name) {
        boolean empty = value == null || (value.getClass().isArray() ? Array.getLength(value) == 0
                : value instanceof Collection && ((Collection<?>) value).isEmpty());
        return check(!empty, name + "不能为空");
    }

    public <T extends Comparable<T>> Verifier gtThan(T value, T min, String name) {
        return check(value == null || value.compareTo(min) > 0, name + "必须大于" + min);
    }

    public Verifier mustEq(Object value, Object expected, String name) {
        return check(Objects.equals(value, expected), name + "必须一致");
    }

    public Verifier errorMsg(String message) {
        if (lastFailed) {
            errors.set(errors.size() - 1, message);
        }
        return this;
    }

    public void validate() {
        if (!errors.isEmpty()) {
            throw new IllegalArgumentException(String.join("，", errors));
        }
    }
}
