package kd.bos.openapi.common.constant;

/**
 * Resource projects that hold the multi-language texts of the open API.
 */
public enum ResSystemType {

    SERVICE("bos-open-service"),
    ACTION("bos-open-action");

    private final String type;

    ResSystemType(String type) {
        this.type = type;
    }

    /**
     * It is this project name, not the constant name, that locates the texts.
     */
    public String getType() {
        return type;
    }
}
