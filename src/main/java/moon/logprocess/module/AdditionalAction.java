/*
 * Contract for a pluggable action with setup from an object and an eMsConnection, a valid-time
 * check, execution and cleanup.
 */
package moon.logprocess.module;

import pluto.db.eMsConnection;

public interface AdditionalAction {

    public abstract boolean isValidTime();

    public abstract void init(Object initial) throws Exception;

    public abstract void execute() throws Exception;

    public abstract void init_connection(eMsConnection connection) throws Exception;

    public abstract void clean();

}
