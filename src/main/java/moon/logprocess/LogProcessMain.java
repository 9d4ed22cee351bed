/*
 * Starts one log-processing task from a properties file named by the first argument. It sets the
 * pool's JDBC settings, calls the class's static init(Object) with the properties, then creates
 * the task and runs it on the main thread.
 */
package moon.logprocess;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.db.ConnectionPool;
import pluto.schedule.Task;

/**
 * Starts the task of a settings file: java -jar logprocess.jar conf/NAME.properties
 */
public class LogProcessMain {
    private static final Logger log = LoggerFactory.getLogger(LogProcessMain.class);

    public static void main(String[] args) throws Exception {
        // Without an argument the process exits with status 2.
        if (args.length < 1) {
            System.err.println("usage: java -jar logprocess.jar conf/NAME.properties");
            System.exit(2);
        }

        Properties prop = new Properties();
        InputStream in = new FileInputStream(args[0]);
        try {
            prop.load(in);
        } finally {
            in.close();
        }

        // User and password default to empty strings when absent.
        ConnectionPool.setConnectionInfo(prop.getProperty("jdbc.url"), prop.getProperty("jdbc.user", ""),
                prop.getProperty("jdbc.password", ""));

        Class taskClass = Class.forName(prop.getProperty("task.class"));
        log.info("[init] " + taskClass.getName() + " with " + args[0]);
        // The task class must declare a public static init taking Object; it is called with a null
        // target before any instance exists.
        taskClass.getMethod("init", new Class[] { Object.class }).invoke(null, new Object[] { prop });
        log.info("[init] " + taskClass.getName() + " [OK]");

        // The class needs a public no-argument constructor and must be a Task.
        Task task = (Task) taskClass.newInstance();
        task.run();
    }
}
