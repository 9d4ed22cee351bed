/*
 * Sets up each test's surroundings. settings() loads a properties file from conf/, moves the
 * directory keys and logger.id into a new temporary directory, and points both the properties and
 * ConnectionPool at a new in-memory H2 database built from schema.sql. The static URL it leaves
 * behind is what sql() and rows() connect to, so settings() must run first in each test. The
 * remaining helpers build the inputs the tasks read, namely Base64 tracking fields and access log
 * lines, and they append to and read files as UTF-8.
 */
package moon.logprocess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.Properties;

import pluto.db.ConnectionPool;

/**
 * A shipped settings file pointed at a temporary directory and an in-memory database, and SQL on that database.
 */
public class TestSupport {

    public static String URL = null;

    public static Properties settings(String conf) throws Exception {
        File dir = Files.createTempDirectory("logprocess").toFile();
        Properties prop = new Properties();
        InputStream in = new FileInputStream("conf/" + conf);
        try {
            prop.load(in);
        } finally {
            in.close();
        }
        String[] dirs = { "target.log.dir", "update.log.dir", "check.summary.dir", "logger.id" };
        for (int i = 0; i < dirs.length; i++) {
            if (prop.containsKey(dirs[i])) {
                File path = new File(dir, dirs[i]);
                // logger.id also gets a path inside the temporary directory, but no directory is
                // created for it.
                if (!dirs[i].equals("logger.id")) path.mkdirs();
                prop.setProperty(dirs[i], path.getPath());
            }
        }
        // The temporary directory's unique name gives each settings() call its own database.
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // which sql() and rows() rely on because each one opens and closes its own connection.
        // INIT runs schema.sql from the classpath when a connection opens.
        URL = "jdbc:h2:mem:" + dir.getName() + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";
        prop.setProperty("jdbc.url", URL);
        ConnectionPool.setConnectionInfo(URL, "sa", "");
        return prop;
    }

    public static void sql(String sql) throws Exception {
        Connection conn = DriverManager.getConnection(URL, "sa", "");
        try {
            conn.createStatement().execute(sql);
        } finally {
            conn.close();
        }
    }

    /**
     * The rows, each its columns joined by |, rows by newlines.
     */
    public static String rows(String sql) throws Exception {
        Connection conn = DriverManager.getConnection(URL, "sa", "");
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            StringBuffer out = new StringBuffer();
            while (rs.next()) {
                // A NULL column comes out as the text null, which the tests compare against.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    out.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                out.append("\n");
            }
            // trim drops the final newline, so a single row has no line end and no rows give an
            // empty string.
            return out.toString().trim();
        } finally {
            conn.close();
        }
    }

    /**
     * The fields K=V&K=V..., each Base64 encoded as a tracking link carries them.
     */
    public static String enc(String fields) {
        String[] field = fields.split("&");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < field.length; i++) {
            // Each K=V pair is encoded whole, while the & separators stay plain; getBytes uses the
            // platform charset. Example: "A=1&B=2" gives the Base64 of A=1, then &, then the
            // Base64 of B=2.
            out.append(i > 0 ? "&" : "").append(Base64.getEncoder().encodeToString(field[i].getBytes()));
        }
        return out.toString();
    }

    /**
     * An access log line (no line end) of a hit on tr.html?query.
     */
    public static String open(String time, String query, String agent) {
        // Builds a combined-format line with a fixed offset and status; time is the
        // day/month/year:clock part inside the brackets.
        return "10.0.0.1 - - [" + time + " +0900] \"GET /tr.html?" + query + " HTTP/1.1\" 200 43 \"-\" \"" + agent + "\"";
    }

    public static void append(String path, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(path, true);
        try {
            // No line end is added, so callers pass their own \n.
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }
}
