/* Stand-in for the platform's service export mark (stubs/): the types under which a bean is offered to other tiles. */
package com.dorbevan.matrix.osgi.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OsgiService {

    Class<?>[] value();
}
