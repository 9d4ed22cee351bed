package pluto.common.log;

import pluto.log.LogFilter;

/**
 * Passes the parsed info through unchanged.
 */
public class NullLogFilter implements LogFilter {

    public void setFilteringRules(Object rules) throws Exception {
    }

    public Object convert(Object info) throws Exception {
        // The same object comes back, not a copy.
        return info;
    }
}
