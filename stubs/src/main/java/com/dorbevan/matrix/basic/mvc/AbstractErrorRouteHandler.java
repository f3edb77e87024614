/* Stand-in for the platform's error route data handler (stubs/). */
package com.dorbevan.matrix.basic.mvc;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.method.HandlerMethod;

public abstract class AbstractErrorRouteHandler {

    /**
     * Fills the model of the error view: the message under errorMsg, then what the tile adds.
     */
    public void initData(HttpServletRequest request, HandlerMethod handlerMethod, ErrorRoute errorRoute, String errorCode,
                         String errorMsg, Map<String, Object> data) {
        data.put("errorMsg", errorMsg);
        doInitData(request, handlerMethod, errorRoute, errorCode, data);
    }

    protected abstract void doInitData(HttpServletRequest request, HandlerMethod handlerMethod, ErrorRoute errorRoute,
                                       String errorCode, Map<String, Object> data);
}
