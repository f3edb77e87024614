/* Stand-in for the platform's event (stubs/). */
package com.dorbevan.matrix.basic.event;

import lombok.Getter;

@Getter
public class GlobalEvent {

    private final Object source;

    private final String eventCode;

    public GlobalEvent(Object source, String eventCode) {
        this.source = source;
        this.eventCode = eventCode;
    }

    public static String resolveTileEventCode(String tile, String code) {
        return tile + ":" + code;
    }
}
