/* Stand-in for the platform's error raised inside a tile (stubs/). */
package com.dorbevan.matrix.basic.exception;

public class BundlePluginException extends PlatformException {

    public BundlePluginException(String message) {
        super(message);
    }

    public BundlePluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
