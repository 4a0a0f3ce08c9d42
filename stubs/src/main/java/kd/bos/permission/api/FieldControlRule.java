// Stand-in for the platform's kd.bos.permission.api.FieldControlRule: the fields a user may not read in one org.
package kd.bos.permission.api;

import java.util.HashSet;
import java.util.Set;

public class FieldControlRule {
    private final Set<String> canNotReadFields = new HashSet<>();

    public Set<String> getCanNotReadFields() {
        return canNotReadFields;
    }
}
