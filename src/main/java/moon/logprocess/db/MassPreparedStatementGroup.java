/*
 * Prepares the six statements of one list table from a query array in a fixed order, replacing
 * @{LIST_TABLE} with the table name and using ${NAME} markers as parameters. The public
 * constructor uses the mass queries, and a subclass passes its own array through the protected
 * one. create fills the statement fields and close releases them.
 */
package moon.logprocess.db;

import jupiter.mass.log.updator.MassSendSepCodeLogUpdatorPps;
import pluto.db.eMsConnection;
import pluto.db.eMsPreparedStatement;

/**
 * The statements MassSendSepCodeLogUpdatorPps runs on one list table.
 */
public class MassPreparedStatementGroup extends PreparedStatementGroup {

    public String TABLE_LIST = null;

    public eMsPreparedStatement PPS_UPDATE_START_60 = null;
    public eMsPreparedStatement PPS_UPDATE_SUCCESS_60 = null;
    public eMsPreparedStatement PPS_UPDATE_ERROR_60 = null;
    public eMsPreparedStatement PPS_SELECT_CURRENT_ERROR_CODE = null;
    public eMsPreparedStatement PPS_UPDATE_HARDBOUNCE_SUMMARY = null;
    public eMsPreparedStatement PPS_INSERT_HARDBOUNCE_SUMMARY = null;

    // start, success, error, current error code, hard bounce update, hard bounce insert
    protected String[] QUERIES = null;

    public MassPreparedStatementGroup(String list_table) {
        this(list_table, new String[] { MassSendSepCodeLogUpdatorPps.QUERY_UPDATE_START_60,
                MassSendSepCodeLogUpdatorPps.QUERY_UPDATE_SUCCESS_60, MassSendSepCodeLogUpdatorPps.QUERY_UPDATE_ERROR_60,
                MassSendSepCodeLogUpdatorPps.QUERY_SELECT_CURRENT_ERROR_CODE,
                MassSendSepCodeLogUpdatorPps.QUERY_UPDATE_HARDBOUNCE_SUMMARY,
                MassSendSepCodeLogUpdatorPps.QUERY_INSERT_HARDBOUNCE_SUMMARY });
    }

    /**
     * The array must follow the order of QUERIES with at least six entries; fewer makes create
     * throw ArrayIndexOutOfBoundsException.
     */
    protected MassPreparedStatementGroup(String list_table, String[] queries) {
        TABLE_LIST = list_table;
        QUERIES = queries;
    }

    /**
     * Uses the table given at construction.
     */
    public void create(eMsConnection conn) throws Exception {
        create(conn, TABLE_LIST, null);
    }

    /**
     * The given list_table takes precedence over TABLE_LIST, and mobile_type plays no part here.
     */
    public void create(eMsConnection conn, String list_table, String mobile_type) throws Exception {
        PPS_UPDATE_START_60 = prepare(conn, QUERIES[0], list_table);
        PPS_UPDATE_SUCCESS_60 = prepare(conn, QUERIES[1], list_table);
        PPS_UPDATE_ERROR_60 = prepare(conn, QUERIES[2], list_table);
        PPS_SELECT_CURRENT_ERROR_CODE = prepare(conn, QUERIES[3], list_table);
        PPS_UPDATE_HARDBOUNCE_SUMMARY = prepare(conn, QUERIES[4], list_table);
        PPS_INSERT_HARDBOUNCE_SUMMARY = prepare(conn, QUERIES[5], list_table);
    }

    /**
     * For table LIST_A, "UPDATE @{LIST_TABLE} SET ..." becomes "UPDATE LIST_A SET ...", after
     * which the ${...} markers become parameters.
     */
    protected eMsPreparedStatement prepare(eMsConnection conn, String query, String list_table) throws Exception {
        return conn.prepareStatement(ppsParseSQL(query, "LIST_TABLE", list_table, "@{", "}"), "${", "}");
    }

    /**
     * Fields that were never prepared are null and are skipped, so this also works before create.
     */
    public void close() {
        close(PPS_UPDATE_START_60);
        close(PPS_UPDATE_SUCCESS_60);
        close(PPS_UPDATE_ERROR_60);
        close(PPS_SELECT_CURRENT_ERROR_CODE);
        close(PPS_UPDATE_HARDBOUNCE_SUMMARY);
        close(PPS_INSERT_HARDBOUNCE_SUMMARY);
    }
}
