/* Stand-in for the essential tile's service reference (stubs/): the field gets the service of its type from the
 * running tiles, looked up on each call. */
package com.dorbevan.matrix.tile.essential.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoReference {
}
