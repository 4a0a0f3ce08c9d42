// Stand-in for the platform's kd.bos.service.webapi.query.g.convert.FilterValueConvertHelper: filter text to the field's Java type.
package kd.bos.service.webapi.query.g.convert;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class FilterValueConvertHelper {
    /**
     * The text converted to the property's type (Long, Integer, BigDecimal, Date, Boolean or
     * String); the text itself when the property is unknown. Text that does not fit the type is
     * refused with a KDException.
     */
    public static Object getConvertResult(IDataEntityProperty property, String value) {
        if (!(property instanceof DynamicProperty)) {
            return value;
        }
        try {
            Object v = ((DynamicProperty) property).convert(value);
            return v == null ? value : v;
        } catch (IllegalArgumentException e) {
            throw new KDException(new ErrorCode("filtervalueinvalid", e.getMessage()), new Object[0]);
        }
    }
}
