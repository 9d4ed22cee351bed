/*
 * Base of the log updators. It keeps the name, set from the runtime class, and the connection that
 * init_connection gives or ensureDBConnection takes from ConnectionPool, and leaves update to
 * subclasses.
 */
package pluto.common.log;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.db.ConnectionPool;
import pluto.db.eMsConnection;
import pluto.lang.Name;
import pluto.log.LogUpdator;

public abstract class LogUpdatorImpl extends Name implements LogUpdator {
    private static final Logger log = LoggerFactory.getLogger(LogUpdatorImpl.class);

    protected eMsConnection EMS_CONNECTION = null;

    protected List ADDITIONAL_MODULES = null;

    /**
     * Uses the subclass's full class name, so log lines show the concrete updator.
     */
    public LogUpdatorImpl() {
        setName(getClass().getName());
    }

    public void setUpdateRules(Object rules) throws Exception {
    }

    public void init_connection(eMsConnection conn) throws Exception {
        EMS_CONNECTION = conn;
    }

    /**
     * Only drops the reference; the connection is neither closed nor returned to the pool here.
     */
    public void clear_connection() {
        EMS_CONNECTION = null;
    }

    public void setStart() throws Exception {
    }

    public void setEnd() throws Exception {
    }

    /**
     * Takes a fresh connection from the pool when the current one is closed or invalid.
     */
    public void ensureDBConnection() throws Exception {
        // The validity check goes through eMsConnection.isValid, which waits up to one second.
        if (EMS_CONNECTION == null || !EMS_CONNECTION.isValid()) {
            log.info(getName() + " connection is not valid: take a new one");
            EMS_CONNECTION = ConnectionPool.getConnection();
        }
    }
}
