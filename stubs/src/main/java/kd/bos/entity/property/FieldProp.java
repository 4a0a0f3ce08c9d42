// Stand-in for the platform's kd.bos.entity.property.FieldProp: a plain stored field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty {
    /** Values are kept in the field's type ("2.5" in a decimal field becomes 2.5); text that does not fit is refused. */
    @Override
    public Object toStoredValue(DynamicObject owner, Object value) {
        return convert(value);
    }

    public Object getDefValue() {
        return getDefaultValue();
    }
}
