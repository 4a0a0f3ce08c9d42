// Stand-in for the platform's kd.bos.entity.property.DateTimeProp: a date-time field.
package kd.bos.entity.property;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTimeProp extends FieldProp {
    public DateTimeProp() {
        valueType = "datetime";
    }

    public DateFormat getDateFormat() {
        return new SimpleDateFormat("date".equals(valueType) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
    }
}
