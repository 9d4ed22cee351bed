package moon.logprocess.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pluto.db.eMsConnection;
import pluto.db.eMsPreparedStatement;
import pluto.util.StringUtil;

/**
 * The statements prepared for one list table.
 */
public abstract class PreparedStatementGroup {

    public abstract void create(eMsConnection conn, String list_table, String mobile_type) throws Exception;

    public abstract void close();

    /**
     * Replaces open + key + close in the query by the value.
     */
    public String ppsParseSQL(String query, String key, String value, String open, String close) {
        // The key is matched together with its delimiters, e.g. "@{" + "LIST_TABLE" + "}".
        return StringUtil.replace(query, open + key + close, value);
    }

    /**
     * Prepares each query with @{LIST_TABLE}, @{OPEN_TABLE} and @{CLICK_TABLE} replaced by the tables of the list:
     * the OPEN table is the mobile one (..._MOBILE) when a mobile type is given.
     * @return the statements, null for a null list
     */
    public List setPptListMobile(eMsConnection conn, List queries, String list_table, String mobile_type) throws Exception {
        if (queries == null) {
            return null;
        }
        // "MAIL_LIST_01" gives open table "MAIL_OPEN_01", or "MAIL_OPEN_01_MOBILE" for any mobile
        // type, and click table "MAIL_CLICK_01".
        String open_table = StringUtil.replace(list_table, "LIST", "OPEN") + (mobile_type == null ? "" : "_MOBILE");
        String click_table = StringUtil.replace(list_table, "LIST", "CLICK");

        List list = new ArrayList();
        for (Iterator iter = queries.iterator(); iter.hasNext();) {
            // The statements keep the order of the queries, so a caller's indexes still match.
            String query = ppsParseSQL((String) iter.next(), "LIST_TABLE", list_table, "@{", "}");
            query = ppsParseSQL(query, "OPEN_TABLE", open_table, "@{", "}");
            query = ppsParseSQL(query, "CLICK_TABLE", click_table, "@{", "}");
            list.add(conn.prepareStatement(query, "${", "}"));
        }
        return list;
    }

    /**
     * Accepts null for a statement that was never prepared.
     */
    protected static void close(eMsPreparedStatement pps) {
        if (pps != null) {
            pps.close();
        }
    }
}
