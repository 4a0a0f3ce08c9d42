// Stand-in for the platform's kd.bos.entity.datamodel.IBillModel: a data model that loads stored bills.
package kd.bos.entity.datamodel;

import java.util.function.Supplier;

import kd.bos.entity.operate.result.OperationResult;

public interface IBillModel extends IDataModel {
    /** Loads the bill (header only with MODEL_INIT_LOADHEADONLY), then runs the initializer; a failed result is thrown as KDBizException. */
    void load(Object pk, Supplier<OperationResult> initializer);
}
