// Stand-in for the platform's kd.bos.dataentity.utils.OrmUtils: deep copy of data objects.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class OrmUtils {
    /**
     * Copies the object with its entry and multi-basedata rows; referenced objects are shared.
     * onlyDbProperty skips properties without a column; clearPrimaryKeyValue resets every pk to its default.
     */
    public static DynamicObject clone(DynamicObject source, boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        DynamicObject copy = new DynamicObject(source.getDynamicObjectType());
        DynamicProperty pk = source.getDynamicObjectType().getPrimaryKey();
        for (IDataEntityProperty p : source.getDynamicObjectType().getProperties()) {
            Object v = source.get(p.getName());
            if (p instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(p.getName());
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(clone(row, onlyDbProperty, clearPrimaryKeyValue));
                }
            } else if (clearPrimaryKeyValue && p == pk) {
                copy.set(p.getName(), pk.getDefaultValue());
            } else if (!onlyDbProperty || !((DynamicProperty) p).isDbIgnore()) {
                copy.set(p.getName(), v instanceof LocaleString ? copyLocale((LocaleString) v) : v);
            }
        }
        return copy;
    }

    private static OrmLocaleValue copyLocale(LocaleString v) {
        OrmLocaleValue c = new OrmLocaleValue();
        v.toMap().forEach(c::setItem);
        return c;
    }
}
