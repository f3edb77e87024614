/*
 * Supplies data for the dictionary module's error routes: whatever the request or error code,
 * doInitData puts the full DictStatus.values() array into the data map under "defStatus".
 */
package com.dorbevan.matrix.tile.dict.view;

import com.dorbevan.matrix.basic.mvc.AbstractErrorRouteHandler;
import com.dorbevan.matrix.basic.mvc.ErrorRoute;
import com.dorbevan.matrix.tile.essential.provider.DictStatus;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.method.HandlerMethod;

public class DictErrorRouteHandler extends AbstractErrorRouteHandler {

    protected void doInitData(HttpServletRequest request, HandlerMethod handlerMethod, ErrorRoute errorRoute, String errorCode, Map<String, Object> data) {
        data.put("defStatus", DictStatus.values());
    }
}
