/*
 * Serializable base holding the property name a parameter maps to; the loader sets it, falling
 * back to the parameter name when none is stored.
 */
package kd.bos.openapi.base.model;

import java.io.Serializable;

public class BaseApiParamModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String propName;

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }
}
