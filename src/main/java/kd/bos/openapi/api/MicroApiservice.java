/*
 * Runs a micro-service call described by ApiMicroParam and returns an untyped result.
 */
package kd.bos.openapi.api;

import kd.bos.openapi.api.params.ApiMicroParam;

public interface MicroApiservice extends ApiService<ApiMicroParam, Object> {
}
