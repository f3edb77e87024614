/* Stand-in for the platform's error route (stubs/): a failed form handler re-renders this view with the message and
 * the data its handler adds. */
package com.dorbevan.matrix.basic.mvc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ErrorRoute {

    String value();

    Class<? extends AbstractErrorRouteHandler> errorRouteDataHandler() default AbstractErrorRouteHandler.class;
}
