/* Stand-in for the platform's extended user property (stubs/). */
package com.dorbevan.matrix.basic.context;

public interface UserProp {

    String getName();

    String getValue();
}
