/*
 * Looks up a string-keyed configuration map for the API at a given URL.
 */
package kd.bos.openapi.api;

import java.util.Map;

public interface OpenApiEntityService {

    Map<String, Object> getUserConfig(String url);
}
