// Stand-in for the platform's kd.bos.entity.flex.FlexProperty: one dimension of a flex (assistant) field type.
package kd.bos.entity.flex;

public class FlexProperty {
    private String flexField;
    private String valueType;
    private String glName;
    private String valueSource;
    private String number;
    private String name;

    public String getFlexField() {
        return flexField;
    }

    public void setFlexField(String flexField) {
        this.flexField = flexField;
    }

    /** "1" basedata, "2" assistant data, "3" text. */
    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getGLName() {
        return glName;
    }

    public void setGLName(String glName) {
        this.glName = glName;
    }

    public String getValueSource() {
        return valueSource;
    }

    public void setValueSource(String valueSource) {
        this.valueSource = valueSource;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
