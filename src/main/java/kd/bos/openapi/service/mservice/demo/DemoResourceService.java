package kd.bos.openapi.service.mservice.demo;

import java.util.List;
import java.util.Map;

/**
 * function:
 * 新增查询资源 API。用来返回输入资源 key 的描述
 */
public interface DemoResourceService {

    /**
     * Maps each requested resource key to a text describing it.
     */
    public Map<String, String> getResource(List<String> param);
}
