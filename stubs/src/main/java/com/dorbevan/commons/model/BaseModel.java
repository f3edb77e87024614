/* Stand-in for the commons library's model base type (stubs/): the search keywords and the paging values. */
package com.dorbevan.commons.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class BaseModel implements Serializable {

    private String keywords;

    /**
     * Offset of the first row of the page and the page size, as a data table sends them.
     */
    private int start;

    private int length = 10;
}
