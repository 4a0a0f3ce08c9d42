/*
 * Contract for the Spring demo service, covering users plus a string lookup.
 */
package kd.bos.openapi.service.mservice.demo;

import java.util.List;

public interface DemoBootService {

    public Long addUsers(User user);

    public User getUser(long userId);

    public List<User> getAllUser();

    public String getStr(String name, long id);
}
