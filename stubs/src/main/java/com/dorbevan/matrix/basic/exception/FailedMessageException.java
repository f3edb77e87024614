/* Stand-in for the platform's failure whose message is shown as it is (stubs/). */
package com.dorbevan.matrix.basic.exception;

public class FailedMessageException extends PlatformException {

    public FailedMessageException(String message) {
        super(message);
    }

    public FailedMessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
