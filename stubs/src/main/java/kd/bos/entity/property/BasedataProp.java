// Stand-in for the platform's kd.bos.entity.property.BasedataProp: a reference to one record of another entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends DynamicComplexProperty {
    protected String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /** The referenced entity's type, read from its metadata on first use. */
    @Override
    public DynamicObjectType getDynamicComplexPropertyType() {
        if (complexType == null) {
            complexType = EntityMetadataCache.getRefEntityType(baseEntityId);
        }
        return complexType;
    }

    public String getNumberProp() {
        DynamicObjectType t = getDynamicComplexPropertyType();
        return t instanceof kd.bos.entity.BasedataEntityType ? ((kd.bos.entity.BasedataEntityType) t).getNumberProperty() : "number";
    }

    public String getDisplayProp() {
        DynamicObjectType t = getDynamicComplexPropertyType();
        return t instanceof kd.bos.entity.BasedataEntityType ? ((kd.bos.entity.BasedataEntityType) t).getNameProperty() : "name";
    }
}
