// Stand-in for the platform's kd.bos.entity.datamodel.events.InitImportDataEventArgs: rows and options before conversion.
package kd.bos.entity.datamodel.events;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public class InitImportDataEventArgs {
    private final IDataModel model;
    private final List<Map<String, Object>> sourceDataList;
    private final Map<String, Object> option;
    private final List<String> dataConvertOrder;

    public InitImportDataEventArgs(IDataModel model, List<Map<String, Object>> sourceDataList, Map<String, Object> option,
                                   List<String> dataConvertOrder) {
        this.model = model;
        this.sourceDataList = sourceDataList;
        this.option = option;
        this.dataConvertOrder = dataConvertOrder;
    }

    public IDataModel getModel() {
        return model;
    }

    public List<Map<String, Object>> getSourceDataList() {
        return sourceDataList;
    }

    public Map<String, Object> getOption() {
        return option;
    }

    public List<String> getDataConvertOrder() {
        return dataConvertOrder;
    }
}
