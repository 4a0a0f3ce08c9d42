// Stand-in for the platform's kd.bos.form.FormConfig: a form's configuration; the form's entity has the form's id.
package kd.bos.form;

public class FormConfig {
    private final String formId;

    public FormConfig(String formId) {
        this.formId = formId;
    }

    public String getEntityTypeId() {
        return formId;
    }
}
