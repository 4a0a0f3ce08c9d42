/*
 * User contract that the Spring MVC demo controller implements.
 */
package kd.bos.openapi.service.mservice.demo;

import java.util.List;

public interface DemoMvcService {

    public Long addUsers(User user);

    public User getUser(long userId);

    public List<User> getAllUser();

}
