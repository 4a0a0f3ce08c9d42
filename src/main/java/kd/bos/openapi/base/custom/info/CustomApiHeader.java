/*
 * Holds one request header entry of a custom API description: its name, description and example
 * value. All three are final and set once by the constructor, so an instance never changes after
 * it is built.
 */
package kd.bos.openapi.base.custom.info;

import java.io.Serializable;

public class CustomApiHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String desc;
    private final String example;

    public CustomApiHeader(String name, String desc, String example) {
        this.name = name;
        this.desc = desc;
        this.example = example;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getExample() {
        return example;
    }
}
