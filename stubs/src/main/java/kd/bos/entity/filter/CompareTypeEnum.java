// Stand-in for the platform's kd.bos.entity.filter.CompareTypeEnum: compare types of filter rows, by id.
package kd.bos.entity.filter;

public enum CompareTypeEnum {
    EQUAL("=", "="), NOTEQUAL("!=", "!="), GREATER(">", ">"), LESS("<", "<"),
    GREATEROREQUAL(">=", ">="), LESSOREQUAL("<=", "<="),
    LIKE("like", "like"), NOTLIKE("not like", "not like"), LEFTLIKE("left like", "like"), RIGHTLIKE("right like", "like"),
    IN("in", "in"), NOTIN("not in", "not in"), ISNULL("is null", "is null");

    private final String id;
    private final String op;

    CompareTypeEnum(String id, String op) {
        this.id = id;
        this.op = op;
    }

    public String getId() {
        return id;
    }

    /** The QFilter compare operator. */
    public String getOp() {
        return op;
    }

    public static CompareTypeEnum getById(String id) {
        for (CompareTypeEnum type : values()) {
            if (type.id.equalsIgnoreCase(id == null ? "" : id.trim())) {
                return type;
            }
        }
        return null;
    }
}
