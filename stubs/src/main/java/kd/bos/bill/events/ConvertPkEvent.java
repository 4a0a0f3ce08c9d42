// Stand-in for the platform's kd.bos.bill.events.ConvertPkEvent: lets plugins map a web-API row to a primary key.
package kd.bos.bill.events;

import java.util.Map;

import kd.bos.form.IFormView;

public class ConvertPkEvent {
    private final IFormView view;
    private final String opKey;
    private final Map<String, Object> data;
    private Object pk;

    public ConvertPkEvent(IFormView view, String opKey, Map<String, Object> data) {
        this.view = view;
        this.opKey = opKey;
        this.data = data;
    }

    public IFormView getView() {
        return view;
    }

    public String getOpKey() {
        return opKey;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object getPK() {
        return pk;
    }

    public void setPK(Object pk) {
        this.pk = pk;
    }
}
