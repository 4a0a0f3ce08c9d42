// Stand-in for the platform's kd.bos.form.IFormView: a (headless) form view holding one data model.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IDataModel getModel();
}
