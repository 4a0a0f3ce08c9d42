// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObjectCollection: a list of rows of one item type.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;
    private DynamicObjectType type;

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(DynamicObjectType type, Object parent) {
        this.type = type;
    }

    public DynamicObjectCollection(DynamicObjectType type, Object parent, Collection<DynamicObject> rows) {
        this(type, parent);
        addAll(rows);
    }

    /** The item type; for an untyped collection, the type of its first row. */
    public DynamicObjectType getDynamicObjectType() {
        return type != null || isEmpty() ? type : get(0).getDynamicObjectType();
    }

    /** Adds and returns a new row of the item type. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(type);
        add(row);
        return row;
    }
}
