/* Stand-in for the platform's coded enum type (stubs/): stored as its code, shown as its description. */
package com.dorbevan.matrix.basic.context;

public interface BaseEnum {

    String getCode();

    String getDesc();
}
