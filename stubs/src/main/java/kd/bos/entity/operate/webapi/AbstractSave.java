// Stand-in for the platform's kd.bos.entity.operate.webapi.AbstractSave: base of the web-API save (request, view, row resolving).
package kd.bos.entity.operate.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.bill.events.ConvertPkEvent;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.operate.webapi.OperateDataConverter;

public abstract class AbstractSave {
    /** The request body: data/datas, option, optionvariables, appid, forcedsubmit. */
    protected Map<String, Object> requestData = new HashMap<>();
    /** Field keys converted first, in this order; the other fields follow. */
    protected List<String> dataConvertOrder = new ArrayList<>();
    private String formId;
    private IFormView view;

    public void setRequestData(Map<String, Object> requestData) {
        this.requestData = requestData == null ? new HashMap<>() : requestData;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /** The request's "option" map. */
    public abstract Map<String, Object> getOption();

    protected FormShowParameter createShowParameter() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return parameter;
    }

    protected IFormView getView() {
        if (view == null) {
            view = new FormView(createShowParameter());
        }
        return view;
    }

    public abstract ApiResult execute();

    /** Converts one row into the model's current data entity; a refusal or conversion error comes back as a failed result. */
    protected OperationResult resolve(IDataModel model, Map<String, Object> dataObject) {
        OperationResult[] converted = new OperationResult[1];
        Supplier<OperationResult> initializer = () -> converted[0] = new OperateDataConverter(model).convert(dataObject, dataConvertOrder);
        OperationResult result;
        try {
            result = prepareDataEntity(model, dataObject, initializer);
        } catch (KDBizException e) {
            result = new OperationResult();
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            return result;
        }
        if (result == null) {
            result = new OperationResult();
            result.setSuccess(false);
            result.setMessage("数据为空");
            return result;
        }
        if (!result.isSuccess() && result.getMessage() != null) {
            return result;
        }
        return converted[0] != null ? converted[0] : result;
    }

    protected abstract OperationResult prepareDataEntity(IDataModel model, Map<String, Object> dataObject,
                                                         Supplier<OperationResult> initializer);

    public String getOperationNumber() {
        return "save";
    }

    /** Request flag option.isFirePropChanged: load with change events instead of in init mode. */
    public boolean isFirePropChanged() {
        return Boolean.parseBoolean(String.valueOf(getOption().get("isFirePropChanged")));
    }

    /** The stand-in registers no bill plugins, so no plugin maps custom keys to a pk. */
    public void fireConvertPkEvent(ConvertPkEvent e) {
    }

    /** The stand-in keeps no per-request multi-language cache, so there is nothing to refresh. */
    public void updateLocaleCache(Object localeCache) {
    }
}
