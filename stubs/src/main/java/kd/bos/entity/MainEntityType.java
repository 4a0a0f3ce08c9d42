// Stand-in for the platform's kd.bos.entity.MainEntityType: an entity's header type with its entries, read from metadata JSON.
package kd.bos.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.PKFieldProp;

public class MainEntityType extends EntityType {
    String mainOrg = "";
    String dbRouteKey = "";
    String version = "";
    Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public String getMainOrg() {
        return mainOrg;
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public String getVersion() {
        return version;
    }

    /** The header (under its own name) and every entry and sub-entry, by key. */
    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }

    /** A new map of every field of the header and its entries (not pks, not entries), header first. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (EntityType t : allEntities.values()) {
            for (IDataEntityProperty p : t.getProperties()) {
                if (!(p instanceof EntryProp) && !(p instanceof PKFieldProp)) {
                    fields.putIfAbsent(p.getName(), p);
                }
            }
        }
        return fields;
    }

    /** A field by name or dotted path ("entry.qty", "org.name"); a bare entry field name is found in its entry. */
    public IDataEntityProperty findProperty(String name) {
        java.util.List<DynamicProperty> path = EntityDbSchema.resolvePath(this, name);
        return path == null ? null : path.get(path.size() - 1);
    }

    /** A copy that keeps only the pk, the named header fields and the entries that hold named fields. */
    public MainEntityType getSubEntityType(Collection<String> fields) {
        MainEntityType sub;
        try {
            sub = getClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        copyTo(sub);
        sub.getProperties().add(getPrimaryKey());
        for (IDataEntityProperty p : getProperties()) {
            if (p != getPrimaryKey() && isSelected(p, fields)) {
                sub.getProperties().add(p);
            }
        }
        sub.allEntities.put(name, sub);
        for (Map.Entry<String, EntityType> e : allEntities.entrySet()) {
            if (e.getValue() != this && sub.getProperties().get(e.getKey()) != null) {
                sub.allEntities.put(e.getKey(), e.getValue());
            }
        }
        return sub;
    }

    private boolean isSelected(IDataEntityProperty p, Collection<String> fields) {
        for (String f : fields) {
            String head = f.contains(".") ? f.substring(0, f.indexOf('.')) : f;
            if (head.equalsIgnoreCase(p.getName())) {
                return true;
            }
            if (p instanceof EntryProp && ((EntryProp) p).getItemType().getProperty(head) != null
                    && getProperty(head) == null) {
                return true;
            }
        }
        return false;
    }

    protected void copyTo(MainEntityType t) {
        t.name = name;
        t.alias = alias;
        t.primaryKey = primaryKey;
        t.mainOrg = mainOrg;
        t.dbRouteKey = dbRouteKey;
        t.version = version;
    }
}
