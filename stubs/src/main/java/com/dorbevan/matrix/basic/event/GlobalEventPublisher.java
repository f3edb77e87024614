/* Stand-in for the platform's event publisher (stubs/): hands an event to every listener bean that supports it. */
package com.dorbevan.matrix.basic.event;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;

public final class GlobalEventPublisher {

    public static void publishEvent(GlobalEvent event) {
        for (PlatformEventListener listener : PlatformContextHolder.getServiceBeans(PlatformEventListener.class)) {
            if (listener.support(event)) {
                listener.execute(event);
            }
        }
    }
}
