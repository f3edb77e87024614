/* Stand-in for the platform's data table answer (stubs/). */
package com.dorbevan.matrix.tile.essential.bridge;

import com.dorbevan.commons.model.Page;
import com.dorbevan.matrix.basic.context.Result;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MvcResult {

    /**
     * The rows under data, the row count under recordsTotal, as a data table reads them.
     */
    public static Result<Map<String, Object>> dataTableResult(Page<?> page) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("data", page.getList());
        map.put("recordsTotal", page.getPagination().getTotal());
        map.put("start", page.getPagination().getStart());
        map.put("length", page.getPagination().getLength());
        return Result.successResult(map);
    }
}
