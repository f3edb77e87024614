/* Stand-in for the platform's json kit (stubs/), over Jackson. */
package com.dorbevan.matrix.basic.context;

import com.dorbevan.matrix.basic.mvc.JsonFilterModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.UncheckedIOException;

import lombok.Getter;

public class JsonKit {

    @Getter
    private final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /**
     * Writes only the fields the model includes for each of its types.
     */
    public String toJson(Object obj, JsonFilterModel model) {
        SimpleFilterProvider filters = new SimpleFilterProvider();
        model.getIncludes().forEach((type, fields) ->
                filters.addFilter(type.getName(), SimpleBeanPropertyFilter.filterOutAllExcept(fields)));
        ObjectMapper mapper = objectMapper.copy();
        mapper.setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
            @Override
            public Object findFilterId(Annotated annotated) {
                return model.getIncludes().containsKey(annotated.getRawType()) ? annotated.getRawType().getName()
                        : super.findFilterId(annotated);
            }
        });
        try {
            return mapper.writer(filters).writeValueAsString(obj);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public <T> T toBean(byte[] json, TypeReference<T> type) {
        try {
            return objectMapper.readValue(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
