// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty: a collection of rows of an item type.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicCollectionProperty extends DynamicProperty {
    protected DynamicObjectType itemType;

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }

    public void setItemType(DynamicObjectType itemType) {
        this.itemType = itemType;
    }

    @Override
    public Class<?> getPropertyType() {
        return DynamicObjectCollection.class;
    }

    @Override
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public Object createDefault(DynamicObject owner) {
        return new DynamicObjectCollection(itemType, owner);
    }

    /** Copies the given rows into the owner's own typed collection. */
    @Override
    public Object toStoredValue(DynamicObject owner, Object value) {
        DynamicObjectCollection own = (DynamicObjectCollection) owner.get(name);
        if (own == null) {
            own = (DynamicObjectCollection) createDefault(owner);
        }
        if (value != own) {
            own.clear();
            if (value != null) {
                for (Object row : (Collection<?>) value) {
                    own.add((DynamicObject) row);
                }
            }
        }
        return own;
    }

    @Override
    public Object convert(Object v) {
        return v;
    }
}
