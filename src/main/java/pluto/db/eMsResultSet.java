package pluto.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Wraps a ResultSet and reads its columns as Strings.
 */
public class eMsResultSet {

    protected ResultSet _RESULT_SET_ = null;

    public eMsResultSet(ResultSet rs) {
        _RESULT_SET_ = rs;
    }

    public boolean next() throws SQLException {
        return _RESULT_SET_.next();
    }

    public String getString(String column) throws SQLException {
        return _RESULT_SET_.getString(column);
    }

    /**
     * Puts the current row's columns into the Properties under their labels (NULL columns are left out).
     * @param overwrite false keeps a value the Properties already hold
     */
    public void putToMap(Properties map, boolean overwrite) throws SQLException {
        ResultSetMetaData meta = _RESULT_SET_.getMetaData();
        // JDBC column indexes start at 1.
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            String label = meta.getColumnLabel(i);
            String value = _RESULT_SET_.getString(i);
            // A NULL column never removes or blanks a value the map already holds.
            if (value != null && (overwrite || !map.containsKey(label))) {
                map.setProperty(label, value);
            }
        }
    }

    /**
     * Errors on close are dropped.
     */
    public void close() {
        try {
            _RESULT_SET_.close();
        } catch (Exception ignore) {
        }
    }
}
