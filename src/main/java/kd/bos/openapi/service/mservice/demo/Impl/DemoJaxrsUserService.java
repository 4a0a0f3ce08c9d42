/*
 * JAX-RS resource under /DemoJaxrsUserService with two GET endpoints that return demo users built
 * on the spot.
 */
package kd.bos.openapi.service.mservice.demo.Impl;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

import kd.bos.openapi.service.mservice.demo.User;

@Path("/DemoJaxrsUserService")
public class DemoJaxrsUserService {

    /**
     * Echoes the userId query parameter into a user named "demo".
     */
    @Path("/getUser")
    @GET
    public User getUser(@QueryParam("userId") long userId) {
        User user = new User();
        user.setId(userId);
        user.setName("demo");
        return user;
    }

    @Path("/getAllUser")
    @GET
    public List<User> getAllUser() {
        User user = new User();
        user.setId(1L);
        user.setName("demo");
        return Collections.singletonList(user);
    }
}
