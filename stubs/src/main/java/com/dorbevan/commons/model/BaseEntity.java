/* Stand-in for the commons library's entity base type (stubs/): a table row, one column per property. */
package com.dorbevan.commons.model;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {
}
