/*
 * Serializes objects to JSON, compact or pretty-printed, through one shared ObjectMapper. Jackson
 * failures are rethrown as OpenApiException with HTTP_INTERNAL_ERROR and the original cause.
 */
package kd.bos.openapi.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;

public class JacksonUtil {

    /**
     * With FAIL_ON_EMPTY_BEANS disabled, an object with no serializable properties is written as
     * {} instead of failing. A configured ObjectMapper is thread-safe, so one static instance
     * serves all calls.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    private JacksonUtil() {
    }

    public static String writeValueAsString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new OpenApiException(e, ApiErrorCode.HTTP_INTERNAL_ERROR, e.getMessage());
        }
    }

    public static String writeValueAsPrettyString(Object value) {
        try {
            return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new OpenApiException(e, ApiErrorCode.HTTP_INTERNAL_ERROR, e.getMessage());
        }
    }
}
