/*
 * A static pool of JDBC connections to the database set by setConnectionInfo. getConnection hands
 * out the oldest free connection that is still valid and closes invalid ones on the way. When none
 * is left it opens a new connection, and eMsConnection.recycle puts one back.
 */
package pluto.db;

import java.sql.DriverManager;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC connections of the database the start names; recycled connections are handed out first.
 */
public class ConnectionPool {
    private static final Logger log = LoggerFactory.getLogger(ConnectionPool.class);

    private static String _URL_ = null;
    private static String _USER_ = null;
    private static String _PASSWORD_ = null;

    private static LinkedList _FREE_CONNECTIONS_ = new LinkedList();

    /**
     * Free connections are closed so none from the previous database is handed out; connections in
     * use are not touched.
     */
    public static synchronized void setConnectionInfo(String url, String user, String password) {
        while (!_FREE_CONNECTIONS_.isEmpty()) {
            ((eMsConnection) _FREE_CONNECTIONS_.removeFirst()).close();
        }
        _URL_ = url;
        _USER_ = user;
        _PASSWORD_ = password;
    }

    public static synchronized eMsConnection getConnection() throws Exception {
        while (!_FREE_CONNECTIONS_.isEmpty()) {
            eMsConnection conn = (eMsConnection) _FREE_CONNECTIONS_.removeFirst();
            // Each check costs a validity round trip of up to one second.
            if (conn.isValid()) {
                return conn;
            }
            conn.close();
        }
        log.debug("new connection => " + _URL_);
        // Nothing caps how many connections are opened.
        return new eMsConnection(DriverManager.getConnection(_URL_, _USER_, _PASSWORD_));
    }

    static synchronized void recycle(eMsConnection conn) {
        // eMsConnection does not override equals, so contains compares identity, and a second
        // recycle of the same connection is ignored.
        if (!_FREE_CONNECTIONS_.contains(conn)) {
            _FREE_CONNECTIONS_.addLast(conn);
        }
    }
}
