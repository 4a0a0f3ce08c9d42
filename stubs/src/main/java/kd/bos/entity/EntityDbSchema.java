// Stand-in support for the platform's ORM table mapping: tables from entity metadata, property paths, column values.
package kd.bos.entity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;

public class EntityDbSchema {
    /** Creates every entity's tables (all metadata files on the class path); a bad file is reported and skipped. */
    public static void createAllTables() {
        for (String name : EntityMetadataCache.listEntityNames()) {
            try {
                EntityMetadataCache.getDataEntityType(name);
            } catch (RuntimeException e) {
                System.err.println("metadata " + name + ": " + e.getMessage());
            }
        }
    }

    /** Creates (or completes) the table of a type and those of its entries and multi-basedata fields. */
    public static void ensureTables(DynamicObjectType t) {
        Map<String, String> cols = new LinkedHashMap<>();
        DynamicProperty pk = t.getPrimaryKey();
        cols.put(pk.getAlias(), ("string".equals(pk.getValueType()) ? "varchar(64)" : "bigint") + " primary key");
        String parent = getParentKeyColumn(t);
        if (parent != null) {
            cols.put(parent, "bigint default 0");
        }
        for (IDataEntityProperty p : t.getProperties()) {
            if (p instanceof DynamicCollectionProperty) {
                ensureTables(((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType());
            } else if (p != pk && !((DynamicProperty) p).isDbIgnore()) {
                cols.putIfAbsent(p.getAlias(), columnDefinition((DynamicProperty) p));
            }
        }
        if (!t.getAlias().isEmpty()) {
            DB.ensureTable(t.getAlias(), cols);
        }
    }

    /** The column holding the owner's pk in a row type's table (fid, or fentryid for a sub-entry); null for a header. */
    public static String getParentKeyColumn(DynamicObjectType rowType) {
        if (rowType instanceof EntryType) {
            return ((EntryType) rowType).getParentKeyColumn();
        }
        return rowType instanceof MainEntityType ? null : "fid";
    }

    /** SQL type and default of a property's column. */
    private static String columnDefinition(DynamicProperty p) {
        if (p instanceof DynamicComplexProperty) {
            return "bigint default 0";
        }
        Object def = toDbValue(p, null);
        String lit = def == null ? null : def instanceof String ? "'" + def.toString().replace("'", "''") + "'" : def.toString();
        switch (p.getValueType()) {
            case "long": return "bigint default " + lit;
            case "int": return "int default " + lit;
            case "decimal": return "decimal(23,10) default " + lit;
            case "boolean": return "char(1) default " + lit;
            case "date": case "datetime": return "timestamp";
            default: return "varchar default " + lit;
        }
    }

    /** A property value as stored: references as their id (0 when empty), flags '1'/'0', dates as Timestamp, null as the default. */
    public static Object toDbValue(DynamicProperty p, Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString) {
            v = ((LocaleString) v).getLocaleValue();
        }
        if (p instanceof DynamicComplexProperty) {
            Object id = v == null ? null : p.convert(v);
            return id == null ? ((DynamicComplexProperty) p).getRefPkProperty().getDefaultValue() : id;
        }
        Object c = p.convert(v == null ? p.getDefaultValue() : v);
        if (c instanceof Boolean) {
            return (Boolean) c ? "1" : "0";
        }
        return c instanceof Date ? new Timestamp(((Date) c).getTime()) : c;
    }

    /**
     * The properties along a field path, from the given type: "appid.bizcloud.name" gives
     * [appid, bizcloud, name], "entryentity.qty" gives [entryentity, qty], a bare entry field
     * "qty" gives [entryentity, qty], "creator_id" gives [creator, id]. Null when it does not resolve.
     */
    public static List<DynamicProperty> resolvePath(DynamicObjectType t, String path) {
        List<DynamicProperty> out = new ArrayList<>();
        DynamicProperty exact = t.getProperty(path);
        if (exact != null) {
            out.add(exact);
            return out;
        }
        String[] segs = path.split("\\.");
        DynamicObjectType cur = t;
        for (int i = 0; i < segs.length; i++) {
            if (cur == null) {
                return null;
            }
            DynamicProperty p = cur.getProperty(segs[i]);
            if (p == null && segs[i].endsWith("_id")
                    && cur.getProperty(segs[i].substring(0, segs[i].length() - 3)) instanceof DynamicComplexProperty) {
                DynamicComplexProperty ref = (DynamicComplexProperty) cur.getProperty(segs[i].substring(0, segs[i].length() - 3));
                out.add(ref);
                p = ref.getRefPkProperty();
            }
            if (p == null) {
                if (i > 0 || !findInEntries(cur, segs[0], out)) {
                    return null;
                }
                p = out.get(out.size() - 1);
            } else {
                out.add(p);
            }
            cur = p instanceof DynamicComplexProperty ? ((DynamicComplexProperty) p).getDynamicComplexPropertyType()
                    : p instanceof DynamicCollectionProperty
                    ? ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType() : null;
        }
        return out;
    }

    private static boolean findInEntries(DynamicObjectType t, String name, List<DynamicProperty> out) {
        for (IDataEntityProperty p : t.getProperties()) {
            if (p instanceof kd.bos.entity.property.EntryProp) {
                DynamicObjectType item = ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType();
                int size = out.size();
                out.add((DynamicProperty) p);
                if (item.getProperty(name) != null) {
                    out.add(item.getProperty(name));
                    return true;
                }
                if (findInEntries(item, name, out)) {
                    return true;
                }
                out.subList(size, out.size()).clear();
            }
        }
        return false;
    }
}
