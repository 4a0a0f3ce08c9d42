// Stand-in for the platform's kd.bos.entity.property.EntryProp: an entry (rows in their own table).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends DynamicCollectionProperty {
    /** The row type; its alias is the entry table. */
    public DynamicObjectType getItemType() {
        return itemType;
    }
}
