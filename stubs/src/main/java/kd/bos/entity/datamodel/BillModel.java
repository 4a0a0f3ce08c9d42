// Stand-in for the platform's kd.bos.entity.datamodel.BillModel: the data model of one bill, new or loaded from the database.
package kd.bos.entity.datamodel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ModelEventProxy;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BillModel implements IBillModel {
    private final MainEntityType dataEntityType;
    private final Map<String, Object> contextVariables = new HashMap<>();
    private final ModelEventProxy eventProxy = new ModelEventProxy();
    private DynamicObject dataEntity;
    private boolean initMode;

    public BillModel(MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return dataEntityType;
    }

    @Override
    public void putContextVariable(String key, Object value) {
        contextVariables.put(key, value);
    }

    @Override
    public Object getService(Class<?> serviceClass) {
        return serviceClass.isInstance(eventProxy) ? eventProxy : null;
    }

    @Override
    public void beginInit() {
        initMode = true;
    }

    @Override
    public void endInit() {
        initMode = false;
    }

    @Override
    public Object createNewData() {
        dataEntity = BusinessDataServiceHelper.newDynamicObject(dataEntityType.getName());
        newId(dataEntity);
        return dataEntity;
    }

    @Override
    public Object createNewData(Object blankDataEntity, Supplier<OperationResult> initializer) {
        if (blankDataEntity instanceof DynamicObject) {
            dataEntity = OrmUtils.clone((DynamicObject) blankDataEntity, false, true);
            newId(dataEntity);
        } else {
            createNewData();
        }
        runInitializer(initializer);
        return dataEntity;
    }

    @Override
    public void load(Object pk, Supplier<OperationResult> initializer) {
        DynamicObject obj = BusinessDataServiceHelper.loadSingle(pk, dataEntityType.getName());
        if (obj == null) {
            throw new KDBizException(String.format("数据“%s”不存在", pk));
        }
        if (Boolean.TRUE.equals(contextVariables.get("MODEL_INIT_LOADHEADONLY"))) {
            for (IDataEntityProperty p : dataEntityType.getProperties()) {
                if (p instanceof EntryProp) {
                    ((DynamicObjectCollection) p.getValue(obj)).clear();
                }
            }
        }
        dataEntity = obj;
        runInitializer(initializer);
    }

    private void runInitializer(Supplier<OperationResult> initializer) {
        OperationResult result = initializer == null ? null : initializer.get();
        if (result != null && !result.isSuccess()) {
            throw new KDBizException(result.getMessage());
        }
    }

    private void newId(DynamicObject obj) {
        dataEntityType.getPrimaryKey().setValue(obj, DB.genLongId(dataEntityType.getAlias()));
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        return dataEntityType.getProperty(key);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            entry.remove(sorted[i]);
        }
    }
}
