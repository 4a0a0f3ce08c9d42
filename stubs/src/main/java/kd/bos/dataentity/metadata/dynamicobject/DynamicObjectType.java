// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType: an entity (or entry) type, its table and properties.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType {
    protected String name;
    /** The table of this type's rows; empty for a type with no table. */
    protected String alias = "";
    protected DynamicProperty primaryKey;
    protected final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias == null ? "" : alias;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The named property, or null. */
    public DynamicProperty getProperty(String name) {
        return (DynamicProperty) properties.get(name);
    }

    public DynamicProperty getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(DynamicProperty primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void registerProperty(DynamicProperty p) {
        IDataEntityProperty old = properties.get(p.getName());
        if (old != null) {
            properties.remove(old);
        }
        p.setParent(this);
        properties.add(p);
    }

    @Override
    public String toString() {
        return name;
    }
}
