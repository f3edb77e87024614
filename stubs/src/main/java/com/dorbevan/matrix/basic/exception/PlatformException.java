/* Stand-in for the platform's user-facing error; its message reaches the user (stubs/). */
package com.dorbevan.matrix.basic.exception;

public class PlatformException extends RuntimeException {

    public PlatformException(String message) {
        super(message);
    }

    public PlatformException(String message, Throwable cause) {
        super(message, cause);
    }
}
