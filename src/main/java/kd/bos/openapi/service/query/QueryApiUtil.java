/*
 * Runs in two steps. It first queries distinct ids over the filter and order, limited to the rows
 * up to the end of the requested page. It then loads only that page's ids with the selected fields
 * and returns them in the query's order.
 */
package kd.bos.openapi.service.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.api.params.ApiQueyParam;
import kd.bos.openapi.common.util.ComparatorUtil;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Query path for filters on entry fields (or the quick_query parameter): pages distinct header pks
 * first, then loads those objects, so entry rows do not break the paging.
 */
public class QueryApiUtil {

    public static List<DynamicObject> query(ApiQueyParam param, QFilter filter) {
        int pageSize = param.getPageSize();
        // pageNo is 1-based: pageNo 3 with pageSize 20 gives start 40 and a query limit of 60.
        int start = (param.getPageNo() - 1) * pageSize;
        // Keeps first-seen order and drops repeats of one id, so ids 1, 1, 2 become 1, 2.
        Set<Object> seen = new LinkedHashSet<>();
        try (DataSet ds = ORM.create().queryDataSet(QueryApiUtil.class.getName(), param.getFormId(), "id",
                new QFilter[]{filter}, param.getOrderBys(), start + pageSize, WithEntityEntryDistinctable.get())) {
            for (Row row : ds) {
                seen.add(row.get(0));
            }
        }
        // Drops the ids before start. With 45 distinct ids and start 40, the last 5 remain; with
        // fewer ids than start, the page is empty.
        List<Object> pks = new ArrayList<>(seen).subList(Math.min(start, seen.size()), seen.size());
        List<DynamicObject> result = new ArrayList<>(pks.size());
        if (pks.isEmpty()) {
            return result;
        }
        DynamicObject[] objs = BusinessDataServiceHelper.load(param.getFormId(),
                String.join(",", ComparatorUtil.getSelect(param.getSelectSet())), new QFilter[]{new QFilter("id", "in", pks)});
        Map<Object, DynamicObject> byPk = new HashMap<>();
        for (DynamicObject obj : objs) {
            byPk.put(obj.getPkValue(), obj);
        }
        // Results are put back in the paged id order; an id whose object did not load is skipped.
        for (Object pk : pks) {
            if (byPk.containsKey(pk)) {
                result.add(byPk.get(pk));
            }
        }
        return result;
    }
}
