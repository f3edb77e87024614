/* Host stand-in (stubs/): Spring MVC as the platform sets it up: the controllers of every running tile, FreeMarker
 * views from templates/ in the tiles' and the host's resources, JSON through the json kit, multipart uploads, and
 * errors shown as the platform shows them. */
package com.dorbevan.matrix.host;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.context.Result;
import com.dorbevan.matrix.basic.exception.PlatformException;
import com.dorbevan.matrix.basic.mvc.ErrorRoute;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.TemplateLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;
import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;

@Configuration
public class WebConfig extends WebMvcConfigurationSupport {

    private static final Logger log = LoggerFactory.getLogger(WebConfig.class);

    @Override
    protected RequestMappingHandlerMapping createRequestMappingHandlerMapping() {
        return new RequestMappingHandlerMapping() {
            @Override
            protected void initHandlerMethods() {
                super.initHandlerMethods();
                for (ApplicationContext context : PlatformContextHolder.getContexts()) {
                    context.getBeansWithAnnotation(Controller.class).values().forEach(this::detectHandlerMethods);
                }
            }
        };
    }

    @Bean
    public HostController hostController() {
        return new HostController();
    }

    @Bean
    public MultipartResolver multipartResolver() {
        return new StandardServletMultipartResolver();
    }

    @Bean
    public FreeMarkerConfigurer freeMarkerConfigurer() {
        FreeMarkerConfigurer configurer = new FreeMarkerConfigurer();
        configurer.setPreTemplateLoaders(PlatformContextHolder.getContexts().stream().map(ApplicationContext::getClassLoader)
                .distinct().map(loader -> new ClassTemplateLoader(loader, "templates")).toArray(TemplateLoader[]::new));
        configurer.setDefaultEncoding("UTF-8");
        Properties settings = new Properties();
        settings.setProperty("number_format", "computer");
        settings.setProperty("output_format", "HTMLOutputFormat");
        configurer.setFreemarkerSettings(settings);
        return configurer;
    }

    @Bean
    public FreeMarkerViewResolver freeMarkerViewResolver() {
        FreeMarkerViewResolver resolver = new FreeMarkerViewResolver("", ".ftl");
        resolver.setContentType("text/html;charset=UTF-8");
        return resolver;
    }

    @Override
    protected void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        converters.removeIf(converter -> converter instanceof MappingJackson2HttpMessageConverter);
        converters.add(new MappingJackson2HttpMessageConverter(PlatformContextHolder.getJsonKit().getObjectMapper()));
    }

    /**
     * A PlatformException or a failed check gives its message; anything else is logged and shown as a system error.
     * A handler with @ErrorRoute re-renders that view with the path variables, the message and its handler's data, a @ResponseBody handler
     * answers the failure Result, any other the error page.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
        resolvers.add(0, (request, response, handler, ex) -> {
            if (!(handler instanceof HandlerMethod)) {
                return null;
            }
            HandlerMethod method = (HandlerMethod) handler;
            boolean userError = ex instanceof PlatformException || ex instanceof IllegalArgumentException;
            String message = userError ? ex.getMessage() : "系统错误";
            if (!userError) {
                log.error("{} failed", request.getRequestURI(), ex);
            }
            ErrorRoute errorRoute = method.getMethodAnnotation(ErrorRoute.class);
            if (errorRoute != null) {
                Map<String, Object> data = new HashMap<>();
                Object pathVariables = request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
                data.putAll(pathVariables == null ? Map.of() : (Map<String, ?>) pathVariables);
                data.put("errorMsg", message);
                if (!Modifier.isAbstract(errorRoute.errorRouteDataHandler().getModifiers())) {
                    BeanUtils.instantiateClass(errorRoute.errorRouteDataHandler())
                            .initData(request, method, errorRoute, ex.getClass().getSimpleName(), data);
                }
                return new ModelAndView(errorRoute.value(), data);
            }
            if (method.hasMethodAnnotation(ResponseBody.class)) {
                try {
                    response.setContentType("application/json;charset=UTF-8");
                    PlatformContextHolder.getJsonKit().getObjectMapper().writeValue(response.getWriter(), Result.failedResult(message));
                } catch (Exception e) {
                    log.warn("writing the failure failed", e);
                }
                return new ModelAndView();
            }
            response.setStatus(userError ? 400 : 500);
            return new ModelAndView("matrix/common/error", "errorMsg", message);
        });
    }
}
