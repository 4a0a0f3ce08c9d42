// Stand-in for the platform's kd.bos.entity.BasedataEntityType: basedata, with its number and name fields.
package kd.bos.entity;

public class BasedataEntityType extends BillEntityType {
    String numberProperty = "number";
    String nameProperty = "name";
    String masteridPropName = "";

    public String getNumberProperty() {
        return numberProperty;
    }

    public String getNameProperty() {
        return nameProperty;
    }

    public String getMasteridPropName() {
        return masteridPropName;
    }

    @Override
    protected void copyTo(MainEntityType t) {
        super.copyTo(t);
        ((BasedataEntityType) t).numberProperty = numberProperty;
        ((BasedataEntityType) t).nameProperty = nameProperty;
        ((BasedataEntityType) t).masteridPropName = masteridPropName;
    }
}
