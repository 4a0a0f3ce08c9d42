/*
 * Runs a query API call: an ApiQueyParam goes in and one ApiQueryResult page comes out.
 */
package kd.bos.openapi.api;

import kd.bos.openapi.api.params.ApiQueyParam;
import kd.bos.openapi.api.result.ApiQueryResult;

public interface QueryApiService extends ApiService<ApiQueyParam, ApiQueryResult> {
}
