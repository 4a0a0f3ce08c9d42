package kd.bos.openapi.api;

import kd.bos.openapi.api.result.ApiServiceData;

/**
 * An API service: execute sets up the call around doExecute, which does the work.
 */
public interface ApiService<P, R> {

    /**
     * Callers go through this one, so its setup runs around doExecute.
     */
    ApiServiceData<R> execute(P param);

    /**
     * Does the work only; calling it directly skips the setup done by execute.
     */
    ApiServiceData<R> doExecute(P param);
}
