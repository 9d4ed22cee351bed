/*
 * Turns sql with named placeholders into a JDBC PreparedStatement. The constructor replaces each
 * open…close span with ? and records the trimmed names in order, then prepares the statement once.
 * bind() sets parameter i + 1 to the value of the i-th name. Both execute methods bind first, so
 * each call reads the Properties afresh. close swallows any error.
 */
package pluto.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A PreparedStatement whose parameters are named in the sql (for example ${NAME}):
 * each becomes ?, bound by its name from a Properties, SQL NULL when the name has no value.
 */
public class eMsPreparedStatement {

    protected PreparedStatement _STATEMENT_ = null;
    /**
     * Names in the order their ? appear; a name written twice is listed twice and so is bound at
     * both positions.
     */
    protected ArrayList _PARAM_NAMES_ = new ArrayList();

    public eMsPreparedStatement(Connection conn, String sql, String open, String close) throws SQLException {
        StringBuffer __SQL__ = new StringBuffer(sql.length());
        int idx = 0;
        for (;;) {
            int start = sql.indexOf(open, idx);
            // An open with no close after it ends the scan, and that text is kept as written.
            // Example: "a ${X} b" with ${ and } gives "a ? b" and the names [X].
            int end = start < 0 ? -1 : sql.indexOf(close, start + open.length());
            if (end < 0) {
                break;
            }
            __SQL__.append(sql, idx, start).append('?');
            _PARAM_NAMES_.add(sql.substring(start + open.length(), end).trim());
            idx = end + close.length();
        }
        __SQL__.append(sql.substring(idx));
        _STATEMENT_ = conn.prepareStatement(__SQL__.toString());
    }

    protected void bind(Properties values) throws SQLException {
        for (int i = 0; i < _PARAM_NAMES_.size(); i++) {
            // JDBC parameters count from 1, hence i + 1.
            _STATEMENT_.setString(i + 1, values.getProperty((String) _PARAM_NAMES_.get(i)));
        }
    }

    public int executeUpdate(Properties values) throws SQLException {
        bind(values);
        return _STATEMENT_.executeUpdate();
    }

    public eMsResultSet executeQuery(Properties values) throws SQLException {
        bind(values);
        return new eMsResultSet(_STATEMENT_.executeQuery());
    }

    public void close() {
        try {
            _STATEMENT_.close();
        } catch (Exception ignore) {
        }
    }
}
