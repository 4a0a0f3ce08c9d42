// Stand-in for the platform's kd.bos.orm.ORM: entity queries, loads and writes over the H2 database, built from entity metadata.
package kd.bos.orm;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityDbSchema;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.Distinctable;
import kd.bos.orm.query.QFilter;

public class ORM {

    private final Map<String, DynamicObjectType> types = new HashMap<>();

    public static ORM create() {
        return new ORM();
    }

    public void setDataEntityType(String entityName, EntityType type) {
        types.put(entityName, type);
    }

    private DynamicObjectType type(String entityName) {
        DynamicObjectType t = types.get(entityName);
        return t != null ? t : EntityMetadataCache.getDataEntityType(entityName);
    }

    // ---------------------------------------------------------------- queries

    /** Number of header rows matching the filters (distinct when entries join in and asked to). */
    public int count(String algoKey, String entityName, String pkField, QFilter[] filters, Distinctable distinctable) {
        Select s = new Select(type(entityName));
        String where = s.where(filters);
        String col = s.column(pkField == null ? "id" : pkField).sql;
        boolean distinct = distinctable == null || distinctable.isDistinct();
        String sql = "SELECT COUNT(" + (distinct ? "DISTINCT " : "") + col + ") FROM " + s.from() + where;
        return DB.query(DBRoute.base, sql, s.params.toArray(), rs -> rs.next() ? rs.getInt(1) : 0);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
        String orderBys, int top, Distinctable distinctable) {
        Select s = new Select(type(entityName));
        List<Object[]> rows = s.run(selectFields, filters, orderBys);
        if (distinctable != null && distinctable.isDistinct() && s.entryJoined) {
            Map<List<Object>, Object[]> unique = new LinkedHashMap<>();
            rows.forEach(r -> unique.putIfAbsent(java.util.Arrays.asList(r), r));
            rows = new ArrayList<>(unique.values());
        }
        if (top >= 0 && rows.size() > top) {
            rows = rows.subList(0, top);
        }
        Field[] fields = new Field[s.keys.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Field(s.keys.get(i));
        }
        RowMeta meta = new RowMeta(fields);
        List<Row> out = new ArrayList<>();
        rows.forEach(r -> out.add(new Row(meta, r)));
        return DataSet.of(meta, out);
    }

    /** Flat rows, one object per result row, keyed by the selected names ("a.b" kept, "x as y" gives y). */
    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        Select s = new Select(type(entityName));
        List<Object[]> rows = s.run(selectFields, filters, null);
        DynamicObjectType rowType = new DynamicObjectType(entityName);
        for (int i = 0; i < s.keys.size(); i++) {
            DynamicProperty p = s.props.get(i);
            String vt = p instanceof DynamicComplexProperty ? ((DynamicComplexProperty) p).getRefPkProperty().getValueType()
                : p.getValueType();
            rowType.registerProperty(new DynamicProperty(s.keys.get(i), "", vt));
        }
        DynamicObjectCollection out = new DynamicObjectCollection(rowType, null);
        for (Object[] r : rows) {
            DynamicObject o = new DynamicObject(rowType);
            for (int i = 0; i < r.length; i++) {
                o.set(s.keys.get(i), r[i]);
            }
            out.add(o);
        }
        return out;
    }

    /** Primary keys of the matching header rows, each once, in order; top < 0 means all. */
    public List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBys, int top) {
        DynamicObjectType t = type(entityName);
        Select s = new Select(t);
        String pk = t.getPrimaryKey().getName();
        List<Object[]> rows = s.run(pk, filters, orderBys == null || orderBys.trim().isEmpty() ? pk : orderBys);
        LinkedHashSet<Object> pks = new LinkedHashSet<>();
        for (Object[] r : rows) {
            if (top >= 0 && pks.size() >= top) {
                break;
            }
            pks.add(r[0]);
        }
        return new ArrayList<>(pks);
    }

    /** Whole objects of the matching rows; pageSize > 0 takes page pageIndex (0-based). */
    public DynamicObject[] load(String entityName, QFilter[] filters, String orderBys, int pageIndex, int pageSize) {
        List<Object> pks = queryPrimaryKeys(entityName, filters, orderBys, -1);
        if (pageSize > 0) {
            int from = Math.min(pks.size(), Math.max(pageIndex, 0) * pageSize);
            pks = pks.subList(from, Math.min(pks.size(), from + pageSize));
        }
        return load(pks.toArray(), type(entityName));
    }

    /** Whole objects (references loaded, entries and multi-basedata as collections) of the given type, in pk order; missing pks are skipped. */
    public DynamicObject[] load(Object[] pks, DynamicObjectType t) {
        Map<String, DynamicObject> cache = new HashMap<>();
        List<DynamicObject> out = new ArrayList<>();
        for (Object pk : pks) {
            Map<String, Object> row = row(t, toPk(t, pk));
            if (row != null) {
                DynamicObject o = new DynamicObject(t);
                fill(o, t, row, cache);
                out.add(o);
            }
        }
        return out.toArray(new DynamicObject[0]);
    }

    /** The pk converted to the pk property's type; null when it does not fit. */
    private static Object toPk(DynamicObjectType t, Object pk) {
        try {
            return t.getPrimaryKey().convert(pk);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean exists(String entityName, Object pk) {
        DynamicObjectType t = type(entityName);
        return row(t, toPk(t, pk)) != null;
    }

    /** The stored row of the type's table with this pk, or null. */
    private static Map<String, Object> row(DynamicObjectType t, Object pk) {
        List<Map<String, Object>> rows = pk == null ? new ArrayList<>()
            : rows("SELECT * FROM " + t.getAlias() + " WHERE " + t.getPrimaryKey().getAlias() + " = ?", pk);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private void fill(DynamicObject o, DynamicObjectType t, Map<String, Object> row, Map<String, DynamicObject> cache) {
        Object pk = row.get(t.getPrimaryKey().getAlias().toUpperCase());
        for (IDataEntityProperty ip : t.getProperties()) {
            DynamicProperty p = (DynamicProperty) ip;
            if (p instanceof DynamicCollectionProperty) {
                DynamicObjectType item = ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType();
                DynamicObjectCollection coll = (DynamicObjectCollection) o.get(p.getName());
                String order = item.getProperty("seq") != null ? "fseq, " : "";
                for (Map<String, Object> r : rows("SELECT * FROM " + item.getAlias() + " WHERE "
                    + EntityDbSchema.getParentKeyColumn(item) + " = ? ORDER BY " + order + item.getPrimaryKey().getAlias(), pk)) {
                    DynamicObject child = new DynamicObject(item);
                    fill(child, item, r, cache);
                    coll.add(child);
                }
            } else if (!p.isDbIgnore() && row.containsKey(p.getAlias().toUpperCase())) {
                Object v = row.get(p.getAlias().toUpperCase());
                if (p instanceof DynamicComplexProperty) {
                    o.set(p.getName(), loadRef((DynamicComplexProperty) p, v, cache));
                } else {
                    o.set(p.getName(), p.convert(v));
                }
            }
        }
    }

    /** The referenced object, loaded whole; an id-only object when its row is missing; null for no id. */
    private DynamicObject loadRef(DynamicComplexProperty p, Object raw, Map<String, DynamicObject> cache) {
        DynamicObject ref = (DynamicObject) p.toStoredValue(null, raw);
        if (ref == null) {
            return null;
        }
        DynamicObjectType rt = ref.getDynamicObjectType();
        String key = rt.getName() + "#" + ref.getPkValue();
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        cache.put(key, ref);
        Map<String, Object> row = rt.getAlias().isEmpty() ? null : row(rt, ref.getPkValue());
        if (row != null) {
            fill(ref, rt, row, cache);
        }
        return ref;
    }

    private static List<Map<String, Object>> rows(String sql, Object... params) {
        return DB.query(DBRoute.base, sql, params, rs -> {
            List<Map<String, Object>> out = new ArrayList<>();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> r = new HashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    r.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                }
                out.add(r);
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- writes

    /**
     * Inserts the object (a new id from DB.genLongId when it has none) or updates its row, then
     * rewrites its entry and multi-basedata rows. With appendEntries, stored entry rows are kept
     * and the object's entry rows are added after them (sequence from the entry start index).
     */
    public Object save(DynamicObject obj, boolean appendEntries) {
        return write(obj, obj.getDataEntityType(), null, null, appendEntries);
    }

    private Object write(DynamicObject obj, DynamicObjectType t, String parentCol, Object parentPk, boolean append) {
        DynamicProperty pkProp = t.getPrimaryKey();
        Object pk = toPk(t, obj.getPkValue());
        boolean exists = false;
        if (pk == null || "".equals(pk) || (pk instanceof Number && ((Number) pk).longValue() == 0L)) {
            pk = pkProp.convert(DB.genLongId(t.getAlias()));
            obj.set(pkProp.getName(), pk);
        } else {
            exists = row(t, pk) != null;
        }
        Map<String, Object> cols = new LinkedHashMap<>();
        if (parentCol != null) {
            cols.put(parentCol, parentPk);
        }
        for (IDataEntityProperty ip : t.getProperties()) {
            DynamicProperty p = (DynamicProperty) ip;
            if (p != pkProp && !(p instanceof DynamicCollectionProperty) && !p.isDbIgnore()) {
                cols.putIfAbsent(p.getAlias(), EntityDbSchema.toDbValue(p, obj.get(p.getName())));
            }
        }
        List<Object> params = new ArrayList<>(cols.values());
        params.add(pk);
        if (exists) {
            StringBuilder set = new StringBuilder();
            cols.keySet().forEach(c -> set.append(set.length() == 0 ? "" : ", ").append(c).append(" = ?"));
            if (!cols.isEmpty()) {
                DB.update(DBRoute.base, "UPDATE " + t.getAlias() + " SET " + set + " WHERE " + pkProp.getAlias() + " = ?",
                    params.toArray());
            }
        } else {
            String names = String.join(", ", cols.keySet());
            DB.update(DBRoute.base, "INSERT INTO " + t.getAlias() + " (" + names + (cols.isEmpty() ? "" : ", ")
                + pkProp.getAlias() + ") VALUES (" + marks(params.size()) + ")", params.toArray());
        }
        for (IDataEntityProperty ip : t.getProperties()) {
            if (ip instanceof DynamicCollectionProperty) {
                DynamicObjectType item = ((DynamicCollectionProperty) ip).getDynamicCollectionItemPropertyType();
                String col = EntityDbSchema.getParentKeyColumn(item);
                boolean keep = append && ip instanceof EntryProp;
                if (!keep) {
                    deleteRows(item, col, pk);
                }
                int start = keep ? obj.getDataEntityState().getEntryStartRowIndex(ip.getName()) : 0;
                int i = 0;
                for (DynamicObject row : (Collection<DynamicObject>) obj.get(ip.getName())) {
                    if (item.getProperty("seq") != null) {
                        row.set("seq", start + (++i));
                    }
                    write(row, item, col, pk, false);
                }
            }
        }
        return pk;
    }

    private static String marks(int n) {
        return String.join(", ", java.util.Collections.nCopies(n, "?"));
    }

    /** Deletes an entity's row by pk with all its entry and multi-basedata rows. */
    public void delete(DynamicObjectType t, Object pk) {
        deleteRows(t, t.getPrimaryKey().getAlias(), pk);
    }

    private void deleteRows(DynamicObjectType t, String col, Object value) {
        for (IDataEntityProperty ip : t.getProperties()) {
            if (ip instanceof DynamicCollectionProperty) {
                DynamicObjectType item = ((DynamicCollectionProperty) ip).getDynamicCollectionItemPropertyType();
                String pkCol = t.getPrimaryKey().getAlias().toUpperCase();
                for (Map<String, Object> r : rows("SELECT " + pkCol + " FROM " + t.getAlias() + " WHERE " + col + " = ?", value)) {
                    deleteRows(item, EntityDbSchema.getParentKeyColumn(item), r.get(pkCol));
                }
            }
        }
        DB.update(DBRoute.base, "DELETE FROM " + t.getAlias() + " WHERE " + col + " = ?", new Object[] {value});
    }

    // ---------------------------------------------------------------- SQL building

    /** One SELECT over an entity: dotted paths become LEFT JOINs (references, entries, multi-basedata). */
    private static final class Select {
        final DynamicObjectType root;
        final Map<String, String> joinAlias = new LinkedHashMap<>();
        final StringBuilder joins = new StringBuilder();
        final List<Object> params = new ArrayList<>();
        final List<String> keys = new ArrayList<>();
        final List<DynamicProperty> props = new ArrayList<>();
        boolean entryJoined;

        Select(DynamicObjectType root) {
            this.root = root;
        }

        String from() {
            return root.getAlias() + " t0" + joins;
        }

        List<Object[]> run(String selectFields, QFilter[] filters, String orderBys) {
            List<String> cols = new ArrayList<>();
            for (String f : selectFields == null ? new String[0] : selectFields.split(",")) {
                String[] kv = f.trim().split("(?i)\\s+as\\s+");
                if (kv[0].isEmpty()) {
                    continue;
                }
                Col c = column(kv[0]);
                cols.add(c.sql);
                keys.add(kv.length > 1 ? kv[1].trim() : kv[0]);
                props.add(c.prop);
            }
            if (cols.isEmpty()) {
                throw new IllegalArgumentException("no fields selected from " + root.getName());
            }
            String where = where(filters);
            String order = orderBy(orderBys);
            String sql = "SELECT " + String.join(", ", cols) + " FROM " + from() + where + order;
            return DB.query(DBRoute.base, sql, params.toArray(), rs -> {
                List<Object[]> out = new ArrayList<>();
                while (rs.next()) {
                    Object[] r = new Object[cols.size()];
                    for (int i = 0; i < r.length; i++) {
                        r[i] = props.get(i).convert(rs.getObject(i + 1));
                    }
                    out.add(r);
                }
                return out;
            });
        }

        String orderBy(String orderBys) {
            List<String> parts = new ArrayList<>();
            for (String o : orderBys == null ? new String[0] : orderBys.split(",")) {
                String[] w = o.trim().split("\\s+");
                if (!w[0].isEmpty()) {
                    boolean desc = w.length > 1 && "desc".equalsIgnoreCase(w[1]);
                    parts.add(column(w[0]).sql + (desc ? " DESC" : " ASC"));
                }
            }
            return parts.isEmpty() ? "" : " ORDER BY " + String.join(", ", parts);
        }

        /** " WHERE ..." for the non-null filters (ANDed), or "". */
        String where(QFilter[] filters) {
            List<String> parts = new ArrayList<>();
            for (QFilter f : filters == null ? new QFilter[0] : filters) {
                if (f != null) {
                    parts.add("(" + sql(f) + ")");
                }
            }
            return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
        }

        String sql(QFilter f) {
            String s = condition(f);
            for (QFilter.QFilterNest n : f.getNests()) {
                s = "(" + s + ") " + n.getOp() + " (" + sql(n.getFilter()) + ")";
            }
            return s;
        }

        private String condition(QFilter f) {
            if (f.getProperty() == null || f.getProperty().trim().isEmpty()) {
                return "1 = 1";
            }
            Col c = column(f.getProperty().trim());
            String cp = f.getCP() == null ? "" : f.getCP();
            boolean text = !(c.prop instanceof DynamicComplexProperty) && "string".equals(c.prop.getValueType());
            String empty = c.prop instanceof DynamicComplexProperty ? " OR " + c.sql + " = 0" : text ? " OR " + c.sql + " = ''" : "";
            switch (cp) {
                case "=": case "!=": case "<>": case ">": case "<": case ">=": case "<=":
                    params.add(value(c.prop, f.getValue()));
                    return c.sql + " " + ("!=".equals(cp) ? "<>" : cp) + " ?";
                case "like": case "not like":
                    params.add(DB.toJdbc(f.getValue()));
                    return c.sql + " " + cp.toUpperCase() + " ?";
                case "in": case "not in":
                    List<Object> values = list(f.getValue());
                    if (values.isEmpty()) {
                        return "in".equals(cp) ? "1 = 0" : "1 = 1";
                    }
                    values.forEach(v -> params.add(value(c.prop, v)));
                    return c.sql + " " + cp.toUpperCase() + " (" + marks(values.size()) + ")";
                case "is null":
                    return c.sql + " IS NULL" + empty;
                case "is not null":
                    return "NOT (" + c.sql + " IS NULL" + empty + ")";
                default:
                    throw new IllegalArgumentException("unsupported compare type '" + f.getCP() + "' in filter " + f);
            }
        }

        private static List<Object> list(Object v) {
            List<Object> out = new ArrayList<>();
            if (v instanceof Collection) {
                out.addAll((Collection<?>) v);
            } else if (v != null && v.getClass().isArray()) {
                for (int i = 0; i < java.lang.reflect.Array.getLength(v); i++) {
                    out.add(java.lang.reflect.Array.get(v, i));
                }
            } else if (v != null) {
                out.add(v);
            }
            return out;
        }

        /** A filter value in the column's type when it converts, else as given. */
        private static Object value(DynamicProperty p, Object v) {
            if (v == null) {
                return null;
            }
            try {
                return EntityDbSchema.toDbValue(p, p.convert(v));
            } catch (IllegalArgumentException e) {
                return DB.toJdbc(v);
            }
        }

        Col column(String path) {
            List<DynamicProperty> ps = EntityDbSchema.resolvePath(root, path);
            if (ps == null || ps.isEmpty()) {
                throw new IllegalArgumentException("entity " + root.getName() + " has no field " + path);
            }
            DynamicObjectType cur = root;
            String alias = "t0";
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < ps.size(); i++) {
                DynamicProperty p = ps.get(i);
                boolean last = i == ps.size() - 1;
                key.append('.').append(p.getName());
                if (p instanceof DynamicCollectionProperty) {
                    DynamicObjectType item = ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType();
                    alias = join(key.toString(), item.getAlias(), EntityDbSchema.getParentKeyColumn(item),
                        alias + "." + cur.getPrimaryKey().getAlias());
                    entryJoined = true;
                    cur = item;
                    if (last) {
                        return p instanceof MulBasedataProp ? new Col(alias + ".fbasedataid", item.getProperty("fbasedataid"))
                            : new Col(alias + "." + item.getPrimaryKey().getAlias(), item.getPrimaryKey());
                    }
                } else if (p instanceof DynamicComplexProperty) {
                    DynamicComplexProperty ref = (DynamicComplexProperty) p;
                    DynamicObjectType rt = ref.getDynamicComplexPropertyType();
                    if (last || (i == ps.size() - 2 && ps.get(i + 1) == ref.getRefPkProperty())) {
                        return new Col(alias + "." + p.getAlias(), p);
                    }
                    if (rt == null || rt.getAlias().isEmpty()) {
                        throw new IllegalArgumentException("field path " + path + " goes through " + p.getName()
                            + ", whose entity has no table");
                    }
                    alias = join(key.toString(), rt.getAlias(), rt.getPrimaryKey().getAlias(), alias + "." + p.getAlias());
                    cur = rt;
                } else {
                    if (!last || p.isDbIgnore()) {
                        throw new IllegalArgumentException("field " + path + " of " + root.getName() + " is not stored");
                    }
                    return new Col(alias + "." + p.getAlias(), p);
                }
            }
            throw new IllegalArgumentException("entity " + root.getName() + " has no field " + path);
        }

        private String join(String key, String table, String col, String on) {
            String a = joinAlias.get(key);
            if (a == null) {
                a = "t" + (joinAlias.size() + 1);
                joinAlias.put(key, a);
                joins.append(" LEFT JOIN ").append(table).append(' ').append(a).append(" ON ").append(a).append('.')
                    .append(col).append(" = ").append(on);
            }
            return a;
        }
    }

    private static final class Col {
        final String sql;
        final DynamicProperty prop;

        Col(String sql, DynamicProperty prop) {
            this.sql = sql;
            this.prop = prop;
        }
    }
}
