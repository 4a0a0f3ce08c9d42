package kd.bos.openapi.api.params;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.openapi.api.model.OpenApiRequest;
import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Parameter of an API service call: the request, the form the API works on and the class names
 * of its plugins (each implementing T).
 *
 * @param <D> type of the request data
 * @param <T> plugin interface of the API
 */
public class ApiParam<D, T extends ApiPlugin> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The request and the plugin list start non-null, so a new parameter can be read without null
     * checks.
     */
    private OpenApiRequest<D> request = new OpenApiRequest<>();
    private String formId;
    private List<String> plugins = new ArrayList<>();

    public OpenApiRequest<D> getRequest() {
        return request;
    }

    public void setRequest(OpenApiRequest<D> request) {
        this.request = request;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public List<String> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<String> plugins) {
        // Null becomes an empty list, so callers can always iterate the plugins.
        this.plugins = plugins == null ? new ArrayList<>() : plugins;
    }
}
