// Stand-in for the platform's kd.bos.entity.datamodel.events.ModelEventProxy: sends model events to the form plugins.
package kd.bos.entity.datamodel.events;

public class ModelEventProxy {
    /** The stand-in registers no form plugins, so nobody preprocesses the rows. */
    public void fireInitImportData(InitImportDataEventArgs e) {
    }
}
