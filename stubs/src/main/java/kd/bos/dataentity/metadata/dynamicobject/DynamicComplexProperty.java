// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty: a reference to one object of another type.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicComplexProperty extends DynamicProperty {
    protected DynamicObjectType complexType;

    public DynamicObjectType getDynamicComplexPropertyType() {
        return complexType;
    }

    @Override
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public Class<?> getPropertyType() {
        return DynamicObject.class;
    }

    /** The referenced object's pk property, else a long "id". */
    public DynamicProperty getRefPkProperty() {
        DynamicObjectType t = getDynamicComplexPropertyType();
        return t != null && t.getPrimaryKey() != null ? t.getPrimaryKey() : new DynamicProperty("id", "fid", "long");
    }

    /** A DynamicObject is kept; an id (number or text) becomes an id-only object of the referenced type; 0, "" or null clear it. */
    @Override
    public Object toStoredValue(DynamicObject owner, Object value) {
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        Object id = getRefPkProperty().convert(value);
        if (id == null || "".equals(id) || (id instanceof Number && ((Number) id).longValue() == 0L)) {
            return null;
        }
        DynamicObject ref = new DynamicObject(getDynamicComplexPropertyType());
        ref.set(getRefPkProperty().getName(), id);
        return ref;
    }

    @Override
    public Object convert(Object v) {
        return getRefPkProperty().convert(v);
    }
}
