package moon.logprocess.db;

import jupiter.auto.log.updator.AutoSendSepCodeLogUpdatorPps;

/**
 * The statements AutoSendSepCodeLogUpdatorPps runs on one list table: the mass group with the auto queries.
 */
public class AutoPreparedStatementGroup extends MassPreparedStatementGroup {

    /**
     * The queries must keep the order QUERIES is indexed by: start, success, error, current error
     * code, hard bounce update, hard bounce insert.
     */
    public AutoPreparedStatementGroup(String list_table) {
        super(list_table, new String[] { AutoSendSepCodeLogUpdatorPps.QUERY_UPDATE_START_60,
                AutoSendSepCodeLogUpdatorPps.QUERY_UPDATE_SUCCESS_60, AutoSendSepCodeLogUpdatorPps.QUERY_UPDATE_ERROR_60,
                AutoSendSepCodeLogUpdatorPps.QUERY_SELECT_CURRENT_ERROR_CODE,
                AutoSendSepCodeLogUpdatorPps.QUERY_UPDATE_HARDBOUNCE_SUMMARY,
                AutoSendSepCodeLogUpdatorPps.QUERY_INSERT_HARDBOUNCE_SUMMARY });
    }
}
