package kd.bos.openapi.api.util;

import java.util.function.Supplier;

import kd.bos.openapi.api.result.ApiQueryResult;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.openapi.common.constant.ApiOperationType;

/**
 * The operation API services, named as the ApiOperationType they serve, with the result type each returns.
 */
public enum ApiService {

    /**
     * Each constant must share its name with an ApiOperationType constant, or getTypeByOp throws
     * IllegalArgumentException.
     */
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
        // Returns a new instance on each call, so callers never share a result object.
        return resultType.get();
    }

    /**
     * The service of the operation key, ignoring case; any other key is COMMONOP.
     */
    public static ApiService getTypeByOp(String op) {
        // Relies on the name match between the two enums, not on declaration order.
        return valueOf(ApiOperationType.getTypeByOp(op).name());
    }
}
