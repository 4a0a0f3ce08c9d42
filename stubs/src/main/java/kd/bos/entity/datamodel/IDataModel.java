// Stand-in for the platform's kd.bos.entity.datamodel.IDataModel: the form's data model over one entity.
package kd.bos.entity.datamodel;

import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;

public interface IDataModel {
    MainEntityType getDataEntityType();

    void putContextVariable(String key, Object value);

    Object getService(Class<?> serviceClass);

    void beginInit();

    void endInit();

    /** New data with default values and a fresh id. */
    Object createNewData();

    /** Installs (a fresh-id copy of) the given blank entity, then runs the initializer; a failed result is thrown as KDBizException. */
    Object createNewData(Object blankDataEntity, Supplier<OperationResult> initializer);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String key);

    IDataEntityProperty getProperty(String key);

    DynamicObjectCollection getEntryEntity(String entryKey);

    DynamicObject getEntryRowEntity(String entryKey, int row);

    void deleteEntryRows(String entryKey, int[] rows);
}
