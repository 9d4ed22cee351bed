/*
 * The contract of an updator: it takes its rules and an eMsConnection, can be told to start and to
 * end, and turns each info object into the text the back log records.
 */
package pluto.log;

import pluto.db.eMsConnection;

public interface LogUpdator {

    public void setUpdateRules(Object rules) throws Exception;

    public void init_connection(eMsConnection conn) throws Exception;

    public void clear_connection();

    public void setStart() throws Exception;

    public void setEnd() throws Exception;

    /**
     * @return the result written to the back log
     */
    public String update(Object info) throws Exception;

    public void ensureDBConnection() throws Exception;
}
