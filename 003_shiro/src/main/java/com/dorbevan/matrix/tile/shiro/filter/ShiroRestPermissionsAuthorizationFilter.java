/*
 * Decides access for each request from its HTTP method and application path, checked against the
 * current principal's own permissions rather than the filter's mapped permission strings; a caller
 * with no principal is checked as an AnonymousLoginUser.
 */
package com.dorbevan.matrix.tile.shiro.filter;

import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.tile.user.vo.AnonymousLoginUser;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authz.PermissionsAuthorizationFilter;

/**
 * The type Shiro rest permissions authorization filter.
 */
public class ShiroRestPermissionsAuthorizationFilter extends PermissionsAuthorizationFilter {

    /**
     * 按rest风格的请求方法和url鉴权
     *
     * @param request     the request
     * @param response    the response
     * @param mappedValue the mapped value
     * @return boolean
     * @throws IOException the io exception
     */
    @Override
    public boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue)
            throws IOException {

        Subject subject = getSubject(request, response);
        // The principal is cast to LoginUser, so the realms must store a LoginUser there.
        LoginUser principal = (LoginUser) subject.getPrincipal();
        if (principal == null) {
            principal = new AnonymousLoginUser();
        }

        //修改鉴权方法使用更合适的request方法和url
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        String method = httpServletRequest.getMethod();
        String requestURI = this.getPathWithinApplication(request);
        // Everything from the first dot onward is dropped, so /user/list.json is checked as
        // /user/list, and /a.b/c is checked as /a.
        int index = StringUtils.indexOf(requestURI, ".");
        if (index != -1) {
            requestURI = StringUtils.substring(requestURI, 0, index);
        }
        // A false result hands the request to the inherited access-denied handling.
        return principal.hasPermission(requestURI, method);
    }

}
