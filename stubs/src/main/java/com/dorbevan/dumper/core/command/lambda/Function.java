/* Stand-in for the SQL builder's property reference (stubs/): a getter method reference names its property. */
package com.dorbevan.dumper.core.command.lambda;

import java.beans.Introspector;
import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;

@FunctionalInterface
public interface Function<T, R> extends java.util.function.Function<T, R>, Serializable {

    /**
     * Dict::getOrderNo gives "orderNo".
     */
    default String propertyName() {
        try {
            Method writeReplace = getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            String method = ((SerializedLambda) writeReplace.invoke(this)).getImplMethodName();
            return Introspector.decapitalize(method.substring(method.startsWith("is") ? 2 : 3));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a getter reference", e);
        }
    }
}
