// Stand-in for the platform's kd.bos.bill.events.ConvertPkEvent: lets plugins map a web-API row to a primary key.
package kd.bos.bill.events;

import java.util.Map;

import kd.bos.form.IFormView;

/** The stand-in fires this event to no plugin, so only the pk a plugin would set is kept. */
public class ConvertPkEvent {
    private Object pk;

    public ConvertPkEvent(IFormView view, String opKey, Map<String, Object> data) {
    }

    public Object getPK() {
        return pk;
    }

    public void setPK(Object pk) {
        this.pk = pk;
    }
}
