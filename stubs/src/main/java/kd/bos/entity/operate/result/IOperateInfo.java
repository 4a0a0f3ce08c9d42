// Stand-in for the platform's kd.bos.entity.operate.result.IOperateInfo: one message of an operation, tied to a record.
package kd.bos.entity.operate.result;

public interface IOperateInfo {

    String getTitle();

    String getMessage();

    Object getPkValue();
}
