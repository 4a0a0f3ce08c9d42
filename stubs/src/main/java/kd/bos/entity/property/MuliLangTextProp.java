// Stand-in for the platform's kd.bos.entity.property.MuliLangTextProp: a multi-language text field, held as OrmLocaleValue.
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;

public class MuliLangTextProp extends TextProp {
    @Override
    public Object createDefault(DynamicObject owner) {
        return new OrmLocaleValue((String) getDefaultValue());
    }

    /** Text, a LocaleString or a map of language to text become an OrmLocaleValue. */
    @Override
    public Object toStoredValue(DynamicObject owner, Object value) {
        if (value == null || value instanceof OrmLocaleValue) {
            return value;
        }
        if (value instanceof LocaleString || value instanceof Map) {
            OrmLocaleValue v = new OrmLocaleValue();
            (value instanceof Map ? LocaleString.fromMap((Map<?, ?>) value) : (LocaleString) value).toMap().forEach(v::setItem);
            return v;
        }
        return new OrmLocaleValue(value.toString());
    }

    @Override
    public Object convert(Object v) {
        return v instanceof LocaleString ? ((LocaleString) v).getLocaleValue() : super.convert(v);
    }
}
