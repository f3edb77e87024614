/* Stand-in for the platform's live properties (stubs/). */
package com.dorbevan.matrix.basic.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlatformProperties {

    /**
     * Name of the session cookie.
     */
    private String cookieName;

    /**
     * Properties that have no field of their own.
     */
    private final Map<String, String> extraProps = new ConcurrentHashMap<>();
}
