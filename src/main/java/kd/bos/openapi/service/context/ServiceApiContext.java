package kd.bos.openapi.service.context;

import kd.bos.openapi.api.model.OpenApiRequest;
import kd.bos.openapi.api.model.OpenApiResponse;

/**
 * The request and response of the API call running on this thread.
 *
 * @param <A> type of the request data
 * @param <B> type of the response data
 */
public class ServiceApiContext<A, B> {

    /**
     * Each set must be followed by close on the same thread, or a pooled thread keeps the previous
     * call's request and response.
     */
    private static final ThreadLocal<ServiceApiContext<?, ?>> CONTEXT = new ThreadLocal<>();

    private final OpenApiRequest<A> request;
    private final OpenApiResponse<B> response;

    public ServiceApiContext(OpenApiRequest<A> request, OpenApiResponse<B> response) {
        this.request = request;
        this.response = response;
    }

    public static ServiceApiContext<?, ?> getContext() {
        return CONTEXT.get();
    }

    public static void set(ServiceApiContext<?, ?> context) {
        CONTEXT.set(context);
    }

    public static void close() {
        CONTEXT.remove();
    }

    /**
     * The current call's request; null outside a call.
     */
    public static OpenApiRequest<?> getRequest() {
        ServiceApiContext<?, ?> context = CONTEXT.get();
        return context == null ? null : context.request;
    }

    /**
     * Puts data into the current call's response and returns that response; outside a call a new
     * response holding data.
     */
    @SuppressWarnings("unchecked")
    public static <T> OpenApiResponse<T> getResponse(T data) {
        ServiceApiContext<?, ?> context = CONTEXT.get();
        if (context == null || context.response == null) {
            return new OpenApiResponse<>(data, null);
        }
        // The current call's response is reused, so its data is replaced for the whole call, not
        // just for this return value.
        OpenApiResponse<T> response = (OpenApiResponse<T>) context.response;
        response.setData(data);
        return response;
    }
}
