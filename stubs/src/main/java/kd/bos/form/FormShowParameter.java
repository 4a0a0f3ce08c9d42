// Stand-in for the platform's kd.bos.form.FormShowParameter: which form (entity) a view shows, and for which app.
package kd.bos.form;

public class FormShowParameter {
    private String formId;
    private String appId;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
