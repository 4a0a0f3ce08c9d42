// Stand-in for the platform's kd.bos.entity.property.MulBasedataProp: a multi-select reference (rows fpkid, fid, fbasedataid).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class MulBasedataProp extends DynamicCollectionProperty {
    protected String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /** The key of the referenced record inside each row. */
    public String getRefBaseProp() {
        return "fbasedataid";
    }

    @Override
    public Object createDefault(DynamicObject owner) {
        return new MulBasedataDynamicObjectCollection(itemType, owner);
    }
}
