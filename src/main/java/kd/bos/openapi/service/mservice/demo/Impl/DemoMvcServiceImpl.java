/*
 * Spring @Controller under /DemoMvcServiceImpl that implements DemoMvcService with demo data and
 * maps a POST route for adding and GET routes for reading. No state is kept between requests.
 */
package kd.bos.openapi.service.mservice.demo.Impl;

import java.util.Collections;
import java.util.List;

import kd.bos.openapi.service.mservice.demo.DemoMvcService;
import kd.bos.openapi.service.mservice.demo.User;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(path = "/DemoMvcServiceImpl")
public class DemoMvcServiceImpl implements DemoMvcService {

    @Override
    @RequestMapping(path = "/addUsers", method = RequestMethod.POST)
    public Long addUsers(@RequestBody User user) {
        user.setName(user.getName() + " route by mvc");
        return 1L;
    }

    @Override
    @RequestMapping(path = "/getUser", method = RequestMethod.GET)
    public User getUser(@RequestParam("userId") long userId) {
        User user = new User();
        user.setId(userId);
        user.setName("demo");
        return user;
    }

    @Override
    @RequestMapping(path = "/getAllUser", method = RequestMethod.GET)
    public List<User> getAllUser() {
        User user = new User();
        user.setId(1L);
        user.setName("demo");
        return Collections.singletonList(user);
    }
}
