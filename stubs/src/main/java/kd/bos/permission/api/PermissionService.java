// Stand-in for the platform's kd.bos.permission.api.PermissionService: field control rules per org.
package kd.bos.permission.api;

import java.util.Map;

public interface PermissionService {

    /** Rules keyed by org id. */
    Map<Long, FieldControlRule> getAllFieldControlRule(Long userId, String entityNum);
}
