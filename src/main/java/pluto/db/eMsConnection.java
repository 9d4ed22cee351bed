package pluto.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class eMsConnection {

    protected Connection _CONNECTION_ = null;

    public eMsConnection(Connection conn) {
        _CONNECTION_ = conn;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return _CONNECTION_.prepareStatement(sql);
    }

    /**
     * A statement whose parameters are named: open + NAME + close in the sql.
     */
    public eMsPreparedStatement prepareStatement(String sql, String open, String close) throws SQLException {
        // Parameters are named as open + NAME + close, e.g. "${ID}".
        return new eMsPreparedStatement(_CONNECTION_, sql, open, close);
    }

    public eMsStatement createStatement() throws SQLException {
        return new eMsStatement(_CONNECTION_.createStatement());
    }

    /**
     * Off: the statements that follow are kept by the next call that turns it on, or not at all.
     */
    public void setAutoCommit(boolean flag) throws SQLException {
        _CONNECTION_.setAutoCommit(flag);
    }

    public void recycleStatement(eMsStatement stmt) {
        eMsStatement.releaseStmt(stmt);
    }

    /**
     * Gives the connection back to the pool, in autocommit, without what a cycle left uncommitted.
     */
    public void recycle() {
        try {
            // Uncommitted work is rolled back and autocommit restored, so the next user starts in
            // autocommit.
            if (!_CONNECTION_.getAutoCommit()) {
                _CONNECTION_.rollback();
                _CONNECTION_.setAutoCommit(true);
            }
        } catch (SQLException ignore) {
        }
        ConnectionPool.recycle(this);
    }

    public boolean isValid() {
        try {
            // Waits at most one second for the check; an SQLException counts as invalid.
            return !_CONNECTION_.isClosed() && _CONNECTION_.isValid(1);
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Package-private, so only the pool closes connections; errors on close are ignored.
     */
    void close() {
        try {
            _CONNECTION_.close();
        } catch (Exception ignore) {
        }
    }
}
