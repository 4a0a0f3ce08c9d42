/*
 * Serializable bean with a boxed id and a name, both null until set. It does not override equals
 * or hashCode, so users with equal fields are distinct keys.
 */
package kd.bos.openapi.service.mservice.demo;

import java.io.Serializable;

/**
 * User of the micro-service demos.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
