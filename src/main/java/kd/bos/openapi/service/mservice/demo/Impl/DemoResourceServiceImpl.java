/*
 * For each resource key, answers with a line naming the current instance id and the key's length.
 */
package kd.bos.openapi.service.mservice.demo.Impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.instance.Instance;
import kd.bos.openapi.service.mservice.demo.DemoResourceService;

public class DemoResourceServiceImpl implements DemoResourceService {
    @Override
    public Map<String, String> getResource(List<String> param) {
        // A null or empty key list gives an empty map.
        if (param == null || param.size() == 0) {
            return Collections.emptyMap();
        }
        //装配数据
        Map<String,String> ret = new HashMap<>(4);
        // Gives each key a text such as " reply by <instance>, abc has 3" for "abc"; a repeated
        // key just overwrites its own entry.
        param.forEach(k->{
            ret.put(k,
                    " reply by " + Instance.getInstanceId() + ", "
                    + k + " has " + k.length()
            );
        });
        return ret;
    }
}
