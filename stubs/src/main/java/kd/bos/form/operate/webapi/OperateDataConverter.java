// Stand-in for the platform's kd.bos.form.operate.webapi.OperateDataConverter: writes one JSON row into the model's data entity.
package kd.bos.form.operate.webapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class OperateDataConverter {
    private final IDataModel model;

    public OperateDataConverter(IDataModel model) {
        this.model = model;
    }

    /**
     * Writes the row into the model's current data entity, the fields named in order first. Plain fields are converted
     * to the property type, basedata ({"number":..}/{"id":..}/{"name":..}) looked up in the referenced entity, entries
     * given as lists of rows. Field errors come back as a failed result whose message is a JSON object of string
     * arrays, one per failed field, keyed by its ordinal ({0:["amount：..."],1:[..]}), the shape Save reads.
     */
    public OperationResult convert(Map<String, Object> row, List<String> order) {
        Map<Integer, List<String>> errors = new LinkedHashMap<>();
        DynamicObject obj = model.getDataEntity();
        Set<String> keys = new LinkedHashSet<>(order);
        keys.addAll(row.keySet());
        for (String key : keys) {
            if (row.containsKey(key)) {
                write(obj, key, row.get(key), key, errors);
            }
        }
        OperationResult result = new OperationResult();
        if (!errors.isEmpty()) {
            result.setSuccess(false);
            result.setMessage(JSON.toJSONString(errors));
        }
        return result;
    }

    private void write(DynamicObject obj, String key, Object value, String path, Map<Integer, List<String>> errors) {
        // internal keys of the caller: _dindex_, _source_id_, _errMsg_, _index_
        if (key.startsWith("_") && key.endsWith("_")) {
            return;
        }
        IDataEntityProperty prop = obj.getDataEntityType().getProperties().get(key);
        if (prop == null) {
            return;
        }
        try {
            if (prop instanceof EntryProp) {
                writeEntry(obj, (EntryProp) prop, value, path, errors);
            } else if (prop instanceof BasedataProp) {
                prop.setValue(obj, findBasedata((BasedataProp) prop, value));
            } else {
                prop.setValue(obj, toValue(prop, value));
            }
        } catch (IllegalArgumentException e) {
            errors.put(errors.size(), Collections.singletonList((path.equals(key) ? caption(prop) : path) + "：" + e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    private void writeEntry(DynamicObject obj, EntryProp prop, Object value, String path, Map<Integer, List<String>> errors) {
        if (!(value instanceof List)) {
            throw new IllegalArgumentException("分录的值须为行的列表");
        }
        DynamicObjectCollection rows = (DynamicObjectCollection) prop.getValue(obj);
        Map<String, DynamicObject> stored = new HashMap<>();
        for (DynamicObject r : rows) {
            stored.put(String.valueOf(r.getPkValue()), r);
        }
        // rows given with a stored id are updated, the others added; rows not given are dropped
        rows.clear();
        int seq = obj.getDataEntityState().getEntryStartRowIndex(prop.getName());
        List<Object> list = (List<Object>) value;
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> source = (Map<String, Object>) list.get(i);
            DynamicObject entryRow = source.get("id") == null ? null : stored.get(String.valueOf(source.get("id")));
            if (entryRow == null) {
                entryRow = rows.addNew();
            } else {
                rows.add(entryRow);
            }
            if (entryRow.containsProperty("seq")) {
                entryRow.set("seq", ++seq);
            }
            for (Map.Entry<String, Object> field : source.entrySet()) {
                write(entryRow, field.getKey(), field.getValue(), path + '[' + i + "]." + field.getKey(), errors);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private DynamicObject findBasedata(BasedataProp prop, Object value) {
        if (value == null || (value instanceof Map && ((Map<?, ?>) value).isEmpty())) {
            return null;
        }
        Map<String, Object> ref = value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
        if (!(value instanceof Map)) {
            ref.put(value instanceof Number ? "id" : "number", value);
        }
        String field = ref.containsKey("id") ? "id"
                : (ref.get("importprop") != null ? ref.get("importprop").toString() : (ref.containsKey("number") ? "number" : "name"));
        String entity = prop.getBaseEntityId();
        String column = "number".equals(field) ? prop.getNumberProp() : ("name".equals(field) ? prop.getDisplayProp() : field);
        List<Object> ids = new ArrayList<>();
        for (DynamicObject r : QueryServiceHelper.query(entity, "id", new QFilter[]{new QFilter(column, "=", ref.get(field))})) {
            ids.add(r.get("id"));
        }
        if (ids.size() != 1) {
            throw new IllegalArgumentException(String.format(ids.isEmpty() ? "找不到%s为“%s”的资料" : "%s为“%s”的资料不唯一",
                    field, ref.get(field)));
        }
        return BusinessDataServiceHelper.loadSingle(ids.get(0), entity);
    }

    private Object toValue(IDataEntityProperty prop, Object value) {
        // multi-language text is stored from text or a map of language to text as given
        if (value == null || prop instanceof MuliLangTextProp) {
            return value;
        }
        Object converted;
        try {
            converted = ((DynamicProperty) prop).convert(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(String.format("值“%s”不能转换为%s", value, prop.getPropertyType().getSimpleName()));
        }
        if (prop instanceof ComboProp && !((ComboProp) prop).getComboItems().isEmpty()) {
            for (ValueMapItem item : ((ComboProp) prop).getComboItems()) {
                if (item.getValue().equals(converted)) {
                    return converted;
                }
            }
            throw new IllegalArgumentException(String.format("值“%s”不在可选项中", value));
        }
        return converted;
    }

    private static String caption(IDataEntityProperty prop) {
        LocaleString name = prop.getDisplayName();
        return name == null || name.toString().isEmpty() ? prop.getName() : name.toString();
    }
}
