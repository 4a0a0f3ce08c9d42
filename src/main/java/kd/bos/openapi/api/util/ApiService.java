package kd.bos.openapi.api.util;

import java.util.function.Supplier;

import kd.bos.openapi.api.result.ApiQueryResult;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.api.result.BaseFilterResult;

/**
 * The operation API services by operation key, with the result type each returns.
 */
public enum ApiService {

    QUERY(ApiQueryResult::new),
    SAVE(ApiSaveResult::new),
    SUBMIT(BaseFilterResult::new),
    UNSUBMIT(BaseFilterResult::new),
    AUDIT(BaseFilterResult::new),
    UNAUDIT(BaseFilterResult::new),
    ENABLE(BaseFilterResult::new),
    DISABLE(BaseFilterResult::new),
    COMMONOP(BaseFilterResult::new),
    APPENDENTRYROWS(ApiSaveResult::new),
    DELETEENTRYROWS(ApiSaveResult::new);

    private final Supplier<Object> resultType;

    ApiService(Supplier<Object> resultType) {
        this.resultType = resultType;
    }

    /**
     * A new, empty instance of the result type.
     */
    public Object getResultType() {
        return resultType.get();
    }

    /**
     * The service whose name equals op, ignoring case.
     */
    public static ApiService getTypeByOp(String op) {
        for (ApiService service : values()) {
            if (service.name().equalsIgnoreCase(op)) {
                return service;
            }
        }
        // Any other operation runs through the common-operation API.
        return COMMONOP;
    }
}
