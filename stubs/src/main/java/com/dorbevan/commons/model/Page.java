/* Stand-in for the commons library's page of rows (stubs/). */
package com.dorbevan.commons.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Page<T> {

    private final List<T> list;

    private final Pagination pagination;
}
