/* Stand-in for the commons library's paging figures (stubs/). */
package com.dorbevan.commons.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Pagination {

    private final int start;

    private final int length;

    private final long total;
}
