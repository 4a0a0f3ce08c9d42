package kd.bos.openapi.api.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Result of the save APIs: every row in request order, with success and failure counts.
 */
public class ApiSaveResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private int successCount;
    private int failCount;
    private List<ApiSaveItemData> result = new ArrayList<>();

    /** The inserted and the updated rows merged in request order. */
    public static ApiSaveResult of(List<ApiSaveItemData> inserts, List<ApiSaveItemData> updates) {
        // ArrayList.addAll throws on null, so both lists must be non-null; either may be empty.
        ApiSaveResult r = new ApiSaveResult();
        r.result.addAll(inserts);
        r.result.addAll(updates);
        // The sort is stable, so rows sharing a billIndex keep inserts before updates. For
        // example, inserts 0 and 2 plus update 1 give 0, 1, 2.
        r.result.sort(Comparator.comparingInt(ApiSaveItemData::getBillIndex));
        for (ApiSaveItemData item : r.result) {
            // Each row counts exactly once, so successCount + failCount equals the number of rows.
            if (item.isBillStatus()) {
                r.successCount++;
            } else {
                r.failCount++;
            }
        }
        return r;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public List<ApiSaveItemData> getResult() {
        return result;
    }
}
