// Stand-in for the platform's kd.bos.form.FormMetadataCache: every entity has one form of the same id.
package kd.bos.form;

public class FormMetadataCache {
    public static FormConfig getFormConfig(String formId) {
        return new FormConfig(formId);
    }
}
