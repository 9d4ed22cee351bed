/*
 * Loads the query file once on first use and caches it for every later lookup. A failed load is
 * thrown as IllegalStateException, and the cache stays empty, so the next call tries again. A
 * missing resource also ends in that exception.
 */
package pluto.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Queries of the query file (a properties XML file on the class path),
 * keyed GROUP.NAME; a multi query as GROUP.NAME.1, GROUP.NAME.2, ...
 */
public class SqlManager {

    public static final String QUERY_FILE = "/sql_query.xml";

    private static Properties _QUERIES_ = null;

    private static synchronized Properties getQueries() {
        if (_QUERIES_ == null) {
            Properties prop = new Properties();
            try {
                InputStream in = SqlManager.class.getResourceAsStream(QUERY_FILE);
                try {
                    prop.loadFromXML(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("query file " + QUERY_FILE + " can not be read", e);
            }
            _QUERIES_ = prop;
        }
        return _QUERIES_;
    }

    /**
     * The query is returned trimmed, and an unknown GROUP.NAME throws instead of returning null.
     */
    public static String getQuery(String group, String name) {
        String query = getQueries().getProperty(group + "." + name);
        if (query == null) {
            throw new IllegalArgumentException("no query " + group + "." + name);
        }
        return query.trim();
    }

    /**
     * Numbering stops at the first gap: with .1, .2 and .4 only two queries return, and with no .1
     * the list is empty.
     */
    public static List getMultiQuery(String group, String name) {
        List list = new ArrayList();
        for (int i = 1;; i++) {
            String query = getQueries().getProperty(group + "." + name + "." + i);
            if (query == null) {
                return list;
            }
            list.add(query.trim());
        }
    }
}
