/* Stand-in for the platform's json field filter (stubs/): the fields to write for each type. */
package com.dorbevan.matrix.basic.mvc;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

@Getter
public class JsonFilterModel {

    private final Map<Class<?>, String[]> includes = new HashMap<>();

    public void addTypeInclude(Class<?> type, String... fields) {
        includes.put(type, fields);
    }
}
