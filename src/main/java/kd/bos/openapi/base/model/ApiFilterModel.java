/*
 * Serializable holder for one filter row of a stored API, filled field by field by the loader. It
 * holds the field and entity the filter targets, opening and closing brackets, the comparison
 * type, the joining logic, and either a constant value or a filterValue text. The constant is
 * typed Object because the loader stores a parsed list for a stored JSON array and a String
 * otherwise.
 */
package kd.bos.openapi.base.model;

import java.io.Serializable;

/**
 * One configured filter row of a query API. The value is a constant (or expression script), or the
 * name of a request variable.
 */
public class ApiFilterModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fieldName;
    private String entityNumber;
    /**
     * Brackets start as empty strings, not null, so code joining them into an expression can
     * append them directly; the loader keeps this by mapping null to an empty string.
     */
    private String leftBracket = "";
    private String rightBracket = "";
    private String compareType;
    private String logic;
    private Object constantValue;
    private String filterValue;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public Object getConstantValue() {
        return constantValue;
    }

    public void setConstantValue(Object constantValue) {
        this.constantValue = constantValue;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
