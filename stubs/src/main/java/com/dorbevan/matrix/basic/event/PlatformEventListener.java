/* Stand-in for the platform's event listener (stubs/). */
package com.dorbevan.matrix.basic.event;

public interface PlatformEventListener {

    boolean support(GlobalEvent globalEvent);

    void execute(GlobalEvent globalEvent);
}
