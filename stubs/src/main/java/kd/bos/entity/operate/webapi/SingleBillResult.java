// Stand-in for the platform's kd.bos.entity.operate.webapi.SingleBillResult: the web-API save result of one request row.
package kd.bos.entity.operate.webapi;

import java.util.LinkedHashMap;
import java.util.Map;

public class SingleBillResult {
    private int dIndex;
    private boolean success;
    private Object id;
    private String number;
    private String orgNumber;
    private String message;
    private Object convertResult;
    private Object data;

    public static Map<String, Object> toMap(SingleBillResult r) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("dIndex", r.dIndex);
        map.put("success", r.success);
        map.put("id", r.id);
        map.put("number", r.number);
        map.put("orgNumber", r.orgNumber);
        map.put("message", r.message);
        map.put("convertResult", r.convertResult);
        map.put("data", r.data);
        return map;
    }

    public void setDIndex(int dIndex) {
        this.dIndex = dIndex;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrgNumber(String orgNumber) {
        this.orgNumber = orgNumber;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getConvertResult() {
        return convertResult;
    }

    public void setConvertResult(Object convertResult) {
        this.convertResult = convertResult;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
