/*
 * REST controller under /DemoBootServiceImpl that implements DemoBootService with fixed demo data
 * and maps each method to a GET or POST route. Nothing is stored, so every call is independent.
 */
package kd.bos.openapi.service.mservice.demo.Impl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.openapi.service.mservice.demo.DemoBootService;
import kd.bos.openapi.service.mservice.demo.User;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/DemoBootServiceImpl")
public class DemoBootServiceImpl implements DemoBootService {

    /**
     * Appends " route by mvc" to the name of the deserialized request body, which exists only for
     * this call, and always returns 1.
     */
    @Override
    @RequestMapping(path = "/addUsers", method = RequestMethod.POST, name = "myAddUsers")
    public Long addUsers(@RequestBody User user) {
        user.setName(user.getName() + " route by mvc");
        return 1L;
    }

    @Override
    @RequestMapping(path = "/getUser", method = RequestMethod.GET)
    public User getUser(@RequestParam("userId") long userId) {
        User user = new User();
        user.setId(userId);
        user.setName("user");
        return user;
    }

    /**
     * name is optional while id is required, so a call with id=7 and no name returns "null---7".
     */
    @Override
    @GetMapping(path = "/getStr")
    public String getStr(@RequestParam(value = "name", required = false) String name, @RequestParam(value = "id", required = true) long id) {
        return name + "---" + id;
    }

    /**
     * Always returns the same two users, ids 1 and 2.
     */
    @Override
    @GetMapping(path = "/getAllUser")
    public List<User> getAllUser() {
        User user1 = new User();
        user1.setId(1L);
        user1.setName("user001");
        User user2 = new User();
        user2.setId(2L);
        user2.setName("user002");
        return Arrays.asList(user1, user2);
    }

    /**
     * Extra POST route that is not part of DemoBootService; it joins the flag and the date's
     * toString with "--".
     */
    @PostMapping(path = "/getStr02")
    public String getStr02(@RequestParam(value = "male", required = false) boolean male, @RequestParam(value = "date", required = true) Date date) {
        return male + "--" + date;
    }
}
