/*
 * Serializable node of a custom API's request or response parameter tree. It holds a parameter's
 * name, type, description, examples and flags for arrays, maps, multiple values, path variables
 * and required input. Children live in a final list that addChild appends to; getChildList returns
 * that live list, so sorting it in place with getComparator reorders this node's children. Tree
 * links are also kept as ids: entryId for this row and parentId for its parent.
 */
package kd.bos.openapi.base.custom.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

/**
 * One node of a custom API's request or response parameter tree.
 */
public class CustomApiParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String paramName;
    private int level;
    private String desc;
    private String paramType;
    private String paramsExtType;
    /**
     * A plain example object, kept apart from the LocaleString variant below; neither one is
     * derived from the other here.
     */
    private Object example;
    private LocaleString exampleML;
    private boolean mulValue;
    private boolean array;
    private boolean required;
    private int position;
    private boolean pathVariable;
    private int arrayLevel;
    private boolean map;
    private Long entryId;
    /**
     * Starts at 0, which is also the value stored when no parent id is given.
     */
    private Long parentId = 0L;
    /**
     * Final and never replaced; addChild appends without checking for duplicates or for a cycle
     * back to this node.
     */
    private final List<CustomApiParam> childList = new ArrayList<>();

    /** By position ascending; List.sort is stable, so equal positions keep their order. */
    public static Comparator<CustomApiParam> getComparator() {
        // Compares by position only, so two params at positions 1 and 3 sort 1 before 3; names and
        // levels play no part.
        return Comparator.comparingInt(CustomApiParam::getPosition);
    }

    public void addChild(CustomApiParam child) {
        childList.add(child);
    }

    public List<CustomApiParam> getChildList() {
        return childList;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamsExtType() {
        return paramsExtType;
    }

    public void setParamsExtType(String paramsExtType) {
        this.paramsExtType = paramsExtType;
    }

    public Object getExample() {
        return example;
    }

    public void setExample(Object example) {
        this.example = example;
    }

    public LocaleString getExampleML() {
        return exampleML;
    }

    public void setExampleML(LocaleString exampleML) {
        this.exampleML = exampleML;
    }

    public boolean isMulValue() {
        return mulValue;
    }

    public void setMulValue(boolean mulValue) {
        this.mulValue = mulValue;
    }

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isPathVariable() {
        return pathVariable;
    }

    public void setPathVariable(boolean pathVariable) {
        this.pathVariable = pathVariable;
    }

    public int getArrayLevel() {
        return arrayLevel;
    }

    public void setArrayLevel(int arrayLevel) {
        this.arrayLevel = arrayLevel;
    }

    public boolean isMap() {
        return map;
    }

    public void setMap(boolean map) {
        this.map = map;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        // Null is mapped to 0, so getParentId never returns null; for example, setParentId(null)
        // followed by getParentId() gives 0.
        this.parentId = parentId == null ? 0L : parentId;
    }
}
