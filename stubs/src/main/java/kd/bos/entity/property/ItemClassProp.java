// Stand-in for the platform's kd.bos.entity.property.ItemClassProp: a reference whose entity is named by another field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ItemClassProp extends BasedataProp {
    private String typePropName;

    public String getTypePropName() {
        return typePropName;
    }

    public void setTypePropName(String typePropName) {
        this.typePropName = typePropName;
    }

    /** The "<name>_id" property holding the referenced id. */
    public DynamicProperty getRefIdProp() {
        return new DynamicProperty(name + "_id", alias, "long");
    }
}
