// Stand-in for the platform's kd.bos.instance.Instance: the id of this server instance.
package kd.bos.instance;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Instance {

    private Instance() {
    }

    /**
     * System property kd.instance.id, else "host-name:process-id".
     */
    public static String getInstanceId() {
        String id = System.getProperty("kd.instance.id");
        if (id != null && !id.isEmpty()) {
            return id;
        }
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        String name = ManagementFactory.getRuntimeMXBean().getName();
        int at = name.indexOf('@');
        return host + ":" + (at > 0 ? name.substring(0, at) : name);
    }
}
