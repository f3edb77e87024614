/* Stand-in for the platform's error route data handler (stubs/). */
package com.dorbevan.matrix.basic.mvc;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.method.HandlerMethod;

public abstract class AbstractErrorRouteHandler {

    /**
     * Adds the tile's data to the model of the error view.
     */
    public void initData(HttpServletRequest request, HandlerMethod handlerMethod, ErrorRoute errorRoute, String errorCode,
                         Map<String, Object> data) {
        doInitData(request, handlerMethod, errorRoute, errorCode, data);
    }

    protected abstract void doInitData(HttpServletRequest request, HandlerMethod handlerMethod, ErrorRoute errorRoute,
                                       String errorCode, Map<String, Object> data);
}
