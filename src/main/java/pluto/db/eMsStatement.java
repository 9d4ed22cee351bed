/*
 * Wraps a JDBC Statement so that queries come back as eMsResultSet and close never throws.
 * releaseStmt lets a caller release a statement that may still be null, for example in a finally
 * block.
 */
package pluto.db;

import java.sql.SQLException;
import java.sql.Statement;

public class eMsStatement {

    protected Statement _STATEMENT_ = null;

    public eMsStatement(Statement stmt) {
        _STATEMENT_ = stmt;
    }

    public eMsResultSet executeQuery(String sql) throws SQLException {
        return new eMsResultSet(_STATEMENT_.executeQuery(sql));
    }

    public int executeUpdate(String sql) throws SQLException {
        return _STATEMENT_.executeUpdate(sql);
    }

    public void close() {
        try {
            _STATEMENT_.close();
        } catch (Exception ignore) {
        }
    }

    public static void releaseStmt(eMsStatement stmt) {
        if (stmt != null) {
            stmt.close();
        }
    }
}
