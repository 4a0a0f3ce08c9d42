// Stand-in for the platform's kd.bos.algo.Field: one named column of a DataSet.
package kd.bos.algo;

import java.io.Serializable;

public class Field implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
