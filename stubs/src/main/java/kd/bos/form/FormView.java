// Stand-in for the platform's kd.bos.mvc.form.FormView: a headless view over the entity its show parameter names.
package kd.bos.form;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.BillModel;
import kd.bos.entity.datamodel.IDataModel;

public class FormView implements IFormView {
    private final IDataModel model;

    public FormView(FormShowParameter showParameter) {
        this.model = new BillModel(EntityMetadataCache.getDataEntityType(showParameter.getFormId()));
    }

    @Override
    public IDataModel getModel() {
        return model;
    }
}
