// Stand-in for the platform's kd.bos.entity.operate.result.OperateInfo: a plain operation message (title, text, record pk).
package kd.bos.entity.operate.result;

import java.io.Serializable;

public class OperateInfo implements IOperateInfo, Serializable {

    private static final long serialVersionUID = 1L;
    private final String title;
    private String message;
    private final Object pkValue;

    public OperateInfo(String title, String message, Object pkValue) {
        this.title = title;
        this.message = message;
        this.pkValue = pkValue;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    @Override
    public String toString() {
        return pkValue + ": " + message;
    }
}
