// Stand-in for the platform's kd.bos.entity.datamodel.events.InitImportDataEventArgs: rows and options before conversion.
package kd.bos.entity.datamodel.events;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

/** The stand-in fires this event to no plugin, so nothing reads its content. */
public class InitImportDataEventArgs {

    public InitImportDataEventArgs(IDataModel model, List<Map<String, Object>> sourceDataList, Map<String, Object> option,
                                   List<String> dataConvertOrder) {
    }
}
